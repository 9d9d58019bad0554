/*
 * Sets the map scale from six preset buttons or from a typed number, under one of two scale types
 * chosen in a spinner. The type is stored under "set_blc" through SharedPrefUtils and restored on
 * each dialogShow. With the xdblc type, a value is divided by the ratio bilv passed to dialogShow
 * and rounded half-up before SetMapRadio. With the other type, the value is sent to the map
 * unchanged. Cancelling the dialog runs the same save path as the save button.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.IMapView;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

public class ScaleSetingDialog implements OnClickListener {

	private Dialog dialog;

	private TextView tv_dialog_title;// 窗口标题

	private Button bt_dialog_back;// 返回
	private Button bt_dialog_save;// 保存

	private Button bt_sacle_wb;
	private Button bt_sacle_yq;
	private Button bt_sacle_wq;
	private Button bt_sacle_yw;
	private Button bt_sacle_lww;
	private Button bt_sacle_ww;

	private EditText et_myScale;

	String scaleText;
	/**
	 * Holds the last value applied. It is reset to 0 on each dialogShow.
	 */
	double scaleValue;// 地图比例尺

	String[] scaleTypes = null;// 比例尺类型
	/**
	 * Starts as szblc, then is replaced by the stored preference and by spinner selections.
	 */
	String sType = "";// 确定保存的类型

	private Activity myContext;
	IMapView m_MapView;
	BaseDialog baseDialog;

	private NiceSpinner sp_scaleType;

	private String xdblc;
	private String szblc;
	private String blcsz;
	private String qsrdy100dsz;
	/**
	 * Divisor used only for the xdblc type. A zero ratio makes the double division infinite.
	 */
	private double bilv;

	public ScaleSetingDialog(Activity context, IMapView m_mainMapV) {
		myContext = context;
		m_MapView = m_mainMapV;
		baseDialog = new BaseDialog(myContext);
		xdblc = myContext.getString(R.string.xdblc);
		szblc = myContext.getString(R.string.szblc);
		// Index order here must match the spinner, since selections are read back by index.
		scaleTypes = new String[] { xdblc, szblc };
		sType = szblc;
		blcsz = myContext.getString(R.string.blcsz);
		qsrdy100dsz = myContext.getString(R.string.qsrdy100dsz);

	}

	public void dialogShow(double bl) {
		this.bilv = bl;
		// A new dialog is built on every call, so all views and listeners are bound again.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_scale_setting, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);

		sp_scaleType = (NiceSpinner) dialog.findViewById(R.id.sp_scaleType);

		bt_sacle_wb = (Button) dialog.findViewById(R.id.bt_sacle_wb);
		bt_sacle_yq = (Button) dialog.findViewById(R.id.bt_sacle_yq);
		bt_sacle_wq = (Button) dialog.findViewById(R.id.bt_sacle_wq);
		bt_sacle_yw = (Button) dialog.findViewById(R.id.bt_sacle_yw);
		bt_sacle_lww = (Button) dialog.findViewById(R.id.bt_sacle_lww);
		bt_sacle_ww = (Button) dialog.findViewById(R.id.bt_sacle_ww);

		et_myScale = (EditText) dialog.findViewById(R.id.et_myScale);
		// Accepts digits only, with no sign or decimal point, so parseDouble receives a whole
		// number.
		et_myScale.setKeyListener(new DigitsKeyListener(false, false));

		bt_sacle_wb.setOnClickListener(this);
		bt_sacle_yq.setOnClickListener(this);
		bt_sacle_wq.setOnClickListener(this);
		bt_sacle_yw.setOnClickListener(this);
		bt_sacle_lww.setOnClickListener(this);
		bt_sacle_ww.setOnClickListener(this);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);
		tv_dialog_title.setText(blcsz);// 比例尺设置
		scaleValue = 0.0;

		SpinnerWindow.show(myContext, sp_scaleType, scaleTypes);
		sp_scaleType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes scaleTypes in the order given to SpinnerWindow. Each change is
				// saved at once.
				sType = scaleTypes[arg2];
				SharedPrefUtils.setSysSetting(myContext, "set_blc",
						sType);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		String typeStyle = SharedPrefUtils.getSysSetting(myContext,
				"set_blc");
		// A stored non-empty value overrides the default type.
		if (!"".equals(typeStyle)) {
			sType = typeStyle;
		}

		// A stored value that matches neither entry selects nothing. It still stays in sType, so
		// the presets apply their values unchanged.
		for (int i = 0; i < scaleTypes.length; i++) {
			if (scaleTypes[i].equals(sType)) {
				sp_scaleType.setSelectedIndex(i);
			}

		}

		// Writing the type back means the preference holds a value after the first show.
		SharedPrefUtils.setSysSetting(myContext, "set_blc", sType);

		// Back or outside-cancel applies any typed value through save.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				save();
			}

		});
		myContext.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_dialog_save:

			save();

			break;
		case R.id.bt_dialog_back:

			dialog.dismiss();

			break;
		// With xdblc and bilv 2, this gives 500 / 2 = 250, so SetMapRadio(250). Otherwise it is
		// 500.
		case R.id.bt_sacle_wb:// 500

			if (sType.equals(xdblc)) {
				int sjBili = (int) Utils.roundHalfUp(500 / bilv, 0);
				setMapRatio(sjBili);
			} else {
				setMapRatio(500);
			}

			break;

		case R.id.bt_sacle_yq:// 1000

			if (sType.equals(xdblc)) {
				int sjBili = (int) Utils.roundHalfUp(1000 / bilv, 0);
				setMapRatio(sjBili);
			} else {
				setMapRatio(1000);
			}

			break;

		case R.id.bt_sacle_wq:
			// 5000
			if (sType.equals(xdblc)) {
				int sjBili = (int) Utils.roundHalfUp(5000 / bilv, 0);
				setMapRatio(sjBili);
			} else {
				setMapRatio(5000);
			}

			break;

		case R.id.bt_sacle_yw:
			// 10000
			if (sType.equals(xdblc)) {
				int sjBili = (int) Utils.roundHalfUp(10000 / bilv, 0);
				setMapRatio(sjBili);
			} else {
				setMapRatio(10000);
			}

			break;

		case R.id.bt_sacle_lww:
			// 25000
			if (sType.equals(xdblc)) {
				int sjBili = (int) Utils.roundHalfUp(25000 / bilv, 0);
				setMapRatio(sjBili);
			} else {
				setMapRatio(25000);
			}

			break;
		case R.id.bt_sacle_ww:
			// 50000
			if (sType.equals(xdblc)) {
				int sjBili = (int) Utils.roundHalfUp(50000 / bilv, 0);
				setMapRatio(sjBili);
			} else {
				setMapRatio(50000);
			}

			break;

		}
	}

	public String scaleType() {
		return sType;// 获取保存比例尺的类型
	}

	/**
	 * Applies the value to the map and closes the dialog.
	 */
	private void setMapRatio(int value) {
		scaleValue = value;
		m_MapView.SetMapRadio((int) scaleValue);
		dialog.dismiss();
	}

	/**
	 * Empty input re-applies the map's current ratio. A typed value must exceed 100. With xdblc
	 * and bilv 0.5, typing 2000 gives 4000. Otherwise the typed number is applied as is.
	 */
	private void save() {
		scaleText = et_myScale.getText().toString();
		if (scaleText.equals("") || scaleText == null) {
			scaleValue = m_MapView.GetMapRadio();// 地图比例尺数值

			m_MapView.SetMapRadio((int) scaleValue);
			dialog.dismiss();
		} else {

			scaleValue = Double.parseDouble(scaleText);

			// 100 itself is rejected. The toast asks for a larger value and the dialog stays open.
			if (scaleValue > 100) {
				if (sType.equals(xdblc)) {
					int sjBili = (int) Utils.roundHalfUp(scaleValue / bilv, 0);
					setMapRatio(sjBili);
				} else {
					m_MapView.SetMapRadio((int) scaleValue);
				}

				dialog.dismiss();
			} else {
				Toast.makeText(myContext, qsrdy100dsz, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

}
