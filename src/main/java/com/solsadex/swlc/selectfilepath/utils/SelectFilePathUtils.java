/*
 * Shows a centred dialog that browses storage folders, listing subfolders and files whose suffix
 * is in a caller-supplied list, and returns picked files or the current folder through
 * OnclickFilePathListener. The constructor builds the dialog, binds its views and listeners, and
 * loads the storage roots. showDialog then goes through initPath to initData, which refills the
 * shared allFile rows, rebuilds the breadcrumb segments in pList and refreshes the adapter for the
 * current list or grid mode. Each row is a string map whose "select" and "xianshi" flags decide
 * whether a tap opens the entry or toggles its check. Item taps, breadcrumb taps and the storage
 * popup all move m_currentpath and then call initData.
 */
package com.solsadex.swlc.selectfilepath.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ChooseAdapter;
import com.solsadex.swlc.adapter.ChooseFileAdapter;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFilePathUtils implements OnClickListener {

	private OnclickFilePathListener selectFile;

	private GridView gv_showFilesGrid;
	private ListView lv_showFileChooser;
	private HorizontalListView horizontalistview_path;
	private MyHorzioListViewAdapter horzioListViewAdapter;
	private ChooseFileAdapter choosefileAdapter;
	private List<Map<String, String>> allFile;
	private Context myContext;
	private Dialog myDialog;
	private List<String> mList;
	private List<HashMap<String, String>> pathList;
	private ChooseAdapter chooseAdapter;
	private boolean islist; // true为列表模式，false为表格模式
	private boolean isCard = true; // true为内存卡下的文件，false为sd卡下的文件
	private String[] allPaths;
	private Button bt_changeShowForm;
	private TextView tv_quanxuan;
	private TextView sp_changeSd;
	private PopupWindow popupWindow;
	private TextView tv_dialog_title;
	private LinearLayout ll_file_caozuo;
	private LinearLayout ll_des;
	private String m_currentpath;
	private int OnItemLongType = 1;
	private String gongchenglujing;
	private ArrayList<String> pList;
	private ArrayList<String> list;
	private int vectorType = 0;

	/**
	 * initDialog must run before initView because every view is looked up inside myDialog.
	 * allPaths is filled last, which works only because the listeners read it later, when the user
	 * acts.
	 */
	public SelectFilePathUtils(Context context) {
		this.myContext = context;
		initDialog();
		initView();
		initListener();
		allFile = new ArrayList<Map<String, String>>();
		pathList = new ArrayList<HashMap<String, String>>();
		// Indexes 0, 1 and 2 are paired throughout with the labels shoujicunchu/neizhika,
		// SDkacunchu/waizhika and usbcunchu respectively.
		allPaths = PathFile.getAllSdPaths();
		// The save button compares the dialog title with this string to choose between returning
		// the current folder and returning checked files.
		gongchenglujing = myContext.getString(R.string.gongchenglujing);
	}

	/**
	 * Sizes the window from the screen metrics. For example, a 1080x1920 screen gives a 972x1632
	 * dialog (0.9 of the width and 0.85 of the height).
	 */
	private void initDialog() {
		DisplayMetrics display = myContext.getResources().getDisplayMetrics();// 获取整个屏幕的高度和宽度
		int default_width = display.widthPixels;
		int default_height = display.heightPixels;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.dialog_selectfilepath_utils_layout);
		Window dialogWindow = myDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (default_height * 0.85); // 高度设置为屏幕高度的0.85
		p.width = (int) (default_width * 0.9); // 宽度设置为屏幕宽度的0.9
		p.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(p);
		myDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Touches outside the dialog do not close it, so a dismiss comes from the buttons or from
		// a completed pick.
		myDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Every clickable control registers this object, so onClick dispatches on the view id.
	 */
	private void initView() {
		tv_dialog_title = (TextView) myDialog.findViewById(R.id.tv_dialog_title);
		TextView bt_dialog_back = (TextView) myDialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_back.setOnClickListener(this);
		TextView bt_dialog_save = (TextView) myDialog.findViewById(R.id.bt_dialog_save);
		bt_dialog_save.setOnClickListener(this);
		ll_des = (LinearLayout) myDialog.findViewById(R.id.ll_des);
		bt_changeShowForm = (Button) myDialog.findViewById(R.id.bt_changeShowForm);
		bt_changeShowForm.setOnClickListener(this);
		sp_changeSd = (TextView) myDialog.findViewById(R.id.sp_changeSd);
		sp_changeSd.setOnClickListener(this);
		ll_file_caozuo = (LinearLayout) myDialog.findViewById(R.id.ll_file_caozuo);
		TextView tv_quxiao = (TextView) myDialog.findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(this);
		tv_quanxuan = (TextView) myDialog.findViewById(R.id.tv_quanxuan);
		tv_quanxuan.setOnClickListener(this);
		TextView tv_qxxz = (TextView) myDialog.findViewById(R.id.tv_qxxz);
		tv_qxxz.setOnClickListener(this);
		horizontalistview_path = (HorizontalListView) myDialog.findViewById(R.id.hlistview_path);
		gv_showFilesGrid = (GridView) myDialog.findViewById(R.id.gv_showFileChooser);
		lv_showFileChooser = (ListView) myDialog.findViewById(R.id.lv_showFileChooser);
		// The dialog starts in list mode. islist must match which view is visible, because
		// initData and onClick choose the adapter by that flag.
		gv_showFilesGrid.setVisibility(View.GONE);

		lv_showFileChooser.setVisibility(View.VISIBLE);
		islist = true;
	}

	private void initListener() {
		// List-mode tap handler; the grid handler below does the same but refreshes chooseAdapter.
		lv_showFileChooser.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the storage popup is open, a tap only closes the popup and does not
				// navigate.
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return;
				}
				Map<String, String> map = allFile.get(position);
				String path = map.get("filepath");
				String select = map.get("select");
				File fileInfo = new File(path);
				String xianshi = map.get("xianshi");
				// With "xianshi" at "false" (browse state), a folder is entered and a file is
				// returned alone. With "true", the tap only flips that row's "select" flag.
				if (xianshi.equals("false")) {
					if (fileInfo.isDirectory()) {
						m_currentpath = fileInfo.getAbsolutePath();
						initData();
					} else {
						// pathList is reused between picks, so it is cleared first and the
						// callback receives exactly one entry.
						pathList.clear();
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// The suffix keeps its dot, so "/x/map.shp" yields ".shp".
						String SuffixName = path.substring(path.lastIndexOf("."), path.length());
						hashMap.put("path", path);
						hashMap.put("suffix", SuffixName);
						hashMap.put("name", allFile.get(position).get("name"));
						pathList.add(hashMap);
						if (selectFile != null) {
							selectFile.onClickFilePath(pathList);
						}
						myDialog.dismiss();
					}
				} else if (xianshi.equals("true")) {
					if (select.equals("false")) {
						map.put("select", "true");
					} else if (select.equals("true")) {
						map.put("select", "false");
					}
					choosefileAdapter.notifyDataSetChanged();
				}
			}

		});

		gv_showFilesGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return;
				}
				Map<String, String> map = allFile.get(position);
				String path = map.get("filepath");
				String select = map.get("select");
				File fileInfo = new File(path);
				String xianshi = map.get("xianshi");
				if (xianshi.equals("false")) {
					if (fileInfo.isDirectory()) {
						m_currentpath = fileInfo.getAbsolutePath();
						initData();
					} else {
						pathList.clear();
						HashMap<String, String> hashMap = new HashMap<String, String>();
						String SuffixName = path.substring(path.lastIndexOf("."), path.length());
						hashMap.put("path", path);
						hashMap.put("suffix", SuffixName);
						hashMap.put("name", allFile.get(position).get("name"));
						pathList.add(hashMap);
						if (selectFile != null) {
							selectFile.onClickFilePath(pathList);
						}
						myDialog.dismiss();
					}
				} else if (xianshi.equals("true")) {
					if (select.equals("false")) {
						map.put("select", "true");
					} else if (select.equals("true")) {
						map.put("select", "false");
					}
					chooseAdapter.notifyDataSetChanged();
				}
			}

		});

		// Only when showDialog was given code 1 does a long press switch every row into checkbox
		// mode and swap ll_des for the ll_file_caozuo action bar. Returning true in both branches
		// consumes the press, so no ordinary click follows.
		lv_showFileChooser.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (OnItemLongType == 1) {
					ll_file_caozuo.setVisibility(View.VISIBLE);
					ll_des.setVisibility(View.GONE);
					for (int i = 0; i < allFile.size(); i++) {
						allFile.get(i).put("xianshi", "true");
					}
					choosefileAdapter.notifyDataSetChanged();
					return true;
				} else {
					return true;
				}
			}
		});

		gv_showFilesGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (OnItemLongType == 1) {
					ll_file_caozuo.setVisibility(View.VISIBLE);
					ll_des.setVisibility(View.GONE);
					for (int i = 0; i < allFile.size(); i++) {
						allFile.get(i).put("xianshi", "true");
					}
					chooseAdapter.notifyDataSetChanged();
					return true;
				} else {
					return true;
				}
			}
		});

		// Rebuilds a path from breadcrumb segments 0..position, then swaps the leading label back
		// for its real root. For example, pList [label0, "Docs", "maps"] tapped at position 1
		// gives "label0/Docs", which becomes allPaths[0] + "/Docs".
		horizontalistview_path.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return;
				}
				String path = "";
				for (int i = 0; i < pList.size(); i++) {
					if (i < position) {
						path += pList.get(i) + "/";
					} else if (i == position) {
						path += pList.get(i);
					}
				}
				// The labels are tested in order 0, 1, 2. If none matches, m_currentpath is left
				// as it was and initData just reloads the same folder.
				if (path.contains(RtsApp.getContextObject().getResources().getString(R.string.shoujicunchu))) {
					m_currentpath = path.replace(RtsApp.getContextObject().getResources().getString(R.string.shoujicunchu), allPaths[0]);
				} else if (path.contains(RtsApp.getContextObject().getResources().getString(R.string.SDkacunchu))) {
					m_currentpath = path.replace(RtsApp.getContextObject().getResources().getString(R.string.SDkacunchu), allPaths[1]);
				} else if (path.contains(myContext.getString(R.string.usbcunchu))) {
					m_currentpath = path.replace(myContext.getString(R.string.usbcunchu), allPaths[2]);
				}
				initData();
			}
		});
	}

	/**
	 * @param titleName
	 *            标题名称
	 * @param list
	 *            支持的文件格式集合
	 * @param path
	 *            打开的默认路径
	 */
	public void showDialog(String titleName, List<String> list, String path, int code, int Type) {
		// list holds allowed suffixes with their dot, such as ".shp". code 1 enables long-press
		// multi-select. Type 1 hides the SD card entry in the storage popup.
		mList = list;
		m_currentpath = path;
		OnItemLongType = code;
		vectorType = Type;
		tv_dialog_title.setText(titleName);
		// Each showing starts with the action bar hidden; the rows built by initData all start
		// unchecked and not in checkbox mode.
		ll_file_caozuo.setVisibility(View.GONE);
		ll_des.setVisibility(View.VISIBLE);
		initPath(m_currentpath);
		myDialog.show();
	}

	/**
	 * 确定当前路径，并设置存储位置下拉选项的默认显示
	 * 
	 * @param path
	 *            文件或文件夹路径，为空时使用默认路径
	 */
	public void initPath(String path) {
		// An empty path falls back to PathFile.getBasePath(). Anything that is not a directory,
		// including a missing path, is cut at its last "/", so "/x/y/a.shp" becomes "/x/y".
		if (!"".equals(path)) {
			File file = new File(path);
			if (file.isDirectory()) {
				m_currentpath = path;
			} else {
				String indexName = path.substring(0, path.lastIndexOf("/"));
				m_currentpath = indexName;
			}
		} else {
			m_currentpath = PathFile.getBasePath();
		}

		// The storage label is picked by the first root the path contains. If none does, the label
		// keeps its previous text.
		if (m_currentpath.contains(allPaths[0])) {
			sp_changeSd.setText(RtsApp.getContextObject().getResources().getString(R.string.neizhika));
		} else if (m_currentpath.contains(allPaths[1])) {
			sp_changeSd.setText(RtsApp.getContextObject().getResources().getString(R.string.waizhika));
		} else if (m_currentpath.contains(allPaths[2])) {
			sp_changeSd.setText(myContext.getString(R.string.usbcunchu));
		}
		initData();
	}

	/**
	 * allFile is cleared and refilled rather than replaced, so the list object given to the
	 * adapters stays the same one.
	 */
	public void initData() {
		allFile.clear();
		allFile.addAll(getFilesArrayPath(m_currentpath));
		creatScrollView(m_currentpath);
		if (islist) {
			// Each mode's adapter is created on the first load in that mode and only notified on
			// later loads.
			if (choosefileAdapter == null) {
				choosefileAdapter = new ChooseFileAdapter<>(myContext, allFile);
				lv_showFileChooser.setAdapter(choosefileAdapter);
			} else {
				choosefileAdapter.notifyDataSetChanged();
			}

		} else {
			if (chooseAdapter == null) {
				chooseAdapter = new ChooseAdapter<>(myContext, allFile);
				gv_showFilesGrid.setAdapter(chooseAdapter);
			} else {
				chooseAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取所有文件夹及支持格式的文件数据
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 文件数据集合
	 */
	private List<Map<String, String>> getFilesArrayPath(String path) {
		// listFiles gives null for a missing or unreadable folder, and in that case, as for an
		// empty one, an empty list is returned. Entries keep listFiles order with no sorting.
		List<Map<String, String>> fileList = new ArrayList<Map<String, String>>();
		File file = new File(path);
		File[] files = file.listFiles();
		if (null == files || (!(files.length > 0))) {
			return fileList;
		}
		for (int i = 0; i < files.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			String fileName = files[i].getName();
			String absolutePath = files[i].getAbsolutePath();
			map.put("select", "false");
			map.put("xianshi", "false"); // 是否显示复选框，默认false
			map.put("name", fileName);
			map.put("filepath", absolutePath);
			// Hidden entries are dropped. Visible folders are always kept, while files are kept
			// only when addFiles accepts their suffix.
			if (!files[i].isHidden()) {
				if (files[i].isDirectory()) {
					fileList.add(map);
				} else {
					boolean isSelect = addFiles(fileName);
					if (isSelect) {
						String houzhui = fileName.substring(fileName.lastIndexOf("."), fileName.length());
						// For vector and raster suffixes, the layer's coordinate system name is
						// read through HelloNeon and stored under "coorName". The test is a
						// substring match against the comma-joined suffix strings.
						if (".f2x,.shp,.F2X,.SHP".contains(houzhui) || ".jxt,.png,.jpg,.bmp,.img,.ers,.ecw,.tif,.tiff,.JXT,.PNG,.JPG,.BMP,.IMG,.ERS,.ECW,.TIF,.TIFF".contains(houzhui)) {
							JNICoorSystems jNICoorSystems = HelloNeon.GetLayerCoor(absolutePath);
							String coorName = HelloNeon.GetCoorObjNormalName(jNICoorSystems);
							map.put("coorName", coorName);
						}
						fileList.add(map);
					}
				}
			}

		}
		return fileList;
	}

	/**
	 * Builds breadcrumb segments by replacing the matching root with its label, splitting on "/"
	 * and dropping empty parts. With root R, "R/Docs/maps" becomes [label, "Docs", "maps"]. If no
	 * root matches, pList stays empty.
	 */
	public void creatScrollView(String path) {
		if (null == pList) {
			pList = new ArrayList<String>();
		}
		pList.clear();

		// isCard is true only for root 0 and false for roots 1 and 2.
		if (path.contains(allPaths[0])) { // 判断是否含有手机存储的路径
			isCard = true;
			String[] split = path.replace(allPaths[0], RtsApp.getContextObject().getResources().getString(R.string.shoujicunchu)).split("/");
			if (split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					if (!split[i].equals("")) {
						pList.add(split[i]);
					}
				}
			}
		} else if (!TextUtils.isEmpty(allPaths[1]) && path.contains(allPaths[1])) {
			isCard = false;
			String[] split = path.replace(allPaths[1], RtsApp.getContextObject().getResources().getString(R.string.SDkacunchu)).split("/");
			if (split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					if (!split[i].equals("")) {
						pList.add(split[i]);
					}
				}
			}
		} else if (!TextUtils.isEmpty(allPaths[2]) && path.contains(allPaths[2])) {
			isCard = false;
			String[] split = path.replace(allPaths[2], myContext.getString(R.string.usbcunchu)).split("/");
			if (split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					if (!split[i].equals("")) {
						pList.add(split[i]);
					}
				}
			}
		}

		// The adapter is created once. Because pList is cleared and refilled in place, later calls
		// only need a notify.
		if (horzioListViewAdapter == null) {
			horzioListViewAdapter = new MyHorzioListViewAdapter(myContext, pList);
			horizontalistview_path.setAdapter(horzioListViewAdapter);
		} else {
			horzioListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Save returns the current folder through onClickProject when the title equals
		// gongchenglujing, and otherwise gathers the checked files.
		if (v.getId() == R.id.bt_dialog_back) {
			myDialog.dismiss();
		} else if (v.getId() == R.id.bt_dialog_save) {
			if (tv_dialog_title.getText().equals(gongchenglujing)) {
				if (selectFile != null)
					selectFile.onClickProject(m_currentpath);
				myDialog.dismiss();
			} else {
				addSaveFilesData();
			}

		} else if (v.getId() == R.id.bt_changeShowForm) {
			// Swaps the visible view and the button background, flips islist, then calls initData
			// so the newly shown mode gets its adapter created or refreshed.
			if (islist) {
				gv_showFilesGrid.setVisibility(View.VISIBLE);

				lv_showFileChooser.setVisibility(View.GONE);
				bt_changeShowForm.setBackgroundResource(R.drawable.file_table_selector);
			} else {
				gv_showFilesGrid.setVisibility(View.GONE);

				lv_showFileChooser.setVisibility(View.VISIBLE);
				bt_changeShowForm.setBackgroundResource(R.drawable.file_list_selector);
			}
			islist = !islist;
			initData();
		} else if (v.getId() == R.id.tv_quxiao) {
			// Leaves checkbox mode: both flags are reset on every row, the tv_quanxuan text is
			// restored and ll_des replaces the action bar.
			for (int i = 0; i < allFile.size(); i++) {
				allFile.get(i).put("xianshi", "false");
				allFile.get(i).put("select", "false");
			}
			tv_quanxuan.setText(RtsApp.getContextObject().getResources().getString(R.string.quanxuan));
			ll_des.setVisibility(View.VISIBLE);
			ll_file_caozuo.setVisibility(View.GONE);
			if (islist) {
				choosefileAdapter.notifyDataSetChanged();
			} else {
				chooseAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.tv_qxxz) { // 取消选择
			// Clears the checks but stays in checkbox mode.
			for (int i = 0; i < allFile.size(); i++) {
				allFile.get(i).put("select", "false");
			}
			if (islist) {
				choosefileAdapter.notifyDataSetChanged();
			} else {
				chooseAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.tv_quanxuan) { // 全选
			// Checks every row, folders included. A later save then stops at the first folder it
			// meets.
			for (int i = 0; i < allFile.size(); i++) {
				allFile.get(i).put("select", "true");
			}
			if (islist) {
				choosefileAdapter.notifyDataSetChanged();
			} else {
				chooseAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.sp_changeSd) {
			setSpinner();
		}
	}

	// 判断该文件的后缀是否在支持的文件格式中
	private boolean addFiles(String name) {
		// The suffix runs from the last dot and is matched exactly against mList, so case matters
		// ("A.SHP" needs ".SHP" in the list). Names without a dot are rejected. mList comes from
		// showDialog, so this runs only after showDialog has set it.
		boolean isSelect = false;
		if (name.contains(".")) {
			String suffixName = name.substring(name.lastIndexOf("."), name.length());
			if (mList.contains(suffixName)) {
				isSelect = true;
			}
		}
		return isSelect;
	}

	// 获取选中文件的数据和路径
	public void addSaveFilesData() {
		// All or nothing: if any checked row is a folder, a toast is shown, pathList is emptied
		// and nothing is sent back.
		pathList.clear();
		for (int i = 0; i < allFile.size(); i++) {
			String filepath = allFile.get(i).get("filepath");
			File file = new File(filepath);
			if (allFile.get(i).get("select").equals("true")) {
				if (file.isDirectory()) {
					Toast.makeText(myContext, RtsApp.getContextObject().getResources().getString(R.string.xzwjgscw), Toast.LENGTH_SHORT).show();
					pathList.clear();
					return;
				} else {
					String path = allFile.get(i).get("filepath");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					String suffixName = path.substring(path.lastIndexOf("."), path.length());
					hashMap.put("path", path);
					hashMap.put("suffix", suffixName);
					hashMap.put("name", allFile.get(i).get("name"));
					pathList.add(hashMap);
				}
			}
		}
		// The callback fires only with at least one file. If nothing is checked or no listener is
		// set, the xzwjwk toast appears and the dialog stays open.
		if (selectFile != null && pathList.size() >= 1) {
			selectFile.onClickFilePath(pathList);
			myDialog.dismiss();
		} else {
			Toast.makeText(myContext, RtsApp.getContextObject().getResources().getString(R.string.xzwjwk), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The listener is optional, since every call site checks it for null.
	 */
	public void setOnClickFilePathListener(OnclickFilePathListener selectData) {
		selectFile = selectData;
	}

	/**
	 * onClickFilePath receives maps holding "path", "suffix" (with dot) and "name". onClickProject
	 * receives the current folder path.
	 */
	public interface OnclickFilePathListener {
		void onClickFilePath(List<HashMap<String, String>> list);

		void onClickProject(String path);
	}

	/**
	 * Toggles a drop-down under sp_changeSd at the same width. One PopupWindow is reused, but its
	 * content view is inflated anew on each opening.
	 */
	private void setSpinner() {
		View view = LayoutInflater.from(myContext).inflate(R.layout.spinner_item, null);
		AutoUtils.autoSize(view);
		if (popupWindow == null) {
			popupWindow = new PopupWindow();
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.setContentView(view);
			ListView sp_listView = (ListView) view.findViewById(R.id.list_spinner);
			popupWindow.setWidth(sp_changeSd.getWidth());
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(sp_changeSd);
			// The options are built from allPaths: the internal entry when index 0 is non-null,
			// the SD entry when index 1 is non-empty and vectorType is not 1, and the USB entry
			// when index 2 is non-empty.
			list = new ArrayList<String>();
			if (allPaths[0] != null) {
				list.add(RtsApp.getContextObject().getResources().getString(R.string.neizhika));
			}
			if (allPaths.length > 1 && allPaths[1] != null && !TextUtils.isEmpty(allPaths[1]) && vectorType != 1) {
				list.add(RtsApp.getContextObject().getResources().getString(R.string.waizhika));
			}
			if (allPaths.length > 2 && allPaths[2] != null && !TextUtils.isEmpty(allPaths[2])) {
				list.add(myContext.getString(R.string.usbcunchu));
			}
			sp_listView.setAdapter(new MyPopuWindowAdapter(myContext, list));
			// Picking a label updates isCard, the label text and m_currentpath from a fresh
			// PathFile.getAllSdPaths() call, then reloads the rows before closing the popup.
			sp_listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 点击事件
					if (list.get(position).equals(RtsApp.getContextObject().getResources().getString(R.string.neizhika))) {
						isCard = true;
						sp_changeSd.setText(list.get(position));
						m_currentpath = PathFile.getAllSdPaths()[0];
					} else if (list.get(position).equals(RtsApp.getContextObject().getResources().getString(R.string.waizhika))) {
						isCard = false;
						sp_changeSd.setText(list.get(position));
						m_currentpath = PathFile.getAllSdPaths()[position];
					} else if (list.get(position).equals(myContext.getString(R.string.usbcunchu))) {
						isCard = false;
						sp_changeSd.setText(list.get(position));
						m_currentpath = PathFile.getAllSdPaths()[2];
					}
					initData();
					popupWindow.dismiss();
				}
			});

		}
	}

}
