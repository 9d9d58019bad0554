/*
 * Edits the navigation-line settings: colour, width, opacity and the near-target reminder with its
 * distance. showDialog loads the stored strings from SharedPrefUtils into fields and widgets, and
 * the listeners keep those fields in step as the user edits. Save writes everything back through
 * onSave, asks the map fragment to refresh via shaxinGpsSetting, and closes. Back closes without
 * writing.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class NavigSettingDialog {

	private BaseDialog baseDialog;
	private Dialog dialog;
    private Context mContext;
    private TextView tv_dialog_title;
    private Button bt_dialog_save;
    private Button bt_dialog_back;
    private ImageButton ib_line_color;
    private int lineColor;
    private SeekBar hp_line_width;
    private TextView tv_line_width;
    private int lineWidth;
    private SeekBar hp_Tmdu;
    private TextView tv_Tmdu;
    private int lineAlpha;
	private ToggleButton tb_target_near_remind;
	private EditText et_target_near_dis;
    private String qxzxtys;
    private String xiangsu;

	public NavigSettingDialog(Context pContext){
    	mContext=pContext;
    	baseDialog=new BaseDialog(mContext);
    	qxzxtys =pContext.getString(R.string.qxzxtys);
    	xiangsu =pContext.getString(R.string.xiangsu);
    }
    
    public void showDialog(){
    	
    	Display  display= baseDialog.getWindow().getWindowManager().getDefaultDisplay();
    	// The dialog is sized to 80% of the display width and 35% of its height.
    	dialog=baseDialog.getDialog(R.layout.bs_dialog_navigset, (int)(display.getWidth() * 0.8),(int)(0.35*display.getHeight()));
    	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
    	tv_dialog_title=(TextView)dialog.findViewById(R.id.tv_dialog_title);
    	bt_dialog_back=(Button)dialog.findViewById(R.id.bt_dialog_back);
    	bt_dialog_save=(Button)dialog.findViewById(R.id.bt_dialog_save);
    	ib_line_color=(ImageButton)dialog.findViewById(R.id.ib_color);
    	hp_line_width=(SeekBar)dialog.findViewById(R.id.hp_line_width);
    	tv_line_width=(TextView)dialog.findViewById(R.id.tv_line_width);
    	hp_Tmdu=(SeekBar)dialog.findViewById(R.id.hp_Tmdu);
    	tv_Tmdu=(TextView)dialog.findViewById(R.id.tv_Tmdu);
    	et_target_near_dis=(EditText)dialog.findViewById(R.id.et_target_near_dis);
    	tb_target_near_remind=(ToggleButton)dialog.findViewById(R.id.tb_target_near_remind);
    	
    	String lineColorValue = SharedPrefUtils.getSysSetting(mContext, "navigline_color");
    	String lineWidthValue = SharedPrefUtils.getSysSetting(mContext, "navigline_width");
    	String lineAlphaValue = SharedPrefUtils.getSysSetting(mContext, "navigline_alpha");
    	
    	// An empty stored value falls back to a default: 0xff0000ff (opaque blue, ARGB) for the
    	// colour, 2 for the width, and 0xff (fully opaque) for the alpha. A non-empty non-numeric
    	// value makes parseInt throw.
    	lineColor = lineColorValue.equals("") ?  0xff0000ff : Integer.parseInt(lineColorValue);
    	lineWidth = lineWidthValue.equals("") ? 2 :  Integer.parseInt(lineWidthValue);
    	lineAlpha = lineAlphaValue.equals("") ? 0xff :  Integer.parseInt(lineAlphaValue);
    	
    	tv_dialog_title.setText(mContext.getString(R.string.daohangshezhi));
    	bt_dialog_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	
    	bt_dialog_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSave();
				RtsApp.getIMapFragmenty().shaxinGpsSetting();
				dialog.dismiss();
			}
		});
    	
    	ib_line_color.setBackgroundColor(lineColor);
    	ib_line_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker starts from the current colour. Its callback updates only the field
				// and the swatch, so nothing is stored until Save.
				new ColorPickerDialog(mContext, lineColor, qxzxtys,
						new ColorPickerDialog.OnColorChangedListener() {
			                public void colorChanged(int color) {
			                	NavigSettingDialog.this.lineColor = color;
			                	ib_line_color.setBackgroundColor(color);
			                }
			            }).show();
			}
		});
    	
    	// The reminder flag is read as a boolean with true as the default, but onSave writes it
    	// back through setSysSetting as the text "true" or "false".
    	boolean nearHint = SharedPrefUtils.getBooleanValue(mContext, "navig_hintshow", true);
    	tb_target_near_remind.setChecked(nearHint);
    	String nearHintDis = SharedPrefUtils.getSysSetting(mContext, "navig_hintdis");
        et_target_near_dis.setText(nearHintDis);
        
    	hp_line_width.setProgress(lineWidth);
    	tv_line_width.setText(lineWidth+xiangsu);

    	hp_line_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				hp_line_width.setProgress(progress);
				tv_line_width.setText(progress+xiangsu);
				lineWidth=progress;
			}
		});
    	
    	// The seek bar shows transparency, the inverse of the stored alpha. Alpha 255 gives
    	// progress 0 and shows "0%". Progress 128 shows 128*100/255 = 50 with integer division,
    	// and stores alpha 127.
    	hp_Tmdu.setProgress(255-lineAlpha);
    	tv_Tmdu.setText(((255-lineAlpha) * 100 / 255) + "%");
    	hp_Tmdu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				hp_Tmdu.setProgress(progress);
				tv_Tmdu.setText((progress * 100 / 255) + "%");
				lineAlpha = 255-progress;
			}
		});
    	
    }
    
    private void onSave() {
		
		// Width and alpha are taken from the seek bars rather than the fields, so the saved values
		// match what is shown. The colour comes from the field set by the picker.
		String width = String.valueOf(hp_line_width.getProgress());
		String alpha = String.valueOf(hp_Tmdu.getProgress());
		lineWidth = Integer.parseInt(width);
		lineAlpha = 255 - Integer.parseInt(alpha);
		SharedPrefUtils.setSysSetting(mContext, "navigline_color", String.valueOf(lineColor));
		SharedPrefUtils.setSysSetting(mContext, "navigline_width", width);
		SharedPrefUtils.setSysSetting(mContext, "navigline_alpha", String.valueOf(lineAlpha));
		
		boolean naviHint = tb_target_near_remind.isChecked();
		SharedPrefUtils.setSysSetting(mContext, "navig_hintshow", naviHint + "");
		String nearHintDis = et_target_near_dis.getText().toString();
		// The distance text is stored as typed, with no numeric check.
		SharedPrefUtils.setSysSetting(mContext, "navig_hintdis", nearHintDis);
	}
    
    public interface OnSaveClickListener{
    	void onSaveClick();
    }
    

}
