/*
 * Runs a full-screen settings dialog for the map: the constructor builds the window, looks up its
 * controls and wires their clicks. showDialog loads stored preferences from SharedPrefUtils into
 * the controls and applies some of them to the map at once. The back button or onBack runs save,
 * which writes the controls back, pushes them to the map, the main activity and the static
 * HelloNeon calls, and closes the dialog by posting message 1 to a Handler. showDialog must run
 * before save, because it creates that Handler. The color pickers and reset store colors
 * immediately, and the static initMapSetColor applies stored colors to the map without any dialog.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.ColorPickerDialog;
import com.solsadex.swlc.dialog.SelectLanguageDialog;
import com.solsadex.swlc.dialog.SelectShiTiColorDialog;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;

/************************************************************
 * 系统设置
 ************************************************************/
public class SystemDialog implements View.OnClickListener {
	/**
	 * Labels for the area-unit spinner. save stores the position of the chosen label under
	 * sys_area, not its text, and passes it to SetAreaUnit, so reordering these entries changes
	 * what every stored value means.
	 */
	String[] areaMesure = {
			RtsApp.getContextObject().getString(R.string.sz_gongqing),
			RtsApp.getContextObject().getString(R.string.sz_pingfangmi),
			RtsApp.getContextObject().getString(R.string.sz_mu),
			RtsApp.getContextObject().getString(R.string.sz_pingfanggongli) };
	/**
	 * Labels for the length-unit spinner. As with areaMesure, the chosen position is stored under
	 * sys_length and passed to SetLenUnit.
	 */
	String[] lengthMesure = {
			RtsApp.getContextObject().getString(R.string.cd_mi),
			RtsApp.getContextObject().getString(R.string.cd_gongli) };
	/**
	 * Track sampling types. The chosen label text itself is stored under sys_guijiHdcaijWay. It is
	 * compared with SharedPrefUtils.gps_sample_time to decide whether spin_sampleRate lists time
	 * or distance choices.
	 */
	String[] sampleTypeStr = {
			RtsApp.getContextObject().getString(R.string.asjjgcy),
			RtsApp.getContextObject().getString(R.string.ajlcdcy) };
	/**
	 * Rate labels shown when time sampling is chosen. The chosen label text is stored under
	 * sys_guijHdcounts, and showDialog finds its index again by comparing text.
	 */
	String[] time = {
			RtsApp.getContextObject().getString(R.string.miao1),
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
			RtsApp.getContextObject().getString(R.string.fenzhong5)};
	/**
	 * Rate labels shown when the sampling type is not time. They are stored and matched by text in
	 * the same way as the time labels.
	 */
	String[] distance = {
			RtsApp.getContextObject().getString(R.string.mi1),
			RtsApp.getContextObject().getString(R.string.mi3),
			RtsApp.getContextObject().getString(R.string.mi5),
			RtsApp.getContextObject().getString(R.string.mi10),
			RtsApp.getContextObject().getString(R.string.mi20),
			RtsApp.getContextObject().getString(R.string.mi30),
			RtsApp.getContextObject().getString(R.string.mi40),
			RtsApp.getContextObject().getString(R.string.mi50),
			RtsApp.getContextObject().getString(R.string.mi60),
			RtsApp.getContextObject().getString(R.string.mi70),
			RtsApp.getContextObject().getString(R.string.mi100)};
	/**
	 * Collection-mode labels. save stores the chosen text under sys_drawType, and showDialog
	 * selects the entry whose text equals the stored value.
	 */
	String[] cjWayStr = {
			RtsApp.getContextObject().getString(R.string.dancicaiji),
			RtsApp.getContextObject().getString(R.string.duocicaiji) };
	/**
	 * Choices 1 to 10 for spin_gps_hdCount, stored as text under sys_drawRate.
	 */
	String[] drawPoints = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10" };
	private TextView tv_dialog_title;// 标题
	private Button bt_dialog_back;// 左边button
	private Button bt_dialog_save;// 右边button
	private RelativeLayout rl_set_draw_property;// 设置勾绘实体颜色
	private RelativeLayout rl_set_select_property;// 设置选中实体颜色
	private RelativeLayout rl_factory_Reset;// 恢复默认值
	private RelativeLayout rl_fangdajing;// 关联放大镜
	private RelativeLayout rl_set_select_language;// 选择切换语言

	private ToggleButton tb_open_fangdajing;// 切换打开按钮
	/**
	 * The meaning is inverted against storage: a checked toggle is saved as "false" under its key,
	 * and a stored "true" leaves it unchecked.
	 */
	private ToggleButton tb_open_allBiaozhu;// 切换打开按钮
	private ToggleButton tb_open_photo;// 切换打开按钮

	private RadioButton rb_basic;// 全媒体显示类型选项按钮
	private RadioButton rb_suolue;// 全媒体显示类型选项按钮

	private RadioButton rb_hor_type;// 横屏表单显示类型选项按钮
	private RadioButton rb_ver_type;// 横屏表单显示类型选项按钮

	private RadioButton rb_quanPing;// 表单展示方式选项按钮
	private RadioButton rb_shangPing;// 表单展示方式选项按钮
	private RadioButton rb_xiaPing;// 表单展示方式选项按钮

	private RadioButton rb_caiqie;// 绘图选项按钮
	private RadioButton rb_ziyou;// 绘图选项按钮
	private RadioButton rb_tianbu;// 绘图选项按钮
	private ImageButton ib_mapBgColor;// 选中地图背景颜色
	private ImageButton ib_gouhuiShiti;// 选中勾绘实体颜色
	private Dialog dialog;
	private Context context;
	private NiceSpinner spin_areaUnit;// 面积单位
	private NiceSpinner spin_lengthUnit;// 长度单位
	private NiceSpinner spin_gps_cjWay;// 采集方式
	private NiceSpinner spin_gps_hdCount;// 绘制实体
	private NiceSpinner spin_sampleType;// 轨迹采样方式
	private NiceSpinner spin_sampleRate;// 轨迹采样方式值

	/**
	 * Taken from RtsApp in the constructor and replaceable through setIMapActivity. save calls
	 * updateMedia and updateMediaType on it after writing the photo settings.
	 */
	private IMainActivity iMainActivity;
	private SelectShiTiColorDialog selectShiTiColorDialog;
	private SelectLanguageDialog selectLanguageDialog;

	/**
	 * Interface mode. save stores 0 when rb_simple is checked and 1 when rb_nomal is checked, and
	 * mirrors the value into RtsApp.mapViewType.
	 */
	private RadioButton rb_simple;
	private RadioButton rb_nomal;
	
	public static boolean flag = false;
	boolean flagService;
	

	/**
	 * The context must be an Activity, because its window is cast to reach a WindowManager. RtsApp
	 * must already hold a map fragment, because its map view is read here.
	 */
	public SystemDialog(Context mcontext) {
		context = mcontext;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.bs_activity_system);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 弹出的窗口位置垂直居中
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = DpUtil.getScreenHeight(context); // 高度设置为屏幕高度
		p.width = DpUtil.getScreenWidth(mcontext); // 宽度设置为屏幕宽度
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The dialog can't be cancelled, so it closes only through the back button or onBack, and
		// both of those run save first.
		dialog.setCancelable(false);
		context = mcontext;
		
		// 初始化控件
		m_mapView = RtsApp.getIMapFragmenty().getIMapView();
		// Writes GPS_HD under Gps_Setting_where each time a SystemDialog is built, before the
		// dialog is ever shown.
		SharedPrefUtils.setSysSetting(context, "Gps_Setting_where", "GPS_HD");
		serviceUtils = new GpsServiceUtils(context);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		rl_set_draw_property = (RelativeLayout) dialog
				.findViewById(R.id.rl_set_draw_property);
		rl_set_select_property = (RelativeLayout) dialog
				.findViewById(R.id.rl_set_select_property);
		rl_factory_Reset = (RelativeLayout) dialog
				.findViewById(R.id.rl_factory_Reset);
		rl_fangdajing = (RelativeLayout) dialog.findViewById(R.id.rl_fangdajing);
		rl_set_select_language = (RelativeLayout) dialog.findViewById(R.id.rl_set_select_language);
		tb_open_fangdajing = (ToggleButton) dialog
				.findViewById(R.id.tb_open_fangdajing);
		tb_open_allBiaozhu = (ToggleButton) dialog
				.findViewById(R.id.tb_open_allBiaozhu);
		tb_open_photo = (ToggleButton) dialog.findViewById(R.id.tb_open_photo);
		
		rb_basic = (RadioButton) dialog.findViewById(R.id.rb_basic);
		rb_suolue = (RadioButton) dialog.findViewById(R.id.rb_suolue);

		rb_hor_type = (RadioButton) dialog.findViewById(R.id.rb_hor_type);
		rb_ver_type = (RadioButton) dialog.findViewById(R.id.rb_ver_type);

		rb_quanPing = (RadioButton) dialog.findViewById(R.id.rb_quanPing);
		rb_shangPing = (RadioButton) dialog.findViewById(R.id.rb_shangPing);
		rb_xiaPing = (RadioButton) dialog.findViewById(R.id.rb_xiaPing);

		rb_caiqie = (RadioButton) dialog.findViewById(R.id.rb_caiqie);
		rb_ziyou = (RadioButton) dialog.findViewById(R.id.rb_ziyou);
		rb_tianbu = (RadioButton) dialog.findViewById(R.id.rb_tianbu);
		ib_mapBgColor = (ImageButton) dialog.findViewById(R.id.ib_mapBgColor);
		ib_gouhuiShiti = (ImageButton) dialog.findViewById(R.id.ib_gouhuiShiti);

		spin_areaUnit = (NiceSpinner) dialog.findViewById(R.id.spin_areaUnit);
		spin_lengthUnit = (NiceSpinner) dialog
				.findViewById(R.id.spin_lengthUnit);
		spin_gps_cjWay = (NiceSpinner) dialog.findViewById(R.id.spin_gps_cjWay);
		spin_gps_hdCount = (NiceSpinner) dialog
				.findViewById(R.id.spin_gps_hdCount);
		spin_sampleType = (NiceSpinner) dialog
				.findViewById(R.id.spin_sampleType);
		spin_sampleRate = (NiceSpinner) dialog
				.findViewById(R.id.spin_sampleRate);

		rl_set_draw_property.setOnClickListener(this);
		rl_set_select_property.setOnClickListener(this);
		rl_factory_Reset.setOnClickListener(this);
		ib_mapBgColor.setOnClickListener(this);
		ib_gouhuiShiti.setOnClickListener(this);
		bt_dialog_back.setOnClickListener(this);
		rl_set_select_language.setOnClickListener(this);
		tv_dialog_title.setText(R.string.xitongshezhi);
		bt_dialog_save.setVisibility(View.INVISIBLE);
		iMainActivity = RtsApp.getIMainActivity();

		// Both sub-dialogs are created once here and reused on every click.
		selectShiTiColorDialog = new SelectShiTiColorDialog(context);
		selectLanguageDialog = new SelectLanguageDialog(mcontext);

		rb_simple = (RadioButton) dialog.findViewById(R.id.rb_simple);
		rb_nomal = (RadioButton) dialog.findViewById(R.id.rb_nomal);
	}

	/**
	 * Started by save when the stored sys_shebiey value is empty or equals the TYPE_IN string.
	 */
	GpsServiceUtils serviceUtils;

	/**
	 * Reloads the controls from storage each time it opens, so edits left unsaved from an earlier
	 * showing are replaced by the stored values.
	 */
	public void showDialog() {

		int mapShowType = SharedPrefUtils.getIntSysSetting(context,
				"\u754c\u9762\u6a21\u5f0f");
		// Any stored mode other than 0 or 1 leaves both mode buttons as they were.
		if (mapShowType == 0)
			rb_simple.setChecked(true);
		else if (mapShowType == 1)
			rb_nomal.setChecked(true);

		int mapbgColor = SharedPrefUtils.getIntSysSetting(context,
				"\u5730\u56fe\u7a97\u4f53\u989c\u8272");
		// A stored 0 is treated as never set. The default grey is then shown, stored and applied
		// to the map. Because 0 is also the int for fully transparent black, that exact color
		// can't be kept.
		if (mapbgColor == 0) {
			ib_mapBgColor.setBackgroundColor(mr_mapBgColor);
			SharedPrefUtils.setIntSysSetting(context,
					"\u5730\u56fe\u7a97\u4f53\u989c\u8272", mr_mapBgColor);
			m_mapView.getLoadDataDrawCtrl().setBackgroundColor(mr_mapBgColor);
		} else
			ib_mapBgColor.setBackgroundColor(mapbgColor);

		int gouhuiColor = SharedPrefUtils.getIntSysSetting(context,
				"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272");
		// The same zero-means-unset rule applies here. The default yellow is stored and set as
		// both the sketch line color and the sketch node color.
		if (gouhuiColor == 0) {
			ib_gouhuiShiti.setBackgroundColor(mr_gouhuiColor);
			SharedPrefUtils.setIntSysSetting(context,
					"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272",
					mr_gouhuiColor);
			m_mapView.getCreateGeoHandle().setSketchLineColor(mr_gouhuiColor);
			m_mapView.getCreateGeoHandle().setSketchNodeColor(mr_gouhuiColor);
		} else
			ib_gouhuiShiti.setBackgroundColor(gouhuiColor);

		// Each spinner gets its label list before setSelectedIndex is called on it, so the index
		// refers to the loaded entries.
		SpinnerWindow.show(context, spin_areaUnit, areaMesure);
		SpinnerWindow.show(context, spin_lengthUnit, lengthMesure);

		String forwordAreaType = SharedPrefUtils.getSysSetting(context,
				"sys_area");
		// Integer.parseInt throws NumberFormatException on text that is not a number. sys_area and
		// sys_length must therefore hold digit strings such as "0" before the dialog opens.
		int area = Integer.parseInt(forwordAreaType);
		// Only the area unit is applied to the map when the dialog opens. The length unit is
		// applied only when save confirms a change.
		RtsApp.getIMapFragmenty().getIMap().SetAreaUnit(area);
		String forwordLengthType = SharedPrefUtils.getSysSetting(context,
				"sys_length");
		int length = Integer.parseInt(forwordLengthType);
		spin_areaUnit.setSelectedIndex(area);
		spin_lengthUnit.setSelectedIndex(length);

		String phtoShow = SharedPrefUtils.getSysSetting(context,
				"\u7167\u7247\u663e\u793a");
		// Any stored text other than exactly "false" checks the photo toggle, including a missing
		// or empty value.
		if (phtoShow.equals("false"))
			tb_open_photo.setChecked(false);
		else
			tb_open_photo.setChecked(true);

		String fangdajing = SharedPrefUtils.getSysSetting(context,
				"\u653e\u5927\u955c");
		// Only exactly "true" checks this toggle.
		if (fangdajing.equals("true"))
			tb_open_fangdajing.setChecked(true);
		else
			tb_open_fangdajing.setChecked(false);

		String allBiaozhu = SharedPrefUtils.getSysSetting(context,
				"\u663e\u793a\u6240\u6709\u6807\u6ce8");
		if (allBiaozhu.equals("true"))
			tb_open_allBiaozhu.setChecked(false);
		else
			tb_open_allBiaozhu.setChecked(true);

		String phtoType = SharedPrefUtils.getSysSetting(context,
				"\u7167\u7247\u663e\u793a\u7c7b\u578b");
		// "false" selects rb_suolue and anything else selects rb_basic. This matches save, which
		// stores true when rb_basic is checked.
		if (phtoType.equals("false"))
			rb_suolue.setChecked(true);
		else
			rb_basic.setChecked(true);

		String tableType = SharedPrefUtils.getSysSetting(context,
				"\u8868\u5355\u663e\u793a");
		if (tableType.equals("true"))
			rb_hor_type.setChecked(true);
		else
			rb_ver_type.setChecked(true);

		String zhanshiType = SharedPrefUtils.getSysSetting(context,
				"\u8868\u5355\u5c55\u793a\u65b9\u5f0f");
		// The stored value is compared with the current language's strings. If none match, none of
		// the three buttons is checked.
		if (context.getString(R.string.quanping).equals(zhanshiType))
			rb_quanPing.setChecked(true);
		else if (context.getString(R.string.shangping).equals(zhanshiType))
			rb_shangPing.setChecked(true);
		else if (context.getString(R.string.xiaping).equals(zhanshiType))
			rb_xiaPing.setChecked(true);

		String huizhiType = SharedPrefUtils.getSysSetting(context,
				"\u7ed8\u5236\u6a21\u5f0f");
		if (context.getString(R.string.jianqie).equals(huizhiType))
			rb_caiqie.setChecked(true);
		else if (context.getString(R.string.ziyou).equals(huizhiType))
			rb_ziyou.setChecked(true);
		else if (context.getString(R.string.tianbu).equals(huizhiType))
			rb_tianbu.setChecked(true);

		SpinnerWindow.show(context, spin_gps_cjWay, cjWayStr);
		SpinnerWindow.show(context, spin_gps_hdCount, drawPoints);
		String drawTypeStr = SharedPrefUtils.getSysSetting(context,
				"sys_drawType");
		// The loop does not stop at the first match, so the last matching entry wins. With no
		// match, the spinner keeps its previous selection.
		for (int i = 0; i < cjWayStr.length; i++) {
			if (cjWayStr[i].equals(drawTypeStr))
				spin_gps_cjWay.setSelectedIndex(i);
		}

		String drawRateStr = SharedPrefUtils.getSysSetting(context,
				"sys_drawRate");
		for (int i = 0; i < drawPoints.length; i++) {
			if (drawPoints[i].equals(drawRateStr))
				spin_gps_hdCount.setSelectedIndex(i);
		}

		SpinnerWindow.show(context, spin_sampleType, sampleTypeStr);
		// position indexes sampleTypeStr, so the spinner's entries must stay in the array's order.
		// Picking a type swaps the rate list between time and distance labels.
		spin_sampleType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						if (sampleTypeStr[position].toString().equals(
								SharedPrefUtils.gps_sample_time))
							SpinnerWindow.show(context, spin_sampleRate, time);
						else
							SpinnerWindow.show(context, spin_sampleRate,
									distance);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		sampString = SharedPrefUtils.getSysSetting(context,
				"sys_guijiHdcaijWay");
		for (int i = 0; i < sampleTypeStr.length; i++)
			if (sampleTypeStr[i].equals(sampString))
				spin_sampleType.setSelectedIndex(i);

		String guijHdcountsStr = SharedPrefUtils.getSysSetting(context,
				"sys_guijHdcounts");
		// The rate list is chosen from the stored sampling type. A value matching neither constant
		// falls back to the time list.
		if (sampString.equals(SharedPrefUtils.gps_sample_time)) {
			SpinnerWindow.show(context, spin_sampleRate, time);
			for (int i = 0; i < time.length; i++) {
				if (time[i].equals(guijHdcountsStr)){
					// cyRate is a field and is not reset before this search, so when no label
					// matches, the index from an earlier opening (or 0) is used.
					cyRate = i;
				}
				
			}

		} else if (sampString.equals(SharedPrefUtils.gps_sample_distance)) {
			SpinnerWindow.show(context, spin_sampleRate, distance);
			for (int i = 0; i < distance.length; i++)
				if (distance[i].equals(guijHdcountsStr)){
					cyRate = i;}
		} else {
			SpinnerWindow.show(context, spin_sampleRate, time);
		}
		// Example: a stored type equal to gps_sample_time and a stored rate equal to time[5] set
		// cyRate to 5, and the sixth time label is selected.
		spin_sampleRate.setSelectedIndex(cyRate);

		// A new Handler is created on every showing and bound to the calling thread's Looper. This
		// lets the worker thread in save close the loading dialog and this dialog on that thread.
		handler = new Handler() {
		
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					PromUtil.dismissLodingDialog();
					dialog.dismiss();
					break;
				}
			}
		};

		dialog.show();
	}

	/**
	 * Rate index found by showDialog, kept between showings.
	 */
	int cyRate = 0;
	/**
	 * Defaults used when a stored color is 0 and by reset. initMapSetColor repeats these same
	 * values as literals.
	 */
	private int mr_mapBgColor = Color.parseColor("#C0C0C0");
	private int mr_gouhuiColor = Color.parseColor("#FFFF00");
	private int mr_xuanzhongColor = Color.GREEN;
	private int mr_geWangColor = Color.GREEN;
	private IMapView m_mapView;

	String sampString;

	/**
	 * Dispatches clicks on the wired views by id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_set_draw_property:
			break;
		case R.id.rl_set_select_property:
			selectShiTiColorDialog.dialogShow();
			break;
		// Reset asks for confirmation. On confirm, only the colors are stored at once (through
		// intiColor). The other controls are only set on screen and are written when save runs.
		case R.id.rl_factory_Reset:
			new AlertDialog.Builder(context)
					.setTitle(R.string.xitongtishi)
					.setMessage(context.getString(R.string.qdhfmrsz))
					.setCancelable(true)
					.setPositiveButton(R.string.queding,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									spin_areaUnit.setSelectedIndex(0);
									spin_lengthUnit.setSelectedIndex(0);
									tb_open_photo.setChecked(false);
									tb_open_fangdajing.setChecked(false);
									tb_open_allBiaozhu.setChecked(true);
									rb_basic.setChecked(true);
									rb_hor_type.setChecked(true);
									rb_quanPing.setChecked(true);
									rb_caiqie.setChecked(true);
									rb_suolue.setChecked(false);
									rb_ver_type.setChecked(false);
									spin_gps_cjWay.setSelectedIndex(0);
									spin_gps_hdCount.setSelectedIndex(0);
									spin_sampleType.setSelectedIndex(0);
									spin_sampleRate.setSelectedIndex(0);
									intiColor();
									// The parameter dialog hides the field of the same name, so
									// this closes the confirmation, not the settings dialog.
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.ib_mapBgColor:
			// The picker starts from the stored background color. Its callback updates the button,
			// the map and storage at once, so the color stays even if save is never reached.
			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
					context,
					SharedPrefUtils.getIntSysSetting(context,
							"\u5730\u56fe\u7a97\u4f53\u989c\u8272"),
					context.getString(R.string.qxztcys),
					new ColorPickerDialog.OnColorChangedListener() {
						public void colorChanged(int color) {
							ib_mapBgColor.setBackgroundColor(color);
							m_mapView.getLoadDataDrawCtrl().setBackgroundColor(
									color);
							SharedPrefUtils.setIntSysSetting(context,
									"\u5730\u56fe\u7a97\u4f53\u989c\u8272",
									color);
						}

					});
			colorPickerDialog.show();
			break;
		case R.id.ib_gouhuiShiti:
			// The callback stores the sketch color, applies it to line and node, and then calls
			// setHuaMianColor on the map fragment.
			ColorPickerDialog colorPickerDialogs = new ColorPickerDialog(
					context,
					SharedPrefUtils
							.getIntSysSetting(
									context,
									"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272"),
					context.getString(R.string.szghstys),
					new ColorPickerDialog.OnColorChangedListener() {
						public void colorChanged(int color) {
							ib_gouhuiShiti.setBackgroundColor(color);
							m_mapView.getCreateGeoHandle().setSketchLineColor(
									color);
							m_mapView.getCreateGeoHandle().setSketchNodeColor(
									color);
							SharedPrefUtils
									.setIntSysSetting(
											context,
											"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272",
											color);
							RtsApp.getIMapFragmenty().setHuaMianColor();
						}
					});
			colorPickerDialogs.show();
			break;
		// Back always saves. This is also the only way the settings dialog closes.
		case R.id.bt_dialog_back:
			save();
			break;
		case R.id.rl_set_select_language:
			selectLanguageDialog.dialogShow();
			break;
		}
	}

	/**
	 * 初始化颜色
	 */
	private void intiColor() {
		// Restores both visible colors and three selection settings (the edge color, grid
		// visibility and grid fill). Each is stored and then applied to the map or HelloNeon right
		// away.
		ib_mapBgColor.setBackgroundColor(mr_mapBgColor);
		SharedPrefUtils.setIntSysSetting(context,
				"\u5730\u56fe\u7a97\u4f53\u989c\u8272", mr_mapBgColor);
		m_mapView.getLoadDataDrawCtrl().setBackgroundColor(mr_mapBgColor);

		ib_gouhuiShiti.setBackgroundColor(mr_gouhuiColor);
		SharedPrefUtils.setIntSysSetting(context,
				"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272",
				mr_gouhuiColor);
		m_mapView.getCreateGeoHandle().setSketchLineColor(mr_gouhuiColor);
		m_mapView.getCreateGeoHandle().setSketchNodeColor(mr_gouhuiColor);

		// 保存选中实体颜色
		SharedPrefUtils.setIntSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272",
				mr_xuanzhongColor);
		HelloNeon.SetSelXBPathClr(mr_xuanzhongColor);
		// 保存选中实体方格网是否显示
		SharedPrefUtils.setSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u662f\u5426\u663e\u793a",
				String.valueOf(true));
		HelloNeon.SetSelXBGridVisible(true);
		// 保存选中实体方格网填充色
		SharedPrefUtils.setIntSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272",
				mr_geWangColor);
		HelloNeon.SetSelXBGridClr(mr_geWangColor);
	}

	/**
	 * Null until showDialog runs. save posts message 1 to it in every path.
	 */
	private Handler handler;

	/**
	 * Writes the controls back to storage in order, then either closes the dialog at once or, when
	 * the area or length unit changed, asks whether to update data first.
	 */
	private void save() {

		
		// If neither mode button is checked, mode 0 is stored.
		int mapViewType = 0;
		if(rb_simple.isChecked())
			mapViewType = 0;
		if(rb_nomal.isChecked())
			mapViewType = 1;
		
		SharedPrefUtils.setIntSysSetting(context,
				"\u754c\u9762\u6a21\u5f0f",mapViewType);
		RtsApp.mapViewType = mapViewType;

		// Reset before comparing, so a change found by an earlier save does not carry over.
		updateShiCe = false;
		final int AreaType = spin_areaUnit.getSelectedIndex();
		final int LengthType = spin_lengthUnit.getSelectedIndex();

		// 轨迹采集
		final String samType = spin_sampleType.getText().toString();
		final String samRate = spin_sampleRate.getText().toString();
		// 绘制采集
		String cjWay = spin_gps_cjWay.getText().toString();
		String hdCounts = spin_gps_hdCount.getText().toString();
		String forwordAreaType = SharedPrefUtils.getSysSetting(context,
				"sys_area");
		int forwordArea = Integer.parseInt(forwordAreaType);
		// Example: stored sys_area "0" with the spinner at index 2 marks a change. The new index
		// is only stored if the user confirms.
		if (AreaType != forwordArea)
			updateShiCe = true;

		String forwordLengthType = SharedPrefUtils.getSysSetting(context,
				"sys_length");
		int forwordLength = Integer.parseInt(forwordLengthType);
		if (LengthType != forwordLength) 
			updateShiCe = true;
			
		SharedPrefUtils.setSysSetting(context,
				"sys_drawRate", hdCounts);
		SharedPrefUtils.setSysSetting(context,
				"sys_drawType", cjWay);

		SharedPrefUtils.setSysSetting(context,
				"sys_guijiHdcaijWay", samType);// 保存轨迹采集方式
		SharedPrefUtils.setSysSetting(context,
				"sys_guijHdcounts", samRate);// 保存轨迹采集时长或距离
		// 照片显示设置
		boolean meidashow = tb_open_photo.isChecked();
		SharedPrefUtils.setSysSetting(context,
				"\u7167\u7247\u663e\u793a",
				String.valueOf(meidashow));
		iMainActivity.updateMedia();

		boolean fangdajing = tb_open_fangdajing.isChecked();
		SharedPrefUtils.setSysSetting(context,
				"\u653e\u5927\u955c",
				String.valueOf(fangdajing));

		// 所有标注显示
		boolean open_allBiaozhu;
		// Inverted as in showDialog: the toggle checked stores false, and the same value is passed
		// straight to SetVisibleAllNotes.
		if (tb_open_allBiaozhu.isChecked())
			open_allBiaozhu = false;
		else
			open_allBiaozhu = true;
		SharedPrefUtils.setSysSetting(context,
				"\u663e\u793a\u6240\u6709\u6807\u6ce8",
				String.valueOf(open_allBiaozhu));
		HelloNeon.SetVisibleAllNotes(open_allBiaozhu);

		boolean phototype = rb_basic.isChecked();
		SharedPrefUtils.setSysSetting(context,
				"\u7167\u7247\u663e\u793a\u7c7b\u578b",
				String.valueOf(phototype));

		iMainActivity.updateMediaType();

		// 表单形式显示
		boolean tabletype = rb_hor_type.isChecked();
		SharedPrefUtils.setSysSetting(context,
				"\u8868\u5355\u663e\u793a",
				String.valueOf(tabletype));

		// The checks run in order, so the last checked button wins. quanping is stored if none is
		// checked.
		String tableZhanshiType = context.getString(R.string.quanping);
		if (rb_quanPing.isChecked())
			tableZhanshiType = context.getString(R.string.quanping);
		if (rb_shangPing.isChecked())
			tableZhanshiType = context.getString(R.string.shangping);
		if (rb_xiaPing.isChecked())
			tableZhanshiType = context.getString(R.string.xiaping);

		SharedPrefUtils.setSysSetting(context,
				"\u8868\u5355\u5c55\u793a\u65b9\u5f0f", tableZhanshiType);

		// 绘图模式
		String huizhiType = context.getString(R.string.jianqie);
		if (rb_caiqie.isChecked())
			huizhiType = context.getString(R.string.jianqie);
		if (rb_ziyou.isChecked())
			huizhiType = context.getString(R.string.ziyou);
		if (rb_tianbu.isChecked())
			huizhiType = context.getString(R.string.tianbu);
		SharedPrefUtils.setSysSetting(context,
				"\u7ed8\u5236\u6a21\u5f0f", huizhiType);

		String shebieyStr = SharedPrefUtils.getSysSetting(context,
				"sys_shebiey");

		// An empty stored value counts the same as TYPE_IN.
		if (shebieyStr.equals("") || shebieyStr.equals(context.getString(com.solsadex.swlc.R.string.TYPE_IN))) {
			serviceUtils.startService();
		}

		// Cancelling keeps the old units in storage, so the new spinner choices are lost and the
		// next showing displays the stored units again.
		if (updateShiCe) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.xitongtishi)
					.setMessage(context.getString(R.string.dwybgsfgxsj))
					.setCancelable(true)
					.setPositiveButton(R.string.queding,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Dismisses the confirmation, since the parameter hides the
									// field.
									dialog.dismiss();
									PromUtil.showLodingDialog(
											context,
											false,
											context.getString(R.string.zagxsjqsh)
													+ "...");

									// Units are stored and applied to the map before the worker
									// thread starts, so the layer update reads the new units.
									SharedPrefUtils.setSysSetting(context,
											"sys_area",
											AreaType + "");
									SharedPrefUtils.setSysSetting(context,
											"sys_length",
											LengthType + "");
									RtsApp.getIMapFragmenty().getIMap()
											.SetAreaUnit(AreaType);
									RtsApp.getIMapFragmenty().getIMap()
											.SetLenUnit(LengthType);

									// Recomputes survey data for each vector layer off the UI
									// thread and refreshes the notes of layers that show labels.
									// It then posts message 1, which closes the loading dialog and
									// this dialog.
									new Thread() {
										@Override
										public void run() {
											if (updateShiCe) {
												IVectorLayer vecLayer[] = RtsApp
														.getIMapFragmenty()
														.getIMap()
														.getVectorLayers();
												for (IVectorLayer layer : vecLayer) {
													GeoConversion
															.UpdateLayerSurvey(
																	layer.GetLayerPath(),
																	-1L);
													if (layer.isShowLabel()) 
														layer.updateNote(null);	
												}
											}

											handler.sendEmptyMessage(1);
										}
									}.start();
								}
							}).setNegativeButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									handler.sendEmptyMessage(1);
								}
							}).create().show();
		} else
			handler.sendEmptyMessage(1);
		// Runs right after the confirmation appears or message 1 is posted, so it does not wait
		// for the layer update thread.
		m_mapView.RefreshGeoData();
	}

	private boolean updateShiCe = false;

	public void setFragmentValue(Object object) {
	}

	public Object getFragmentValue() {
		return null;
	}

	/**
	 * Same as tapping back, so it saves and closes.
	 */
	public void onBack() {
		onClick(bt_dialog_back);
	}

	/**
	 * Replaces the activity that save notifies about media changes.
	 */
	public void setIMapActivity(IMainActivity mainActivity) {
		iMainActivity = mainActivity;
	}

	

	/**
	 * Applies stored map colors, selection style and note visibility without opening the dialog,
	 * using RtsApp.getInstance as the context. Any color stored as 0 is replaced by its default,
	 * which is stored and applied.
	 */
	public static void initMapSetColor() {
		IMapView m_mapView = RtsApp.getIMapFragmenty().getIMapView();
		Context context = RtsApp.getInstance();
		// 获取地图背景跟勾绘实体颜色
		int mapbgColor = SharedPrefUtils.getIntSysSetting(context,
				"\u5730\u56fe\u7a97\u4f53\u989c\u8272");
		if (mapbgColor == 0) {
			SharedPrefUtils.setIntSysSetting(context,
					"\u5730\u56fe\u7a97\u4f53\u989c\u8272",
					Color.parseColor("#C0C0C0"));
			m_mapView.getLoadDataDrawCtrl().setBackgroundColor(
					Color.parseColor("#C0C0C0"));
		} else
			m_mapView.getLoadDataDrawCtrl().setBackgroundColor(mapbgColor);

		int gouhuiColor = SharedPrefUtils.getIntSysSetting(context,
				"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272");
		if (gouhuiColor == 0) {
			SharedPrefUtils.setIntSysSetting(context,
					"\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272",
					Color.parseColor("#FFFF00"));
			m_mapView.getCreateGeoHandle().setSketchLineColor(
					Color.parseColor("#FFFF00"));
			m_mapView.getCreateGeoHandle().setSketchNodeColor(
					Color.parseColor("#FFFF00"));
		} else {
			m_mapView.getCreateGeoHandle().setSketchLineColor(gouhuiColor);
			m_mapView.getCreateGeoHandle().setSketchNodeColor(gouhuiColor);
		}
		// 获取选中实体边框颜色
		int selectShitiColor = SharedPrefUtils.getIntSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272");
		if (selectShitiColor == 0) {
			// 保存选中实体颜色
			SharedPrefUtils.setIntSysSetting(context,
					"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272",
					Color.GREEN);
			HelloNeon.SetSelXBPathClr(Color.GREEN);
		} else
			HelloNeon.SetSelXBPathClr(selectShitiColor);
		// 获取选中实体方格网是否显示
		String selectShitiGeWang_show = SharedPrefUtils
				.getSysSetting(
						context,
						"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u662f\u5426\u663e\u793a");
		// Only exactly "false" hides the selection grid. Any other text shows it.
		if (selectShitiGeWang_show.equals("false"))
			HelloNeon.SetSelXBGridVisible(false);
		else
			HelloNeon.SetSelXBGridVisible(true);
		// 获取选中实体方格网填充色
		int selectShiti_gw_Color = SharedPrefUtils
				.getIntSysSetting(
						context,
						"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272");
		if (selectShiti_gw_Color == 0) {
			SharedPrefUtils
					.setIntSysSetting(
							context,
							"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272",
							Color.GREEN);
			HelloNeon.SetSelXBGridClr(Color.GREEN);
		} else
			HelloNeon.SetSelXBGridClr(selectShiti_gw_Color);

		// This local String is named HelloNeon and hides the class name, which is why the calls
		// below use the fully qualified class. Here "true" makes notes visible directly, without
		// the toggle's inversion.
		String HelloNeon = SharedPrefUtils.getSysSetting(context,
				"\u663e\u793a\u6240\u6709\u6807\u6ce8");
		if (HelloNeon.equals("true"))
			com.example.neonstatic.HelloNeon.SetVisibleAllNotes(true);
		else
			com.example.neonstatic.HelloNeon.SetVisibleAllNotes(false);
	}
}
