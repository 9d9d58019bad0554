package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.ICanFinishStateUpdate;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.editortools.ISketchFinish;
import com.example.neonstatic.editortools.ISketchFinishNotify;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.listener.IGeoShapeChanged;
import com.example.neonstatic.listener.IHandlingInfoListener;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.listener.IOperationListener;
import com.example.neonstatic.listener.ISketchAddUserPoint;
import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.maptools.IToolControlBase;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.example.neonstatic.webmap.BackGroundType;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.TileMapInfoCls;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.maptools.DrawZybNewShapeL;
import com.solsadex.swlc.otherfragment.SystemDialog;
import com.solsadex.swlc.service.HuizhiPic;
import com.solsadex.swlc.utils.OfflineUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map screen fragment: wires up the map view, editor and toolbar listeners,
 * and keeps feature change bookkeeping in the layer databases.
 */
public class MapFragment extends BaseFragment implements IMapFragment {
    private HorizontalScrollView hs_huizhi;
    private HorizontalScrollView hs_xuanze;
    private HorizontalScrollView hs_gongju;
    public static TextView tv_editlayer;
    private LinearLayout ll_three;
    private LinearLayout ib_juanlian_tuceng;
    private TextView tv_notify;
    /**
     * 当前撤销晴空按钮是否可以点击
     */
    private boolean isquxiaocanClick = false;
    private ImageButton ib_huanchongCm;
    // 是否开启卷帘
    private boolean isswipe;
    private ImageButton ib_gongju;

    private ImageButton ib_szhd;
    private ImageButton ib_gpsGetPoint;
    private RelativeLayout rl_showResult;
    public boolean drawPointingByGuiji = false;
    private ImageButton ib_zbhd;
    public static HuizhiPic huizhiPic;
    public IVectorLayer showFormLayer;
    private DrawZybNewShapeL drawZybNewShapeL;
    private IGeometryEditor geoEditor;
    private List<String> shpChangeList;
    public Handler handler;
    private boolean notifiesShow = false;
    private ImageButton ib_sdhd;
    private int enableid;
    private int usingid;
    private int unenableid;
    //是否处于开始绘制状态
    protected boolean issdhs;
    private List<String> switchList;
    private ImageButton ib_lxgj;
    //当前的捕捉节点是否是单选状态
    private boolean currentGetNodeisSingel;
    private ImageButton ib_singlegetNode;
    private ImageButton ib_getNode;
    private ImageButton ib_chexiao;
    private ImageButton ib_fxgh;
    private LinearLayout ib_navig;
    private Activity activity;
    private Context context;
    private View view;
    private Map<Integer, Map<ViewType, Integer>> backgroud_map;
    public IMapView m_mainMapV;
    public IMap m_map;
    private IToolManager toolManager;
    private String forwordShengcode;
	public MaptoolsEngine maptoolEngine;
	/**
	 * Registers every editor, map view and tool manager listener; geoEditor, m_mainMapV,
	 * toolManager, handler, maptoolEngine and the views used in the callbacks must already be set
	 * before this runs.
	 */
	private void initMapView(){
    	geoEditor.addOperatChange(new IOperationListener(){
			@Override
			public void CanUndo(boolean canUn) {
				// Undo state is posted to the handler rather than applied here, so the button
				// change happens on the handler's thread. Note the inverted flag: arg1 is 0 when
				// undo is possible and 1 when it is not.
				Message mess=new Message();
				mess.what=188;
				mess.arg1=canUn?0:1;
				handler.sendMessage(mess);
			}
			@Override
			public void CanRedo(boolean canRe) {
				// Same inverted encoding as undo: arg1 0 means redo is available, 1 means it is
				// not.
				Message mess=new Message();
				mess.what=189;
				mess.arg1=canRe?0:1;
				handler.sendMessage(mess);
			}});
    	geoEditor.setCanfinishState(new ICanFinishStateUpdate(){
			@Override
			public void canFinishUpdate(boolean newVal, Point pt) {
				// Finishing is offered only when the editor both allows it and supplies a screen
				// point; a true flag with a null point is treated like false.
				if(newVal&&pt!=null){
					handler.sendEmptyMessage(1);
				}
				else{
					handler.sendEmptyMessage(2);
				}
			}});
    	geoEditor.addEditLayerChanging(new IEditingLayerChangLiser(){
			@Override
			public void changeEditingLayer(IVectorLayer origEditLyr,IVectorLayer newEditLyr) {
				// A non-null layer switches the draw button icons to the layer's shape type, where
				// 1 uses the area icons, 2 the line icons and 3 the point icons. Any other type
				// keeps the icon ids from the previous layer.
				if(newEditLyr!=null){
					tv_editlayer.setVisibility(View.VISIBLE);
					String layername=newEditLyr.GetLayerName();
					// Drops the file extension and appends "|" plus the shape type label, so
					// "a.shp" on an area layer shows as "a|" followed by the area string. A name
					// without a dot makes lastIndexOf return -1 and substring throw.
					String name=layername.substring(0, layername.lastIndexOf("."))+"|";
					if(newEditLyr.getShapType()==1){
						enableid=R.drawable.ib_sdhm;
						usingid=R.drawable.ib_sdhm_press;
						unenableid=R.drawable.ib_sdhm_false;
						name+=context.getString(R.string.mian);
						setImageButtonstate(ib_lxgj, true, R.drawable.gjhd2);
					}else if(newEditLyr.getShapType()==2){
						enableid=R.drawable.ib_sdhx;
						usingid=R.drawable.ib_sdhx_press;
						unenableid=R.drawable.ib_sdhx_false;
						name+=context.getString(R.string.xian);
						setImageButtonstate(ib_lxgj, true, R.drawable.gjhd2);
					}else if(newEditLyr.getShapType()==3){
						enableid=R.drawable.ib_sdhd;
                        usingid=R.drawable.ib_sdhd_press;
                        unenableid=R.drawable.ib_sdhd_false;
                        name+=context.getString(R.string.dian);
                        setImageButtonstate(ib_lxgj, true, R.drawable.gjhd1);
					}
					tv_editlayer.setText(name);
					// Keeps the draw button pressed if drawing was already active when the layer
					// changed.
					if(issdhs){
						ib_sdhd.setBackgroundResource(usingid);
					}else{
						ib_sdhd.setBackgroundResource(enableid);
					}
				}
				else{
					// With no editing layer, drawing stops, the point-type icons become the
					// default and the drawing, selection and buffer panels are hidden before the
					// engine returns to pan tools.
					issdhs=false;
					enableid=R.drawable.ib_sdhd;
					usingid=R.drawable.ib_sdhd_press;
					unenableid=R.drawable.ib_sdhd_false;
					tv_editlayer.setVisibility(View.GONE);
					hs_huizhi.setVisibility(View.GONE);
					ib_sdhd.setBackgroundResource(enableid);
					ll_three.setVisibility(View.GONE);
					if(hs_xuanze!=null){
						hs_xuanze.setVisibility(View.GONE);	
					}
					setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
					maptoolEngine.setSpanTools();
				}
				
				
			}});
    	m_mainMapV.addExtentListener(new IExtentChangeListener(){
			public void ExtentChanged(dRECT newRect) {
				// Any extent change clears the chosen ids on the form layer, so a selection does
				// not survive a pan or zoom.
				if(showFormLayer!=null){
					showFormLayer.clearChoosedId();
				}
                handler.sendEmptyMessage(5);
                getLevel();
                GEOPOINT inGeoPt = newRect.getCentrePoint();
                double bilichi = m_mainMapV.GetMapRadio();
                
                // Looks up the region under the view centre and, when the first two characters of
                // its code (the province part) change, shows only the "lianjie" rows whose DQCODE
                // matches that province.
                if (m_map != null && m_map.GetMapCoor() != null){
                	// The centre is built with X and Y swapped. It is swapped back only for
                	// geographic systems, so projected maps pass it to the region lookup with
                	// swapped axes.
                	GEOPOINT weizhiGeo = new GEOPOINT(inGeoPt.getY(), inGeoPt.getX());
                	if (!m_map.GetMapCoor().isProject())// 如果为大地坐标系须对进行点坐标进行转换
                		weizhiGeo.switchXY();
                	String[] byPosition = HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath()+"china/shp/area.shp", weizhiGeo);
                	if(byPosition!=null&&byPosition.length>0){
                		String code=byPosition[0];
                		String shengCode=code.substring(0, 2);
                		// Compares against the last province seen, so the database is updated only
                		// when the centre crosses into another province and not on every pan.
                		if(!forwordShengcode.equals(shengCode)){
                			forwordShengcode=shengCode;
                			
                			// Order matters: all type '1' rows are hidden first, then the matching
                			// province rows are shown, so rows from the previous province end up
                			// hidden.
                			String whereAll=" type='1' ";
                			
        					ContentValues contValall = new ContentValues();
        					contValall.put("show", 0);
        					RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getDb().updateTableRow("lianjie", contValall, whereAll, true);
                			
                			String where=" DQCODE='"+shengCode+"'";
        					ContentValues contVal = new ContentValues();
        					contVal.put("show", 1);
        					RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getDb().updateTableRow("lianjie", contVal, where, true);
        					
        					// Refreshes the offline map state after the visible connection rows
        					// change.
        					updateOffLine();
                		}
                	}
                }
                
                
                // The automatic change of projection zone runs only at scale 100000 or closer,
                // when the centre is not on either zero axis and a coordinate system is set.
                if (bilichi <= 100000
                        && inGeoPt.getX() != 0
                        && inGeoPt.getY() != 0&&m_map != null
                            && m_map.GetMapCoor() != null){
                	GEOPOINT resultGeo;
                	if (m_map.GetMapCoor().isProject())
                	{
                		// For projected maps the centre is converted to CGCS2000 geographic
                		// coordinates so the zone can be worked out from longitude.
                		resultGeo = HelloNeon.ProjectCoorXYToGeoBLEx(inGeoPt,
                                m_map.GetMapCoor(), JNICoorSystems.EllipseType.CGCS2000Ellip,
                                null);
                	}
                	else
                	{
                		// For geographic maps a copy is used so the view's own centre point is not
                		// changed. An X below 85 is taken to be a latitude and swapped, so X then
                		// holds the longitude.
                		resultGeo = inGeoPt.cloneNew();
                		if (resultGeo.getX()<85)
                			resultGeo.switchXY();
                	}
                	// Rounds the longitude to the central meridian of its 3-degree zone. For
                	// example 116.4 gives (116.4 - 1.5) / 3 = 38.3, which truncates to 38, and (38
                	// + 1) * 3 = 117.
                	int y = (int) ((resultGeo.getX() - 1.5) / 3) ;
                	y = (y+1)*3;
                	
                	int id = m_map.GetMapCoor().getNCenterLongitude();
                	// When the map's central meridian differs from the computed one, the CGCS2000
                	// table row with that id supplies the new coordinate system. If no row is
                	// found, the map is left unchanged.
                	if (id!=y){
                		// 连接上数据库修改坐标系信息。
                		String where = " where id = '" + y + "'";
                		List<LinkedHashMap<String, String>> linkedHashMaps = RtsApp
                                .getSigleDbHelper()
                                .GetSigleDbHelper(
                                        PathFile.getXitongwjPath()
                                                + Contents.china_cgcs2000+".db",
                                        Contents.china_cgcs2000).query(
                                        null, where, "");
                		if (linkedHashMaps.size()>0){
                			Map<String, String> map = linkedHashMaps.get(0);
                			JNICoorSystems coors = HelloNeon
                                    .CoorStrToCoorObj(map
                                            .get("coorInfo"));
                			// The centre is projected into the new system before SetMapCoor, and
                			// the old scale is applied again afterwards, so the view stays on the
                			// same place at the same scale after the system switch.
                			GEOPOINT forWordCenterPoint = HelloNeon
                                    .GeoBLToProjectCoorXYEx(
                                            resultGeo,
                                            JNICoorSystems.EllipseType.CGCS2000Ellip, coors,
                                            null);
                			m_map.SetMapCoor(coors);
                			m_mainMapV.SetMapRadio((int) bilichi);
                			m_mainMapV.MoveTo(forWordCenterPoint);
                		}
                		
                	}
                }
			}});
    	m_mainMapV.addToolStateListener(new IToolStateChangeLiser(){
			@Override
			public void changeState(ToolStateChangedInfo changInfo) {
				
				String toolNameStr=changInfo.getToolName();
				// Tool names are compared as literal strings throughout this method, so a renamed
				// tool no longer updates these buttons.
				if(toolNameStr!=null){
					Log.i("tool", toolNameStr);
					// The new value arrives as an object and is read through its string form, so
					// only a value whose text is "true" (in any case) counts as true.
					boolean newVal=Boolean.valueOf(changInfo.getNewValue().toString());
					ToolChangType type=changInfo.getType();
					maptoolEngine.setBackgroud(toolNameStr,type,newVal);
					// This is a working list. Names are removed from it below only to test whether
					// any other drawing tool is still active.
					List<String> using_trueList = toolManager.getUsingNames(true);
					/**捕捉节点工具的处理*/
					if("捕捉节点".equals(toolNameStr)){
						if(type==ToolChangType.Enable){
							if(newVal){
								// Enabling snapping lights both snap buttons, while the Using
								// state only changes the button that matches the current
								// single-or-multi snap mode.
								setImageButtonstate(ib_singlegetNode, true, R.drawable.tp_singel_jdpz_enable_true);
								ib_singlegetNode.setBackgroundResource(R.drawable.tp_singel_jdpz_enable_true);
		                		setImageButtonstate(ib_getNode, true, R.drawable.tp_jdpz_enable_true);
		                		ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_true);
							}else{
								ib_singlegetNode.setBackgroundResource(R.drawable.tp_single_jdpz_enable_false);
		                		ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_false);
							}
						}else if(type==ToolChangType.Using){
							if(newVal){
								if(currentGetNodeisSingel){
									ib_singlegetNode.setBackgroundResource(R.drawable.tp_single_jdpz_using_true);
								}else{
									ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_using_true);
								}
							}else{
								if(currentGetNodeisSingel){
									ib_singlegetNode.setBackgroundResource(R.drawable.tp_singel_jdpz_enable_true);
								}else{
									ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_true);
								}
							}
						}
					}
					if("节点移动".equals(toolNameStr)||"节点增加".equals(toolNameStr)||"节点删除".equals(toolNameStr)||"合并".equals(toolNameStr)){
						// For the node and merge tools the Enable changes are ignored; only Using
						// changes affect the panels.
						if(type!=ToolChangType.Enable){
							if(type==ToolChangType.Using)
							{
							    if(newVal)
							    {
							        // While a node tool or merge is in use, the drawing panel is
							        // shown and all point-input buttons are disabled, since those
							        // tools edit existing shapes rather than add points.
							        hs_huizhi.setVisibility(View.VISIBLE);
							        hs_xuanze.setVisibility(View.GONE);
							        if (!using_trueList.contains("新建资源宝图形")){
							        	ll_three.setVisibility(View.GONE);
							        }
							        hs_gongju.setVisibility(View.GONE);
							        ib_gongju.setBackgroundResource(R.drawable.gongju2);
  							        ib_zbhd.setBackgroundResource(R.drawable.zbhd1);
							        isquxiaocanClick = false;
							        setImageButtonstate(ib_szhd, false, R.drawable.tp_szhd_enable_false);
							        setImageButtonstate(ib_zbhd, false, R.drawable.zbhd1);
							        setImageButtonstate(ib_sdhd, false, unenableid);
							        setImageButtonstate(ib_gpsGetPoint, false, R.drawable.gps_getpoint1);
							        setImageButtonstate(ib_lxgj, false, R.drawable.gjhd1);
							    }
							    else
							    {
							    	// The tool that just stopped is removed first. That way the
							    	// drawing panel is hidden only when no other shape-editing
							    	// tool is still in use.
							    	if (using_trueList.contains(toolNameStr)){
							    		using_trueList.remove(toolNameStr);
							    	}
							    	if (!using_trueList.contains("新建资源宝图形") 
							    			&& !using_trueList.contains("边界更新")
							    			&& !using_trueList.contains("分割图形") 
							    			&& !using_trueList.contains("公共边")
							    			&& !using_trueList.contains("节点移动")
							    			&& !using_trueList.contains("节点增加")
							    			&& !using_trueList.contains("节点删除")) {
							    		hs_huizhi.setVisibility(View.GONE);
								        ll_three.setVisibility(View.GONE);
								        hs_xuanze.setVisibility(View.GONE);
							    	}
							        
							    }
							}
						}
					}
					if("新建资源宝图形".equals(toolNameStr)
							||"图形选择".equals(toolNameStr)
							 ||"边界更新".equals(toolNameStr)
							 ||"分割图形".equals(toolNameStr)
							 ||"公共边".equals(toolNameStr)){
						if(type==ToolChangType.Enable){
							// Disabling one of these tools makes the cancel/clear button clickable
							// again.
							if(!newVal){
								isquxiaocanClick = true;
							}
						}else if(type==ToolChangType.Using){
							if(newVal){
								hs_huizhi.setVisibility(View.VISIBLE);
								// The three-button row is shown only when the map view type is not
								// 0.
								if (RtsApp.mapViewType == 0) {
									ll_three.setVisibility(View.GONE);
								}else{
									ll_three.setVisibility(View.VISIBLE);
								}
								hs_gongju.setVisibility(View.GONE);
								hs_xuanze.setVisibility(View.GONE);
								ib_gongju.setBackgroundResource(R.drawable.gongju2);
								setImageButtonstate(ib_szhd, true, R.drawable.map_ej_selector_szhd);
								setImageButtonstate(ib_zbhd, true, R.drawable.map_ej_selector_zbhd);
								// Only the new-shape tool keeps the draw button usable. The other
								// editing tools disable it and end drawing mode.
								if (!"新建资源宝图形".equals(toolNameStr)) {
									setImageButtonstate(ib_sdhd, false, unenableid);
		                            issdhs = false;
								}
								setImageButtonstate(ib_gpsGetPoint, true, R.drawable.map_ej_selector_gpshd);
								// The track-drawing button shows its active icon while points are
								// being taken from the track.
								if (drawPointingByGuiji) {
		                            setImageButtonstate(ib_lxgj, true, R.drawable.gjhd3);
		                        }else{
		                        	setImageButtonstate(ib_lxgj, true, R.drawable.gjhd2);
		                        }
								isquxiaocanClick = true;
							}else{
					    		if (using_trueList.contains(toolNameStr)){
						    		using_trueList.remove(toolNameStr);
						    	}
						    	if (!using_trueList.contains("新建资源宝图形") 
						    			&& !using_trueList.contains("边界更新")
						    			&& !using_trueList.contains("分割图形") 
						    			&& !using_trueList.contains("公共边")
						    			&& !using_trueList.contains("节点移动")
						    			&& !using_trueList.contains("节点增加")
						    			&& !using_trueList.contains("节点删除")) {
						    		hs_huizhi.setVisibility(View.GONE);
							        ll_three.setVisibility(View.GONE);
							        hs_xuanze.setVisibility(View.GONE);
						    	}
								
							}
						}
					}
					// This runs after the shared block above, so for the new-shape tool it
					// overrides the button states set there, including the draw button's pressed
					// or normal icon.
					if("新建资源宝图形".equals(toolNameStr)&&type==ToolChangType.Using){
						if(newVal){
							setImageButtonstate(ib_szhd, true,  R.drawable.map_ej_selector_szhd);
							setImageButtonstate(ib_zbhd, true, R.drawable.map_ej_selector_zbhd);
                            if (issdhs == true) {
                                setImageButtonstate(ib_sdhd, true, usingid);
                            } else {
                                setImageButtonstate(ib_sdhd, true, enableid);
                            }
                            setImageButtonstate(ib_gpsGetPoint, true,
                                    R.drawable.map_ej_selector_gpshd);
                            if (drawPointingByGuiji == true) {
                                setImageButtonstate(ib_lxgj, true,
                                        R.drawable.gjhd3);
                            }else {
                            	setImageButtonstate(ib_lxgj, true,
                                        R.drawable.gjhd2);
							} 
						}
						else
						{
							setImageButtonstate(ib_szhd, false, R.drawable.tp_szhd_enable_false);
							setImageButtonstate(ib_zbhd, false, R.drawable.zbhd1);
	                        setImageButtonstate(ib_sdhd, false, unenableid);
	                        setImageButtonstate(ib_gpsGetPoint,false,R.drawable.gps_getpoint1);
	                        setImageButtonstate(ib_lxgj, false, R.drawable.gjhd1);
						}
					}
					
					/**
					 * 卷帘切换背景
					 */
					if ("卷帘工具".equals(toolNameStr)
							&& type == ToolChangType.Using) {
						
						// The swipe flag follows the swipe tool's Using state, and the layer
						// button is highlighted while the tool is active.
						if (newVal) {
							ib_juanlian_tuceng
									.setBackgroundResource(R.drawable.corner_round_pressed);
							isswipe = true;
						} else {
							ib_juanlian_tuceng
									.setBackgroundResource(R.drawable.selector_bg_corner);
							isswipe = false;
						}
					}
					
					/**
					 * 导航关闭时还原背景
					 */
					if(("高德导航".equals(toolNameStr)||("百度导航".equals(toolNameStr))) && type == ToolChangType.Using){
						// Only closing navigation is handled here, by restoring the navigation
						// button background.
						if(!newVal){
							ib_navig.setBackgroundResource(R.drawable.corner_round);
						}
					}
				}
				
			}});
    	// These two collections are created and then discarded; nothing keeps a reference to them.
    	new HashMap<Integer, Map<ViewType, Integer>>();
    	new ArrayList<Map<Integer, String>>();
    	geoEditor.addSketchFinishLiser(new ISketchFinishNotify(){
			@Override
			public void HadSketchFinish(ISketchFinish finishSender,int[] geoId) {
				String toolName=finishSender.getName();
				if(toolName!=null){
                    // After any shape-creating or shape-editing sketch finishes, the pan tool
                    // becomes the only tool in use and drawing mode ends.
                    if (toolName.equals("新建资源宝图形") || toolName.equals("分割图形")
                            || toolName.equals("公共边") || toolName.equals("边界更新")
                            || toolName.equals("节点移动") || toolName.equals("节点增加")
                            || toolName.equals("节点删除") || toolName.equals("合并")) {
                        // The null check guards only clear(); add() still requires switchList to
                        // be set.
                        if (switchList != null) {
                            switchList.clear();
                        }
                        switchList.add("默认漫游工具");
                        setUsing(switchList);
                        if (issdhs) {
                            issdhs = !issdhs;
                        }
                    }
				}
			}});
    	toolManager.addHandlingInfoLiser(new IHandlingInfoListener(){
			@Override
			public void notifiesHandlingInfo(String infoStr) {
                String areaUnit = Utils.getCurrentSetAreaStr(activity);
            	String lengthUnit = Utils.getCurrentSetLengthStr(activity);
				// An empty message hides the result bar. Otherwise it is read as "key;value", and
				// input without a ";" is ignored.
				if(!infoStr.equals("")){
					String[] inforStrs=infoStr.split(";");
					String notifyText="";
					if(inforStrs.length>1){
						String key=inforStrs[0];
						String value=inforStrs[1];
						// The unit is chosen by the key's ending: area keys get the configured
						// area unit, distance keys get the length unit, and offsets and other keys
						// show the value alone.
						if(key.endsWith("量算面积")){
							notifyText=value+areaUnit;
						}else if(key.endsWith("量算距离")){
							notifyText=value+lengthUnit;
						}else if(key.endsWith("量算偏移量")){
							notifyText=value;
						}else if(inforStrs!=null&&inforStrs.length>1){
							notifyText=value;
						}
						// The first message opens the result bar and sets the row visibility.
						// Later messages only replace the text until an empty message resets
						// notifiesShow.
						if(notifiesShow){
							tv_notify.setText(notifyText);
						}else{
							rl_showResult.setVisibility(View.VISIBLE);
							// Offset and move-shape results always hide the three-button row;
							// other results follow the map view type.
							if(key.endsWith("量算偏移量")||key.endsWith("移动图形")){
								ll_three.setVisibility(View.GONE);
							}else{
								if (RtsApp.mapViewType == 0) {
									ll_three.setVisibility(View.GONE);
								}else{
									ll_three.setVisibility(View.VISIBLE);		
								}
							}
							tv_notify.setText(notifyText);
							notifiesShow=true;
						}
					}
				}else{
					rl_showResult.setVisibility(View.GONE);
					notifiesShow=false;
				}
			}});
    	m_mainMapV.addViewInitializeLiser(new IMapViewInitLisenter(){
			@Override
			public void hasInitialized() {
				showFilesChoose(view);
				maptoolEngine.initViewBackgroud();
				
	        	if (m_map != null && m_map.GetMapCoor() != null){
	        		//加载离线地图
	        		String currentType = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
	        		if (currentType != null && !currentType.equals("")) {
						String mapTopDic = currentType;
						//检查配置文件
						File file = new File(mapTopDic + TileMapInfoCls.M_ConfigName);
						if (!file.exists()) {
							file = new File(mapTopDic + TileMapInfoCls.M_ConfigName2);
						}
						if (file.exists()) {
							// 加载并启用离线地图
							if (m_mainMapV != null) {
								ILoadDataAndDraw iLoadDateAndDraw = m_mainMapV.getLoadDataDrawCtrl();
								if (iLoadDateAndDraw != null) {
									ITileMapLoad offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
									// The background type is set before the folder, correction
									// database and offsets, and updateMap runs after they are all
									// in place.
									iLoadDateAndDraw.setBackGroundType(BackGroundType.OfflineMap);
									offiTileMapLoad.setMapTopDic(mapTopDic);
									OfflineUtils.setCorrectDb(activity, offiTileMapLoad, mapTopDic);
									
									double xOffset = 0, yOffset = 0;
									String xOffsetStr = Utils.getHxPyl(activity, currentType);
									String YOffsetStr = Utils.getZxPyl(activity, currentType);
									// Missing or empty offset settings default to 0; a non-numeric
									// value throws on parsing.
									if (xOffsetStr != null && !xOffsetStr.equals("")) {
										xOffset = Double.parseDouble(xOffsetStr);
									}
									if (YOffsetStr != null && !YOffsetStr.equals("")) {
										yOffset = Double.parseDouble(YOffsetStr);
									}
									offiTileMapLoad.setOffset(xOffset, yOffset);
									offiTileMapLoad.updateMap();
									// Downloading during display stays on unless the online map
									// setting is exactly "false".
									offiTileMapLoad.setWhileDnld(!SharedPrefUtils.getSysSetting(activity, "在线地图").equals("false"));
									m_mainMapV.RefreshGeoData();
								}
							}
						}
					}else {
						
						// With no offline map configured, the background is plain white.
						if (m_mainMapV != null) {
							ILoadDataAndDraw iLoadDateAndDraw = m_mainMapV.getLoadDataDrawCtrl();
							iLoadDateAndDraw.setBackGroundType(BackGroundType.WhiteColor);
						}

					}
	        	}
				// Zooms to the saved display scope only when the map has a full extent.
				if(m_mainMapV!=null&&m_map!=null&&m_map.getFullRect()!=null){
					m_mainMapV.ZoomToExtent(HelloNeon.GetCurShowScope(PathFile.getRmpPath()));
				}
				m_mainMapV.RefreshGeoData();
				
				SystemDialog.initMapSetColor();
				huizhiPic.initHuizhi(m_mainMapV, m_map);
			}});
    	drawZybNewShapeL.addCreateShpListener(new ICreateShpListener(){
			@Override
			public void hasCreateNewFeature(IVectorLayer layer,
					int rygid, double[] coorXArr, double[] coorYArr) {
				// A new feature drawn while drawing mode is active enables the snap tool again for
				// the next shape.
				if(issdhs){
					List<String> getNoteList=new ArrayList<String>();
					getNoteList.add("捕捉节点");
					m_mainMapV.getCommandManage().setEnable(getNoteList, true);
				}
				
				String layerPath=layer.GetLayerPath();
        		// 设置是否显示标注
        		if (layer.isShowLabel()) {
        			layer.updateNote(new long[] { rygid });
        		}
        		
        		// Creating a feature makes undo available. This requires backgroud_map to hold an
        		// entry for the undo button, otherwise get() returns null and this line throws.
        		Integer pictureId = backgroud_map.get(ib_chexiao.getId())
                        .get(ViewType.enableBackgroud);
        		ib_chexiao.setBackgroundResource(pictureId);
        		ib_chexiao.setClickable(true);
                // 如果启用渲染，更新此图层的渲染属性表
                if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == layer.getRenderType()) {
                	layerPath = layer.GetLayerPath();
                    HelloNeon.UniqueRenderUpdate(layerPath, new StructDef.RenderStyle(
                            StructDef.RenderType.UNIQUE_RENDER_FINISHED));// 重新生成渲染属性文件.
                } 
                String layerName=layer.GetLayerName();
                // Only survey and spot-check layers get a bookkeeping row: a new Uid, an empty
                // TIME1, TIME2 set to now and the county code under the feature's centroid.
                if(layerName!=null&&(layerName.contains(RtsApp.DC_TYPE)||layerName.contains("抽查图层"))){
                	String name=layerName.substring(0, layerName.lastIndexOf("."));
					String dbPath = PathFile.getMapDatePath() +name + ".db";
					Map<String, String> maptop=new HashMap<String, String>();
					maptop.put("rygid",rygid+"");
					maptop.put("Uid", Utils.getUUID());
					maptop.put("TIME1","");
					maptop.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
                	//设置行政区等相关信息。
                	GEOPOINT centerGeo=HelloNeon.GetCentroid(layer.GetLayerPath(), rygid);
                	// Geographic maps store X and Y in the opposite order from what the region
                	// lookup takes, so the centroid is swapped first.
                	if (!m_map.GetMapCoor().isProject())// 如果为大地坐标系须对原始点坐标进行转换
					{
						centerGeo.switchXY();
					}
					String[] byPosition = HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath()+"china/shp/area.shp", centerGeo);
					if(byPosition!=null&&byPosition.length>0){
						String code=byPosition[0];
						maptop.put("XIAN",code);
					}
					RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").update(maptop);
                }
             
			}});
    	geoEditor.addShapeChangedLiser(new IGeoShapeChanged(){
			// Holds the "XIAN,PAN_NO_TB" keys collected before a merge or edit, so the same groups
			// can be updated after the change once the original ids may no longer exist.
			List<String> m_chgJoinIds=new ArrayList<String>();
			@Override
			public void ShapeHasChanged(IVectorLayer vectLyr,int[] featIds,IToolControlBase tool, boolean isBefore,
					dRECT forwordDRect) {
				String dbPath="";
				boolean isDiacha=false;
				String layerName=vectLyr.GetLayerName();
                // This test needs the DC_TYPE followed by the survey word, which is narrower than
                // the new-feature listener, which accepts DC_TYPE alone.
                if (layerName != null&&(layerName.contains(RtsApp.DC_TYPE+"调查")||layerName.contains("抽查图层"))) {
                	String name=layerName.substring(0, layerName.lastIndexOf("."));
					dbPath = PathFile.getMapDatePath() +name + ".db";
					isDiacha=true;
				}
				String tooosName;
				if(isDiacha&&featIds!=null&&featIds.length>0){
					tooosName="";
					if(tool!=null){
						tooosName=tool.getToolName();
					}
					boolean baoliu=false;
					// Every changed feature gets TIME2 set to now. A Uid is created when the row
					// has none, so existing identities are kept.
					for(int i:featIds){
						long rygid=i;
						String	where=" where rygid='"+rygid+"'";
						List<LinkedHashMap<String, String>> mapList = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(shpChangeList, where, "");
						Map<String, String> maptop=new HashMap<String, String>();
						if(mapList!=null&&mapList.size()>0){
							String uid=mapList.get(0).get("Uid");
							// When features are broken apart, the first piece keeps the existing
							// Uid and each later piece gets a fresh one, so only one piece carries
							// the original identity.
							if(tooosName.equals("打散")){
								if(!baoliu){
									baoliu=true;
								}else{
									maptop.put("Uid", Utils.getUUID());
								}
							}else{
								if(uid==null||"".equals(uid)){
									maptop.put("Uid", Utils.getUUID());
								}
							}
						}
						maptop.put("rygid",rygid+"");
						maptop.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
						RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").update(maptop);
					}
					
				}
				if(tool!=null){
					tooosName=tool.getToolName();
					if (tooosName.equals("合并") || tooosName.equals("孤岛") || tooosName.equals("打散"))
                    {
                        clickForSpan();
                    }
					if (isDiacha) {
						// After a split, every distinct county and patch-number pair among the
						// result features is updated once. Features with an empty PAN_NO_TB are
						// skipped.
						if (tooosName.equals("分割图形")) {
							if (!isBefore){
								List<String> queryList=new ArrayList<String>();
								List<String> corfldLis=new ArrayList<String>();
                                corfldLis.add("rygid");
                                corfldLis.add("XIAN");
                                corfldLis.add("PAN_NO_TB");
                                if(featIds.length>0){
                                	for(int id:featIds){
                                		String where=" where rygid="+id;
                                		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(corfldLis, where, "");
                            			if(data!=null&&data.size()>0){
                            				LinkedHashMap<String, String> map = data.get(0);
                    						String XIAN = map.get("XIAN");
                    						String PAN_NO_TB = map.get("PAN_NO_TB");
                    						if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
                    							String queryValue=XIAN+","+PAN_NO_TB;
                    							if(!queryList.contains(queryValue)){
                    								queryList.add(queryValue);
                    							}
                    						}
                            			}
                                	}
                                	if(queryList!=null&&queryList.size()>0){
                                		for(String string:queryList){
                                			updateByXianPanNO(dbPath, string);
                                		}
                                	}
                                }
							}
                        } else if (tooosName.equals("合并")) {
                            // A merge collects its groups before the change, because the source
                            // features may be gone afterwards. The saved groups are then updated
                            // after the change.
                            if (isBefore) {
                                m_chgJoinIds.clear();
								List<String> ziduans=new ArrayList<String>();
                                ziduans.add("rygid");
                                ziduans.add("XIAN");
                                ziduans.add("PAN_NO_TB");
                                if(featIds.length>0){
                                	for(int id:featIds){
                                		String where=" where rygid="+id;
                                		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(ziduans, where, "");
                            			if(data!=null&&data.size()>0){
                            				LinkedHashMap<String, String> map = data.get(0);
                    						String XIAN = map.get("XIAN");
                    						String PAN_NO_TB = map.get("PAN_NO_TB");
                    						if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
                    							String queryValue=XIAN+","+PAN_NO_TB;
                    							if(!m_chgJoinIds.contains(queryValue)){
                    								m_chgJoinIds.add(queryValue);
                    							}
                    						}
                            			}
                                	}
                                }
                            } else {
                                if (m_chgJoinIds != null && m_chgJoinIds.size() > 0) {
                                    for (String string : m_chgJoinIds) {
                                    	updateByXianPanNO(dbPath, string);
                                    }
                                }
                            }
                        }else if (tooosName.equals("打散")) {
                            if (!isBefore) {
                            	List<String> queryList=new ArrayList<String>();
								List<String> corfldLis=new ArrayList<String>();
                                corfldLis.add("rygid");
                                corfldLis.add("XIAN");
                                corfldLis.add("PAN_NO_TB");
                                if(featIds.length>0){
                                	for(int id:featIds){
                                		String where=" where rygid="+id;
                                		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(corfldLis, where, "");
                            			if(data!=null&&data.size()>0){
                            				LinkedHashMap<String, String> map = data.get(0);
                    						String XIAN = map.get("XIAN");
                    						String PAN_NO_TB = map.get("PAN_NO_TB");
                    						if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
                    							String queryValue=XIAN+","+PAN_NO_TB;
                    							if(!queryList.contains(queryValue)){
                    								queryList.add(queryValue);
                    							}
                    						}
                            			}
                                	}
                                	if(queryList!=null&&queryList.size()>0){
                                		for(String string:queryList){
                                			updateByXianPanNO(dbPath, string);
                                		}
                                	}
                                }
                            }
                        }
					}
					// Redraws only the union of the changed features' bounds and the extent before
					// the change, so areas a shape moved away from are repainted too. Ids with no
					// bound are skipped.
					if (vectLyr != null&&featIds.length>0) {
						dRECT extent=null;
		                for (int i1 = 0; i1 < featIds.length; i1++) {
		        			long rygid = featIds[i1];
		        			dRECT oneExtent = GeoConversion.GetXBBound(vectLyr.GetLayerPath(), rygid);
		        			if(extent!=null){
		        				if(oneExtent!=null){
		        					extent.union(oneExtent);
		        				}
		        			}else{
		        				extent=oneExtent;
		        			}
		        			
		        		}
		                if(extent!=null){
		                	if(forwordDRect!=null){
		                		extent.union(forwordDRect);
		                	}
		                	m_mainMapV.RefreshGeoDataPart(extent);
		                }
		            }
				}else{
					// With no tool, only survey layers are processed. After the change, groups
					// saved beforehand are updated, and deleted features (those with no bound) are
					// removed from the selection.
					if(!"".equals(dbPath)){
						if(!isBefore){
							
			                for (String xbJoinStr : m_chgJoinIds) {
			                	updateByXianPanNO(dbPath, xbJoinStr);
			                }
			                if(vectLyr!=null){
			                	long[] selectIds = vectLyr.getSelectXbIds();
								List<Long> list=new ArrayList<Long>();
			                	if(selectIds!=null){
			                		for(long l:selectIds){
										list.add(l);
									}
			                	}
			                	for(int rygid:featIds){
			                		dRECT bound = GeoConversion.GetXBBound(vectLyr.GetLayerPath(), rygid);
			                		if(bound==null){
			                			if(list.contains((long)rygid)){
			                				list.remove((long)rygid);
			                			}
			                		}
			                	}
								long[] newselectIds=new long[list.size()];
								for(int i=0;i<newselectIds.length;i++){
									newselectIds[i]=list.get(i);
								}
			                	vectLyr.setSelectXbIds(newselectIds);
			                }
						
						}else{
							// Before a tool-less change, the affected groups are recorded so they
							// can be updated after the change.
							m_chgJoinIds.clear();
							List<String> ziduans=new ArrayList<String>();
							ziduans.add("rygid");
                            ziduans.add("XIAN");
                            ziduans.add("PAN_NO_TB");
							for(int id:featIds){
								String where = " where rygid=" + id;
								List<LinkedHashMap<String, String>> data = RtsApp
										.getSigleDbHelper()
										.GetSigleDbHelper(dbPath,
												"DefTabRTS").query(
												ziduans, where, "");
								if(data!=null&&data.size()>0){
									LinkedHashMap<String, String> map = data
											.get(0);
									String XIAN = map.get("XIAN");
									String PAN_NO_TB = map.get("PAN_NO_TB");
									if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
										String queryValue=XIAN+","+PAN_NO_TB;
										if(!m_chgJoinIds.contains(queryValue)){
											m_chgJoinIds.add(queryValue);
										}
									}
								}
								
							}
							
						}
					}
				}
				if(vectLyr!=null){
					if(vectLyr.isShowLabel()&&featIds!=null&&featIds.length>0){
						long[] rygids=new long[featIds.length]; 
						for(int i=0;i<featIds.length;i++){
							rygids[i]=featIds[i];
						}
						// Labels are refreshed for the current selection; the copied id array is
						// not passed on.
						vectLyr.updateNote(vectLyr.getSelectXbIds());
					}
	                // 如果启用渲染，则改变此地物的渲染状态
	                if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == vectLyr.getRenderType()) {
	                	String layerPath=vectLyr.GetLayerPath();
	                	// The render table lives in a .db file beside the layer file with the same
	                	// base name.
	                	String layerdbPath=layerPath.substring(0,layerPath.lastIndexOf("."))+".db";
	                	IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(layerdbPath, "DefTabRTS");
	                	if (featIds!=null&&featIds.length>0){
	                		for (int i : featIds) {
	                			long rygid = i;
	                			ContentValues map = new ContentValues();
	                			// Changed features are marked finished, and the unique render file
	                			// is rebuilt once after all rows are written.
	                			map.put("FINISH", "1");
	                			dbHelper.getDb().updateTableRow("DefTabRTS", map, " rygid= " + rygid, true);
                			}
	                		HelloNeon.UniqueRenderUpdate(layerPath, new StructDef.RenderStyle(
		                            StructDef.RenderType.UNIQUE_RENDER_FINISHED));
	                		return;
	                	}
	                	
	                } 
				}
			}});
    	geoEditor.addUserPointAddLiser(new ISketchAddUserPoint() {
            @Override
            public void hasAddUserPoint(Point newAddPt) {
            }

            @Override
            public void hasAddGeoPoint(GEOPOINT geoPt) {
            	List<String> list = toolManager.getUsingNames(true);
            	if (list.contains("新建资源宝图形")) {
            		if (geoEditor.getEditingLayer() != null) {
                		// 这里为点线面的判断。
                		int mytype = geoEditor.getEditingLayer().getShapType();
                		// Buffer query and the related button are enabled only for area layers
                		// (type 1) after more than one point has been added to the sketch.
                		if (mytype == 1 && geoEditor.getLocalPtCut() > 1) {
                			// 启用缓冲查询。
                			setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
                			setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
                		} else {
                			// 禁用缓冲查询。
                			setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                		}
                	} else {
                		// 禁用缓冲查询。
                		setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                	}
				}
            	
                
            }
        });
    	
    }

}
