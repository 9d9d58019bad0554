/*
 * Shows a searchable list of rows from a local database table, lets the user narrow it by typed
 * text or by a region code, and moves the map to the chosen row. setDate loads the rows for a
 * where clause into two lists: date_list keeps the full set and load_list holds what the adapter
 * shows. Typing starts a background search over date_list, and its matches reach the UI thread as
 * row indexes through a Handler. The current search object serves as a token, so results from
 * stale searches are dropped. Picking a region in the dialog reloads rows with a XIAN prefix
 * filter, and tapping a row selects that feature on the map layer and closes the host fragment.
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
import android.view.View.OnClickListener;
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
import com.solsadex.swlc.adapter.TbListAdapter.ISelectItem;
import com.solsadex.swlc.dialog.TblbCxDialog;
import com.solsadex.swlc.dialog.TblbCxDialog.SelectListener;
import com.solsadex.swlc.fragment.ManagerWorkFragment.IDwMapTools;
import com.solsadex.swlc.utils.PathFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CclbFragment extends Fragment implements OnClickListener {

	private Activity activity;

	private View view;

	private TextView tv_title;
	private ListView lv_content;

	private TextView tv_dialog_genghuan;

	private TblbCxDialog selectDialog;

	private MySelectListener mySelectListener;

	private TbListAdapter tbListAdapter;

	/**
	 * Rows currently shown; the adapter holds this same list object, so it is mutated in place
	 * rather than replaced once the view exists.
	 */
	private List<Map<String, String>> load_list;
	/**
	 * Full row set for the current region, which searches read and which an empty filter restores.
	 */
	private List<Map<String, String>> date_list;

	private EditText et_tubanhao;

	/**
	 * Latest search started; the handler compares incoming results against it by identity.
	 */
	private MySousuoRunnable currentRunnable;

	private Handler handler;

	private TblbFragment tblbFragment;

	private IDwMapTools dwMapTools;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dialog_tblb, container, false);
		activity = getActivity();
		initView(view);
		return view;
	}

	/**
	 * Must run before onCreateView, because initView hands the load_list object set here to the
	 * adapter; calling it later would leave the adapter on the old list.
	 */
	public void setDate(String where, IDwMapTools dwMapTools,
						TblbFragment m_tblbFragment) {
		tblbFragment = m_tblbFragment;
		this.dwMapTools = dwMapTools;

		List<LinkedHashMap<String, String>> list = getXblb(where);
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
		// Created once and reused each time the region button is tapped.
		selectDialog = new TblbCxDialog(activity);

		et_tubanhao = (EditText) myDialog.findViewById(R.id.et_tubanhao);
		et_tubanhao.setText("");

		// Adds matches found by the search thread, ignoring results of outdated searches
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 303) {
					MySousuoRunnable source = (MySousuoRunnable) msg.obj;
					int position = msg.arg1;
					// A stale search can still post after a new key is typed or a new region is
					// picked, so a result is added only when it comes from the current search.
					if (source == currentRunnable) {
						load_list.add(source.m_list.get(position));
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		};

		tbListAdapter = new TbListAdapter(activity, load_list);
		lv_content.setAdapter(tbListAdapter);
		tbListAdapter.setISelectItem(new ISelectItem() {

			@Override
			public void OnSelectItem(int type, Map<String, String> mapItem) {
				String rygid = mapItem.get("rygid");

				// rygid must hold a decimal number, or parseLong throws NumberFormatException.
				long rygidD = Long.parseLong(rygid);
				String layerpath = PathFile.getMapDatePath() + "抽查图层" + ".f2x";
				IVectorLayer layerObj = RtsApp.getIMapFragmenty().getIMap()
						.getVectLayerByPath(layerpath);
				long[] newSelIds = { rygidD };

				// Marks the row as selected on the layer, then builds a one-item selection so the
				// map shows the same feature.
				layerObj.setSelectXbIds(newSelIds);

				List<DeviceXBInfo> deviceList = new ArrayList<DeviceXBInfo>();
				DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
				deviceXBInfo.xbid = rygidD;
				deviceList.add(deviceXBInfo);

				IGeoSelectionInfo geoSel = new XBInfoAndType();
				geoSel.addLayerSelection(layerObj, deviceList);

				RtsApp.getIMapFragmenty().getIMap().setSelection(geoSel);

				// Gets the bounding rectangle of the selected id, which dwMapTools uses to
				// position the map before this list closes.
				dRECT dRect = GeoConversion.GetDRECTByIds(
						layerObj.GetLayerPath(), newSelIds);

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
				// Stops the earlier search from posting further matches; messages it already sent
				// are dropped by the check in the handler.
				if (currentRunnable != null) {
					currentRunnable.setBreak();
				}
				// Clears the view at once, so matches from the new search start from an empty
				// list.
				if(load_list !=null)
				{
					load_list.clear();
					if (tbListAdapter != null) {
						tbListAdapter.notifyDataSetChanged();
					}
				}

				// An empty key skips the thread and shows every row of date_list again.
				if (key == null || "".equals(key)) {
					if (load_list != null) {
						load_list.addAll(date_list);
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
					return;
				}
				currentRunnable = new MySousuoRunnable(key, handler);
				new Thread(currentRunnable).start();
			}
		});

	}

	class MySelectListener implements SelectListener {

		@Override
		public void onFinish(String type, String nameStr, int level, String code) {
			// Only type "0" is handled; other types do nothing.
			if ("0".equals(type)) {
				String where = "";
				// Level 0 matches XIAN on its first 2 digits, level 1 on its first 4, and level 2
				// on the whole code. For example, a code of "130102" at level 1 gives " where XIAN
				// like '1301%'".
				if (level == 0) {
					// Needs a code of at least 2 characters here, and at least 4 for level 1. Any
					// other level leaves where empty.
					String shengCode = code.substring(0, 2);
					where = " where XIAN like '" + shengCode + "%'";
				} else if (level == 1) {
					String shengshiCode = code.substring(0, 4);
					where = " where XIAN like '" + shengshiCode + "%'";
				} else if (level == 2) {
					where = " where XIAN like '" + code + "%'";
				}
				List<LinkedHashMap<String, String>> data = getXblb(where);
				if (data != null && data.size() > 0) {
					// load_list is cleared and refilled in place, so the adapter keeps the same
					// list object; date_list is replaced, so a running search keeps its own list.
					// The current filter text is applied again to the new rows.
					if (date_list != null) {
						if (currentRunnable != null) {
							currentRunnable.setBreak();
							currentRunnable = null;
						}
						date_list = new ArrayList<Map<String, String>>(data);
					}

					if (load_list != null) {
						load_list.clear();
						String key = et_tubanhao.getText().toString();
						// With no filter text the new rows are shown directly; otherwise a search
						// over the new date_list refills load_list.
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
					// On an empty or null result the current lists stay as they were.
					Toast.makeText(activity, nameStr + "没有查询到图班。",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Builds three de-duplicated code lists from the distinct XIAN values, for the three
		// levels of the region dialog.
		if (v.getId() == R.id.tv_dialog_genghuan) {// 更换
			List<String> shengCodeList = new ArrayList<String>();
			List<String> shiCodeList = new ArrayList<String>();
			List<String> xianCodeList = new ArrayList<String>();
			String sldc_cc_Path = PathFile.getMapDatePath() + "抽查图层" + ".db";
			List<String> xianLists = RtsApp.getSigleDbHelper()
					.GetSigleDbHelper(sldc_cc_Path, "DefTabRTS")
					.distinctQuery("XIAN", "", "");
			if (xianLists != null && xianLists.size() > 0) {
				for (String string : xianLists) {
					if (string != null && !"".equals(string)) {
						// Each non-empty XIAN value must have at least 6 characters, or substring
						// throws. For example, "130102" adds "13", "1301" and "130102".
						String shengCode = string.substring(0, 2).toString();
						if (!shengCodeList.contains(shengCode)) {
							shengCodeList.add(shengCode);
						}

						String shiCode = string.substring(0, 4).toString();
						if (!shiCodeList.contains(shiCode)) {
							shiCodeList.add(shiCode);
						}

						String xianCode = string.substring(0, 6).toString();
						if (!xianCodeList.contains(xianCode)) {
							xianCodeList.add(xianCode);
						}
					}
				}
			} else {
				Toast.makeText(activity, "没有查询到图班。", Toast.LENGTH_SHORT).show();
				return;
			}

			String shengWhere = "";
			if (shengCodeList.size() > 0) {
				// Turns the codes into an IN clause; for codes "13" and "14" this gives " in
				// ('13','14')" once the trailing comma is removed.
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

			selectDialog.setQueryWhere(shengWhere, shiWhere, xianWhere);
			selectDialog.showDialog(mySelectListener, "0");
		}
	}

	/**
	 * Reads every column from the DefTabRTS table, using the caller's where text as given and
	 * ordering rows by PAN_NO_TB, so the list and any search keep that order.
	 */
	private List<LinkedHashMap<String, String>> getXblb(String where) {
		String Path = PathFile.getMapDatePath() + "抽查图层" + ".db";

		String order = " order by PAN_NO_TB ";

		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(Path, "DefTabRTS")
				.query(null, where, order);

		return data;
	}


	/**
	 * Scans one fixed list for a key off the UI thread and posts each match to the handler as an
	 * index.
	 */
	class MySousuoRunnable implements Runnable {

		private String sousuoKey;
		private Handler m_handler;
		/**
		 * Taken from date_list when the search is built; a region change assigns date_list a new
		 * list, so the indexes this search posts stay valid for m_list.
		 */
		private final List<Map<String, String>> m_list;

		/**
		 * Cleared by setBreak; the loop then skips the remaining rows without posting.
		 */
		private boolean canRun = true;

		public MySousuoRunnable(String sousuoKey, Handler handler) {
			this.sousuoKey = sousuoKey;
			this.m_handler = handler;
			this.m_list = date_list;
			canRun = true;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			if (m_list != null && m_list.size() > 0) {

				// Matches are posted in index order, and a single sending thread keeps them in
				// that order in the handler, so load_list follows the PAN_NO_TB order.
				for (int i = 0; i < m_list.size(); i++) {
					if (canRun) {
						Map<String, String> map = m_list
								.get(i);
						// Each row needs non-null PAN_NO_TB, XIAN_NAME and XIANG_NAME values, or
						// toUpperCase throws and the search stops.
						String PAN_NO_TB = map.get("PAN_NO_TB").toUpperCase();
						String XIAN_NAME = map.get("XIAN_NAME").toUpperCase();
						String XIANG_NAME = map.get("XIANG_NAME").toUpperCase();

						// The fields are joined without a separator, so a key can match across
						// them; PAN_NO_TB "12" and XIAN_NAME "AB" give "12AB", which matches the
						// key "2a".
						String valueStr = PAN_NO_TB + XIAN_NAME + XIANG_NAME;
						String twoStr = sousuoKey.toUpperCase();

						// The match sends only the row index; the UI thread looks the row up again
						// in this search's own list.
						if (valueStr.contains(twoStr)) {
							Message mess = new Message();
							mess.what = 303;
							mess.arg1 = i;
							mess.obj = this;
							m_handler.sendMessage(mess);
						}
					}
				}

			}
		}

		public void setBreak() {
			canRun = false;
		}

		/**
		 * Returns the key this search was created with.
		 */
		public String getSousuoKey() {
			return sousuoKey;
		}
	}
}
