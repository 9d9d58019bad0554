/*
 * Manages the map's vector layers in one screen: it lists them, filters them by name, reorders
 * them by dragging, and switches visibility, selection and editing for all listed layers at once.
 * It also removes, creates and loads layers, starts data downloads, and imports a chosen shapefile
 * result into the local "抽查图层" layer. onCreateView inflates the layout and calls initView, which
 * builds a main-thread Handler and then posts message 3 to it; that message wires every button and
 * fills the list through initDate. Background threads for search, loading and import report back
 * through the same handler, using the integer message codes. iVectorList backs the adapter,
 * AllIVectorList is the full set that search scans, and xianMap with daoRuXianName carry the
 * county match from the import check step to the import write step.
 */
package com.solsadex.swlc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ManagerAdapter;
import com.solsadex.swlc.dialog.ExportShpDialog;
import com.solsadex.swlc.dialog.LayerCreartDialog;
import com.solsadex.swlc.dialog.LayerRenderDialog;
import com.solsadex.swlc.dialog.SaveModelDialog;
import com.solsadex.swlc.dialog.TblbCxDialog;
import com.solsadex.swlc.dragListView.DragSortListView;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.DownLoadUtils;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.ManagerDownLoadUtils;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SetShiLiangFileUtils;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 图层管理Fragment
 */
public class LayerShiliangFragment extends BaseFragment implements OnClickListener{


	/**
	 * Map view from the shared map fragment; its geometry editor is read once in initView.
	 */
	public  IMapView m_MapView;//mapview对象

    /**
     * Map that owns the layers; it is read for the layer list, and layers are added to, removed
     * from and reordered in it.
     */
    public  IMap m_map;

	private View view;

	private IMainActivity iMainActivity;

	/**
	 * Handler message code sent by saveAddF2x when the file was added to the map and registered in
	 * the project.
	 */
	private static int ADDSUCCEED = 10;

	/**
	 * Handler message code sent by saveAddF2x when the layer opened but could not be registered in
	 * the project.
	 */
	private static int ADDFAIL = 11;

	/**
	 * Handler message code sent by saveAddF2x when AddF2x returned no layer for the path.
	 */
	private static int LOADED = 12;

	/**
	 * Handler message code carrying the file list produced by addShiLiangPath after shapefile
	 * conversion.
	 */
	private static int LOADEDSHP = 13;

	/**
	 * Handler message code for an import whose field check found problems; the user must confirm
	 * before the write step runs.
	 */
	private static int JIANCHACHENGGUO=15;

	/**
	 * Handler message code that starts the import write step; its obj is a JSON object holding the
	 * field list and temporary paths.
	 */
	private static int DAORUCHENGGUO=16;

	/**
	 * Handler message code for an import that was rejected; its obj is the text to show.
	 */
	private static int BUNENGDAORU=17;

	/**
	 * Handler message code sent when the import write step has finished.
	 */
	private static int DAORUSUCCESS=18;

	private ManagerAdapter iVectorAdapter;

	/**
	 * Layers currently shown by the adapter; search, drag and batch toggles all work on this list,
	 * so it is a filtered subset of AllIVectorList while a search key is set.
	 */
	private List<ILayerInterface>  iVectorList;

	/**
	 * Built in message 3 before initDate runs, which clears it, so it must exist before initDate
	 * is called.
	 */
	private List<ILayerInterface> listInterface;

	private Handler handler;

	private List<Integer> loadList;

	private DownLoadUtils downLoadUtils;

	private ManagerDownLoadUtils managerDownLoadUtils;

	private TblbCxDialog selectDialog;

	private RelativeLayout rl_pl_layerShow,rl_pl_layerselect,rl_pl_layerEditor,rl_pl_layerDelete;

	private LayerRenderDialog renderDialog;

	/** 矢量图层对话框  */
	private LayerCreartDialog newCreatDialog;

	private IGeometryEditor geoEditor;

	private ExportShpDialog exportShpDialog;

	private EditText et_shiliang_query_value;


	/**
	 * Unfiltered layer list that MySousuoRunnable scans; search hits index into it by position.
	 */
	private List<ILayerInterface> AllIVectorList;

	private DragSortListView lv_iVector;

	/**
	 * Search task now running, if any; its key tells stale hit messages apart from current ones.
	 */
	private MySousuoRunnable currentRunnable;

	private Button btn_save_model,bt_new_vector,bt_load_vector;

	private Button bt_update;

	private SelectFilePathUtils selectFilePathUtils;

	private Activity activity;

	/**
	 * Batch-toggle states flipped by the three header buttons; initDate seeds them from the first
	 * layer's visibility.
	 */
	private boolean layerplShow = false;

	private boolean layerplSelect = false;

	private boolean layerplEdit = false;

	private SaveModelDialog saveModelDialog;

	private DisplayMetrics display;

	private int default_width;

	private int default_height;
	private Button btn_shujuxiazai;
	private Button btn_picxiazai;

	private FastClickUtils fastClickUtils;
	/**
	 * County of the import now running, chosen during the check step and read again by the write
	 * step to look up its code in xianMap.
	 */
	private String daoRuXianName="";
	/**
	 * Built during the import check from the base map database, keyed by XIAN_NAME with the XIAN
	 * code as value; only the first row seen for each name is kept.
	 */
	private Map<String, String> xianMap;
	/**
	 * Text of R.string.guiji; getAllIVectorList skips layers whose name contains it.
	 */
	private String guijiStr;
	/**
	 * Name of the default project folder; addShiLiangF2x compares the base path against it to
	 * decide whether to set the project coordinate system.
	 */
	private String morengongcheng;
	private LayerZoom zoom;
	/**
	 * The adapter callbacks installed by initDate forward to this listener, so it has to be set
	 * before a row asks for a zoom.
	 */
	public void setLayerZoom(LayerZoom zoom){
		this.zoom=zoom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Locale.CHINA only equals the zh_CN locale, so any other Chinese variant gets the general
		// layout.
		if(LocalManageUtil.getSetLanguageLocale(getActivity()).equals(Locale.CHINA)){
			view = inflater.inflate(R.layout.bs_fragment_layer_shiliang_china, container, false);
		}else{
			//获取视图、
			view = inflater.inflate(R.layout.bs_fragment_layer_shiliang, container, false);
		}
		// initView needs the inflated view, because the deferred message 3 looks up every widget
		// inside it.
		initView();

		return view;
	}

	/**
	 * Picks up the shared map objects, creates the helpers and lists, and defines the handler that
	 * does all UI work for this screen. Widget wiring is not done here; it waits for message 3,
	 * which a background thread posts at the end of this method.
	 */
	private void initView() {
		m_MapView = RtsApp.getIMapFragmenty().getIMapView();
		m_map=RtsApp.getIMapFragmenty().getIMap();
		activity=getActivity();
		morengongcheng = activity.getString(R.string.morengongcheng);
		display = getActivity().getResources().getDisplayMetrics();
		//屏幕宽度
		default_width = display.widthPixels;
		//屏幕高度
		default_height = display.heightPixels;


		if(m_MapView != null){
			geoEditor = m_MapView.getGeoEditor();//获取编辑对象
		}
		downLoadUtils = new DownLoadUtils(activity);
		managerDownLoadUtils = new ManagerDownLoadUtils(activity);
		loadList = new ArrayList<Integer>();
		iVectorList = new ArrayList<ILayerInterface>();
		AllIVectorList = new ArrayList<ILayerInterface>();
		// A Handler built with no Looper argument binds to the looper of the creating thread, so
		// every branch below runs on the main thread. Background work reaches the UI only through
		// these messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 3 runs only after the main thread has finished its current task, so
				// onCreateView has returned by the time the buttons are wired and the list is
				// filled.
				if(msg.what == 3){
					lv_iVector = (DragSortListView) view.findViewById(R.id.lv_iVector);
					//矢量
					bt_load_vector = (Button) view.findViewById(R.id.bt_load_vector);
					// Opens the file chooser for .f2x/.shp files and closes the "iv_cx" fragment.
					bt_load_vector.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setVector();
							MyFragmentManager.getInstance().RemoveFragment("iv_cx", false, null);
						}
					});
					bt_new_vector = (Button) view.findViewById(R.id.bt_new_vector);
					bt_new_vector.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The creation dialog and its callback are built once and then reused
							// on every later press.
							if(newCreatDialog == null){
								newCreatDialog = new LayerCreartDialog(activity);
								newCreatDialog.setIQueding(new LayerCreartDialog.IQueding(){
									@Override
									public void queding(IVectorLayer value) {
										List<String > selfiledStr=new ArrayList<String>();
										// Fields of type 9 and those with input type 21, 22, 23,
										// 24 or 27 are left out; every other field name of the new
										// layer is passed to SetInheritedAttributes.
										for(int j=0;j<value.getAllDisplayProperty().length;j++){
											ShowFieldInfo showfiledinfo=value.getAllDisplayProperty()[j];
											String dataName = showfiledinfo.getStrFieldName();
											String dataZh = showfiledinfo.getStrFieldMS();
											int type = showfiledinfo.getNrtsFieldType();
											int inputType = showfiledinfo.getNrtsInputType();
											if(type==9||inputType==21||inputType==22||inputType==23||inputType==24||inputType==27){
												continue;
											}
											selfiledStr.add(dataName);
										}
										String[] selectFiledStr= selfiledStr.toArray(new String[selfiledStr.size()]);
										//设置继承属性
										HelloNeon.SetInheritedAttributes(value.GetLayerPath(),selectFiledStr);
										// The new layer goes to the top of both lists so it
										// appears first. AllIVectorList is then rebuilt from the
										// map by getAllIVectorList instead of being edited by
										// hand.
										listInterface.add(0, value);
										iVectorList.add(0, value);
										if(iVectorAdapter != null){
											iVectorAdapter.notifyDataSetChanged();
										}

										MyFragmentManager.getInstance().RemoveFragment("iv_cx", false, null);
										getAllIVectorList();
										// Opens the layer's database handle on a worker thread so
										// the dialog callback does not block the UI.
										new Thread(){
											public void run() {
												GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(value, null);
											};
										}.start();
									}
								}) ;
							}
							newCreatDialog.show(true,null,null);

						}
					});

					listInterface = new ArrayList<ILayerInterface>();

					btn_save_model= (Button) view.findViewById(R.id.btn_save_model);
					// Built now with the map view; each button press only shows it.
					saveModelDialog = new SaveModelDialog(activity, m_MapView);
					btn_save_model.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							saveModelDialog.dialogShow();
						}
					});

					bt_update=(Button)view.findViewById(R.id.bt_update);
					// The result import button is shown only when RtsApp.DC_TYPE equals "森林督查".
					if(RtsApp.DC_TYPE.equals("森林督查")){
						bt_update.setVisibility(View.VISIBLE);
					}else{
						bt_update.setVisibility(View.GONE);
					}
					// Import in two steps. A worker thread converts the chosen shapefile, checks
					// its county and fields against the local layer, and posts JIANCHACHENGGUO,
					// DAORUCHENGGUO or BUNENGDAORU. Each rejection path deletes the temporary
					// files it created. daoRuXianName is reset first so an earlier import cannot
					// leak into this one.
					bt_update.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							daoRuXianName="";
							ArrayList<String> list = new ArrayList<String>();
							list.add(".shp");
							list.add(".SHP") ;
							// Folder that the chooser opens in, and where the temporary converted
							// files are written.
							final String shpPtah=PathFile.getsystempath()+"/"+"森林督查成果"+"/";
							if (selectFilePathUtils == null)
								selectFilePathUtils = new SelectFilePathUtils(activity);
							selectFilePathUtils.showDialog("选择成果数据", list, shpPtah, 2, 1);
							selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
								//确认按钮，返回一个集合
								@Override
								public void onClickFilePath(final List<HashMap<String, String>> list) {
									// The loading dialog stays up until a handler branch dismisses
									// it after one of the outcome messages.
									PromUtil.showLodingDialog(activity, "正在导入数据...");
									new  Thread(){
										public void run() {
											// Only the first selected file is imported.
											if(list!=null&&list.size()>0){
												final Map<String, String> map = list.get(0);
												final String oneShpPath = map.get("path");
												// Name without folder or extension, plus the value
												// of TimeUtils.getCurrentTimeInLong(). For
												// "/x/plots.shp" it is "plots" followed by that
												// value, and the temporary .f2x, .db and .tab files
												// take that name inside shpPtah.
												final String shpName=oneShpPath.substring(oneShpPath.lastIndexOf("/")+1,oneShpPath.lastIndexOf("."))+ TimeUtils.getCurrentTimeInLong();
												final String baseShpPath=shpPtah+shpName;
												final String f2xpath=baseShpPath+".f2x";
												final String f2xdb=baseShpPath+".db";
												final String tabpath=baseShpPath+".tab";
												// Target system for the converted result: BLDMS
												// coordinates on the CGCS2000 ellipsoid.
												JNICoorSystems coorSys = new JNICoorSystems();
												coorSys.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BLDMS);
												coorSys.setEllipse(JNICoorSystems.EllipseType.CGCS2000Ellip);
												// Base path of the local layer that receives the
												// import; ".db", ".f2x" and ".tab" are added to it.
												final String dcBasePath=PathFile.getMapDatePath()+"抽查图层";
												final String dcTabPath=PathFile.getMapDatePath()+"抽查图层"+".tab";
												//拿到shp文件的路径之后，先把shp转换为f2x文件，然后做其他操作
												int shpToRyGResut = HelloNeon.TransShpToRYG(oneShpPath,f2xpath,null,0);
												if(shpToRyGResut==1){//再转换为CGCS2000坐标系
													int zhuhuanResult = HelloNeon.TransLayerCoordinate(f2xpath, coorSys);
													if(zhuhuanResult==1){//再将需要导入的核实成果数据导入xb库

														final String dcPath=dcBasePath+".db";
														final String dcF2xPath=dcBasePath+".f2x";
														// Column names of the local table (stringA) and of
														// the imported table (stringB), used for the
														// missing-field check below.
														String[] dcDbNames = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").getFormColumnNames("DefTabRTS");
														List<String> stringA = Arrays.asList(dcDbNames);

														String[] dbF2xNames = RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTS").getFormColumnNames("DefTabRTS");
														List<String> stringB = Arrays.asList(dbF2xNames);
														// Copies the local table's schema into the temporary
														// database under a new name, so imported rows can be
														// copied into local column types. replace changes
														// every occurrence, so "CREATE TABLE DefTabRTS
														// (...)" becomes "CREATE TABLE DefTabRTSLs (...)".
														String createSql = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").getCreteSql("DefTabRTS");
														createSql=createSql.replace("DefTabRTS", "DefTabRTSLs");
														RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTS").dbExe(createSql);

														// The first imported row decides the county. An
														// empty result is rejected as empty data and its
														// temporary files are deleted.
														List<LinkedHashMap<String, String>> list1 = RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTS").query(null, "", "");
														if(list1!=null&&list1.size()>0){
															LinkedHashMap<String, String> mapItem = list1.get(0);
															String XIANStr=mapItem.get("XIAN");
															String XIAN_NAMEStr = mapItem.get("XIAN_NAME");
															// Starts as XIAN and XIAN_NAME joined together. The
															// two checks below replace it with whichever single
															// value is a key of xianMap, and XIAN_NAME wins
															// because it is tested last. Example: XIAN "123" and
															// XIAN_NAME "A县" give "123A县", which becomes "A县"
															// when the base map has that name.
															daoRuXianName=XIANStr+XIAN_NAMEStr;
															//dbn为底图数据库路径
															String dbn=PathFile.getMapDatePath()+"森林督查"+"底图.db";
															List<LinkedHashMap<String, String>> liList= RtsApp.getSigleDbHelper().GetSigleDbHelper(dbn,"DefTabRTS").query(null, "", "");
															xianMap=new HashMap<>();
															StringBuffer cunZaiXstr=new StringBuffer();
															if(liList!=null&&liList.size()>0){
																// Collects each county name once, and also builds a
																// comma-ended list of those names for the rejection
																// message.
																for(LinkedHashMap<String, String> map1:liList){

																	String key=map1.get("XIAN_NAME");
																	String XIAN = map1.get("XIAN");
																	if(!xianMap.containsKey(key)){
																		xianMap.put(key,XIAN);
																		cunZaiXstr.append(key);
																		cunZaiXstr.append(",");
																	}
																}
															}
															if(xianMap.containsKey(XIANStr)){
																daoRuXianName=XIANStr;
															}
															if(xianMap.containsKey(XIAN_NAMEStr)){
																daoRuXianName=XIAN_NAMEStr;
															}
															if(xianMap.containsKey(daoRuXianName)){
																//校验字段
																StringBuffer insertZdBf=new StringBuffer();
																String title="您提交的成果缺失字段如下:\n";
																StringBuffer queShiZdBf=new StringBuffer(title);
																StringBuffer ziduanType=new StringBuffer();
																// Columns in both tables go into the copy list,
																// except SHI, XIANG and CUN. Local columns missing
																// from the import are reported unless they are on
																// the exemption list below.
																for (String string:stringA) {
																	if(stringB.contains(string)){
																		if(!"SHI".equals(string)&&!"XIANG".equals(string)&&!"CUN".equals(string)){
																			insertZdBf.append(string);
																			insertZdBf.append(",");
																		}
																	}else{
																		if(!"SHI_CODE".equals(string)
																				&&!"XIAN_CODE".equals(string)
																				&&!"XIANG_CODE".equals(string)
																				&&!"CUN_CODE".equals(string)
																				&&!"YL1".equals(string)
																				&&!"YL2".equals(string)
																				&&!"YL3".equals(string)
																				&&!"TIME1".equals(string)
																				&&!"TIME2".equals(string)
																				&&!"Uid".equals(string)
																				&&!"MIANJI".equals(string)){
																			queShiZdBf.append(string);
																			queShiZdBf.append(",");
																		}
																	}
																}
																// Removes the trailing comma left by the loop. This
																// requires at least one shared column, because
																// lastIndexOf returns -1 on an empty buffer.
																insertZdBf.deleteCharAt(insertZdBf.toString().lastIndexOf(","));
																// Local field definitions come from the layer loaded
																// in the map at dcF2xPath, so that layer must be
																// open there. Names are trimmed before they are used
																// as keys.
																final ShowFieldInfo[] iFieldInfoList = m_map.getVectLayerByPath(dcF2xPath).getDisplayProperty();
																Map<String,ShowFieldInfo> bendiMapTab = new HashMap<>();
																for (ShowFieldInfo showFieldInfo : iFieldInfoList) {
																	String str = showFieldInfo.getStrFieldName().trim() ;
																	bendiMapTab.put(str,showFieldInfo);
																}

																Map<String,ShowFieldInfo> daoruMapTab = new HashMap<>();
																// Imported field definitions are read from the
																// temporary .tab file written by the conversion.
																ShowFieldInfo[] showAllFieldInfos = GeoConversion.GetAllShowFieldInfo(baseShpPath+".tab");
																for (ShowFieldInfo showField : showAllFieldInfos) {
																	String str = showField.getStrFieldName().trim();
																	daoruMapTab.put(str,showField);
																}

																String typetitle="您提交的成果字段类型与本地不一致的有:\n";
																ziduanType=ziduanType.append(typetitle) ;
																Map<String,String> bendiMap = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").PRAGMA("DefTabRTS");
																Map<String,String> daoruMap = RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTS").PRAGMA("DefTabRTS");
																if(bendiMap!=null&&bendiMap.size()>0){
																	Set<String> localKsetSet = bendiMap.keySet();
																	Iterator<String> keyit = localKsetSet.iterator();
																	while(keyit.hasNext()){
																		String key = keyit.next();
																		if(daoruMap.containsKey(key)){
																			String value = bendiMap.get(key);
																			String daoruValue = daoruMap.get(key);

																			// A differing value is forgiven only when the local
																			// field type is 2 and the import says "INT" or
																			// "int". Otherwise it is reported, with "INT" shown
																			// as the local value for type 2. Example: local type
																			// 2 with import "TEXT" gives "key: 本地 INT 成果 TEXT".
																			if(value!=null&&daoruValue!=null&&!value.equals(daoruValue)){

																				int type = bendiMapTab.get(key).getNrtsFieldType();
																				if(type==2){
																					if("INT".equals(daoruValue)||"int".equals(daoruValue)){
																						continue;
																					}else{
																						value="INT";
																					}
																				}
																				ziduanType.append(key);
																				ziduanType.append(":");
																				ziduanType.append(" 本地 ");
																				ziduanType.append(value);
																				ziduanType.append(" 成果 ");
																				ziduanType.append(daoruValue);
																				ziduanType.append(",\n");
																			}
																		}
																	}
																}
																// A section is added to the message only if it grew
																// past its title, meaning at least one entry was
																// found.
																if(ziduanType.length()>typetitle.length()){
																	queShiZdBf.append("\n");
																	queShiZdBf.append(ziduanType);
																}

																String changdutitle="您提交的成果字段长度大于本地的有:\n";
																StringBuffer ziduanChangdu=new StringBuffer(changdutitle);
																if(bendiMapTab!=null&&bendiMapTab.size()>0){
																	Set<String> localKsetSet = bendiMapTab.keySet();
																	Iterator<String> keyit = localKsetSet.iterator();
																	while(keyit.hasNext()){
																		String key = keyit.next();
																		if(daoruMapTab.containsKey(key)){

																			// County and place name columns are left out of the
																			// length check.
																			if(!"SHI".equals(key)&&!"XIANG".equals(key)&&!"CUN".equals(key)
																					&&!"XIAN".equals(key)&&!"XIAN_NAME".equals(key)){
																				ShowFieldInfo value = bendiMapTab.get(key);
																				// Length is width plus decimals. A local field of
																				// 10+2=12 with an imported 14+0=14 is reported,
																				// because 14 > 12.
																				int bendiChangdu = value.getFieldWidth()+value.getFieldDecimal();

																				ShowFieldInfo daoruValue = daoruMapTab.get(key);
																				int daruChangdu = daoruValue.getFieldWidth()+daoruValue.getFieldDecimal();

																				if(daruChangdu>bendiChangdu){
																					ziduanChangdu.append(key);
																					ziduanChangdu.append(":");
																					ziduanChangdu.append(" 本地长度 ");
																					ziduanChangdu.append(bendiChangdu);
																					ziduanChangdu.append(" 成果长度 ");
																					ziduanChangdu.append(daruChangdu);
																					ziduanChangdu.append(",\n");
																				}
																			}

																		}
																	}
																}
																if(ziduanChangdu.length()>changdutitle.length()){
																	queShiZdBf.append("\n");
																	queShiZdBf.append(ziduanChangdu);
																}
																// Any problem found means the user must confirm
																// through JIANCHACHENGGUO; otherwise the write step
																// starts at once. Both messages carry the copy list
																// and the temporary paths as JSON, because the write
																// step runs from a new handler message.
																if(queShiZdBf.length()>title.length()){
																	queShiZdBf.append("确定需要导入吗？");
																	Message mess=new Message();
																	mess.what=JIANCHACHENGGUO;
																	com.alibaba.fastjson.JSONObject jsonObject=new com.alibaba.fastjson.JSONObject();
																	jsonObject.put("queShiZdBf", queShiZdBf.toString());
																	jsonObject.put("insertZdBf", insertZdBf.toString());
																	jsonObject.put("f2xdb", f2xdb);
																	jsonObject.put("dcF2xPath", dcF2xPath);
																	jsonObject.put("dcPath", dcPath);
																	jsonObject.put("dcBasePath", dcBasePath);
																	jsonObject.put("f2xpath", f2xpath);
																	jsonObject.put("baseShpPath", baseShpPath);
																	mess.obj=jsonObject;
																	handler.sendMessage(mess);
																}else{
																	Message mess=new Message();
																	mess.what=DAORUCHENGGUO;
																	com.alibaba.fastjson.JSONObject jsonObject=new com.alibaba.fastjson.JSONObject();
																	jsonObject.put("insertZdBf", insertZdBf.toString());
																	jsonObject.put("f2xdb", f2xdb);
																	jsonObject.put("dcF2xPath", dcF2xPath);
																	jsonObject.put("dcPath", dcPath);
																	jsonObject.put("dcBasePath", dcBasePath);
																	jsonObject.put("f2xpath", f2xpath);
																	jsonObject.put("baseShpPath", baseShpPath);
																	mess.obj=jsonObject;
																	handler.sendMessage(mess);
																}

															}else{
																// The chosen county is not in the base map: the user
																// sees the known names and the temporary files are
																// deleted.
																Message mess=new Message();
																mess.what=BUNENGDAORU;
																String showStr = "为空";
																// "为空" is shown unless the base map gave at least
																// one name, which the comma test detects.
																if(cunZaiXstr.toString().contains(",")){
																	showStr = cunZaiXstr.toString();
																}
																mess.obj="森林督查底图的数据："+showStr+"没有您选择要替换的"+daoRuXianName;
																handler.sendMessage(mess);
																Utils.deleteFile(f2xdb);
																Utils.deleteFile(f2xpath);
																Utils.deleteFile(baseShpPath+".idx");
																Utils.deleteFile(baseShpPath+".db-journal");
																Utils.deleteFile(baseShpPath+".tab");
																Utils.deleteFile(f2xpath+".xml");
															}
														}else{
															Message mess=new Message();
															mess.what=BUNENGDAORU;
															mess.obj="您选择的成果数据为空。";
															handler.sendMessage(mess);
															Utils.deleteFile(f2xdb);
															Utils.deleteFile(f2xpath);
															Utils.deleteFile(baseShpPath+".idx");
															Utils.deleteFile(baseShpPath+".db-journal");
															Utils.deleteFile(baseShpPath+".tab");
															Utils.deleteFile(f2xpath+".xml");
														}
													}else{
														// Coordinate conversion failed; the temporary files
														// are removed by sendImportFail.
														sendImportFail(f2xdb,f2xpath,baseShpPath);
													}
												}else{
													// Shapefile conversion failed.
													sendImportFail(f2xdb,f2xpath,baseShpPath);
												}
											}
										};
									}.start();
								}
								@Override
								public void onClickProject(String projectPath) {
								}
							});
						}
					});

					

					// Fills the list only after listInterface exists and lv_iVector has been found
					// above.
					initDate();
					fastClickUtils = new FastClickUtils();
					// A drag reorders only the displayed list; the map's layer order changes
					// later, when saveIvectorAndIRaster passes this list to UpdateVecLyrIdt.
					lv_iVector.setDropListener(new DragSortListView.DropListener() {
						public void drop(int from, int to) {
							IVectorLayer ive = (IVectorLayer) iVectorList.get(from);
							iVectorList.remove(ive);
							iVectorList.add(to, ive);
							if(iVectorAdapter != null){
								iVectorAdapter.setData(iVectorList);
								iVectorAdapter.notifyDataSetChanged();
							}
						}
					});

					rl_pl_layerShow = (RelativeLayout) view.findViewById(R.id.rl_pl_layerShow);
					rl_pl_layerselect = (RelativeLayout) view.findViewById(R.id.rl_pl_layerselect);
					rl_pl_layerEditor = (RelativeLayout) view.findViewById(R.id.rl_pl_layerEditor);
					rl_pl_layerDelete = (RelativeLayout) view.findViewById(R.id.rl_pl_layerDelete);

					// Each header button flips its flag and applies it to every displayed layer;
					// see setLayerPlCaozuo for how the three flags depend on one another.
					rl_pl_layerShow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							layerplShow = !layerplShow;
							setLayerPlCaozuo(layerplShow,1);
							if(iVectorAdapter != null){
								iVectorAdapter.notifyDataSetChanged();
							}
						}
					});
					rl_pl_layerselect.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							layerplSelect = !layerplSelect;
							setLayerPlCaozuo(layerplSelect,2);
							if(iVectorAdapter != null){
								iVectorAdapter.notifyDataSetChanged();
							}
						}
					});

					rl_pl_layerEditor.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							layerplEdit = !layerplEdit;
							setLayerPlCaozuo(layerplEdit,3);
							if(iVectorAdapter != null){
								iVectorAdapter.notifyDataSetChanged();
							}
						}
					});

					rl_pl_layerDelete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Removes from the map only the layers now displayed, so an active
							// search limits the deletion to the matching layers. It then drops
							// them from AllIVectorList, clears the query conditions and closes
							// "iv_cx".
							new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.xitongtishi))
									.setMessage(activity.getString(R.string.qdycsysj))
									.setCancelable(false)
									.setPositiveButton(activity.getString(R.string.queding), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(iVectorList != null && iVectorList.size() > 0){
												for(ILayerInterface iLayerInterface : iVectorList){
													m_map.RemoveLayer(iLayerInterface);
												}
												AllIVectorList.removeAll(iVectorList);
												iVectorList.clear();
											}
											if(RtsApp.getICxFragmenty() != null){
												RtsApp.getICxFragmenty().clearCxTiaojian();
											}
											if(iVectorAdapter != null){
												iVectorAdapter.notifyDataSetChanged();
											}
											dialog.dismiss();
											MyFragmentManager.getInstance().RemoveFragment("iv_cx", false, null);
										}
									})
									.setNegativeButton(activity.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}
					});

					et_shiliang_query_value = (EditText) view.findViewById(R.id.et_shiliang_query_value);   // 查询

					et_shiliang_query_value.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
												  int arg2, int arg3) {

						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,
													  int arg2, int arg3) {
						}

						@Override
						public void afterTextChanged(Editable arg0) {
							// Every edit cancels the previous search and empties the list. An
							// empty key restores the full list at once; any other key starts a new
							// MySousuoRunnable whose hits come back as message 1.
							String key = arg0.toString();
							if(currentRunnable!=null){
								currentRunnable.setBreak();
							}
							if(iVectorList!=null){
								iVectorList.clear();
								if(iVectorAdapter != null){
									iVectorAdapter.notifyDataSetChanged();
								}
							}
							if(key == null || "".equals(key)){
								if(iVectorList != null){
									iVectorList.addAll(AllIVectorList);
									if(iVectorAdapter != null){
										iVectorAdapter.notifyDataSetChanged();
									}
								}
							}else{
								currentRunnable=new MySousuoRunnable(key,handler);
								new Thread(currentRunnable).start();
							}
						}
					});

					btn_shujuxiazai = (Button) view.findViewById(R.id.btn_shujuxiazai);
					btn_shujuxiazai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Role type 6 and projects other than the two named DC_TYPE values use
							// downLoadUtils directly. For those two values the region dialog is
							// shown only when managerDownLoadUtils reports a size of 0; a positive
							// size does nothing.
							if(NetUtil.checkNet(activity)){
								if(Url.getUrl().getRoleType()==6){
									downLoadUtils.startDownload("");
								}else if(RtsApp.DC_TYPE.equals("森林督查") ||RtsApp.DC_TYPE.equals("退耕还林")){

									int size = managerDownLoadUtils.getDateSize();
									if(size>0){
									}else{
										// Built once with the role's region conditions and reused
										// on later presses.
										if(selectDialog == null){
											selectDialog = new TblbCxDialog(activity);
											selectDialog.setQueryWhere(Url.getUrl().getShengWhere(),Url.getUrl().getShiWhere(),Url.getUrl().getXianWhere());
										}
										selectDialog.showDialog(new TblbCxDialog.SelectListener() {
											@Override
											public void onFinish(String whereStr, String str,
																 int grade, String code) {
												// Grade selects how much of the region code is sent:
												// for "130102", grade 0 gives "13", grade 1 gives
												// "1301", grade 2 gives the whole code. Any other
												// grade sends "".
												String downcode = "";
												if(grade == 0){
													downcode = code.substring(0, 2);
												}else if(grade == 1){
													downcode = code.substring(0, 4);
												}else if(grade == 2){
													downcode = code;
												}
												managerDownLoadUtils.startDownload(downcode,grade);
											}
										},"1");
									}
								}else{
									downLoadUtils.startDownload("");
								}
							}else{
								Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
							}
						}
					});

					btn_picxiazai = (Button) view.findViewById(R.id.btn_picxiazai);
					btn_picxiazai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if(NetUtil.checkNet(activity)){
								PromUtil.showLodingDialog(activity, "正在下载数据...");
							}else{
								Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
							}

						}
					});

				}else if(msg.what == 1){
					// Hits from a cancelled search still arrive, so a hit is added only if its key
					// equals the current task's key. arg1 is the hit's position in AllIVectorList.
					String currentkey=currentRunnable.getSousuoKey();
					String key = (String)msg.obj;
					int position = msg.arg1;

					if(currentkey.equals(key)){
						iVectorList.add(AllIVectorList.get(position));
						if(iVectorAdapter != null){
							iVectorAdapter.notifyDataSetChanged();
						}
					}
				}else if(msg.what == LOADED){
					PromUtil.dismissLodingDialog();
					String filePath = (String)msg.obj;
					ToastUtils.showToast(activity, filePath+activity.getString(R.string.yjzgl));
				}else if(msg.what == ADDSUCCEED){
					RtsApp.getILayerManagerFragment().initDate();
					PromUtil.dismissLodingDialog();
					String filePath = (String)msg.obj;
					ToastUtils.showToast(activity, filePath+activity.getString(R.string.tianjiachenggong));
					HelloNeon.SetIsAutoCorrectLayerCoordinate(true);
				}else if(msg.what == ADDFAIL){
					PromUtil.dismissLodingDialog();
					String filePath = (String)msg.obj;
					ToastUtils.showToast(activity,filePath+activity.getString(R.string.tianjiashibai));
				}else if(msg.what == LOADEDSHP){
					// An empty list means no file survived conversion, so nothing is added and
					// failure is shown.
					if(((List<HashMap<String, String>>)msg.obj).size()>0){
						addShiLiangF2x(((List<HashMap<String, String>>)msg.obj));
					}else{
						PromUtil.dismissLodingDialog();
						ToastUtils.showToast(activity, activity.getString(R.string.tianjiashibai));
					}


				}else if(msg.what==JIANCHACHENGGUO){
					PromUtil.dismissLodingDialog();
					final com.alibaba.fastjson.JSONObject shibaiJSON = (com.alibaba.fastjson.JSONObject) msg.obj;
					String showStr = shibaiJSON.getString("queShiZdBf");
					new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage(showStr)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PromUtil.showLodingDialog(activity, "正在导入数据...");
									new Thread(){
										public void run() {
											// This JSONObject is the same fastjson class that the
											// check step used.
											JSONObject jsonObject=new JSONObject();
											jsonObject.put("insertZdBf",shibaiJSON.get("insertZdBf").toString());
											jsonObject.put("f2xdb",shibaiJSON.get("f2xdb").toString());
											jsonObject.put("dcF2xPath",shibaiJSON.get("dcF2xPath").toString());
											jsonObject.put("dcPath",shibaiJSON.get("dcPath").toString());
											jsonObject.put("dcBasePath",shibaiJSON.get("dcBasePath").toString());
											jsonObject.put("f2xpath",shibaiJSON.get("f2xpath").toString());
											jsonObject.put("baseShpPath",shibaiJSON.get("baseShpPath").toString());
											Message mess = new Message();
											mess.what = DAORUCHENGGUO;
											mess.obj = jsonObject;
											handler.sendMessage(mess);
										};
									}.start();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									final String f2xdb=shibaiJSON.get("f2xdb").toString();
									final String f2xpath=shibaiJSON.get("f2xpath").toString();
									final String baseShpPath=shibaiJSON.get("baseShpPath").toString();
									Utils.deleteFile(f2xdb);
									Utils.deleteFile(f2xpath);
									Utils.deleteFile(baseShpPath+".idx");
									Utils.deleteFile(baseShpPath+".db-journal");
									Utils.deleteFile(baseShpPath+".tab");
									Utils.deleteFile(f2xpath+".xml");
									dialog.dismiss();
								}
							}).create().show();
				}else if(msg.what==BUNENGDAORU){
					PromUtil.dismissLodingDialog();
					String showStr = (String) msg.obj;

					new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage(showStr)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}else if(msg.what==DAORUCHENGGUO){
					// Write step. On a worker thread it copies the shared columns into
					// DefTabRTSLs, stamps the county code, and then merges the data into the local
					// layer one PAN_NO_TB group at a time.
					com.alibaba.fastjson.JSONObject shibaiJSON = (com.alibaba.fastjson.JSONObject) msg.obj;
					final String insertZdBf=shibaiJSON.getString("insertZdBf");
					final String f2xdb=shibaiJSON.getString("f2xdb");
					final String dcF2xPath=shibaiJSON.getString("dcF2xPath");
					final String dcPath=shibaiJSON.getString("dcPath");
					final String dcBasePath=shibaiJSON.getString("dcBasePath");
					final String f2xpath=shibaiJSON.getString("f2xpath");
					final String baseShpPath=shibaiJSON.getString("baseShpPath");
					new Thread(){
						@Override
						public void run() {
							// With insertZdBf "A,B" this builds " insert into DefTabRTSLs (A,B)
							// select A,B from DefTabRTS".
							StringBuffer insertBf=new StringBuffer(" insert into DefTabRTSLs ");
							insertBf.append("(");
							insertBf.append(insertZdBf);
							insertBf.append(")");
							insertBf.append(" select ");
							insertBf.append(insertZdBf);
							insertBf.append(" from DefTabRTS");
							RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTS").dbExe(insertBf.toString());
							// Code of the county chosen in the check step; every copied row gets
							// it, so the local and imported queries below use the same XIAN value.
							String xianCode = xianMap.get(daoRuXianName);
							String updateDbSql="update DefTabRTSLs set XIAN='"+escapeSql(xianCode)+"'";
							RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTSLs").dbExe(updateDbSql);
							// Rows are matched group by group using their distinct PAN_NO_TB
							// values; the empty value is skipped.
							List<String> PAN_NO_TB_Datas = RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTSLs").distinctQuery("PAN_NO_TB","","");
							if(PAN_NO_TB_Datas!=null&&PAN_NO_TB_Datas.size()>0){
								for (String string:PAN_NO_TB_Datas){
									if("".equals(string)){
										continue;
									}else{
										// With PAN_NO_TB "P01" and code "130102" this gives "
										// where PAN_NO_TB='P01'and XIAN='130102'". The quote ends
										// the token, so "and" needs no space before it.
										String sqlZize=" where PAN_NO_TB='"+escapeSql(string)+ "'and XIAN='"+escapeSql(xianCode)+ "'";
										List<LinkedHashMap<String, String>> updateDates = RtsApp.getSigleDbHelper().GetSigleDbHelper(f2xdb,"DefTabRTSLs").query(null, sqlZize, "");
										List<LinkedHashMap<String, String>> dcDates = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").query(null, sqlZize, "");
										// Rows are paired by position within a group. Three
										// imported against two local: rows 0 and 1 overwrite the
										// local geometry and keep the local rygid and Uid, and row
										// 2 becomes a new feature. One imported against two local:
										// row 0 overwrites, and local row 1 is deleted.
										if(dcDates!=null&&dcDates.size()>0){
											if(updateDates.size()>dcDates.size()){
												for (int i = 0; i < updateDates.size(); i++) {
													LinkedHashMap<String, String> updateHashMap=updateDates.get(i);
													// Geometry is read from the temporary .f2x by the
													// imported rygid before that key is replaced.
													int updateRygid = Integer.parseInt(updateHashMap.get("rygid"));
													XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(HelloNeon.GetGeometryWKT(f2xpath, updateRygid));
													if(i<dcDates.size()){
														LinkedHashMap<String, String> dcMap = dcDates.get(i);
														long localRygid=Long.parseLong(dcMap.get("rygid"));
														boolean localBoo = HelloNeon.SetXbGeoInfoEx(dcF2xPath, localRygid, xbGeoInfo, null);
														if(localBoo){
															// The imported row takes the local rygid before it
															// is written to the local table; the local record is
															// updated only when the geometry was stored.
															updateHashMap.put("rygid",localRygid+"");
															String HSXBH_str="";
															// HSXBH numbers the rows of a group from 1, as in
															// "P01_1" and "P01_2"; a group with only one
															// imported row gets "".
															if(updateDates.size()!=1){
																HSXBH_str=string+"_"+(i+1);
															}
															updateHashMap.put("HSXBH",HSXBH_str);
															updateHashMap.put("TIME2",TimeUtils.getCurrentTimeInLong()+"");
															updateHashMap.put("Uid",dcMap.get("Uid"));
															RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").update(updateHashMap);
														}

													}else{
														// A returned id greater than 0 is treated as
														// success; the row then takes that id, a new Uid,
														// and empty TIME1 and OBJECTID.
														long returnId = HelloNeon.AddFeatureEx(dcF2xPath,xbGeoInfo,StructDef.CreatePolygonMode.FREE_MODE,-1L, null, null);
														if(returnId>0){
															updateHashMap.put("rygid",returnId+"");
															String HSXBH_str="";
															if(updateDates.size()!=1){
																HSXBH_str=string+"_"+(i+1);
															}
															updateHashMap.put("HSXBH",HSXBH_str);
															updateHashMap.put("TIME1","");
															updateHashMap.put("TIME2",TimeUtils.getCurrentTimeInLong()+"");
															updateHashMap.put("Uid",Utils.getUUID());
															updateHashMap.put("OBJECTID","");
															RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").update(updateHashMap);
														}
													}
												}
											}else if(updateDates.size()<=dcDates.size()){
												for (int i = 0; i < dcDates.size(); i++) {
													LinkedHashMap<String, String> dcMap = dcDates.get(i);
													long localRygid=Long.parseLong(dcMap.get("rygid"));
													if(i<updateDates.size()){

														LinkedHashMap<String, String> updateMap=updateDates.get(i);
														long updateRygid = Long.parseLong(updateMap.get("rygid"));
														XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(HelloNeon.GetGeometryWKT(f2xpath, updateRygid));
														boolean localBoo = HelloNeon.SetXbGeoInfoEx(dcF2xPath, localRygid, xbGeoInfo, null);
														if(localBoo){
															updateMap.put("rygid",localRygid+"");
															String HSXBH_str="";
															if(updateDates.size()!=1){
																HSXBH_str=string+"_"+(i+1);
															}
															updateMap.put("HSXBH",HSXBH_str);
															updateMap.put("TIME2",TimeUtils.getCurrentTimeInLong()+"");
															updateMap.put("Uid",dcMap.get("Uid"));
															RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").update(updateMap);
														}
													}else{
														RtsApp.getIxbDelete().DeleteXB(dcF2xPath, new long[]{localRygid});
													}
												}

											}
										}else{
											// The local layer has nothing for this group, so every
											// imported row is added as a new feature.
											for (int i = 0; i < updateDates.size(); i++) {
												LinkedHashMap<String, String> linkedHashMap = updateDates.get(i);
												int rygid = Integer.parseInt(linkedHashMap.get("rygid"));
												XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(HelloNeon.GetGeometryWKT(f2xpath, rygid));
												long returnId = HelloNeon.AddFeatureEx(dcF2xPath,xbGeoInfo,StructDef.CreatePolygonMode.FREE_MODE,-1L, null, null);
												if(returnId>0){
													linkedHashMap.put("rygid",returnId+"");
													String HSXBH_str="";
													if(updateDates.size()!=1){
														HSXBH_str=string+"_"+(i+1);
													}
													linkedHashMap.put("HSXBH",HSXBH_str);
													linkedHashMap.put("TIME1","");
													linkedHashMap.put("TIME2",TimeUtils.getCurrentTimeInLong()+"");
													linkedHashMap.put("Uid",Utils.getUUID());
													linkedHashMap.put("OBJECTID","");
													RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath,"DefTabRTS").update(linkedHashMap);
												}
											}
										}
									}
								}
							}
							// Temporary files are deleted only after every group has been handled.
							// GeoDbUtil is then asked to drop its entry for the local layer.
							Utils.deleteFile(f2xdb);
							Utils.deleteFile(f2xpath);
							Utils.deleteFile(baseShpPath+".idx");
							Utils.deleteFile(baseShpPath+".db-journal");
							Utils.deleteFile(baseShpPath+".tab");
							Utils.deleteFile(f2xpath+".xml");
							GeoDbUtil.getIGeoDbHelper().removeDbMap(dcF2xPath);
							handler.sendEmptyMessage(DAORUSUCCESS);
						}
					}.start();
				}else if(msg.what==DAORUSUCCESS){
					PromUtil.dismissLodingDialog();
					Toast.makeText(activity, "导入成功", Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Posting from another thread queues message 3 behind onCreateView, so the widget setup
		// runs after the view has been returned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}).start();
		// Read after the handler is defined but before any message is handled, since message
		// handling waits for this main-thread task to end.
		guijiStr = activity.getString(R.string.guiji);
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value){
		return String.valueOf(value).replace("'", "''");
	}

	// 成果数据转换失败时提示并删除临时文件
	private void sendImportFail(String f2xdb, String f2xpath, String baseShpPath){
		Message mess=new Message();
		mess.what=BUNENGDAORU;
		mess.obj="成果数据转换失败。";
		handler.sendMessage(mess);
		Utils.deleteFile(f2xdb);
		Utils.deleteFile(f2xpath);
		Utils.deleteFile(baseShpPath+".idx");
		Utils.deleteFile(baseShpPath+".db-journal");
		Utils.deleteFile(baseShpPath+".tab");
		Utils.deleteFile(f2xpath+".xml");
	}

	/**
	 * where is 1 for visibility, 2 for selection and 3 for editing. Hiding also clears selection
	 * and editing and resets their flags, and clearing selection also clears editing. Selection
	 * turns on only for visible layers; editing turns on only for layers that are visible and
	 * selectable.
	 */
	private void setLayerPlCaozuo(boolean canshu, int where){
		if(iVectorList != null && iVectorList.size() > 0){
			for(ILayerInterface layerInterface :  iVectorList){
				IVectorLayer layer = (IVectorLayer) layerInterface;
				if(where == 1){
					if(canshu){
						layer.setVisable((short)1);
					}else{
						layer.setCanEdit(false);
						layerplEdit = false;
						layer.setCanSelect(0);
						layerplSelect = false;
						layer.setVisable((short)0);
					}
				}else if(where == 2){
					if(canshu){
						if(layer.IsVisable()){
							layer.setCanSelect(1);
						}
					}else{
						layer.setCanEdit(false);
						layerplEdit = false;
						layer.setCanSelect(0);
					}
				}else if(where == 3){
					if(canshu){
						if(layer.IsVisable() && layer.getCanSelect() == 1){
							layer.setCanEdit(true);
						}
					}else{
						layer.setCanEdit(false);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setFragmentValue(Object object) {
	}

	@Override
	public Object getFragmentValue() {
		return null;
	}

	@Override
	public void onBack() {

	}

	@Override
	public void setIMapActivity(IMainActivity IMainActivity) {
		this.iMainActivity = IMainActivity;
	}

	/**
	 * Fills the displayed lists from the map and creates a new adapter each time. Layers named
	 * with "轨迹" or ending in "Track.f2x" are skipped, as is "抽查图层" for role type 6. The three
	 * batch flags copy the first map layer's visibility.
	 */
	public void initDate(){
		if(m_map != null){
			IVectorLayer[] iVectorLayer = m_map.getVectorLayers();//获取矢量图层
			if(iVectorLayer != null && iVectorLayer.length > 0){
				IVectorLayer firstLayer = iVectorLayer[0];
				if(firstLayer.IsVisable()){
					layerplShow = true;
					layerplSelect = true;
					layerplEdit = true;
				}else{
					layerplShow = false;
					layerplSelect = false;
					layerplEdit = false;
				}
			}
			iVectorList.clear();
			listInterface.clear();
			int roleType = Url.getUrl().getRoleType();
			// AllIVectorList is appended to here, not cleared.
			for(IVectorLayer ive : iVectorLayer){
				if(ive.GetLayerName().contains("轨迹") || ive.GetLayerName().endsWith("Track.f2x")){
					continue;
				}
				if(roleType == 6 && ive.GetLayerName().contains("抽查图层")){
					continue;
				}
				listInterface.add(ive);	
				iVectorList.add(ive);
				AllIVectorList.add(ive);
			}
				
			iVectorAdapter = new ManagerAdapter(activity,iVectorList);
			lv_iVector.setAdapter(iVectorAdapter);
			// Zoom and raster tool requests from rows go to the listener set through setLayerZoom;
			// the batch raster request is ignored.
			iVectorAdapter.setLayerZoom(new LayerZoom() {
				@Override
				public void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer, int position) {

				zoom.openOfflineJpTool(currentName, iRasterLayer, position);
				}

				@Override
				public void layerZoom(dRECT dwDRect) {
					zoom.layerZoom(dwDRect);
				}

				@Override
				public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) {

				}
			});
		}
	}

	/**
	 * Writes the displayed order back to the map and makes sure the editing layer is still
	 * editable. If it is not, editing ends and the map tools switch to panning, which needs
	 * iMainActivity to have been set through setIMapActivity.
	 */
	public void saveIvectorAndIRaster(){
		Log.i("TAG55", "2222");
		if(m_map != null){
			HelloNeon.CancelThread();
			if(iVectorList != null && iVectorList.size() > 0){
				List<IVectorLayer> iVectorLayerList = new ArrayList<IVectorLayer>();
				// Sized to the list, so toArray fills this array in place in displayed order.
				IVectorLayer[] iVectorLayerSz = new IVectorLayer[iVectorList.size()];
				for(ILayerInterface iVectorLayer : iVectorList){
					IVectorLayer layer = (IVectorLayer) iVectorLayer;
					iVectorLayerList.add(layer);
					
					new Thread(){
						public void run() {
						}
					}.start();
				}
				iVectorLayerList.toArray(iVectorLayerSz);
               m_map.UpdateVecLyrIdt(iVectorLayerSz);
			}
			IVectorLayer[] AllIVectorLayer = m_map.getVectorLayers();//获取矢量图层
			//可编辑图层
			List<IVectorLayer> listVectorLayer = new ArrayList<IVectorLayer>();
			for(int i = 0; i < AllIVectorLayer.length; i++){
				IVectorLayer ivlayer = AllIVectorLayer[i];
				if(ivlayer.getCanEdit()){//判断当前图层是否能够编辑
					listVectorLayer.add(ivlayer);
				}
			}
			// When the editing layer is missing from the editable layers, or there is none,
			// editing is cleared and the map tools switch to panning.
			if(geoEditor != null){
				IVectorLayer editLayer = geoEditor.getEditingLayer();	
				if(editLayer == null){
					geoEditor.setEditingLayer(null);
					iMainActivity.getMaptoolsEngine().setSpanTools();
				}
				else if(!listVectorLayer.contains(geoEditor.getEditingLayer())){
					geoEditor.setEditingLayer(null);
					iMainActivity.getMaptoolsEngine().setSpanTools();
				}
			}
		}
	}
	/**
	 * On a worker thread, converts each entry whose suffix is exactly ".shp" to an .f2x in the map
	 * data folder, named after the file, so "roads.shp" becomes "roads.f2x". An existing .f2x with
	 * that name is reused. Other entries pass through unchanged, and the result list goes back as
	 * LOADEDSHP.
	 */
	private void addShiLiangPath(final List<HashMap<String, String>> list) {
		PromUtil.showLodingDialog(activity, activity.getString(R.string.zzjzsjqsh) + "...");
		final List<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				int result;
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> map = list.get(i);
					if(map.get("suffix").equals(".shp")){
						String fileName=map.get("name");
						String filePath=map.get("path");
						String f2xpath=PathFile.getMapDatePath()+fileName.substring(0, fileName.lastIndexOf("."))+".f2x";
						File file=new File(f2xpath);
						if(!file.exists()){
							result = HelloNeon.TransShpToRYG(filePath, f2xpath, null, 0);
						}else{
							result=1;
						}
						
						// Entries that fail to convert are left out of the result list.
						if (result == 1) {
							map.put("path", f2xpath);
							
							datalist.add(map);
						}
					}else{
						datalist.add(map);
					}
					 
				}
				Message message = new Message();
				message.what = LOADEDSHP;
				message.obj = datalist;
				handler.sendMessage(message);
				
			}
		}).start();
	}
	/**
	 * Sorts the files by whether their coordinate system matches the project's. Matching files are
	 * added at once on a worker thread; the others are added only after the user confirms. On the
	 * first load into the default project, the project system is first set from the first file.
	 */
	private void addShiLiangF2x(List<HashMap<String, String>>  datalist){

        List<HashMap<String, String>> sameList = new ArrayList<HashMap<String, String>>();
        List<HashMap<String, String>>  nosameList = new ArrayList<HashMap<String, String>>();
        boolean firstType = SetShiLiangFileUtils.isFirstLoadLayer();
        String basePath = PathFile.getBasePath();
        if(firstType && basePath.endsWith(morengongcheng+"/")) {
            SetShiLiangFileUtils.setCoorSys(datalist.get(0).get("path"));
        }
        for (int i = 0; i < datalist.size(); i++) {
            HashMap<String, String> map = datalist.get(i);
            // 1 means the same system and 0 means a different one; -1 is also handled as
            // different, and it dismisses the loading dialog.
            int sureType = HelloNeon.IsSameCoorSys(PathFile.getRmpPath(), map.get("path"));
            if (sureType == 1) {
                sameList.add(map);
            } else if (sureType == 0) {
                nosameList.add(map);
            } else if (sureType == -1){
                PromUtil.dismissLodingDialog();
                nosameList.add(map);
            }
        }
        if (sameList != null && sameList.size() > 0) {
            addSameVectorgraph(sameList);
        }
        if (nosameList != null && nosameList.size() > 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.tishi).setMessage(activity.getString(R.string.czydqzbxtbxtdsj)).
                    setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both branches add every file through saveAddF2x.
                                    if (!SetShiLiangFileUtils.isFirstLoadLayer()) {
                                        addNoFirstVector(nosameList);

                                    } else  {
                                        if (SetShiLiangFileUtils.isFirstLoadLayer()) {
                                            addFirstVector(nosameList);
                                        }
                                    }
                                }
                            }).start();
                        }
                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PromUtil.dismissLodingDialog();
                    dialog.dismiss();
                }
            }).create();
            alertDialog.show();
        }
	}
	/**
	 * Opens the chooser at the first storage root, limited to .f2x and .shp in either case; the
	 * chosen files go to addShiLiangPath.
	 */
	private void setVector() {
		ArrayList<String> list = new ArrayList<String>();
		String averString = ".f2x,.shp,.F2X,.SHP";
		String[] split = averString.split(",");
		for(int i = 0;i<split.length;i++){
			list.add(split[i]);
		}

		if (selectFilePathUtils == null)
			selectFilePathUtils = new SelectFilePathUtils(getActivity());
		String rootPath = PathFile.getAllSdPaths()[0];
		// 文件选择
		selectFilePathUtils.showDialog(activity.getString(R.string.tjsltc),
				list, rootPath, 1, 1);
		// 监听回调
		selectFilePathUtils
				.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {

					@Override
					public void onClickFilePath(
							List<HashMap<String, String>> list) {
						addShiLiangPath(list);
					}
					@Override
					public void onClickProject(String projectPath) {

					}
				});
	}
	private void addSameVectorgraph(final List<HashMap<String, String>> vectList) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < vectList.size(); i++) {
					saveAddF2x(vectList.get(i).get("path"),vectList.get(i).get("name"));
				}
			}
		}).start();
	}

	private void addNoFirstVector(List<HashMap<String, String>> vectList) {
		for (int i = 0; i < vectList.size(); i++) {
			saveAddF2x(vectList.get(i).get("path"),vectList.get(i).get("name"));
		}

	}
	private void addFirstVector(List<HashMap<String, String>> vectList) {

		for (int j = 0; j < vectList.size(); j++) {
			saveAddF2x(vectList.get(j).get("path"),vectList.get(j).get("name"));
		}
	}
	/**
	 * Called on worker threads. It adds the file to the map, attaches attributes and registers the
	 * layer in the project file. A register result of 0 posts ADDSUCCEED, any other result posts
	 * ADDFAIL, and a null layer posts LOADED; the file name is sent for the toast.
	 */
	private void saveAddF2x(final String path,final String name){
		IVectorLayer vectorlayer = RtsApp.getIMapFragmenty().getIMap().AddF2x(path);	
		if (vectorlayer != null) {

           SetShiLiangFileUtils.addAttribute(vectorlayer);
			LayerIdentity choseLayer = (LayerIdentity) vectorlayer;
			int result = GeoConversion.AddF2xToRmp(PathFile.getRmpPath(),
					choseLayer);
			if (result == 0) {
				Message mes = Message.obtain(handler, ADDSUCCEED);
				mes.obj = name;
				mes.sendToTarget();
			} else {
				Message mes = Message.obtain(handler, ADDFAIL);
				mes.obj = name;
				mes.sendToTarget();
			}					
		} else {
			Message mes = Message.obtain(handler, LOADED);
			mes.obj = name;
			mes.sendToTarget();
		}
	}
	/**
	 * Rebuilds the unfiltered list from the map, skipping only names that contain guijiStr.
	 */
	private void getAllIVectorList(){
		if(m_map != null && AllIVectorList != null){
			AllIVectorList.clear();
			IVectorLayer[] iVectorLayer = m_map.getVectorLayers();//获取矢量图层
			for(IVectorLayer ive : iVectorLayer){
				if(ive.GetLayerName().contains(guijiStr)){
					continue;
				}
				AllIVectorList.add(ive);
			}
		}
	}

	/**
	 * Background name search that can be cancelled. It matches the part of each layer name before
	 * the last dot, ignoring case, and posts message 1 with the layer's index and its own key for
	 * each hit.
	 */
	class MySousuoRunnable implements Runnable{
		private boolean canRun = true;
		private Handler m_handler;
		private String sousuoKey;

		public MySousuoRunnable(String sousuoKey,Handler handler){
			this.sousuoKey = sousuoKey;
			m_handler = handler;
			canRun = true;
		}
		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			if(AllIVectorList != null && AllIVectorList.size() > 0){
				for(int i = 0; i < AllIVectorList.size();i++){
					// The flag is checked before each layer, so after setBreak the remaining
					// layers are skipped.
					if(canRun){
						ILayerInterface interFace = AllIVectorList.get(i);
						String layerName = interFace.GetLayerName();
						// "Roads.f2x" with key "oad" compares "ROADS" with "OAD" and is a hit.
						String oneStr=layerName.substring(0, layerName.lastIndexOf(".")).toUpperCase();
						String twoStr=sousuoKey.toUpperCase();
						if(oneStr.contains(twoStr)){
							Message mess = new Message();
							mess.what = 1;
							mess.arg1 = i;
							mess.obj = sousuoKey;
							m_handler.sendMessage(mess);
						}
					}
				}
			}
		}
		public void setBreak(){
			canRun = false;
		}
		public String getSousuoKey() {
			return sousuoKey;
		}

	}
}
