/*
 * Collects a list of target points and hands the ones the user has checked to an IstartZbhd
 * callback. The constructor builds a full-screen inner popup, and every button in it goes through
 * onClick. showZbhdPopupWindow must run before the manual-entry popup opens, because it fetches
 * the map coordinate system jniCoor and the anchor view that later steps depend on. Points come
 * either from the manual-entry popup or from a text or Excel file. For manual entry, getHzpoint
 * checks the degree, minute and second fields and moves the point by an azimuth and distance;
 * files are parsed by getCoordinate and getMapPoint. Every source appends ZbhdPoint items to the
 * shared hzPointList that the HzListAdapter displays.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.JNICoorSystems.EllipseType;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.HzListAdapter;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils.OnclickFilePathListener;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.FileUtils;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 坐标回点
 */
public class ZbhdPopupWindow extends PopupWindow implements
		OnClickListener {
	/**
	 * Activity used for inflating layouts, reading strings, and showing toasts and dialogs; it is
	 * also passed to the list adapter and the GPS lookup.
	 */
	private Activity context;

	private RelativeLayout rl_srzb, rl_drwj, rl_clearPoint;
	private TextView tv_fanhui, tv_huizhi, tv_select, tv_X, tv_Y;

	private TextView tv_jingdu, tv_jd_d_text, tv_jd_f_text, tv_jd_m_text;
	private TextView tv_wendu, tv_wd_d_text, tv_wd_f_text, tv_wd_m_text;
	private LinearLayout ll_select;

	
	/**
	 * Fields of the manual-entry popup. They are reassigned each time showSetHzPointPopupWindow
	 * inflates a new layout, so they always point at the latest one. In plane mode the _jd_d and
	 * _wd_d fields hold X and Y instead of degrees.
	 */
	private EditText et_jd_d, et_jd_f, et_jd_m, et_wd_d, et_wd_f, et_wd_m,
			et_fwj_d, et_jl;
	private ListView lv_point;

	/**
	 * The window that is actually shown; this class extends PopupWindow but displays this inner
	 * instance instead of itself.
	 */
	private PopupWindow zbhdPopupWindow;
	private PopupWindow setHzPointPopupWindow;// 手动输入坐标的窗口
	/**
	 * Map coordinate system, fetched in showZbhdPopupWindow. It decides whether the
	 * plane-coordinate option is offered, and setDefault uses it to convert WGS84 values to plane
	 * coordinates.
	 */
	private JNICoorSystems jniCoor;

	
	// 是否是平面坐标
	private boolean ispingmian = false;
	/**
	 * Last GPS fix in degrees. The value -1 means no fix has been taken yet, and the spinner
	 * listener refills the fields only once logD differs from it. The values survive across
	 * openings of the entry popup.
	 */
	private double latD = -1, logD = -1;
	// 记录的点绘制的数据
	private List<ZbhdPoint> hzPointList;
	// 导入的文件数据
	private List<Integer> loadList;
	
	// 开始坐标回点接口
	private IstartZbhd istartZbhd;

	/**
	 * Screen size in pixels read at construction, used to size the entry popup.
	 */
	private int default_width;
	private int default_height;
	
	/**
	 * df keeps 7 decimals for decimal degrees; pmdf keeps 3 for plane coordinates, seconds and
	 * decimal minutes.
	 */
	private DecimalFormat df = new DecimalFormat("0.0000000");
	private DecimalFormat pmdf = new DecimalFormat("0.000");

	private SelectFilePathUtils selectFilePathUtils;// 选择路径
	private boolean isallselect;
	private HzListAdapter hzListAdapter;
	/**
	 * True when the editing layer's shape type is 3. Select-all is then refused and the adapter is
	 * built with this flag set.
	 */
	private boolean singleModel = false;

	// 要保持位置的控件
	private ImageView showView;

	/**
	 * Localized strings cached once, so click handlers and watchers need no resource lookups.
	 */
	private String xzuobiao;
	private String yzuobiao;
	private String jingdu;
	private String weidu;
	private String qxzyhzdd;
	private String dqhztcwdtc;
	private String qdyqkjdlbm;
	private String jdlbwk;
	private String jwddfm;
	private String jwddf;
	private String jwdd;
	private String pingmianzuobiao;
	private String daohangzuobiao;

	/**
	 * Receives the checked points when the user confirms. It must be set through setIstartZbhd
	 * before the confirm button is pressed.
	 */
	public interface IstartZbhd {
		public void startZbhd(List<ZbhdPoint> points);
	}
	
	/**
	 * Shape type of the editing layer, or 2 when no layer is being edited; only the value 3
	 * changes behaviour.
	 */
	private int shapType;// 编辑图层的几何类型

	public void setIstartZbhd(IstartZbhd istartZbhd) {
		this.istartZbhd = istartZbhd;
	}

	@SuppressWarnings("deprecation")
	public ZbhdPopupWindow(Activity context) {
		// Screen size is read first because the entry popup is later sized from these values.
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		default_width = display.widthPixels;
		default_height = display.heightPixels;
		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = layoutInflater.inflate(R.layout.bs_pw_zbhd,
				null, true);
		
		// 全选
		ll_select = (LinearLayout) contentView.findViewById(R.id.ll_select);
		tv_select = (TextView) contentView.findViewById(R.id.tv_select);
		ll_select.setOnClickListener(this);
		// 返回
		tv_fanhui = (TextView) contentView.findViewById(R.id.tv_fanhui);
		tv_fanhui.setOnClickListener(this);
		// 回点
		tv_huizhi = (TextView) contentView.findViewById(R.id.tv_huizhi);
		tv_huizhi.setOnClickListener(this);
		// 输入坐标
		rl_srzb = (RelativeLayout) contentView.findViewById(R.id.rl_srzb);
		rl_srzb.setOnClickListener(this);
		// 导入文件
		rl_drwj = (RelativeLayout) contentView.findViewById(R.id.rl_drwj);
		rl_drwj.setOnClickListener(this);
		// 清空坐标
		rl_clearPoint = (RelativeLayout) contentView
				.findViewById(R.id.rl_clearPoint);
		rl_clearPoint.setOnClickListener(this);
		
		// X坐标
		tv_X = (TextView) contentView.findViewById(R.id.tv_X);
		// Y坐标
		tv_Y = (TextView) contentView.findViewById(R.id.tv_Y);

		// 加载数据
		lv_point = (ListView) contentView.findViewById(R.id.lv_point);
		
		// 记录的点绘制的数据
		hzPointList = new ArrayList<ZbhdPoint>();
		// 导入的文件数据
		loadList = new ArrayList<Integer>();

		// FILL_PARENT on both axes makes the list window cover the screen. The transparent
		// background plus outside-touch lets a focusable popup be dismissed by touching outside
		// it.
		zbhdPopupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		zbhdPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		zbhdPopupWindow.setFocusable(true);
		zbhdPopupWindow.setOutsideTouchable(true);
		zbhdPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		xzuobiao = context.getString(R.string.xzuibiao);
		yzuobiao = context.getString(R.string.yzuibiao);
		jingdu = context.getString(R.string.jingdu);
		weidu = context.getString(R.string.weidu);
		qxzyhzdd = context.getString(R.string.qxzyhzdd);
		dqhztcwdtc = context.getString(R.string.dqhztcwdtc);
		qdyqkjdlbm = context.getString(R.string.qdyqkjdlbm);
		jdlbwk = context.getString(R.string.jdlbwk);
		jwddfm = context.getString(R.string.jwddfm);
		jwddf = context.getString(R.string.jwddf);
		jwdd = context.getString(R.string.jwdd);
		pingmianzuobiao = context.getString(R.string.pingmianzuobiao);
		daohangzuobiao = context.getString(R.string.daohangzuobiao);
	}

	/**
	 * 显示坐标回点窗口
	 * 
	 * @param iv_mapView
	 */
	public void showZbhdPopupWindow(ImageView iv_mapView) {
		showView = iv_mapView;
		
		// A missing editing layer falls back to type 2, so singleModel stays false.
		if (RtsApp.getIMapFragmenty().getIMapView().getGeoEditor()
				.getEditingLayer() != null) {
			shapType = RtsApp.getIMapFragmenty().getIMapView().getGeoEditor()
			.getEditingLayer().getShapType();
		} else {
			shapType = 2;
		}

		if (zbhdPopupWindow != null) {
			zbhdPopupWindow.showAtLocation(iv_mapView, Gravity.CENTER, 0, 0);
		}
		
		// Fetched after showing and again on every call, so the header labels and the entry popup
		// follow the current map projection.
		jniCoor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		
		singleModel = false;
		if (shapType == 3) {// 面图层单点回点
			singleModel = true;
		}
		
		// X,Y坐标
		if (jniCoor.isProject()) {
			tv_X.setText(xzuobiao);
			tv_Y.setText(yzuobiao);
		} else {
			tv_X.setText(jingdu);
			tv_Y.setText(weidu);
		}
		// Select-all state resets and a new adapter is bound over the same list on every show;
		// each point keeps its own isselect flag.
		isallselect = false;
		hzListAdapter = new HzListAdapter(context, hzPointList,
				singleModel);
		lv_point.setAdapter(hzListAdapter);
	}
	
	/**
	 * Empties the point list without notifying the adapter; the next showZbhdPopupWindow binds a
	 * new adapter that reflects the empty list.
	 */
	public void clearDate(){
		if (hzPointList != null) {
			hzPointList.clear();
		}
	}
	
	/**
	 * 关闭窗口
	 */
	public void dismissZbhdPopupWindow() {
		if (zbhdPopupWindow != null) {
			zbhdPopupWindow.dismiss();
		}
	}

	/**
	 * 清空回点数据
	 */
	public void clearHzPoint(){
		// Same effect as clearDate: clears the list and leaves the adapter to be refreshed by a
		// later notify or show.
		if (hzPointList != null) {
			hzPointList.clear();
		}
	}
	
	@Override
	public void onClick(View v) {
		// All buttons of the list window share this dispatcher, keyed by view id.
		int id = v.getId();
		if (id == R.id.tv_fanhui) {// 返回
			dismissZbhdPopupWindow();
		} else if (id == R.id.tv_huizhi) {// 回点
			// Only checked points are passed on. The window closes only when at least one point is
			// checked; otherwise a toast asks the user to pick one.
			if (hzPointList!=null && hzPointList.size()>0) {
				List<ZbhdPoint> selectPointList=new ArrayList<ZbhdPoint>();
				for (ZbhdPoint zbhdPoint : hzPointList) {
					if (zbhdPoint.isIsselect()) {
						selectPointList.add(zbhdPoint);
					}
				}
				if (selectPointList.size()>0) {
					istartZbhd.startZbhd(selectPointList);
					dismissZbhdPopupWindow();
				}else{
					PromUtil.showToast(context, qxzyhzdd, 0);
				}
			} else {
				PromUtil.showToast(context, qxzyhzdd, 0);
			}
		} else if (id == R.id.ll_select) {// 全选
			// In single mode select-all is refused with a toast. Otherwise each press flips
			// isallselect, writes that value into every point's isselect flag, swaps the checkbox
			// image and redraws the list.
			if (singleModel) {
				Toast.makeText(context, dqhztcwdtc, 3).show();
			} else {
				isallselect = !isallselect;
				if (isallselect) {// 全选
					tv_select.setBackgroundResource(R.drawable.bg_select_true);
					if (hzPointList != null && hzPointList.size() > 0) {
						for (int i = 0; i < hzPointList.size(); i++) {
							hzPointList.get(i).setIsselect(true);
						}
						hzListAdapter.notifyDataSetChanged();
					}
				} else {// 全不选
					tv_select.setBackgroundResource(R.drawable.bg_select_false);
					if (hzPointList != null && hzPointList.size() > 0) {
						for (int i = 0; i < hzPointList.size(); i++) {
							hzPointList.get(i).setIsselect(false);
						}
						hzListAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (id == R.id.rl_srzb) {// 输入坐标
			// showView is set by showZbhdPopupWindow, so this anchor exists only after the list
			// window has been shown.
			showSetHzPointPopupWindow(showView);// 设置绘制点的坐标
		} else if (id == R.id.rl_drwj) {// 导入文件
			// 打开文件选择窗口
			drwjData();
		} else if (id == R.id.rl_clearPoint) {// 清空
			// A non-empty list needs confirmation before clearing; an empty list only shows a
			// toast.
			if (hzPointList != null && hzPointList.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				AlertDialog dialog = builder
						.setTitle(context.getString(R.string.tishi))
						.setMessage(qdyqkjdlbm)
						.setPositiveButton(context.getString(R.string.queding),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Clears the shared list and then redraws, so the adapter
										// never holds rows that are gone.
										hzPointList.clear();
										if (hzListAdapter != null) {
											hzListAdapter.notifyDataSetChanged();
										}
									}
								})
						.setNegativeButton(context.getString(R.string.quxiao),
								null).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				Toast.makeText(context, jdlbwk, Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**
	 * 点击手动输入坐标的弹出窗口
	 * 
	 * @param iv_mapView
	 */
	@SuppressWarnings("deprecation")
	public void showSetHzPointPopupWindow(ImageView iv_mapView) {
		// Inflates a new entry layout on every call, reassigns the shared EditText fields and
		// attaches watchers. Degree fields warn outside the longitude or latitude range, minute
		// and second fields warn outside 0 to 60, and azimuth warns outside 0 to 360.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = layoutInflater.inflate(
				R.layout.bs_pw_set_hz_point, null, true);
		TextView tv_pw_fanhui = (TextView) contentView
				.findViewById(R.id.tv_pw_fanhui);
		TextView tv_baocun = (TextView) contentView
				.findViewById(R.id.tv_baocun);
		final NiceSpinner sp_zbType = (NiceSpinner) contentView
				.findViewById(R.id.sp_zbType);
		LinearLayout iv_getZb = (LinearLayout) contentView
				.findViewById(R.id.iv_getZb);
		
		et_jd_m = (EditText) contentView.findViewById(R.id.et_jd_m);
		et_jd_m.addTextChangedListener(fenAndMiaotextWatcher);
		et_jd_f = (EditText) contentView.findViewById(R.id.et_jd_f);
		et_jd_f.addTextChangedListener(fenAndMiaotextWatcher);
		et_jd_d = (EditText) contentView.findViewById(R.id.et_jd_d);
		et_jd_d.addTextChangedListener(duForJdtextWatcher);
		et_wd_m = (EditText) contentView.findViewById(R.id.et_wd_m);
		et_wd_m.addTextChangedListener(fenAndMiaotextWatcher);
		et_wd_f = (EditText) contentView.findViewById(R.id.et_wd_f);
		et_wd_f.addTextChangedListener(fenAndMiaotextWatcher);
		et_wd_d = (EditText) contentView.findViewById(R.id.et_wd_d);
		et_wd_d.addTextChangedListener(duForWdtextWatcher);
		et_fwj_d = (EditText) contentView.findViewById(R.id.et_fwj_d);
		et_fwj_d.addTextChangedListener(fangweijiaotextWatcher);
		et_jl = (EditText) contentView.findViewById(R.id.et_jl);

		tv_jingdu = (TextView) contentView.findViewById(R.id.tv_jingdu);
		tv_jd_d_text = (TextView) contentView.findViewById(R.id.tv_jd_d_text);
		tv_jd_f_text = (TextView) contentView.findViewById(R.id.tv_jd_f_text);
		tv_jd_m_text = (TextView) contentView.findViewById(R.id.tv_jd_m_text);

		tv_wendu = (TextView) contentView.findViewById(R.id.tv_wendu);
		tv_wd_d_text = (TextView) contentView.findViewById(R.id.tv_wd_d_text);
		tv_wd_f_text = (TextView) contentView.findViewById(R.id.tv_wd_f_text);
		tv_wd_m_text = (TextView) contentView.findViewById(R.id.tv_wd_m_text);

		// Spinner options in order: plane, degrees-minutes-seconds, degrees-minutes, decimal
		// degrees. With all four present, a list position equals the mode code used by
		// setEnableForEditText and setDefault.
		List<String> custorms = new ArrayList<String>();

		custorms.add(pingmianzuobiao);
		custorms.add(jwddfm);
		custorms.add(jwddf);
		custorms.add(jwdd);
		
		// Without the plane option every index shifts down by one, which is why the listeners
		// below add 1 to the position in that case. For example, on a geographic map position 0 is
		// degrees-minutes-seconds, code 1.
		if (jniCoor.getEllipse() == EllipseType.WGS84Ellip||!jniCoor.isProject()) {
			custorms.remove(pingmianzuobiao);
		}
		SpinnerWindow.show(context, sp_zbType, custorms);
		sp_zbType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This ellipse and projection test must match the one that built the option list,
				// or positions map to the wrong mode.
				if (jniCoor.getEllipse() == EllipseType.WGS84Ellip
						|| !jniCoor.isProject()) {
					// WGS84椭球或非投影坐标系时，不显示平面坐标
					setEnableForEditText(position + 1);
					ispingmian = false;
					if (logD != -1) {
						setDefault(position + 1, logD, latD);
					}
				} else {
					// 非WGS84椭球的投影坐标系时，显示平面坐标
					setEnableForEditText(position);
					// Only the plane option (position 0 when it exists) sets ispingmian, which
					// switches getHzpoint and the degree watchers to plane handling.
					if (position == 0) {
						ispingmian = true;
					} else {
						ispingmian = false;
					}
					// The fields are refilled in the new format only if a GPS fix was taken
					// earlier. ispingmian is set before setDefault runs, so writing plane X into
					// the longitude field does not raise the degree-range warning.
					if (logD != -1) {
						setDefault(position, logD, latD);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts on the first option in the list.
		sp_zbType.setSelectedIndex(0);
		
		iv_getZb.setOnClickListener(new OnClickListener() {// 获取位置的坐标，
					@Override
					public void onClick(View v) {
						// Acts only when GpsInfo reports a location. The fix is stored in
						// latD/logD and written into the fields in the selected format, using the
						// same position mapping as the spinner listener.
						if (GpsInfo.getInstance(context).havaLaotion()) {
							latD = GpsInfo.getInstance(context).getLat();
							logD = GpsInfo.getInstance(context).getLog();
							int position = sp_zbType.getSelectedIndex();
							if (jniCoor.getEllipse() == EllipseType.WGS84Ellip
									|| !jniCoor.isProject()) {
								// WGS84椭球或非投影坐标系时，不显示平面坐标
								setEnableForEditText(position + 1);
								ispingmian = false;
								setDefault(position + 1, logD, latD);
							} else {
								// 非WGS84椭球的投影坐标系时，显示平面坐标
								setEnableForEditText(position);
								if (position == 0) {
									ispingmian = true;
								} else {
									ispingmian = false;
								}
								setDefault(position, logD, latD);
							}
						}
					}
				});

		tv_baocun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getHzpoint returns null after showing its own error toast, so invalid input
				// leaves the popup open for correction.
				HzPoint hzpoint = getHzpoint(ispingmian);
				if (hzpoint != null) {// 获取的点没有报错
					ZbhdPoint point = new ZbhdPoint();
					point.setPoint(hzpoint);
					// New points start unchecked; the user checks them in the list before
					// confirming.
					point.setIsselect(false);
					hzPointList.add(point);
					setHzPointPopupWindow.dismiss();

					if (hzPointList.size() > 0) {
						// hzListAdapter is normally created by showZbhdPopupWindow; the else
						// branch binds one when none exists yet.
						if (hzListAdapter != null) {
							hzListAdapter.notifyDataSetChanged();
						} else {
							hzListAdapter = new HzListAdapter(context,
									hzPointList, singleModel);
							lv_point.setAdapter(hzListAdapter);
						}
					}
				}

				hideSoftInputWindow();
			}
		});
		tv_pw_fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setHzPointPopupWindow.dismiss();
				hideSoftInputWindow();
			}
		});
		// Sized to 98% of screen width and 38.2% of height, truncated to ints; on a 1080x1920
		// screen that gives 1058 x 733 pixels.
		setHzPointPopupWindow = new PopupWindow(contentView,
				(int) (default_width * 0.98), (int) (default_height * 0.382));
		setHzPointPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		setHzPointPopupWindow.setFocusable(true);
		setHzPointPopupWindow.setOutsideTouchable(true);
		setHzPointPopupWindow.showAtLocation(iv_mapView,
				Gravity.CENTER, 0, 0);
		setHzPointPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 设置默认值
	 * 
	 * @param select
	 */
	private void setDefault(int select, double log, double lat) {
		// The fix is treated as WGS84 and converted into the map system every time, even though
		// only case 0 uses the result.
		GEOPOINT locatGeo = new GEOPOINT(log, lat);
		GEOPOINT locatPlane = GeoConversion.GeoWGS842Xy(locatGeo, jniCoor);
		
		switch (select) {
		// Case 0 puts plane X and Y, with three decimals, into the two degree fields.
		case 0:
			String X_str = pmdf.format(locatPlane.getX());
			String Y_str = pmdf.format(locatPlane.getY());
			et_jd_d.setText(X_str);
			et_wd_d.setText(Y_str);
			break;
		// Case 1 splits each value into whole degrees, whole minutes and seconds. For example,
		// 116.2575 gives 116; then 0.2575 × 60 = 15.45 gives 15 minutes; then 0.45 × 60 gives
		// 27.000 seconds.
		case 1:
			// 经度
			int jingdu_d = (int) log;
			double D_jd_f = (log - jingdu_d) * 60;
			int jingdu_f = (int) (D_jd_f);
			double D_jd_m = (D_jd_f - jingdu_f) * 60;
			String jingdu_m = pmdf.format(D_jd_m);

			// 纬度
			int weidu_d = (int) lat;
			double D_wd_f = (lat - weidu_d) * 60;
			int weidu_f = (int) (D_wd_f);
			double D_wd_m = (D_wd_f - weidu_f) * 60;
			String weidu_m = pmdf.format(D_wd_m);

			et_jd_d.setText(String.valueOf(jingdu_d));
			et_jd_f.setText(String.valueOf(jingdu_f));
			et_jd_m.setText(jingdu_m);
			et_wd_d.setText(String.valueOf(weidu_d));
			et_wd_f.setText(String.valueOf(weidu_f));
			et_wd_m.setText(weidu_m);
			break;
		// Case 2 writes whole degrees plus decimal minutes; 116.2575 becomes 116 and 15.450.
		case 2:
			// 经度
			int jingdu_d1 = (int) log;
			String jingdu_f1 = pmdf.format((log - jingdu_d1) * 60);

			// 纬度
			int weidu_d1 = (int) lat;
			String weidu_f1 = pmdf.format((lat - weidu_d1) * 60);

			et_jd_d.setText(String.valueOf(jingdu_d1));
			et_jd_f.setText(jingdu_f1);
			et_wd_d.setText(String.valueOf(weidu_d1));
			et_wd_f.setText(weidu_f1);
			break;
		// Case 3 writes decimal degrees with seven decimals into the degree fields only.
		case 3:
			String jingdu_d2 = df.format(log);
			String weidu_d2 = df.format(lat);

			et_jd_d.setText(jingdu_d2);
			et_wd_d.setText(weidu_d2);
			break;
		}
	}

	/**
	 * 设置编辑框是否可以被编辑
	 * 
	 * @param i
	 */
	private void setEnableForEditText(int i) {
		// Codes match setDefault. Fields hidden by a mode are also cleared, because getHzpoint
		// reads them regardless of mode and treats an empty one as 0.
		switch (i) {
		// Plane mode reuses the degree fields for X and Y and hides every unit label.
		case 0:
			et_jd_m.setText("");
			et_jd_m.setVisibility(View.INVISIBLE);
			et_jd_f.setText("");
			et_jd_f.setVisibility(View.INVISIBLE);
			et_jd_d.setVisibility(View.VISIBLE);
			et_wd_m.setText("");
			et_wd_m.setVisibility(View.INVISIBLE);
			et_wd_f.setText("");
			et_wd_f.setVisibility(View.INVISIBLE);
			et_wd_d.setVisibility(View.VISIBLE);
			tv_jingdu.setText("X");
			tv_jd_d_text.setVisibility(View.INVISIBLE);
			tv_jd_f_text.setVisibility(View.INVISIBLE);
			tv_jd_m_text.setVisibility(View.INVISIBLE);
			tv_wendu.setText("Y");
			tv_wd_d_text.setVisibility(View.INVISIBLE);
			tv_wd_f_text.setVisibility(View.INVISIBLE);
			tv_wd_m_text.setVisibility(View.INVISIBLE);
			break;
		// Degrees, minutes and seconds are all visible.
		case 1:
			tv_jingdu.setText(jingdu);
			tv_jd_d_text.setVisibility(View.VISIBLE);
			tv_jd_f_text.setVisibility(View.VISIBLE);
			tv_jd_m_text.setVisibility(View.VISIBLE);
			tv_wendu.setText(weidu);
			tv_wd_d_text.setVisibility(View.VISIBLE);
			tv_wd_f_text.setVisibility(View.VISIBLE);
			tv_wd_m_text.setVisibility(View.VISIBLE);
			et_jd_m.setVisibility(View.VISIBLE);
			et_jd_f.setVisibility(View.VISIBLE);
			et_jd_d.setVisibility(View.VISIBLE);
			et_wd_m.setVisibility(View.VISIBLE);
			et_wd_f.setVisibility(View.VISIBLE);
			et_wd_d.setVisibility(View.VISIBLE);
			break;
		// Degrees and decimal minutes are visible; the seconds fields are cleared and hidden.
		case 2:
			tv_jingdu.setText(jingdu);
			tv_jd_d_text.setVisibility(View.VISIBLE);
			tv_jd_f_text.setVisibility(View.VISIBLE);
			tv_jd_m_text.setVisibility(View.INVISIBLE);
			tv_wendu.setText(weidu);
			tv_wd_d_text.setVisibility(View.VISIBLE);
			tv_wd_f_text.setVisibility(View.VISIBLE);
			tv_wd_m_text.setVisibility(View.INVISIBLE);
			et_jd_m.setText("");
			et_jd_m.setVisibility(View.INVISIBLE);
			et_jd_f.setVisibility(View.VISIBLE);
			et_jd_d.setVisibility(View.VISIBLE);
			et_wd_m.setText("");
			et_wd_m.setVisibility(View.INVISIBLE);
			et_wd_f.setVisibility(View.VISIBLE);
			et_wd_d.setVisibility(View.VISIBLE);
			break;
		// Only the degree fields remain, holding decimal degrees.
		case 3:
			tv_jingdu.setText(jingdu);
			tv_jd_d_text.setVisibility(View.VISIBLE);
			tv_jd_f_text.setVisibility(View.INVISIBLE);
			tv_jd_m_text.setVisibility(View.INVISIBLE);
			tv_wendu.setText(weidu);
			tv_wd_d_text.setVisibility(View.VISIBLE);
			tv_wd_f_text.setVisibility(View.INVISIBLE);
			tv_wd_m_text.setVisibility(View.INVISIBLE);
			et_jd_m.setText("");
			et_jd_m.setVisibility(View.INVISIBLE);
			et_jd_f.setText("");
			et_jd_f.setVisibility(View.INVISIBLE);
			et_jd_d.setVisibility(View.VISIBLE);
			et_wd_m.setText("");
			et_wd_m.setVisibility(View.INVISIBLE);
			et_wd_f.setText("");
			et_wd_f.setVisibility(View.INVISIBLE);
			et_wd_d.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 获取要保存的点的详细信息
	 * 
	 * @param ispingmian
	 * @return
	 */
	private HzPoint getHzpoint(Boolean ispingmian) {
		// Checks longitude degrees, minutes and seconds, then latitude degrees, minutes and
		// seconds, each step nested inside the last. The first failure shows its own toast and the
		// method returns null. Empty or unparseable fields count as 0.
		HzPoint hzPoint = new HzPoint();

		// 获取经度
		String[] jdStr = new String[3];
		String jd_d_str = et_jd_d.getText().toString();
		if (jd_d_str != null && !jd_d_str.equals("")) {
			jdStr[0] = jd_d_str;
		} else {
			jdStr[0] = "0";
		}
		// 判断经度这个点为0.000度的时候，为度
		double jd_d;
		try {
			jd_d = Double.parseDouble((jdStr[0].toString()));
		} catch (NumberFormatException e) {
			jd_d = 0;
			e.printStackTrace();
		}
		// Plane mode skips the range check because the field holds an X coordinate. Otherwise
		// degrees must lie strictly between 72 and 136, so exactly 72 fails; a decimal-degree
		// value such as 116.2575 passes.
		if (ispingmian || (jd_d > 72 && jd_d < 136)) {
			String jd_f_str = et_jd_f.getText().toString();
			if (jd_f_str != null && !jd_f_str.equals("")) {
				jdStr[1] = jd_f_str;
			} else {
				jdStr[1] = "0";
			}
			// 判断经度这个点为0.000分的时候，为分
			double jd_f;
			try {
				jd_f = Double.parseDouble((jdStr[1].toString()));
			} catch (NumberFormatException e) {
				jd_f = 0;
				e.printStackTrace();
			}
			// Minutes accept 0 to 60 inclusive; the seconds check below uses the same range.
			if (jd_f >= 0 && jd_f <= 60) {
				String jd_m_str = et_jd_m.getText().toString();
				if (jd_m_str != null && !jd_m_str.equals("")) {
					jdStr[2] = jd_m_str;
				} else {
					jdStr[2] = "0";
				}
				// 判断经度这个点为0秒的时候，为秒
				double jd_m;
				try {
					jd_m = Double.parseDouble((jdStr[2].toString()));
				} catch (NumberFormatException e) {
					jd_m = 0;
					e.printStackTrace();
				}
				if (jd_m >= 0 && jd_m <= 60) {
					// 获取纬度
					String[] wdStr = new String[3];
					String wd_d_str = et_wd_d.getText().toString();
					if (wd_d_str != null && !wd_d_str.equals("")) {
						wdStr[0] = wd_d_str;
					} else {
						wdStr[0] = "0";
					}
					// 判断纬度这个点为0.000度的时候，为度
					double wd_d;
					try {
						wd_d = Double.parseDouble((wdStr[0].toString()));
					} catch (NumberFormatException e) {
						wd_d = 0;
						e.printStackTrace();
					}

					// Latitude degrees must lie strictly between 3 and 54, except in plane mode.
					if (ispingmian || (wd_d > 3 && wd_d < 54)) {
						String wd_f_str = et_wd_f.getText().toString();
						if (wd_f_str != null && !wd_f_str.equals("")) {
							wdStr[1] = wd_f_str;
						} else {
							wdStr[1] = "0";
						}
						// 判断纬度这个点为0.000分的时候，为分
						double wd_f;
						try {
							wd_f = Double.parseDouble((wdStr[1].toString()));
						} catch (NumberFormatException e) {
							wd_f = 0;
							e.printStackTrace();
						}
						if (wd_f >= 0 && wd_f <= 60) {
							String wd_m_str = et_wd_m.getText().toString();
							if (wd_m_str != null && !wd_m_str.equals("")) {
								wdStr[2] = wd_m_str;
							} else {
								wdStr[2] = "0";
							}
							// 判断纬度这个点为0.0000秒的时候，为秒
							double wd_m;
							try {
								wd_m = Double.parseDouble((wdStr[2].toString()));
							} catch (NumberFormatException e) {
								wd_m = 0;
								e.printStackTrace();
							}
							if (wd_m >= 0 && wd_m <= 60) {
								// 获取方位角
								String s = et_fwj_d.getText().toString();
								double fwjInt;
								try {
									fwjInt = Double.parseDouble(s);
								} catch (NumberFormatException e) {
									fwjInt = 0;
									e.printStackTrace();
								}
								// 获取距离,输入为米没经过换算
								String s1 = et_jl.getText().toString();
								double jlInt;
								try {
									jlInt = Double.parseDouble(s1);
								} catch (NumberFormatException e) {
									jlInt = 0;
									e.printStackTrace();
								}

								// Plane mode uses only the two degree fields, as X and Y, and adds
								// the metre offset to them directly.
								if (ispingmian) {
									double jd;
									try {
										jd = Double.parseDouble(jdStr[0]);
									} catch (NumberFormatException e) {
										jd = 0;
										e.printStackTrace();
									}
									double wd;
									try {
										wd = Double.parseDouble(wdStr[0]);
									} catch (NumberFormatException e) {
										wd = 0;
										e.printStackTrace();
									}

									// Maps the azimuth to a math angle as 450 minus the azimuth,
									// folded into 0 to 360. Azimuth 0 gives 450, folded to 90, so
									// the offset is all +Y. Azimuth 30 gives 420, folded to 60, so
									// X = d × 0.5 and Y = d × 0.866. Azimuth 90 gives exactly 360,
									// which is kept, so the offset is all +X.
									float degree = (float) (360 - fwjInt + 90);
									if (degree < 0) {
										degree = degree + 360;
									}
									if (degree > 360) {
										degree = degree - 360;
									}

									double X_fx = jlInt
											* Math.cos(Math.toRadians(degree));
									double Y_fx = jlInt
											* Math.sin(Math.toRadians(degree));

									double point_jd = jd + X_fx;
									double point_wd = wd + Y_fx;
									hzPoint.setDlGeopoint(new GEOPOINT(point_jd, point_wd), true);
								} else {
									float degree = (float) (360 - fwjInt + 90);
									if (degree < 0) {
										degree = degree + 360;
									}
									if (degree > 360) {
										degree = degree - 360;
									}

									// Geographic mode combines the degree, minute and second
									// strings into one value before the offset is added.
									double jd = LatLogUtil.shuzuToJdWd(jdStr);
									double wd = LatLogUtil.shuzuToJdWd(wdStr);

									double X_fx = jlInt
											* Math.cos(Math.toRadians(degree));
									double Y_fx = jlInt
											* Math.sin(Math.toRadians(degree));

									// The east offset in metres is converted to degrees of
									// longitude using the latitude; the north offset is converted
									// to degrees of latitude.
									double point_jd = jd
											+ GeoConversion.dis2GeoLog(X_fx, wd);// 经度
									double point_wd = wd
											+ GeoConversion.dis2GeoLat(Y_fx);// 纬度
									hzPoint.setDlGeopoint(new GEOPOINT(point_jd, point_wd), false);
								}
							} else {
								// Each else branch from here outward reports the specific field
								// that failed and discards the point.
								PromUtil.showToast(context,
										context.getString(R.string.wdmdfwznsr));
								hzPoint = null;
							}
						} else {
							PromUtil.showToast(context,
									context.getString(R.string.wdfdfwznsr));
							hzPoint = null;
						}
					} else {
						PromUtil.showToast(context,
								context.getString(R.string.zgdwdfwsds));
						hzPoint = null;
					}
				} else {
					PromUtil.showToast(context,
							context.getString(R.string.jdmdfwznsr));
					hzPoint = null;
				}
			} else {
				PromUtil.showToast(context,
						context.getString(R.string.jdfdfwznsr));
				hzPoint = null;
			}
		} else {
			PromUtil.showToast(context,
					context.getString(R.string.zgdjdfwsds));
			hzPoint = null;
		}
		return hzPoint;

	}

	/**
	 * 经度的编辑监听
	 */
	private TextWatcher duForJdtextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Only warns; the input is never blocked. In plane mode the field holds X, so the
			// check is skipped. An empty field parses to 0 and therefore also triggers the
			// warning.
			if (!ispingmian) {
				double du;
				try {
					du = Double.parseDouble((arg0.toString()));
				} catch (NumberFormatException e) {
					du = 0;
					e.printStackTrace();
				}
				if (du > 72 && du < 136) {

				} else {
					PromUtil.showToast(context,
							context.getString(R.string.zgdjdfwsds));
				}
			}

		}
	};

	/**
	 * 纬度的编辑监听
	 */
	private TextWatcher duForWdtextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Same warning rule for latitude degrees, with the range 3 to 54 exclusive.
			if (!ispingmian) {
				double du;
				try {
					du = Double.parseDouble((arg0.toString()));
				} catch (NumberFormatException e) {
					du = 0;
					e.printStackTrace();
				}
				if (du > 3 && du < 54) {

				} else {
					PromUtil.showToast(context,
							context.getString(R.string.zgdwdfwsds));
				}
			}

		}
	};

	/**
	 * 方位角的文本监听事件
	 */
	private TextWatcher fangweijiaotextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Empty or unparseable text counts as 0, which is in range, so clearing the field
			// raises no warning.
			double du;
			try {
				du = Double.parseDouble((arg0.toString()));
			} catch (NumberFormatException e) {
				du = 0;
				e.printStackTrace();
			}
			if (du >= 0 && du <= 360) {

			} else {
				PromUtil.showToast(context,
						context.getString(R.string.znsr0d360));
			}

		}
	};

	/**
	 * 经纬度分、秒的文本监听事件
	 */
	private TextWatcher fenAndMiaotextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Shared by all four minute and second fields. Clearing a field, as
			// setEnableForEditText does, parses to 0 and stays silent.
			double du;
			try {
				du = Double.parseDouble((arg0.toString()));
			} catch (NumberFormatException e) {
				du = 0;
				e.printStackTrace();
			}
			if (du >= 0 && du <= 60) {

			} else {
				PromUtil.showToast(context,
						context.getString(R.string.znsr0d60));
			}

		}
	};

	private void hideSoftInputWindow() {
	}

	/**
	 * 读取文件中的坐标并加入回点列表
	 * 
	 * @param path
	 */
	public void getCoordinate(String path) {
		// The extension is taken from the last dot and compared case-sensitively. Any other
		// extension leaves the list empty, so nothing is added.
		String index = path.substring(path.lastIndexOf("."), path.length());
		List<String> points = new ArrayList<String>();
		if (index.equals(".txt")) {
			points = FileUtils.readFileToList(path, "utf-8");
			// A null result from the reader shows a format toast and adds nothing.
			if (points == null) {
				PromUtil.showToast(context,
						context.getString(R.string.qsrzqdgs));
				return;
			}
		} else if (index.equals(".xls")) {
			points = FileUtils.getReadExceltoList(path);
			if (points == null) {
				PromUtil.showToast(context,
						context.getString(R.string.qaidxygscjwj));
				return;
			}
		}
		for (int i = 0; i < points.size(); i++) {
			String tempStr = points.get(i);
			// Each row is comma-separated: a type field whose last two characters give the format,
			// then X, then Y.
			String[] splits = tempStr.split(",");
			HzPoint hzPoint = new HzPoint();
			// 类型后两位为01时是平面坐标
			boolean isProject = false;
			String typeStr = splits[0];
			String type = typeStr.substring(typeStr.length() - 2,
					typeStr.length());
			if ("01".equals(type)) {
				isProject = true;
			}
			
			// 地图为经纬度坐标系时不能导入平面坐标
			JNICoorSystems mapCoor = HelloNeon.GetMapCoor();
			// A plane row on a geographic map stops the import; rows added before it stay in the
			// list.
			if (!mapCoor.isProject() && isProject) {
				Toast.makeText(
						RtsApp.getContextObject(),
						RtsApp.getContextObject().getString(
								R.string.jwdzbbndrpmzb), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			GEOPOINT geopoint;
			// Rows that fail to parse or yield an empty coordinate are skipped silently.
			try {
				geopoint = getMapPoint(splits);
			} catch (NumberFormatException e) {
				geopoint = null;
			}
			if (geopoint != null) {
				hzPoint.setDlGeopoint(geopoint, isProject);
				hzPointList.add(new ZbhdPoint(hzPoint, false));
			}
		}
		// Refreshes the displayed list, or binds a new adapter if none exists yet.
		if (hzPointList.size() > 0 && hzPointList != null) {
			if (hzListAdapter != null) {
				hzListAdapter.notifyDataSetChanged();
			} else {
				hzListAdapter = new HzListAdapter(context,
						hzPointList, singleModel);
				lv_point.setAdapter(hzListAdapter);
			}
		}
	}

	/**
	 * Turns one split row into a point. Codes 01 and 04 carry plain numbers; 02 and 03 are split
	 * into parts by LatLogUtil and recombined into one value. Fewer than three fields, an unknown
	 * code or an empty first or second part gives null.
	 */
	private GEOPOINT getMapPoint(String[] splits) {

		GEOPOINT geopoint = new GEOPOINT();
		String type1, type2;// X,Y
		if (splits.length < 3) {
			return null;
		}
		String XStr = "", YStr = "";
		String typeStr = splits[0];
		String type = typeStr.substring(typeStr.length() - 2, typeStr.length());
		if ("01".equals(type)) {// 平面坐标
			XStr = splits[1];
			YStr = splits[2];
		} else if ("02".equals(type)) {
			type1 = splits[1];
			String[] xArr = LatLogUtil.showTypeToshuzu(type1);
			if (!xArr[0].equals("") && !xArr[1].equals("")) {
				XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
			}

			type2 = splits[2];
			String[] yArr = LatLogUtil.showTypeToshuzu(type2);
			if (!yArr[0].equals("") && !yArr[1].equals("")) {
				YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
			}

		} else if ("03".equals(type)) {
			type1 = splits[1];
			String[] xArr = LatLogUtil.showTypeToshuzu(type1);
			if (!xArr[0].equals("") && !xArr[1].equals("")) {
				XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
			}

			type2 = splits[2];
			String[] yArr = LatLogUtil.showTypeToshuzu(type2);
			if (!yArr[0].equals("") && !yArr[1].equals("")) {
				YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
			}
		} else if ("04".equals(type)) {
			XStr = splits[1];
			YStr = splits[2];
		}

		// 因为数组可能为空
		if (XStr.equals("") || YStr.equals("")) {
			geopoint = null;
		} else {
			// parseDouble can still throw NumberFormatException here; getCoordinate catches it and
			// skips the row.
			geopoint.setX(Double.parseDouble(XStr));
			geopoint.setY(Double.parseDouble(YStr));

		}

		return geopoint;
	}

	/**
	 * 导入操作文件
	 */
	private void drwjData() {
		ArrayList<String> list = new ArrayList<String>();
		// Both lower-case and upper-case extensions are offered in the file chooser.
		String[] split = ".txt,.xls,.TXT,.XLS".split(",");
		for (int i = 0; i < split.length; i++) {
			list.add(split[i]);
		}
		// The chooser helper is created once and reused for later imports.
		if (selectFilePathUtils == null) {
			selectFilePathUtils = new SelectFilePathUtils(context);
		}

		// Browsing starts in the export folder's subfolder named by the daohangzuobiao string.
		String m_currentpath = PathFile.getExportPath() + daohangzuobiao;
		selectFilePathUtils.showDialog(
				context.getString(R.string.zuobiaohuidian), list, m_currentpath,
				1, 0);
		selectFilePathUtils
				.setOnClickFilePathListener(new OnclickFilePathListener() {
					@Override
					public void onClickFilePath(List<HashMap<String, String>> data) {
						// Each chosen file's path goes to the map fragment's Addpoints, not to
						// getCoordinate, with a loading dialog shown around the loop.
						PromUtil.showLodingDialog(context, context.getString(R.string.zzjzsjqsh));
						for (HashMap<String, String> map : data) {
							RtsApp.getIMapFragmenty().Addpoints(map.get("path"));
						}
						PromUtil.dismissLodingDialog();
					}

					@Override
					public void onClickProject(String data) {
					}
				});
	}

}
