/*
 * Shows the survey patches stored in the DefTabRTS table of the forest survey database as a list
 * that can be narrowed by typed text or by area. setDate loads the rows into a full copy
 * (date_list) and a displayed copy (load_list); typing cancels any running search and starts a
 * background MySousuoRunnable, whose matches come back through the Handler one index at a time.
 * Tapping a row selects that patch on the map layer, moves the map to it and closes the list. The
 * area button collects province, city and county codes and opens TblbCxDialog, whose choice
 * reloads date_list.
 */
package com.solsadex.swlc.tbcx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solsadex.swlc.fragment.ManagerWorkFragment;
import com.solsadex.swlc.utils.PathFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 小班列表
 *
 */
public class ZclbFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	private ListView lv_content;
	/**
	 * Rows currently shown; cleared and refilled in place and reassigned only in setDate.
	 */
	private List<Map<String, String>> load_list;
	/**
	 * Full result of the latest query, searched by MySousuoRunnable and restored into load_list
	 * when the search text is emptied.
	 */
	private List<Map<String, String>> date_list;
	private TbListAdapter tbListAdapter;

	private MySelectListener mySelectListener;
	private TblbCxDialog selectDialog;
	private EditText et_tubanhao;
	private Handler handler;
	/**
	 * Newest search, kept so it can be cancelled and so the handler can ignore messages from older
	 * searches.
	 */
	private MySousuoRunnable currentRunnable;
	private TextView tv_dialog_genghuan;
	private TextView tv_title;
	private ManagerWorkFragment.IDwMapTools dwMapTools;
	private TblbFragment tblbFragment;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dialog_tblb, container, false);
		activity = getActivity();
		initView(view);
		return view;
	}

	/**
	 * Must run before a row is tapped, since the tap handler uses dwMapTools and tblbFragment. The
	 * two lists are separate copies, so clearing load_list leaves date_list intact.
	 */
	public void setDate(String where, ManagerWorkFragment.IDwMapTools dwMapTools,
			TblbFragment m_tblbFragment) {
		this.dwMapTools = dwMapTools;
		tblbFragment = m_tblbFragment;
		List<LinkedHashMap<String, String>> list = this.getXblb(where);
		date_list = new ArrayList<Map<String, String>>();
		date_list.addAll(list);
		load_list = new ArrayList<Map<String, String>>();
		load_list.addAll(list);
	}

	private void initView(View myDialog) {
		tv_title = (TextView) myDialog.findViewById(R.id.tv_title);

		lv_content = (ListView) myDialog.findViewById(R.id.lv_content);

		tv_dialog_genghuan = (TextView) myDialog
				.findViewById(R.id.tv_dialog_genghuan);
		tv_dialog_genghuan.setOnClickListener(this);

		mySelectListener = new MySelectListener();

		selectDialog = new TblbCxDialog(activity);

		et_tubanhao = (EditText) myDialog.findViewById(R.id.et_tubanhao);
		et_tubanhao.setText("");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Results from a search thread are applied only if they come from the newest
				// search and that search is not cancelled, so late messages from a cancelled
				// search add nothing to the list.
				if (msg.what == 304) {
					int position = msg.arg1;
					if (msg.obj == currentRunnable && currentRunnable.canRun) {
						// The index is into date_list as the thread saw it; a new area cancels
						// the running search before date_list is replaced.
						load_list.add(date_list.get(position));
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}

				}
			}
		};

		// The adapter receives the load_list object that setDate built before this view was
		// created.
		tbListAdapter = new TbListAdapter(activity, load_list);
		lv_content.setAdapter(tbListAdapter);
		tbListAdapter.setISelectItem(new TbListAdapter.ISelectItem() {

			@Override
			public void OnSelectItem(int type, Map<String, String> mapItem) {
				String rygid = mapItem.get("rygid");
				// The row's rygid is the feature id used both for the layer selection and for the
				// bounding rectangle below.
				long rygidD = Long.parseLong(rygid);

				String layerpath = PathFile.getMapDatePath() + "森林督查"
						+ "调查.f2x";
				IVectorLayer layer = RtsApp.getIMapFragmenty()
						.getIMap().getVectLayerByPath(layerpath);
				long[] newSelIds = { rygidD };
				layer.setSelectXbIds(newSelIds);

				List<DeviceXBInfo> deviceList = new ArrayList<DeviceXBInfo>();
				DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
				deviceXBInfo.xbid = rygidD;
				deviceList.add(deviceXBInfo);
				IGeoSelectionInfo geoSel = new XBInfoAndType();
				geoSel.addLayerSelection(layer, deviceList);
				RtsApp.getIMapFragmenty().getIMap().setSelection(geoSel);

				// The rectangle is computed for the same id array just selected and passed to
				// dwMapTools before the list fragment is closed.
				dRECT dRect = GeoConversion.GetDRECTByIds(
						layer.GetLayerPath(), newSelIds);
				
				dwMapTools.dwMapTools(dRect);

				tblbFragment.closeTblbFeagment();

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
				String key = s.toString();
				if (currentRunnable != null) {
					// 不让之前的执行了
					currentRunnable.setBreak();
				}
				// The list is emptied first, so an empty key shows every row again and a non-empty
				// key rebuilds the list from matches only.
				if (load_list != null) {
					load_list.clear();
					if (tbListAdapter != null) {
						tbListAdapter.notifyDataSetChanged();
					}
				}

				if (key == null || "".equals(key)) {
					if (load_list != null) {
						load_list.addAll(date_list);
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// The thread is started only after currentRunnable is set, so its messages
					// pass the identity check in handleMessage.
					currentRunnable = new MySousuoRunnable(key, handler);
					new Thread(currentRunnable).start();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_genghuan:
			List<String> shengCodeList = new ArrayList<String>();
			List<String> shiCodeList = new ArrayList<String>();
			List<String> xianCodeList = new ArrayList<String>();

			String layerpath = PathFile.getMapDatePath() +"森林督查"
					 + "调查.db";

			List<String> xianLists = RtsApp.getSigleDbHelper()
					.GetSigleDbHelper(layerpath,
							"DefTabRTS")
					.distinctQuery("XIAN", "", "");

			// Each XIAN value is cut into 2-, 4- and 6-character prefixes; for example "110105"
			// gives province "11", city "1101" and county "110105", each added once.
			if (xianLists != null && xianLists.size() > 0) {
				for (String string : xianLists) {
					if(string != null && !"".equals(string)){
						String shengCode = string
								.substring(0, 2)
								.toString();
						if (!shengCodeList.contains(shengCode)) {
							shengCodeList.add(shengCode);
						}
	
						String shiCode = string
								.substring(0, 4)
								.toString();
						if (!shiCodeList.contains(shiCode)) {
							shiCodeList.add(shiCode);
						}
	
						String xianCode = string
								.substring(0, 6)
								.toString();
						if (!xianCodeList.contains(xianCode)) {
							xianCodeList.add(xianCode);
						}
					}
				}

				// 查询的条件
				String shengWhere = "";
				if (shengCodeList.size() > 0) {
					// Builds an SQL IN list; for codes "11" and "12" the loop yields " in
					// ('11','12',", the trailing comma is removed and ")" closes it.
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

				String shiWhere = "";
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

				// The three IN clauses limit which provinces, cities and counties the dialog
				// offers.
				selectDialog.setQueryWhere(shengWhere, shiWhere, xianWhere);

				selectDialog.showDialog(mySelectListener, "0");
			} else {
				Toast.makeText(activity, "没有查询到图班。", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	class MySelectListener implements TblbCxDialog.SelectListener {

		@Override
		public void onFinish(String type, String nameStr, int level, String code) {
			// Only selections of type "0", the type passed to showDialog above, reload the list.
			if ("0".equals(type)) {
				String where = "";
				// Level 0 matches on the first 2 code characters, level 1 on the first 4, and
				// level 2 anywhere; for code "110105" these give like '11%', like '1101%' and like
				// '%110105%'.
				if (level == 0) {
					String shengCode = code.substring(0,
							2);
					where = " where " + "XIAN" + " like '" + shengCode + "%'";
				} else if (level == 1) {
					String shengshiCode = code.substring(0,
							4);
					where = " where " + "XIAN" + " like '" + shengshiCode
							+ "%'";
				} else if (level == 2) {
					where = " where " + "XIAN" + " like '%" + code + "%'";

				}

				// When the query returns nothing, the current lists stay as they were and only a
				// toast is shown.
				List<LinkedHashMap<String, String>> data = getXblb(where);
				if (data != null && data.size() > 0) {
					if (currentRunnable != null) {
						currentRunnable.setBreak();
					}
					if (date_list != null) {
						date_list = new ArrayList<Map<String, String>>(data);
					}
					if (load_list != null) {
						load_list.clear();
						// A search key already typed is applied to the new area by starting a
						// fresh search over the replaced date_list.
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
					Toast.makeText(activity, nameStr + "没有查询到图班。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Rows come back as column-to-value maps ordered by PAN_NO_TB; the where text is passed
	 * through unchanged, so it must start with " where " when not empty.
	 */
	private List<LinkedHashMap<String, String>> getXblb(String where) {
		String path = PathFile.getMapDatePath() +"森林督查"
				 + "调查.db";
		String order = " order by " + "PAN_NO_TB" + " ";
		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(path, "DefTabRTS")
				.query(null, where, order);
		return data;
	}

	/**
	 * Case-insensitive substring search over date_list, run off the UI thread and reporting each
	 * match as a message with what 304, arg1 set to the row index and obj set to the runnable
	 * itself.
	 */
	class MySousuoRunnable implements Runnable {
		/**
		 * Key typed in et_tubanhao when this search was started.
		 */
		private String sousuoKey;
		// 子线程的开关
		private volatile boolean canRun = true;
		private Handler m_handler;

		public MySousuoRunnable(String sousuoKey, Handler handler) {
			this.sousuoKey = sousuoKey;
			this.m_handler = handler;
			canRun = true;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			// Reads the field once, so a later replacement of date_list does not change the list
			// this loop walks.
			List<Map<String, String>> list = date_list;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// canRun is checked per row; after setBreak the loop still runs to its end but
					// sends no further matches.
					if(canRun){
						Map<String, String> map = list.get(i);
						String PAN_NO_TB = map.get("PAN_NO_TB").toUpperCase();
						String XIAN_NAME = map.get("XIAN_NAME").toUpperCase();
						String XIANG_NAME = map.get("XIANG_NAME").toUpperCase();
						// The three fields are joined with no separator, so a key can match across
						// a boundary, for example "2X" matches PAN_NO_TB "A12" followed by
						// XIAN_NAME "X".
						String valueStr = PAN_NO_TB + XIAN_NAME + XIANG_NAME;
						String twoStr = sousuoKey.toUpperCase();
						if (valueStr.contains(twoStr)) {
							Message mess = new Message();
							mess.what = 304;
							mess.arg1 = i;
							// Messages from this one thread are handled in sending order, so
							// matches are added to load_list in date_list order.
							mess.obj = this;
							m_handler.sendMessage(mess);
						}
					}
				
				}
			}
		}

		/**
		 * Called from the UI thread; canRun is volatile so the search thread sees the change.
		 */
		public void setBreak() {
			canRun = false;
		}

		public String getSousuoKey() {
			return sousuoKey;
		}
	}
}
