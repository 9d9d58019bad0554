package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast that replaces the one still showing instead of queueing behind it.
 */
public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
