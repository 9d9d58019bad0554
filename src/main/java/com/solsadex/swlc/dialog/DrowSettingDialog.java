/*
 * Edits two track-sampling settings stored through SharedPrefUtils: the sampling mode under
 * "sys_guijiHdcaijWay" and the rate under "sys_guijHdcounts". The mode spinner picks which option
 * list the rate spinner shows, a time list when the mode text equals
 * SharedPrefUtils.gps_sample_time and a distance list otherwise. showDialog reads both stored
 * values and preselects the matching entries. Either button writes the spinners' displayed texts
 * back and closes the dialog. All option lists come from string resources through the application
 * context when an instance is created, so stored values are compared as displayed text.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;

/*********************************************************
 * @Description 描画设置对话框
 **********************************************************/
public class DrowSettingDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;

	private Button bt_dialog_save;
	private Button bt_dialog_back;

	private NiceSpinner spin_sampleType;
	private NiceSpinner spin_sampleRate;

	/**
	 * Built once per instance from resources; saved settings hold these exact texts, so a saved
	 * value matches only if it equals one of them.
	 */
	String[] sampleTypeStr = { RtsApp.getContextObject().getString(R.string.asjjgcy),
			RtsApp.getContextObject().getString(R.string.ajlcdcy) };
	String[] time = { RtsApp.getContextObject().getString(R.string.miao1), RtsApp.getContextObject().getString(R.string.miao2), RtsApp.getContextObject().getString(R.string.miao3),
			RtsApp.getContextObject().getString(R.string.miao4), RtsApp.getContextObject().getString(R.string.miao5), RtsApp.getContextObject().getString(R.string.miao10),
			RtsApp.getContextObject().getString(R.string.miao20), RtsApp.getContextObject().getString(R.string.miao30), RtsApp.getContextObject().getString(R.string.miao40),
			RtsApp.getContextObject().getString(R.string.miao50), RtsApp.getContextObject().getString(R.string.miao60), RtsApp.getContextObject().getString(R.string.fenzhong2),
			RtsApp.getContextObject().getString(R.string.fenzhong3), RtsApp.getContextObject().getString(R.string.fenzhong4), RtsApp.getContextObject().getString(R.string.fenzhong5) };
	String[] distance = { RtsApp.getContextObject().getString(R.string.mi1), RtsApp.getContextObject().getString(R.string.mi3), RtsApp.getContextObject().getString(R.string.mi5),
			RtsApp.getContextObject().getString(R.string.mi10), RtsApp.getContextObject().getString(R.string.mi20), RtsApp.getContextObject().getString(R.string.mi30),
			RtsApp.getContextObject().getString(R.string.mi40), RtsApp.getContextObject().getString(R.string.mi50), RtsApp.getContextObject().getString(R.string.mi60),
			RtsApp.getContextObject().getString(R.string.mi70), RtsApp.getContextObject().getString(R.string.mi100) };

	/**
	 * Index of the stored rate in the active list. It is not reset in showDialog, so when no entry
	 * matches it keeps the index from an earlier call, starting at 0.
	 */
	private int cyRate = 0;

	public DrowSettingDialog(Context mcontext) {
		context = mcontext;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_drow_setting);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();// 获取对话框当前的参数值

		// The dialog spans the full screen width at 0.9 alpha and cannot be cancelled, so it
		// closes only through its buttons.
		p.width = DpUtil.getScreenWidth(mcontext);
		p.alpha = 0.9f; // 透明度,取值范围 0.0f-1.0f

		dialogWindow.setAttributes(p); // 设置生效
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.setCancelable(false);

		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_back.setOnClickListener(this);

		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		bt_dialog_save.setOnClickListener(this);

		spin_sampleType = (NiceSpinner) dialog.findViewById(R.id.spin_sampleType);
		spin_sampleRate = (NiceSpinner) dialog.findViewById(R.id.spin_sampleRate);

	}

	/*********************************************************
	 * @Description描画设置对话框的显示
	 **********************************************************/
	public void showDialog() {

		SpinnerWindow.show(context, spin_sampleType, sampleTypeStr);
		spin_sampleType.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Swaps the rate options whenever the mode changes. For example, choosing the entry
			// whose text equals gps_sample_time loads the time list, and any other entry loads the
			// distance list.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String gps_sample_time = SharedPrefUtils.gps_sample_time;
				if (sampleTypeStr[position].toString().equals(SharedPrefUtils.gps_sample_time)) {
					SpinnerWindow.show(context, spin_sampleRate, time);
				} else {
					SpinnerWindow.show(context, spin_sampleRate, distance);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The stored mode text is matched against the spinner entries by equality. If nothing
		// matches, no index is set and the spinner keeps its default.
		String sampString = SharedPrefUtils.getSysSetting(context, "sys_guijiHdcaijWay");

		for (int i = 0; i < sampleTypeStr.length; i++) {
			if (sampleTypeStr[i].equals(sampString)) {
				spin_sampleType.setSelectedIndex(i);
			}
		}

		String guijHdcountsStr = SharedPrefUtils.getSysSetting(context, "sys_guijHdcounts");
		// Only here is the stored rate matched against the time list. If it equals time[5], cyRate
		// becomes 5.
		if (sampString.equals(SharedPrefUtils.gps_sample_time)) {// 时间采样
			SpinnerWindow.show(context, spin_sampleRate, time);

			for (int i = 0; i < time.length; i++) {
				if (time[i].equals(guijHdcountsStr)) {
					cyRate = i;
				}
			}
		} else if (sampString.equals(SharedPrefUtils.gps_sample_distance)) {
			SpinnerWindow.show(context, spin_sampleRate, distance);

			for (int i = 0; i < distance.length; i++) {
				if (distance[i].equals(guijHdcountsStr)) {
					cyRate = i;
				}
			}
		} else {
			SpinnerWindow.show(context, spin_sampleRate, time);
		}
		// The rate is selected after its list has been installed, so the index refers to the list
		// just shown.
		spin_sampleRate.setSelectedIndex(cyRate);

		dialog.show();

	}

	/**
	 * Stores display text, not indexes, which is why showDialog finds selections by string
	 * comparison.
	 */
	private void saveData() {
		String samType = spin_sampleType.getText().toString();
		String samRate = spin_sampleRate.getText().toString();

		SharedPrefUtils.setSysSetting(context, "sys_guijiHdcaijWay", samType);
		SharedPrefUtils.setSysSetting(context, "sys_guijHdcounts", samRate);

	}

	/**
	 * Writes stored texts straight into the spinners and skips null or empty values, so an unset
	 * key leaves the current text.
	 */
	private void setItem() {

		String samType = SharedPrefUtils.getSysSetting(context, "sys_guijiHdcaijWay");
		String samRate = SharedPrefUtils.getSysSetting(context, "sys_guijHdcounts");
		if (samType != null && !samType.equals("")) {
			spin_sampleType.setText(samType);
		}
		if (samRate != null && !samRate.equals("")) {
			spin_sampleRate.setText(samRate);
		}

	}

	/**
	 * Both buttons save the current spinner texts before closing.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.bt_dialog_back) {
			saveData();

			dialog.dismiss();
		} else if (id == R.id.bt_dialog_save) {
			saveData();
			dialog.dismiss();
		}
	}
}
