/*
 * Lets the user drag the currently selected features to a new position on the map and redraws them
 * while the finger moves. The constructor subscribes to selection changes, so the tool is enabled
 * only when a qualifying selection exists. ToolStateChanged attaches or detaches the editor hooks,
 * the real-time renderer and the selection bitmap. setMiaodian places an anchor at the centre of
 * the selection extent. TouchTrigger then runs the gesture: a press inside the anchor circle
 * starts a drag, each move updates the snapped drag point that SketchGeoDraw uses to offset the
 * bitmap, and release moves the features in every selected layer and re-anchors at the drop point.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.editortools.ISnapAgent;
import com.example.neonstatic.editortools.ISnapEnvironment;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 移动图形
 *
 */
public class MoveShapeL extends AbstractMapToolContext implements IMapTouchEventListener {
    /**
     * Set from the pointer count of each handled event, true only for exactly one pointer, so
     * multi-finger gestures never move features.
     */
    boolean m_isValid = true;
    SketchGeoDraw m_skGeoDraw = null;//实时绘图
    FinishToCreateShp m_finishSketch = null;//编辑结束回调
    Set<ICreateShpListener> m_newShpLisSet = new HashSet<ICreateShpListener>(); //通知注册事件监听
    boolean m_uiActive = true;
    private int mytype = -1;
    /**
     * Raised on every ACTION_DOWN so that the first ACTION_MOVE after a press is swallowed before
     * any drag point is computed.
     */
    boolean m_1thMovPt = false;
    private boolean canTouch = true;
    private List<String> getNoteList;
    private String jsydtx;

    private boolean isFlow;//根据isflow判断是否连续移动

    // 选中图形的位图，移动时跟随绘制
    private Bitmap selectFeatureBitmap = null;
    // 移动起点
    private GEOPOINT startSnapGeoPt;
    /**
     * Screen pixel position of the anchor; RealTimeDraw subtracts it from movDevPt to get the
     * bitmap offset.
     */
    private Point startSnapDevPt;
    private GEOPOINT moveSnapGeoPt;//记录上一次移动的点

    IGeometryEditor m_geoEditor;
    private ISnapEnvironment iSnapEnvironment;
    private boolean haveSelectTb = false;
    private int m_skthLineColor;
    private int m_skthNodeColor;
    /**
     * origeSnapMap holds the map object returned by the snap agent and is edited in place;
     * currentSnapMap keeps a copy of its previous contents while a drag snaps to all editable
     * layers.
     */
    private Map<String, IVectorLayer> origeSnapMap;
    private Map<String, IVectorLayer> currentSnapMap;
    /**
     * Current drag position in pixels; (-1, -1) means no drag is in progress, which RealTimeDraw's
     * x > 0 test uses to hide the bitmap.
     */
    Point movDevPt;
    private Context context;

    /**
     * 构造函数，设置与交互界面交互接口，实例化子类对象
     */
    public MoveShapeL(Context appCon, IMapView mapV) {
        super(appCon, mapV);
        m_isEnab = false;
        m_Using = false;
        context = appCon;
        m_geoEditor = mapV.getGeoEditor();
        movDevPt = new Point();
        m_skGeoDraw = new SketchGeoDraw();
        m_finishSketch = new FinishToCreateShp(m_geoEditor);
        iSnapEnvironment = m_geoEditor.getSnapEnvironment();
        getNoteList = new ArrayList<String>();
        // The command entry that setCanTouch enables or disables together with the touch flag.
        getNoteList.add("捕捉节点");
        m_skthLineColor = Color.YELLOW;
        m_skthNodeColor = Color.YELLOW;
        // Recomputes haveSelectTb and the enabled state on every selection change in the map.
        m_map.addMapSelChangedLiser(new IVectSelectListener() {
            @Override
            public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
                haveSelectTb = false;
                IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
                for (int i = 0; i < iVectorLayer.length; i++) {
                    // Stops at the first layer that has any selection, so only that layer decides
                    // the flag; a selection on a layer of shape type 3 leaves it false even if
                    // later layers have selections.
                    if ((iVectorLayer[i].getSelectXbIds() != null) && (iVectorLayer[i].getSelectXbIds().length > 0)) {
                        // 点图层的选中不算
                        if (iVectorLayer[i].getShapType() != 3) {
                            haveSelectTb = true;
                        }

                        break;
                    }
                }

                // With edit limit 1, a single non-editable selected layer disables the tool even
                // when a qualifying selection exists.
                if (m_geoEditor.getEditLimit() == 1) {
                    boolean allCanEdit = true;
                    for (int i = 0; i < iVectorLayer.length; i++) {
                        IVectorLayer vcLyr = iVectorLayer[i];
                        if (vcLyr.getCanEdit() == false) {
                            allCanEdit = false;
                            break;
                        }
                    }
                    if (allCanEdit) {
                        setEnable(haveSelectTb);
                    } else
                        setEnable(false);
                } else
                    setEnable(haveSelectTb);
            }
        });
        jsydtx = context.getString(R.string.jsydtx);
        currentSnapMap = new HashMap<String, IVectorLayer>();
        initdate();
    }

    /**
     * 初始化数据
     */
    private void initdate() {
        moveSnapGeoPt = null;

    }

    /**
     * 实现自己的工具，工具时，相关手势处理及实时绘图
     */
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        if (changType == ToolChangType.Using) {
            if (newVal) {
                // Registers this tool's finish handler; on deactivation its name is compared
                // against getFinishOperateName so that another tool's handler is never cleared.
                m_geoEditor.setFinishOperate(m_finishSketch);
                m_geoEditor.setShowCentCursor(true);
                m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
                selectFeatureBitmap = HelloNeon.GetSelectFeatureBitmap();
                // The magnifier setting is stored as text, and only the exact value "true" counts
                // as on; when it is off, the map fragment is told to switch its view mode, and the
                // off branch switches it back.
                boolean isOpenScale = SharedPrefUtils
                        .getSysSetting(context, "放大镜").equals("true") ? true
                        : false;
                if (!isOpenScale) {

                    RtsApp.getIMapFragmenty()
                            .importMapView(true);
                }

            } else {
                // Sketch points are cleared only when the state really changed, so a repeated
                // false notification keeps the current sketch.
                if (changed)
                    m_geoEditor.ClearPoints();
                m_mapV.removeRealtimeRender(getToolName());
                m_geoEditor.setShowCentCursor(false);
                m_mapV.removeRealtimeRender(getToolName());
                if (m_geoEditor.getFinishOperateName().equals(getToolName()) && changed)
                    m_geoEditor.setFinishOperate(null);

                // Undoes the snapping and flow-sketch modes that setMiaodian switched on.
                iSnapEnvironment.setSingleGetNodeMode(false);
                iSnapEnvironment.setUsing(false);
                m_geoEditor.setFlowSketch(false);

                // The bitmap is recycled and nulled so that RealTimeDraw, which checks for null,
                // never draws a recycled bitmap.
                if(selectFeatureBitmap !=null)
                {
                    selectFeatureBitmap.recycle();
                    selectFeatureBitmap = null;
                }
                boolean isOpenScale = SharedPrefUtils
                        .getSysSetting(context, "放大镜").equals("true") ? true
                        : false;
                if (!isOpenScale) {

                RtsApp.getIMapFragmenty()
                            .importMapView(false);
                }


            }
        }

    }

    /**
     * 获取工具的名称
     */
    public String getToolName() {
        return "移动图形";
    }


    /**
     * 开启或者关闭有效触控
     *
     * @param canTouch
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        // Keeps the command entry in step with the touch flag so the snapping command cannot be
        // used while touches are ignored.
        m_mapV.getCommandManage().setEnable(getNoteList, canTouch);
    }

    /**
     * 获取当前有效触控开关的状态
     *
     * @return
     */
    public boolean getCantouch() {
        return canTouch;
    }

    /**
     * 移动图形
     */
    public void TouchTrigger(MotionEvent _event) {
        // All touch input is ignored while touch is off or the UI is inactive, so no drag state
        // changes.
        if (!canTouch || m_uiActive == false)
            return;
        PointF tempDwnPtFloat;
        Point tempMovePtFloat;
        Point newDevPt;
        int action = _event.getAction();
        PointF upTempF = new PointF();

        m_geoEditor.getLocalPtCut();

        switch (action) {
            case MotionEvent.ACTION_MOVE:

                // Moves matter only during a drag, i.e. when the press landed inside the anchor
                // circle.
                if (isFlow) {
                    tempMovePtFloat = new Point((int) _event.getX(), (int) _event.getY());

                    if (_event.getPointerCount() == 1)
                        m_isValid = true;
                    else
                        m_isValid = false;

                    if (m_isValid) {
                        // Drops the first move after a press, which can carry only a small jitter
                        // from the down position.
                        if (m_1thMovPt == true) {
                            m_1thMovPt = false;
                            return;
                        }
                        m_geoEditor.getLastPtCirRadius();
                        movDevPt.set(tempMovePtFloat.x, tempMovePtFloat.y);

                        // When the editor snaps the point, the drag uses the snapped geographic
                        // point and its snapped pixel position instead of the raw finger position;
                        // when it does not, any earlier snap is forgotten so the release falls
                        // back to the raw position.
                        if (m_geoEditor.SetFirstEdgeDrawPoint(movDevPt)) {
                            List<GEOPOINT> geoList = m_geoEditor.getLocalPointList();
                            if (geoList != null && geoList.size() > 0) {
                                GEOPOINT geo = geoList.get(0);
                                if (moveSnapGeoPt == null) moveSnapGeoPt = new GEOPOINT();
                                moveSnapGeoPt.setX(geo.getX());
                                moveSnapGeoPt.setY(geo.getY());
                                List<Point> devSnapPtList = m_geoEditor.getDrawPointList();
                                Point ptFirst = devSnapPtList.get(0);
                                movDevPt.set(ptFirst.x, ptFirst.y);
                            }
                        } else {
                            moveSnapGeoPt = null;
                            m_geoEditor.clearSnapPoints();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                if (isFlow) {
                    // Hides the follow bitmap before the features are moved and redrawn.
                    movDevPt.set(-1, -1);
                    final int ptCount = _event.getPointerCount();
                    if (_event.getPointerCount() == 1)
                        m_isValid = true;
                    else
                        m_isValid = false;
                    if (ptCount == 2) {
                    } else if (ptCount == 1) {
                        upTempF.set(_event.getX(), _event.getY());

                        if (m_isValid) {
                            newDevPt = new Point();
                            newDevPt.set((int) _event.getX(), (int) _event.getY());
                            m_mapV.getToolManage().notifiesHandlingInfo(getToolName() + ";" + jsydtx);
                            GEOPOINT upTempGeoPt = HelloNeon.DeviceToGeo(newDevPt.x, newDevPt.y);
                            // A snapped move point replaces the raw release position, but only
                            // when its X differs from the raw X; equal X keeps the raw Y as well.
                            if (moveSnapGeoPt != null) {
                                if (moveSnapGeoPt.getX() != upTempGeoPt.getX()) {
                                    upTempGeoPt.setX(moveSnapGeoPt.getX());
                                    upTempGeoPt.setY(moveSnapGeoPt.getY());
                                }
                            }
                            // Every selected layer is moved with the same start and end points, so
                            // all selected features shift together; for start (100, 200) and end
                            // (130, 250) the two points differ by (30, 50).
                            IVectorLayer[] _selLayer = m_map.getSelectedLayer();
                            final double deltaX = upTempGeoPt.getX() - startSnapGeoPt.getX();
                            final double deltaY = upTempGeoPt.getY() - startSnapGeoPt.getY();
                            for (IVectorLayer ivLayer : _selLayer) {
                                HelloNeon.MoveFeatureEx(ivLayer.GetLayerPath(), startSnapGeoPt, upTempGeoPt);
                                m_geoEditor.addNewOperLayer(ivLayer.GetLayerPath());
                            }

                            // Restores the snap layers saved when the drag began; this relies on
                            // addAllSnapLayer(true) having run at ACTION_DOWN.
                            addAllSnapLayer(false);
                            m_mapV.RefreshGeoData(0, true);
                            com.example.neonstatic.POINT point = GeoConversion.Plane2Device(upTempGeoPt.getX(), upTempGeoPt.getY());
                            Point addPoint = new Point((int) point.getX(), (int) point.getY());
                            // Re-anchors the sketch at the drop point so that the next press near
                            // it starts a further drag from there.
                            m_geoEditor.SetFirstEdgeDrawPoint(addPoint);
                            iSnapEnvironment.setUsing(false);
                            startSnapGeoPt.setX(upTempGeoPt.getX());
                            startSnapGeoPt.setY(upTempGeoPt.getY());
                            startSnapDevPt = new Point(addPoint.x, addPoint.y);
                            // Takes a new bitmap of the selection now that it has moved, for the
                            // next drag.
                            selectFeatureBitmap = HelloNeon.GetSelectFeatureBitmap();
                            iSnapEnvironment.setUsing(true);
                            // Clears the move snap so that it cannot affect the next release.
                            initdate();
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_DOWN:
                tempDwnPtFloat = new PointF();
                tempDwnPtFloat.set(_event.getX(), _event.getY());
                movDevPt.set(-1, -1);
                m_isValid = _event.getPointerCount() == 1 ? true : false;
                m_1thMovPt = true;

                // A drag is possible only once an anchor point exists in the editor, normally
                // placed by setMiaodian or by an earlier release.
                int geoPtCount = m_geoEditor.getDrawPointList().size();
                if (geoPtCount > 0) {
                    int cirRadius = m_geoEditor.getLastPtCirRadius();
                    if (geoPtCount > 0) {
                        Point lastDevPt = m_geoEditor.getDrawPointList().get((geoPtCount - 1));
                        double distanLastPt = Math.sqrt(Math.pow(tempDwnPtFloat.x - lastDevPt.x, 2.0) + Math.pow(tempDwnPtFloat.y - lastDevPt.y, 2.0));
                        // The press starts a drag when it is strictly inside the circle around the
                        // last anchor point; with the anchor at (200, 300), radius 40 and a press
                        // at (230, 320), the distance is about 36.1, so isFlow becomes true.
                        isFlow = (distanLastPt < cirRadius);

                    }
                } else
                    isFlow = false;

                if (isFlow) {
                    // During a drag, snapping covers every editable layer rather than only the
                    // selection.
                    addAllSnapLayer(true);
                }

                m_geoEditor.getSnapDevPoints();
                if (m_isValid && !isFlow) {
                    newDevPt = new Point();
                    newDevPt.set((int) _event.getX(), (int) _event.getY());

                    // A single-finger press outside the anchor tries to re-anchor on a snapped
                    // node; the start point is taken from the last local geo point and the first
                    // snapped pixel point.
                    if (m_geoEditor.SetFirstEdgeDrawPoint(newDevPt)) {

                        List<Point> devLastSnap = m_geoEditor.getSnapDevPoints();
                        Point ptFirstSnp = devLastSnap.get(0);
                        List<GEOPOINT> geoList = m_geoEditor.getLocalPointList();
                        if (geoList != null && geoList.size() > 0) {
                            GEOPOINT geo = geoList.get(geoList.size() - 1);
                            if (startSnapGeoPt == null) startSnapGeoPt = new GEOPOINT();
                            startSnapGeoPt.setX(geo.getX());
                            startSnapGeoPt.setY(geo.getY());
                            startSnapDevPt = new Point(ptFirstSnp.x, ptFirstSnp.y);
                        }
                    } else
                        m_geoEditor.SetFirstEdgeDrawPoint(startSnapDevPt);

                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

    }


    private void addAllSnapLayer(boolean addAll) {
        // Only the first snap agent is used.
        ISnapAgent iSnapAgent = iSnapEnvironment.getAllSnapAgent().get(0);
        if (addAll) {
            // Saves the agent's current layer map into currentSnapMap, then refills the agent's
            // map with all editable vector layers and turns off snapping to the selected features.
            origeSnapMap = iSnapAgent.getSnapLayerMap();
            if (currentSnapMap != null) {
                currentSnapMap.clear();
            }
            currentSnapMap.putAll(origeSnapMap);
            if (origeSnapMap != null) {
                origeSnapMap.clear();
            }
            IVectorLayer[] layers = m_map.getVectorLayers();
            for (IVectorLayer iVectorLayer : layers) {
                if (iVectorLayer.getCanEdit()) {
                    origeSnapMap.put(iVectorLayer.GetLayerPath(), iVectorLayer);
                }
            }
            iSnapAgent.setSnapSelectXb(false);
        } else {
            // Refills the agent's map from the saved copy; if no saving call came first,
            // origeSnapMap is still null, so nothing is restored and only the select-snap flag is
            // set.
            if (origeSnapMap != null) {
                origeSnapMap.clear();
            }
            if (currentSnapMap != null && origeSnapMap != null) {
                origeSnapMap.putAll(currentSnapMap);
            }

            iSnapAgent.setSnapSelectXb(true);
        }
    }

    /**
     * Returns the union of the extents of the selected features in editable selected layers, or
     * null when none qualify.
     */
    public dRECT getSelectXbdRect() {
        IVectorLayer[] layers = m_map.getSelectedLayer();
        dRECT allDrect = null;
        for (IVectorLayer iVectorLayer : layers) {
            if (iVectorLayer.getCanEdit()) {
                dRECT drect = HelloNeon.GetDRECTByIds(iVectorLayer.GetLayerPath(), iVectorLayer.getSelectXbIds());
                if (allDrect == null) {
                    allDrect = drect;
                } else {
                    // Grows the first rectangle in place, so the returned object is the one
                    // obtained for the first qualifying layer.
                    allDrect.union(drect);
                }
            }
        }
        return allDrect;
    }


    public void setMiaodian(dRECT allDrect) {
        if (allDrect != null) {
            // The centre is the mid left-right and mid top-bottom value, passed as (vertical mid,
            // horizontal mid) to both the device conversion and startSnapGeoPt, so the two agree;
            // for left 0, right 10, top 20, bottom 40 both receive (30, 5).
            double x = (allDrect.getLeft() + allDrect.getRight()) / 2;
            double y = (allDrect.getTop() + allDrect.getBottom()) / 2;
            com.example.neonstatic.POINT point = GeoConversion.Plane2Device(y, x);
            startSnapDevPt = new Point((int) point.getX(), (int) point.getY());
            m_geoEditor.SetFirstEdgeDrawPoint(startSnapDevPt);

            if (startSnapGeoPt == null) startSnapGeoPt = new GEOPOINT();
            startSnapGeoPt.setX(y);
            startSnapGeoPt.setY(x);
        }
        // Turns on single-node snapping and flow sketching, which the drag handling in
        // TouchTrigger uses; ToolStateChanged turns them off again.
        iSnapEnvironment.setSingleGetNodeMode(true);
        iSnapEnvironment.setUsing(true);
        m_geoEditor.setFlowSketch(true);
    }

    //编辑结束处理
    class FinishToCreateShp extends AbsEditFinishOper {
        /**
         * Finish handler registered with the geometry editor while the tool is in use; its name is
         * the tool name, which ToolStateChanged uses to detach only its own handler.
         */
        public FinishToCreateShp(IGeometryEditor geometryEdit) {
            super(geometryEdit);
        }

        @Override
        public String getName() {
            return getToolName();
        }

        /**
         * 结束绘制，清空提示信息与草图点
         */
        @Override
        public int finishSketchOk(IGeometryEditor sender) {
            m_mapV.getToolManage().notifiesHandlingInfo("");
            m_geoEditor.ClearPoints();
            // Only clears the hint text and the sketch points; nothing is created, and the result
            // is a fixed -1.
            return -1;
        }

        /**
         * 能否结束绘制图形
         */
        public boolean canFinish() {
            return true;
        }
    }

    //real draw
    class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {
        /**
         * 绘制跟随移动的选中图形位图、捕捉点及末点圆圈
         */
        public boolean RealTimeDraw(Canvas cav) {
            // Draws in this order: the follow bitmap, then the snap markers, then the anchor
            // circle, so the markers appear on top of the bitmap.
            List<Point> drawPt = m_geoEditor.getDrawPointList();

            if (selectFeatureBitmap != null && movDevPt.x > 0) {
                float left;
                float top;
                // The bitmap is offset by the drag distance in pixels; with the anchor at (200,
                // 300) and the finger at (260, 340) it is drawn at (60, 40).
                left = ((float) (movDevPt.x - startSnapDevPt.x));
                top = ((float) (movDevPt.y - startSnapDevPt.y));
                cav.drawBitmap(selectFeatureBitmap, left, top, null);
            }

            List<Point> snapPtLis = m_geoEditor.getSnapDevPoints();
            for (Point snapPt : snapPtLis) {
                // Each snapped point is marked with a red square of size 8.
                drawRect(cav, snapPt, 8, Color.RED);
            }

            m_geoEditor.drawLastPtCirlcle(cav);

            return true;
        }
    }
}
