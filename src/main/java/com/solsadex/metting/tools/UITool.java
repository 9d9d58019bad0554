package com.solsadex.metting.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solsadex.swlc.R;

/**
 * Small dialogs shared by the meeting screens.
 */
public class UITool {

	public interface ConfirmDialogCallback {
		void onOk();

		void onCancel();
	}

	/**
	 * Shows a message with OK and Cancel; the callback hears which one was pressed.
	 */
	public static void showConfirmDialog(Context context, String text, final ConfirmDialogCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton(R.string.meeting_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onOk();
					}
				})
				.setNegativeButton(R.string.meeting_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onCancel();
					}
				})
				.show();
	}
}
