/*
 * Shows a full-screen dialog for browsing recorded GPS trails between two dates, reading them from
 * a database file that sits next to the trail layer and totalling their lengths. Start/end dates
 * are kept both as zero-padded string triples and as "yyyy-MM-dd" text in two TextViews; the query
 * reads the text, and the range check reads the triples. One click listener serves every button.
 * The date buttons refill traillist, and the action buttons read or reset each row's "isselect"
 * flag, write rows back to the table, and hand the list to the IOpentools callback. Call
 * showDialog after setIOpentools, since the map and clear actions call the callback.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.TrailAdapter;
import com.solsadex.swlc.dialog.LineOutDialog;
import com.solsadex.swlc.utils.HaveTrail;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GpsTrailsFragment {
	private Activity activity;
	/**
	 * Rows of the current query, one map per trail; the same list object is given to TrailAdapter,
	 * so it is only cleared and refilled, never replaced.
	 */
	private List<Map<String, String>> traillist;

	private Dialog dialog;
	private ListView lv_showTrailListView;
	private Button bt_dialog_back;

	private RelativeLayout rl_begaintime, rl_endtime, rl_doquery;
	private TextView tv_choose_all, tv_begaintime, tv_endtime;
	private Button tv_show_inMap, tv_clean_closeShow, tv_date_putout,
			tv_dayTrail, tv_weekTrail, tv_monthTrail;
	private TextView tv_trailnum, tv_trailpointnum;

	private TrailAdapter tl_adapter;
	private IOpentools iOpentools;
	private String firstName = "";
	private LineOutDialog lineOutDialog;
	private DatePickerDialog dateDialog;

	/**
	 * Each holds {year, two-digit month, two-digit day} or null when no date is set.
	 */
	private String[] bagainTime, endTime;
	/**
	 * begain records which date field the shared date picker is editing; allChoose mirrors the
	 * select-all toggle.
	 */
	private boolean allChoose, begain;
	private IMainActivity iMainActivity;
	private DatePickerDialog.OnDateSetListener dateListener;
	private OnClickListener mClickListener;
	
	
	/**
	 * showDanwei is the length unit suffix appended to the total; the path fields are filled in
	 * showDialog.
	 */
	private String showDanwei="",guijilayerpath,guijidbpath,mi = "", gongli = "",
			sjsrcwqcxsr = "", qxxzxyxsdgj = "", dqmygjqcxcxzxz = "",
			qxxzdcdgj = "", guijiguanli = "";
	/**
	 * Reads the localized strings once here; the activity must stay usable for the dialog's
	 * lifetime.
	 */
	public GpsTrailsFragment(Activity context) {
		activity=context;
		mi = activity.getString(R.string.mi);
		gongli = activity.getString(R.string.gongli);
		sjsrcwqcxsr = activity.getString(R.string.sjsrcwqcxsr);
		qxxzxyxsdgj = activity.getString(R.string.qxxzxyxsdgj);
		dqmygjqcxcxzxz = activity.getString(R.string.dqmygjqcxcxzxz);
		qxxzdcdgj = activity.getString(R.string.qxxzdcdgj);
		guijiguanli = activity.getString(R.string.guijiguanli);
		
	}

	@SuppressWarnings("unchecked")
	public void showDialog() {

		// The order of steps below matters: the listener must exist before initView registers it,
		// initView must bind the TextViews before initDateTime calls setTime, and dateDialog must
		// exist before any date field is clicked.
		dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_fragment_gps_trail);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.show();
		allChoose = false;
		traillist = new ArrayList<Map<String, String>>();
		guijilayerpath=RtsApp.getIMapFragmenty().getguijilayer().GetLayerPath();
		// Swaps the layer file's extension for ".db", e.g. "a/trail.shp" becomes "a/trail.db"; the
		// layer path must contain a '.'.
		guijidbpath=guijilayerpath.substring(0, guijilayerpath.lastIndexOf("."))+".db";
		String forwordLengthType = SharedPrefUtils.getSysSetting(activity,
				"sys_length");
		// The setting must parse as an int; a value other than 0 or 1 leaves the previous suffix
		// in place, which starts empty.
		int 长度单位类型 = Integer.parseInt(forwordLengthType);
		if (长度单位类型 == 0) {
			showDanwei = mi;
		} else if (长度单位类型 == 1) {
			showDanwei = gongli;
		}
	
		initDateListener();
		initView();
		initDateTime();
		// Simulates a click on the day button so the dialog opens already showing today's trails.
		mClickListener.onClick(tv_dayTrail);
	}

	public void onBack() {
	}

	/**
	 * Must be set before the show-in-map or clear actions run, as both call it without a null
	 * check.
	 */
	public void setIOpentools(IOpentools 轨迹管理打开工具界面部件) {
		this.iOpentools = 轨迹管理打开工具界面部件;
	}

	private void initDateListener() {
		dateListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {// 日期改变监听器
				// Writes to the start or end field depending on which row opened the picker.
				setTime(year, monthOfYear, dayOfMonth, begain);
			}
		};
		mClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_begaintime:
					// Both date rows share one picker; this flag tells onDateSet which field to
					// fill.
					begain = true;
					dateDialog.show();
					break;

				case R.id.rl_endtime:
					begain = false;
					dateDialog.show();
					break;

				case R.id.rl_doquery:
					if (timeIsTrue()) {
						String qssj = tv_begaintime.getText().toString();
						String jssj = tv_endtime.getText().toString();
						updateShow(qssj,jssj);
					} else {
						Toast.makeText(activity,sjsrcwqcxsr,Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case R.id.tv_show_inMap:
					// Each row, including its current isselect flag, is written back to the trail
					// table before the list goes to the callback.
					if (haveChoose()) {
						dialog.dismiss();
						for(int i=0;i<traillist.size();i++){
							RtsApp.getSigleDbHelper().GetSigleDbHelper(guijidbpath, "DefTabRTS").update(traillist.get(i));
						}
						iOpentools.updateTools(traillist);
					} else {
						Toast.makeText(activity,
								qxxzxyxsdgj, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tv_clean_closeShow:
					// Clears both dates and deselects every row in the table, then sends the
					// callback an empty list and closes the dialog.
					bagainTime = null;
					endTime = null;
					tv_begaintime.setText(null);
					tv_endtime.setText(null);
					tv_trailnum.setText(""+HaveTrail.getNumTrail());
					tv_trailpointnum.setText(""+HaveTrail.getNumPoint());
					if(traillist.size()>0){
					for(int i=0;i<traillist.size();i++){
						Map<String, String> mapObj=traillist.get(i);
						mapObj.put("isselect", "false");
						RtsApp.getSigleDbHelper().GetSigleDbHelper(guijidbpath, "DefTabRTS").update(mapObj);
						
					}
					}
					traillist.clear();
					tl_adapter.notifyDataSetChanged();
					iOpentools.updateTools(traillist);
					dialog.dismiss();
					break;

				case R.id.tv_date_putout:
					if (haveChoose()) {
						if (lineOutDialog == null) {
							lineOutDialog = new LineOutDialog(activity);
						}
						// firstName was set by the haveChoose call just above, to the name of the
						// first selected trail.
						lineOutDialog.show(firstName, traillist);
					} else {
						Toast.makeText(activity, qxxzdcdgj,
								Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.bt_dialog_back:
					dialog.dismiss();
					break;
				case R.id.tv_dayTrail:// 当天轨迹
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int moth = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// As with the week range, the end day is tomorrow, so trails recorded today
					// with a time of day pass the "结束时间<=" check.
					setTime(year, moth, day + 1, false);
					setTime(year, moth, day, true);
					String qssj = tv_begaintime.getText().toString();
					String jssj = tv_endtime.getText().toString();
					updateShow(qssj,jssj);
					break;
				case R.id.tv_weekTrail:// 七天轨迹
					Calendar calendar2 = Calendar.getInstance();
					int year2 = calendar2.get(Calendar.YEAR);
					int moth2 = calendar2.get(Calendar.MONTH);
					int day2 = calendar2.get(Calendar.DAY_OF_MONTH) + 1;
					setTime(year2, moth2, day2, false);

					// calendar2 still holds today, since the +1 was only added to the local value,
					// so the range runs from seven days back to tomorrow.
					calendar2.set(Calendar.DATE, calendar2.get(Calendar.DATE) - 7);
					year2 = calendar2.get(Calendar.YEAR);
					moth2 = calendar2.get(Calendar.MONTH);
					day2 = calendar2.get(Calendar.DAY_OF_MONTH);
					setTime(year2, moth2, day2, true);
					setTime(year2, moth2, day2, true);
					String qssj1 = tv_begaintime.getText().toString();
					String jssj2 = tv_endtime.getText().toString();
					updateShow(qssj1,jssj2);
					break;
				case R.id.tv_monthTrail:// 一月轨迹
					Calendar calendar3 = Calendar.getInstance();
					int year3 = calendar3.get(Calendar.YEAR);
					int moth3 = calendar3.get(Calendar.MONTH);
					int day3 = calendar3.get(Calendar.DAY_OF_MONTH) + 1;
					setTime(year3, moth3, day3, false);

					// Calendar is lenient by default, so stepping back from January moves to
					// December of the previous year.
					calendar3.set(Calendar.MONTH, calendar3.get(Calendar.MONTH) - 1);
					year3 = calendar3.get(Calendar.YEAR);
					moth3 = calendar3.get(Calendar.MONTH);
					day3 = calendar3.get(Calendar.DAY_OF_MONTH);
					setTime(year3, moth3, day3, true);
					String qssj3 = tv_begaintime.getText().toString();
					String jssj3 = tv_endtime.getText().toString();
					updateShow(qssj3,jssj3);
					break;

				case R.id.tv_choose_all:
					// The flag toggles even when the list is empty, in which case only the toast
					// is shown.
					allChoose = !allChoose;
					if(traillist.size()>0){
					updateChooseAll();
					for (int i = 0; i < traillist.size(); i++) {
						Map<String, String> itemTrail =traillist.get(i);
						if (allChoose) {
							itemTrail.put("isselect", "true");
						} else {
							itemTrail.put("isselect", "false");
						}
					}
					tl_adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(activity,dqmygjqcxcxzxz,Toast.LENGTH_SHORT)
						.show();
					}
					break;
				}
			}
		};
	}

	/**
	 * Loads trails whose start and end times fall inside the given text dates. It fills traillist
	 * in place, shows the row count, and shows the summed length in the chosen unit.
	 */
	protected void updateShow(String qssj, String jssj) {
		traillist.clear();
		List<LinkedHashMap<String,String>> maplist=RtsApp.getSigleDbHelper().GetSigleDbHelper(guijidbpath, "DefTabRTS").query(null, "where 起始时间>='"+qssj+"' and 结束时间<='"+jssj+"'", null);
		tv_trailnum.setText(""+maplist.size());
		float sumLength=0;
		if(maplist!=null&&maplist.size()>0){
		for(LinkedHashMap<String,String> map:maplist){
			// Each row must carry a numeric rygid, which is passed with the layer path to read
			// that trail's length.
			long rygid=Long.parseLong(map.get("rygid"));
			double xhangdu=HelloNeon.GetXBLength(guijilayerpath, rygid);
			double xhangduStr=Utils.roundHalfUp(xhangdu, 2);
			// Each length goes through Utils.roundHalfUp(..., 2) and is then added into a float
			// running total.
			sumLength=(float) (sumLength+xhangduStr);
		}
		traillist.addAll(maplist);
		}
		
		// Going through BigDecimal keeps the total out of exponent form; for example a float total
		// of 1.0E7 is shown as 10000000.
		String plainString=new BigDecimal(sumLength+"").toPlainString();
		String changduStr=plainString+showDanwei;
		tv_trailpointnum.setText(changduStr);
		tl_adapter.notifyDataSetChanged();
	}

	/**
	 * Takes its counts from HaveTrail for the stored date arrays and resets the select-all toggle
	 * and its background.
	 */
	private void updaquery() {
		HaveTrail.updateShow(bagainTime, endTime);
		tv_trailnum.setText(HaveTrail.getNumTrail() + "");
		tv_trailpointnum.setText(HaveTrail.getNumPoint() + "");
		tl_adapter.notifyDataSetChanged();

		allChoose = false;
		updateChooseAll();
	}

	/**
	 * Keeps the select-all background in step with allChoose.
	 */
	private void updateChooseAll() {
		if (allChoose) {
			tv_choose_all.setBackgroundResource(R.drawable.bg_select_true);
		} else {
			tv_choose_all.setBackgroundResource(R.drawable.bg_select_false);
		}
	}

	/**
	 * Returns true at the first row whose isselect parses as true and stores that row's name in
	 * firstName; an empty list or no selection gives false.
	 */
	private boolean haveChoose() {// 查看是否选择轨迹
		boolean isout = false;
		Iterator<Map<String, String>> iterator = traillist.iterator();
		while (iterator.hasNext()) {// 遍历轨迹
			Map<String, String> itemITrailObj = iterator.next();
			isout = Boolean.valueOf(itemITrailObj.get("isselect"));
			if (isout) {
				firstName = itemITrailObj.get("轨迹名称");
				break;
			}
		}
		return isout;
	}


	private void initView() {// 初始化控件
		TextView tv_dialog_title=((TextView) dialog.findViewById(R.id.tv_dialog_title));
		tv_dialog_title.setText(guijiguanli);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		Button bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		// The save button in the shared title layout is hidden because this dialog has nothing to
		// save.
		bt_dialog_save.setVisibility(View.INVISIBLE);

		rl_begaintime = (RelativeLayout) dialog
				.findViewById(R.id.rl_begaintime);
		rl_endtime = (RelativeLayout) dialog.findViewById(R.id.rl_endtime);
		rl_doquery = (RelativeLayout) dialog.findViewById(R.id.rl_doquery);

		tv_begaintime = (TextView) dialog.findViewById(R.id.tv_begaintime);
		tv_endtime = (TextView) dialog.findViewById(R.id.tv_endtime);
		tv_trailnum = (TextView) dialog.findViewById(R.id.tv_trailnum);
		tv_trailpointnum = (TextView) dialog.findViewById(R.id.tv_trailpointnum);

		lv_showTrailListView = (ListView) dialog
				.findViewById(R.id.lv_showTrailListView);
		
		tv_show_inMap = (Button) dialog.findViewById(R.id.tv_show_inMap);
		tv_clean_closeShow = (Button) dialog
				.findViewById(R.id.tv_clean_closeShow);
		tv_date_putout = (Button) dialog.findViewById(R.id.tv_date_putout);
		tv_dayTrail = (Button) dialog.findViewById(R.id.tv_dayTrail);
		tv_weekTrail = (Button) dialog.findViewById(R.id.tv_weekTrail);
		tv_monthTrail = (Button) dialog.findViewById(R.id.tv_monthTrail);

		tv_choose_all = (TextView) dialog.findViewById(R.id.tv_choose_all);
		updateChooseAll();

		// Dates saved earlier in HaveTrail are restored if present; if both are null, initDateTime
		// sets them to today.
		bagainTime = HaveTrail.getBegainTiem();
		endTime = HaveTrail.getEndTiem();

		// 设置时间控件的显示文本
		if (bagainTime != null)
			tv_begaintime.setText(bagainTime[0] + "-" + bagainTime[1] + "-"
					+ bagainTime[2]);// 设置时间显示
		if (endTime != null)
			tv_endtime.setText(endTime[0] + "-" + endTime[1] + "-" + endTime[2]);
		tv_trailnum.setText(HaveTrail.getNumTrail() + "");
		tv_trailpointnum.setText(HaveTrail.getNumPoint() + "");

		// The adapter gets the same traillist reference, so refilling the list and calling
		// notifyDataSetChanged is enough to refresh the view.
		tl_adapter = new TrailAdapter(activity, traillist, tv_choose_all,guijilayerpath);
		lv_showTrailListView.setAdapter(tl_adapter);

		bt_dialog_back.setOnClickListener(mClickListener);

		rl_begaintime.setOnClickListener(mClickListener);
		rl_endtime.setOnClickListener(mClickListener);
		rl_doquery.setOnClickListener(mClickListener);

		tv_show_inMap.setOnClickListener(mClickListener);
		tv_clean_closeShow.setOnClickListener(mClickListener);
		tv_date_putout.setOnClickListener(mClickListener);
		tv_dayTrail.setOnClickListener(mClickListener);
		tv_weekTrail.setOnClickListener(mClickListener);
		tv_monthTrail.setOnClickListener(mClickListener);
		tv_choose_all.setOnClickListener(mClickListener);

	}

	/**
	 * Converts a zero-based month to a two-digit one and pads the day; for example monthOfYear 8
	 * and day 5 give "09" and "05", and monthOfYear 9 gives "10".
	 */
	private void setTime(int year, int monthOfYear, int dayOfMonth,
			boolean begain) {
		String moth = "", day = "";
		if (monthOfYear < 9) {
			moth = "0" + (monthOfYear + 1);
		} else {
			moth = "" + (monthOfYear + 1);
		}

		if (dayOfMonth < 10) {
			day = "0" + dayOfMonth;
		} else {
			day = "" + dayOfMonth;
		}

		String show = year + "-" + moth + "-" + day;
		if (begain) {
			bagainTime = new String[] { year + "", moth, day };
			tv_begaintime.setText(show);
		} else {
			endTime = new String[] { year + "", moth, day };
			tv_endtime.setText(show);
		}
	}

	/**
	 * Because every part is zero-padded, comparing the joined strings as text orders them by date;
	 * equal dates are accepted.
	 */
	private boolean timeIsTrue() {
		if (bagainTime == null || endTime == null)
			return false;
		String timeOfBegain = bagainTime[0] + bagainTime[1] + bagainTime[2];
		String timeOfEnd = endTime[0] + endTime[1] + endTime[2];

		if (timeOfEnd.compareTo(timeOfBegain) < 0) {
			return false;
		} else {
			return true;
		}
	}

	private void initDateTime() {// 初始化时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int moth = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Defaults both dates to today only when neither was restored from HaveTrail.
		if (bagainTime == null && endTime == null) {
			setTime(year, moth, day, false);
			setTime(year, moth, day, true);
		}
		// The picker opens on today's date for both fields, whatever date is currently shown.
		dateDialog = new DatePickerDialog(activity, dateListener, year, moth, day);
	}

	/**
	 * Receives the trail list whenever trails are sent to the map or cleared.
	 */
	public static interface IOpentools {
		public void updateTools(List<Map<String, String>> traillist);
	}
}
