/*
 * Checks runtime permissions on an activity, requests only those not yet granted, and reports the
 * outcome through the stored callback. The activity must forward its permission result to
 * onRequestPermissionsResult, which ignores any request code other than its own.
 */
package com.solsadex.swlc.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** 运行时权限申请：全部允许则 passPermissons，否则 forbitPermissons */
public class PermissionsUtils {
	private static final int REQUEST_CODE = 100;
	private static PermissionsUtils instance;
	private IPermissionsResult mPermissionsResult;

	public static PermissionsUtils getInstance() {
		if (instance == null) {
			instance = new PermissionsUtils();
		}
		return instance;
	}

	public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
		mPermissionsResult = permissionsResult;
		// When every permission is already granted, the callback runs at once and no request is
		// made.
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			permissionsResult.passPermissons();
		} else {
			context.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
			return;
		}
		// One denied entry is enough to report denial. An empty result array reports passed.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				mPermissionsResult.forbitPermissons();
				return;
			}
		}
		mPermissionsResult.passPermissons();
	}

	public interface IPermissionsResult {
		void passPermissons();

		void forbitPermissons();
	}
}
