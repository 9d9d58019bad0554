/*
 * Shows a dialog built by YhBaseDialog from the dialog_tblb layout, sized from the screen width
 * and height, and closes it when its back text is tapped; callers construct it once and call
 * dialogShow to display it.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

public class TbSearchDialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Context myContext;
	public Dialog myDialog;
	private TextView tv_title, tv_dialog_fanhui;
	private RadioGroup cx_manager_group;
	private RadioButton rb_tbcx, rb_fwcx;

	/**
	 * The views are looked up on the dialog returned by YhBaseDialog.getDialog, which replaces the
	 * one created above, so every findViewById has to come after that assignment.
	 */
	public TbSearchDialog(Context mContext) {
		myContext = mContext;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int width = DpUtil.getScreenWidth(myContext);
		int height = DpUtil.getScreenHeight(myContext);
		YhBaseDialog imDialog = new YhBaseDialog(myContext);
		myDialog = imDialog.getDialog(R.layout.dialog_tblb, width, height);

		tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
		tv_dialog_fanhui = (TextView) myDialog
				.findViewById(R.id.tv_dialog_fanhui);
		tv_dialog_fanhui.setOnClickListener(this);

		cx_manager_group = (RadioGroup) myDialog
				.findViewById(R.id.cx_manager_group);
		cx_manager_group.setOnCheckedChangeListener(this);

	}

	public void dialogShow(String where) {
		myDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the back text closes the dialog; clicks from any other view are ignored.
		if (v.getId() == R.id.tv_dialog_fanhui) {
			myDialog.dismiss();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

}
