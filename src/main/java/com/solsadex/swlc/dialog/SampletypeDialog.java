/*
 * Lets the user choose whether the track is sampled by time or by distance, using two radio
 * buttons. inItValue checks the button for the type stored under "sys_guijiCjWay", with time as
 * the default. The radio listener copies the checked button's text into sampeTypeStr. Save writes
 * that type and a matching default rate to preferences and to the two TextViews from the caller.
 * Types are compared by text with SharedPrefUtils.gps_sample_time and gps_sample_distance.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class SampletypeDialog {
	private Dialog dialog;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private RadioGroup rg_sample_type;
	private RadioButton rb_sample_time;
	private RadioButton rb_sample_distance;
	TextView tv_show_sampleType;
	TextView tv_show_sampleRate;
	private Activity myContext;
	private TextView tv_dialog_title;

	BaseDialog baseDialog;
	
	String sampeTypeStr;
	String sampleRateStr;

	public SampletypeDialog(Activity context,
			TextView tv_show_sampleType, TextView tv_show_sampleRate) {
		this.myContext = context;
		this.tv_show_sampleType = tv_show_sampleType;
		this.tv_show_sampleRate=tv_show_sampleRate;
		baseDialog = new BaseDialog(myContext);
	}
	
	public void dialogShow(){
		dialog = baseDialog.getDialog(R.layout.bs_dialog_gps_set_samptype, 0, 0);
		
		tv_dialog_title=(TextView) dialog.findViewById(R.id.tv_dialog_title);
		
		bt_dialog_back=(Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save=(Button) dialog.findViewById(R.id.bt_dialog_save);
		rg_sample_type=(RadioGroup) dialog.findViewById(R.id.rg_sample_type);
		rb_sample_time=(RadioButton) dialog.findViewById(R.id.rb_sample_time);
		rb_sample_distance=(RadioButton) dialog.findViewById(R.id.rb_sample_distance);
		
		tv_dialog_title.setText(R.string.gjcyfs);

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
		
		// The listener is registered before inItValue, so the first setChecked call also runs it
		// and sets sampeTypeStr from the button's text.
		rg_sample_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) dialog.findViewById(checkedId);
				sampeTypeStr = radioButton.getText().toString();
			}
		});
		
		inItValue();
	}

	private void inItValue() {
		// Any stored value other than the two known types falls back to checking the time button.
		sampeTypeStr = SharedPrefUtils.getSysSetting(myContext, "sys_guijiCjWay");
		if(sampeTypeStr.equals(SharedPrefUtils.gps_sample_time)){
			rb_sample_time.setChecked(true);
		}else if(sampeTypeStr.equals(SharedPrefUtils.gps_sample_distance)){
			rb_sample_distance.setChecked(true);
		}else{
			rb_sample_time.setChecked(true);
		}	
	}
	
	private void save(){
		tv_show_sampleType.setText(sampeTypeStr);
		
		// A change of type resets the rate to the first label of that type. Example: choosing
		// distance sets the rate text to the mi1 string. A type equal to neither constant keeps
		// the current rate text.
		if(sampeTypeStr.equals(SharedPrefUtils.gps_sample_time)){
			tv_show_sampleRate.setText(R.string.miao1);
		}else if(sampeTypeStr.equals(SharedPrefUtils.gps_sample_distance)){
			tv_show_sampleRate.setText(R.string.mi1);	
		}
		// The rate is read back from the TextView, so the saved value always matches what is
		// shown.
		sampleRateStr = tv_show_sampleRate.getText().toString();
	
		
		SharedPrefUtils.setSysSetting(myContext, "sys_guijiCjWay", sampeTypeStr);
		SharedPrefUtils.setSysSetting(myContext, "sys_guijiCounts", sampleRateStr);
		
	}
}
