/*
 * Shows a small dialog with a text field, a save button and a cancel button, and passes the
 * trimmed text back to the caller. showDialog builds the dialog through the base class, shows it,
 * then looks up the views. The caller supplies an OnBackTextListener, which receives the text when
 * save is pressed.
 */
package com.solsadex.swlc.mediaplay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsadex.swlc.R;

public class MediaPlayDrawTextDialog extends MediaPlayBaseDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog dialog;
	private OnBackTextListener onBackTextListener;
	private EditText dialog_draw_textsize_edit;

	public MediaPlayDrawTextDialog(Context context) {
		super(context);
		mContext = context;
	}

	/*显示dialog*/
	public void showDialog() {
		dialog = setDialog(0.7f, 0, 0.9f, false);
		dialog.show();
		// initView reads views from the dialog that setDialog just returned, so it can only run
		// after that call.
		initView();
	}
	
	/*設置dialog*/
	@Override
	public Dialog setDialog(float pw, float ph, float pf, boolean cancelType) {
		return super.setDialog(pw, ph, pf, cancelType);
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_mediaplay_draw_textsize;
	}

	@Override
	public void initView() {
		dialog_draw_textsize_edit = (EditText) dialog.findViewById(R.id.dialog_draw_textsize_edit);
		TextView dialog_draw_textsize_save = (TextView) dialog.findViewById(R.id.dialog_draw_textsize_save);
		dialog_draw_textsize_save.setOnClickListener(this);
		TextView dialog_draw_textsize_cancel = (TextView) dialog.findViewById(R.id.dialog_draw_textsize_cancel);
		dialog_draw_textsize_cancel.setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_draw_textsize_save:
			// Whitespace-only input trims to empty, so it gets the toast and the dialog stays
			// open. Otherwise the listener receives the text and the dialog closes;
			// setOnBackTextListener must have been called beforehand.
			String text = dialog_draw_textsize_edit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.qsrwz));
			} else {
				onBackTextListener.onBackText(text);
				dialog.dismiss();
			}
			break;
		case R.id.dialog_draw_textsize_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/*返回输入的文字回调函数*/
	public interface OnBackTextListener {
		void onBackText(String text);
	}
	
	/*设置输入文字监听*/
	public void setOnBackTextListener(OnBackTextListener onBackTextListener) {
		this.onBackTextListener = onBackTextListener;
	}

}
