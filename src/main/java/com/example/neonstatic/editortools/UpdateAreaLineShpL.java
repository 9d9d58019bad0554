/*
 * Map tool that lets the user sketch a line on screen and then passes it, with the selected
 * feature ids of each selected vector layer, to HelloNeon.UpdateEdgeCapture. A selection listener
 * enables the tool only when the first selected layer that has a selection has a shape type other
 * than 3; under edit limit 1, every selected layer must also be editable. Touch events add device
 * points to the shared geometry editor, and SketchGeoDraw paints them in real time.
 * FinishToUpdateShp is registered as the editor's finish operation while the tool is in use, and
 * it runs the update when the sketch is finished.
 */
package com.example.neonstatic.editortools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

public class UpdateAreaLineShpL extends AbstractMapToolContext implements IMapTouchEventListener {
    /**
     * False when the press began with more than one pointer; drags and taps from that gesture then
     * add no points.
     */
    boolean m_isValid = true;//是否有效操作
    SketchGeoDraw m_skGeoDraw = null;
    FinishToUpdateShp m_finishSketch = null;
    IGeometryEditor m_geoEditor;
    /**
     * Screen position of the latest ACTION_DOWN; ACTION_UP compares against it to tell a tap from
     * a drag.
     */
    PointF mdwnTemp;
    /**
     * Last point added while dragging; set to (-1,-1) on down and up, so the first move of a
     * stroke is measured from an off-screen point.
     */
    Point movDevPt;
    /**
     * Recomputed on every selection change and read by canFinish, so finishing also depends on the
     * selection.
     */
    private boolean haveSelectTb;
    private Context context;
    /**
     * Refreshed from the map each time a sketch is finished.
     */
    private IVectorLayer[] selectedLayer;
    private ISnapEnvironment iSnapEnvironment;
    /**
     * Command names whose enabled state follows the snap environment while the tool is in use.
     */
    private List<String> getNoteList;

    public UpdateAreaLineShpL(Context appCon, IMapView _mapV) {
        super(appCon, _mapV);
        context = appCon;
        m_geoEditor = _mapV.getGeoEditor();
        movDevPt = new Point();
        m_skGeoDraw = new SketchGeoDraw();
        m_isEnab = false;
        m_Using = false;
        m_finishSketch = new FinishToUpdateShp(m_geoEditor);

        m_map.addMapSelChangedLiser(new IVectSelectListener() {
            @Override
            public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
                haveSelectTb = false;

                IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
                // Only the first layer that has a selection decides the result; later layers are
                // not examined.
                for (int i = 0; i < iVectorLayer.length; i++) {
                    IVectorLayer item = iVectorLayer[i];
                    if (item.hasSelection()) {
                        if (item.getShapType() != 3) {
                            haveSelectTb = true;
                        }
                        break;
                    }
                }

                // Under edit limit 1, a single non-editable selected layer disables the tool,
                // whichever layer holds the selection.
                if (m_geoEditor.getEditLimit() == 1) { // 判断此工具是否具有编辑权限
                    boolean txtCanEdit = true;
                    for (int i = 0; i < iVectorLayer.length; i++) {
                        IVectorLayer vcLyr = iVectorLayer[i];
                        if (!vcLyr.getCanEdit()) {
                            txtCanEdit = false;
                            break;
                        }
                    }
                    if (txtCanEdit) {
                        setEnable(haveSelectTb);
                    } else {
                        setEnable(false);
                    }

                } else {
                    setEnable(haveSelectTb);
                }
            }
        });

        //捕捉功能实例化
        iSnapEnvironment = m_geoEditor.getSnapEnvironment();
        // The list holds one command name, the snap command switched on and off in
        // ToolStateChanged.
        getNoteList = new ArrayList<>();
        getNoteList.add("捕捉节点");

    }

    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        // Only Using changes are handled; other change types are ignored.
        if (changType == ToolChangType.Using) { //当使用状态发生改变
            if (newVal) {//当变成使用状态时,添加一个实时绘制
                m_geoEditor.setShowCentCursor(true);
                // The render is registered under the tool name, and the same name removes it when
                // the tool stops being used.
                m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
                m_geoEditor.setFinishOperate(m_finishSketch);

                //按捕捉环境设置捕捉按钮是否可用
                boolean b=true;
                if(iSnapEnvironment.canUsing()){
                    b=true;
                }else {
                    b=false;
                }
                m_mapV.getCommandManage().setEnable(getNoteList, b);
                m_geoEditor.updateReUndo();

            } else {//当变成非使用状态时,移除实时绘制
                // Sketched points are discarded only when the state actually changed.
                if (changed) m_geoEditor.ClearPoints();
                m_mapV.removeRealtimeRender(getToolName());
                m_geoEditor.setShowCentCursor(false);
                // The finish operation is cleared only if it still belongs to this tool, so
                // another tool that has taken it over is left alone.
                if (m_geoEditor.getFinishOperateName().equals(getToolName()) && changed)
                    m_geoEditor.setFinishOperate(null);

                //设置捕捉按钮不可用
                iSnapEnvironment.setUsing(false);
                m_mapV.getCommandManage().setEnable(getNoteList,false);
                m_geoEditor.updateReUndo();
            }
            // After either transition, the finish operation's can-finish state is refreshed from
            // the first drawn point, or from null when nothing is drawn.
            if (m_geoEditor.getDrawPointList().size() > 0)
                m_finishSketch.updateCanFinish(m_geoEditor.getDrawPointList().get(0));
            else
                m_finishSketch.updateCanFinish(null);
        }
    }

    @Override
    public String getToolName() {
        return "边界更新";
    }

    @Override
    public void TouchTrigger(MotionEvent _event) {
        // Tools listed as unable to touch the map only have flow sketching switched off.
        // Otherwise, a press near the last point starts a flow stroke whose drags add points, and
        // a short tap adds a single point.
        if (m_geoEditor.getNotCanTouchMapTools() != null && m_geoEditor.getNotCanTouchMapTools().contains(getToolName())) {
            m_geoEditor.setFlowSketch(false);
        } else {
            PointF upTempF;
            int action = _event.getAction();
            Point lastDevPt, newDevPt;
            upTempF = new PointF();
            double distanLastPt;
            int ptCount = 0;
            boolean isFlow = m_geoEditor.getFlowSketch();
            int geoPtCount = m_geoEditor.getLocalPtCut();
            switch (action) {
                case MotionEvent.ACTION_DOWN://--------------按下屏幕
                    mdwnTemp = new PointF();
                    mdwnTemp.set(_event.getX(), _event.getY());
                    movDevPt.set(-1, -1);
                    m_isValid = (_event.getPointerCount() == 1);
                    // Flow starts only when the press lands within getLastPtCirRadius of the last
                    // drawn point; e.g. radius 40 and a press 30 px from it gives distance 30 <
                    // 40, so flow starts.
                    if (geoPtCount > 0) {
                        lastDevPt = m_geoEditor.getDrawPointList().get(geoPtCount - 1);
                        distanLastPt = Math.sqrt(Math.pow(mdwnTemp.x - lastDevPt.x, 2) + Math.pow(mdwnTemp.y - lastDevPt.y, 2));
                        if (distanLastPt < m_geoEditor.getLastPtCirRadius()) {
                            isFlow = true;
                        } else {
                            isFlow = false;
                        }
                    } else isFlow = false;
                    if (isFlow != m_geoEditor.getFlowSketch())
                        m_geoEditor.setFlowSketch(isFlow);
                    // A press outside flow mode adds nothing here; a tap adds its point on
                    // ACTION_UP instead.
                    if (!m_isValid || !isFlow) return;
                    if (m_isValid && isFlow && geoPtCount == 0) {
                        newDevPt = new Point();
                        newDevPt.set((int) _event.getX(), (int) _event.getY());
                        m_geoEditor.AddEdgeDrawPoint(newDevPt);
                        m_finishSketch.updateCanFinish(newDevPt);
                        //用于判断线是否具备闭合的条件
                    }
                    break;
                case MotionEvent.ACTION_MOVE://--------------按住屏幕移动
                    // isFlow comes from the editor, where ACTION_DOWN stored it.
                    if (!m_isValid || !isFlow) return;
                    newDevPt = new Point();
                    newDevPt.set((int) _event.getX(), (int) _event.getY());
                    // Drag points are thinned to half the circle radius: with radius 40, cirRad is
                    // 20, and a move of 15 px across and 25 px down is added because 25 > 20.
                    int cirRad = (int) (m_geoEditor.getLastPtCirRadius() * 0.5F);
                    if (Math.abs(movDevPt.x - newDevPt.x) > cirRad || Math.abs(movDevPt.y - newDevPt.y) > cirRad) {
                        movDevPt.set(newDevPt.x, newDevPt.y);
                        m_geoEditor.AddEdgeDrawPoint(newDevPt);
                        m_finishSketch.updateCanFinish(newDevPt);
                    }
                    break;
                case MotionEvent.ACTION_UP://--------------离开屏幕
                    movDevPt.set(-1, -1);
                    // Flow mode ends on every release.
                    m_geoEditor.setFlowSketch(false);
                    ptCount = _event.getPointerCount();
                    if (ptCount == 1) {
                        upTempF.set(_event.getX(), _event.getY());
                        // isFlow was read before flow was switched off, so releasing after a flow
                        // stroke only ends the stroke.
                        if (m_isValid && isFlow) return; //Flow状态，画线完毕
                        // A tap is a release within 10 px of the press on both axes; e.g. press
                        // (100,100) and release (105,92) adds a point, while release (100,112)
                        // does not.
                        if (m_isValid && Math.abs(mdwnTemp.x - upTempF.x) < 10 && Math.abs(mdwnTemp.y - upTempF.y) < 10) {
                            //新的点
                            newDevPt = new Point();
                            newDevPt.set((int) _event.getX(), (int) _event.getY());
                            m_geoEditor.AddEdgeDrawPoint(newDevPt);
                            m_finishSketch.updateCanFinish(newDevPt);
                            //用于判断线是否具备闭合的条件
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Real-time render that draws the editor's drawn points through drawArea as shape type 2. It
     * then draws the snap points as red markers and the editor's last-point circle on top.
     */
    class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {
        @Override
        public boolean RealTimeDraw(Canvas cav) {
            List<Point> devPtLis = m_geoEditor.getDrawPointList();
            int shpType;
            if (devPtLis != null) {

                shpType = 2;//画线
                drawArea(cav, devPtLis, shpType);
            }

            List<Point> snapPtLis = m_geoEditor.getSnapDevPoints();
            for (Point snapPt : snapPtLis) {
                drawRect(cav, snapPt, 3, Color.RED);
            }

            m_geoEditor.drawLastPtCirlcle(cav);

            return true;
        }

    }

    /**
     * Finish operation that applies the sketched line to the selected features of every selected
     * layer.
     */
    class FinishToUpdateShp extends AbsEditFinishOper {
        public FinishToUpdateShp(IGeometryEditor geometryEdit) {
            super(geometryEdit);
        }

        @Override
        public String getName() {
            // The name equals the tool name, which ToolStateChanged compares against
            // getFinishOperateName.
            return getToolName();
        }

        @Override
        public int finishSketchOk(IGeometryEditor sender) {
            // Stays -1 when no layer has both points and selected ids; otherwise it holds the
            // result for the last layer processed.
            int rst = -1;
            selectedLayer = m_map.getSelectedLayer();
            List<GEOPOINT> geoPtLis = sender.getLocalPointList();
            int ptCount = sender.getLocalPtCut();
            // Points are flattened as x,y pairs; e.g. (1,2),(3,4) becomes {1,2,3,4}.
            double newCommonlinedate[] = new double[geoPtLis.size() * 2];
            GEOPOINT perGeoPt;
            for (int j = 0; j < ptCount; j++) {
                perGeoPt = geoPtLis.get(j);
                newCommonlinedate[j * 2] = perGeoPt.getX();
                newCommonlinedate[j * 2 + 1] = perGeoPt.getY();
            }

            for (IVectorLayer tempEditingLyr : selectedLayer) {
                String lyrPathStr = tempEditingLyr.GetLayerPath();

                long[] selxbids = tempEditingLyr.getSelectXbIds();
                if (ptCount > 0 && selxbids != null && selxbids.length > 0) {
                    // Bounds of all selected features: the first non-null bound starts the
                    // rectangle and later non-null bounds are unioned in.
                    dRECT forwordDRect = null;
                    for (int i = 0; i < selxbids.length; i++) {
                        long rygid = selxbids[i];
                        dRECT oneExtent = GeoConversion.GetXBBound(lyrPathStr, rygid);
                        if (forwordDRect != null) {
                            if(oneExtent != null) {
                                forwordDRect.union(oneExtent);
                            }
                        }
                        else forwordDRect = oneExtent;

                    }

                    rst = HelloNeon.UpdateEdgeCapture(lyrPathStr, newCommonlinedate,
                            selxbids);
                    if (rst > 0) {
                        sender.addNewOperLayer(lyrPathStr);
                        // Clearing the sketch here does not stop later layers, because ptCount and
                        // the coordinate array were taken before the loop.
                        sender.ClearPoints();
                        m_finishSketch.updateCanFinish(null);
                        int selIntIds[] = new int[selxbids.length];

                        for (int i = 0; i < selxbids.length; i++) {
                            selIntIds[i] = (int) selxbids[i];
                        }
                        tempEditingLyr.setSelectXbIds(selxbids);
                        // The unioned bounds, which can be null, are passed along with the changed
                        // ids.
                        m_geoEditor.notifiesShapeHasChanged(tempEditingLyr, selIntIds, UpdateAreaLineShpL.this, false,forwordDRect);
                        notifyFinish(selIntIds);
                    } else {
                        // When the update fails, the sketch is discarded and the undo/redo state
                        // is refreshed.
                        sender.ClearPoints();
                        m_finishSketch.updateCanFinish(null);
                        m_geoEditor.updateReUndo();
                    }
                }
            }
            return rst;
        }

        @Override
        public boolean canFinish() {
            // Finishing needs a qualifying selection and at least two sketched points.
            return (haveSelectTb && m_geoEditor.getLocalPtCut() > 1);
        }
    }
}
