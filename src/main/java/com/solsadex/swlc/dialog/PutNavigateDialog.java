/*
 * Dialog for entering one coordinate, either as plane x/y or as longitude and latitude in
 * degree-minute-second, degree-minute or decimal-degree form, chosen with a spinner. The
 * constructor builds the dialog, then the listeners, then the views. The plane form is offered
 * only when the map coordinate system from HelloNeon.GetMapCoor() is projected. Outside query
 * mode, the fields are prefilled from the current GPS fix on show and on every format change, and
 * Save also adds a navigation point. Geographic input is converted to the map's plane system when
 * that system is projected, and the result goes to OnQueding.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PutNavigateDialog {

	private Context myContext;

	/**
	 * Set by the spinner listener; it chooses which branch Save runs, plane fields or geographic
	 * fields.
	 */
	private boolean planeGeo = true;
	private boolean isProject = true;

	private Dialog myDialog;

	private EditText et_LogDegree, et_LogMinu, et_LogSec, et_LatDegree,
			et_LatMinu, et_LatSec, et_location_plan_heng, et_location_plan_zong;

	private String pingmianzuobiao;
	private String dufenmiao;
	private String dufen;
	private String du;
	private LinearLayout ll_geocoor, ll_plancoor;
	private LinearLayout ll_LogMinuAndSec, ll_LogSec, ll_LatMinuAndSec,
			ll_LatSec;
	private TextView tv_dialog_title;
	private Button bt_dialog_back, bt_dialog_save;

	private NiceSpinner sp_style_location;
	private String[] layertypeStrings = null;

	private SharedPreferences preferences;
	/**
	 * In query mode, Save adds no navigation point, so the index passed on is -1, and the fields
	 * are never prefilled from GPS.
	 */
	private boolean isqueryPosition = false;

	public PutNavigateDialog(Context context) {
		this.isqueryPosition = false;
		this.myContext = context;
		preferences = myContext.getSharedPreferences("LocationStyle",
				Context.MODE_PRIVATE);
		// The order matters: initView looks up views inside myDialog and attaches mClickListener
		// and mItemListener, so initSelf and initListener must run first.
		initSelf();
		initListener();
		initView(myDialog);
	}

	public PutNavigateDialog(Context context, boolean isQueryPosition) {
		this.isqueryPosition = isQueryPosition;
		this.myContext = context;
		preferences = myContext.getSharedPreferences("LocationStyle",
				Context.MODE_PRIVATE);
		initSelf();
		initListener();
		initView(myDialog);
	}

	public void setOnQuedingListeren(OnQueding iQueding) {
		this.iQueding = iQueding;
	}

	private OnQueding iQueding;

	public interface OnQueding {
		/**
		 * In the shown calls isQueding is always true. index is the added navigation point's
		 * index, or -1 in query mode.
		 */
		void queding(boolean isQueding, int index, GEOPOINT geopoint);
	}

	/**
	 * 初始化控件
	 */
	private void initSelf() {
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.bs_dialog_nav_putlocation);
	}

	private void initListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.bt_dialog_back) {
					myDialog.dismiss();
				} else if (id == R.id.bt_dialog_save) {
					try {
						// Both plane fields must parse. Empty text throws NumberFormatException,
						// which shows the toast and keeps the dialog open.
						if (planeGeo) {
							double heng = Double.parseDouble(et_location_plan_heng
									.getText().toString());
							double zong = Double.parseDouble(et_location_plan_zong
									.getText().toString());
							GEOPOINT tempPlane = new GEOPOINT(heng, zong);
							int index = -1;
							if (!isqueryPosition) {
								// The plane point goes in addNavigationPoint's second argument,
								// while a geographic point goes in the first.
								index = NavigationUtil
										.getInstance()
										.addNavigationPoint(null, tempPlane,
												null, false);
							}
							// The listener must have been set through setOnQuedingListeren before
							// Save is pressed.
							iQueding.queding(true, index, tempPlane);
						} else {
							double logDegree = 0;
							double logMinu = 0;
							double logSec = 0;
							double latDegree = 0;
							double latMinu = 0;
							double latSec = 0;

							// An empty field counts as 0, and so does a field the chosen format
							// hides, whatever it holds; text that is not a number throws, and the
							// dialog stays open with a toast.
							if (!et_LogDegree.getText().toString().equals("")) {
								logDegree = Double
										.parseDouble(et_LogDegree.getText()
												.toString());
							}
							if (ll_LogMinuAndSec.getVisibility() == View.VISIBLE
									&& !et_LogMinu.getText().toString().equals("")) {
								logMinu = Double.parseDouble(et_LogMinu
										.getText().toString());
							}
							if (ll_LogSec.getVisibility() == View.VISIBLE
									&& !et_LogSec.getText().toString().equals("")) {
								logSec = Double.parseDouble(et_LogSec.getText()
										.toString());
							}
							if (!et_LatDegree.getText().toString().equals("")) {
								latDegree = Double
										.parseDouble(et_LatDegree.getText()
												.toString());
							}
							if (ll_LatMinuAndSec.getVisibility() == View.VISIBLE
									&& !et_LatMinu.getText().toString().equals("")) {
								latMinu = Double.parseDouble(et_LatMinu
										.getText().toString());
							}
							if (ll_LatSec.getVisibility() == View.VISIBLE
									&& !et_LatSec.getText().toString().equals("")) {
								latSec = Double.parseDouble(et_LatSec.getText()
										.toString());
							}

							// Each part goes through its string form, so 116, 23 and 30.5 become
							// {"116.0","23.0","30.5"}. LatLogUtil.shuzuToJdWd then turns the three
							// parts into the single value used for the point.
							String[] logString = new String[] { logDegree + "",
									logMinu + "", logSec + "" };
							String[] latString = new String[] { latDegree + "",
									latMinu + "", latSec + "" };

							double log = LatLogUtil.shuzuToJdWd(logString);
							double lat = LatLogUtil.shuzuToJdWd(latString);
							GEOPOINT geopoint = new GEOPOINT(log, lat);

							int index = -1;
							if (!isqueryPosition) {
								// The navigation point is stored with the geographic values as
								// entered, before the projection below.
								index = NavigationUtil.getInstance()
										.addNavigationPoint(geopoint, null,
												null, false);
							}

							// Projecting here means the callback gets a point in the same plane
							// system as the plane branch produces, whenever the map is projected.
							if (HelloNeon.GetMapCoor().isProject()) {
								geopoint = GeoConversion.GeoWGS842Xy(geopoint,
										HelloNeon.GetMapCoor());
							}
							iQueding.queding(true, index, geopoint);
						}
					} catch (NumberFormatException e) {
						// Returning skips the dismiss below, so the user can correct the entry.
						// Any other exception falls into the empty catch and the dialog closes.
						Toast.makeText(myContext, myContext.getString(R.string.qsrwzzb), Toast.LENGTH_LONG).show();
						return;
					} catch (Exception e) {
					}
					myDialog.dismiss();
				}
			}
		};

		mItemListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int num,
					long arg3) {
				// num indexes layertypeStrings, which holds the same entries the spinner shows.
				// The match is made by label, not position, because the plane entry exists only
				// for projected systems, which shifts the positions.
				String zuobiaoString = layertypeStrings[num];
				// 平面
				if (pingmianzuobiao.equals(zuobiaoString)) {
					planeGeo = true;
					ll_geocoor.setVisibility(View.GONE);
					ll_plancoor
							.setVisibility(android.view.View.VISIBLE);
				} else if (dufenmiao.equals(zuobiaoString)) {
					planeGeo = false;
					ll_geocoor.setVisibility(View.VISIBLE);
					ll_plancoor.setVisibility(View.GONE);

					// Degree-minute-second shows all rows, degree-minute hides only the seconds
					// rows, and decimal degrees hides both the minute and seconds rows.
					ll_LogMinuAndSec.setVisibility(View.VISIBLE);
					ll_LogSec.setVisibility(View.VISIBLE);
					ll_LatMinuAndSec.setVisibility(View.VISIBLE);
					ll_LatSec.setVisibility(View.VISIBLE);
				} else if (dufen.equals(zuobiaoString)) {
					planeGeo = false;
					ll_geocoor.setVisibility(View.VISIBLE);
					ll_plancoor.setVisibility(View.GONE);

					ll_LogMinuAndSec.setVisibility(View.VISIBLE);
					ll_LogSec.setVisibility(View.GONE);
					ll_LatMinuAndSec.setVisibility(View.VISIBLE);
					ll_LatSec.setVisibility(View.GONE);
				} else if (du.equals(zuobiaoString)) {
					planeGeo = false;
					ll_geocoor.setVisibility(View.VISIBLE);
					ll_plancoor.setVisibility(View.GONE);

					ll_LogMinuAndSec.setVisibility(View.GONE);
					ll_LogSec.setVisibility(View.GONE);
					ll_LatMinuAndSec.setVisibility(View.GONE);
					ll_LatSec.setVisibility(View.GONE);
				}

				// Outside query mode, every format change refills the fields from the fix in the
				// new format, overwriting anything the user typed.
				if (!isqueryPosition) {
					initDefault();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
	}

	private AdapterView.OnItemSelectedListener mItemListener;
	private View.OnClickListener mClickListener;

	private void initView(Dialog myDialog2) {
		pingmianzuobiao = myContext.getString(R.string.pingmianzuobiao);
		dufenmiao = myContext.getString(R.string.dufenmiao);
		dufen = myContext.getString(R.string.dufen);
		du = myContext.getString(R.string.hanzidu);

		tv_dialog_title = (TextView) myDialog.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(myContext.getString(R.string.shuruzuobiao));

		bt_dialog_back = (Button) myDialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) myDialog.findViewById(R.id.bt_dialog_save);

		// 地理坐标与平面坐标的展示布局
		ll_geocoor = (LinearLayout) myDialog.findViewById(R.id.ll_geocoor);
		ll_plancoor = (LinearLayout) myDialog.findViewById(R.id.ll_plancoor);

		// 经纬度类型的选择
		sp_style_location = (NiceSpinner) myDialog
				.findViewById(R.id.sp_style_location);
		// 如果只呈现两级（如34.32°），则界面会隐藏一些用不到的EditText
		ll_LogMinuAndSec = (LinearLayout) myDialog
				.findViewById(R.id.ll_location_logminu);
		ll_LogSec = (LinearLayout) myDialog
				.findViewById(R.id.ll_location_logsec);
		ll_LatMinuAndSec = (LinearLayout) myDialog
				.findViewById(R.id.ll_location_latminu);
		ll_LatSec = (LinearLayout) myDialog
				.findViewById(R.id.ll_location_latsec);

		// 地理坐标信息
		et_LogDegree = (EditText) myDialog
				.findViewById(R.id.et_location_logdegree);
		et_LogMinu = (EditText) myDialog.findViewById(R.id.et_location_logminu);
		et_LogSec = (EditText) myDialog.findViewById(R.id.et_location_logsec);

		// 地理纬度信息
		et_LatDegree = (EditText) myDialog
				.findViewById(R.id.et_location_latdegree);
		et_LatMinu = (EditText) myDialog.findViewById(R.id.et_location_latminu);
		et_LatSec = (EditText) myDialog.findViewById(R.id.et_location_latsec);

		// 平面坐标
		et_location_plan_heng = (EditText) myDialog
				.findViewById(R.id.et_location_plan_heng);
		et_location_plan_zong = (EditText) myDialog
				.findViewById(R.id.et_location_plan_zong);

		bt_dialog_back.setOnClickListener(mClickListener);
		bt_dialog_save.setOnClickListener(mClickListener);

		// 根据当前工程坐标系进行判断
		isProject = HelloNeon.GetMapCoor().isProject();
		// Index 0 is the default selection, so it is the plane form for projected systems and
		// degree-minute-second otherwise.
		if (isProject) {
			layertypeStrings = new String[] { pingmianzuobiao, dufenmiao,
					dufen, du };
		} else {
			layertypeStrings = new String[] { dufenmiao, dufen, du };
		}

		SpinnerWindow.show(myContext, sp_style_location, layertypeStrings);// 设置样式

		sp_style_location.setOnItemSelectedListener(mItemListener);
		sp_style_location.setSelectedIndex(0);// 设置选中几项

	}

	public void initDefault() {

		// Without a fix, every field keeps its current text, which is empty the first time the
		// dialog is shown.
		if (GpsInfo.getInstance(myContext).havaLaotion()) {
			double currentLog = GpsInfo.getInstance(myContext).getLog();
			double currentLat = GpsInfo.getInstance(myContext).getLat();

			String[] log = LatLogUtil.jdWdToshuzu(currentLog);
			String[] lat = LatLogUtil.jdWdToshuzu(currentLat);

			JNICoorSystems jniCoor = HelloNeon.GetMapCoor();
			// The plane fields come from the same fix, projected with the current map coordinate
			// system.
			GEOPOINT tempPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(
					currentLog, currentLat), jniCoor);
			// Seconds are rounded half-up to two places, so 30.456 becomes 30.46. An empty seconds
			// string gives 0.
			double Logmiao = 0;
			if (!log[2].equals("")) {
				Logmiao = Utils.roundHalfUp(Double.valueOf(log[2]), 2);
			}
			double Latmiao = 0;
			if (!lat[2].equals("")) {
				Latmiao = Utils.roundHalfUp(Double.valueOf(lat[2]), 2);
			}
			et_LogDegree.setText(log[0]);
			et_LogMinu.setText(log[1]);
			et_LogSec.setText(Logmiao + "");

			et_LatDegree.setText(lat[0]);
			et_LatMinu.setText(lat[1]);
			et_LatSec.setText(Latmiao + "");
			// 度 and 度分 show the fix in their own fields, since 确定 counts hidden fields as 0:
			// decimal degrees (eight places), or whole degrees and decimal minutes (four places).
			if (ll_LogMinuAndSec.getVisibility() != View.VISIBLE) {
				// Eight places keeps, for example, 116.391234567 as 116.39123457.
				et_LogDegree.setText(Utils.roundHalfUp(currentLog, 8) + "");
				et_LatDegree.setText(Utils.roundHalfUp(currentLat, 8) + "");
			} else if (ll_LogSec.getVisibility() != View.VISIBLE) {
				String[] logDuFen = LatLogUtil.jdWdToshuzuDuFen(currentLog);
				String[] latDuFen = LatLogUtil.jdWdToshuzuDuFen(currentLat);
				et_LogDegree.setText(logDuFen[0]);
				et_LogMinu.setText(logDuFen[1]);
				et_LatDegree.setText(latDuFen[0]);
				et_LatMinu.setText(latDuFen[1]);
			}

			// The ROOT symbols always use '.' as the decimal separator, so Save's parseDouble can
			// read the text back on any device locale. For example, 4321.5 becomes "4321.50", and
			// 0.5 becomes ".50", which still parses.
			DecimalFormat df = new DecimalFormat("#.00",
					DecimalFormatSymbols.getInstance(Locale.ROOT));

			String heng = df.format(tempPlane.getX());
			String zong = df.format(tempPlane.getY());

			et_location_plan_heng.setText(heng);
			et_location_plan_zong.setText(zong);

		}

	}

	/**
	 * Outside query mode, each show refills the fields, so reopening the dialog picks up the
	 * latest fix.
	 */
	public void show() {
		if (!isqueryPosition) {
			initDefault();
		}
		myDialog.show();
	}

}
