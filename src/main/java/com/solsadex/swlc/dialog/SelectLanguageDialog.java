/*
 * Lets the user pick the app language from four buttons mapped to codes 0 to 3. The dialog is
 * built in the constructor at 90% of the screen width. dialogShow fills the current-language
 * label, binds the buttons and shows the dialog. A pick stores the code through LocalManageUtil,
 * clears stored state and restarts the launch activity.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.Utils;

public class SelectLanguageDialog implements OnClickListener {

	/**
	 * 上下文
	 */
	private Context context;

	private IQueding iQueding;

	private TextView mUserSelect; // 用户选择
	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	private int mr_geWangColor = Color.parseColor("#00FF00");

	/**
	 * 选中的颜色
	 */
	private int mr_xuanzhongColor = Color.parseColor("#00CC00");

	/**
	 * 定义的对话框
	 */
	public Dialog myDialog;

	public SelectLanguageDialog(Context myContext) {
		context = myContext;

		myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int width = (int) (DpUtil.getScreenWidth(context) * 0.9);
		// For example, a 1080 px wide screen gives a 972 px wide dialog with content height.
		myDialog = new YhBaseDialog(context).getDialog(
				R.layout.system_select_language, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mUserSelect = (TextView) myDialog
				.findViewById(R.id.tv_user_select);
		TextView tv_shiti_close = (TextView) myDialog
				.findViewById(R.id.tv_shiti_close);
		tv_shiti_close.setOnClickListener(this);
	}

	/**
	 * The code comes from the button pressed. Utils.SetRmpPath is given an empty path and
	 * "fg_data" in "gpsinfo" is emptied. commit writes the preference synchronously, before the
	 * restart.
	 */
	private void selectLanguage(int select) {
		LocalManageUtil.saveSelectLanguage(context, select);
		Utils.SetRmpPath(context, "");
		context.getSharedPreferences("gpsinfo", Context.MODE_PRIVATE).edit()
				.putString("fg_data", "").commit();
		Intent LaunchIntent = RtsApp.getContextObject().getPackageManager()
				.getLaunchIntentForPackage(
						RtsApp.getContextObject().getPackageName());
		// CLEAR_TOP closes activities above the launch activity when it is started again.
		LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(LaunchIntent);
	}

	/**
	 * 显示dialog
	 */
	public void dialogShow() {

		// Fills the language_select format string with the current selection.
		mUserSelect.setText(context.getString(R.string.language_select,
				LocalManageUtil.getSelectLanguage(context)));
		// Button listeners are bound again on each show, replacing earlier ones.
		myDialog.findViewById(R.id.btn_auto).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectLanguage(0);
					}
				});
		myDialog.findViewById(R.id.btn_cn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectLanguage(1);
					}
				});
		myDialog.findViewById(R.id.btn_traditional).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectLanguage(2);
					}
				});
		myDialog.findViewById(R.id.btn_en).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectLanguage(3);
					}
				});
		
		myDialog.show();
	}

	public interface IQueding {
		void queding(boolean isChongPaiYunXing);
	}

	@Override
	public void onClick(View v) {
		// Only the close view is handled. Other clicks do nothing.
		switch (v.getId()) {
		case R.id.tv_shiti_close:
			myDialog.dismiss();
			break;

		default:
			break;
		}
	}
}
