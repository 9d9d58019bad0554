/*
 * Reports whether the app may draw overlay windows. From API level 23 it asks
 * Settings.canDrawOverlays; on any older level it returns true without checking.
 */
package com.solsadex.swlc.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class WindowsPermissionUtils {
	
	/**
	 * 检测是否打开窗口权限
	 */
	@SuppressLint("NewApi")
	public static boolean checkFloatPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 19) {
			if (Build.VERSION.SDK_INT >= 23) {
				// canDrawOverlays exists only from API 23, which is why the call sits behind that
				// check and the NewApi lint warning is suppressed.
				return Settings.canDrawOverlays(context);
			} else if (Build.VERSION.SDK_INT >= 26) {
				AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				if(appOps == null) return false;
				int mode = appOps.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
				return mode == AppOpsManager.MODE_ALLOWED;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
