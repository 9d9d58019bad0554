/*
 * Lists records from the survey base-map database and lets the user narrow them by a typed keyword
 * or by a province, city or county region, then locates a chosen record on the map. setDate loads
 * the records once into date_list (the full set) and load_list (the shown set). The adapter draws
 * load_list, so setDate has to run before onCreateView for the adapter to receive that same list,
 * and before any item is picked. Each keyword change cancels the running search and starts a
 * MySousuoRunnable thread that scans date_list and posts each matching index to the handler, which
 * adds that record to load_list. Picking a region in the dialog reloads date_list from the
 * database and reruns the current keyword.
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
 * 查询图幅
 */
public class XflbFragment extends Fragment implements View.OnClickListener {

	private TextView tv_dialog_genghuan;// 省市县需要更换时
	private Activity activity;
	private TblbCxDialog selectDialog;
	private MySelectListener mySelectListener;
	private TextView tv_title;
	private EditText et_tubanhao;

	private ListView lv_content;
	private View view;
	private Handler handler;
	/**
	 * Holds only the most recent search; each new keyword or region calls setBreak on it before
	 * replacing it.
	 */
	private MySousuoRunnable currentRunnable;
	private TbListAdapter tbListAdapter;
	// 用于搜索时保存原始要显示的list，和搜索后显示的list，也就是为了避免重复执行查询
	private List<Map<String, String>> date_list;
	// 显示到页面中的集合，用于搜索，也避免了避免又重新执行查询
	private List<Map<String, String>> load_list;
	private ManagerWorkFragment.IDwMapTools dwMapTools;
	private TblbFragment tblbFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dialog_tblb, container, false);
		activity = getActivity();
		initView(view);
		return view;
	}

	/**
	 * Both lists start as separate copies of the same query result, so later searches can clear
	 * and refill load_list without losing the full set in date_list. tbbh is passed unchanged to
	 * the query as its condition, and dwMapTools and tblbFragment are kept for the item-selection
	 * callback.
	 */
	public void setDate(String tbbh, ManagerWorkFragment.IDwMapTools dwMapTools, TblbFragment tblbFragment){
		this.dwMapTools = dwMapTools;
		this.tblbFragment = tblbFragment;
		List<LinkedHashMap<String, String>> list = getXblb(tbbh);
		date_list = new ArrayList<Map<String, String>>();
		date_list.addAll(list);
		load_list = new ArrayList<Map<String, String>>();
		load_list.addAll(list);
	}

	/**
	 * 初始化数据
	 */
	private void initView(View myDialog) {

		tv_title = (TextView) myDialog.findViewById(R.id.tv_title);

		lv_content = (ListView) myDialog.findViewById(R.id.lv_content);
		tv_dialog_genghuan = (TextView) myDialog.findViewById(R.id.tv_dialog_genghuan);
		tv_dialog_genghuan.setOnClickListener(this);

		mySelectListener = new MySelectListener();

		// The dialog is created once and reused for every region change.
		selectDialog = new TblbCxDialog(activity);

		et_tubanhao = (EditText) myDialog.findViewById(R.id.et_tubanhao);
		et_tubanhao.setText("");
		// 创建一个更新ui的handle，专门用于处理搜索
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only messages of the current runnable are applied, and only while that search
				// is not cancelled, so a match posted by a search that has since been replaced or
				// stopped is dropped rather than added to the list.
				if (msg.what == 305) {
					int position = msg.arg1;
					if (msg.obj == currentRunnable && currentRunnable.canRun) {
						// The match position indexes date_list as the thread saw it; a new region
						// cancels the running search before date_list is replaced.
						load_list.add(date_list.get(position));
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};

		// The adapter keeps the load_list reference present at this point; later code clears and
		// refills that list in place instead of assigning a new one, so the adapter keeps showing
		// it.
		tbListAdapter = new TbListAdapter(activity, load_list);
		lv_content.setAdapter(tbListAdapter);
		tbListAdapter.setISelectItem(new TbListAdapter.ISelectItem() {

			@Override
			public void OnSelectItem(int type, Map<String,String> mapItem) {
				String rygid = mapItem.get("rygid");
				// The record's rygid becomes the feature id to select; a non-numeric value makes
				// parseLong throw.
				long x = Long.parseLong(rygid);

				String layerpath = PathFile.getMapDatePath() + "森林督查" + "底图.f2x";
				IVectorLayer layer = RtsApp.getIMapFragmenty().getIMap().getVectLayerByPath(layerpath);
				// The same one-element array drives both the layer highlight and the extent lookup
				// below, so the map zooms to exactly the selected feature.
				long[] newSelIds = { x };
				layer.setSelectXbIds(newSelIds);
				List<DeviceXBInfo> deviceList = new ArrayList<DeviceXBInfo>();
				DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
				deviceXBInfo.xbid = x;
				deviceList.add(deviceXBInfo);

				IGeoSelectionInfo geoSel = new XBInfoAndType();
				geoSel.addLayerSelection(layer, deviceList);
				RtsApp.getIMapFragmenty().getIMap().setSelection(geoSel);
				dRECT dRect = GeoConversion.GetDRECTByIds(layer.GetLayerPath(), newSelIds);


				// Hands the extent to the map tools supplied in setDate, then closes the list
				// fragment.
				dwMapTools.dwMapTools(dRect);

				tblbFragment.closeTblbFeagment();
			}
		});

		et_tubanhao.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				// Cancelling the old search and clearing load_list before starting a new one means
				// matches for the old keyword are neither added nor left on screen.
				if (currentRunnable != null) {
					currentRunnable.setBreak();
				}
				if (load_list != null) {
					load_list.clear();
					if (tbListAdapter != null) {
						tbListAdapter.notifyDataSetChanged();
					}
				}
				// An empty box shows the whole date_list again at once, with no thread.
				if (key == null || "".equals(key)) {
					if (load_list != null) {
						load_list.addAll(date_list);
						if (tbListAdapter != null) {
							tbListAdapter.notifyDataSetChanged();
						}
					}
					return;
				}

				// Each keystroke gets its own thread; an old one keeps looping but skips all work
				// once canRun is false.
				currentRunnable = new MySousuoRunnable(key, handler);
				new Thread(currentRunnable).start();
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
			String sldc_cc_Path = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			// The distinct XIAN codes from the survey database decide which regions the dialog
			// offers.
			List<String> xianLists = RtsApp.getSigleDbHelper().GetSigleDbHelper(sldc_cc_Path, "DefTabRTS")
					.distinctQuery("XIAN", "", "");
			if (xianLists != null && xianLists.size() > 0) {
				for (String string : xianLists) {
					if (string != null && !"".equals(string)) {
						// Each county code is cut into 2-, 4- and 6-character prefixes, e.g.
						// 430102 gives 43, 4301 and 430102; duplicates are skipped so each prefix
						// appears once. A non-empty value shorter than six characters makes
						// substring throw.
						String shengCode = string.substring(0, 2).toString();// 省
						if (!shengCodeList.contains(shengCode)) {
							shengCodeList.add(shengCode);
						}
						String shiCode = string.substring(0, 4).toString();// 市
						if (!shiCodeList.contains(shiCode)) {
							shiCodeList.add(shiCode);
						}
						String xianCode = string.substring(0, 6).toString();// 县
						if (!xianCodeList.contains(xianCode)) {
							xianCodeList.add(xianCode);
						}
					}
				}

				String shengWhere = "";
				if (shengCodeList.size() > 0) {
					// Builds an SQL list clause: codes 43 and 44 give " in ('43','44')", with the
					// comma after the last code removed before the closing bracket.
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
				// Type "0" is the value MySelectListener checks before acting.
				selectDialog.showDialog(mySelectListener, "0");
			} else {
				Toast.makeText(activity, "没有查询到图班。", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @return list 通过条件查询小班为图斑绘制做准备
	 */
	private List<LinkedHashMap<String, String>> getXblb(String tbbh) {
		List<LinkedHashMap<String, String>> list;
		String shiJuPath = PathFile.getMapDatePath() + "森林督查" + "底图.db";

		// Results come back sorted by PAN_NO_TB, the first field the search matches against.
		String order = " order by PAN_NO_TB ";
		list = RtsApp.getSigleDbHelper().GetSigleDbHelper(shiJuPath, "DefTabRTS").query(null, tbbh, order);
		
		return list;
	}

	/**
	 * 选择 更换图斑
	 */
	class MySelectListener implements TblbCxDialog.SelectListener {

		@Override
		public void onFinish(String type, String nameStr, int level, String code) {
			if ("0".equals(type)) {
				String where = "";
				// Level 0 matches the 2-character province prefix and level 1 the 4-character city
				// prefix, both with a trailing wildcard; level 2 matches the whole code anywhere
				// in XIAN. E.g. code 430102 at level 1 gives " where XIAN like '4301%'".
				if (level == 0) {
					String shengCode = code.substring(0, 2);
					where = " where XIAN like '" + shengCode + "%'";
				} else if (level == 1) {
					String shengshiCode = code.substring(0, 4);
					where = " where XIAN like '" + shengshiCode + "%'";
				} else if (level == 2) {
					where = " where XIAN like '%" + code + "%'";
				}
				List<LinkedHashMap<String, String>> data = getXblb(where);
				// An empty result leaves the lists and any running search untouched and only shows
				// a toast.
				if (data != null && data.size() > 0) {
					if (currentRunnable != null) {
						currentRunnable.setBreak();
					}
					// date_list is replaced only after the old search is cancelled, so that
					// search's messages, which index date_list, are ignored.
					if (date_list != null) {
						date_list = new ArrayList<Map<String, String>>(data);
					}
					if (load_list != null) {
						load_list.clear();
						String key = et_tubanhao.getText().toString();
						// With no keyword the new records show at once; otherwise load_list stays
						// empty here and the new search fills it record by record through the
						// handler.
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
	 * 搜索要显示的内容，主要用于用户进行搜索时的后台执行的线程
	 * 注：每一次更改搜索关键字时，这个线程都随之变更，所以需要在每次变更关键字时，都终止这个线程，这样能避免搜索卡顿，现象。
	 */
	class MySousuoRunnable implements Runnable {
		/**
		 * Set false by setBreak from the UI thread and checked before each record.
		 */
		private boolean canRun = true;
		private String sousuoKey;
		private Handler m_handler;

		/**
		 * @param sousuoKey
		 *            搜索要显示的关键字，这里主要是为了和当前要显示的关键字进行比较
		 * @param handler
		 *            更新listview的handler
		 */
		public MySousuoRunnable(String sousuoKey, Handler handler) {
			this.sousuoKey = sousuoKey;
			m_handler = handler;
			canRun = true;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			// Reads date_list once at the start, so a later replacement of the field does not
			// change which records this thread scans.
			List<Map<String, String>> list = date_list;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (canRun) {
						Map<String, String> mapItem = list.get(i);
						String PAN_NO_TB = mapItem.get("PAN_NO_TB").toUpperCase();
						String XIAN_NAME = mapItem.get("XIAN_NAME").toUpperCase();
						String XIANG_NAME = mapItem.get("XIANG_NAME").toUpperCase();
						// The fields are joined and upper-cased along with the key, so matching
						// ignores case and a key can span field boundaries: PAN_NO_TB "T12" and
						// XIAN_NAME "X" give "T12X", which contains "2X". All three fields must be
						// present, since toUpperCase is called on each.
						String valueStr = PAN_NO_TB + XIAN_NAME + XIANG_NAME;
						String twoStr = sousuoKey.toUpperCase();
						if (valueStr.contains(twoStr)) {
							Message mess = new Message();
							mess.what = 305;
							// arg1 is the index in the list this thread scans.
							mess.arg1 = i;
							// The runnable travels with the message so the handler can tell
							// whether this search is still the current one.
							mess.obj = this;
							m_handler.sendMessage(mess);
						}
					}
				}
			}
		}

		/**
		 * 判断唯一的参数，当为false时，终止本线程的下一个循环
		 */
		public void setBreak() {
			canRun = false;
		}

		/**
		 * @return sousuoKey 获取搜索要显示的关键字，主要是为了让更新ui时知道请求的关键字和当前的关键字是否相同
		 */
		public String getSousuoKey() {
			return sousuoKey;
		}
	}
}
