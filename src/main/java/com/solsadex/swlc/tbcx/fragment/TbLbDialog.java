/*
 * Shows a screen-sized list of records with a text filter and a region picker, and jumps the map
 * to the record the user taps. dialogShow copies the given records into date_list (the full set)
 * and load_list (the rows the adapter shows). Each edit of the filter text stops any running
 * search, clears load_list, and then either restores every record or starts a MySousuoRunnable on
 * a new thread, which posts matching indexes back to the main-thread handler. The change button
 * opens TblbCxDialog, and its MySelectListener callback reloads date_list for the chosen region
 * through getXblb and applies the current filter again. dialogShow must run before onClick or the
 * callback, because it creates handler, selectDialog and both lists.
 */
package com.solsadex.swlc.tbcx.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.XBInfoAndType;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.TbListAdapter;
import com.solsadex.swlc.dialog.TblbCxDialog;
import com.solsadex.swlc.dialog.YhBaseDialog;
import com.solsadex.swlc.fragment.ManagerWorkFragment;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PathFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TbLbDialog implements View.OnClickListener {
	private Context myContext;
	public Dialog myDialog;
	private TextView tv_title;
	private TextView tv_dialog_fanhui;
	private TextView tv_dialog_genghuan;
	private ListView lv_content;

	private TbListAdapter tbListAdapter;

	private Handler handler;
	private EditText et_tubanhao;

	/**
	 * Searches read date_list. The adapter is bound to the load_list object itself, so load_list
	 * is only cleared and refilled and never reassigned.
	 */
	private List<Map<String, String>> date_list;
	private List<Map<String, String>> load_list;
	/**
	 * The latest search started. The handler compares each message's sender with this field.
	 */
	private MySousuoRunnable currentRunnable;// 当前线程
	private TblbCxDialog selectDialog;

	private MySelectListener mySelectListener;
	private ManagerWorkFragment.IDwMapTools dwMapTools;
	

	/**
	 * Sizes the dialog to the full screen width and height and wires both buttons. No records are
	 * loaded until dialogShow.
	 */
	public TbLbDialog(Context context,ManagerWorkFragment.IDwMapTools dwMapTools) {
		this.myContext = context;
		this.dwMapTools = dwMapTools;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int width = DpUtil.getScreenWidth(myContext);
		int height = DpUtil.getScreenHeight(myContext);
		myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_tblb,
				width, height);

		tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
		tv_dialog_fanhui = (TextView) myDialog
				.findViewById(R.id.tv_dialog_fanhui);
		tv_dialog_fanhui.setOnClickListener(this);
		lv_content = (ListView) myDialog.findViewById(R.id.lv_content);
		tv_dialog_genghuan = (TextView) myDialog
				.findViewById(R.id.tv_dialog_genghuan);
		tv_dialog_genghuan.setOnClickListener(this);

		mySelectListener = new MySelectListener();

	}

	/**
	 * 对话框显示
	 */
	@SuppressLint("HandlerLeak")
	public void dialogShow(List<LinkedHashMap<String, String>> list) {
		// A fresh selector is made on each show. onClick and the later setQueryWhere and
		// showDialog calls use this instance.
		selectDialog = new TblbCxDialog(myContext);
		et_tubanhao = (EditText) myDialog.findViewById(R.id.et_tubanhao);
		// Starts each show with an empty filter, so the list first shows every record passed in.
		et_tubanhao.setText("");
		// Handler() binds to the Looper of the calling thread, so dialogShow must run on the main
		// thread for the adapter updates to happen there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message code 303 is handled. The check drops matches posted by a search
				// that a later keystroke or region has already superseded or stopped, since
				// setBreak only stops the loop and not messages already queued.
				if (msg.what == 303) { // 和当前搜索条件相同，执行添加
					int position = msg.arg1;
					if (msg.obj == currentRunnable && currentRunnable.canRun) {
						// arg1 indexes date_list. A region reload replaces date_list only after
						// stopping the running search, so a search still running reads this list.
						load_list.add(date_list.get(position));
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};

		// There are two separate copies, so filtering load_list never loses records from
		// date_list.
		date_list = new ArrayList<Map<String, String>>();
		date_list.addAll(list);
		load_list = new ArrayList<Map<String, String>>();
		load_list.addAll(list);
		tbListAdapter = new TbListAdapter(myContext, load_list);
		lv_content.setAdapter(tbListAdapter);
		tbListAdapter.setISelectItem(new TbListAdapter.ISelectItem() {
			
			@Override
			public void OnSelectItem(int type, Map<String, String> mapItem) {
				
				myDialog.dismiss();
				
				// parseLong throws NumberFormatException if "rygid" is missing or not numeric. The
				// parsed value is used as the feature id.
				String rygid = mapItem.get("rygid");
				long rygidD=Long.parseLong(rygid);
				// This is the same base name as the ".db" table that onClick and getXblb query,
				// but with the layer's ".f2x" suffix.
				String layerpath=PathFile.getMapDatePath()+"抽查图层"+".f2x";
				IVectorLayer layer = RtsApp.getIMapFragmenty().getIMap().getVectLayerByPath(layerpath);
				long[] newSelIds = {rygidD};
				// Marks the id as selected on the layer itself, and also sets it as the map's
				// selection through geoSel below.
				layer.setSelectXbIds(newSelIds);
				List<DeviceXBInfo> deviceList = new ArrayList<DeviceXBInfo>();
				DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
				deviceXBInfo.xbid = rygidD;
				deviceList.add(deviceXBInfo);
				IGeoSelectionInfo geoSel = new XBInfoAndType();
				geoSel.addLayerSelection(layer, deviceList);
				RtsApp.getIMapFragmenty().getIMap().setSelection(geoSel);
				// Computes the bounding rectangle of the selected id on that layer and hands it to
				// dwMapTools.
				dRECT dRect=GeoConversion.GetDRECTByIds(layer.GetLayerPath(), newSelIds);

				dwMapTools.dwMapTools(dRect);
			}
		});
		et_tubanhao.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The old search is stopped before the list is cleared. Its later or queued
				// matches then fail the handler's check and cannot reappear.
				String key = s.toString();
				// 如果有正在运行的线程,将标志位置为false
				if (currentRunnable != null) {
					currentRunnable.setBreak();
				}
				if (load_list != null) {
					load_list.clear();
					if (tbListAdapter != null) {
						tbListAdapter.notifyDataSetChanged();
					}
				}
				// 判断搜索条件如果为空，不创建线程，现实当前拥有全部数据,否则重新创建线程
				if (key == null || "".equals(key)) {
					if (load_list != null) {
						load_list.addAll(date_list);
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// This is assigned before the thread starts, so the new search's first message
					// already matches currentRunnable.
					currentRunnable = new MySousuoRunnable(key,handler);
					new Thread(currentRunnable).start();
				}
			}
		});
		myDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_dialog_fanhui) {
			myDialog.dismiss();
		} else if (id == R.id.tv_dialog_genghuan) {
			List<String> shengCodeList = new ArrayList<String>();//当前所有市县图斑表包含的省级名称
			List<String> shiCodeList = new ArrayList<String>();//当前所有市县图斑表包含的市级名称
			List<String> xianCodeList=new ArrayList<String>();//当前所有县图斑表包含的县级名称
			String sldc_cc_Path = PathFile.getMapDatePath() + "抽查图层"
					+ ".db";
			// Takes the distinct XIAN values from table DefTabRTS in the ".db" file.
			List<String> xianLists=RtsApp.getSigleDbHelper().GetSigleDbHelper(sldc_cc_Path, "DefTabRTS").distinctQuery("XIAN", "", "");
			
			if(xianLists!=null&&xianLists.size()>0){
				for (String string : xianLists) {
					if(string!=null&&!"".equals(string)){
						// Each value gives prefixes of 2, 4 and 6 characters. For example,
						// "123456" gives "12", "1234" and "123456". Each list keeps first-seen
						// order and skips duplicates.
						String shengCode = string.substring(0, 2).toString();
						if (!shengCodeList.contains(shengCode)) {
							shengCodeList.add(shengCode);
						}
						String shiCode=string.substring(0, 4).toString();
						if (!shiCodeList.contains(shiCode)) {
							shiCodeList.add(shiCode);
						}
						String xianCode = string.substring(0, 6).toString();
						if (!xianCodeList.contains(xianCode)) {
							xianCodeList.add(xianCode);
						}
					}
				}

				String shengWhere = "";
				if (shengCodeList.size() > 0) {
					// Builds an IN clause. The codes "12" and "34" become " in ('12','34')", after
					// the final comma is removed.
					StringBuffer where = new StringBuffer(" in (");
					for (String string : shengCodeList) {
						where.append("'");
						where.append(string);
						where.append("'");
						where.append(",");
					}
					where.deleteCharAt(where.lastIndexOf(","));
					where.append(")");
					shengWhere = where.toString();
				}
				String shiWhere="";
				if (shiCodeList.size() > 0) {
					StringBuffer where = new StringBuffer(" in (");
					for (String string : shiCodeList) {
						where.append("'");
						where.append(string);
						where.append("'");
						where.append(",");
					}
					where.deleteCharAt(where.lastIndexOf(","));
					where.append(")");
					shiWhere = where.toString();
				}
				String xianWhere = "";

				if (xianCodeList.size() > 0) {
					StringBuffer where = new StringBuffer(" in (");
					for (String string : xianCodeList) {
						where.append("'");
						where.append(string);
						where.append("'");
						where.append(",");
					}
					where.deleteCharAt(where.lastIndexOf(","));
					where.append(")");
					xianWhere = where.toString();
				}
				
				// The three clauses are only filled when at least one XIAN value is non-empty.
				// Otherwise they stay "".
				selectDialog.setQueryWhere(shengWhere, shiWhere, xianWhere);
				
			}else{
				// If the query gives no XIAN values, a toast is shown and the selector does not
				// open.
				Toast.makeText(myContext, "没有查询到图班。", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Type "0" is the only type that MySelectListener.onFinish acts on.
			selectDialog.showDialog(mySelectListener, "0");
		}
	}

	// 调用此方法进行线程操作
	class MySousuoRunnable implements Runnable {
		private String sousuoKey;
		/**
		 * setBreak sets this to false from the main thread. The loop checks it on every row, and
		 * the handler checks it again for messages already queued.
		 */
		private boolean canRun = true;
		private Handler m_handler;

		public MySousuoRunnable(String sousuoKey, Handler handler) {
			this.sousuoKey = sousuoKey;
			this.m_handler = handler;
			this.canRun = true;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			// Reads the date_list reference once, so this run keeps scanning the same list even if
			// date_list is later reassigned.
			List<Map<String, String>> list = date_list;
			if (list != null && list.size() > 0) {
				// After setBreak the loop still runs to the end, but it skips the work for each
				// row.
				for (int i = 0; i < list.size(); i++) {
					// 同时只有一个在使用，当拥有新的线程的时候，取消以前的线程，线程的取消由canRun控制
					if (canRun) {
						Map<String, String> map = list.get(i);
						// The match is a case-insensitive substring test over the three fields
						// joined together. With "A12", "X" and "Y", the key "2x" matches "A12XY"
						// across a field boundary. Every row needs all three keys non-null, or
						// toUpperCase throws.
						String PAN_NO_TB = map.get("PAN_NO_TB").toUpperCase();
						String XIAN_NAME = map.get("XIAN_NAME").toUpperCase();
						String XIANG_NAME = map.get("XIANG_NAME").toUpperCase();
						String valueStr = PAN_NO_TB + XIAN_NAME + XIANG_NAME;
						String twoStr = this.sousuoKey.toUpperCase();
						if (valueStr.contains(twoStr)) {
							Message mess = new Message();
							mess.what = 303;
							// arg1 is the row's index in the scanned list, and obj identifies
							// which search sent the message.
							mess.arg1 = i;
							mess.obj = this;
							this.m_handler.sendMessage(mess);
						}
					}
				}
			}
		}

		public void setBreak() {
			this.canRun = false;
		}

		public String getSousuoKey() {
			return this.sousuoKey;
		}
	}

	// 根据行政区域，获取图班
	private List<LinkedHashMap<String, String>> getXblb(String where) {

		String Path = PathFile.getMapDatePath() + "抽查图层"
				+ ".db";
		String order = " order by PAN_NO_TB ";
		return RtsApp.getSigleDbHelper().GetSigleDbHelper(Path, "DefTabRTS").query(null, where, order);
	}

	class MySelectListener implements TblbCxDialog.SelectListener {

		@Override
		public void onFinish(String type, String nameStr, int level, String code) {
			if ("0".equals(type)) {

				List<LinkedHashMap<String, String>> data;
				String where = "";
				// Level 0 matches XIAN by its 2-character prefix, level 1 by its 4-character
				// prefix, and level 2 by the code anywhere in XIAN. Any other level leaves where
				// empty.
				if (level == 0) {
					String shengCode = code.substring(0, 2);
					where = " where XIAN like '" + shengCode + "%'";
				} else if (level == 1) {
					String shengshiCode = code.substring(0, 4);
					where = " where XIAN like '" + shengshiCode +"%'";
				} else if (level == 2) {
					where =" where XIAN like '%" +code+"%'";
				}
				data = getXblb(where);
				if(data != null && data.size() > 0){
					// The full list is replaced, then the current filter text is applied again.
					if (currentRunnable != null) {
						currentRunnable.setBreak();
					}
					// Drops the stopped search's matches that are still queued, before date_list
					// changes under their indexes.
					handler.removeMessages(303);
					if (date_list != null) {
						// Assigns a new list instead of changing the old one. A search that is
						// still running keeps its own reference to the old list.
						date_list = new ArrayList<Map<String, String>>(data);
					}
					if (load_list != null) {
						load_list.clear();
						// The existing filter text is applied to the new region, either directly
						// when it is empty or through a new search.
						String key = et_tubanhao.getText().toString();
						if ("".equals(key)) {
							load_list.addAll(data);
						} else {
							currentRunnable = new MySousuoRunnable(key, handler);
							new Thread(currentRunnable).start();
						}
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// If the region has no records, the lists stay as they were and only a toast
					// is shown.
					Toast.makeText(myContext,nameStr +"没有查询到图班。", Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
		}

	}

}
