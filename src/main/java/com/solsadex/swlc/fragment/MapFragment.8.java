package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.MapView;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.adapter.CurrentLayerAdapter;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.maptools.CeliangPylL;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.NavigationL;
import com.solsadex.swlc.maptools.TrailNowCmd;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.popouwindow.TrailPopupwindow;
import com.solsadex.swlc.utils.HaveTrail;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.ZrbhqAddShpUtils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapFragment extends BaseFragment implements IMapFragment {
	
	private IMainActivity iMainActivity;
	private Map<ViewType, List<String>> toolNamesMap;
	//基本操作工具			实例化操作菜单相关的map类
	private List<String> switchList;
	
	//底部菜单栏
	private HorizontalScrollView hs_gongju;
	private HorizontalScrollView hs_xuanze;
	private HorizontalScrollView hs_huizhi;
	
	public MapView mapView;
	public MaptoolsEngine maptoolEngine;

	public static NavigationL navigationL;
	public TrailNowCmd trailNowCmd;
	private CeliangPylL celiangPylL;
	private IGeometryEditor geoEditor;
	public IMap m_map;
	public IMapView m_mainMapV;
	
	public PopupWindow setCurrentLayerPw;
	private IVectorLayer[] AllIVectorLayer;
	private String rmpPath;
	private Context context;
	private Activity activity;
	private LocationCmd locationCmd;
	private TrailPopupwindow trailpopwindow;
	//初次加载完成
	public boolean isfristLocation;
	
	//显示当前坐标点的方位距离
	private TextView tv_show_dis_azi;
	
	//删除按钮
	private TextView tv_delete;	
	
	private ImageButton ib_chexiao;
	private ImageButton ib_huifu;

	
	private ImageButton ib_deleteShp;
	private ImageButton ib_deleteTx;
	private ImageButton ib_gongju;
	
	
	//导航
	private LinearLayout ib_navig;
	private boolean navigStatue = false;
	
	//删除导航信息布局
	private RelativeLayout rl_navgTitle;
	private ListView lv_navig_show;
	//显示所有导航点
	private TextView iv_showAllpoint;
	
	private Map<Integer, Map<ViewType, Integer>> backgroud_map;
	
	//选择的项目
		private String mbdlb;
	 //当前刷新地图的进度条
	    public Handler handler;
	    
	    protected boolean issdhs;
		private LinearLayout ll_three;

	private int default_height;
	private int default_width;
	public boolean drawPointingByGuiji = false;
	    
	
	private boolean clickForSpan(){
		
		boolean zxSuccess = false;
		// The tool list is reset to roaming plus photo display; both the list and the map must
		// already exist, because only clear() is guarded against null and add() and put() are not.
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("拍照显示");
		if (toolNamesMap != null) {
			toolNamesMap.clear();
		}
		issdhs = false;
		toolNamesMap.put(ViewType.general, switchList);
		maptoolEngine.setToolsUsing(toolNamesMap);	
		setVisible();   //刷新选择时候触发的底部菜单
		hs_huizhi.setVisibility(View.GONE);
		hs_gongju.setVisibility(View.GONE);
		hs_xuanze.setVisibility(View.GONE);
		ll_three.setVisibility(View.GONE);
		ib_gongju.setBackgroundResource(R.drawable.gongju2);
		
		//停止绘制手工轨迹
		drawPointingByGuiji = false;
		// Points gathered for a manual trail are discarded together with the stop flag, so the
		// next drawing starts empty.
		geoEditor.ClearPoints();
		return zxSuccess;
		
	}
	
	@Override
	public void switchXiangmu(String m_rmpPath) {
		
		// This records the rmpPath field, which still holds the previous project's path; the new
		// path is only assigned further down.
		Utils.SetRmpPathBiaoji(activity, rmpPath);
		
		//移除原有的Fragment
		MyFragmentManager.getInstance().removeAllFragment();
		
		
		//重置人轨迹
		if (trailNowCmd.isUsing()) {
			trailNowCmd.OnClick();
			trailpopwindow.updateShow(trailNowCmd);
		}
		//重置导航
		NavigationUtil.getInstance().cleanAllPoints(true);
		
		if (navigStatue) {
			rl_navgTitle.setVisibility(View.GONE);
			navigStatue = false;
			ib_navig.setBackgroundResource(R.drawable.corner_round);
		}
		HaveTrail.cleanResult();
		trailNowCmd.toTrailFragmen();
		
		// The new path is assigned only after the old trail, navigation and fragments are reset,
		// so code that still reads rmpPath during that reset sees the previous project.
		rmpPath = m_rmpPath;
		//保存当前的m_map对象，便于老project保存相关
		if (m_map != null) {
			saveLayer(m_map);
		}
		//去掉选中
		if(m_map != null){
			m_map.clearSelection();
		}
		//恢复撤销回复为灰色
		Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.unEnableBackgroud);
		ib_chexiao.setBackgroundResource(pictureId);
		ib_chexiao.setClickable(false);	
		
		Integer ib_huifupictureId = backgroud_map.get(ib_huifu.getId()).get(ViewType.unEnableBackgroud);
		ib_huifu.setBackgroundResource(ib_huifupictureId);
		ib_huifu.setClickable(false);	
		
		Integer ib_deleteShpPictureId = backgroud_map.get(ib_deleteShp.getId()).get(ViewType.unEnableBackgroud);
		ib_deleteShp.setBackgroundResource(ib_deleteShpPictureId);
		ib_deleteShp.setClickable(false);	

		Integer ib_deleteShpPictureId2 = backgroud_map.get(ib_deleteTx.getId()).get(ViewType.unEnableBackgroud);
		ib_deleteTx.setBackgroundResource(ib_deleteShpPictureId2);
		ib_deleteTx.setClickable(false);	
		
		// The load runs off the UI thread; message 135 is sent before any loading and 136 only
		// after the map, default layer and optional project layers are in place, so the handler
		// can bracket the load with a progress indicator.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(135);
				
				Utils.SetRmpPath(activity, rmpPath);
				PathFile.setRmpPath(rmpPath);
				MediaFileUtils.getMediaFileUtils(getActivity());
				iMainActivity.setLoadMapDate(true);
				
				// m_map is replaced here on the worker thread, after saveLayer and clearSelection
				// have already run against the previous map on the calling thread.
				m_map = m_mainMapV.getMap();
				m_map.LoadRmp(rmpPath);// 加载地图
				m_map.setCheckType(RtsApp.checkType);
				Utils.createMoRenLayer(rmpPath);
				
				if(RtsApp.DC_TYPE.equals("森林督查")){//如果是森督项目只加载区划面图层
					String qhmtcLayerStr = PathFile.getMapDatePath() + "区划面图层"
							+ ".f2x";
					File file = new File(qhmtcLayerStr);
					String dictionary = PathFile.getTabStoragePath();
					// The area layer is created only when its .f2x file is missing, so switching
					// back to a project that already has it skips all of this setup.
					if(!file.exists()){
						CreateLayerModle createLayerModle = new CreateLayerModle();
						createLayerModle.setF2x(true);
						createLayerModle.setLayerType(1);
						createLayerModle.setSourcePath(dictionary + "qhmtc.tab");
						createLayerModle.setLocalSourceName("区划面图层");

						if (createLayerModle.isF2x()) {

							String layerPath = PathFile.getMapDatePath()
									+ createLayerModle.getLocalSourceName()
									+ ".f2x";
							String tabPath = createLayerModle.getSourcePath();
							if (new File(tabPath).exists()) {
								LayerIdentity layer = GeoConversion
										.CreateF2xLayer(layerPath, tabPath,
												createLayerModle.getLayerType());
								// Both a fresh creation and an already existing layer are
								// accepted; in either case the layer is configured, added to the
								// live map and to the rmp file, and its .idt file is copied beside
								// it.
								if (layer.szLayerName
										.equals("CreateNewLayer_Success")
										|| layer.szLayerName
												.equals("Layer_exist")) {
									String yuanpath = tabPath.substring(0,
											tabPath.lastIndexOf("/") + 1);
									String muBiaoPath = PathFile.getMapDatePath();
									String name = createLayerModle
											.getLocalSourceName()
											+ ".idt";
									createLayerModle.getColorStr();
									short m_swrite = createLayerModle
											.getM_swrite();
									if (layer != null) {
										layer.setRenderType(StructDef.RenderType.NON_RENDER);
										layer.setOutLineColor(HelloNeon
												.andToWinColor(-256));
										// szLayerName carries a status string until this point and
										// is then overwritten with the layer file path, so the
										// status checks must come before this assignment.
										layer.szLayerName = layerPath;
										layer.setAlpha(250);
										// Only 0 and 1 change the edit flag; any other m_swrite
										// value leaves the layer's default editability as it is.
										if (m_swrite == 0) {
											layer.setCanEdit(false);
										} else if (m_swrite == 1) {
											layer.setCanEdit(true);
										}
										RtsApp.getIMapFragmenty().getIMap().AddF2x(layerPath);
											
										GeoConversion.AddF2xToRmp(rmpPath, layer);
										Utils.CopyFile(yuanpath, muBiaoPath, name, name);
									}
								}
							}

						}
					}
					
				}else if(RtsApp.DC_TYPE.equals("自然保护地")){
					//切工程时加载自然保护地图层
					ZrbhqAddShpUtils addUtils = new ZrbhqAddShpUtils();
					addUtils.addZrbhqShp(context, rmpPath, m_map);
				}
				
				
				isfristLocation = true;
				handler.sendEmptyMessage(136);
			}
		}.start();
	}

	private void huancunDBDate() {
		IVectorLayer[] AllIVectorLayer = m_map.getVectorLayers();
		if (AllIVectorLayer != null && AllIVectorLayer.length > 0) {
			for (int i = 0; i < AllIVectorLayer.length; i++) {
				IVectorLayer ivlayer = AllIVectorLayer[i];
				List<String> selfiledStr = new ArrayList<String>();

				for (int j = 0; j < ivlayer.getAllDisplayProperty().length; j++) {
					ShowFieldInfo showFieldInfo = ivlayer
							.getAllDisplayProperty()[j];
					String dataName = showFieldInfo
							.getStrFieldName();
					showFieldInfo.getStrFieldMS();
					int type = showFieldInfo.getNrtsFieldType();
					int inputType = showFieldInfo
							.getNrtsInputType();
					// Fields of type 9 and fields with input types 21 to 24 or 27 are left out of
					// the inherited attribute list; every other displayed field is passed on by
					// name.
					if (type != 9
							&& inputType != 21
							&& inputType != 22
							&& inputType != 23
							&& inputType != 24
							&& inputType != 27) {
						selfiledStr.add(dataName);
					}

				}
				String[] selfiledStrs = selfiledStr.toArray(new String[selfiledStr
						.size()]);
				HelloNeon.SetInheritedAttributes(
						ivlayer.GetLayerPath(), selfiledStrs);
				new Thread() {
					public void run() {
					}
				}.start();
			}

		}
	}
	
	/**
	 * Returns the num-th path segment counted from the end, e.g. ("a/b/c", 2) gives "b". num of 0
	 * returns "", and a string with too few '/' characters fails because lastIndexOf returns -1
	 * and substring(0, -1) throws.
	 */
	private String getSubStr(String str,int num){
	    String result = "";
	    for(int i=0;i<num;i++){
	        int lastFirst = str.lastIndexOf('/');
	        result = str.substring(lastFirst+1);
	        str = str.substring(0, lastFirst);
	    }
	    return result;
	}
	
	/** 判断是否有可编辑图层**/
	private boolean haveEditLayer(){
		boolean haveEditLayer =false;
		IVectorLayer[] AllIVectorLayer =  m_map.getVectorLayers();
		// At most one layer stays editable: the first one with the edit flag becomes the editing
		// layer, and every later layer has its flag cleared.
		for (IVectorLayer iVectorLayer : AllIVectorLayer) {
			if(haveEditLayer){
				iVectorLayer.setCanEdit(false);
				continue;
			}
			if (iVectorLayer.getCanEdit()) {
				haveEditLayer=true;
				String lyrName = iVectorLayer.GetLayerPath();
				geoEditor.setEditingLayer(lyrName);
			}
		}
		return haveEditLayer;
		
	}

	@Override
	public void setFragmentValue(Object obj) {
		
	}

	@Override
	public Object getFragmentValue() {
		return rmpPath;
	}

	
	
	public void showSetEditLayerPopupWindow(View ib_currentLayer){
		if (m_map != null) {
			
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(
					R.layout.bs_pw_all_can_editlayer, null, true);
			
			final ListView lv_all_canEditLayer = (ListView) layout
					.findViewById(R.id.lv_all_canEditLayer);
			

			if (AllIVectorLayer != null) {
				AllIVectorLayer = null;
			}

			AllIVectorLayer = m_map.getVectorLayers();
			final List<IVectorLayer> listVectorLayer = new ArrayList<IVectorLayer>();

			for (int i = 0; i < AllIVectorLayer.length; i++) {
				IVectorLayer ivlayer = AllIVectorLayer[i];
				if (ivlayer.getCanEdit()){
					listVectorLayer.add(ivlayer);
				}

			}
			final CurrentLayerAdapter adapter = new CurrentLayerAdapter(activity,
					listVectorLayer,m_mainMapV);
			lv_all_canEditLayer.setAdapter(adapter);

			// Height grows by one sixteenth of the screen height per layer plus one row, e.g. 3
			// layers on a 1600 px screen give 100 * 4 = 400 px, capped at three quarters of the
			// screen (1200 px).
			double popwheight = default_height * 0.25 / 4 * (listVectorLayer.size()+1);
			if (popwheight > default_height * 0.75) {
				popwheight = default_height * 0.75;
			}
			int popupHeight = (int) popwheight;
			setCurrentLayerPw = new PopupWindow(layout,
					(int) (default_width * 0.6), popupHeight);
			setCurrentLayerPw.setBackgroundDrawable(new ColorDrawable(0));
			setCurrentLayerPw.setFocusable(true);
			setCurrentLayerPw.setOutsideTouchable(true);
			int[] location = new int[2];
			ib_currentLayer.getLocationOnScreen(location);
			int locationX = location[0];
			int location_y = location[1];

			// The x position is a fixed 9.5% of the screen width, and the popup sits 8 px above
			// the top of the anchor button.
			setCurrentLayerPw.showAtLocation(ib_currentLayer, Gravity.TOP
					| Gravity.LEFT, (int) (default_width * 0.095),
					location_y - 8);
			
			lv_all_canEditLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					
					// Manual trail drawing is stopped before the editing layer changes, so points
					// already collected are not applied to the newly chosen layer.
					if (drawPointingByGuiji) {
						stoplxgj();
					}
					IVectorLayer Interface = listVectorLayer
							.get(position);
					// The chosen layer is made editable and visible; other layers keep their
					// current edit flags.
					Interface.setCanEdit(true);
					Interface.setVisable((short) 1);
					String lyrName = Interface.GetLayerPath();
					geoEditor.setEditingLayer(lyrName);

					adapter.notifyDataSetChanged();
					setCurrentLayerPw.dismiss();

				}
			});

		}
	}

	private void showFilesChoose(View view) {
		String rmpPath = Utils.GetRmpPath(activity);
		// An empty stored path means no project has been chosen yet, so nothing is switched.
		if (rmpPath.length() != 0) {
			switchXiangmu(rmpPath);
		}else{
			return;
		}
	}

	
	/**
	 * 开始执行前往动作
	 */
	@Override
	public void initNavigateByDown() {
		openNavigL();
		// The navigation tool is switched on first, then put into the mode for heading toward the
		// point.
		navigationL.SetTypeOfNavig(true);
	}

	public void openNavigL(){
		
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("导航");
		setUsing(switchList);
		
		int size = NavigationUtil.getInstance().getNavigsNum();
		if (size > 0) {
			// Scrolls the list to the newest navigation point, which is the last entry.
			lv_navig_show.setSelection(size - 1);
		}
	}
	
	public void closeNavigL(){
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("拍照显示");
		setUsing(switchList);
		
	}
	
	
	public void setClPyl(String currentName,IRasterLayer iRasterLayer,int index){
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("量算偏移量");
		setUsing(switchList);
		celiangPylL.setCurrentPyName(currentName, iRasterLayer,index);
	}
	
	public void setPiliangClPyl(IRasterLayer[] iRasterLayer){
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("量算偏移量");
		setUsing(switchList);
		celiangPylL.setCurrentPyNamePiLiang(iRasterLayer);
		
	}
	
	
	@Override
	public void shaxinGpsSetting() {
		//定位点符号
		String path = SharedPrefUtils.getSysSetting(context, "locat_bmp");
		updateLocatBmp(path);
		//图片类型
		String bmpType = SharedPrefUtils.getSysSetting(context, "locat_bmptype");
		updateLocatBmpType(bmpType);
		//导航路径色值 宽度
		int color = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "navigline_color"));
		int width = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "navigline_width"));
		int alpha = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "navigline_alpha"));
		updateNavigatePaint(color,width,alpha);
		
		//轨迹线色值 宽度 透明度
		int color_t = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "trail_color"));
		int width_t = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "trail_width"));
		int alpha_t = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "trail_alpha"));
		updateTraiHavePaint(color_t,width_t,alpha_t);
		
		boolean showNaviLine = SharedPrefUtils.getBooleanValue(context,"navigline_show", false);
		if(showNaviLine){
			iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
		}else{
			iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_gray);
		}
		
	}


	public void updateTraiHavePaint(int color_t, int width_t, int alpha_t) {
	}
	
	public void updateNavigatePaint(int color, int width,int alpha) {
		navigationL.updatePaint(color,width,alpha);
	}
	
	public void updateLocatBmp(String path) {
		locationCmd.initBmp(path);
	}
	
	public void updateLocatBmpType(String type) {
		locationCmd.initBmpType(type);
	}
	
	public void updateTrail() {
		int num = HaveTrail.getNumTrail();
		if (num > 0) {
			mapView.RefreshGeoData();// 刷新地图得到标记在地图上
		}
		
	}



	private boolean defaultShow = false;
	private boolean nearHintDialog = false;
	public void updateNavig(boolean nearHintDialog) {
		this.nearHintDialog = nearHintDialog;
		defaultShow = false;
		tv_show_dis_azi.setText(mbdlb);
		if (NavigationUtil.getInstance().getNavigsNum() > 0) {
			tv_delete.setEnabled(true);
			if (this.nearHintDialog) {
				boolean nearHint = SharedPrefUtils.getBooleanValue(activity, "navig_hintshow",true);
				if (nearHint) {
					
					String nearHintDis = SharedPrefUtils.getSysSetting(activity, "navig_hintdis");
					int hintDistance = Integer.parseInt(nearHintDis);
					NavigatClass currNavigatClass = NavigationUtil.getInstance().getCurrentNavigatClass();
					if (currNavigatClass != null) {
						double currentLog = GpsInfo.getInstance(activity).getLog();
						double currentLat = GpsInfo.getInstance(activity).getLat();
						GEOPOINT locatPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(currentLog,currentLat), m_map.GetMapCoor());
						GEOPOINT planeGeopoint = currNavigatClass.getPlane();
						//当前位置与导航方位算离导航点的距离
						double disPlane = Math.round(HelloNeon.GetGeoDistance(locatPlane.getX(), locatPlane.getY(), planeGeopoint.getX(), planeGeopoint.getY(),m_map.GetMapCoor()) * 100) / 100;
						boolean ifdialogShow = disPlane < hintDistance;
						// The near-point hint is shown only once per call that requested it,
						// because the flag is cleared right after the hint appears.
						if (ifdialogShow && this.nearHintDialog) {
							hint_near();
							this.nearHintDialog = false;
						}
					}
				}
			}
		}else{
			tv_delete.setEnabled(false);
		}
		
	}

}
