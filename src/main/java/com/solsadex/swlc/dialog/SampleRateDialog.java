/*
 * Lets the user pick the track sample rate from a spinner. The spinner shows either time labels or
 * distance labels, depending on the sample type stored under "sys_guijiCjWay". Each dialogShow
 * builds a new dialog from BaseDialog, wires its buttons and calls inItValue, which fills the
 * spinner and preselects the stored rate. Save writes the chosen label to "sys_guijiCounts" and
 * copies it into the TextView given to the constructor. Rates are stored and compared as localized
 * label text, not as numbers.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class SampleRateDialog {
	private Dialog dialog;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private TextView tv_show_sampleRate;
	private Activity myContext;
	private TextView tv_dialog_title;
	private NiceSpinner spinner_sampleRate;

	BaseDialog baseDialog;
	/**
	 * Spinner index to preselect. It keeps its value across dialogShow calls, so when no stored
	 * label matches, the index from the previous match is used again, or 0 the first time.
	 */
	int spinnerItem = 0;
	/**
	 * Field initializers run before the constructor body, so RtsApp.getContextObject() must
	 * already return a context when this dialog is created. The array holds 15 time labels.
	 */
	String[] time = { RtsApp.getContextObject().getString(R.string.miao1), RtsApp.getContextObject().getString(R.string.miao2),RtsApp.getContextObject().getString(R.string.miao3),RtsApp.getContextObject().getString(R.string.miao4),
            RtsApp.getContextObject().getString(R.string.miao5),RtsApp.getContextObject().getString(R.string.miao10),RtsApp.getContextObject().getString(R.string.miao20),
			RtsApp.getContextObject().getString(R.string.miao30),RtsApp.getContextObject().getString(R.string.miao40),RtsApp.getContextObject().getString(R.string.miao50),
            RtsApp.getContextObject().getString(R.string.miao60),RtsApp.getContextObject().getString(R.string.fenzhong2),
            RtsApp.getContextObject().getString(R.string.fenzhong3),
            RtsApp.getContextObject().getString(R.string.fenzhong4),RtsApp.getContextObject().getString(R.string.fenzhong5) };
	/**
	 * The 11 distance labels, resolved from resources in the same way as the time labels.
	 */
	String[] distanse = { RtsApp.getContextObject().getString(R.string.mi1), RtsApp.getContextObject().getString(R.string.mi3),RtsApp.getContextObject().getString(R.string.mi5),RtsApp.getContextObject().getString(R.string.mi10),
            RtsApp.getContextObject().getString(R.string.mi20),RtsApp.getContextObject().getString(R.string.mi30),RtsApp.getContextObject().getString(R.string.mi40),
			RtsApp.getContextObject().getString(R.string.mi50),RtsApp.getContextObject().getString(R.string.mi60), RtsApp.getContextObject().getString(R.string.mi70),RtsApp.getContextObject().getString(R.string.mi100) };
	
	String sampeTypeStr;

	public SampleRateDialog(Activity context, TextView tv_show_sampleRate) {
		this.myContext = context;
		this.tv_show_sampleRate=tv_show_sampleRate;
		baseDialog = new BaseDialog(myContext);
	}
	
	public void dialogShow(){
		// A new dialog is built on every call, so the views below are looked up again each time.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_gps_set_samplerate, 0, 0);
		
		tv_dialog_title=(TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back=(Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save=(Button) dialog.findViewById(R.id.bt_dialog_save);
		spinner_sampleRate =(NiceSpinner) dialog.findViewById(R.id.spinner_sampleRate);
		
		tv_dialog_title.setText(R.string.gjcyl);

		bt_dialog_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		bt_dialog_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				save();
				dialog.dismiss();
			}
		});
	
		// Runs last because it needs spinner_sampleRate, which is looked up above.
		inItValue();
	}

	private void inItValue() {
		// The stored sample type decides which label list fills the spinner; the stored rate is
		// the label to preselect.
		sampeTypeStr = SharedPrefUtils.getSysSetting(myContext, "sys_guijiCjWay");
		String caiyanglvStr = SharedPrefUtils.getSysSetting(myContext, "sys_guijiCounts");
		if(sampeTypeStr.equals(SharedPrefUtils.gps_sample_time)){
			SpinnerWindow.show(myContext, spinner_sampleRate, time);
			// The loop has no break, so the last matching label wins. Example: if the stored rate
			// equals time[2], spinnerItem becomes 2.
			for (int i = 0; i < time.length; i++) {
				if(time[i].equals(caiyanglvStr)){
					spinnerItem =i;
				}
			}
		}else if(sampeTypeStr.equals(SharedPrefUtils.gps_sample_distance)){
			SpinnerWindow.show(myContext, spinner_sampleRate, distanse);
			for (int i = 0; i < distanse.length; i++) {
				if(distanse[i].equals(caiyanglvStr)){
					spinnerItem =i;
				}
			}
		}else{
			// For any other stored type the time list is shown without a search, so spinnerItem
			// keeps its earlier value.
			SpinnerWindow.show(myContext, spinner_sampleRate, time);
		}
		
		spinner_sampleRate.setSelectedIndex(spinnerItem);
	}
	
	
	
	private void save(){
		// The shown label text is saved instead of its index, which is the text inItValue later
		// matches with equals.
		String sampleRateStr = spinner_sampleRate.getText().toString();
		SharedPrefUtils.setSysSetting(myContext, "sys_guijiCounts", sampleRateStr);
		tv_show_sampleRate.setText(sampleRateStr);
		
	}
}
