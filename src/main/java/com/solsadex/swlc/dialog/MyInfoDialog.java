/*
 * Shows a full-screen, screen-on dialog built from the dialog_myinfo layout that closes when
 * tv_back is tapped.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

public class MyInfoDialog implements OnClickListener {

	private Context context;
	private int width;
	private Dialog dialog;
	private TextView tv_back;

	public MyInfoDialog(Context context) {
		this.context = context;
		this.width = DpUtil.getScreenWidth(context);
	}

	/**
	 * Each call creates a new Dialog; tv_back is looked up after show so its view comes from the
	 * freshly inflated layout.
	 */
	public void dialogShow() {
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_myinfo);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.show();
		tv_back = (TextView) dialog.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_back is wired to this listener, so other ids fall through without effect.
		switch (v.getId()) {
		case R.id.tv_back:
			dialog.dismiss();
			break;

		default:
			break;
		}

	}
}
