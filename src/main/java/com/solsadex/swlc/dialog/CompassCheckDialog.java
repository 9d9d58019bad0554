/*
 * Builds the calibration dialog from bs_dialog_compass_check through BaseDialog, starts the
 * figure-of-eight animation on its image, and lets its close button dismiss it. isShowDialog
 * reports on the dialog from the latest dialogShow call.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.solsadex.swlc.R;

/**
 * Compass calibration hint: shows the phone moving in a figure of eight until the user closes it.
 */
public class CompassCheckDialog {

	private Activity myContext;
	private BaseDialog baseDialog;
	private Dialog dialog;

	public CompassCheckDialog(Activity context) {
		myContext = context;
		baseDialog = new BaseDialog(myContext);
	}

	public void dialogShow() {
		// Each call builds a fresh dialog and replaces the field, so the close button and
		// isShowDialog act on the newest one.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_compass_check, 0, 0);
		ImageView img_check = (ImageView) dialog.findViewById(R.id.img_compass_check);
		Button bt_close = (Button) dialog.findViewById(R.id.bt_compass_check_close);
		Animation animation = AnimationUtils.loadAnimation(myContext, R.anim.jiaozhun_animation_in);
		img_check.startAnimation(animation);
		bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public boolean isShowDialog() {
		// Returns false before the first dialogShow, while the field is still null.
		return dialog != null && dialog.isShowing();
	}
}
