/*
 * Lets the user choose how GPS track points are sampled, by time interval or by distance, and the
 * rate for that mode, using two NiceSpinners. It also opens TracklinePropertyDialog for the track
 * line style. Choosing a type calls updaRate, which swaps the rate spinner's list and sets
 * currRate, the list that initRate searches. Saved choices are the displayed label strings and are
 * matched back by text equality. Tapping the close text saves both spinner texts and then
 * dismisses the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class TrailsetDialog implements View.OnClickListener {
	private Dialog dialog;

	private Context context;
	private NiceSpinner sp_trail_type;
	
	private String [] currRate;
	
	private NiceSpinner sp_trail_rate;
	private TextView bt_dialog_back;
	private RelativeLayout rl_set_trackPropety;
	private TracklinePropertyDialog propertyDialog;
	private String [] type = null;
	/**
	 * Row 0 holds the 15 time labels (11 in seconds, then 4 in minutes). Row 1 holds the 11
	 * distance labels in meters. A row's index equals the position of its mode in type.
	 */
	private String [][] rate = null;
	private String asjjgcy = "";
	private String ajlcdcy = "";
	private String miao = "";
	private String fenzhong = "";
	private String mi = "";
	private int width;

	public TrailsetDialog(Context context) {
		this.context = context;
		width = DpUtil.getScreenWidth(context);
		asjjgcy = context.getString(R.string.asjjgcy);
		ajlcdcy = context.getString(R.string.ajlcdcy);
		miao = context.getString(R.string.xialamiao);
		fenzhong = context.getString(R.string.xialafenzhong);
		mi = context.getString(R.string.xialami);
		type = new String[] {asjjgcy,ajlcdcy };
		rate = new String[][] { {"1" + miao,"2" + miao,"3" +miao,"4" + miao,"5" + miao,"10" + miao,
				"20" + miao,"30" + miao,"40" + miao,"50" + miao,"60" + miao,"2" + fenzhong,"3" + fenzhong,"4" + fenzhong,"5" + fenzhong},
				
				{"1" + mi,"3" + mi,"5" + mi,"10" + mi,"20" + mi,"30" + mi,"40" + mi,"50"+mi,"60" + mi,"70" + mi,"100" + mi }};
	}

	public void showDialog() {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		dialog.setContentView(R.layout.dialog_setting_trail);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = LayoutParams.WRAP_CONTENT; // 高度自适应内容
		p.width = (int) (width * 0.8); // 宽度设置为屏幕的0.8
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 一直都不息屏
		dialog.show();
		// A fresh property dialog is built on every showDialog.
		propertyDialog=new TracklinePropertyDialog(context);
		initview();

	}

	private void initview() {
		
		sp_trail_type = (NiceSpinner) dialog.findViewById(R.id.sp_trail_type);
		sp_trail_rate = (NiceSpinner) dialog.findViewById(R.id.sp_trail_rate);
		rl_set_trackPropety = (RelativeLayout )dialog.findViewById(R.id.rl_set_trackPropety);
		bt_dialog_back = (TextView) dialog.findViewById(R.id.tv_gc_close);
		rl_set_trackPropety.setOnClickListener(this);
		bt_dialog_back.setOnClickListener(this);

		SpinnerWindow.show(context, sp_trail_type, type);
		
		sp_trail_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				updaRate(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// initType must run before initRate: it makes sure currRate is set, and initRate loops
		// over currRate.
		initType();
		initRate();

	}

	private void initType() {
		String sampleType = SharedPrefUtils.getSysSetting(context, "sys_guijiCjWay");
		if(!sampleType.equals("")) {
			for(int i=0;i<type.length;i++) {
				String itemType = type[i];
				if(itemType.equals(sampleType)) {
					sp_trail_type.setSelectedIndex(i);
					//放这里目的是为了让选择类型后能在更新采样间隔的菜单
					updaRate(i);
					break;
				}
			}
			
		} else {
			// This assignment has no effect outside the method. With no saved type, or a saved
			// type that matches no label, the first type's rate list is loaded below.
			sampleType = type[0];
		}
		// Loads row 0 when currRate is still null, which on a first show means no saved type
		// matched a label.
		if(currRate == null) {
			updaRate(0);
		}

	}

	private void initRate() {
		// A saved rate that matches no label in currRate leaves the rate spinner's selection
		// unchanged; a rate saved under the other mode is such a case.
		String sampleType = SharedPrefUtils.getSysSetting(context, "sys_guijiCounts");
		for(int i=0;i<currRate.length;i++) {
			String itemRate = currRate[i];
			if(sampleType.equals(itemRate)) {
				sp_trail_rate.setSelectedIndex(i);
				break;
			}
		}
	}
	
	private void updaRate(int choose) {
		
		// choose must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		currRate = rate[choose];
		SpinnerWindow.show(context, sp_trail_rate, currRate);
		
	}
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.rl_set_trackPropety) {
			//弹出轨迹属性设置框
			propertyDialog.dialogShow(803);
    	} else if (id == R.id.tv_gc_close) {
			save();
            dialog.dismiss();
		}
    }
    
    //保存轨迹设置参数
    
    public void save() {
    	// Saves the text the spinners currently show, the same strings initType and initRate
    	// compare against on the next show.
    	String type = sp_trail_type.getText().toString();
    	SharedPrefUtils.setSysSetting(context, "sys_guijiCjWay", type);
    	
    	String rate = sp_trail_rate.getText().toString();
    	SharedPrefUtils.setSysSetting(context, "sys_guijiCounts", rate);
    	
    }
}
