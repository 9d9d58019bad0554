/*
 * Builds a reorderable list of map layers from three sources and applies the user's choice to the
 * shared map view. The sources are subfolders of the predefined base-map folders under the offline
 * map path, .tpk files in that path, and rows of the "lianjie" table in arcgispz.db that have show
 * = 1. Saved preferences give each layer's list position and whether it is shown. A background
 * thread posts Handler message 3, so the list is built on the main thread after the view is
 * inflated. saveIvectorAndIRaster later turns shown rows into tile loaders or OfflineXiBeiYuan
 * navigators, using the list position as canvas index, and writes the order and shown set back.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.render.INavigateTileMap;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.GMapType;
import com.example.neonstatic.webmap.BackGroundType;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.OfflineMercaLoad;
import com.example.neonstatic.webmap.TileMapInfoCls;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ManagerAdapter;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.dragListView.DragSortListView;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.engine.UpZipEngine;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;
import com.solsadex.swlc.service.DownLoadPicService;
import com.solsadex.swlc.service.OfflineXiBeiYuan;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.OfflineUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.dom4j.DocumentException;

public class LayerWangluoFragment extends BaseFragment implements OnClickListener {

	/**
	 * Set by the adapter's getView to the last shown row it binds, and cleared after a delete.
	 * setOfflineSharedPreferences and getcurrentOfflineDEFT read it.
	 */
	public OfflineMap currentOfMap;
	private OfflineMapAdapter offlineMapAdapter;
	/**
	 * Rows in display order. The drop listener reorders this list in place. saveIvectorAndIRaster
	 * uses each row's position in it as that layer's canvas index.
	 */
	private List<OfflineMap> offlineMapList;
	/**
	 * Created with no data. It is used only for its showSettingMap popup, opened from a row's
	 * offset button.
	 */
	private ManagerAdapter shangeadapter;
	private DisplayMetrics display;
	private int default_width, default_height;
	private Activity activity;
	private View view;
	private Button bt_downmap;
	private LayerZoom zoom;
	private PopupWindow toolsPopupWindow;
	private ILoadDataAndDraw iLoadDateAndDraw;
	private IMapView m_MapView;
	private IMap m_map;
	private IGeometryEditor geoEditor;
	private String path;
	/**
	 * The predefined base maps from initDownMap, keyed by their label strings. It is null until
	 * message 3 runs, and getCanLoadMaptypeList expands it into region rows.
	 */
	private Map<String, OfflineMap> all_map;
	private DragSortListView lv_downloadMap;
	/**
	 * Main-thread handler. Message 1 shows the loading dialog, 2 dismisses it and refreshes the
	 * list, and 3 builds the whole list UI.
	 */
	private Handler handler;
	private FastClickUtils fastClickUtils;
	/**
	 * Label strings filled by initValueString from the same resources initDownMap uses as keys.
	 */
	private String ggwxtwpy, gghhwxt, ggwxt, ggxlt, tdtyx, ArcGISOnlineyx, opencycledgxt;
	/**
	 * Id of the database layer currently being handled in saveIvectorAndIRaster. It is reset at
	 * the start of each save and read when building that layer's offset key.
	 */
	private String mapIdStr;
	/**
	 * Looked up only when message 3 runs. Until then saveIvectorAndIRaster sees null and treats
	 * online drawing as off.
	 */
	private ToggleButton tb_open_online;

	/**
	 * Must be set before any zoom, offset or raster-tool action runs, because the row listeners
	 * and the ManagerAdapter wrapper call zoom directly.
	 */
	public void setLayerZoom(LayerZoom zoom) {
		this.zoom = zoom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bs_fragment_layer_wangluo, container, false); 
		activity = getActivity();  
		// Runs after activity is assigned, because initValueString reads resources through it.
		initValueString();
		display = activity.getResources().getDisplayMetrics();
		default_width = display.widthPixels;
		default_height = display.heightPixels;  
		// The map view and map come from the app-wide map fragment. The view may be null, so
		// geoEditor and iLoadDateAndDraw are only fetched when it exists.
		m_MapView = RtsApp.getIMapFragmenty().getIMapView();  
		m_map = RtsApp.getIMapFragmenty().getIMap();
		if (m_MapView != null) {
			geoEditor = m_MapView.getGeoEditor();
		}
		path = PathFile.getOfflineMapPath();
		// Each message handled here runs on the thread that created the fragment's view, so view
		// lookups and adapter changes are done on it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					PromUtil.showLodingDialog(activity, activity.getString(R.string.zzscqsh));
				} else if (msg.what == 2) {
					PromUtil.dismissLodingDialog();
					offlineMapAdapter.notifyDataSetChanged();
				} else if (msg.what == 3) { 
					tb_open_online = (ToggleButton) view.findViewById(R.id.tb_open_online);
					String online = SharedPrefUtils.getSysSetting(activity, "在线地图");
					// The toggle is checked for any stored value other than exactly "false".
					tb_open_online.setChecked(!online.equals("false") ? true : false);
					all_map = initDownMap(activity);
					lv_downloadMap = (DragSortListView) view.findViewById(R.id.lv_downloadMap);
					bt_downmap = (Button) view.findViewById(R.id.bt_downmap);
					bt_downmap.setOnClickListener(LayerWangluoFragment.this);
					fastClickUtils = new FastClickUtils(); 
					// Keys are save paths: region folder paths ending in "/", "tpkLineId" plus the
					// file name for .tpk files, and "offLineId" plus the row id for database
					// layers. Insertion order is kept, and it serves as the default order.
					Map<String, OfflineMap> canloadMapList = getCanLoadMaptypeList(all_map);
					List<OfflineMap> tpkList = getTpktypeList();
					if (tpkList != null && tpkList.size() > 0) {
						for (OfflineMap offlineMap : tpkList) {
							canloadMapList.put(offlineMap.getSavePath(), offlineMap);
						}
					} 
					// The query returns the table's rows with show = 1, ordered by xuhao. Each
					// becomes a row keyed by "offLineId" plus its id, so a later row with the same
					// id replaces an earlier one.
					IdbHelper dbHelper = RtsApp.getSigleDbHelper().
							GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
					dbHelper.setTableName("lianjie");  
					String where = " where show = 1";
					String ordersql = " order by xuhao ";
					List<ContentValues> datas = dbHelper.getQuery(null, where, ordersql);
					if (datas != null && datas.size() > 0) {
						for (ContentValues contentValues : datas) {
							String type = contentValues.getAsString("type");
							String id = contentValues.getAsString("id");
							String showname = contentValues.getAsString("mapName"); 
							OfflineMap offlineMap = new OfflineMap(showname, type, id);
							offlineMap.setSavePath("offLineId" + id);
							canloadMapList.put(offlineMap.getSavePath(), offlineMap);
						}
					} 
					// The shown set is stored as comma-separated save paths. When nothing is
					// stored, a fixed folder under the offline root is treated as shown. For
					// example, "A/,offLineId5" yields ["A/", "offLineId5"].
					String resultShow = Utils.getCurrentLoadOfflineMap(activity, path);
					if("".equals(resultShow)){
						resultShow =  PathFile.getOfflineMapPath()+"天地图影像/全国/";
					} 
					List<String> showOffLine = new ArrayList<String>();
					if(resultShow.contains(",")){
						String [] str = resultShow.split(",");
						for(String string:str){
							showOffLine.add(string);
						}
					}else{
						showOffLine.add(resultShow);
					}
					
					// A stored order of one character or less counts as absent. In that case the
					// order falls back to canloadMapList's insertion order: region folders first,
					// then .tpk files, then database rows.
					String resultOrderShow = Utils.getCurrentLoadOfflineMap(activity, "order");
					List<String> resultOrderList = new ArrayList<String>(); 
					if(!"".equals(resultOrderShow)&&resultOrderShow.length()>1){
						if(resultOrderShow.contains(",")){
							String [] str = resultOrderShow.split(","); 
							for(String string:str){
								resultOrderList.add(string);
							} 
						}else{
							resultOrderList.add(resultOrderShow);
						} 
					}else{
						Iterator<String> it = canloadMapList.keySet().iterator();
						while(it.hasNext()){
							String key = it.next();
							resultOrderList.add(key);
						} 
					}
					// Only saved keys still present in canloadMapList become rows. Entries whose
					// folder, file or database row is gone are dropped. When a saved order exists,
					// layers missing from it are not listed.
					offlineMapList = new ArrayList<OfflineMap>();
					for(String string:resultOrderList){
						if(canloadMapList.containsKey(string)){
							OfflineMap OfMap = canloadMapList.get(string);
							String str = OfMap.getSavePath();
							if(showOffLine.contains(str)){
								OfMap.setLoading(true);
							}else{
								OfMap.setLoading(false);
							}
							offlineMapList.add(OfMap);
						} 
					} 
					offlineMapAdapter = new OfflineMapAdapter(activity, offlineMapList);
					lv_downloadMap.setAdapter(offlineMapAdapter);
					if(m_MapView != null){
						iLoadDateAndDraw = m_MapView.getLoadDataDrawCtrl();
					}  
					// The moved row is removed by identity and then reinserted at the target
					// index. For example, [A,B,C] with from=0 and to=2 gives [B,C] and then
					// [B,C,A].
					lv_downloadMap.setDropListener(new DragSortListView.DropListener() {
						@Override
						public void drop(int from, int to) { 
							OfflineMap ive = offlineMapList.get(from);
							offlineMapList.remove(ive);
							offlineMapList.add(to, ive); 
							if(offlineMapAdapter != null){
								offlineMapAdapter.setData(offlineMapList);
								offlineMapAdapter.notifyDataSetChanged();
							} 
						}
					});
				}
			}
		};
		
		// The thread only posts message 3. The list is therefore built after onCreateView returns,
		// and offlineMapAdapter stays null until then.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}).start();
		
		// The LayerZoom wrapper forwards single-raster tools and zooms to zoom. The batch raster
		// callback does nothing here.
		shangeadapter = new ManagerAdapter(activity, null); 
		shangeadapter.setLayerZoom(new LayerZoom() {
			@Override
			public void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer,int index) {
				zoom.openOfflineJpTool(currentName, iRasterLayer,index);
			}
			@Override
			public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) { 
			}
			@Override
			public void layerZoom(dRECT dwDRect) {
				zoom.layerZoom(dwDRect);
			}
		});
		return view;
	}     
	 
	
	private void initValueString(){
		ggwxtwpy = activity.getString(R.string.ggwxtwpy);
		gghhwxt = activity.getString(R.string.gghhwxt);
		opencycledgxt = activity.getString(R.string.opencycledgxt);
		ggwxt = activity.getString(R.string.ggwxt);
		ggxlt = activity.getString(R.string.ggxlt);
		tdtyx = activity.getString(R.string.tdtyx);
		ArcGISOnlineyx = activity.getString(R.string.ArcGISOnlineyx);
	}
	

	/**
	 * Each predefined folder that exists on disk contributes one row per direct child that itself
	 * has entries. Plain files and empty folders are skipped because their listFiles gives null or
	 * nothing. For example, ".../X/" holding a non-empty "R" folder yields key ".../X/R/". Null or
	 * empty input returns an empty map.
	 */
	public static Map<String, OfflineMap> getCanLoadMaptypeList(Map<String, OfflineMap> all_map) {
		Map<String, OfflineMap> maplist = new LinkedHashMap<String, OfflineMap>(); 
		if (all_map != null && all_map.size() > 0) {
			Iterator<OfflineMap> it = all_map.values().iterator();
			while (it.hasNext()) {
				OfflineMap offlineMap = it.next();
				File file = new File(offlineMap.getSavePath());  
				if (file.exists()) {
					File offFile = new File(offlineMap.getSavePath());
					File[] files = offFile.listFiles(); 
					if (files != null && files.length > 0) {
						for (File file2 : files) {
							File[] files2 = file2.listFiles();
							if (files2 != null && files2.length > 0) {
								OfflineMap offlineMap2 = new OfflineMap(file2.getAbsolutePath() + "/", 
										offlineMap.getMaptype(), offlineMap.getShowname(), file2.getName(),
										offlineMap.getHouzhui()); 
								// A region row copies its parent's map type, show name and suffix,
								// and uses the child folder's name and path. A repeated path
								// replaces the earlier row.
								maplist.put(file2.getAbsolutePath() + "/", offlineMap2);
							}
						}
					}
				}
			}
			return maplist;
		} else {
			return maplist;
		}
	} 
	
	/**
	 * 获取可以加载的TPK 文件
	 */
	public static List<OfflineMap> getTpktypeList() {
		// Only direct entries of the offline root whose names end in ".tpk" are listed, each with
		// type "-1". When the root is missing, the list is empty.
		List<OfflineMap> list = new ArrayList<OfflineMap>();
		String path = PathFile.getOfflineMapPath();
		File offLineFile = new File(path);
		if (offLineFile.exists()) {
			File[] files = offLineFile.listFiles();
			for (File file : files) {
				String fileName = file.getName();
				if (fileName.endsWith(".tpk")) {
					OfflineMap offlineMap = new OfflineMap(fileName, "-1");
					offlineMap.setSavePath("tpkLineId" + fileName);
					list.add(offlineMap);
				}
			}
			return list;
		} else {
			return list;
		}
	}
	

	
	/**
	 * Creates the offline root if it is missing, then lists the seven predefined base maps in a
	 * fixed order. Each entry's folder is the root plus its label plus "/", with a type code and a
	 * GMapType export. If two label strings were equal, the later put would replace the earlier.
	 */
	public static Map<String, OfflineMap> initDownMap(Context context) {
		String ggwxtwpy = context.getString(R.string.ggwxtwpy);
		String gghhwxt = context.getString(R.string.gghhwxt);
		String opencycledgxt = context.getString(R.string.opencycledgxt);
		String ggwxt = context.getString(R.string.ggwxt);
		String ggxlt = context.getString(R.string.ggxlt);
		String tdtyx = context.getString(R.string.tdtyx);
		String ArcGISOnlineyx = context.getString(R.string.ArcGISOnlineyx); 
		String path = PathFile.getOfflineMapPath();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		} 
		Map<String, OfflineMap> all_map = new LinkedHashMap<String, OfflineMap>();
		all_map.put(ggwxtwpy + "", new OfflineMap(path + ggwxtwpy + "/", "GTNF", ggwxtwpy,
				GMapType.exportByType(GMapType.RemoteSensingNoOffset)));
		all_map.put(gghhwxt + "", new OfflineMap(path + gghhwxt + "/", "GT", gghhwxt,
				GMapType.exportByType(GMapType.LabRSImage)));
		all_map.put(ggwxt, new OfflineMap(path + ggwxt + "/", "GT", ggwxt, 
				GMapType.exportByType(GMapType.RemoteSensing)));
		all_map.put(ggxlt, new OfflineMap(path + ggxlt + "/", "GT", ggxlt,
				GMapType.exportByType(GMapType.RoadMap)));
		all_map.put(tdtyx, new OfflineMap(path + tdtyx + "/", "TianDT", tdtyx,
				GMapType.exportByType(GMapType.TianDiTu)));
		all_map.put(ArcGISOnlineyx, new OfflineMap(path + ArcGISOnlineyx + "/", "ESRI", ArcGISOnlineyx,
				GMapType.exportByType(GMapType.ArcGISOnline)));
		all_map.put(opencycledgxt, new OfflineMap(path + opencycledgxt + "/", "OC", opencycledgxt,
				GMapType.exportByType(GMapType.OpenCycOutdoor))); 
		return all_map;
	}
	
	

	/**
	 * Applies the current list to the map view. It clears previous layers, registers database
	 * layers as navigators, hands folder layers to offlineSwitch, picks the background type, and
	 * persists the shown set and order. A .tpk row only sets Contents.tpkName.
	 */
	public void saveIvectorAndIRaster(){
		mapIdStr = "";
		// The engine's running thread is cancelled before the layer lists are rebuilt.
		HelloNeon.CancelThread();
		// Shared map from canvas index to database layer id. It is cleared so that it holds only
		// this save's selection, and the asynchronous callbacks below read it by index.
		if(Contents.offLineId!=null)
			Contents.offLineId.clear();
		boolean onLine_map = false;
		if (tb_open_online != null) {
			onLine_map = tb_open_online.isChecked();
			SharedPrefUtils.setSysSetting(activity, "在线地图", String.valueOf(onLine_map));
		}
		// The toggle state is stored in settings and also in the static flag OfflineXiBeiYuan
		// reads when drawing.
		OfflineXiBeiYuan.onLineDraw = onLine_map;
		if (m_MapView != null) {
			iLoadDateAndDraw = m_MapView.getLoadDataDrawCtrl();
			// Folder tile loaders are emptied here. offlineSwitch recreates them for the current
			// selection.
			if(iLoadDateAndDraw.getTileMapList() != null){
				iLoadDateAndDraw.getTileMapList().clear();
			} 
		} 
		StringBuffer saveOrderBuffer = new StringBuffer(); 
		StringBuffer saveBuffer = new StringBuffer();  
		Map<Integer, String> loadOffline = new LinkedHashMap<Integer, String>();
		if (offlineMapList != null && offlineMapList.size() > 0) {
			// Index i is both the row's list position and its canvas index. For example, with
			// [tpk, offLineId5 shown, A/ shown], offLineId gets 1→"5", loadOffline gets 2→"A/",
			// and saveOrderBuffer becomes "tpkLineIdx.tpk,offLineId5,A/,".
			for (int i=0;i<offlineMapList.size();i++) { 
				OfflineMap OfMap = offlineMapList.get(i);
				OfMap.setIndex(i);
				String savePath = OfMap.getSavePath();
				saveOrderBuffer.append(savePath);
				saveOrderBuffer.append(",");
				boolean isloading = OfMap.isLoading();
				if (isloading) { 
					// A shown .tpk row is not added to saveBuffer, so it is not kept in the saved
					// shown set.
					if (savePath.startsWith("tpkLineId")) { 
						String showName = savePath.replace("tpkLineId", "").toString();
						Contents.tpkName = showName;
					} else if (savePath.startsWith("offLineId")) { 
						String id = savePath.replace("offLineId", "").toString();
						saveBuffer.append(savePath);
						saveBuffer.append(",");
						Contents.offLineId.put(i, id); 
					} else {
						saveBuffer.append(savePath); 
						saveBuffer.append(","); 
						loadOffline.put(OfMap.getIndex(), savePath);
					}
				} 
			}
		} 
		// All navigate tile maps are removed before the database layers are added again, so layers
		// from an earlier save do not remain.
		m_MapView.getLoadDataDrawCtrl().getNavigateTilemapManage().clear();
		if(Contents.offLineId!= null && Contents.offLineId.size()>0){
			Iterator<Integer> it = Contents.offLineId.keySet().iterator();
			while (it.hasNext()) {
				int level = it.next();
				mapIdStr = Contents.offLineId.get(level);
				String where = " where id= '"+mapIdStr+"'";
				List<ContentValues> datas = RtsApp.getSigleDbHelper().
						GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").
						getQuery(null, where, ""); 
				if(datas != null && datas.size() > 0){ 
					ContentValues value = datas.get(0);
					StringBuilder paraStrBuil = new StringBuilder();
					String type = value.getAsString("type");
					String ip = value.getAsString("ip");  
					final String mapName = value.getAsString("mapName");
					// maxLevel stays 0 when the column is empty.
					int maxLevel = 0;
					String levelStr = value.getAsString("maxLevel");
					if(levelStr != null && !"".equals(levelStr)){
						maxLevel = value.getAsInteger("maxLevel");
					}  
					// The parameter string is semicolon-separated, and the trailing numbers mark
					// field positions. Type "7" has six fields, "8" has two, "10" has the ip and a
					// semicolon, and "1" has five, each ending in ";". Any other type passes an
					// empty string.
					if("7".equals(type)){
						String nianfen = value.getAsString("nianfen");
						String account = value.getAsString("account");
						String passwd = value.getAsString("passwd");
						String layerTitle = value.getAsString("layerTitle");
						String tileMatrixSet = value.getAsString("TileMatrixSet");
						paraStrBuil.append(ip);    //0
						paraStrBuil.append(";"); 
						paraStrBuil.append(nianfen);    //1
						paraStrBuil.append(";");
						paraStrBuil.append(account);   //2
						paraStrBuil.append(";");
						paraStrBuil.append(passwd);   //3
						paraStrBuil.append(";"); 
						paraStrBuil.append(layerTitle);   //4
						paraStrBuil.append(";");
						paraStrBuil.append(tileMatrixSet);   //5
						String style = value.getAsString("style");
					}else if("8".equals(type)){
						String nianfen = value.getAsString("nianfen");
						paraStrBuil.append(ip);    //0
						paraStrBuil.append(";");
						paraStrBuil.append(nianfen);    //1
					}else if("10".equals(type)){
						paraStrBuil.append(ip);    //0
						paraStrBuil.append(";"); 
					}else if("1".equals(type)){
						final String m_ip = ip;
						final String fuwuName = value.getAsString("fuwuName"); 
						final String resolution = value.getAsString("resolution");
						final String scale = value.getAsString("scale");
						String lodsStr = value.getAsString("lods");
						// When lods is not cached, the service JSON is fetched asynchronously. The
						// callback stores the result and adds the navigator itself, and the
						// continue skips the synchronous build for this row.
						if(lodsStr == null || "".equals(lodsStr)){  
							String url = String.format(DownLoadPicService.m_connFormat1_json, ip, fuwuName);  
							// The loop values change on each pass, so the callback gets its own
							// final copies.
							final int m_level = level;
							final String m_mapName = mapName;
							final String m_type = type;
							final String m_id = mapIdStr;
							OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
								@Override
								public void onResponse(String response) {
									try { 
										// The first entry of tileInfo.lods supplies resolution and
										// scale, and fullExtent supplies the extent. Any parse or
										// database error is caught and printed, and the layer is
										// then not added.
										JSONObject jsonObject = JSON.parseObject(response);
										String tileInfoStr = jsonObject.getString("tileInfo");
										JSONObject tileInfo = JSON.parseObject(tileInfoStr);
										String lodsStr = tileInfo.getString("lods");
										List<Map> list = JSON.parseArray(lodsStr, Map.class); 
										Map map = list.get(0);
										Object initialExtent = jsonObject.get("fullExtent");
										JSONObject fanweiobject = JSON.parseObject(initialExtent.toString());
										double xMin = fanweiobject.getDoubleValue("xmin"); 
										double yMin = fanweiobject.getDoubleValue("ymin");
										double xMax = fanweiobject.getDoubleValue("xmax");
										double yMax = fanweiobject.getDoubleValue("ymax");
										Object resolutionO = map.get("resolution");
										String resolution = resolutionO.toString();
										Object m_scaleO = map.get("scale");
										String m_scale = m_scaleO.toString();
										Map<String, String> updateMap = new HashMap<String, String>();
										String id = Contents.offLineId.get(m_level);
										updateMap.put("id", id);
										updateMap.put("resolution", resolution);
										updateMap.put("scale", m_scale);
										updateMap.put("xMin", xMin + "");
										updateMap.put("yMin", yMin + "");
										updateMap.put("xMax", xMax + "");
										updateMap.put("yMax", yMax + "");
										updateMap.put("lods", lodsStr);
										// The top level index is the lods count minus one, so 20
										// entries give 19.
										int maxLevel = list.size() - 1;
										updateMap.put("maxLevel", maxLevel + "");
										boolean datas = RtsApp.getSigleDbHelper().
												GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").update(updateMap);
										// The navigator is added only when the database update
										// reports success.
										if(datas){  
											// The rectangle takes xmin, xmax, ymax, ymin in that
											// order, the same order the stored extent uses below.
											dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin);
									        StringBuilder paraStrBuil = new StringBuilder();
									        paraStrBuil.append(m_ip);    //0
									        paraStrBuil.append(";");
									        paraStrBuil.append(fuwuName);    //1
									        paraStrBuil.append(";");
									        paraStrBuil.append(resolution);    //2
									        paraStrBuil.append(";");
									        paraStrBuil.append(m_scale);   //3
									        paraStrBuil.append(";");
									        paraStrBuil.append(lodsStr);   //4
									        paraStrBuil.append(";"); 
									        String mapPath = PathFile.getOfflineMapPath() + m_mapName + "";
									        INavigateTileMap naviTileMap = new OfflineXiBeiYuan(m_MapView, mapPath,m_mapName, 
									        		fuwuDrect, maxLevel,m_map.GetMapCoor(),m_type,paraStrBuil.toString());  
									        // Canvas index equals the row's list position captured
									        // before the request.
									        naviTileMap.setCavasIndex(m_level);  
									        double xOffset = 0;
											double yOffset = 0;
											// The offset keys use this layer's id, taken before
											// the request was sent.
											String  savaPath = "offLineId" + m_id;
											String xOffsetStr = Utils.getHxPyl(activity, savaPath);
											String YOffsetStr = Utils.getZxPyl(activity, savaPath);
											if (xOffsetStr != null && !xOffsetStr.equals("")) {
												xOffset = Double.parseDouble(xOffsetStr);
											}  
											if (YOffsetStr != null && !YOffsetStr.equals("")) {
												yOffset = Double.parseDouble(YOffsetStr);
											}
											naviTileMap.setXOffset(xOffset);
											naviTileMap.setYOffset(yOffset); 
											iLoadDateAndDraw.getNavigateTilemapManage().add(naviTileMap);
										}  
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFailure(Call call, Exception e) { 
								}
							});
							continue;
						}
						paraStrBuil.append(ip);    //0
						paraStrBuil.append(";");
						paraStrBuil.append(fuwuName);    //1
						paraStrBuil.append(";");
						paraStrBuil.append(resolution);    //2
						paraStrBuil.append(";");
						paraStrBuil.append(scale);    //3
						paraStrBuil.append(";"); 
						paraStrBuil.append(lodsStr);    //4
						paraStrBuil.append(";");
					}
					// For cached rows, the extent is read from the stored xMin, yMin, xMax and
					// yMax columns.
					double xMin = value.getAsDouble("xMin");
					double yMin = value.getAsDouble("yMin");
					double xMax = value.getAsDouble("xMax");
					double yMax = value.getAsDouble("yMax");
					dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin);  
			        String mapPath = PathFile.getOfflineMapPath() + mapName + "";
			        INavigateTileMap naviTileMap = new OfflineXiBeiYuan(m_MapView, mapPath,mapName, 
			        		fuwuDrect, maxLevel,m_map.GetMapCoor(),type,paraStrBuil.toString());  
			        // Drawing order follows list order because the canvas index is the row
			        // position.
			        naviTileMap.setCavasIndex(level);  
			        double xOffset = 0;
					double yOffset = 0;
					// The offset key matches the row's save path, so the values set through the
					// offset popup are the ones applied here.
					String  savaPath = "offLineId" + mapIdStr;
					String xOffsetStr = Utils.getHxPyl(activity, savaPath);
					String YOffsetStr = Utils.getZxPyl(activity, savaPath);
					if (xOffsetStr != null && !xOffsetStr.equals("")) {
						xOffset = Double.parseDouble(xOffsetStr);
					}  
					if (YOffsetStr != null && !YOffsetStr.equals("")) {
						yOffset = Double.parseDouble(YOffsetStr);
					}
					naviTileMap.setXOffset(xOffset);
					naviTileMap.setYOffset(yOffset); 
					iLoadDateAndDraw.getNavigateTilemapManage().add(naviTileMap);
				}
			}
			// The offline background is chosen whenever any database layer is selected, including
			// ones still waiting on a request.
			iLoadDateAndDraw.setBackGroundType(BackGroundType.OfflineMap); 
		}   
		if (loadOffline != null && loadOffline.size() > 0) {
			offlineSwitch(activity, loadOffline, onLine_map, m_MapView); 
		}  
		// With only a .tpk row shown, or none, both maps are empty and the background becomes
		// white.
		if(loadOffline.size()<=0&&Contents.offLineId.size()<=0){
			iLoadDateAndDraw.setBackGroundType(BackGroundType.WhiteColor); 
		}
		// The trailing comma is dropped before saving, so "A/,offLineId5," is stored as
		// "A/,offLineId5". The shown set goes under the offline root key, and the order goes under
		// "order".
		if (saveBuffer.length() > 1) { 
			String saveResult = saveBuffer.deleteCharAt(saveBuffer.lastIndexOf(",")).toString();
			Utils.setCurrentLoadOfflineMap(activity, path, saveResult); 
		} else {
			Utils.setCurrentLoadOfflineMap(activity, path, "");
		}
		if (saveOrderBuffer.length() > 1) { 
			String saveOrderResult = saveOrderBuffer.deleteCharAt(saveOrderBuffer.lastIndexOf(",")).toString();
			Utils.setCurrentLoadOfflineMap(activity, "order", saveOrderResult); 
		} else {
			Utils.setCurrentLoadOfflineMap(activity, "order", "");
		}
	}
	
	/**
	 * Repeats saveIvectorAndIRaster's bookkeeping without touching the map view. It persists the
	 * shown set and order, adds to Contents.offLineId without clearing it, and fetches and caches
	 * lods for type "1" rows that lack them.
	 */
	private void saveCurrentShowoffLine(){
		StringBuffer saveOrderBuffer = new StringBuffer(); 
		StringBuffer saveBuffer = new StringBuffer();  
		Map<Integer, String> loadOffline = new LinkedHashMap<Integer, String>();
		if (offlineMapList != null && offlineMapList.size() > 0) {
			for (int i=0;i<offlineMapList.size();i++) { 
				OfflineMap OfMap = offlineMapList.get(i);
				OfMap.setIndex(i);
				String savePath = OfMap.getSavePath();
				saveOrderBuffer.append(savePath);
				saveOrderBuffer.append(",");
				boolean isloading = OfMap.isLoading();
				if (isloading) { 
					if (savePath.startsWith("tpkLineId")) { 
						String showName = savePath.replace("tpkLineId", "").toString();
						Contents.tpkName = showName;
					} else if (savePath.startsWith("offLineId")) { 
						String id = savePath.replace("offLineId", "").toString();
						saveBuffer.append(savePath);
						saveBuffer.append(",");
						Contents.offLineId.put(i, id); 
					} else {
						saveBuffer.append(savePath); 
						saveBuffer.append(","); 
						loadOffline.put(OfMap.getIndex(), savePath);
					}
				} 
			}
		} 
		if(Contents.offLineId!= null && Contents.offLineId.size()>0){
			Iterator<Integer> it = Contents.offLineId.keySet().iterator();
			while (it.hasNext()) {
				int level = it.next();
				String mapIdStr = Contents.offLineId.get(level);
				String where = " where id= '"+mapIdStr+"'";
				List<ContentValues> datas = RtsApp.getSigleDbHelper().
						GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").
						getQuery(null, where, ""); 
				if(datas != null && datas.size() > 0){ 
					ContentValues value = datas.get(0);
					StringBuilder paraStrBuil = new StringBuilder();
					String type = value.getAsString("type");
					String ip = value.getAsString("ip");  
					final String mapName = value.getAsString("mapName"); 
					int maxLevel = 0;
					String levelStr = value.getAsString("maxLevel");
					if(levelStr != null && !"".equals(levelStr)){
						maxLevel = value.getAsInteger("maxLevel");
					}  
					if("1".equals(type)){
						final String fuwuName = value.getAsString("fuwuName"); 
						final String resolution = value.getAsString("resolution");
						final String scale = value.getAsString("scale");
						String lodsStr = value.getAsString("lods");
						// The fetch only updates the stored row, so that a later save can build
						// the layer from cached columns.
						if(lodsStr == null || "".equals(lodsStr)){  
							String url = String.format(DownLoadPicService.m_connFormat1_json, ip, fuwuName);  
							final int m_level = level;
							OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
								@Override
								public void onResponse(String response) {
									try { 
										JSONObject jsonObject = JSON.parseObject(response);
										String tileInfoStr = jsonObject.getString("tileInfo");
										JSONObject tileInfo = JSON.parseObject(tileInfoStr);
										String lodsStr = tileInfo.getString("lods");
										List<Map> list = JSON.parseArray(lodsStr, Map.class); 
										Map map = list.get(0);
										Object initialExtent = jsonObject.get("fullExtent");
										JSONObject fanweiobject = JSON.parseObject(initialExtent.toString());
										double xMin = fanweiobject.getDoubleValue("xmin"); 
										double yMin = fanweiobject.getDoubleValue("ymin");
										double xMax = fanweiobject.getDoubleValue("xmax");
										double yMax = fanweiobject.getDoubleValue("ymax");
										Object resolutionO = map.get("resolution");
										String resolution = resolutionO.toString();
										Object m_scaleO = map.get("scale");
										String m_scale = m_scaleO.toString();
										Map<String, String> updateMap = new HashMap<String, String>();
										String id = Contents.offLineId.get(m_level);
										updateMap.put("id", id);
										updateMap.put("resolution", resolution);
										updateMap.put("scale", m_scale);
										updateMap.put("xMin", xMin + "");
										updateMap.put("yMin", yMin + "");
										updateMap.put("xMax", xMax + "");
										updateMap.put("yMax", yMax + "");
										updateMap.put("lods", lodsStr);
										int maxLevel = list.size() - 1;
										updateMap.put("maxLevel", maxLevel + "");
										boolean datas = RtsApp.getSigleDbHelper().
												GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").update(updateMap);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFailure(Call call, Exception e) { 
								}
							});
							continue;
						}
						paraStrBuil.append(ip);    //0
						paraStrBuil.append(";");
						paraStrBuil.append(fuwuName);    //1
						paraStrBuil.append(";");
						paraStrBuil.append(resolution);    //2
						paraStrBuil.append(";");
						paraStrBuil.append(scale);    //3
						paraStrBuil.append(";"); 
						paraStrBuil.append(lodsStr);    //4
						paraStrBuil.append(";");
					}  
				}
			}
		}   
		if (saveBuffer.length() > 1) { 
			String saveResult = saveBuffer.deleteCharAt(saveBuffer.lastIndexOf(",")).toString();
			Utils.setCurrentLoadOfflineMap(activity, path, saveResult); 
		} else {
			Utils.setCurrentLoadOfflineMap(activity, path, "");
		}
		if (saveOrderBuffer.length() > 1) { 
			String saveOrderResult = saveOrderBuffer.deleteCharAt(saveOrderBuffer.lastIndexOf(",")).toString();
			Utils.setCurrentLoadOfflineMap(activity, "order", saveOrderResult); 
		} else {
			Utils.setCurrentLoadOfflineMap(activity, "order", "");
		}
	}
 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_downmap: 
			break;
		}
	}

	/**
	 * Replaces the saved shown set with currentOfMap's save path alone, or with an empty string
	 * when there is none.
	 */
	private void setOfflineSharedPreferences(){
		if(currentOfMap != null){
			 Utils.setCurrentLoadOfflineMap(activity, path, currentOfMap.getSavePath());
		}else{
			 Utils.setCurrentLoadOfflineMap(activity, path,"");
		}
	}
	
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

	}

	/**
	 * Binds rows to the item layout and wires show, zoom, delete, offset and download actions.
	 * Show toggles change the row objects shared with offlineMapList.
	 */
	public class OfflineMapAdapter extends BaseAdapter {
		private Context context;
		private List<OfflineMap> offLinelist;
		private String whereStr;
		/**
		 * Names of rows last bound as shown. The show button uses its size to limit shown layers
		 * to three.
		 */
		private Set<String> set;

		public OfflineMapAdapter(Context context, List<OfflineMap> offLinelist) {
			this.context = context;
			this.offLinelist = offLinelist;
			whereStr = Utils.getCurrentLoadOfflineMap(context, path);
			set = new HashSet<String>();
		}
		
		/**
		 * Only swaps the list reference. The caller must call notifyDataSetChanged afterwards.
		 */
		public void setData(List<OfflineMap> offLinelist){
			this.offLinelist = offLinelist;
		}

		@Override
		public int getCount() {
			return offLinelist.size();
		}

		@Override
		public Object getItem(int position) {
			return offLinelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		OffineViewHolder holder = null;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views reuse the holder stored as their tag, so findViewById runs only once
			// per item view.
			if (convertView == null) {
				holder = new OffineViewHolder();
				convertView = View.inflate(context, R.layout.bs_offline_map_item, null);
				holder.tv_offline_layerType = (TextView) convertView.findViewById(R.id.tv_offline_layerType); 
				holder.rl_offline_layerShow = (RelativeLayout) convertView.findViewById(R.id.rl_offline_layerShow);
				holder.iv_offline_layerShow = (ImageView) convertView.findViewById(R.id.iv_offline_layerShow);
				holder.rl_offline_layerDelete = (RelativeLayout) convertView.findViewById(R.id.rl_offline_layerDelete);
				holder.rl_offline_layerZoom = (RelativeLayout) convertView.findViewById(R.id.rl_offline_layerZoom);  
				holder.iv_layerDelete = (ImageView) convertView.findViewById(R.id.iv_layerDelete);
				holder.rl_setPianyi = (RelativeLayout) convertView.findViewById(R.id.rl_setPianyi);
				holder.rl_offline_download = (RelativeLayout)convertView.findViewById(R.id.rl_offline_download);
				convertView.setTag(holder);
			} else {
				holder = (OffineViewHolder) convertView.getTag();
			} 
			OfflineMap offlineMap = offLinelist.get(position);
			String type= offlineMap.getType();
			String nameKey = "";
			// A row whose type is "0" is labelled "parent~show". Other rows use their show name.
			// The label also serves as the row's key in set.
			if("0".equals(type)){
				String parentName = offlineMap.getParentName();
				String showName = offlineMap.getShowname();
				nameKey = parentName+"~"+showName;
				holder.tv_offline_layerType.setText(nameKey);  
				holder.rl_setPianyi.setVisibility(View.VISIBLE);
			}else{
				String showName = offlineMap.getShowname();
				nameKey = showName;
				holder.tv_offline_layerType.setText(nameKey);  
				holder.rl_setPianyi.setVisibility(View.VISIBLE);
			}  
			final String rowKey = nameKey;
			// Binding a shown row makes it currentOfMap and records its label. Binding a hidden
			// row removes its label.
			if (offlineMap.isLoading()) {
				holder.iv_offline_layerShow.setBackgroundResource(R.drawable.layer_show); 
				currentOfMap = offlineMap; 
				set.add(nameKey);
			} else {
				holder.iv_offline_layerShow.setBackgroundResource(R.drawable.layer_no_show); 
				set.remove(nameKey);
			}
			holder.rl_offline_layerShow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both branches invert the row's loading flag.
					OfflineMap offline = offLinelist.get(position);
					String type = offline.getType();    
					boolean loading = offline.isLoading();
					if("0".equals(type)){
						 if(loading){
							 loading = false;
						 }else{
							 loading = true;
						 }
					}else{
						 if(loading){
							 loading = false;
					     }else{
					    	 loading = true;
					     }
					}   
					// Turning a row on is refused once set holds three names. Turning a row off is
					// always allowed.
					if(loading && set.size()>2){
						Toast.makeText(context, "只能选择三个图层进行显示！", 3).show();
					} else{
						offline.setLoading(loading);
						notifyDataSetChanged();  
					} 
				}
			});
			// Zooms to a shown row's extent in map coordinates. Hidden rows get a toast instead.
			holder.rl_offline_layerZoom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					OfflineMap offline = offLinelist.get(position);
					JNICoorSystems m_coorSys = HelloNeon.GetMapCoor();
					String type = offline.getType();
					boolean loading = offline.isLoading();
					if(loading){
						if("0".equals(type)){
							String offlinePath = offline.getSavePath();
							if(offlinePath.contains("/") && new File(offlinePath).exists()){
								// A type "0" row reads its extent from its folder's config. The
								// extent is converted from longitude and latitude when the map
								// coordinate system is projected.
								dRECT configRect = Utils.getConfigRect(offline.getSavePath());
								if(m_coorSys.isProject()){
									configRect = GeoConversion.LongLatiRectToProRect(configRect, m_map.GetMapCoor());
								}
								zoom.layerZoom(configRect);
							}
						}else if("-1".equals(type)){ 
							// A .tpk row reads its extent from the layer config inside the
							// package. Its four Mercator corners go to WGS84 and then to map
							// coordinates.
							String tpkPath = PathFile.getOfflineMapPath() + offline.getShowname() + "";
							String cdiPath = "v101/Layers/conf.cdi";
							dRECT fuwuDrect;
							try {
								fuwuDrect = UpZipEngine.getdRECTByXML(tpkPath, cdiPath, m_MapView, m_MapView.GetMapRadio());
							} catch (DocumentException e) { 
								e.printStackTrace();
								return;
							}
							GEOPOINT lefTopWgs = GeoConversion.MercatorToWGS84(new GEOPOINT(fuwuDrect.getLeft(), fuwuDrect.getTop()));
							GEOPOINT lefBotWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(fuwuDrect.getLeft(), fuwuDrect.getBottom()));
							GEOPOINT rigTopWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(fuwuDrect.getRight(), fuwuDrect.getTop()));
							GEOPOINT rigBotWGs = GeoConversion.MercatorToWGS84(new GEOPOINT(fuwuDrect.getRight(), fuwuDrect.getBottom()));
							lefTopWgs.cloneNew();  
							lefBotWgsPt.cloneNew(); 
							rigTopWgsPt.cloneNew(); 
							rigBotWGs.cloneNew();
							GEOPOINT lefTopPt,lefBotPt,rigTopPt,rigBotPt; 
							if(HelloNeon.GetMapCoor().isProject()){
								lefTopPt = HelloNeon.GeoWGS842LocalXyEx(lefTopWgs);
								lefBotPt = HelloNeon.GeoWGS842LocalXyEx(lefBotWgsPt); 
								rigTopPt = HelloNeon.GeoWGS842LocalXyEx(rigTopWgsPt); 
								rigBotPt = HelloNeon.GeoWGS842LocalXyEx(rigBotWGs); 
							}else{
								lefTopPt = GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
								lefBotPt = GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys); 
								rigTopPt = GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys); 
								rigBotPt = GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys); 
							}
							// Taking the outer rectangle of all four corners keeps the whole
							// extent even when reprojection skews the corners.
							dRECT m_geoRect = dRECT.OutRect(lefTopPt, rigTopPt, rigBotPt, lefBotPt); 
							if (m_geoRect != null) {
								zoom.layerZoom(m_geoRect);
							}
						}else{ 
							// Database rows use the stored extent. In a projected system, the
							// top-left and bottom-right corners are converted from WGS84 to local
							// coordinates.
							String where = " where id= '"+offline.getId()+"'";
							List<ContentValues> datas = RtsApp.getSigleDbHelper().
									GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").
									getQuery(null, where, ""); 
							if(datas != null && datas.size() > 0){
								ContentValues value = datas.get(0);
								double xMin = value.getAsDouble("xMin");
								double yMin = value.getAsDouble("yMin");
								double xMax = value.getAsDouble("xMax");
								double yMax = value.getAsDouble("yMax"); 
								dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin); 
								if(m_coorSys.isProject()){//转成平面坐标
									GEOPOINT lefTopPt = new GEOPOINT(xMin, yMax);
									GEOPOINT rigBotPt = new GEOPOINT(xMax, yMin);
									GEOPOINT localLt = GeoConversion.Wgs84geopointToLocal(lefTopPt, m_coorSys);
									GEOPOINT localRb = GeoConversion.Wgs84geopointToLocal(rigBotPt, m_coorSys);
									fuwuDrect.setLeft(localLt.getX());
									fuwuDrect.setTop(localLt.getY()); 
									fuwuDrect.setRight(localRb.getX()); 
									fuwuDrect.setBottom(localRb.getY());
								}
								zoom.layerZoom(fuwuDrect);  
							}  
						} 
					}else{
						PromUtil.showToast(context, context.getString(R.string.gtcbkj), Toast.LENGTH_SHORT);  
					}   
				}
			});
			holder.rl_offline_layerDelete.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					// Repeated fast taps are ignored, then a confirmation dialog asks before
					// deleting.
					if (!fastClickUtils.isFastClick("offline_layerDelete")) {
						new AlertDialog.Builder(context).setTitle(context.getString(R.string.xitongtishi))
								.setMessage(context.getString(R.string.schbnhfqdycgdtsj)).setCancelable(false)
								.setPositiveButton(context.getString(R.string.queding), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Message 1 shows the loading dialog on the main thread
										// before file deletion starts on a worker thread.
										handler.sendEmptyMessage(1);
										final OfflineMap offline = offLinelist.get(position);
										new Thread() {
											public void run() { 
												String type = offline.getType();
												String deletePath = offline.getSavePath();
												// Rows whose type is not "0" are deleted at the
												// offline root plus their show name, not at their
												// save path.
												if(!"0".equals(type)){
													deletePath = PathFile.getOfflineMapPath()+offline.getShowname();
												}
												Utils.deleteFile(deletePath, handler); 
												// The row and its name are removed on the main
												// thread, before the list is refreshed.
												handler.post(new Runnable() {
													@Override
													public void run() {
														offLinelist.remove(offline);
														set.remove(rowKey);
													}
												});
												// These are cleared for every delete, whichever row
												// was removed.
												currentOfMap = null; 
												Contents.tpkName ="";
												if(!"0".equals(type)){
													UpZipEngine.closeZipFile(deletePath); 
												}
												// Message 2 is queued after the removal runnable on
												// the same main looper, so the row is already gone
												// when the list refreshes.
												handler.sendEmptyMessage(2); 
											};
										}.start(); 
									}
								}).setNegativeButton(context.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					}
				}
			});  
			holder.rl_setPianyi.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					// The offset popup is keyed by the row's save path, the same key later used to
					// read the offsets.
					OfflineMap offline = offLinelist.get(position);
					if (offline != null) {
						String showName = offline.getShowname();
						String offLineKey = offline.getSavePath();
						if (offline.isLoading()) {
							shangeadapter.showSettingMap(holder.rl_offline_layerZoom,offLineKey,showName,null,position);
						}else{
							PromUtil.showToast(context, context.getString(R.string.gtcbkj), Toast.LENGTH_SHORT);  
						} 
					}
				}
			});
			holder.rl_offline_download.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) { 
					OfflineMap offline = offLinelist.get(position);
					boolean isloading = offline.isLoading();
					if(!isloading){
						Toast.makeText(activity, "请设置为显示", Toast.LENGTH_SHORT).show();
					}else{
						// Needs a shown row and a network connection.
						if (NetUtil.checkNet(activity)) {  
							// Saving first keeps the stored selection and cached lods current
							// before the download screen opens.
							saveCurrentShowoffLine();
							if (offline != null) {
								// .tpk rows, with type "-1", do not open the offline map fragment.
								if(!"-1".equals(offline.getType())){
									RtsApp.getIMainActivity().getOfflineMapFragment().setFragmentValue(offline);
									RtsApp.getIMainActivity().inAndOutOtherFragment(RtsApp.getIMainActivity().getOfflineMapFragment(), true);
								} 
							}
						}else{
							Toast.makeText(activity, activity.getString(R.string.qjcwl), Toast.LENGTH_SHORT).show();
						} 
					} 
				}
			});
			return convertView;
		}

		class OffineViewHolder {
			TextView tv_offline_layerType;  
			RelativeLayout rl_offline_layerShow;
			RelativeLayout rl_offline_layerZoom;
			RelativeLayout rl_offline_download;
			ImageView iv_offline_layerShow;
			RelativeLayout rl_offline_layerDelete;
			ImageView iv_layerDelete;
			RelativeLayout rl_setPianyi;
		}
	}
	  
 
	/**
	 * Configures one folder tile loader per entry, in the map's insertion order. Each loader gets
	 * the online flag, folder, canvas index, correction database and saved offsets. An empty map
	 * sets a white background.
	 */
	public static void offlineSwitch(Context context, Map<Integer,String> offlines, boolean onLine_map, IMapView c_MapView) { 
		ILoadDataAndDraw iLoadDateAndDraw = null; 
		if(c_MapView!= null){
			iLoadDateAndDraw = c_MapView.getLoadDataDrawCtrl();
		}
		if (offlines != null && offlines.size() > 0) {
			Iterator<Integer> it = offlines.keySet().iterator();
			// i counts entries, not canvas levels. Entry i reuses the loader at position i if one
			// exists, or appends a new one. For example, {2:"A/",4:"B/"} with no loaders creates
			// loader 0 for A at canvas 2 and loader 1 for B at canvas 4.
			int i = -1;
			while(it.hasNext()){
				i++;
				Integer level = it.next(); 
				String savaPath = offlines.get(level);
				File file;
				String mapTopDic = savaPath; 
				// The primary config file name is tried first, then the second. A folder with
				// neither is skipped but still advances i.
				file = new File(mapTopDic + TileMapInfoCls.M_ConfigName);
				if (!file.exists()) {
					file = new File(mapTopDic + TileMapInfoCls.M_ConfigName2);
				} 
				if (file.exists()) { 
					iLoadDateAndDraw.setBackGroundType(BackGroundType.OfflineMap);
					List<ITileMapLoad> offiTileMapLoads = iLoadDateAndDraw.getTileMapList();
					ITileMapLoad offiTileMapLoad; 
					if (offiTileMapLoads.size() > i) {
						offiTileMapLoad = offiTileMapLoads.get(i);
					} else {
						offiTileMapLoad = new OfflineMercaLoad(c_MapView);
						offiTileMapLoads.add(offiTileMapLoad);
					} 
					offiTileMapLoad.setWhileDnld(onLine_map);  
					offiTileMapLoad.setMapTopDic(mapTopDic); 
					offiTileMapLoad.setCavasIndex(level);
					OfflineUtils.setCorrectDb(context, offiTileMapLoad, mapTopDic);
					double xOffset = 0;
					double yOffset = 0;
					// Offsets are keyed by the folder path, the same key the offset popup stores
					// under.
					String xOffsetStr = Utils.getHxPyl(context, mapTopDic);
					String YOffsetStr = Utils.getZxPyl(context, mapTopDic);
					if (xOffsetStr != null && !xOffsetStr.equals("")) {
						xOffset = Double.parseDouble(xOffsetStr);
					}
					if (YOffsetStr != null && !YOffsetStr.equals("")) {
						yOffset = Double.parseDouble(YOffsetStr);
					}
					offiTileMapLoad.setOffset(xOffset, yOffset); 
					// updateMap is called last, after every setting is applied, to refresh this
					// loader.
					offiTileMapLoad.updateMap();
				}
			}
		} else{ 
			iLoadDateAndDraw.setBackGroundType(BackGroundType.WhiteColor); 
		}
	}
	

	/**
	 * Returns a rectangle only when a region row's path equals path, contains "/" and exists on
	 * disk. The rectangle is read from currentOfMap's save path and converted to map coordinates.
	 * Otherwise it returns null.
	 */
	public dRECT getcurrentOfflineDEFT(String path) {
		Map<String, OfflineMap> mapOffLine = getCanLoadMaptypeList(all_map);
		Iterator<OfflineMap> key = mapOffLine.values().iterator();
		while (key.hasNext()) {
			OfflineMap offlineMap = key.next();
			String offlinePath = offlineMap.getSavePath();
			if (offlinePath.equals(path) && offlinePath.contains("/")) {
				File file = new File(offlinePath);
				if (file.exists()) {
					dRECT configRect = Utils.getConfigRect(currentOfMap.getSavePath());
					return GeoConversion.LongLatiRectToProRect(configRect, m_map.GetMapCoor());
				}
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds rows in place like message 3 and installs a new adapter. It must run after message
	 * 3, because all_map and lv_downloadMap are set there. Clearing the same list object keeps the
	 * existing drop listener working on it.
	 */
	public void notifiOffLineMapChange(){
		if(	offlineMapList != null){
			offlineMapList.clear();
		}  
		Map<String, OfflineMap> canloadMapList = getCanLoadMaptypeList(all_map);
		List<OfflineMap> tpkList = getTpktypeList();
		if (tpkList != null && tpkList.size() > 0) {
			for (OfflineMap offlineMap : tpkList) {
				canloadMapList.put(offlineMap.getSavePath(), offlineMap);
			}
		} 
		IdbHelper dbHelper = RtsApp.getSigleDbHelper().
				GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
		dbHelper.setTableName("lianjie");  
		String where = " where show = 1";
		String ordersql = " order by xuhao ";
		List<ContentValues> datas = dbHelper.getQuery(null, where, ordersql);
		if (datas != null && datas.size() > 0) {
			for (ContentValues contentValues : datas) {
				String type = contentValues.getAsString("type");
				String id = contentValues.getAsString("id");
				String showname = contentValues.getAsString("mapName"); 
				OfflineMap offlineMap = new OfflineMap(showname, type, id);
				offlineMap.setSavePath("offLineId" + id);
				canloadMapList.put(offlineMap.getSavePath(), offlineMap);
			}
		} 
		// Unlike message 3, there is no default folder here. An empty value gives [""], which
		// matches no row, so nothing is shown.
		String resultShow = Utils.getCurrentLoadOfflineMap(activity, path);
		List<String> showOffLine = new ArrayList<String>();
		if(resultShow.contains(",")){
			String [] str = resultShow.split(",");
			for(String string:str){
				showOffLine.add(string);
			}
		}else{
			showOffLine.add(resultShow);
		}
		
		String resultOrderShow = Utils.getCurrentLoadOfflineMap(activity, "order");
		List<String> resultOrderList = new ArrayList<String>(); 
		if(!"".equals(resultOrderShow)&&resultOrderShow.length()>1){
			if(resultOrderShow.contains(",")){
				String [] str = resultOrderShow.split(","); 
				for(String string:str){
					resultOrderList.add(string);
				} 
			}else{
				resultOrderList.add(resultOrderShow);
			} 
		}else{
			Iterator<String> it = canloadMapList.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				resultOrderList.add(key);
			} 
		} 
		for(String string:resultOrderList){
			if(canloadMapList.containsKey(string)){
				OfflineMap OfMap = canloadMapList.get(string);
				String str = OfMap.getSavePath();
				if(showOffLine.contains(str)){
					OfMap.setLoading(true);
				}else{
					OfMap.setLoading(false);
				}
				offlineMapList.add(OfMap);
			}  
		}  
		// A new adapter recomputes set from the rows as they are bound, so the three-layer limit
		// starts fresh.
		offlineMapAdapter = new OfflineMapAdapter(activity, offlineMapList);
		lv_downloadMap.setAdapter(offlineMapAdapter);  
	} 
}
