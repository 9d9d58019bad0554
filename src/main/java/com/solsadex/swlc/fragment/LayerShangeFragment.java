/*
 * Lists the map's raster layers in a drag-sortable list, filters them by a typed key, applies
 * batch actions to the listed layers, and adds raster files the user picks. onCreateView inflates
 * the layout and posts message 3, so initView runs later on the handler's thread; initView wires
 * the controls and calls initDate, which fills AllIRasterList with every raster layer and
 * iRasterList with the subset shown by the adapter. Searching and file loading run on worker
 * threads and report back only through handler messages, which do the list and UI updates.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ManagerAdapter;
import com.solsadex.swlc.dialog.PlRgbSettingDialog;
import com.solsadex.swlc.dialog.ShanGeJiaoPianDialog;
import com.solsadex.swlc.dragListView.DragSortListView;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.BanbenUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SetShiLiangFileUtils;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**影像图层管理界面
 */
public class LayerShangeFragment extends BaseFragment implements View.OnClickListener{

	private View view ;
	private Activity activity;
	private IMapView m_MapView;
	private IMap m_map ;
	private Handler handler ;
	private IGeometryEditor geoEditor;
	private DisplayMetrics display;
	private int default_width;
	private int default_height;
	private DragSortListView lv_iRaster;
	private EditText et_query_value;
	private Button bt_load_raster;
	private List<ILayerInterface> listInterface;
	private ManagerAdapter iRasterAdapter;
	/**
	 * Filtered list shown by the adapter; search, delete and the batch actions work on this list,
	 * not on every layer.
	 */
	private List<ILayerInterface> iRasterList ;
	/**
	 * Every raster layer in map order; drag-and-drop keeps its order in step with iRasterList, and
	 * search results are indexes into it.
	 */
	private List<ILayerInterface> AllIRasterList ;
	private RelativeLayout tv_jiaopian_jxt;	//栅格数据切片
	
	/**批量操作图层 控件*/
	private boolean layerplShow = false ;;//图层批量显示按钮状态
	/**
	 * initDate sets both flags from the first raster layer's visibility; the show flag holds the
	 * state last applied, while the filter flag holds the state the next click will apply.
	 */
	private boolean layerplguolv =  false ;//图层批量滤除按钮状态
	private RelativeLayout rl_pl_layerShow, rl_pl_guolv, rl_pl_layerDelete, rl_pl_layerRender, rl_pl_setShowLevel;
	private PlRgbSettingDialog plRgbSettingDialog;
	private ShanGeJiaoPianDialog shanGeJiaoPianDialog;

	/**
	 * Handler codes for the file-loading threads; they must stay distinct from 1 (search hit) and
	 * 3 (deferred init), which the handler reads as literals.
	 */
	private final int AddSHANGESUCCESS = 6;
	private final int ALREADYAdd = 7;
	private final int AddIRasterLayerFalse = 8;
	private final int AddFIRSTSHANGESUCCESS = 9 ;
	private final int AddSHIBAI = 10 ;//添加失败

	/**
	 * Receives the adapter's zoom and slicing callbacks and is passed to the slicing dialog; it is
	 * used without a null check, so setLayerZoom must be called before those actions.
	 */
	private LayerZoom zoom ;
	public void setLayerZoom(LayerZoom zoom){
		this.zoom = zoom ;
	}
	
	private String morengongcheng;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both layouts must define the same view ids, because initView looks them up without
		// checking which one was inflated.
		if(LocalManageUtil.getSetLanguageLocale(getActivity()).equals(Locale.CHINA)){
			view = inflater.inflate(R.layout.bs_fragment_layer_shange_china, container, false);
		}else{
			view = inflater.inflate(R.layout.bs_fragment_layer_shange, container, false);	
		}
		activity = getActivity();
		morengongcheng = activity.getString(R.string.morengongcheng);
		m_MapView = RtsApp.getIMapFragmenty().getIMapView();
		m_map = RtsApp.getIMapFragmenty().getIMap();
		// Created on the thread running onCreateView, so every message, including results from
		// worker threads, is handled there.
		handler = new Handler(){
			@Override
			public void handleMessage(final Message msg) {
				// A search hit: arg1 is an index into AllIRasterList and obj is the key it was
				// found for. Hits whose key differs from the live search are dropped, e.g. after
				// typing "ab" then "abc", a late hit tagged "ab" is discarded.
				if (msg.what == 1) {
					String currentkey = currentRunnable != null ? currentRunnable.getSousuoKey() : null;
					String key = (String) msg.obj;
					int position = msg.arg1;
					if (key.equals(currentkey)) {
						iRasterList.add(AllIRasterList.get(position));
						if(iRasterAdapter != null){
							iRasterAdapter.notifyDataSetChanged();
						}
					}
				}
				
				else if (msg.what == 3) {
					if (m_MapView != null) {
						geoEditor = m_MapView.getGeoEditor();
					}

					display = activity.getResources().getDisplayMetrics();
					default_width = display.widthPixels;
					default_height = display.heightPixels;

					initView();
				}
				
				else if (msg.what == AddSHANGESUCCESS) {
					PromUtil.dismissLodingDialog();
					String result = (String) msg.obj;
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					RtsApp.getILayerManagerFragment().initDate();
				}

				else if (msg.what == ALREADYAdd) {
					PromUtil.dismissLodingDialog();
					String result = (String) msg.obj;
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					RtsApp.getILayerManagerFragment().initDate();
				}
				
				else if (msg.what == AddIRasterLayerFalse) {
					PromUtil.dismissLodingDialog();
					Toast.makeText(activity, activity.getString(R.string.fzzwzkljdqxycjjztdsgtcyddbnjz), Toast.LENGTH_SHORT).show();
				}
				
				else if (msg.what == AddSHIBAI) {
					PromUtil.dismissLodingDialog();
					String result = (String) msg.obj;
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}).start();

		return view ;
	}
	
	/**
	 * listInterface and lv_iRaster must exist before initDate runs, since initDate appends to the
	 * first and sets the adapter on the second.
	 */
	private void initView(){
		listInterface = new ArrayList<ILayerInterface>();
		lv_iRaster = (DragSortListView) view.findViewById(R.id.lv_iRaster);
		bt_load_raster = (Button) view.findViewById(R.id.bt_load_raster);
		tv_jiaopian_jxt = (RelativeLayout) view.findViewById(R.id.tv_jiaopian_jxt);
		tv_jiaopian_jxt.setOnClickListener(this);
		
		rl_pl_layerShow = (RelativeLayout) view.findViewById(R.id.rl_pl_layerShow);
		rl_pl_guolv = (RelativeLayout)  view.findViewById(R.id.rl_pl_guolv);
		rl_pl_layerDelete = (RelativeLayout) view.findViewById(R.id.rl_pl_layerDelete);
		rl_pl_layerRender = (RelativeLayout)  view.findViewById(R.id.rl_pl_layerRender);
		rl_pl_setShowLevel = (RelativeLayout)  view.findViewById(R.id.rl_pl_setShowLevel);

		rl_pl_layerShow.setOnClickListener(this);
		rl_pl_guolv.setOnClickListener(this);
		rl_pl_layerDelete.setOnClickListener(this);
		rl_pl_layerRender.setOnClickListener(this);
		rl_pl_setShowLevel.setOnClickListener(this);

		initDate();
		
		// 设置拖动监听，拖动后保存图层顺序
		lv_iRaster.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Moves the item within the filtered list, then reinserts it into the full list
				// just before the item that now follows it, or at the end. E.g. All=[A,B,C,D],
				// shown=[A,C,D]; dragging D to 0 gives shown=[D,A,C], A's index in [A,B,C] is 0,
				// so All=[D,A,B,C].
				IRasterLayer ive = (IRasterLayer) iRasterList.get(from);
				iRasterList.remove(ive);
				iRasterList.add(to, ive);
				AllIRasterList.remove(ive);
				int allTo = to + 1 < iRasterList.size() ? AllIRasterList.indexOf(iRasterList.get(to + 1)) : AllIRasterList.size();
				AllIRasterList.add(allTo, ive);
				iRasterAdapter.setData(iRasterList);
				iRasterAdapter.notifyDataSetChanged();
				// The full list is saved, so layers hidden by the search keep their places in the
				// written order, along with the map's current vector layers.
				m_map = RtsApp.getIMapFragmenty().getIMap();
				IVectorLayer[] vectorLayers = m_map.getVectorLayers();
				// The cast to IRasterLayer[] depends on AllIRasterList holding only raster layers,
				// which initDate keeps true.
				IRasterLayer[] rasterLayers = AllIRasterList.toArray(new IRasterLayer[AllIRasterList.size()]);
				HelloNeon.SaveRmpEx(PathFile.getRmpPath(), rasterLayers, vectorLayers);
			}
		});

		bt_load_raster.setOnClickListener(this);
		
		et_query_value = (EditText) view.findViewById(R.id.et_query_value);
		et_query_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				// Stops the running scan and forgets it, so its later hits no longer match
				// currentRunnable and are ignored.
				if (currentRunnable != null) {
					currentRunnable.setBreak();
					currentRunnable = null;
				}
				if (iRasterList != null) {
					iRasterList.clear();
					if(iRasterAdapter != null){
						iRasterAdapter.notifyDataSetChanged();
					}
				}
				// An empty key restores the whole list at once; any other key starts a fresh
				// background scan that adds matches one message at a time.
				if (key == null || "".equals(key)) {
					if (iRasterList != null) {
						iRasterList.addAll(AllIRasterList);
						if(iRasterAdapter != null){
							iRasterAdapter.notifyDataSetChanged();
						}
					}
				} else {
					currentRunnable = new MySousuoRunnable(key, handler);
					new Thread(currentRunnable).start();
				}
			}
		});

		// A new batch dialog is built each time initView runs.
		plRgbSettingDialog = new PlRgbSettingDialog(activity);
	}
	
	/**
	 * Scans AllIRasterList on a worker thread and posts one message per matching index; it never
	 * touches the lists it feeds.
	 */
	class MySousuoRunnable implements Runnable {

		private String sousuoKey;
		private Handler m_handler;
		/**
		 * Read before each element, so setBreak stops further posts, but messages already sent
		 * still arrive and are filtered by key in the handler.
		 */
		private boolean canRun = true; //可以运行

		public MySousuoRunnable(String sousuoKey, Handler handler) {
			this.sousuoKey = sousuoKey;
			this.m_handler = handler;
			canRun = true;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			if (AllIRasterList != null && AllIRasterList.size() > 0) {
				for (int i = 0; i < AllIRasterList.size(); i++) {
					if (canRun) {
						ILayerInterface interFace = AllIRasterList.get(i);
						String layerName = interFace.GetLayerName();
						String oneStr;
						// Matching ignores case and the last extension: "River.tif" matches the
						// key "riv" ("RIVER" contains "RIV"), but not "tif".
						if (layerName.contains(".")) {
							oneStr = layerName.substring(0, layerName.lastIndexOf(".")).toUpperCase();
						} else {
							oneStr = layerName.toUpperCase();
						}
						String twoStr = sousuoKey.toUpperCase();
						if (oneStr.contains(twoStr)) {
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

		public void setBreak() {
			canRun = false;
		}

		public String getSousuoKey() {
			return sousuoKey;
		}
	}

	private MySousuoRunnable currentRunnable;
	
	/**
	 * Rebuilds both lists from the map's current raster layers and binds a new adapter; a null
	 * layer array leaves both lists empty and the batch flags unchanged.
	 */
	public void initDate(){
		iRasterList = new ArrayList<ILayerInterface>();
		AllIRasterList = new ArrayList<ILayerInterface>();
		IRasterLayer[] iRasterLayer = m_map.getRasterLayers();
		if(iRasterLayer != null && iRasterLayer.length > 0){
			IRasterLayer firstLayer = iRasterLayer[0] ;
			boolean ll = firstLayer.IsVisable() ;
			if(ll){
				layerplShow = true ;
				layerplguolv = true ;
			}else{
				layerplShow = false ;
				layerplguolv = false ;
			}
		}
		
		iRasterList.clear();
		for (IRasterLayer ira : iRasterLayer != null ? iRasterLayer : new IRasterLayer[0]) {
			listInterface.add(ira);
			AllIRasterList.add(ira);
			iRasterList.add(ira);
		}
		
		iRasterAdapter = new ManagerAdapter(activity, iRasterList);//设置适配器
		lv_iRaster.setAdapter(iRasterAdapter);
		// Adapter callbacks for zoom and single-layer slicing are passed on to zoom; the batch
		// slicing callback does nothing.
		iRasterAdapter.setLayerZoom(new LayerZoom() {

			@Override
			public void openOfflineJpTool(String currentName,IRasterLayer iRasterLayer, int index) {
				zoom.openOfflineJpTool(currentName, iRasterLayer, index);
			}

			@Override
			public void layerZoom(dRECT dwDRect) {
				zoom.layerZoom(dwDRect);
			}

			@Override
			public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) {
				
			}});
	}
	
	/**
	 * Does nothing without a map; otherwise cancels the native worker and passes the listed
	 * layers, in displayed order, to UpdateRstLyrIdt. During a search only the matching layers are
	 * passed, and an empty list passes nothing.
	 */
	public void saveIvectorAndIRaster(){
		if(m_map == null){
			return ;
		}
		HelloNeon.CancelThread();
		if(iRasterList != null && iRasterList.size() > 0){
			List<IRasterLayer> iRasterLayerList = new ArrayList<IRasterLayer>() ;
			IRasterLayer[]  iRasterLayerSz = new IRasterLayer[iRasterList.size()];
			for(ILayerInterface iVectorLayer:iRasterList){
				iRasterLayerList.add((IRasterLayer) iVectorLayer);
			}
			iRasterLayerList.toArray(iRasterLayerSz);
			m_map.UpdateRstLyrIdt(iRasterLayerSz);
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_load_raster) {
			loadRaster();
		} else if (id == R.id.rl_pl_layerShow) {//批量显示图层
			// Flips first, then applies, so the flag holds the visibility just set on the listed
			// layers.
			layerplShow = !layerplShow ? true : false ;
			setLayerPlCaozuo(layerplShow, 1);
			iRasterAdapter.notifyDataSetChanged();
		} else if (id == R.id.rl_pl_guolv) {//批量滤除
			// Applies first, then flips: with the flag true, filtering turns on and the flag
			// becomes false, so the next click turns it off.
			setLayerPlCaozuo(layerplguolv, 2);
			layerplguolv = !layerplguolv ? true : false ;
			iRasterAdapter.notifyDataSetChanged();
		} else if (id == R.id.rl_pl_layerDelete) { //批量删除
			// After confirmation, each listed layer is removed from the map and from the full
			// list; layers hidden by the search are kept.
			new AlertDialog.Builder(activity).setTitle(R.string.xitongtishi).setMessage(activity.getString(R.string.qdycsysj))
			.setCancelable(false).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(iRasterList != null && iRasterList.size()> 0){
						for (ILayerInterface iLayerInterface : iRasterList) {
							m_map.RemoveLayer(iLayerInterface) ;
						}
						AllIRasterList.removeAll(iRasterList);
						iRasterList.clear();
					}
					iRasterAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			})
			.setNegativeButton(activity.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else if (id == R.id.rl_pl_layerRender) {//影像图层批量渲染
			// Both batch dialogs receive every raster layer in the map, not the filtered list;
			// mode 1 is used for rendering and mode 2 for display levels.
			if(!plRgbSettingDialog.isShowDialog()){
				plRgbSettingDialog.showDialog(m_map.getRasterLayers(), 1);
			}
		} else if (id == R.id.rl_pl_setShowLevel) {//设置图层显示级别
			if(!plRgbSettingDialog.isShowDialog()){
				plRgbSettingDialog.showDialog(m_map.getRasterLayers(), 2);
			}
		} else if (id == R.id.tv_jiaopian_jxt) {
			// The slicing dialog is created lazily and only opens when the map has raster layers;
			// otherwise a toast is shown.
			IRasterLayer[] rasterLayers = m_map.getRasterLayers();
			if(rasterLayers != null && rasterLayers.length > 0){ //初始话切片DIALOG
				if(shanGeJiaoPianDialog == null){
					shanGeJiaoPianDialog = new ShanGeJiaoPianDialog(activity) ;
				}
				if(!shanGeJiaoPianDialog.isShowDialog()){
					shanGeJiaoPianDialog.showDialog(m_map.getRasterLayers(),zoom);
				}
			}else{
				ToastUtils.showToast(activity, activity.getString(R.string.jpsjbnwk));
			}
		}
	}

	/**
	 * where 1 sets the visibility of the listed layers to 1 or 0, where 2 sets their background
	 * filtering to canshu; the result is saved to the map file only when the list is non-empty.
	 */
	private void setLayerPlCaozuo(boolean canshu, int where) {//1:显示隐藏 2:滤除
		if(iRasterList != null && iRasterList.size() > 0){
			for (ILayerInterface layerInterface : iRasterList) {
				IRasterLayer iRasterLayer = (IRasterLayer) layerInterface ;
				if(where == 1){
					if(canshu){
						iRasterLayer.setVisable((short) 1);
					}else{
						iRasterLayer.setVisable((short) 0);
					}
				}else if(where == 2){
					if(canshu){
						iRasterLayer.setIsFilterBkgrd(canshu);
					}else{
						iRasterLayer.setIsFilterBkgrd(canshu);
					}
				}
			}
			Utils.saveRasterLayer2Rmp() ;
		}
	}
	
	private SelectFilePathUtils selectFilePathUtils ;
	private ArrayList<HashMap<String, String>> dataList ;
	/**
	 * 选择并加载栅格文件
	 */
	private void loadRaster() {
		// Both cases of each extension are listed for the file picker, which gets them as a list
		// split on commas.
		String sql = ".jxt,.png,.jpg,.bmp,.img,.ers,.ecw,.tif,.tiff,.JXT,.PNG,.JPG,.BMP,.IMG,.ERS,.ECW,.TIF,.TIFF";// 文件表达式
		ArrayList<String> list = new ArrayList<String>();
		String[] split = sql.split(",");
		for (int i = 0; i < split.length; i++) {
			list.add(split[i]);
		}
		if(selectFilePathUtils == null){
			selectFilePathUtils = new SelectFilePathUtils(activity) ;
		}
		String rootPath = PathFile.getAllSdPaths()[0] ;
		selectFilePathUtils.showDialog(activity.getString(R.string.tjsgdt), list, rootPath, 1, 0);
		
		// dataList keeps a copy of the selection because addFirstShanGeVector compares its size
		// with the number of kept paths.
		selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
			@Override
			public void onClickFilePath(final List<HashMap<String, String>> list) {
				dataList = new ArrayList<HashMap<String,String>>() ;
				dataList.clear();
				dataList.addAll(list) ;
				addShangePath(list);
			}
			
			@Override
			public void onClickProject(String path) {
				
			}
		});
	}
	
	
	/**
	 * 添加选中的栅格文件
	 */
	private void addShangePath(final List<HashMap<String, String>> list){
		// The loading dialog stays up until a handler message dismisses it; the load then runs on
		// a worker thread, on one of two paths depending on isFirstLoadLayer.
		PromUtil.showLodingDialog(activity, activity.getString(R.string.zzjzshsjqsh));
		boolean firstLoadLayer = SetShiLiangFileUtils.isFirstLoadLayer() ;
		if(!firstLoadLayer){//不是第一次加图层影像
			new Thread(new Runnable() {
				@Override
				public void run() {
					addNoFirstShanGeVector(list) ;
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					addFirstShanGeVector(list) ;
				}
			}).start();
		}
	}

	/**
	 * 非首次加载图层影像 
	 */
	private void addNoFirstShanGeVector(final List<HashMap<String, String>> vectList) {
		
		for (HashMap<String, String> vMap : vectList) {
			String newPath = vMap.get("path") ;
			// A ".jxt" selection is opened by its path without the extension, e.g. "/maps/a.jxt"
			// becomes "/maps/a", and gets no pyramid check here.
			if(vMap.get("suffix").equals(".jxt")){
				newPath = vMap.get("path").substring(0, newPath.lastIndexOf("."));
			}else{
				boolean exisType = HelloNeon.IsRasterExistPyramid(newPath);
				if(!exisType){
					// Files without a pyramid on the second storage path are skipped with a
					// message when the version check passes; all other files get a pyramid before
					// loading.
					if(PathFile.getAllSdPaths().length > 1 && !PathFile.getAllSdPaths()[1].equals("")){
						if(newPath.contains(PathFile.getAllSdPaths()[1]) && BanbenUtil.getbanben() >= 4.4){
							Message mes = Message.obtain(handler, AddIRasterLayerFalse);
							mes.sendToTarget();
							continue ;
						}
					}
					HelloNeon.CreateRasterPyramid(newPath);
				}
			}
			
			IRasterLayer iRasterLayer = RtsApp.getIMapFragmenty().getIMap().AddJxt(newPath);
			if(iRasterLayer != null){
				CreateRaster(iRasterLayer, newPath,vMap) ;
			}else{//添加失败
				// A null layer from AddJxt reports the file name with ALREADYAdd and moves on to
				// the next file.
				Message mes = Message.obtain(handler, ALREADYAdd);
				mes.obj = vMap.get("name")+activity.getString(R.string.yjjzglhwjcw) ;
				mes.sendToTarget();
			}
		}
		
	}
	
	/**
	 * 加载首个图层影像
	 */
	private void addFirstShanGeVector(final List<HashMap<String, String>>  vectList){
		// Unlike the non-first path, every file, ".jxt" included, is checked here and collected
		// first, and the layers are added only after the loop.
		List<String> aList = new ArrayList<String>() ;
		for (HashMap<String, String> vMap : vectList) {
			String newPath = vMap.get("path") ;
			if(vMap.get("suffix").equals(".jxt")){
				newPath = vMap.get("path").substring(0, newPath.lastIndexOf("."));
			}
				boolean exisType = HelloNeon.IsRasterExistPyramid(newPath);
				if(!exisType){
					if(PathFile.getAllSdPaths().length > 1 && !PathFile.getAllSdPaths()[1].equals("")){
						if(newPath.contains(PathFile.getAllSdPaths()[1]) && BanbenUtil.getbanben() >= 4.4){
							Message mes = Message.obtain(handler, AddIRasterLayerFalse);
							mes.sendToTarget();
							continue ;
						}
					}
					HelloNeon.CreateRasterPyramid(newPath);
				}
			
			aList.add(newPath) ;
		}
		// Selecting two files and skipping one still takes this branch (2 selected, 1 kept). If
		// every file was skipped, neither branch runs and only the skip messages are shown.
		if(dataList.size() > 1 && aList.size() > 0){
			String basePath = PathFile.getBasePath();
			// In the project whose base path ends with morengongcheng, the first kept file sets
			// the coordinate system before any layer is added.
			if(basePath.endsWith(morengongcheng+"/")){//默认工程下用首个影像设置坐标系
				SetShiLiangFileUtils.setCoorSys(aList.get(0)) ;
			}
			for (String filePath : aList) {
				IRasterLayer iRasterLayer = RtsApp.getIMapFragmenty().getIMap().AddJxt(filePath);
				if(iRasterLayer != null){
					boolean exist = HelloNeon.IsRasterExistPyramid(iRasterLayer.GetLayerPath());
					if(!exist){
						HelloNeon.CreateRasterPyramid(iRasterLayer.GetLayerPath());
					}
					iRasterLayer.setAlpha(255);
					// A return of 0 from AddJxtToRmp counts as success; any other value reports
					// failure.
					int result = GeoConversion.AddJxtToRmp(PathFile.getRmpPath(), filePath);
					if(result == 0){
						Message mes = Message.obtain(handler, AddSHANGESUCCESS);
						mes.obj = activity.getString(R.string.tianjiachenggong);
						mes.sendToTarget();
					}else{
						Message mes = Message.obtain(handler, AddSHIBAI);
						mes.obj = activity.getString(R.string.tianjiashibai);
						mes.sendToTarget();
					}
				}else{
					Message mes = Message.obtain(handler, AddSHIBAI);
					mes.obj = activity.getString(R.string.tianjiashibai);
					mes.sendToTarget();
				}
			}
		}else if(dataList.size() == 1 && aList.size() == 1){//代表只选中一个文件
			String basePath = PathFile.getBasePath();
			if(basePath.endsWith(morengongcheng+"/")){//默认工程下用该影像设置坐标系
				SetShiLiangFileUtils.setCoorSys(aList.get(0)) ;
			}
			IRasterLayer iRasterLayer = RtsApp.getIMapFragmenty().getIMap().AddJxt(aList.get(0));
			if(iRasterLayer != null){
				boolean exist = HelloNeon.IsRasterExistPyramid(iRasterLayer.GetLayerPath());
				if(!exist){
					HelloNeon.CreateRasterPyramid(iRasterLayer.GetLayerPath());
				}
				iRasterLayer.setAlpha(255);
				int result = GeoConversion.AddJxtToRmp(PathFile.getRmpPath(), aList.get(0));
				if(result == 0){
					Message mes = Message.obtain(handler, AddSHANGESUCCESS);
					mes.obj = activity.getString(R.string.tianjiachenggong);
					mes.sendToTarget();
				}else{
					Message mes = Message.obtain(handler, AddSHIBAI);
					mes.obj = activity.getString(R.string.tianjiashibai);
					mes.sendToTarget();
				}
			}else{
				Message mes = Message.obtain(handler, AddSHIBAI);
				mes.obj = activity.getString(R.string.tianjiashibai);
				mes.sendToTarget(); 
			}
		}
	}

	/*
	 * 创建影像图层
	 */
	public void CreateRaster(IRasterLayer iRasterLayer,String shppath,HashMap<String, String> vMap){
		// Builds the layer's pyramid if it is missing, sets its alpha to 255, then appends the
		// file to the map file; the toast names the file only when a layer was passed in.
		if(iRasterLayer != null){
			boolean exist = HelloNeon.IsRasterExistPyramid(iRasterLayer.GetLayerPath());
			if(!exist){
				HelloNeon.CreateRasterPyramid(iRasterLayer.GetLayerPath());
			}
			iRasterLayer.setAlpha(255);
			int result = GeoConversion.AddJxtToRmp(PathFile.getRmpPath(), shppath);
			if(result == 0){
				Message mes = Message.obtain(handler, AddSHANGESUCCESS);
				mes.obj = vMap.get("name")+activity.getString(R.string.tianjiachenggong);
				mes.sendToTarget();
			}else{
				Message mes = Message.obtain(handler, AddSHIBAI);
				mes.obj = vMap.get("name")+activity.getString(R.string.tianjiashibai);
				mes.sendToTarget();
			}
		}else{
			Message mes = Message.obtain(handler, AddSHIBAI);
			mes.obj = activity.getString(R.string.tianjiashibai);
			mes.sendToTarget();
		}
	
	}
}
