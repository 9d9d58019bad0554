/*
 * Keeps a six-slot panel of GPS readings on an Android screen up to date from location broadcasts,
 * and offers a dialog where the user picks which readings fill the panel. Broadcasts reach
 * MyBroadcast, which posts numbered messages to a Handler. The Handler either reads the current
 * fix through updateInfo or zeroes the values through resetUi, but it drops every message while
 * the map view is being touched. The shared tvList holds the chosen readings in slot order, and
 * every path ends in setTextView, which copies that list into the twelve text views. The choices,
 * the unit and the slot order are kept in the "gpsinfo" preferences: mapGpsinfoInit loads them and
 * save writes them back when the dialog closes.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapInfoshowDialog implements OnClickListener{
	private Activity myContext;
	BaseDialog baseDialog;
	private Dialog dialog;
	private DecimalFormat speedDf;
	private SharedPreferences preferences;
	private NiceSpinner bt_map_spinner;
	private Button bt_map_log, bt_map_lat, bt_map_X, bt_map_Y, bt_map_GPS,
			bt_map_elevation, bt_map_speed, bt_map_accuracy, bt_map_DOP,
			bt_dialog_back, bt_dialog_save;
	private TextView tv_dialog_title;
	/**
	 * Whether each reading is shown. A true flag means its entry sits in tvList and its button
	 * uses the pressed background.
	 */
	private boolean bl_log_fg, bl_lat_fg, bl_X_fg, bl_Y_fg, bl_GPS_fg,
			bl_acy_fg, bl_ele_fg, bl_spd_fg, bl_DOP_fg;
	/**
	 * Display strings for longitude, latitude and projected X/Y. log and lat carry the current
	 * unit's format; X and Y have at most three fraction digits.
	 */
	String log = "0.0000000°", lat = "0.0000000°", X = "0.000", Y = "0.000";
	private List<String> asList;
	private TextView tv_left_top, tv_left_top_value, tv_left_bottom,
			tv_left_bottom_value, tv_middle_top, tv_middle_top_value,
			tv_middle_bottom, tv_middle_bottom_value, tv_right_top,
			tv_right_top_value, tv_right_bottom, tv_right_bottom_value;
	int height, width;
	String[] unitSr = null;
	/**
	 * Entries for the shown readings, in slot order. "textview" holds the label without a colon,
	 * "value" holds the display text, and "number" holds the saved position, which is used only
	 * when mapGpsinfoInit sorts.
	 */
	List<HashMap<String, String>> tvList;
	HashMap<String, String> map;
	MyBroadcast myBroadcast;
	IntentFilter filter;
	String unit = "";
	public IMapView m_mainMapV;
	long gpsTime;
	/**
	 * Localised labels and unit suffixes read from resources in the constructor. The labels are
	 * also the keys that tie entries, views and the saved order together.
	 */
	String jingdu = "", weidu = "", xzuibiao = "", yzuibiao = "", dingweijingdu = "",
			gaocheng = "", sudu = "", GPSshijian = "", mi = "", mimeimiao = "",
			shijinduzhi = "", dufen = "", dufenmiao = "", DOPzhi = "";
	float acury, speed;
	/**
	 * Raw longitude and latitude in decimal degrees from the last fix. resetUi leaves them
	 * untouched, so the spinner reformats the last fix even after a reset.
	 */
	double logE, latN;
	int  elev;
	/**
	 * Broadcasting this action makes the handler close the map's tools through message 3.
	 */
	public static final String  broadcastforMapview = "android.intent.hello.destoryMapView"; 
	public MapInfoshowDialog(Activity context, View view) {
		this.myContext = context;
		 // The map view is read once here, and the handler checks its touch state before acting on
		 // every message.
		 m_mainMapV = RtsApp.getIMapFragmenty().getIMapView();
		tv_left_top = (TextView) view.findViewById(R.id.tv_left_top);
		tv_left_top_value = (TextView) view
				.findViewById(R.id.tv_left_top_value);
		tv_left_bottom = (TextView) view.findViewById(R.id.tv_left_bottom);
		tv_left_bottom_value = (TextView) view
				.findViewById(R.id.tv_left_bottom_value);
		tv_middle_top = (TextView) view.findViewById(R.id.tv_middle_top);
		tv_middle_top_value = (TextView) view
				.findViewById(R.id.tv_middle_top_value);
		tv_middle_bottom = (TextView) view.findViewById(R.id.tv_middle_bottom);
		tv_middle_bottom_value = (TextView) view
				.findViewById(R.id.tv_middle_bottom_value);
		tv_right_top = (TextView) view.findViewById(R.id.tv_right_top);
		tv_right_top_value = (TextView) view
				.findViewById(R.id.tv_right_top_value);
		tv_right_bottom = (TextView) view.findViewById(R.id.tv_right_bottom);
		tv_right_bottom_value = (TextView) view
				.findViewById(R.id.tv_right_bottom_value);
		baseDialog = new BaseDialog(myContext);
		// US symbols give "." as the decimal separator, so updateInfo can feed the formatted speed
		// back into Float.parseFloat whatever the device locale.
		speedDf = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		preferences = myContext.getSharedPreferences("gpsinfo",
				Activity.MODE_PRIVATE);
		tvList = new ArrayList<HashMap<String, String>>();
		jingdu = myContext.getString(R.string.jingdu);
		weidu = myContext.getString(R.string.weidu);
		xzuibiao = myContext.getString(R.string.xzuibiao);
		yzuibiao = myContext.getString(R.string.yzuibiao);
		dingweijingdu = myContext.getString(R.string.dingweijingdu);
		gaocheng = myContext.getString(R.string.gaocheng);
		sudu = myContext.getString(R.string.sudu);
		GPSshijian = myContext.getString(R.string.GPSshijian);
		mi = myContext.getString(R.string.mi);
		mimeimiao = myContext.getString(R.string.mimeimiao);
		shijinduzhi = myContext.getString(R.string.shijinduzhi);
		dufen = myContext.getString(R.string.dufen);
		dufenmiao = myContext.getString(R.string.dufenmiao);
		DOPzhi = myContext.getString(R.string.DOPzhi);
		// Only two units are offered. Spinner position i selects unitSr[i], and unit holds the
		// label text itself, which is what gets saved.
		unitSr = new String[] { shijinduzhi, dufenmiao };
		unit=shijinduzhi;
		 // Handler() binds to the looper of the thread running the constructor, so the receiver's
		 // messages are handled on that thread. The handler must exist before the receiver is
		 // registered below, because onReceive posts to it.
		 hander=new Handler(){
		        public void handleMessage(Message msg)
		        {
		            // While the map is being touched, messages are dropped rather than deferred,
		            // so the panel catches up only on the next broadcast.
		            if(!m_mainMapV.isTouching()){
		            	switch (msg.what) {
						case 0:
							resetUi();
							 break;
						case 1:
							updateInfo();
							 break;	 
						case 3:
							RtsApp.getIMapFragmenty().closeJuanLianTools();
							 break;
						default:
							resetUi();
							 break;
						}
		                    }
		            
		        }
		    }; 
		myBroadcast = new MyBroadcast(myContext);
		myBroadcast.registerMyBroadcast();
		
	}

	public void dialogShow() {
		
		DisplayMetrics dm = new DisplayMetrics();
		myContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = (int) (dm.widthPixels * 0.9);
		// The dialog takes half the screen height; for example, a height of 1920 pixels gives 960.
		height = (int) (dm.heightPixels * 0.5);
		dialog = baseDialog.getDialog(R.layout.bs_dialog_map_infoshow, 0,
				height);
		dialog.setCanceledOnTouchOutside(false);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		bt_map_log = (Button) dialog.findViewById(R.id.bt_map_log);
		bt_map_lat = (Button) dialog.findViewById(R.id.bt_map_lat);
		bt_map_X = (Button) dialog.findViewById(R.id.bt_map_X);
		bt_map_Y = (Button) dialog.findViewById(R.id.bt_map_Y);
		bt_map_GPS = (Button) dialog.findViewById(R.id.bt_map_GPS);
		bt_map_elevation = (Button) dialog.findViewById(R.id.bt_map_elevation);
		bt_map_speed = (Button) dialog.findViewById(R.id.bt_map_speed);
		bt_map_accuracy = (Button) dialog.findViewById(R.id.bt_map_accuracy);
		bt_map_DOP = (Button) dialog.findViewById(R.id.bt_map_DOP);
		bt_map_spinner = (NiceSpinner) dialog.findViewById(R.id.bt_map_spinner);
		bt_map_log.setOnClickListener(this);
		bt_map_lat.setOnClickListener(this);
		bt_map_X.setOnClickListener(this);
		bt_map_Y.setOnClickListener(this);
		bt_map_GPS.setOnClickListener(this);
		bt_map_elevation.setOnClickListener(this);
		bt_map_speed.setOnClickListener(this);
		bt_map_accuracy.setOnClickListener(this);
		bt_map_DOP.setOnClickListener(this);
		// Buttons start pressed or grey according to the flags that mapGpsinfoInit loaded. If
		// dialogShow runs before mapGpsinfoInit, every flag is still false.
		inIt(bl_log_fg, bt_map_log);
		inIt(bl_lat_fg, bt_map_lat);
		inIt(bl_X_fg, bt_map_X);
		inIt(bl_Y_fg, bt_map_Y);
		inIt(bl_acy_fg, bt_map_accuracy);
		inIt(bl_GPS_fg, bt_map_GPS);
		inIt(bl_ele_fg, bt_map_elevation);
		inIt(bl_spd_fg, bt_map_speed);
		inIt(bl_DOP_fg, bt_map_DOP);
		SpinnerWindow.show(myContext, bt_map_spinner, unitSr);
		bt_map_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			 

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reformats the raw degrees of the last fix in the chosen unit and redraws the
				// panel. In the decimal unit, for example, 113.5 becomes "113.5000000°".
				unit = unitSr[arg2];
				if (unit.equals(shijinduzhi)) {
									DecimalFormat df3 = new DecimalFormat(
											"#0.0000000");
									log = df3.format(logE) + "°";
									lat = df3.format(latN) + "°";
								} else if (unit.equals(dufen)) {
									log = LatLogUtil.jdwdToDf(logE + "");
									lat = LatLogUtil.jdwdToDf(latN + "");
								} else if (unit.equals(dufenmiao)) {
									log = LatLogUtil.jdwdToDfm(logE + "");
									lat = LatLogUtil.jdwdToDfm(latN + "");
								}
				updateMap(bl_log_fg, jingdu, log + "");
				updateMap(bl_lat_fg, weidu, lat + "");
				setTextView(tvList);
			 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Shows the saved unit as the spinner's selection. A saved unit that is not in unitSr
		// leaves the spinner's own default selection.
		for (int i = 0; i < unitSr.length; i++) {
			if (unitSr[i].equals(unit)) {
				bt_map_spinner.setSelectedIndex(i);
			}
		}
		bt_dialog_save.setVisibility(View.INVISIBLE);
		String titleStr = myContext.getString(R.string.xinxixianshi);
		tv_dialog_title.setText(titleStr);
		bt_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Leaving through the back button and cancelling both persist the choices, and
				// save runs before dismiss.
				save();
				dialog.dismiss();
			}
		});
		 dialog.setOnCancelListener(new OnCancelListener() {
			 
			@Override
			public void onCancel(DialogInterface arg0) {
				 
				save();
			}
		 });
	}

	/**
	 * Persists the eight reading flags and the unit with commit, which writes synchronously. It
	 * then redraws the panel and stores the slot order through comData.
	 */
	void save(){
		Editor editor = preferences.edit();
		 
		editor.putBoolean("fg_log", bl_log_fg);
		editor.putBoolean("fg_lat", bl_lat_fg);
		editor.putBoolean("fg_X", bl_X_fg);
		editor.putBoolean("fg_Y", bl_Y_fg);
		editor.putBoolean("fg_acy", bl_acy_fg);
		editor.putBoolean("fg_GPS", bl_GPS_fg);
		editor.putBoolean("fg_elv", bl_ele_fg);
		editor.putBoolean("fg_spd", bl_spd_fg);
		editor.putString("typeUnit",unit);
		editor.commit();
		setTextView(tvList);
		comData();
	}
	@Override
	public void onClick(View v) {

		// Toggles the reading whose button was pressed. exeMethod returns the new flag, which must
		// be stored back into the matching field because Java passes the boolean by value. The GPS
		// value is the fix time as unpadded hours, minutes and seconds (9:05:03 becomes "9:5:3"),
		// or empty before any fix.
		if (v.getId() == R.id.bt_map_log) {
			bl_log_fg = exeMethod(bl_log_fg, bt_map_log, log);
		} else if (v.getId() == R.id.bt_map_lat) {
			bl_lat_fg = exeMethod(bl_lat_fg, bt_map_lat, lat);
		} else if (v.getId() == R.id.bt_map_X) {
			bl_X_fg = exeMethod(bl_X_fg, bt_map_X, X);
		} else if (v.getId() == R.id.bt_map_Y) {
			bl_Y_fg = exeMethod(bl_Y_fg, bt_map_Y, Y);
		} else if (v.getId() == R.id.bt_map_GPS) {
			String gpsTimeStr = "";
			if (gpsTime > 0) {
				SimpleDateFormat format = new SimpleDateFormat("H:m:s");
				gpsTimeStr = format.format(gpsTime);
			}
			bl_GPS_fg = exeMethod(bl_GPS_fg, bt_map_GPS, gpsTimeStr);
			 
		} else if (v.getId() == R.id.bt_map_elevation) {
			bl_ele_fg = exeMethod(bl_ele_fg, bt_map_elevation, elev + mi);
		} else if (v.getId() == R.id.bt_map_speed) {
			bl_spd_fg = exeMethod(bl_spd_fg, bt_map_speed, speed + mimeimiao);
		} else if (v.getId() == R.id.bt_map_accuracy) {
			bl_acy_fg = exeMethod(bl_acy_fg, bt_map_accuracy, acury + mi);
		} else if (v.getId() == R.id.bt_map_DOP) {
			bl_DOP_fg = exeMethod(bl_DOP_fg, bt_map_DOP, "109");
		}
	}

	/**
	 * Blanks all twelve views, then fills slots in list order. Entries 0 to 2 go to the top row
	 * from left to right and entries 3 to 5 to the bottom row; any entry past index 5 is not
	 * shown. Each label gets a trailing ":", which setMapinfoTextView later relies on to recognise
	 * the slot.
	 */
	private void setTextView(List<HashMap<String, String>> list) {
		tv_left_top.setText("");
		tv_left_top_value.setText("");
		tv_middle_top.setText("");
		tv_middle_top_value.setText("");
		tv_right_top.setText("");
		tv_right_top_value.setText("");
		tv_left_bottom.setText("");
		tv_left_bottom_value.setText("");
		tv_middle_bottom.setText("");
		tv_middle_bottom_value.setText("");
		tv_right_bottom.setText("");
		tv_right_bottom_value.setText("");
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				tv_left_top
						.setText(list.get(0).get("textview") + ":");
				tv_left_top_value.setText(list.get(0).get("value"));
			}
			if (i == 1) {
				tv_middle_top.setText(list.get(1).get("textview")
						+ ":");
				tv_middle_top_value.setText(list.get(1).get("value"));
			}
			if (i == 2) {
				tv_right_top
						.setText(list.get(2).get("textview") + ":");
				tv_right_top_value.setText(list.get(2).get("value"));
			}
			if (i == 3) {
				tv_left_bottom.setText(list.get(3).get("textview")
						+ ":");
				tv_left_bottom_value.setText(list.get(3).get("value"));
			}
			if (i == 4) {
				tv_middle_bottom.setText(list.get(4).get("textview")
						+ ":");
				tv_middle_bottom_value.setText(list.get(4).get("value"));
			}
			if (i == 5) {
				tv_right_bottom.setText(list.get(5).get("textview")
						+ ":");
				tv_right_bottom_value.setText(list.get(5).get("value"));
			}
		}
	}
	/**
	 * Separator for the saved slot order. A label containing it would split into two names when
	 * mapGpsinfoInit reads the order back.
	 */
	String fh = ",";

	/**
	 * Joins the labels of tvList in slot order and stores them under "fg_data". For example,
	 * labels A and B give "A,B," and the final comma is cut to leave "A,B"; an empty list stores
	 * an empty string.
	 */
	private void comData() {
		// 字符串连接
		String data = "";
		for (HashMap<String, String> m : tvList) {
			String string = m.get("textview");
			data += string + fh;
		}

		if (data != ""&&data.endsWith(fh)) {
			data = data.substring(0, data.length()-1);
		}
		preferences.edit().putString("fg_data", data).commit();
	}

	private void inIt(boolean fg, Button v) {
		if (fg)
			setBackgroundPress(v);
		else
			setBackground(v);
	}

	private void setBackgroundPress(View v) {
		v.setBackgroundResource(R.drawable.corner_bg_press);
	}

	private void setBackground(View v) {
		v.setBackgroundResource(R.drawable.corners_bg_gray);
	}

	/**
	 * Turning a reading off removes every entry whose label equals the button's text, so button
	 * texts must match the label strings. Turning one on appends it to the last slot, unless six
	 * readings are already shown; then a toast appears and the flag stays false. Either way the
	 * values are refreshed, the panel is redrawn and the new flag is returned.
	 */
	private boolean exeMethod(boolean fg, Button v, String value) {
		if (fg) {
			fg = false;
			setBackground(v);
			for (int i = 0; i < tvList.size(); i++) {
				 
				if (v.getText()
						.equals(tvList.get(i).get("textview").toString())) {
				 
					tvList.remove(i);
				}
			}
		} else {
			if (tvList.size() >= 6) {
				toast();
			} else {
				fg = true;
				setBackgroundPress(v);
				map = new HashMap<String, String>();
				map.put("textview", v.getText().toString());
				map.put("value", value);
				tvList.add(map);
			}
		}
		// These calls read labels from the views as they were last drawn. A newly added entry
		// therefore keeps the value passed in until the next update.
		setMapinfoTextView(tv_left_top);
		setMapinfoTextView(tv_left_bottom);
		setMapinfoTextView(tv_middle_top);
		setMapinfoTextView(tv_middle_bottom);
		setMapinfoTextView(tv_right_top);
		setMapinfoTextView(tv_right_bottom);
		setTextView(tvList);
		return fg;
	}

	private void toast() {
		String tishiStr = myContext.getString(R.string.select_tishi)+":";
		Toast.makeText(myContext, tishiStr, Toast.LENGTH_SHORT)
				.show();

	}
	//initial
	@SuppressLint("SimpleDateFormat")
	public void mapGpsinfoInit() {
		// Rebuilds tvList from preferences. Each reading whose flag is on is added in a fixed
		// order and tagged with its position in the saved order, and the list is then sorted by
		// that tag. When nothing is saved, the defaults show longitude, latitude, X, Y, accuracy
		// and elevation.
		tvList.clear();
		 
		String data = preferences.getString("fg_data", "");
		if (data != "") {
			 
			// For example, a saved "B,A" gives B position 0 and A position 1, so after sorting B
			// takes the first slot.
			String[] split = data.split(fh);
			asList = Arrays.asList(split);
		}
		bl_log_fg = preferences.getBoolean("fg_log", true);
		bl_lat_fg = preferences.getBoolean("fg_lat", true);
		bl_X_fg = preferences.getBoolean("fg_X", true);
		bl_Y_fg = preferences.getBoolean("fg_Y", true);
		bl_acy_fg = preferences.getBoolean("fg_acy", true);
		bl_ele_fg = preferences.getBoolean("fg_elv", true);
		bl_spd_fg = preferences.getBoolean("fg_spd", false);
		bl_GPS_fg = preferences.getBoolean("fg_GPS", false);
		unit = preferences.getString("typeUnit", shijinduzhi);
		if (bl_log_fg) {
			map = new HashMap<String, String>();
			map.put("textview", jingdu);
			map.put("value", log + "");
			// Longitude alone gets a default position of 1 before the saved order is consulted.
			map.put("number", 1 + "");
			if (asList != null) {
				if (asList.contains(jingdu)) {
					map.put("number", asList.indexOf(jingdu) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_lat_fg) {
			map = new HashMap<String, String>();
			map.put("textview", weidu);
			map.put("value", lat + "");
			if (asList != null) {
				if (asList.contains(weidu)) {
					map.put("number", asList.indexOf(weidu) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_X_fg) {
			map = new HashMap<String, String>();
			map.put("textview", xzuibiao);
			map.put("value", X + "");
			if (asList != null) {
				if (asList.contains(xzuibiao)) {
					map.put("number", asList.indexOf(xzuibiao) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_Y_fg) {
			map = new HashMap<String, String>();
			map.put("textview", yzuibiao);
			map.put("value", Y + "");
			if (asList != null) {
				if (asList.contains(yzuibiao)) {
					map.put("number", asList.indexOf(yzuibiao) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_GPS_fg) {
			map = new HashMap<String, String>();
			String gpsTimeStr = "";
			if (gpsTime > 0) {
				SimpleDateFormat format = new SimpleDateFormat("H:m:s");
				gpsTimeStr = format.format(gpsTime);
			}
			map.put("textview", GPSshijian);
			map.put("value", gpsTimeStr + "");
			if (asList != null) {
				if (asList.contains(GPSshijian)) {
					map.put("number", asList.indexOf(GPSshijian) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_ele_fg) {
			map = new HashMap<String, String>();
			map.put("textview", gaocheng);
			map.put("value", elev + mi);
			if (asList != null) {
				if (asList.contains(gaocheng)) {
					map.put("number", asList.indexOf(gaocheng) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_spd_fg) {
			map = new HashMap<String, String>();
			map.put("textview", sudu);
			map.put("value", speed + mimeimiao);
			if (asList != null) {
				if (asList.contains(sudu)) {
					map.put("number", asList.indexOf(sudu) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_acy_fg) {
			map = new HashMap<String, String>();
			map.put("textview", dingweijingdu);
			map.put("value", acury + mi);
			if (asList != null) {
				if (asList.contains(dingweijingdu)) {
					map.put("number", asList.indexOf(dingweijingdu) + "");
				}
			}
			tvList.add(map);
		}
		if (bl_DOP_fg) {
			map = new HashMap<String, String>();
			map.put("textview", DOPzhi);
			map.put("value", "");
			if (asList != null) {
				if (asList.contains(DOPzhi)) {
					map.put("number", asList.indexOf(DOPzhi) + "");
				}
			}
			tvList.add(map);
		}
		// restore the saved display order
		if (asList != null && asList.size() > 0) {
			// Sorts ascending by "number". Subtraction is enough here because positions are small
			// list indexes.
			Collections.sort(tvList, new Comparator<HashMap<String, String>>() {
				 
				@Override
				public int compare(HashMap<String, String> s1,
						HashMap<String, String> s2) {
 
					return Integer.valueOf(s1.get("number")).intValue()
							- Integer.valueOf(s2.get("number")).intValue();
				}

			});
		}
		setTextView(tvList);
		// resetUi then shows zero values until the next fix arrives.
		resetUi();
	}

	/**
	 * Copies the latest fix from GpsInfo into the raw fields and display strings, projects it to
	 * X/Y, refreshes each slot's value by its label and redraws the panel. With no fix, nothing
	 * changes.
	 */
	private void updateInfo() {
		 
		Location curLocat = GpsInfo.getInstance(myContext).getCurrLocat();
		if (curLocat != null) {
			logE = curLocat.getLongitude();
			latN = curLocat.getLatitude();
			// The cast truncates toward zero, so an altitude of 12.9 m becomes 12.
			elev = (int) curLocat.getAltitude();
			acury = curLocat.getAccuracy();
			// Speed is rounded to two decimals by way of text: 3.14159 becomes "3.14" and then
			// 3.14f.
			String speedvalue = speedDf.format(curLocat.getSpeed());

			speed = Float.parseFloat(speedvalue);
			
			gpsTime = curLocat.getTime();
			if (unit.equals(shijinduzhi)) {
				// Always seven fraction digits, so 113.5 becomes "113.5000000°". This
				// DecimalFormat uses the default locale's symbols.
				DecimalFormat df3 = new DecimalFormat("#0.0000000");
				log = df3.format(logE) + "°";
				lat = df3.format(latN) + "°";
			} else if (unit.equals(dufen)) {
				log = LatLogUtil.jdwdToDf(logE + "");
				lat = LatLogUtil.jdwdToDf(latN + "");
			} else if (unit.equals(dufenmiao)) {
				log = LatLogUtil.jdwdToDfm(logE + "");
				lat = LatLogUtil.jdwdToDfm(latN + "");
			}
		 
			getXY();
			setMapinfoTextView(tv_left_top);
			setMapinfoTextView(tv_left_bottom);
			setMapinfoTextView(tv_middle_top);
			setMapinfoTextView(tv_middle_bottom);
			setMapinfoTextView(tv_right_top);
			setMapinfoTextView(tv_right_bottom);
			setTextView(tvList);
		}
	}

	/**
	 * Matches the label a view shows (with ":") against each reading's label and writes that
	 * reading's current value into the matching entry. The DOP label and blank views match
	 * nothing, so they are left alone.
	 */
	private void setMapinfoTextView(TextView tv) {
		String str = tv.getText().toString();
		String strV = "";
		boolean fg = false;
		if (str.equals(jingdu + ":")) {
			strV = log + "";
			fg = bl_log_fg;
		} else if (str.equals(weidu + ":")) {
			strV = lat + "";
			fg = bl_lat_fg;
		} else if (str.equals(xzuibiao + ":")) {
			strV = X + "";
			fg = bl_X_fg;
		} else if (str.equals(yzuibiao + ":")) {
			strV = Y + "";
			fg = bl_Y_fg;
		} else if (str.equals(GPSshijian + ":")) {
			String gpsTimeStr = "";
			if (gpsTime > 0) {
				// Zero-padded "HH:mm:ss", unlike the unpadded pattern used when the entry is
				// added. Both patterns use the default time zone.
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				gpsTimeStr = format.format(gpsTime);
			}
			strV = gpsTimeStr + "";
			fg = bl_GPS_fg;
		} else if (str.equals(gaocheng + ":")) {
			strV = elev + mi;
			fg = bl_ele_fg;
		} else if (str.equals(sudu + ":")) {
			strV = speed + mimeimiao;
			fg = bl_spd_fg;
		} else if (str.equals(dingweijingdu + ":")) {
			strV = acury + mi;
			fg = bl_acy_fg;
		}

		updateMap(fg, str, strV);

	}

	/**
	 * Zeroes accuracy, elevation, speed and the coordinate strings, formats zero degrees in the
	 * current unit, and writes these into the shown entries. The GPS time text is blanked while
	 * gpsTime keeps the last fix time.
	 */
	void resetUi() {
		acury = 0;
		elev = 0;
		speed = 0;
		X = "0.000";
		Y = "0.000";
		log = "0.0000000°";
		lat = "0.0000000°";
		 double lgat=0;
		if (unit.equals(shijinduzhi)) {
			DecimalFormat df3 = new DecimalFormat("#0.0000000");
			log = df3.format(lgat) + "°";
			lat = df3.format(lgat) + "°";
		} else if (unit.equals(dufen)) {
			log = LatLogUtil.jdwdToDf(lgat + "");
			lat = LatLogUtil.jdwdToDf(lgat + "");
		} else if (unit.equals(dufenmiao)) {
			log = LatLogUtil.jdwdToDfm(lgat + "");
			lat = LatLogUtil.jdwdToDfm(lgat + "");
		}

		updateMap(bl_log_fg, jingdu + ":", log + "");
		updateMap(bl_lat_fg, weidu + ":", lat + "");
		updateMap(bl_X_fg, xzuibiao + ":", X + "");
		updateMap(bl_Y_fg, yzuibiao + ":", Y + "");
		updateMap(bl_acy_fg, dingweijingdu + ":", acury + mi);
		updateMap(bl_ele_fg, gaocheng + ":", elev + mi);
		updateMap(bl_spd_fg, sudu + ":", speed + mimeimiao);
		updateMap(bl_GPS_fg, GPSshijian + ":", "");
		setTextView(tvList);
	}

	/**
	 * Sets "value" on each entry whose label plus ":" equals str, so str must carry the colon as
	 * the views show it. Nothing happens when fg is false or no label matches.
	 */
	void updateMap(boolean fg, String str, String strV) {

		if (fg) {
			for (int i = 0; i < tvList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Map<String, String> m = tvList.get(i);
				String string = m.get("textview");

				if ((string+":").equals(str)) {
					m.put("value", strV);
				}
			}
		}
	}

	/**
	 * Projects the raw WGS84 degrees into the map coordinate system from HelloNeon. If there is no
	 * system, or the result is NaN or infinite, X and Y keep their previous text, although dX and
	 * dY still take the raw result.
	 */
	private void getXY() {
		JNICoorSystems coorSystem = HelloNeon.GetMapCoor();
		if (coorSystem != null) {
			GEOPOINT geopoint = new GEOPOINT(logE,
					latN);
			GEOPOINT xy = GeoConversion.GeoWGS842Xy(geopoint,
					coorSystem);

			dX = xy.getX();
			dY = xy.getY();
			if (!Double.isNaN(dX) && !Double.isNaN(dY)
					&& !Double.isInfinite(dX) && !Double.isInfinite(dY)) {
				// No grouping separators, and at most the default instance's three fraction
				// digits; for example, 1234567.8916 shows as "1234567.892" after rounding to three
				// places.
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);

				X = nf.format(Utils.roundHalfUp(dX, 3));

				Y = nf.format(Utils.roundHalfUp(dY, 3));
			}
		}

	}

	/**
	 * Returns the coordinate system name of the project found from the current rmp path.
	 */
	private String getCurrentCoorText(Context context) {
		String rmpPath = Utils.GetRmpPath(context);
		Project currPro = ProjectUtils.getProjectByRmp(rmpPath);
		return currPro.getSysCoorName();
	}

	double dX,dY;
	/**
	 * Unregisters the receiver that the constructor registered, after which no broadcast reaches
	 * the handler. Android's unregisterReceiver throws IllegalArgumentException for a receiver
	 * that is no longer registered, so call this only once per instance.
	 */
	public void destory(){
		if(myBroadcast!=null) {
			myBroadcast.unregisterMyBroadcast();
		}
		
	}
	

	/**
	 * Turns location and map-view broadcasts into handler messages. Its constructor fills the
	 * outer filter field, which registerMyBroadcast then uses.
	 */
	public class MyBroadcast extends BroadcastReceiver {
		Bundle bundle;
		Context mContext;

		public MyBroadcast(Context context) {
			this.mContext = context;

			filter = new IntentFilter();
			filter.addAction("android.intent.locationbroad.zyb");
			filter.addAction("android.intent.locationhuace.zyb");
			filter.addAction("android.intent.locationbroadsounth.zyb");
			filter.addAction(broadcastforMapview);
		}

		public void registerMyBroadcast() {
			mContext.registerReceiver(this, filter);
		}

		public void unregisterMyBroadcast() {
			mContext.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// From here on, unregisterMyBroadcast uses the context passed into this call.
			this.mContext = context;
			// The map-view action posts message 3. Any of the three location actions posts 1 when
			// GpsInfo reports a location and 0 otherwise, so the panel zeroes out when the fix is
			// lost.
			if (intent.getAction().equalsIgnoreCase(broadcastforMapview)) {
				hander.sendEmptyMessage(3);
			}
			else{
 
				 GpsInfo gpsinfo=GpsInfo.getInstance(myContext);
				 
				 if(gpsinfo.havaLaotion()==true)
				 {
					 hander.sendEmptyMessage(1);

				 }else
				 {
					 hander.sendEmptyMessage(0);
				 }
				 
				 
			 
			}

		}

	}

	/**
	 * Assigned in the constructor before the receiver is registered.
	 */
	public Handler hander;

	
	 
	/**
	 * Returns false until dialogShow has created the dialog.
	 */
	public boolean isShowDialog(){
		
		return dialog!=null ? dialog.isShowing():false;
		
	}
}
