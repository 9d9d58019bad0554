/*
 * Builds a full-screen, non-cancelable settings dialog for GPS, location icon and track sampling,
 * fills its controls from stored system settings, and writes most of them back when the back
 * button is pressed. The constructor creates the listeners, then looks up the views and attaches
 * them, then creates the track property dialog. Each showDialog call runs initData, which rescans
 * the icon folder, restores the stored selections, loads the rate list for the sampling type and
 * only then shows the dialog. The GPS service, network location and chafen toggles act at once;
 * the other controls are read only by save.
 */
package com.solsadex.swlc.otherfragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.LocatBmpChoseDialog;
import com.solsadex.swlc.dialog.TracklinePropertyDialog;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: GpsSettingDialog
* @Description: 其它菜单的setting设置选项
*
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GpsSettingDialog implements View.OnClickListener{
	
	/**
	 * The one dialog instance; every view field below is found in its content view.
	 */
	private Dialog dialog;
	
	/**
	 * Shared service helper from getInstance, used to start, stop and query the location service.
	 */
	private GpsServiceUtils serviceUtils;
	private RelativeLayout rl_setxyz,rl_open_location,rl_show_selectColor,rl_set_navPropty,rl_set_sampleType,rl_set_trackPropety,
	rl_set_sampleRate,rl_set_trackRecord;
	
	/**
	 * tb_open_gpsService starts or stops the service on click; the other two are only read by save
	 * and set by initData.
	 */
	private ToggleButton tb_open_gpsService,tb_open_backgpsService,tb_gps_zhuiZong;
	
	private ToggleButton tb_open_netService; //网络定位

	private ImageView tv_show_Color;
	
	private NiceSpinner sp_show_type,sp_trail_type,sp_trail_rate;
	
	private Context context;
	
	private boolean isFirst;
	
	private Button bt_dialog_back;
	
	private LocatBmpChoseDialog chooseLocatBmp;
	
	/**
	 * Full path of the chosen location icon file, taken from "locat_bmp" or else the first scanned
	 * icon, and written back by save.
	 */
	private String defaultDrawb;
	
	private TracklinePropertyDialog propertyDialog;
	
	/**
	 * Absolute paths of the .png and .jpg files in the icon folder, rebuilt on each initData call.
	 */
	private List<String> allDraw;
	
	private IMainActivity iMainActivity;
	View.OnClickListener clickListener = null;
	AdapterView.OnItemSelectedListener itemSelectListener;
	
	private PopupWindow locatBmpPop;
	/**
	 * Compared with the stored "sys_shebiey" value to decide whether chafen may be switched on.
	 */
	private String TYPE_OUT_HJ;
	
	private EditText et_target_near_dis;
	private ToggleButton tb_show_mapline;
	private ToggleButton tb_target_near_remind;
	
	private ToggleButton tb_open_chafen;
	/**
	 * Local copy of the state pushed to GpsInfo; it starts false for each new dialog object, and
	 * the chafen toggle flips it.
	 */
	private boolean chafen = false;
	
	/**
	 * Labels for sp_show_type, resolved once from the application context; initData maps the saved
	 * label text back to an index.
	 */
	private String[] bmptype ={
		RtsApp.getContextObject().getString(R.string.zhong),
		RtsApp.getContextObject().getString(R.string.da),
		RtsApp.getContextObject().getString(R.string.xiao)};
	/**
	 * Sampling-type labels; the selected index picks the row of rate, so its length must match
	 * rate's two rows.
	 */
	private String[] type ={
		RtsApp.getContextObject().getString(R.string.asjjgcy),
		RtsApp.getContextObject().getString(R.string.ajlcdcy)};
	/**
	 * Row of rate now loaded into sp_trail_rate; null until updaRate first runs.
	 */
	private String[] currRate;
	
	/**
	 * Rate labels per sampling type: row 0 has 15 entries and row 1 has 11, and the stored rate is
	 * the label text, not an index.
	 */
	private String[][] rate={
		{RtsApp.getContextObject().getString(R.string.miao1),
			RtsApp.getContextObject().getString(R.string.miao2),
			RtsApp.getContextObject().getString(R.string.miao3),
			RtsApp.getContextObject().getString(R.string.miao4),
			RtsApp.getContextObject().getString(R.string.miao5),
			RtsApp.getContextObject().getString(R.string.miao10),
			RtsApp.getContextObject().getString(R.string.miao20),
			RtsApp.getContextObject().getString(R.string.miao30),
			RtsApp.getContextObject().getString(R.string.miao40),
			RtsApp.getContextObject().getString(R.string.miao50),
			RtsApp.getContextObject().getString(R.string.miao60),
			RtsApp.getContextObject().getString(R.string.fenzhong2),
			RtsApp.getContextObject().getString(R.string.fenzhong3),
			RtsApp.getContextObject().getString(R.string.fenzhong4),
			RtsApp.getContextObject().getString(R.string.fenzhong5)},
		{RtsApp.getContextObject().getString(R.string.mi1),
			RtsApp.getContextObject().getString(R.string.mi3),
			RtsApp.getContextObject().getString(R.string.mi5),
			RtsApp.getContextObject().getString(R.string.mi10),
			RtsApp.getContextObject().getString(R.string.mi20),
			RtsApp.getContextObject().getString(R.string.mi30),
			RtsApp.getContextObject().getString(R.string.mi40),
			RtsApp.getContextObject().getString(R.string.mi50),
			RtsApp.getContextObject().getString(R.string.mi60),
			RtsApp.getContextObject().getString(R.string.mi70),
			RtsApp.getContextObject().getString(R.string.mi100)}
	};
	
	/**
	 * mcontext must be an Activity, since its window manager is reached through a cast.
	 */
	public GpsSettingDialog(Context mcontext){
		this.context =  mcontext;
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bs_fragment_gps_setting);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager m = ((Activity) context).getWindow().getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Sizes the dialog window to the full screen height and width reported by DpUtil.
        p.height = DpUtil.getScreenHeight(context);
        p.width = DpUtil.getScreenWidth(mcontext);
        p.alpha = 0.9f; //设置本身透明度
        dialogWindow.setAttributes(p);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
        // The back key and outside taps don't close it, so the back button, which also saves, is
        // the usual way out.
        dialog.setCancelable(false);
        isFirst = true;
        serviceUtils = GpsServiceUtils.getInstance(context);
        // Must run before initView, which hands clickListener to every view; the other order would
        // register null listeners.
        initListener();
        initView();//初始化各组件
        propertyDialog = new TracklinePropertyDialog(context);
        TYPE_OUT_HJ = context.getString(R.string.TYPE_OUT_HJ);
	}
	
	/**
	 * Rereads files and settings on every call, so reopening shows the stored values rather than
	 * unsaved edits.
	 */
	public void showDialog(){
		initData();//初始化数据
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * One click listener dispatches on view id; the item listener swaps the rate list when the
	 * sampling type changes.
	 */
	private void initListener() {
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id == R.id.rl_open_location){//打开定位服务
					// 转到手机设置界面，用户设置GPS
					Intent intent = new Intent(
								"android.settings.LOCATION_SOURCE_SETTINGS");
					context.startActivity(intent);
				}else if(id == R.id.tb_open_gpsService){//开启GPS服务
					// The service starts only if the toggle is checked and the source is empty or
					// TYPE_IN; for example, a checked toggle with source TYPE_OUT_HJ still ends in
					// stopService.
					String gpsFrom = SharedPrefUtils.getSysSetting(context,"sys_shebiey");
					if(tb_open_gpsService.isChecked() && 
							(gpsFrom.equals("")||gpsFrom.equals(context.getString(R.string.TYPE_IN)))){
						SharedPrefUtils.setSysSetting(context,"Gps_Setting_where","GPS_GJ");
						serviceUtils.startService();
					}else{
						serviceUtils.stopService();
					}
				}else if(id == R.id.tb_open_netService){
					boolean netServicechecked = tb_open_netService.isChecked();
					// Stored as the string "true" or "false"; initData reads it back with
					// getBooleanValue.
					SharedPrefUtils.setSysSetting(context,"sys_netdingwei", netServicechecked+"");
					// Stopping and starting again restarts a running service after the new
					// sys_netdingwei value has been written.
					boolean serviceRunning = serviceUtils.getServiceStatus();
					serviceUtils.stopService();
					if(serviceRunning){
						serviceUtils.startService();
					}
				}
				else if(id == R.id.rl_show_selectColor){
					if (chooseLocatBmp == null) {
						// Created on first use and reused; it receives this object so it can reach
						// back into the dialog.
						chooseLocatBmp = new LocatBmpChoseDialog(context,GpsSettingDialog.this);
					}
					chooseLocatBmp.show();
				}else if(id == R.id.rl_set_navPropty){
					// The same property dialog serves both rows and is told which one by the code
					// 802 here and 803 below.
					propertyDialog.dialogShow(802);
				}
				else if(id == R.id.rl_set_trackPropety){
					propertyDialog.dialogShow(803);
				}
				else if(id == R.id.tb_open_chafen){
					// Chafen can change only when the source equals TYPE_OUT_HJ; turning it on
					// also needs a network, while turning it off does not, and every refusal shows
					// a toast and unchecks the toggle.
					String gpsInOrOut = SharedPrefUtils.getSysSetting(context,"sys_shebiey");
					if(gpsInOrOut.equals(TYPE_OUT_HJ)){
						if(chafen)
						{
							chafen = false;
							GpsInfo.getInstance(context).setChafen(chafen);
						}
						else
						{
							boolean netIsUse = NetUtil.checkNet(context);
							if(netIsUse)
								{
								chafen = true;
								GpsInfo.getInstance(context).setChafen(chafen);
								}
							else
								{
								Toast.makeText(context, context.getString(R.string.ggnxywlzcqxdkwl), Toast.LENGTH_SHORT).show();
								tb_open_chafen.setChecked(false);
								}
						}
					}else
					{
						Toast.makeText(context, context.getString(R.string.dqsbwftgggncf), Toast.LENGTH_SHORT).show();
						tb_open_chafen.setChecked(false);
					}
				}
				else if(id == R.id.bt_dialog_back){
					// Persists the controls before closing; dialog.dismiss here is the only close
					// call in this class.
					save();
					dialog.dismiss();
				}
			}
		};
		
	
		itemSelectListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("修改","修改适配");
				// position indexes rate directly, so it must be 0 or 1; the rate list is replaced
				// and its previous selection is not kept.
				updaRate(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
	}
	
	
	/**
	 * @Title: initView 
	 * @Description: 初始化组件
	 */
	private void initView() {
		((TextView)dialog.findViewById(R.id.tv_dialog_title)).setText(R.string.gpsshezhi);
		
		// The save button is hidden, so saving happens through the back button.
		bt_dialog_back = (Button)dialog.findViewById(R.id.bt_dialog_back);
		((Button)dialog.findViewById(R.id.bt_dialog_save)).setVisibility(View.INVISIBLE);
		rl_open_location = (RelativeLayout)dialog.findViewById(R.id.rl_open_location);
		rl_show_selectColor = (RelativeLayout)dialog.findViewById(R.id.rl_show_selectColor);
		rl_setxyz = (RelativeLayout)dialog.findViewById(R.id.rl_setxyz);
		rl_set_navPropty = (RelativeLayout)dialog.findViewById(R.id.rl_set_navPropty);
		rl_set_sampleType = (RelativeLayout)dialog.findViewById(R.id.rl_set_sampleType);
		rl_set_sampleRate = (RelativeLayout)dialog.findViewById(R.id.rl_set_sampleRate);
		rl_set_trackRecord = (RelativeLayout)dialog.findViewById(R.id.rl_set_trackRecord);
		rl_set_trackPropety = (RelativeLayout)dialog.findViewById(R.id.rl_set_trackPropety);
		
		tb_open_gpsService = (ToggleButton)dialog.findViewById(R.id.tb_open_gpsService);
		tb_open_netService = (ToggleButton)dialog.findViewById(R.id.tb_open_netService);
		tb_open_backgpsService = (ToggleButton)dialog.findViewById(R.id.tb_open_backgpsService);
		tb_gps_zhuiZong = (ToggleButton)dialog.findViewById(R.id.tb_gps_zhuiZong);
		tb_show_mapline = (ToggleButton)dialog.findViewById(R.id.tb_show_mapline);
		tb_target_near_remind = (ToggleButton)dialog.findViewById(R.id.tb_target_near_remind);
		tb_open_chafen = (ToggleButton)dialog.findViewById(R.id.tb_open_chafen);
		
		
		tv_show_Color = (ImageView)dialog.findViewById(R.id.tv_show_Color);
		sp_show_type = (NiceSpinner)dialog.findViewById(R.id.sp_show_type);
		SpinnerWindow.show(context, sp_show_type,bmptype);
		et_target_near_dis = (EditText)dialog.findViewById(R.id.et_target_near_dis);
		sp_trail_type = (NiceSpinner)dialog.findViewById(R.id.sp_trail_type);
		SpinnerWindow.show(context, sp_trail_type,type);
		// Left without items here; initType or initRate fills it through updaRate.
		sp_trail_rate = (NiceSpinner)dialog.findViewById(R.id.sp_trail_rate);
		
		// Several rows and toggles have no branch in clickListener, so clicking them does nothing
		// there and their state counts only when save reads it.
		bt_dialog_back.setOnClickListener(clickListener);
		rl_open_location.setOnClickListener(clickListener);
		rl_show_selectColor.setOnClickListener(clickListener);
		rl_setxyz.setOnClickListener(clickListener);
		rl_set_navPropty.setOnClickListener(clickListener);
		rl_set_sampleType.setOnClickListener(clickListener);
		rl_set_sampleRate.setOnClickListener(clickListener);
		rl_set_trackRecord.setOnClickListener(clickListener);
		rl_set_trackPropety.setOnClickListener(clickListener);
		tb_open_gpsService.setOnClickListener(clickListener);
		tb_open_netService.setOnClickListener(clickListener);
		tb_open_backgpsService.setOnClickListener(clickListener);
		tb_gps_zhuiZong.setOnClickListener(clickListener);
		tb_show_mapline.setOnClickListener(clickListener);
		tb_target_near_remind.setOnClickListener(clickListener);
		tb_open_chafen.setOnClickListener(clickListener);
	}
	
	private void initData(){
		// Scans the icon folder before setDsafault, which falls back to the first entry of
		// allDraw.
		String dictionary = PathFile.getLocatBmpPath();//获取定位图标路径
		File locatbmpFile = new File(dictionary);
		File[] allBmp = locatbmpFile.listFiles();
		allDraw = new ArrayList<String>();
		for(File item :allBmp){
			String name = item.getAbsolutePath();
			// Only the .png and .jpg suffixes are kept, in the order listFiles returns them.
			if(name.endsWith(".png")||name.endsWith(".jpg")){
				allDraw.add(name);
			}
		}
		setDsafault();//设置显示默认图标
		String bmptypesave = SharedPrefUtils.getSysSetting(context,"locat_bmptype");
		// The saved size is matched by label text; if no label matches, the spinner's current
		// selection is left alone.
		if(!bmptypesave.equals(""))
		{
			for(int i=0;i<bmptype.length;i++){
				String item = bmptype[i];
				if(bmptypesave.equals(item))
				{
					sp_show_type.setSelectedIndex(i);
					break;
				}
			}
		}
		
		// The toggle shows whether the service is really running, not a stored flag.
		boolean flagService =  serviceUtils.getServiceStatus();//服务是否启动
		if(flagService){
			tb_open_gpsService.setChecked(true);
		}else{
			tb_open_gpsService.setChecked(false);
		}
		// Missing keys default to false here and for track following and the navigation line, but
		// to true for the near-target reminder.
		boolean netlocation = SharedPrefUtils.getBooleanValue(context, "sys_netdingwei", false);
		tb_open_netService.setChecked(netlocation);
		boolean gpsZhuizong = SharedPrefUtils.getBooleanValue(context, "sys_guijizhuizong", false);
		tb_gps_zhuiZong.setChecked(gpsZhuizong);
		tb_open_backgpsService.setChecked(serviceUtils.isBackGps());
		boolean showNaviLine = SharedPrefUtils.getBooleanValue(context, "navigline_show", false);
		tb_show_mapline.setChecked(showNaviLine);
		boolean nearHint = SharedPrefUtils.getBooleanValue(context, "navig_hintshow", true);
		tb_target_near_remind.setChecked(nearHint);
		String nearHintDis = SharedPrefUtils.getSysSetting(context, "navig_hintdis");
		et_target_near_dis.setText(nearHintDis);
		
		// initType runs first because it may load the rate row for the saved type; initRate then
		// matches the saved rate within that row.
		initType();
		initRate();
		
		
		// The type listener is attached after the restored type and rate are set, and again on
		// every showDialog call.
		sp_trail_type.setOnItemSelectedListener(itemSelectListener);//监听速度适配
		
		dialog.show();
	}
	
	
	/**
	 * Uses the stored icon path or the first scanned file, decodes it with
	 * BitmapFactory.decodeFile and sets it as the preview background.
	 */
	public void setDsafault(){
		defaultDrawb = SharedPrefUtils.getSysSetting(context, "locat_bmp");
		if(defaultDrawb.equals("")){
			defaultDrawb = allDraw.get(0);
		}
		Bitmap bm = BitmapFactory.decodeFile(defaultDrawb); 
		//创建相应的bitmapDrawable  
		BitmapDrawable evertDrab = new BitmapDrawable(bm);
		// setBackground exists only from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
			tv_show_Color.setBackground(evertDrab);  
		} else  {  
			tv_show_Color.setBackgroundDrawable(evertDrab);  
		} 
	}
	
	
	/**
	 * Selects the stored sampling type by label and loads its rate row; with no stored or matching
	 * label, currRate stays as it was, which is null on first use.
	 */
	private void initType()
	{
		String sampleType = SharedPrefUtils.getSysSetting(context,"sys_guijiCjWay");
		if(!sampleType.equals(""))
		{
			for(int i=0;i<type.length;i++){
				String itemType = type[i];
				if(itemType.equals(sampleType))
				{
					sp_trail_type.setSelectedIndex(i);
					updaRate(i);
					break;
				}
			}
		}else{
			String s = type[0];
			
		}
	}
	
	/**
	 * Replaces the rate spinner's items with row choose of rate; choose must be 0 or 1.
	 */
	private void updaRate(int choose)
	{
		currRate = rate[choose];
		SpinnerWindow.show(context, sp_trail_rate, currRate);
	}
	
	private void initRate()
	{
		String sampleType = SharedPrefUtils.getSysSetting(context,"sys_guijiCounts");
			// With no row loaded yet, row 0 is used; for example, a saved type at index 1 and a
			// saved rate equal to rate[1][3] selects index 3.
			if(currRate == null){
				updaRate(0);
			}
			for(int i=0;i<currRate.length;i++){
				String itemRate = currRate[i];
				if(sampleType.equals(itemRate))
				{	
					sp_trail_rate.setSelectedIndex(i);
					break;
				}
			}
	}
	
	/**
	 * Spinner values are saved as their label text and toggles as "true" or "false"; the GPS
	 * service, network and chafen toggles are not saved here, since they act when clicked.
	 */
	private void save(){
		
		SharedPrefUtils.setSysSetting(context,"locat_bmp", defaultDrawb);
		String bmpType = sp_show_type.getText().toString();
		SharedPrefUtils.setSysSetting(context,"locat_bmptype",bmpType);
		
		
		
		boolean isBack = tb_open_backgpsService.isChecked();
		SharedPrefUtils.setSysSetting(context,"locat_back", ""+isBack);
		
		boolean gpsZhuizong = tb_gps_zhuiZong.isChecked();
		SharedPrefUtils.setSysSetting(context, "sys_guijizhuizong", ""+gpsZhuizong);
		boolean showLine = tb_show_mapline.isChecked();
		SharedPrefUtils.setSysSetting(context, "navigline_show", ""+showLine);
		boolean naviHint = tb_target_near_remind.isChecked();
		SharedPrefUtils.setSysSetting(context, "navig_hintshow", ""+naviHint);
		String nearHintDis = et_target_near_dis.getText().toString();
		SharedPrefUtils.setSysSetting(context, "navig_hintdis", nearHintDis);
		
		SharedPrefUtils.setSysSetting(context, "navig_hintdis", nearHintDis);
		
		String type = sp_trail_type.getText().toString();
		SharedPrefUtils.setSysSetting(context, "sys_guijiCjWay", type);
		String rate = sp_trail_rate.getText().toString();
		SharedPrefUtils.setSysSetting(context, "sys_guijiCounts", rate);
		
	}
	
	
	/**
	 * Callbacks for icon path and icon type changes and for three-int values of the trail and
	 * navigation settings; no class here implements it.
	 */
	public interface IUpdateSets{//各个设置参数的修改
		void updateLocatBmp(String path);
		void updateLocatBmpType(String type);
		void updateTrailPaint(int a,int r,int b);
		void updateNavigPaint(int a,int r,int b);
	}


}
