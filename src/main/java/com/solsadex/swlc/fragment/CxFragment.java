/*
 * Runs a query screen over the attribute table DefTabRTS of one map vector layer. The user picks a
 * layer and builds a where clause in one of three modes: one field with an operator and value, a
 * free condition from a dialog, or a keyword on one field. Worker threads build the SQL, read the
 * layer's .db file and post numbered messages to the Handler made in onCreateView, which updates
 * the list, counts and totals. Each mode, chosen by the int field type, keeps its own result rows,
 * selected rows and total. Selected rows, identified by their rygid column, drive edit, delete,
 * map zoom, export and area or length sums.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.XBInfoAndType;
import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ICxFragment;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.DataCountDialogFragment;
import com.solsadex.swlc.adapter.CxListAdapter;
import com.solsadex.swlc.adapter.QueryAdapter;
import com.solsadex.swlc.adapter.SetQueryListAdapter;
import com.solsadex.swlc.dialog.ExportDataDialog;
import com.solsadex.swlc.dialog.SetQueryTiaojianDialog;
import com.solsadex.swlc.dialog.SetShowZiduanDialog;
import com.solsadex.swlc.engine.FiledZd;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in initView as the click listener of every tappable view and as the mode RadioGroup's
 * change listener. onCreateView builds the layer list and Handler, and onResume either sets
 * everything up for the first layer or rebinds the kept lists.
 */
public class CxFragment extends BaseFragment implements ICxFragment,
		 RadioGroup.OnCheckedChangeListener {

	private TextView et_select_layer;// 选择图层
	private TextView et_select_ziduan;// 选择要查询的字段名称
	private TextView et_select_czf;// 选择的操作符
	private TextView et_select_zhiyu;// 选择查询字段对应要查找的值
	private TextView et_select_xszd;// 选择要显示的字段(可以选择多个)

	private LinearLayout ll_select_layer;
	private LinearLayout ll_select_ziduan;
	private LinearLayout ll_select_ziduan3;
	private LinearLayout ll_select_czf;
	private LinearLayout ll_select_zhiyu;
	private LinearLayout ll_select_xszd;

	private ImageView iv_select;
	private String[] list;
	private HashMap<String, String> cxzdmap;// 查询字段(汉字名称，字段名称英文)
	/**
	 * Reverse of cxzdmap, mapping column name to display name. It is created once in onResume and
	 * later only added to, so entries from layers picked earlier stay in it.
	 */
	private HashMap<String, String> zdtoMsmap;
	private String[] cxzdMSstr;// 查询字段的汉字名称
	private View view;
	private IMap m_map;
	/**
	 * Layer the queries run against. It is set to the first filtered layer on the first resume and
	 * replaced when a layer is picked. Its path gives dbPath and the .idt code file, and its shape
	 * type picks area sums (1), length sums (2) or none (3).
	 */
	protected IVectorLayer querlayer;
	private IVectorLayer currentLayer;
	/**
	 * Layers offered for querying, after the filtering in onCreateView. Indexes here match the
	 * label array built for the layer popup, and showSpiner relies on that to map a tapped
	 * position back to a layer.
	 */
	private List<IVectorLayer> iVectorLayer;
	/**
	 * Bundle kept on the fragment instance itself. saveBundle writes it and onActivityCreated
	 * reads it, so it outlives a destroyed view only while the same fragment object lives.
	 */
	private Bundle outState;
	/**
	 * While true, onResume rebuilds every list, map and adapter and loads the first layer.
	 * onResume also sets it back to true when the layer label is empty, and clearCxTiaojian sets
	 * it too.
	 */
	private boolean isfrist = true;
	private CheckBox ck_showHanzi;// 显示字段的汉字
	private LinearLayout ll_jisuan;
	private TextView tv_count;
	private TextView tv_select_count;
	private EditText et_count_value;
	private EditText et_select_value;
	// 保存上一次选择的数据
	private String selectLayer;
	private String ziduan;
	private String caozuofu;
	private String zhiyu;
	private String xianshiZD;
	private String tiaojian;
	/**
	 * Every display field of the current layer, in displayProperty order. Coded fields carry their
	 * code-to-text map. This list feeds the display-field popup.
	 */
	private List<FiledZd> filedZdList;
	/**
	 * Fields shown as list columns, in order. The first four label the header views tv_one to
	 * tv_four, and a tap on header i sorts by selectShow.get(i).
	 */
	protected List<FiledZd> selectShow;
	/**
	 * Field descriptions of querlayer. Index i lines up with cxzdMSstr[i], which lets a tap in the
	 * field popup pick currentShowFieldInfo by position.
	 */
	protected ShowFieldInfo[] displayProperty;
	/**
	 * Screen width from DpUtil. After rounding, it becomes the popup height for lists of 12 or
	 * more items.
	 */
	private int default_width;
	/**
	 * One slot shared by every popup. Each show replaces it, and item and confirm listeners
	 * dismiss whichever popup was opened last.
	 */
	private PopupWindow popupWindow;
	/**
	 * Layer path with its last extension swapped for .db, e.g. /d/a.f2x gives /d/a.db. Every SQL
	 * call opens DefTabRTS through this path.
	 */
	private String dbPath;
	private Button bt_query;
	private ExportDataDialog renameDialog;

	private TextView tv_query;
	private TextView tv_queryNum;
	private TextView tv_queryTiaojian;
	private LoadMoreListView lv_query;
	private LoadMoreListView lv_zhiyu;
	/**
	 * Ids of selected rows still present in the table. The export thread collects them and message
	 * 2 hands them to the export dialog.
	 */
	protected List<Long> selectXbid;
	private IFeatureClass iFeatureClass;
	private List<IFieldValueSet> queryList;
	private List<String> showzdList;
	private List<IFieldInfo> queryziduanList;// 查询的字段
	private CxListAdapter cxAdapter;// 查询结果的适配器
	private Handler handler;
	private List<LinkedHashMap<String, String>> showMapList;// 显示的列表
	/**
	 * Set by delete and locate to the current mode's selected list itself rather than a copy, so
	 * changes made through either reference are shared.
	 */
	private List<LinkedHashMap<String, String>> selectMapList;
	/**
	 * Each row is a LinkedHashMap from column to text, plus rygid and a select flag. Because every
	 * mode keeps its own rows and its own selected rows, switching modes in onCheckedChanged
	 * brings back that mode's earlier results.
	 */
	private List<LinkedHashMap<String, String>> jiandanList;// 单条件查询的结果集
	private List<LinkedHashMap<String, String>> guanjianziList;// 组合条件查询的结果集
	private List<LinkedHashMap<String, String>> tiaojianList;// 关键字查询的结果集
	private List<LinkedHashMap<String, String>> jiandanselectList;// 单条件查询的选择的结果集
	private List<LinkedHashMap<String, String>> guanjianziselectList;// 组合条件查询的选择的结果集
	private List<LinkedHashMap<String, String>> tiaojianselectList;// 关键字查询的选择的结果集
	private FragmentManager fragmentManager;
	private DataCountDialogFragment dataCountDialogFragment;// 数据统计界面
	private RelativeLayout rl_sjbj;
	private RelativeLayout rl_sjsc;
	private RelativeLayout rl_dwddt;
	private RelativeLayout rl_sjdc;
	private RelativeLayout rl_sjtj;
	private RelativeLayout rl_tj_query;
	private RelativeLayout rl_select;
	/**
	 * Total matching rows, read with the current queryWhere in message 4 and shown as the
	 * denominator of the count text, e.g. 20/135. Delete lowers it by the number of selected rows.
	 */
	private int querySize;
	/**
	 * First visible row of the result list. It is restored from outState and applied to lv_query
	 * in onResume.
	 */
	private int scrollPosition;
	protected ArrayList<ArrayList<String>> excelValueList;
	/**
	 * Toggled by the select-all control. Every new query resets it to false and resets its icon.
	 */
	private boolean selectAll;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	/**
	 * Where clause of the last query, rebuilt on each query click. The row count, later pages, the
	 * total-area thread and export all reuse it, so they match the first page.
	 */
	private String queryWhere;
	private LinearLayout ll_cxTitle;
	private LinearLayout ll_query_info;
	private LinearLayout ll_query_info3;
	private SetQueryTiaojianDialog setQueryTioajianDialog;
	/**
	 * Value text last returned through onActivityResult.
	 */
	public String zhiyuResult = "";
	private View v_hXian;
	private TextView tv_showZiduan;
	private RadioGroup rg_chaxun_type;
	private EditText et_guanjianzi;
	private TextView et_select_ziduan3;
	/**
	 * Condition text confirmed in the combined-condition dialog. It is cleared on a layer change
	 * and by clearCxTiaojian.
	 */
	private String whereQuerySql = "";
	long xbid = -1;
	private Map<String, Boolean> orderByMap;// 字段名与是否升序
	/**
	 * Guards orderByPair. While it is false, a header tap only shows a toast.
	 */
	private boolean canQuery = true;
	/**
	 * Adapter of the load-more value popup. Message 7 resets it with the list after it has grown.
	 */
	private QueryAdapter zhiyuAdapter;

	/**
	 * Operator labels in popup order. The query step matches the chosen text against the same
	 * string resources, so the order here affects only the popup, not which SQL operator is
	 * produced.
	 */
	private String[] czfSrts = {
			RtsApp.getContextObject().getString(R.string.xiaoyu),
			RtsApp.getContextObject().getString(R.string.dengyu),
			RtsApp.getContextObject().getString(R.string.dayudengyu),
			RtsApp.getContextObject().getString(R.string.xiaoyudengyu),
			RtsApp.getContextObject().getString(R.string.budeng),
			RtsApp.getContextObject().getString(R.string.huo),
			RtsApp.getContextObject().getString(R.string.qie),
			RtsApp.getContextObject().getString(R.string.baohan) };
	/**
	 * Order-by fragment placed in front of the limit clause, e.g. " order by XB desc". It is a
	 * single space until a header is tapped, and empty after a layer change.
	 */
	private String queryOrderBy = " ";
	private SetShowZiduanDialog setShowZiduanDialog;
	private int type = 0;// 0为单条件查询，1为组合条件查询，2为关键字查询
	/**
	 * Overall area or length of each mode's query, set by message 10. It is shown again when its
	 * mode is selected.
	 */
	private String jiandanAllMianji;
	private String guanjianziAllmianji;
	private String tiaojianAllMianji;
	/**
	 * When checked, each query also sums the area or length of all matching rows on a worker
	 * thread, not just the loaded page.
	 */
	private ToggleButton bt_zmj;
	/**
	 * Drops repeated taps by key, for the query, display-field, export and statistics actions.
	 */
	private FastClickUtils fastClickUtils;

	private IMainActivity iMainActivity;
	/**
	 * Field picked last in a field popup; the value popup passes it to its QueryAdapter. It is set
	 * to the first field whenever a layer is loaded.
	 */
	private ShowFieldInfo currentShowFieldInfo = null;
	// 定位到查询结果的范围
	private IDwMapTools dwMapTools;
	// 将地图定位到给定的范围
	public interface IDwMapTools {
		/**
		 * Receives the extent of the located rows. It must be set through setIDwMapTools before
		 * the locate action runs, because that action calls it directly.
		 */
		void dwMapTools(dRECT drect);
	}

	public void setIDwMapTools(IDwMapTools dwMapTools) {
		this.dwMapTools = dwMapTools;
	}

	private TextView text_jsmj;
	private LinearLayout layout_mjjs;
	/**
	 * Load-more page of the result list. It is copied from lv_query after each page and given back
	 * to lv_query in onResume.
	 */
	private int currentpage = 1;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bs_fragment_cxtj, container, false);
		activity = getActivity();
		initView();
		// 查询界面的事件处理接口
		RtsApp.setICxFragment(this);
		// All roles hide layers whose name starts with the localized track prefix. Role 6 also
		// hides every layer whose name contains the spot-check layer name.
		int roleType = Url.getUrl().getRoleType();
		IVectorLayer[] alliVectorLayer = m_map.getVectorLayers();
		iVectorLayer = new ArrayList<IVectorLayer>();
		if (alliVectorLayer != null && alliVectorLayer.length > 0) {
			// 过滤图层
			String guijiName = activity.getString(R.string.guiji);
			iVectorLayer = new ArrayList<IVectorLayer>();
			for (int i = 0; i < alliVectorLayer.length; i++) {
				// 过滤图层
				if (!alliVectorLayer[i].GetLayerName().startsWith(guijiName)) {
					if (roleType == 6) {
						if (!alliVectorLayer[i].GetLayerName().contains(
								"抽查图层")) {
							iVectorLayer.add(alliVectorLayer[i]);
						}
					} else {
						iVectorLayer.add(alliVectorLayer[i]);
					}
				}
			}
		}
		fragmentManager = getFragmentManager();
		// Created on the UI thread that runs onCreateView, so every numbered message below is
		// handled there. Worker threads in this class report back by message number or by posting
		// runnables.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Message 1 ends a delete, and msg.obj holds querySize after the deleted count was
				// subtracted. The row removals were posted before this message, so they are
				// already applied when the count is shown.
				if (msg.what == 1) {
					PromUtil.dismissLodingDialog();
					tv_queryNum.setText(activity.getString(R.string.shuliang)
							+ cxAdapter.getCount() + "/" + msg.obj
							+ activity.getString(R.string.tiao));
					if (cxAdapter != null) {

						cxAdapter.notifyDataSetChanged();
					}
					// 清除地图上的选择并刷新
					if (RtsApp.getIMapFragmenty().getIMap() != null) {
						RtsApp.getIMapFragmenty().getIMap().clearSelection();
						RtsApp.getIMapFragmenty().getIMapView()
								.RefreshGeoData();
					}

					Toast.makeText(activity,
							activity.getString(R.string.shanchuchenggong),
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					PromUtil.dismissLodingDialog();
					if (renameDialog == null) {
						renameDialog = new ExportDataDialog(activity);
					}
					if (!renameDialog.isShowDialog()) {
						renameDialog.dialogShow(selectXbid, displayProperty,
								dbPath, queryWhere);
					}
				} else if (msg.what == 3) {
					PromUtil.dismissLodingDialog();
					Toast.makeText(activity,
							activity.getString(R.string.qxzsj), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 4) {
					// Message 4 carries the first page of a new query. The total row count is read
					// here on the UI thread with the same queryWhere. The current mode's rows and
					// selected rows are replaced, and a fresh adapter is built on that mode's
					// list.
					final List<LinkedHashMap<String, String>> querylist = (List<LinkedHashMap<String, String>>) msg.obj;
					// 查询总行数
					querySize = RtsApp
							.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, "DefTabRTS")
							.querySize(queryWhere);
					showMapList.clear();
					if (type == 0) {// 单条件查询
						jiandanList.clear();
						jiandanselectList.clear();
						countselectArea(jiandanselectList);
						jiandanList.addAll(querylist);
						cxAdapter = new CxListAdapter(activity, jiandanList);
						showMapList.addAll(jiandanList);
					} else if (type == 1) {// 组合条件查询
						guanjianziList.clear();
						guanjianziselectList.clear();
						countselectArea(guanjianziselectList);
						guanjianziList.addAll(querylist);
						cxAdapter = new CxListAdapter(activity,
								guanjianziList);
						showMapList.addAll(guanjianziList);
					} else if (type == 2) {// 关键字查询
						tiaojianList.clear();
						tiaojianselectList.clear();
						countselectArea(tiaojianselectList);
						tiaojianList.addAll(querylist);
						cxAdapter = new CxListAdapter(activity, tiaojianList);
						showMapList.addAll(tiaojianList);
					}
					cxAdapter.setShowHanzi(ck_showHanzi.isChecked());

					// The header views show the names of up to four display fields. With five or
					// more fields no case matches, so the header texts keep their earlier values
					// while all four stay visible.
					if (querylist != null && querylist.size() > 0) {
						ll_cxTitle.setVisibility(View.VISIBLE);
						v_hXian.setVisibility(View.VISIBLE);
						tv_queryNum.setText(activity
								.getString(R.string.shuliang)
								+ cxAdapter.getCount()
								+ "/"
								+ querySize
								+ activity.getString(R.string.tiao));
						tv_one.setVisibility(View.VISIBLE);
						tv_two.setVisibility(View.VISIBLE);
						tv_three.setVisibility(View.VISIBLE);
						tv_four.setVisibility(View.VISIBLE);
						switch (selectShow.size()) {
						case 1:
							tv_one.setText(selectShow.get(0).getName());
							tv_two.setVisibility(View.GONE);
							tv_three.setVisibility(View.GONE);
							tv_four.setVisibility(View.GONE);
							break;
						case 2:
							tv_one.setText(selectShow.get(0).getName());
							tv_two.setText(selectShow.get(1).getName());
							tv_three.setVisibility(View.GONE);
							tv_four.setVisibility(View.GONE);
							break;
						case 3:
							tv_one.setText(selectShow.get(0).getName());
							tv_two.setText(selectShow.get(1).getName());
							tv_three.setText(selectShow.get(2).getName());
							tv_four.setVisibility(View.GONE);
							break;
						case 4:
							tv_one.setText(selectShow.get(0).getName());
							tv_two.setText(selectShow.get(1).getName());
							tv_three.setText(selectShow.get(2).getName());
							tv_four.setText(selectShow.get(3).getName());
							break;
						default:
							break;
						}
						cxAdapter.setshowfiled(selectShow);
						lv_query.setAdapter(cxAdapter);
						//设置数据选择
						cxAdapter
								.setIselectData(new CxListAdapter.IselectData() {

									// The stored select flag is taken as the row's old state:
									// "true" means this tap unselects the row, and a missing flag
									// counts as unselected. The mode's selected list gains or
									// loses the row without duplicates, and the selected total is
									// recomputed.
									@Override
									public void setselectData(
											LinkedHashMap<String, String> map) {
										String selectStr = map.get("select");
										boolean select;
										if (Boolean.valueOf(selectStr)) {
											select = false;
										} else {
											select = true;
										}
										if (type == 0) {// 单条件点击
											if (select) {
												if (!jiandanselectList
														.contains(map)) {// 不包含在再增加
													jiandanselectList.add(map);
												}
											} else {
												if (jiandanselectList
														.contains(map)) {// 包含则移除
													jiandanselectList.remove(map);
												}
											}
											countselectArea(jiandanselectList);
										} else if (type == 1) {// 组合条件点击
											if (select) {
												if (!guanjianziselectList
														.contains(map)) {// 不包含在再增加
													guanjianziselectList
															.add(map);
												}
											} else {
												if (guanjianziselectList
														.contains(map)) {// 包含则移除
													guanjianziselectList
															.remove(map);
												}
											}
											countselectArea(guanjianziselectList);

										} else if (type == 2) {// 关键字点击
											if (select) {
												if (!tiaojianselectList
														.contains(map)) {// 不包含在再增加
													tiaojianselectList.add(map);
												}
											} else {
												if (tiaojianselectList
														.contains(map)) {// 包含则移除
													tiaojianselectList
															.remove(map);
												}
											}
											countselectArea(tiaojianselectList);
										}
									}
								});
					} else {// 如果查询是空，则显示
						Toast.makeText(
								activity,
								activity.getString(R.string.myfhtjdz),
								3).show();
						lv_query.setAdapter(cxAdapter);

						if (cxAdapter != null) {

							cxAdapter.notifyDataSetChanged();

							tv_queryNum
									.setText(R.string.shuliang0tiao);
							}
							ll_cxTitle.setVisibility(View.GONE);
							v_hXian.setVisibility(View.GONE);
						}
						// Runs for empty and non-empty results alike, so any new query drops the
						// select-all state.
						selectAll = false;
						iv_select
								.setBackgroundResource(R.drawable.bg_select_false);
						// With the total toggle on, the loading dialog stays up until message 10
						// arrives. The worker reads every matching row with no limit, so the sum
						// covers all rows rather than the first page.
						if (bt_zmj.isChecked()) {
							// 如果选中了计算总面积则自动计算
							new Thread(new Runnable() {
								@Override
								public void run() {
									List<LinkedHashMap<String, String>>dataList = RtsApp
											.getSigleDbHelper()
											.GetSigleDbHelper(dbPath,
													"DefTabRTS")
											.getquery(showzdList,
													queryWhere, "");
									
									String countArea = countArea(dataList);//计算总面积
									Message mess = Message
											.obtain(handler, 10, countArea);
									mess.sendToTarget();
								}
							}).start();
						} else {
							// Toggle off: the loading dialog ends here and the mode's stored total
							// is cleared.
							PromUtil.dismissLodingDialog();
							if (type == 0) {// 单条件查询
								jiandanAllMianji = "";
								et_count_value.setText(jiandanAllMianji);
							} else if (type == 1) {// 组合条件查询
								guanjianziAllmianji = "";
								et_count_value.setText(guanjianziAllmianji);
							} else if (type == 2) {// 关键字查询
								tiaojianAllMianji = "";
								et_count_value.setText(tiaojianAllMianji);
							}
						}
					} else if (msg.what == 5) {
						// Message 5 is sent when the single-condition field or operator, or the
						// keyword field, is empty.
						PromUtil.dismissLodingDialog();
						Toast.makeText(activity,
								activity.getString(R.string.qxzcxzdhczf),
								Toast.LENGTH_SHORT).show();

					} else if (msg.what == 6) {
						// Message 6 ends a result-page load. True means the rows were already
						// appended on this thread, so the adapter is pointed at the mode's list,
						// the count is refreshed and the reached page is kept in currentpage.
						boolean ifHasMore = (Boolean) msg.obj;
						if (ifHasMore) {
							if (type == 0) {// 单条件查询
								cxAdapter.setwei_list(jiandanList);
							} else if (type == 1) {// 组合条件查询
								cxAdapter.setwei_list(guanjianziList);
							} else if (type == 2) {// 关键字查询
								cxAdapter.setwei_list(tiaojianList);
							}
							cxAdapter.notifyDataSetChanged();
							tv_queryNum.setText(activity
							// 显示查询数量
									.getString(R.string.shuliang)
									+ cxAdapter.getCount()
									+ "/"
									+ querySize
									+ activity.getString(R.string.tiao));
							lv_query.loadComplete(true);
							currentpage = lv_query
									.getcurrentPage();
						} else {
							lv_query.loadComplete(false);
						}
					} else if (msg.what == 7) {
						// Message 7 ends a value-page load. arg1 1 means mapList has already
						// grown; 0 means the end was reached.
						int ifHasMore = msg.arg1;
						final List<LinkedHashMap<String, String>> mapList = (List<LinkedHashMap<String, String>>) msg.obj;
						if (ifHasMore == 1) {
							zhiyuAdapter.reSetDatas(mapList);
							zhiyuAdapter.notifyDataSetChanged();
							lv_zhiyu.loadComplete(true);
						} else {
							lv_zhiyu.loadComplete(false);
						}
					} else if (msg.what == 8) {
						// Message 8 switches the screen to single-condition mode through the same
						// path as a radio tap.
						onCheckedChanged(rg_chaxun_type, R.id.rb_query_type1);
					} else if (msg.what == 9) {
						// Message 9 carries the first distinct values read for the chosen field
						// and opens the load-more value popup with them.
						final List<LinkedHashMap<String, String>> mapList = (List<LinkedHashMap<String, String>>) msg.obj;
						// 选择属性值
						showSpiner(ll_select_zhiyu, et_select_zhiyu, false,
								mapList);
						PromUtil.dismissLodingDialog();
					} else if (msg.what == 10) {
						// Message 10 carries the formatted total from countArea. It is stored for
						// the mode that is active when the message arrives, and it also closes the
						// loading dialog.
						String zongMianji = (String) msg.obj;
						if (type == 0) {// 单条件查询
							jiandanAllMianji = zongMianji;
							et_count_value.setText(jiandanAllMianji);
						} else if (type == 1) {// 组合条件查询
							guanjianziAllmianji = zongMianji;
							et_count_value.setText(guanjianziAllmianji);
						} else if (type == 2) {// 关键字查询
							tiaojianAllMianji = zongMianji;
							et_count_value.setText(tiaojianAllMianji);
						}
						PromUtil.dismissLodingDialog();
					}
				};
			};
			fastClickUtils = new FastClickUtils();
			return view;
		}

		/*
		 * 显示下拉框
		 */
		private void showSpiner(View locationview, TextView et_view,
				boolean islayer, boolean isziduan, String[] list) {
			// Opens a one-choice popup under locationview listing list, and a tap writes the label
			// to et_view. With isziduan, currentShowFieldInfo comes from displayProperty at the
			// same index, which lines up because cxzdMSstr was built in displayProperty order.
			// With islayer, the tapped layer is loaded.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.pw_select_tuceng,
					null, true);
			final ListView lv_all_canEditLayer = (ListView) layout
					.findViewById(R.id.lv_all_canEditLayer);
			final QueryAdapter adapter = new QueryAdapter(activity, list);
			lv_all_canEditLayer.setAdapter(adapter);
			lv_all_canEditLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					et_view.setText(list[position]);
					if (isziduan) {
						// 当前选择的字段
						currentShowFieldInfo = querlayer.getDisplayProperty()[position];
					}
					if (islayer) {
						// Changing layers clears the display fields, the field list and the
						// results and selections of every type. Old rows would refer to the
						// previous layer's database.
						selectShow.clear();
						filedZdList.clear();
						jiandanList.clear();
						guanjianziList.clear();
						tiaojianList.clear();
						jiandanselectList.clear();
						guanjianziselectList.clear();
						tiaojianselectList.clear();
						et_select_zhiyu.setText("");
						currentpage = 1;
						// The position indexes iVectorLayer directly because the labels were built
						// from it in order. Shape type 1 then shows area labels, 2 shows length
						// labels, and any other type hides both total rows.
						querlayer = iVectorLayer.get(position);
						// 如果为面
						if (querlayer.getShapType() == 1) {
							ll_jisuan.setVisibility(View.VISIBLE);
							tv_count.setText(R.string.zongmianji);
							tv_select_count.setText(R.string.xzzmj);
							layout_mjjs.setVisibility(View.VISIBLE);
							text_jsmj.setText(R.string.sfjszmj);
						} else if (querlayer.getShapType() 
							== 2) {
							ll_jisuan.setVisibility(View.VISIBLE);
							tv_count.setText(R.string.zongchangdu);
							tv_select_count.setText(R.string.xzzcd);
							layout_mjjs.setVisibility(View.VISIBLE);
							text_jsmj.setText(R.string.sfjszcd);
						} else {
							layout_mjjs.setVisibility(View.GONE);
							ll_jisuan.setVisibility(View.GONE);
						}
						et_count_value.setText("");
						et_select_value.setText("");
						cxAdapter.updateAdapter(selectShow);
						String layerPath = querlayer.GetLayerPath();
						// The database and the code file share the layer path minus its last
						// extension, e.g. /d/a.f2x gives /d/a.db and /d/a.idt.
						int extIndx = layerPath.lastIndexOf(".");
						dbPath = layerPath.substring(0, extIndx) + ".db";
						String idtPath = layerPath.substring(0, extIndx) + ".idt";
						displayProperty = querlayer.getDisplayProperty();
						// 查询字段的名称
						cxzdMSstr = new String[displayProperty.length];
						// cxzdmap is recreated so it holds only this layer's names, while
						// zdtoMsmap is only added to.
						cxzdmap = new HashMap<String, String>();
						for (int i = 0; i < displayProperty.length; i++) {
							cxzdMSstr[i] = displayProperty[i].getStrFieldMS();
							cxzdmap.put(cxzdMSstr[i],
									displayProperty[i].getStrFieldName());
							zdtoMsmap.put(
									displayProperty[i].getStrFieldName(),
									cxzdMSstr[i]);
							FiledZd filezd = new FiledZd();
							ShowFieldInfo showFieldInfo = displayProperty[i];
							filezd.setFiledName(showFieldInfo.getStrFieldName());
							filezd.setName(showFieldInfo.getStrFieldMS());
							filezd.setSelect(false);
							// Coded fields (type 2) that have a domain option get a code-to-text
							// map read from the .idt file, so the lists can show text for codes.
							if (showFieldInfo.getNrtsFieldType() 
									== 2) {
								String domFldStr = showFieldInfo
										.getStrDomainOpt();
								if (domFldStr != null
										&& !"".equals(domFldStr)) {
									FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
									Map<String, String> map = fileItemIdtValues
											.getShowValueMap(idtPath,
													domFldStr);
									filezd.setIdtMap(map);
								}
							}
							filedZdList.add(filezd);
						}
						// Assumes the layer has at least one display field, because get(0) and
						// displayProperty[0] need one. The first field and the dengyu operator
						// become the defaults.
						et_select_ziduan.setText(filedZdList.get(0).getName());
						currentShowFieldInfo = displayProperty[0];
						et_select_czf.setText(R.string.dengyu);
						// 默认选择4个字段
						int size;
						// Preselects the first min(4, n) fields as columns, e.g. 6 fields select 4
						// and 3 fields select 3. The joined text drops its last comma, so "A,B,C,"
						// becomes "A,B,C".
						if (filedZdList.size() >= 4) {
							size = 4;
						} else {
							size = filedZdList.size();
						}
						String showzd = "";
						for (int i = 0; i < size; i++) {
							FiledZd filedZd = filedZdList.get(i);
							filedZd.setSelect(true);
							selectShow.add(filedZd);
							showzd += filedZd.getName() + ",";
						}
						et_select_xszd
								.setText(showzd.substring(0, showzd.length() - 1));
					// 清空界面显示数据
						tv_queryNum.setText(R.string.shuliang0tiao);
						// Ordering and the combined condition refer to the old layer's columns, so
						// both are reset along with the shown condition text.
						queryOrderBy = "";
						whereQuerySql = "";
						if (tv_queryTiaojian != null) {
							tv_queryTiaojian.setText(whereQuerySql);
						}
					}
					popupWindow.dismiss();
				}
			});
			// Screen width rounded down to a multiple of 12 serves as the popup height, e.g. 1085
			// gives 1080. Lists under 12 items use -2, the wrap-content value, instead.
			int popwheight = (default_width / 12) * 12;
			if (list.length < 12) {
				popwheight = -2;
			}
			// Width matches the anchor. The transparent background together with focusable and
			// outside-touchable lets a tap outside close the popup.
			popupWindow = new PopupWindow(layout, locationview.getWidth(),
					popwheight);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(true); // 允许获取焦点
			popupWindow.setOutsideTouchable(true); // popwindow中能够响应window之外的touch事件
			int[] location = new int[2];
			locationview.getLocationOnScreen(location);
			int location_x = location[0];
			int location_y = location[1] + locationview.getHeight();
			// 在locationview之下、locationview的左边界开始显示popwindow
			popupWindow.showAtLocation(locationview, Gravity.TOP
					| Gravity.LEFT, location_x, location_y);
		}

		private void showXianSZD(View et_select_layer,
				final TextView et_xszd, List<FiledZd> filedZdList) {
			// Multi-choice popup over filedZdList for choosing the display columns. The adapter
			// keeps the check state, and the confirm button rather than a row tap closes the
			// popup.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.pw_select_showzd,
					null, true);
			final ListView lv_all_canEditLayer = (ListView) layout
					.findViewById(R.id.lv_all_canEditLayer);
			final Button bt_queding = (Button) layout
					.findViewById(R.id.bt_add_showzd);
			final SetQueryListAdapter adapter = new SetQueryListAdapter(
					activity, filedZdList);
			lv_all_canEditLayer.setAdapter(adapter);
			bt_queding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// selectShow takes the adapter's checked fields. At least one must be checked
					// for the joined names to be written and the popup closed; otherwise a toast
					// asks for one and the popup stays open.
					selectShow = adapter.getSelectShow();
					if (selectShow.size() > 0) {
						String showzd = "";
						for (int i = 0; i < selectShow.size(); i++) {
							showzd += selectShow.get(i).getName() + ",";
						}
						showzd = showzd.substring(0, showzd.length() - 1);
						et_xszd.setText(showzd);
						popupWindow.dismiss();
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.qxzyxszd),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Same height rule as the other popups, counted on the field list.
			int popwheight = (default_width / 12) * 12;
			if (filedZdList.size() < 12) {
				popwheight = -2;
			}
			popupWindow = new PopupWindow(layout, et_select_layer.getWidth(),
					popwheight);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(true); // 允许获取焦点
			popupWindow.setOutsideTouchable(true); // popwindow中能够响应window之外的touch事件
			int[] location = new int[2];
			et_select_layer.getLocationOnScreen(location);
			int location_x = location[0];
			int location_y = location[1] + et_select_layer.getHeight();
			// 在locationview之下、locationview的左边界开始显示popwindow
			popupWindow.showAtLocation(et_select_layer, Gravity.TOP
					| Gravity.LEFT, location_x, location_y);
		}

		@Override
		public void onClick(View v) {
			// One handler for every registered view, switched on the view id.
			switch (v.getId()) {
			// 选择图层
			case R.id.ll_select_layer:
				// Labels follow iVectorLayer order, so the tapped position picks the matching
				// layer. Three known layer file names are shown with fixed labels.
				String[] list = new String[iVectorLayer.size()];
				for (int i = 0; i < iVectorLayer.size(); i++) {
					String showName = iVectorLayer.get(i).GetLayerName();
					if (showName.equals("森林督查调查.f2x")) {
						showName = "自查图层（省级）";
					} else if (showName.equals("森林督查底图.f2x")) {
						showName = "下发图层（原始）";
					} else if (showName.equals("抽查图层.f2x")) {
						showName = "抽查图层（直属院）";
					}
					list[i] = showName;
				}
				showSpiner(ll_select_layer, et_select_layer, true, false, list);
				break;
			// 选择查询的条件
			case R.id.ll_select_czf:
				showSpiner(ll_select_czf, et_select_czf, false, false, czfSrts);
				break;
			// 选择查询字段
			case R.id.ll_select_ziduan:
				// Field popups open only after a layer has loaded its field names. The keyword
				// field popup below also passes isziduan, so it too sets currentShowFieldInfo.
				if (cxzdMSstr != null) {
					showSpiner(ll_select_ziduan, et_select_ziduan, false, true,
							cxzdMSstr);
				}
				break;
			// 关键字查询的字段
			case R.id.ll_select_ziduan3:
				if (cxzdMSstr != null) {
					showSpiner(ll_select_ziduan3, et_select_ziduan3, false,
							true, cxzdMSstr);
				}
				break;

			// 选择值域
			case R.id.ll_select_zhiyu:
				// The value popup needs a chosen field, and its display name is mapped to the
				// column through cxzdmap.
				final String zdMs = et_select_ziduan.getText().toString();
				if (!zdMs.equals("")) {
					List<String> queryZDlist = new ArrayList<String>();
					queryZDlist.add(cxzdmap.get(zdMs));
					// The query reads the first 20 distinct non-empty values as text, e.g. for
					// column XB: select cast(XB as varchar) from DefTabRTS where XB<> '' group by
					// XB limit 0,20. The popup reads each value under the key cast(XB as varchar).
					final String zd = cxzdmap.get(zdMs);
					// 先取20个属性值
					final String zhiyuWhere = "select cast(" + zd
							+ " as varchar) from " + "DefTabRTS"
							+ " where " + zd + "<> ''" + " group by " + zd
							+ " limit 0,20";
					PromUtil.showLodingDialog(activity,
							activity.getString(R.string.sxzysj));
					// 第一次显示20条，其他可以下拉刷新
					new Thread(new Runnable() {
						public void run() {
							List<LinkedHashMap<String, String>> mapList = RtsApp
									.getSigleDbHelper()
									.GetSigleDbHelper(dbPath, "DefTabRTS")
									.query(zhiyuWhere);
							Message message = Message.obtain();
							message.obj = mapList;
							message.what = 9;
							handler.sendMessage(message);
						}
					}).start();
				}
				break;
			// 选择显示的字段
			case R.id.ll_select_xszd:
				showXianSZD(ll_select_xszd, et_select_xszd, filedZdList);
				break;
			// 设置组合查询条件
			case R.id.rl_tj_query:
				// The combined-condition dialog is created once. Its confirm stores the text in
				// whereQuerySql and in the condition label, then runs the query at once, and the
				// type-1 query reads that label text.
				if (querlayer != null) {
					if (setQueryTioajianDialog == null) {
						setQueryTioajianDialog = new SetQueryTiaojianDialog(
								activity);
						setQueryTioajianDialog
								.setIQueding(new SetQueryTiaojianDialog.IQueding() {

									@Override
									public void queding(String result) {
										whereQuerySql = result;
										tv_queryTiaojian
												.setText(whereQuerySql);
										onClick(bt_query);
									}
								});
					}
					setQueryTioajianDialog.dialogShow(querlayer);
				}
				break;
			case R.id.bt_query:
				// Taps repeated within the FastClickUtils window under the key tv_query are
				// dropped.
				if (fastClickUtils.isFastClick("tv_query")) {// 防止快速点击搜索
					break;
				}
				PromUtil.showLodingDialog(activity,
						activity.getString(R.string.zzcxqsh));
				// Everything below runs on a worker thread. Results come back as message 4 and
				// missing input as message 5.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Reset first, so a single-condition query with an empty value leaves
						// queryWhere null.
						queryWhere = null;
						String showzdstr = et_select_xszd.getText().toString();
						if (type == 0) {// 单条件查询
							String queryfile = et_select_ziduan.getText()
									.toString();
							String czf = et_select_czf.getText().toString();
							String zhyu = et_select_zhiyu.getText().toString();
							if (queryfile.equals("") || czf.equals("")) {
								handler.sendEmptyMessage(5);
								return;
							} else {
								queryfile = cxzdmap.get(queryfile);
							}
							// Single quotes in the value are doubled for SQL, e.g. O'Neil becomes
							// O''Neil. Each operator compares against a quoted string: column XB,
							// dayudengyu and 5 give where XB>='5', and baohan gives where XB like
							// '%5%'.
							if (!zhyu.equals("")) {
								// 单条件查询图层上地物
								zhyu = zhyu.replace("'", "''");
								queryWhere = "where ";
								if (czf.equals(activity.getString(R.string.dengyu))) {
									queryWhere += queryfile + "=" + "'" + zhyu + "'";
								} else if (czf.equals(activity.getString(R.string.xiaoyu))) {
									queryWhere += queryfile + "<" + "'" + zhyu + "'";
								} else if (czf.equals(activity.getString(R.string.dayudengyu))) {
									queryWhere += queryfile + ">=" + "'" + zhyu	+ "'";
								} else if (czf.equals(activity.getString(R.string.xiaoyudengyu))) {
									queryWhere += queryfile + "<=" + "'" + zhyu	+ "'";
								} else if (czf.equals(activity.getString(R.string.budeng))) {
									queryWhere += queryfile + "<>" + "'" + zhyu	+ "'";
								} else if (czf.equals(activity.getString(R.string.baohan))) {
									queryWhere += queryfile + " like " + "'%" + zhyu + "%'";
								} else if (czf.equals(activity.getString(R.string.huo))) {
									queryWhere += queryfile + " or " + "'" + zhyu + "'";
								} else if (czf.equals(activity.getString(R.string.qie))) {
									queryWhere += queryfile + " and " + "'" + zhyu + "'";
								}
							}
						} else if (type == 1) {//组合条件查询
							// Combined mode takes the dialog's text as the whole where clause.
							queryWhere = tv_queryTiaojian.getText().toString();
						} else if (type == 2) {//关键字查询
							String queryfile = et_select_ziduan3.getText().toString();// 选择要查询的字段名称
							String et_guanjianzi_str = et_guanjianzi.getText().toString();// 关键字
							if (queryfile.equals("")) {
								handler.sendEmptyMessage(5);
								return;
							}
							if (et_guanjianzi_str == null) {
								et_guanjianzi_str = "";
							}
							// Keyword mode escapes quotes the same way for the like pattern. The
							// code list below is matched with the raw keyword.
							String keywordSql = et_guanjianzi_str.replace("'", "''");
							StringBuffer sb = new StringBuffer();
							ShowFieldInfo keywordFieldInfo = null;
							// Finds the field by its display name to learn whether it is coded.
							for (int i = 0; i < displayProperty.length; i++) {
								if (queryfile.equals(displayProperty[i].getStrFieldMS())) {
									keywordFieldInfo = displayProperty[i];
									break;
								}
							}
							//如果字段属性为编码类型,则可以支持汉字的查询
							if (keywordFieldInfo != null && keywordFieldInfo.getNrtsFieldType() == 2) {
								// For a coded field with a domain option, each code whose display
								// text contains the keyword joins an in list, e.g. codes 01 and 03
								// give ('01','03'). An empty keyword matches every code.
								String vLyrPath = querlayer.GetLayerPath();
								int extIndx = vLyrPath.lastIndexOf(".");
								String idtPath = vLyrPath.substring(0, extIndx) + ".idt";
								String domFldStr = keywordFieldInfo
										.getStrDomainOpt();
								if (domFldStr != null && !"".equals(domFldStr)) {
									FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
									Map<String, String> map = fileItemIdtValues
											.getShowValueMap(idtPath, domFldStr);
									// 收集显示值包含关键字的编码
									if (map != null && map.size() > 0) {
										sb.append("(");
										Iterator<String> it = map.keySet()
												.iterator();
										while (it.hasNext()) {
											String key = it.next();
											String value = map.get(key);
											if (value
													.contains(et_guanjianzi_str)) {
												sb.append("'");
												sb.append(key);
												sb.append("'");
												sb.append(",");
											}
										}
										// 去掉最后一个","和追加")"，没有匹配的编码时不加in条件
										int lastComma = sb.lastIndexOf(",");
										// Drops the trailing comma and closes the list. When no
										// code matched, the buffer is emptied so no in clause is
										// added.
										if (lastComma >= 0) {
											sb.deleteCharAt(lastComma);
											sb.append(")");
										} else {
											sb.setLength(0);
										}
									}
								}
							}

							String queryfileName = cxzdmap.get(queryfile);
							// e.g. column LX, keyword pine and matching code 01 give where LX like
							// '%pine%' or LX in ('01'). Without matching codes only the like part
							// is used.
							if (sb.length() > 1) {
								queryWhere = " where " + queryfileName
										+ " like " + "'%" + keywordSql
										+ "%'" + " or " + queryfileName + " in "
										+ sb.toString();
							} else {
								queryWhere = " where " + queryfileName
										+ " like " + "'%" + keywordSql
										+ "%'";
							}
						}
						// Display names are split back on commas and mapped to columns; a single
						// name has no comma and is mapped alone.
						if (!showzdstr.equals("")) {
							showzdList = new ArrayList<String>();
							if (showzdstr.contains(",")) {
								String[] split = showzdstr.split(",");
								for (int i = 0; i < split.length; i++) {
									showzdList.add(cxzdmap.get(split[i]));
								}
							} else {
								showzdList.add(cxzdmap.get(showzdstr));
							}
								// rygid is the row id that selection, edit, delete, locate, export
								// and the area sums read from every row, so it is always added to
								// the columns.
								showzdList.add("rygid");//必须加入rygid
							// 设置表名为DefTabRTS
							RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(dbPath, "DefTabRTS")
									.setTableName("DefTabRTS");
							// 查询的列表加载更多第一页
							lv_query.currentPage = 1;
							// Resets the load-more list to page 1 before the first page is read,
							// so later pages continue from this query.
							lv_query.isLoading = false;
							// Reads the first page only: queryOrderBy, then " limit 0," and
							// pageCount, e.g. " order by XB desc limit 0,20" when pageCount is 20.
							List<LinkedHashMap<String, String>> querylist = RtsApp
									.getSigleDbHelper()
									.GetSigleDbHelper(dbPath, "DefTabRTS")
									.getquery(showzdList, queryWhere,
											queryOrderBy + " limit 0,"
													+ lv_query.pageCount);
							Message.obtain(handler, 4, querylist)
									.sendToTarget();
						} else {
							// With no display fields nothing is read, and only the loading dialog
							// is closed.
							PromUtil.dismissLodingDialog();
						}
					}
				}).start();
				break;

			case R.id.rl_szxxzd:// 设置显示查询字段
				if (fastClickUtils.isFastClick("rl_szxxzd")) {// 防止快速点击
					break;
				}
				// The display-field dialog opens only while iFeatureClass is set; clearCxTiaojian
				// sets it to null.
				if (iFeatureClass != null) {
					setShowZiduanDialog.showDialog(currentLayer,
							2, null);
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.qxztc), 3).show();
				}
				break;
			case R.id.rl_sjbj:// 编辑

				// Edit works on the current mode's selected rows, turned into rygid values. An
				// empty selection shows a toast.
				if (showMapList.size() > 0) {// 显示的列表
					List<Long> xbids = new ArrayList<Long>();
					if (type == 0) {// 单条件查询
						for (HashMap<String, String> map : jiandanselectList) {
							String rygidstr = map.get("rygid");
							long rygid = Long.valueOf(rygidstr);
							xbids.add(rygid);
						}
					} else if (type == 1) {// 组合条件查询
						for (HashMap<String, String> map : guanjianziselectList) {
							String rygidstr = map.get("rygid");
							long rygid = Long.valueOf(rygidstr);
							xbids.add(rygid);
						}
					} else if (type == 2) {// 关键字查询
						for (HashMap<String, String> map : tiaojianselectList) {
							String rygidstr = map.get("rygid");
							long rygid = Long.valueOf(rygidstr);
							xbids.add(rygid);
						}
					}
					List<IVectorLayer> selectlist = new ArrayList<IVectorLayer>();
					if (xbids.size() > 0) {
						long[] selectXbIds = new long[xbids.size()];
						for (int i = 0; i < xbids.size(); i++) {
							selectXbIds[i] = xbids.get(i);
						}
						// Several rows: the ids become the layer's selection, and one multi-record
						// attribute popup opens for that layer.
						if (xbids.size() > 1) {// 多条数据
							querlayer.setSelectXbIds(selectXbIds);
							selectlist.add(querlayer);
							// 弹出多个属性面板
							RtsApp.getIMapFragmenty().getUpdateInfosPopupWindow().showUpdateInfosPopupWindowForCx(selectlist,iMainActivity.getPopuWindow());
						} else {
							// One row: the form opens only if its rygid is still in the table, and
							// the id is narrowed to int for the form call.
							long xbid = selectXbIds[0];
							if (RtsApp.getSigleDbHelper().GetSigleDbHelper(
									dbPath, "DefTabRTS") != null) {
								List<ContentValues> query = RtsApp
										.getSigleDbHelper()
										.GetSigleDbHelper(dbPath,
												"DefTabRTS")
										.getQuery(Arrays.asList("rygid"),
												" where " + "rygid"
														+ "='" + xbid + "'",
												null);
								if (query != null && query.size() > 0) {

									RtsApp.getIMapFragmenty().setShowFormLayer(
											querlayer);
									// 弹出单个属性面板
									iMainActivity.getPopuWindow().showFormPopupWindow(rl_sjbj,
											1, (int)xbid, false);
								} else {
									Toast.makeText(
											activity,
											activity.getString(R.string.sxdtxyfsbhqcxcx),
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.qxzsj),
								Toast.LENGTH_SHORT).show();
					}

			}
				break;
			case R.id.rl_sjsc:// 删除
				// Delete uses the current mode's selected rows, and selectMapList then points to
				// that same list.
				if (type == 0) {// 单条件查询
					selectMapList = jiandanselectList;
				} else if (type == 1) {// 组合条件查询
					selectMapList = guanjianziselectList;
				} else if (type == 2) {// 关键字查询
					selectMapList = tiaojianselectList;
				}
				if (selectMapList.size() > 0) {
					new AlertDialog.Builder(activity)
							.setTitle(R.string.tishi)
							.setMessage(
									activity.getString(R.string.qdyscsjm))
							.setCancelable(false)
							.setPositiveButton(R.string.queding,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PromUtil.showLodingDialog(
													activity,
													activity.getString(R.string.sjzzscqsh));
											new Thread() {
												@Override
												public void run() {
													// Worker loop: each row's removal from the mode's
													// result list is posted to the UI thread, while ids
													// still found in the table fill selectXbIds. An id
													// that is not found leaves 0 in its slot.
													int size = selectMapList
															.size();
													long[] selectXbIds = new long[size];
													for (int i = 0; i < selectMapList
															.size(); i++) {
														// 从当前结果集中移除
														final LinkedHashMap<String, String> row = selectMapList
																.get(i);
														handler.post(new Runnable() {
															@Override
															public void run() {
																if (type == 0) {
																	jiandanList.remove(row);
																} else if (type == 1) {
																	guanjianziList.remove(row);
																} else if (type == 2) {
																	tiaojianList.remove(row);
																}
															}
														});
														String rygidStr = selectMapList
																.get(i).get(
																		"rygid");
														long rygid = Long
																.valueOf(rygidStr);
														if (RtsApp
																.getSigleDbHelper()
																.GetSigleDbHelper(
																		dbPath,
																		"DefTabRTS") != null) {
															List<ContentValues> query = RtsApp
																	.getSigleDbHelper()
																	.GetSigleDbHelper(
																			dbPath,
																			"DefTabRTS")
																	.getQuery(
																			Arrays.asList("rygid"),
																			" where "
																					+ "rygid"
																					+ "='"
																					+ rygid
																					+ "'",
																			null);
															if (query != null
																	&& query.size() > 0) {
																selectXbIds[i] = rygid;
															}
														}
													}
													// The selection is cleared, and querySize drops by
													// the number selected whether found or not, e.g. 135
													// with 3 selected gives 132. DeleteXB then removes
													// the features by id.
													if (type == 0) {// 单条件查询
														jiandanselectList
																.clear();
													} else if (type == 1) {// 组合条件查询
														guanjianziselectList
																.clear();
													} else if (type == 2) {// 关键字查询
														tiaojianselectList
																.clear();
													}
													querySize = querySize
															- size;
													RtsApp.getIxbDelete().DeleteXB(
															querlayer
																	.GetLayerPath(),
															selectXbIds);
													Message mes = Message
															.obtain(handler,
																	1,
																	querySize);
													mes.sendToTarget();
												};
											}.start();
											dialog.dismiss();
										}
									})
							.setNegativeButton(R.string.quxiao,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.qxzsj),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.rl_dwddt:// 定位到地图
				// Locate needs a loaded, visible layer and a non-empty result list.
				if (querlayer != null) {
					// 查询图层是否已经隐藏
					if (querlayer.IsVisable()) {
						if (showMapList.size() > 0) {
							// 显示的列表
							boolean hasShuju = false;
							if (type == 0) {// 单条件查询
								selectMapList = jiandanselectList;
							} else if (type == 1) {// 组合条件查询
								selectMapList = guanjianziselectList;
							} else if (type == 2) {// 关键字查询
								selectMapList = tiaojianselectList;
							}
							// The array is sized to the selection. Rows missing from the table
							// keep 0 and stay out of deviceList, and hasShuju records whether any
							// row was found.
							long[] xbidList = new long[selectMapList.size()];
							List<DeviceXBInfo> deviceList = new ArrayList<DeviceXBInfo>();
							for (int i = 0; i < selectMapList.size(); i++) {
								String rygidStr = selectMapList.get(i).get(
										"rygid");
								long xbid = Long.valueOf(rygidStr);
								if (RtsApp.getSigleDbHelper().GetSigleDbHelper(
										dbPath, "DefTabRTS") != null) {
									List<ContentValues> query = RtsApp
											.getSigleDbHelper()
											.GetSigleDbHelper(dbPath,
													"DefTabRTS")
											.getQuery(
													Arrays.asList("rygid"),
													" where " + "rygid"
															+ "='" + xbid + "'",
													null);
									if (query != null && query.size() > 0) {
										xbidList[i] = xbid;
										hasShuju = true;
										DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
										deviceXBInfo.xbid = xbid;
										deviceList.add(deviceXBInfo);
									}
								}
							}
							// The found rows become the map selection, and the extent of all ids
							// goes to the IDwMapTools callback to move the map.
							if (xbidList.length > 0 && hasShuju) {
								querlayer.setSelectXbIds(xbidList);
								DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
								deviceXBInfo.xbid = xbidList[xbidList.length - 1];
								IGeoSelectionInfo geoSel = new XBInfoAndType();
								geoSel.addLayerSelection(
										querlayer, deviceList);
								m_map.setSelection(geoSel);
								dRECT dRect = GeoConversion.GetDRECTByIds(
										querlayer.GetLayerPath(), xbidList);
								dwMapTools.dwMapTools(dRect);
							} else {
								Toast.makeText(
										activity,
										activity.getString(R.string.wxzsjhsxsjyfsbhqcxcx),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(activity,
									activity.getString(R.string.dqmycxjgqcxzxcxczbxzsj),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.dqtcbkjwfdwddt),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, activity.getString(R.string.qxztc),
							3).show();
				}
				break;
			case R.id.rl_sjdc:// 数据导出
				if (fastClickUtils.isFastClick("rl_sjdc")) {// 防止快速点击
					break;
				}
				// Export collects, on a worker thread, the selected ids still in the table into
				// selectXbid. Message 2 then opens the dialog with them and queryWhere, even when
				// no row is selected.
				if (showMapList.size() > 0) {// 显示列表
					PromUtil.showLodingDialog(activity, activity.getString(R.string.zzjzdcdsj));
					new Thread(new Runnable() {
						List<LinkedHashMap<String, String>> maplist;

						@Override
						public void run() {
							if (type == 0) {// 单条件查询
								maplist = jiandanselectList;
							} else if (type == 1) {// 组合条件查询
								maplist = guanjianziselectList;
							} else if (type == 2) {// 关键字查询
								maplist = tiaojianselectList;
							}
							selectXbid = new ArrayList<Long>();
							for (int i = 0; i < maplist.size(); i++) {
								String rygidStr = maplist.get(i).get("rygid");
								long xbid = Long.valueOf(rygidStr);
								if (RtsApp.getSigleDbHelper().GetSigleDbHelper(
										dbPath, "DefTabRTS") != null) {
									List<ContentValues> query = RtsApp
											.getSigleDbHelper()
											.GetSigleDbHelper(dbPath,
													"DefTabRTS")
											.getQuery(
													Arrays.asList("rygid"),
													" where " + "rygid"
															+ "='" + xbid + "'",
													null);
									if (query != null && query.size() > 0) {
										selectXbid.add(xbid);
									}
								}
							}
							handler.sendEmptyMessage(2);
						};
					}).start();
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.dqmycxjgqcxzxcxczbxzsj),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_sjtj:// 数据统计
				if (fastClickUtils.isFastClick("iv_sjtj")) {// 防止快速点击
					break;
				}
				if (showMapList != null && showMapList.size() > 0) {
					// The statistics dialog is created once and is not shown again while it is
					// visible.
					if (dataCountDialogFragment == null) {
						dataCountDialogFragment = new DataCountDialogFragment();
					}
					if (!dataCountDialogFragment.isVisible()) {
						dataCountDialogFragment.show(fragmentManager,
								"DataCountDialogFragment");
					}
				} else {
					PromUtil.showToast(activity,
							activity.getString(R.string.dqwsjwfjxsjtj));
				}
				break;
			case R.id.rl_select:// 全选
				if (showMapList != null && showMapList.size() > 0) {
					// Select all flips selectAll and writes "true" or "false" into the select flag
					// of every row of the current mode. That mode's selected list becomes either
					// all its rows or empty, and the selected total is recomputed.
					selectAll = !selectAll;
					if (type == 0) {// 单条件查询
						for (LinkedHashMap<String, String> set : jiandanList) {
							set.put("select", "" + selectAll);// 全选
						}
						if (selectAll) {
							jiandanselectList.clear();
							jiandanselectList.addAll(jiandanList);
							iv_select
									.setBackgroundResource(R.drawable.bg_select_true);
						} else {
							jiandanselectList.clear();
							iv_select
									.setBackgroundResource(R.drawable.bg_select_false);
						}
						countselectArea(jiandanselectList);
					} else if (type == 1) {// 组合条件查询
						for (LinkedHashMap<String, String> set : guanjianziList) {
							set.put("select", "" + selectAll);// 全选
						}
						if (selectAll) {
							guanjianziselectList.clear();
							guanjianziselectList.addAll(guanjianziList);
							iv_select
									.setBackgroundResource(R.drawable.bg_select_true);
						} else {
							guanjianziselectList.clear();
							iv_select
									.setBackgroundResource(R.drawable.bg_select_false);
						}
						countselectArea(guanjianziselectList);
					} else if (type == 2) {// 关键字查询
						for (LinkedHashMap<String, String> set : tiaojianList) {
							set.put("select", "" + selectAll);// 全选
						}
						if (selectAll) {
							tiaojianselectList.clear();
							tiaojianselectList.addAll(tiaojianList);
							iv_select
									.setBackgroundResource(R.drawable.bg_select_true);
						} else {
							tiaojianselectList.clear();
							iv_select
									.setBackgroundResource(R.drawable.bg_select_false);
						}
						countselectArea(tiaojianselectList);
					}
					cxAdapter.notifyDataSetChanged();
				}
				break;
			// Header i sorts by selectShow.get(i), the field message 4 used for its label.
			case R.id.tv_one:
				orderByPair(selectShow.get(0));
				break;
			case R.id.tv_two:
				orderByPair(selectShow.get(1));
				break;
			case R.id.tv_three:
				orderByPair(selectShow.get(2));
				break;
			case R.id.tv_four:
				orderByPair(selectShow.get(3));
				break;
			default:
				break;
			}
		}

		private void showSpiner(View locationview, final TextView et_view,
				boolean islayer, final List<LinkedHashMap<String, String>> mapList) {
			// Opens the load-more value popup for the field named in et_select_ziduan. zdMs is
			// read once here, so later pages keep using the field chosen when the popup opened.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(
					R.layout.pw_select_tuceng_canloadmore, null, true);
			String zdMs = et_select_ziduan.getText().toString();
			lv_zhiyu = (LoadMoreListView) layout
					.findViewById(R.id.lv_all_canEditLayer);
			// Each scroll to the end reads the next group of distinct values, with the offset from
			// getTopCount1 and the page size from pageCount1.
			lv_zhiyu.setOnLoadMoreListener(new LoadMoreListView.ILoadMoreListener() {
				@Override
				public void onLoadMore() {
					new Thread(new Runnable() {
						String zd;
						String zhiyuWhere;

						@Override
						public void run() {
							zd = cxzdmap.get(zdMs);
							zhiyuWhere = "select cast(" + zd
									+ " as varchar) from "
									+ "DefTabRTS" + " where " + zd
									+ "<> ''" + " group by " + zd + " limit "
									+ lv_zhiyu.getTopCount1() + ","
									+ lv_zhiyu.pageCount1;
							List<LinkedHashMap<String, String>> one = RtsApp
									.getSigleDbHelper()
									.GetSigleDbHelper(dbPath, "DefTabRTS")
									.query(zhiyuWhere);
							if (one != null && one.size() > 0) {
								// New rows are appended on the main thread to the same list the
								// adapter was built on. Message 7 then hands that list back so the
								// adapter can be reset with it.
								handler.post(new Runnable() {
									@Override
									public void run() {
										mapList.addAll(one);
										Message mes = Message.obtain(handler, 7,
												mapList);
										mes.arg1 = 1;// 有更多
										mes.sendToTarget();
									}
								});
							} else {// 没有更多结果
								Message mes = Message.obtain(handler, 7);
								mes.arg1 = 0;// 没有更多
								mes.sendToTarget();
							}
						}
					}).start();
				}
			});
			// A blank row is put first under the same key the query returns, so picking it sets
			// the value text to empty.
			LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
			linkedHashMap.put("cast(" + cxzdmap.get(zdMs) + " as varchar)", "");
			mapList.add(0, linkedHashMap);
			zhiyuAdapter = new QueryAdapter(activity, mapList,
					cxzdmap.get(zdMs), currentShowFieldInfo, querlayer);
			lv_zhiyu.setAdapter(zhiyuAdapter);
			lv_zhiyu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Reads the value under the key cast(column as varchar), the column label that
					// the value query produces.
					et_view.setText(mapList.get(position).get(
							"cast(" + cxzdmap.get(zdMs) + " as varchar)"));
					popupWindow.dismiss();
				}
			});
			// The height rule counts the list including the blank row.
			int popwheight = (default_width / 12) * 12;
			if (mapList.size() < 12) {
				popwheight = -2;
			}
			popupWindow = new PopupWindow(layout, locationview.getWidth(),
					popwheight);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(true); // 允许获取焦点
			popupWindow.setOutsideTouchable(true); // popwindow中能够响应window之外的touch事件
			int[] location = new int[2];
			locationview.getLocationOnScreen(location);
			int location_x = location[0];
			int location_y = location[1] + locationview.getHeight();
			// 在locationview之下、locationview的左边界开始显示popwindow
			popupWindow.showAtLocation(locationview, Gravity.TOP
					| Gravity.LEFT, location_x, location_y);
		}

		/*
		 * 按照每个字段升降排列
		 */
		private void orderByPair(FiledZd filed) {
			// A sort tap while canQuery is false only shows a toast.
			if (!canQuery) {
				Toast.makeText(activity, activity.getString(R.string.zzhdqshcx),
						3).show();
			} else {
				boolean ascending;
				String filedname = filed.getFiledName();// 获取要排列的字段名称
				// Each column remembers its own direction: the first tap sorts ascending and each
				// later tap flips it. e.g. XB asc, then XB desc, then LX asc, then XB asc again.
				if (orderByMap.containsKey(filedname)) {// 如果包含，则修改规则
					boolean zhi = orderByMap.get(filedname);// 根据Key获取Value
					if (zhi) {
						ascending = false;
					} else {
						ascending = true;
					}
					orderByMap.put(filedname, ascending);
				} else {
					ascending = true;// 默认升序
					orderByMap.put(filedname, ascending);
				}
				if (ascending) {
					queryOrderBy = " order by " + filedname + " ";
				} else {
					queryOrderBy = " order by " + filedname + " desc";
				}
				// Reruns the query through the query button's path, so the fast-click guard and
				// the page reset apply.
				onClick(bt_query);
			}
		}

		private void initView() {
			// The map and screen width are read before any view, and onCreateView needs m_map to
			// list the layers right after.
			m_map = RtsApp.getIMapFragmenty().getIMap();
			default_width = DpUtil.getScreenWidth(activity);
			ll_jisuan = (LinearLayout) view.findViewById(R.id.ll_jisuan);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_select_count = (TextView) view
					.findViewById(R.id.tv_select_count);
			et_count_value = (EditText) view.findViewById(R.id.et_count_value);
			et_select_value = (EditText) view.findViewById(R.id.et_select_value);
			et_select_layer = (TextView) view.findViewById(R.id.et_select_layer);
			et_select_ziduan = (TextView) view
					.findViewById(R.id.et_select_ziduan);
			et_select_czf = (TextView) view.findViewById(R.id.et_select_czf);
			et_select_zhiyu = (TextView) view.findViewById(R.id.et_select_zhiyu);
			et_select_xszd = (TextView) view.findViewById(R.id.et_select_xszd);
			ll_select_layer = (LinearLayout) view
					.findViewById(R.id.ll_select_layer);
			ll_select_ziduan = (LinearLayout) view
					.findViewById(R.id.ll_select_ziduan);
			ll_select_czf = (LinearLayout) view.findViewById(R.id.ll_select_czf);
			ll_select_zhiyu = (LinearLayout) view
					.findViewById(R.id.ll_select_zhiyu);
			ll_select_xszd = (LinearLayout) view
					.findViewById(R.id.ll_select_xszd);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			ll_select_layer.setOnClickListener(this);
			ll_select_ziduan.setOnClickListener(this);
			ll_select_czf.setOnClickListener(this);
			ll_select_zhiyu.setOnClickListener(this);
			ll_select_xszd.setOnClickListener(this);
			bt_query = (Button) view.findViewById(R.id.bt_query);
			bt_query.setOnClickListener(this);
			tv_queryNum = (TextView) view.findViewById(R.id.tv_queryNum);
			lv_query = (LoadMoreListView) view.findViewById(R.id.lv_query);
			// Result-list paging: the next page reuses the last queryWhere, showzdList and
			// queryOrderBy, so it continues the same query and order.
			lv_query.setOnLoadMoreListener(new LoadMoreListView.ILoadMoreListener() {
				@Override
				public void onLoadMore() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(dbPath, "DefTabRTS") != null) {
								List<LinkedHashMap<String, String>> one = RtsApp
										.getSigleDbHelper()
										.GetSigleDbHelper(dbPath,
												"DefTabRTS")
										.getquery(
												showzdList,
												queryWhere,
												queryOrderBy + " limit "
														+ lv_query.getTopCount()
														+ "," + lv_query.pageCount);
								SystemClock.sleep(300);
								// Rows are appended to the current type's list on the main
								// thread, and the adapter is told about them in message 6.
								if (one != null && one.size() > 0) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (type == 0) {// 单条件查询
												jiandanList.addAll(one);
											} else if (type == 1) {// 组合条件查询
												guanjianziList.addAll(one);
											} else if (type == 2) {// 关键字查询
												tiaojianList.addAll(one);
											}
											Message mes = Message.obtain(handler, 6,
													true);
											mes.sendToTarget();
										}
									});
								} else {// 没有更多结果
									Message mes = Message.obtain(handler, 6,
											false);
									mes.sendToTarget();
								}
							}
						}
					}).start();
				}
			});
			rl_sjbj = (RelativeLayout) view.findViewById(R.id.rl_sjbj);
			rl_sjbj.setOnClickListener(this);
			rl_sjsc = (RelativeLayout) view.findViewById(R.id.rl_sjsc);
			rl_sjsc.setOnClickListener(this);
			rl_dwddt = (RelativeLayout) view.findViewById(R.id.rl_dwddt);
			rl_dwddt.setOnClickListener(this);
			rl_sjdc = (RelativeLayout) view.findViewById(R.id.rl_sjdc);
			rl_sjdc.setOnClickListener(this);
			rl_sjtj = (RelativeLayout) view.findViewById(R.id.rl_sjtj);
			rl_sjtj.setOnClickListener(this);
			// Created with the view, so the sort direction of each column is forgotten when the
			// view is rebuilt.
			orderByMap = new HashMap<String, Boolean>();
			rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
			rl_select.setOnClickListener(this);
			tv_one = (TextView) view.findViewById(R.id.tv_one);
			tv_one.setOnClickListener(this);
			tv_two = (TextView) view.findViewById(R.id.tv_two);
			tv_two.setOnClickListener(this);
			tv_three = (TextView) view.findViewById(R.id.tv_three);
			tv_three.setOnClickListener(this);
			tv_queryTiaojian = (TextView) view.findViewById(R.id.tv_queryTiaojian);
			tv_four = (TextView) view.findViewById(R.id.tv_four);
			tv_four.setOnClickListener(this);

			ll_cxTitle = (LinearLayout) view.findViewById(R.id.ll_cxTitle);
			ll_query_info = (LinearLayout) view
					.findViewById(R.id.ll_query_info);
			rl_tj_query = (RelativeLayout) view.findViewById(R.id.rl_tj_query);
			rl_tj_query.setOnClickListener(this);
			v_hXian = view.findViewById(R.id.v_hXian);
			tv_showZiduan = (TextView) view.findViewById(R.id.tv_showZiduan);
			rg_chaxun_type = (RadioGroup) view
					.findViewById(R.id.rg_chaxun_type);
			rg_chaxun_type.setOnCheckedChangeListener(this);
			ll_query_info3 = (LinearLayout) view
					.findViewById(R.id.ll_query_info3);
			ll_select_ziduan3 = (LinearLayout) view
					.findViewById(R.id.ll_select_ziduan3);
			ll_select_ziduan3.setOnClickListener(this);
			et_guanjianzi = (EditText) view.findViewById(R.id.et_guanjianzi);
			et_select_ziduan3 = (TextView) view
					.findViewById(R.id.et_select_ziduan3);
			ck_showHanzi = (CheckBox) view.findViewById(R.id.ck_showHanzi);
			// Passes the box state to the current adapter. Message 4 and onResume copy it to each
			// new adapter.
			ck_showHanzi
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (cxAdapter != null) {
								cxAdapter.setShowHanzi(isChecked);
							}
						}
					});
			bt_zmj = (ToggleButton) view.findViewById(R.id.bt_zmj);
			text_jsmj = (TextView) view.findViewById(R.id.text_jsmj);
			layout_mjjs = (LinearLayout) view.findViewById(R.id.layout_mjjs);
		}

		@Override
		public void onResume() {
			// An empty layer label means nothing was loaded, so the full setup runs even when
			// isfrist was false.
			String layername = et_select_layer.getText().toString();
			if (layername.equals("")) {
				isfrist = true;
			}
			if (isfrist) {
				isfrist = false;
				// First run: all lists and maps are created fresh, and the adapter is bound to the
				// current mode's list. The first filtered layer is then loaded as a layer pick
				// would load it, with coded fields of type 2 or 13 getting their .idt maps.
				filedZdList = new ArrayList<FiledZd>();
				selectShow = new ArrayList<FiledZd>();
				list = new String[iVectorLayer.size()];
				cxzdmap = new HashMap<String, String>();
				zdtoMsmap = new HashMap<String, String>();
				showMapList = new ArrayList<LinkedHashMap<String, String>>();
				jiandanList = new ArrayList<LinkedHashMap<String, String>>();
				guanjianziList = new ArrayList<LinkedHashMap<String, String>>();
				tiaojianList = new ArrayList<LinkedHashMap<String, String>>();
				jiandanselectList = new ArrayList<LinkedHashMap<String, String>>();
				guanjianziselectList = new ArrayList<LinkedHashMap<String, String>>();
				tiaojianselectList = new ArrayList<LinkedHashMap<String, String>>();
				if (type == 0) {// 单条件查询
					cxAdapter = new CxListAdapter(activity, jiandanList);
				} else if (type == 1) {// 组合条件查询
					cxAdapter = new CxListAdapter(activity, guanjianziList);
				} else if (type == 2) {// 关键字查询
					cxAdapter = new CxListAdapter(activity, tiaojianList);
				}
				cxAdapter.setShowHanzi(ck_showHanzi.isChecked());
				cxAdapter.setshowfiled(selectShow);
				lv_query.setAdapter(cxAdapter);
				if (iVectorLayer.size() > 0) {
					querlayer = iVectorLayer.get(0);

					if (querlayer.getShapType() == 1) {
						ll_jisuan.setVisibility(View.VISIBLE);
						tv_count.setText(R.string.zongmianji);
						tv_select_count.setText(R.string.xzzmj);
						layout_mjjs.setVisibility(View.VISIBLE);
						text_jsmj.setText(R.string.sfjszmj);
					} else if (querlayer.getShapType() 
							== 2) {
						ll_jisuan.setVisibility(View.VISIBLE);
						tv_count.setText(R.string.zongchangdu);
						tv_select_count.setText(R.string.xzzcd);
						layout_mjjs.setVisibility(View.VISIBLE);
						text_jsmj.setText(R.string.sfjszcd);
					} else {
						layout_mjjs.setVisibility(View.GONE);
						ll_jisuan.setVisibility(View.GONE);
					}
					et_count_value.setText("");
					et_select_value.setText("");
					String showName = querlayer.GetLayerName();
					if (showName.equals("森林督查调查.f2x")) {
						showName = "自查图层（省级）";
					} else if (showName.equals("森林督查底图.f2x")) {
						showName = "下发图层（原始）";
					} else if (showName.equals("抽查图层.f2x")) {
						showName = "抽查图层（直属院）";
					}
					et_select_layer.setText(showName);
					String layerPath = querlayer.GetLayerPath();
					int extIndx = layerPath.lastIndexOf(".");
					dbPath = layerPath.substring(0, extIndx) + ".db";
					String idtPath = layerPath.substring(0, extIndx) + ".idt";
					displayProperty = querlayer.getDisplayProperty();
					// 查询字段的名称
					cxzdMSstr = new String[displayProperty.length];
					for (int j = 0; j < displayProperty.length; j++) {
						cxzdMSstr[j] = displayProperty[j].getStrFieldMS();
						cxzdmap.put(cxzdMSstr[j],
								displayProperty[j].getStrFieldName());
						zdtoMsmap.put(displayProperty[j].getStrFieldName(),
								cxzdMSstr[j]);
						FiledZd filezd = new FiledZd();
						ShowFieldInfo showFieldInfo = displayProperty[j];
						filezd.setFiledName(showFieldInfo.getStrFieldName());
						filezd.setName(showFieldInfo.getStrFieldMS());
						filezd.setSelect(false);
						//设置filedzd的属性
						if (showFieldInfo.getNrtsFieldType() 
									== 2 
								|| showFieldInfo.getNrtsFieldType() == 13) {
							String domFldStr = showFieldInfo.getStrDomainOpt();
							if (domFldStr != null && !"".equals(domFldStr)) {
								FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
								Map<String, String> map = fileItemIdtValues
										.getShowValueMap(idtPath, domFldStr);
								filezd.setIdtMap(map);
							}
						}
						filedZdList.add(filezd);
					}
					et_select_ziduan.setText(filedZdList.get(0).getName());
					et_select_czf.setText(R.string.dengyu);
					currentShowFieldInfo = displayProperty[0];
					// 默认选择4个字段
					int size;
					if (filedZdList.size() >= 4) {
						size = 4;
					} else {
						size = filedZdList.size();
					}
					String showzd = "";
					for (int i = 0; i < size; i++) {
						FiledZd filedZd = filedZdList.get(i);
						filedZd.setSelect(true);
						selectShow.add(filedZd);
						showzd += filedZd.getName() + ",";
					}
					et_select_xszd.setText(showzd.substring(0,
							showzd.length() - 1));
				}
			} else {
				// Return visit: checking the mode's radio runs onCheckedChanged if it changes the
				// checked id. The adapter is then rebuilt on showMapList, and the page, header
				// labels, scroll position and count are restored.
				if (type == 0) {
					rg_chaxun_type.check(R.id.rb_query_type1);
				} else if (type == 1) {
					rg_chaxun_type.check(R.id.rb_query_type2);
				} else if (type == 2) {
					rg_chaxun_type.check(R.id.rb_query_type3);
				}
				lv_query.setcurrentPage(currentpage);
				// 恢复保存的数据
				cxAdapter = new CxListAdapter(activity, showMapList);
				cxAdapter.setShowHanzi(ck_showHanzi.isChecked());
				if (showMapList != null && showMapList.size() > 0) {
					ll_cxTitle.setVisibility(View.VISIBLE);
					v_hXian.setVisibility(View.VISIBLE);
					tv_queryNum.setText(activity.getString(R.string.shuliang)
							+ cxAdapter.getCount() + "/" + querySize
							+ activity.getString(R.string.tiao));
					tv_one.setVisibility(View.VISIBLE);
					tv_two.setVisibility(View.VISIBLE);
					tv_three.setVisibility(View.VISIBLE);
					tv_four.setVisibility(View.VISIBLE);
					switch (selectShow.size()) {
					case 1:
						tv_one.setText(selectShow.get(0).getName());
						tv_two.setVisibility(View.GONE);
						tv_three.setVisibility(View.GONE);
						tv_four.setVisibility(View.GONE);
						break;
					case 2:
						tv_one.setText(selectShow.get(0).getName());
						tv_two.setText(selectShow.get(1).getName());
						tv_three.setVisibility(View.GONE);
						tv_four.setVisibility(View.GONE);
						break;
					case 3:
						tv_one.setText(selectShow.get(0).getName());
						tv_two.setText(selectShow.get(1).getName());
						tv_three.setText(selectShow.get(2).getName());
						tv_four.setVisibility(View.GONE);
						break;
					case 4:
						tv_one.setText(selectShow.get(0).getName());
						tv_two.setText(selectShow.get(1).getName());
						tv_three.setText(selectShow.get(2).getName());
						tv_four.setText(selectShow.get(3).getName());
						break;
					default:
						break;
					}
				}
				cxAdapter.setshowfiled(selectShow);
				lv_query.setAdapter(cxAdapter);
				lv_query.setSelection(scrollPosition);// 滑动到保存的位置
				tv_queryNum.setText(activity.getString(R.string.shuliang)
						+ cxAdapter.getCount() + "/" + querySize
						+ activity.getString(R.string.tiao));
			}
			// The row-toggle callback is set again after every resume, because the adapter may be
			// new. Like the one in message 4, it also updates the selected total.
			cxAdapter
					.setIselectData(new CxListAdapter.IselectData() {
						@Override
						public void setselectData(
								LinkedHashMap<String, String> map) {
							String selectStr = map.get("select");
							boolean select;
							if (Boolean.valueOf(selectStr)) {
								select = false;
							} else {
								select = true;
							}
							if (type == 0) {// 单条件点击
								if (select) {
									if (!jiandanselectList.contains(map)) {// 不包含在再增加
										jiandanselectList.add(map);
									}
								} else {
									if (jiandanselectList.contains(map)) {// 包含则移除
										jiandanselectList.remove(map);
									}
								}
								countselectArea(jiandanselectList);
							} else if (type == 1) {// 组合条件点击
								if (select) {
									if (!guanjianziselectList.contains(map)) {// 不包含在再增加
										guanjianziselectList.add(map);
									}
								} else {
									if (guanjianziselectList.contains(map)) {// 包含则移除
										guanjianziselectList.remove(map);
									}
								}
								countselectArea(guanjianziselectList);
							} else if (type == 2) {// 关键字点击
								if (select) {
									if (!tiaojianselectList.contains(map)) {// 不包含在再增加
										tiaojianselectList.add(map);
									}
								} else {
									if (tiaojianselectList.contains(map)) {// 包含则移除
										tiaojianselectList.remove(map);
									}
								}
								countselectArea(tiaojianselectList);
							}
						}
					});
			hideBottom();
			super.onResume();
		}

		@Override
		public void setFragmentValue(Object object) {
		}

		@Override
		public Object getFragmentValue() {
			return null;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Result code 0 with data carries the chosen value under zhiyuResult and writes it
			// into the combined-condition dialog. That dialog must already exist from an earlier
			// tap on rl_tj_query.
			switch (resultCode) {
			case 0:
				if (data != null) {
					zhiyuResult = data.getExtras().getString("zhiyuResult");
					if (setQueryTioajianDialog.tv_showQValue != null) {
						setQueryTioajianDialog.tv_showQValue
								.setText(zhiyuResult);
					}
				}
				break;
			default:
				break;
			}
		}

		public void setCheckValue(String zhiyuResult) {
			// Same target as onActivityResult, so the combined-condition dialog must already have
			// been created.
			if (setQueryTioajianDialog.tv_showQValue != null) {
				setQueryTioajianDialog.tv_showQValue.setText(zhiyuResult);
			}
		}

		@Override
		public void onBack() {
		}

		@Override
		public void setIMapActivity(IMainActivity mainActivity) {
			// The main activity supplies the popups used by edit, so it must be set before edit
			// runs.
			iMainActivity = mainActivity;
		}

		@Override
		public IFeatureClass getIFeatureClass() {
			return iFeatureClass;
		}

		@Override
		public TextView getTextView() {
			return tv_showZiduan;
		}

		@Override
		public IVectorLayer getCurrentLayer() {
			// Returns querlayer, the layer queries run on.
			return querlayer;
		}

		@Override
		public List<IFieldInfo> getQueryziduanList() {
			return queryziduanList;
		}

		@Override
		public List<IFieldValueSet> getQueryList() {
			return queryList;
		}

		@Override
		public void clearCxTiaojian() {
			// Clears the condition state and sets isfrist, so the next onResume rebuilds the lists
			// and reloads the first layer.
			if (queryziduanList != null) {
				queryziduanList.clear();
			}
			if (whereQuerySql != null) {
				whereQuerySql = "";
			}
			if (tv_showZiduan != null) {
				tv_showZiduan.setText("");
			}
			if (iFeatureClass != null) {
				iFeatureClass = null;
			}
			isfrist = true;
		}

		@Override
		public List<LinkedHashMap<String, String>> getshowList() {
			// Refills showMapList from the current mode's rows and returns that shared list
			// itself.
			showMapList.clear();
			if (type == 0) {// 单条件查询
				showMapList.addAll(jiandanList);
			} else if (type == 1) {// 组合条件查询
				showMapList.addAll(guanjianziList);
			} else if (type == 2) {// 关键字查询
				showMapList.addAll(tiaojianList);
			}
			return showMapList;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {// 点击切换查询类型
			// Each mode shows its own input panel and points the adapter at its kept rows,
			// selected total and overall total, so the other modes' results survive the switch.
			// cxAdapter must already exist.
			if (checkedId == R.id.rb_query_type1) {
				// 1.显示按条件查询的条件设置
				// 2.隐藏组合条件的查询条件设置
				// 3.修改默认的查询类型
				// 4.显示已经查询的条目
				rl_tj_query.setVisibility(View.GONE);
				ll_query_info.setVisibility(View.VISIBLE);
				ll_query_info3.setVisibility(View.GONE);
				type = 0;
				cxAdapter.setwei_list(jiandanList);
				countselectArea(jiandanselectList);
				et_count_value.setText(jiandanAllMianji);

			} else if (checkedId == R.id.rb_query_type2) {
				// 1.显示组合条件查询的条件设置
				// 2.隐藏按条查询的条件设置
				rl_tj_query.setVisibility(View.VISIBLE);
				ll_query_info.setVisibility(View.GONE);
				ll_query_info3.setVisibility(View.GONE);
				type = 1;
				cxAdapter.setwei_list(guanjianziList);
				countselectArea(guanjianziselectList);
				et_count_value.setText(guanjianziAllmianji);
			} else if (checkedId == R.id.rb_query_type3) {
				ll_query_info3.setVisibility(View.VISIBLE);
				ll_query_info.setVisibility(View.GONE);
				rl_tj_query.setVisibility(View.GONE);
				type = 2;
				cxAdapter.setwei_list(tiaojianList);
				countselectArea(tiaojianselectList);
				et_count_value.setText(tiaojianAllMianji);
			}
			cxAdapter.notifyDataSetChanged();
		}

		/**
		 * 销毁界面时保存查询界面的状态
		 */
		@Override
		public void onDestroyView() {
			// The widget fields still reference the old views, so their texts can still be saved
			// after the view is destroyed.
			super.onDestroyView();
			saveBundle();
		}

		private void saveBundle() {
			// The keys are localized strings, so writer and reader must resolve them from the same
			// resources. position stores the first visible row.
			getsaveBundle();
			outState.putString(
					activity.getString(R.string.cx_xuanzetuceng),
					et_select_layer.getText().toString());
			outState.putString(activity.getString(R.string.ziduan),
					et_select_ziduan.getText().toString());
			outState.putString(activity.getString(R.string.cx_caozuofu),
					et_select_czf.getText().toString());
			outState.putString(activity.getString(R.string.cx_zhiyu),
					et_select_zhiyu.getText().toString());
			outState.putString(activity.getString(R.string.cx_xianshiziduan),
					et_select_xszd.getText().toString());
			outState.putString(activity.getString(R.string.cx_szgltj),
					tv_queryTiaojian.getText().toString());
			outState.putInt(activity.getString(R.string.chaxunleixing), type);
			outState.putInt("position", lv_query.getFirstVisiblePosition());// 保存滚动的位置
		}

		private Bundle getsaveBundle() {
			// Creates the bundle lazily on first save and reuses it afterwards.
			if (outState == null) {
				outState = new Bundle();
			}
			return outState;
		}

		/**
		 * 保存查询界面的状态
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) {
			// saveBundle writes the fragment's own outState field; the outState parameter here
			// shadows it and only receives what super stores.
			super.onSaveInstanceState(outState);
			saveBundle();
		}

		/**
		 * 恢复保存的查询界面状态
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// State is read back only when this fragment was set up before and has saved. type and
			// scrollPosition then steer onResume.
			if(!isfrist&&outState!=null){
				selectLayer = outState.getString(activity.getString(R.string.cx_xuanzetuceng));
				ziduan = outState.getString(activity.getString(R.string.ziduan));
				caozuofu = outState.getString(activity
						.getString(R.string.cx_caozuofu));
				zhiyu = outState.getString(activity
						.getString(R.string.cx_zhiyu));
				xianshiZD = outState
						.getString(activity
								.getString(R.string.cx_xianshiziduan));
				tiaojian = outState.getString(activity
						.getString(R.string.cx_szgltj));
				type = outState.getInt(activity
						.getString(R.string.chaxunleixing));
				scrollPosition = outState.getInt("position");
				
			}
		}

		/**
		 * 显示选择数据所占的面积或长度
		 */
		public void countselectArea(
				List<LinkedHashMap<String, String>> list) {
			// Needs a loaded layer, and shape type 3 leaves the text as it is. Otherwise each
			// row's rygid gives an area (type 1) or a length from HelloNeon, and the sum is
			// rounded with 4 passed as the precision, e.g. 1.5 and 2.25 sum to 3.75. An empty list
			// clears the field.
			if(querlayer == null){
				return;
			}
			if (querlayer.getShapType()!= 3) {
				if (list.size() > 0) {
					double countArea = 0;
					for (int i = 0; i < list.size(); i++) {
						String rygidstr = list.get(i).get("rygid");
						long rygid = Long.parseLong(rygidstr);
						double XBArea;
						// 如果面
						if (querlayer.getShapType() 
								== 1) {
							XBArea = HelloNeon.GetXBArea(
									querlayer.GetLayerPath(), rygid);
						} else {
							XBArea = HelloNeon.GetXBLength(
									querlayer.GetLayerPath(), rygid);
						}
						countArea += XBArea;
					}
					et_select_value.setText(""+Utils.roundHalfUp(countArea, 4));
				} else {
					et_select_value.setText("");
				}
			}
		}

		/**
		 * 选中计算总面积时计算查询结果的总面积或长度
		 */
		public String countArea(List<LinkedHashMap<String, String>> list) {
			// Worker-side variant of countselectArea that returns the rounded sum as text. It
			// returns empty text when the shape type is 3, the total toggle is off or the list is
			// empty, and every row must carry rygid.
			if (querlayer.getShapType() == 3
					|| !bt_zmj.isChecked()) {
				return "";
			} else {
				if (list.size() > 0) {
					double countArea = 0;
					for (int i = 0; i < list.size(); i++) {
						String rygidstr = list.get(i).get("rygid");
						long rygid = Long.parseLong(rygidstr);
						double XBArea;
						// 如果面
						if (querlayer.getShapType() 
								== 1) {
							XBArea = HelloNeon.GetXBArea(
									querlayer.GetLayerPath(), rygid);
						} else {
							XBArea = HelloNeon.GetXBLength(
									querlayer.GetLayerPath(), rygid);
						}
						countArea += XBArea;
					}
					return ""+Utils.roundHalfUp(countArea, 4);
				} else {
					return "";
				}
			}
		}

		@Override
		public void updatelist(IVectorLayer updateLayer) {
			// Only an update of the layer being queried, matched by path, rebuilds the field names
			// and the field list. cxzdmap and zdtoMsmap are updated in place, while selectShow and
			// the results stay as they are.
			if(querlayer!=null){
				String cxlayerpath = querlayer.GetLayerPath();
				String updatelayerpath = updateLayer.GetLayerPath();
				if(cxlayerpath.equals(updatelayerpath)){
					displayProperty = updateLayer.getDisplayProperty();
					// 查询字段的名称
					cxzdMSstr = new String[displayProperty.length];
					filedZdList.clear();
					int extIndx = updatelayerpath.lastIndexOf(".");
					String idtPath = updatelayerpath.substring(0, extIndx) + ".idt";
					for (int j = 0; j < displayProperty.length; j++) {
						ShowFieldInfo showFieldInfo = displayProperty[j];
						cxzdMSstr[j] = showFieldInfo.getStrFieldMS();
						cxzdmap.put(cxzdMSstr[j],
								showFieldInfo.getStrFieldName());
						zdtoMsmap.put(
								showFieldInfo.getStrFieldName(),
								cxzdMSstr[j]);
						FiledZd filezd = new FiledZd();
						filezd.setFiledName(showFieldInfo.getStrFieldName());
						filezd.setName(showFieldInfo.getStrFieldMS());
						filezd.setSelect(false);
						if (showFieldInfo.getNrtsFieldType() 
								== 2
									|| showFieldInfo.getNrtsFieldType() 
										== 13) {
							String domFldStr = showFieldInfo.getStrDomainOpt();
							if (domFldStr != null
									&& !"".equals(domFldStr)) {
								FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
								Map<String, String> map = fileItemIdtValues
										.getShowValueMap(idtPath, domFldStr);
								filezd.setIdtMap(map);
							}
						}
						filedZdList.add(filezd);
					}
				}
			}
			
		}

	}
