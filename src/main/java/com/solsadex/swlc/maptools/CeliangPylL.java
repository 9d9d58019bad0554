/*
 * Measures a map offset from two points and applies it. The first point is the target and the
 * second the reference, and the reference minus target difference is added to the stored offset of
 * raster layers or of a tiled base map. Touches add points to two parallel lists: screen pixels,
 * which the real-time renderer draws, and map coordinates, which the calculation uses. An extent
 * listener rebuilds the pixel list from the map coordinates whenever the view changes. Callers
 * choose the target with setCurrentPyName or setCurrentPyNamePiLiang before the points are taken
 * and can reset it with clearSetCanshu afterwards. When the tool becomes active and a GPS fix
 * exists, a dialog offers the current position as a point.
 */
package com.solsadex.swlc.maptools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.INavigateTileMap;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 量算偏移量
 * 通过两个点(目标点和参考点)计算并设置图层或底图的偏移量
 */
public class CeliangPylL extends AbstractMapToolContext implements IMapTouchEventListener {
    /**
     * True only when the last ACTION_DOWN had a single pointer; both point-adding paths check it,
     * so multi-finger gestures add nothing.
     */
    boolean m_isValid = true;
    /**
     * Position of the last ACTION_DOWN. ACTION_UP compares against it so that only a tap moving
     * under 5 px on both axes adds a point. Example: down (200,300) and up (203,304) adds a point;
     * up (206,300) does not.
     */
    PointF mdwnTemp;
    private Context context;
    private IMapView mapView;
    /**
     * Real-time renderer that draws sb_point_list; it is registered under the tool name while the
     * tool is in use.
     */
    SketchGeoDraw m_skGeoDraw = null;
    private Paint areaPaint;
    /**
     * Screen pixel positions of the picked points, kept in step with dl_point_list; used for
     * drawing and for the duplicate and spacing check in addpoint.
     */
    private List<POINT> sb_point_list;
    /**
     * Map coordinates of the picked points with X and Y swapped; index 0 is the target and index 1
     * the reference when the offset is computed.
     */
    private List<GEOPOINT> dl_point_list;
    /**
     * Set when the dialog added the GPS position as the first point. The next accepted tap
     * reverses both lists so the GPS point becomes the reference, then clears the flag.
     */
    private boolean isdingwei=false;
    /**
     * Tile base map and navigate tile map whose canvas index matches m_index, found by
     * setCurrentPyName; either may be null.
     */
    private ITileMapLoad m_iTileMapLoad;
    private INavigateTileMap m_iNavigateTileMap;
    /**
     * Key under which Utils stores the tile map offsets.
     */
    private String currMapName;
    private IRasterLayer currIRasterLayer;
    /**
     * Layers for a batch offset; when non-empty they are used instead of currIRasterLayer and the
     * tile maps.
     */
    private IRasterLayer []iRasterLayer;
    private int m_index;
    private List<OfflineMap> offlineMapList;
    private Map<String, OfflineMap> all_map;
    //filed for editor
    IGeometryEditor m_geoEditor;
    /**
     * Finish operation handed to the geometry editor while the tool is in use.
     */
    FinishToCeliangPylL m_finishSketch=null;
    // 控制经纬度
    private DecimalFormat df = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
    private DecimalFormat pmdf = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    private PopupWindow resultPopupWindow;
    /**
     * 计算完成后的提示信息
     */
    private String jslxdtjp;
    /**
     * Starts disabled as a tool-type command. Sets up the renderer, the finish operation and the
     * blue 3 px anti-aliased paint, and registers the extent listener that keeps the drawn points
     * aligned with the map.
     */
    public CeliangPylL(Context appCon, IMapView mapView) {
        super(appCon, mapView);
        context=appCon;
        this.m_isEnab = false;
        this.mapView=mapView;

        this.m_ctrCmdType = ControlCmdType.Tool;
        m_skGeoDraw = new SketchGeoDraw();
        //edit object
        m_geoEditor = mapView.getGeoEditor();
        m_finishSketch=new FinishToCeliangPylL(m_geoEditor);
        // With flow sketch off, points are added on a short tap at ACTION_UP rather than at
        // ACTION_DOWN.
        m_geoEditor.setFlowSketch(false);
        this.dl_point_list = new ArrayList<GEOPOINT>();
        this.sb_point_list = new ArrayList<POINT>();
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setStrokeCap(Paint.Cap.ROUND);
        areaPaint.setStrokeWidth(3);
        areaPaint.setColor(Color.BLUE);
         //地图改变事件监听
        mapView.addExtentListener(new IExtentChangeListener() {
            @Override
            public void ExtentChanged(dRECT newRect) {
                // Only rebuilds when points are on screen. Device positions change with the
                // extent, so each one is recomputed from its stored map coordinate. Because stored
                // points have X and Y swapped, getY() is passed first, which reproduces the
                // conversion used in the GPS path. addpoint still drops a point that lands on, or
                // within 3 px of, the previous one.
                if (sb_point_list != null && sb_point_list.size() > 0) {
                    sb_point_list.clear();
                    if (dl_point_list != null && dl_point_list.size() > 0) {
                        for (int i = 0; i < dl_point_list.size(); i++) {
                            GEOPOINT geopoint = dl_point_list.get(i);
                            POINT point = m_mapV.GeoToDevice(geopoint.getY(), geopoint.getX());
                            if (addpoint(sb_point_list, point)) {
                                sb_point_list.add(point);
                            }

                        }
                    }
                }
            }
        });
        // 地图初始化监听
        mapView.addViewInitializeLiser(new IMapViewInitLisenter() {
            @Override
            public void hasInitialized() {
            }
        });
        // Completion message appended after the tool name when an offset has been applied.
        jslxdtjp = context.getString(R.string.jslxdtjp);
    }
    /**
     * 推送工具状态改变的消息到监听者，继承抽象父类的方法
     *
     * @param changType 工具状态的变化类型
     * @param newVal    当前的工具状态
     * @param changed   之前的工具状态是否真的发生了变化
     */
    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal,
                                    boolean changed) {
        // Only the Using state matters. Turning on installs the finish operation and the renderer,
        // and offers the GPS point when a fix is available. Turning off clears the points, removes
        // the renderer and unsets the finish operation if it still belongs to this tool.
        if (changType == ToolChangType.Using) {
            if (newVal) {
                m_geoEditor.setFinishOperate(m_finishSketch);//设置完成
                if(changed){
                        // Resets the finish control only when the state actually changed, so a
                        // repeated activation leaves it alone.
                        m_finishSketch.updateCanFinish(null);
                }
                //实时图形显示
                m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
                //是否有定位卫星信息
                if (GpsInfo.getInstance(context).havaLaotion()) {
                    Location currLocat = GpsInfo.getInstance(context).getCurrLocat();
                    if (currLocat != null) {
                        showChoosePopupWindow();
                    }
                }
            }
            else {
                this.closePopuWindow();
                m_mapV.removeRealtimeRender(getToolName());
                // The name check keeps another tool's finish operation from being removed.
                if(m_geoEditor.getFinishOperateName().equals(getToolName())){
                    if(changed)
                    m_geoEditor.setFinishOperate(null);
                }
            }
        }

    }

    /**
     * 设置当前的名称
     *
     * @param currentName
     */
    public void setCurrentPyName(String currentName,IRasterLayer iRasterLayer,int index) {
        // Records the single target layer and the canvas index, then looks up the tile maps that
        // share that index. Both references are reset first, so a map from an earlier call is not
        // reused. If several entries share the index, the last one in the list is kept.
        currMapName = currentName;
        currIRasterLayer=iRasterLayer;
        m_index=index;
        m_iTileMapLoad=null;
        m_iNavigateTileMap=null;
        //在瓦片地图中查找画布索引对应的底图
        List<ITileMapLoad> list = mapView.getLoadDataDrawCtrl().getTileMapList();
        if (list != null && list.size() > 0) {
            for (ITileMapLoad iTileMapLoad : list) {
                int crawDraw = iTileMapLoad.getCavasIndex();
                if (m_index==crawDraw) {
                    m_iTileMapLoad = iTileMapLoad;
                }
            }
        }
        //NavigateTilemap
        List<INavigateTileMap> iNavigateTileMapList = mapView.getLoadDataDrawCtrl().getNavigateTilemapManage();
        if(iNavigateTileMapList!=null && iNavigateTileMapList.size() > 0){
            for(INavigateTileMap iNavigateTileMap:iNavigateTileMapList){
                int crawDraw = iNavigateTileMap.getCavasIndex();
                if(m_index==crawDraw){
                    m_iNavigateTileMap=iNavigateTileMap;
                }
            }
        }
    }
    /**
     * 设置当前的批量的名称
     */
    public void setCurrentPyNamePiLiang(IRasterLayer []iRasterLayers) {
        // A non-empty array takes precedence over the single layer and the tile maps in
        // TouchTrigger.
        iRasterLayer=iRasterLayers;
    }

    /**
     * 一次设置完偏移量之后需要去通过这个去清除设置偏移量使用的参数
     */
    public void clearSetCanshu(){
        // Drops the layer targets only. The tile map references from setCurrentPyName stay set, so
        // a later measurement with no layer still goes to those tile maps.
        currMapName = "";
        currIRasterLayer=null;
        if(iRasterLayer!=null){
            iRasterLayer=null;
        }
    }

    @Override
    public String getToolName() {
        // Also the key for the real-time renderer and the name compared with the editor's finish
        // operation.
        return "量算偏移量";
    }

    /**
     * 进行事件的分发，判断属于哪一个类型的事件
     *
     * @param _event
     */
    @Override
    public void TouchTrigger(MotionEvent _event) {
        // isProject is read once per event; it later selects the rounding format for tile map
        // offsets.
        int action = _event.getAction();
        PointF upTempF = new PointF();
        boolean isProject=m_map.GetMapCoor().isProject();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mdwnTemp = new PointF();
                mdwnTemp.set(_event.getX(), _event.getY());
                // A second pointer makes the gesture invalid for the whole press.
                m_isValid = (_event.getPointerCount() == 1) ;
                // Flow-sketch mode adds the point at touch down; the constructor turns this mode
                // off.
                if(m_isValid&&m_geoEditor.getFlowSketch()){
                    POINT newDevPt = new POINT();
                    newDevPt.setX((long) _event.getX());
                    newDevPt.setY((long) _event.getY());
                    if(addpoint(sb_point_list, newDevPt)){
                        sb_point_list.add(newDevPt);
                        GEOPOINT dl_point = m_mapV.DeviceToGeo((long) _event.getX(), (long) _event.getY());
                        // Stored with X and Y swapped; the extent listener relies on this order.
                        dl_point.switchXY();
                        dl_point_list.add(dl_point);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int ptCount = _event.getPointerCount();
                // A two-pointer lift adds no point, but the two-point check below still runs.
                if (ptCount != 2) {
                    if (ptCount == 1) {
                        //鼠标抬起
                        upTempF.set(_event.getX(), _event.getY());
                        // A tap, not a drag: the lift must be within 5 px of the down position on
                        // both axes.
                        if (m_isValid && !m_geoEditor.getFlowSketch() && Math.abs(mdwnTemp.x - upTempF.x) < 5 && Math.abs(mdwnTemp.y - upTempF.y) < 5) {
                            POINT newDevPt = new POINT();
                            newDevPt.setX((long) _event.getX());
                            newDevPt.setY((long) _event.getY());
                            if (addpoint(sb_point_list, newDevPt)) {
                                sb_point_list.add(newDevPt);
                                GEOPOINT dl_point = m_mapV.DeviceToGeo((long) _event.getX(), (long) _event.getY());
                                dl_point.switchXY();
                                dl_point_list.add(dl_point);
                                // After a GPS point the lists hold [gps, tap]; reversing gives
                                // [tap, gps], so the tapped point becomes the target at index 0
                                // and the GPS point the reference at index 1.
                                if(isdingwei){//为定位,进行点位的翻转
                                    Collections.reverse(sb_point_list);
                                    Collections.reverse(dl_point_list);
                                    isdingwei=false;
                                }
                            }
                        }
                    }
                }
                // Exactly two points trigger the offset. The new offset is the old one plus
                // reference minus target. Batch layers win over the single layer, which wins over
                // the tile maps.
                if (dl_point_list != null && dl_point_list.size() == 2) {
                    GEOPOINT cankaoPoint = dl_point_list.get(1);
                    GEOPOINT mubiaoPoint = dl_point_list.get(0);
                    if(iRasterLayer!=null&&iRasterLayer.length > 0){
                        for(IRasterLayer layer:iRasterLayer){
                            Double origXoff = layer.getDeltaX();
                            Double origYoff = layer.getDeltaY();

                            JNICoorSystems mapCoor = m_map.GetMapCoor();
                            // When only one of the layer and the map is projected, both points are
                            // first converted into the layer's system so the difference is in the
                            // layer's units. If no layer system is returned, the points are used
                            // as they are.
                            JNICoorSystems layerCoor = HelloNeon.GetLayerCoor(layer.GetLayerPath());
                            GEOPOINT cankaoPointJisuan = new GEOPOINT(cankaoPoint.getX(), cankaoPoint.getY());
                            GEOPOINT mubiaoPointJisuan = new GEOPOINT(mubiaoPoint.getX(), mubiaoPoint.getY());
                            if(layerCoor != null) {
                                if(layerCoor.isProject() && !mapCoor.isProject()) {
                                    cankaoPointJisuan =
                                            HelloNeon.GeoBLToProjectCoorXYEx(
                                                    cankaoPointJisuan, mapCoor.getEllipse(), layerCoor, null);
                                    mubiaoPointJisuan =
                                            HelloNeon.GeoBLToProjectCoorXYEx(
                                                    mubiaoPointJisuan, mapCoor.getEllipse(), layerCoor, null);
                                } else if(!layerCoor.isProject() && mapCoor.isProject()) {
                                    cankaoPointJisuan = HelloNeon.ProjectCoorXYToGeoBLEx(cankaoPointJisuan,
                                            mapCoor,  layerCoor.getEllipse(), null);
                                    mubiaoPointJisuan = HelloNeon.ProjectCoorXYToGeoBLEx(mubiaoPointJisuan,
                                            mapCoor,  layerCoor.getEllipse(), null);
                                }
                            }
                            // Example: old delta X 10, reference X 500 and target X 480 give 10 +
                            // (500 - 480) = 30.
                            Double xOffset = origXoff + (cankaoPointJisuan.getX() - mubiaoPointJisuan.getX());
                            Double yOffset = origYoff + (cankaoPointJisuan.getY()- mubiaoPointJisuan.getY());
                            layer.setDeltaX(xOffset);
                            layer.setDeltaY(yOffset);
                        }
                        // Applies all the changed layers in one call after the loop.
                        m_map.UpdateRstLyrIdt(iRasterLayer);
                    }else if(currIRasterLayer!=null){
                        Double origXoff = currIRasterLayer.getDeltaX();
                        Double origYoff = currIRasterLayer.getDeltaY();

                        JNICoorSystems mapCoor = m_map.GetMapCoor();
                        JNICoorSystems layerCoor = HelloNeon.GetLayerCoor(currIRasterLayer.GetLayerPath());
                        GEOPOINT cankaoPointJisuan = new GEOPOINT(cankaoPoint.getX(), cankaoPoint.getY());
                        GEOPOINT mubiaoPointJisuan = new GEOPOINT(mubiaoPoint.getX(), mubiaoPoint.getY());
                        if(layerCoor != null) {
                            if(layerCoor.isProject() && !mapCoor.isProject()) {
                                cankaoPointJisuan =
                                        HelloNeon.GeoBLToProjectCoorXYEx(
                                                cankaoPointJisuan, mapCoor.getEllipse(), layerCoor, null);
                                mubiaoPointJisuan =
                                        HelloNeon.GeoBLToProjectCoorXYEx(
                                                mubiaoPointJisuan, mapCoor.getEllipse(), layerCoor, null);
                            } else if(!layerCoor.isProject() && mapCoor.isProject()) {
                                cankaoPointJisuan = HelloNeon.ProjectCoorXYToGeoBLEx(cankaoPointJisuan,
                                        mapCoor,  layerCoor.getEllipse(), null);
                                mubiaoPointJisuan = HelloNeon.ProjectCoorXYToGeoBLEx(mubiaoPointJisuan,
                                        mapCoor,  layerCoor.getEllipse(), null);
                            }
                        }
                        Double xOffset = origXoff + (cankaoPointJisuan.getX() - mubiaoPointJisuan.getX());
                        Double yOffset = origYoff + (cankaoPointJisuan.getY() - mubiaoPointJisuan.getY());
                        currIRasterLayer.setDeltaX(xOffset);
                        currIRasterLayer.setDeltaY(yOffset);
                        // The single layer goes through the same update call, wrapped in a
                        // one-element array.
                        m_map.UpdateRstLyrIdt(new IRasterLayer[]{currIRasterLayer});
                    }else{
                        // Tile map offsets use the raw map coordinates with no system conversion,
                        // and a null stored offset counts as 0. Both the tile map and the navigate
                        // tile map are updated when both were found.
                        if (m_iTileMapLoad != null) {
                            Double origXoff =  (m_iTileMapLoad.getOffsetX()==null? 0:m_iTileMapLoad.getOffsetX());
                            Double origYoff =  (m_iTileMapLoad.getOffsetY()==null? 0:m_iTileMapLoad.getOffsetY());
                            Double xOffset = origXoff +(cankaoPoint.getX() - mubiaoPoint.getX());
                            Double yOffset = origYoff + (cankaoPoint.getY()-mubiaoPoint.getY());
                            // Rounds by formatting and parsing back. Example: 12.3456789 becomes
                            // 12.346 on a projected map and stays 12.3456789 on a geographic one.
                            if(isProject){
                                xOffset=Double.parseDouble(pmdf.format(xOffset));
                                yOffset=Double.parseDouble(pmdf.format(yOffset));
                            } else {
                                xOffset = Double.parseDouble(df.format(xOffset));
                                yOffset = Double.parseDouble(df.format(yOffset));
                            }
                            m_iTileMapLoad.setOffset(xOffset, yOffset);
                            m_iTileMapLoad.updateMap();
                            //将底图偏移量数据保存到对应的地图中
                            Utils.setHxPyl(context, xOffset + "",
                                    currMapName);
                            Utils.setZxPyl(context, yOffset + "",
                                    currMapName);
                        }
                        if(m_iNavigateTileMap!=null){
                            Double origXoff =  (m_iNavigateTileMap.getXOffset()==null? 0:m_iNavigateTileMap.getXOffset());
                            Double origYoff =  (m_iNavigateTileMap.getYOffset()==null? 0:m_iNavigateTileMap.getYOffset());
                            Double xOffset = origXoff +(cankaoPoint.getX() - mubiaoPoint.getX());
                            Double yOffset = origYoff + (cankaoPoint.getY()-mubiaoPoint.getY());
                            if(isProject){
                                xOffset=Double.parseDouble(pmdf.format(xOffset));
                                yOffset=Double.parseDouble(pmdf.format(yOffset));
                            } else {
                                xOffset = Double.parseDouble(df.format(xOffset));
                                yOffset = Double.parseDouble(df.format(yOffset));
                            }
                            // Writes the same stored values under currMapName as the tile map
                            // branch, so when both maps exist these are the values left stored.
                            m_iNavigateTileMap.setXOffset(xOffset);
                            m_iNavigateTileMap.setYOffset(yOffset);
                            //将底图偏移量数据保存到对应的地图中
                            Utils.setHxPyl(context, xOffset + "",
                                    currMapName);
                            Utils.setZxPyl(context, yOffset + "",
                                    currMapName);
                        }
                    }
                    m_mapV.SetMapRadio((int) (m_mapV.GetMapRadio() + 100));
                    // Clearing both lists makes the next two accepted points start a fresh
                    // measurement.
                    this.closePopuWindow();
                    //绘制反馈图元
                    Point locationPoint=new Point((int)_event.getX(),(int)_event.getY());
                    // The lift position is passed to the finish control for the feedback graphic.
                    m_finishSketch.updateCanFinish(locationPoint);
                    // The message has the form: tool name, a semicolon, then the completion text.
                    m_mapV.getToolManage().notifiesHandlingInfo(
                            new StringBuilder(getToolName()).append(";").append(jslxdtjp).toString());
                }

                break;
        }
    }


    /**
     * 显示定位的提示框
     */
    private void showChoosePopupWindow() {
        // The dialog cannot be dismissed without a choice. Yes adds the current GPS position as
        // the first point of both lists and sets isdingwei; No clears the flag and leaves the
        // lists as they are.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(
                        new StringBuilder(context.getString(R.string.tishi)).append(":")
                                .toString())
                .setMessage(context.getString(R.string.yyqddwdwckdm))
                .setNegativeButton(context.getString(R.string.fou),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isdingwei=false;
                    }
                })
                .setPositiveButton(context.getString(R.string.shi),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Location currLocat = GpsInfo.getInstance(context)
                                .getCurrLocat();
                        if (currLocat != null) {
                            // Longitude is X and latitude is Y. The point is converted from WGS84
                            // to the map's system and swapped for GeoToDevice. It is then swapped
                            // back into a new GEOPOINT for storage, so the extent listener's call
                            // reproduces this conversion. It bypasses addpoint.
                            GEOPOINT currgeoPoint = GeoConversion.Wgs84geopointToLocal(new GEOPOINT(
                                    currLocat.getLongitude(),
                                    currLocat.getLatitude()), m_map.GetMapCoor());
                            currgeoPoint.switchXY();
                            POINT point = m_mapV.GeoToDevice(currgeoPoint.getX(), currgeoPoint.getY());
                            sb_point_list.add(point);
                            GEOPOINT geopoint=new GEOPOINT(currgeoPoint.getX(),currgeoPoint.getY());
                            geopoint.switchXY();
                            dl_point_list.add(geopoint);
                            isdingwei=true;
                        }
                    }
                }).create().show();
    }

    /**
     * 清空当前的点的坐标相关信息
     */
    private void closePopuWindow() {
        // Empties both point lists and nothing else; callers use it to abandon or complete a
        // measurement.
        dl_point_list.clear();
        sb_point_list.clear();
    }

    /**
     * Draws each picked point as a 5 px hollow circle and joins the points with a polyline, all in
     * areaPaint.
     */
    class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {

        @Override
        public boolean RealTimeDraw(Canvas cav) {
            // Returns true whether or not anything was drawn.
            if (sb_point_list != null && sb_point_list.size() > 0) {
                MyDrawArea(cav, sb_point_list);
            }
            return true;
        }

        /*
         * 自定义画面
         */
        private void MyDrawArea(Canvas canvas, List<POINT> list) {
            final Path areaPath = new Path();
            // The path starts at the first point and the loop also begins at index 0, so the first
            // segment has zero length; with one point only its circle shows.
            areaPath.moveTo(list.get(0).getX(), list.get(0).getY());
            for (int i = 0; i < list.size(); i++) {
                POINT endF = list.get(i);
                areaPath.lineTo(endF.getX(), endF.getY());
                areaPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆
                canvas.drawCircle(list.get(i).getX(), list.get(i).getY(), 5,
                        areaPaint);
            }
            canvas.drawPath(areaPath, areaPaint);
        }
    }

    /**
     * 判断点是否可以添加：不能已经存在，且与上一个点的距离需超过3个像素
     */
    private boolean addpoint(List<POINT> sbPointList, POINT currentPoint) {
        // An empty list accepts any point. Otherwise a point is refused if an equal one is already
        // listed, or if it is within 3 px of the last point on both axes. Example: with the last
        // point at (100,100), (103,102) is refused and (104,100) is accepted.
        if (sbPointList.size() > 0) {
            if (sbPointList.contains(currentPoint))
                return false;
            long lastPointX = Math.abs(sbPointList.get(sbPointList.size() - 1).getX()
                    - currentPoint.getX());
            long lastPointY = Math.abs(sbPointList.get(sbPointList.size() - 1).getY()
                    - currentPoint.getY());
            if (lastPointX > 3 || lastPointY > 3) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 底图当前单位的长度转换到图层的单位上去
     */
    public static double MapDisTolayer(double layerDis, IRasterLayer currIRasterLayer, IMap m_map){
        // Converts only when exactly one of the layer and map systems is projected: it divides by
        // the fixed factor for a projected layer and multiplies for a geographic one. Otherwise,
        // or when no layer system is returned, the value comes back unchanged.
        double outDis = layerDis;
        JNICoorSystems mapCoor = m_map.GetMapCoor();
        JNICoorSystems layerCoor = HelloNeon.GetLayerCoor(currIRasterLayer.GetLayerPath());
        if(layerCoor != null) {
            if(layerCoor.isProject() && !mapCoor.isProject()) {
                outDis = outDis / 0.000008983148063390482;
            } else if(!layerCoor.isProject() && mapCoor.isProject()) {
                outDis = outDis * 0.000008983148063390482;
            }
        }
        return outDis;
    }

    /**
     * The inverse of MapDisTolayer under the same conditions, so passing a value through both
     * returns it, up to floating-point rounding.
     */
    public static double LayerToMapDis(double mapDis, IRasterLayer currIRasterLayer, IMap m_map){
        double outDis = mapDis;
        JNICoorSystems mapCoor = m_map.GetMapCoor();
        JNICoorSystems layerCoor = HelloNeon.GetLayerCoor(currIRasterLayer.GetLayerPath());
        if(layerCoor != null) {
            if(layerCoor.isProject() && !mapCoor.isProject()) {
                outDis = outDis * 0.000008983148063390482;
            } else if(!layerCoor.isProject() && mapCoor.isProject()) {
                outDis = outDis /  0.000008983148063390482;
            }
        }
        return outDis;
    }

    /**
     * 完成编辑的操作
     */
    class  FinishToCeliangPylL extends AbsEditFinishOper{
        /**
         * Its name matches getToolName, which lets ToolStateChanged recognise this operation in
         * the editor.
         */
        public FinishToCeliangPylL(IGeometryEditor geometryEdit){
            super(geometryEdit);
        }
        @Override
        public String getName() {
            return CeliangPylL.this.getToolName();
        }

        /**
         * 通知完成，并重置完成按钮的状态
         */
        @Override
        public int finishSketchOk(IGeometryEditor sender) {
            // Reports completion without data, then resets the finish control as activation does.
            notifyFinish(null);
            CeliangPylL.this.m_finishSketch.updateCanFinish(null);
            return -1;
        }

        @Override
        public boolean canFinish() {
            // Finishing is always allowed, whatever points exist.
            return true;
        }

    }
}
