/*
 * Map editing tool that drags a node of the selected features to a new position. A press asks the
 * native library to begin a move on each selected layer and keeps the returned node arrays per
 * layer path. Finger motion updates the drag point, which the real-time render uses to draw
 * rubber-band lines. A release ends each move at the release point and notifies both the editor
 * and the registered move listeners. The render is registered under the tool name only while the
 * tool is in use, and a second finger cancels the gesture.
 */
package com.example.neonstatic.editortools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IMoveShpListener;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShapeNodeMoveL extends AbstractMapToolCls implements IModifyGeometryHandle {
    private boolean haveSelectTb = false;


    public ShapeNodeMoveL(IMapView _refMapView) {
        super(_refMapView);
        m_isEnab = false;
        m_Using = false;
        m_geoEditor = m_mapV.getGeoEditor();
        m_finishSketch = new FinishToShapwNodeMove(m_geoEditor);
        m_realDraw = new NodeEditingRender();
        m_map.addMapSelChangedLiser(new IVectSelectListener() {
            @Override
            public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
                // Unlike the delete tool, any layer with selected ids enables this tool, whatever
                // its shape type.
                haveSelectTb = false;
                IVectorLayer[] lys = m_map.getSelectedLayer();
                for (int i = 0; i < lys.length; i++) {
                    long[] curLyrIds = lys[i].getSelectXbIds();
                    if ((curLyrIds != null) && (curLyrIds.length > 0)) {
                        haveSelectTb = true;
                        break;
                    }
                }
                if(m_geoEditor.getEditLimit()==1){
                    boolean allCanEdit = true;
                    for (IVectorLayer vcLyr:lys) {
                        if(vcLyr.getCanEdit()==false){
                            allCanEdit = false;
                            break;
                        }
                    }
                    if(allCanEdit == true){
                        setEnable(haveSelectTb);
                    }else{
                        setEnable(false);
                    }
                }else{
                    setEnable(haveSelectTb);
                }
            }
        });
    }

    /**
     * Map point of the press; the release reuses it to restart each layer's move before ending it.
     */
    GEOPOINT m_startGeopoint;
    /**
     * A set, so adding the same listener twice still gives one notification per move.
     */
    Set<IMoveShpListener> m_modifyShpLisSet = new HashSet<>();

    /**
     * Stays (0,0) until a valid drag is seen, so x is the "has moved" test for both release and
     * drawing; a drag ending at x=0 counts as no move.
     */
    Point m_movingPt = new Point();//移动的点
    /**
     * Cleared when a second pointer appears and reset on each press; while false, the drag is
     * neither tracked nor committed.
     */
    boolean m_isValid = true;


    FinishToShapwNodeMove m_finishSketch = null;
    IGeometryEditor m_geoEditor;
    IRealTimeRender m_realDraw;

    PointF mdwnTemp;//按下的点

    /**
     * Keyed by layer path and filled on press only for layers whose begin call passed the check.
     * It is read by the render and the release, then emptied on the next press or release.
     */
    private Map<String, double[]> m_lyrMoveNodes = new HashMap<String, double[]>();

    @Override
    public String getToolName() {
        return "节点移动";
    }

    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        if (changType == ToolChangType.Using) {
            if (newVal == false) {
                m_finishSketch.updateCanFinish(null);
                m_mapV.removeRealtimeRender(getToolName());
                if (m_geoEditor.getFinishOperateName().equals(getToolName()) && changed) {
                    m_geoEditor.setFinishOperate(null);
                }
            } else {
                m_mapV.addRealtimeRender(getToolName(), m_realDraw);
                m_geoEditor.setFinishOperate(m_finishSketch);

            }
            if (m_geoEditor.getDrawPointList().size() > 0) {
                m_finishSketch.updateCanFinish(m_geoEditor.getDrawPointList().get(0));
            } else {
                m_finishSketch.updateCanFinish(null);
            }
        }
    }

    @Override
    public void TouchTrigger(MotionEvent _event) {
        int action = _event.getAction();
        IGeoSelectionInfo geoSelecInfo = m_map.getSelection();
        PointF dwnt = new PointF();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mdwnTemp = new PointF();
                mdwnTemp.set(_event.getX(), _event.getY());
                // Each press starts a fresh gesture: the validity flag is set, old node arrays are
                // dropped and follow-sketching is turned off until a layer accepts the move.
                m_isValid = true;
                m_lyrMoveNodes.clear();
                m_geoEditor.setFlowSketch(false);
                if (m_isValid) {
                    m_startGeopoint = HelloNeon.DeviceToGeo((long) _event.getX(), (long) _event.getY());
                    if (geoSelecInfo != null) {
                        int selCnt = geoSelecInfo.getSelectLayerCount();
                        for (int i = 0; i < selCnt; i++) {
                            IVectorLayer vectLyr = geoSelecInfo.getVectLayer(i);
                            if (vectLyr != null) {
                                String lyrPath = vectLyr.GetLayerPath();
                                // The native call gets the press point and the layer's selected
                                // ids and returns that layer's node array, or null.
                                double[] moveNodes = HelloNeon.Forest2EditMoveBegin(lyrPath, m_startGeopoint.getX(), m_startGeopoint.getY(), vectLyr.getSelectXbIds());
                                // A layer is kept only when |moveNodes[0]| exceeds about 0.00011.
                                // For example, 0.0002 passes, while 0.0001 and 0 do not.
                                if(moveNodes!=null && Math.abs(moveNodes[0])-0.0001>0.00001){
                                    m_geoEditor.setFlowSketch(true);
                                    m_lyrMoveNodes.put(lyrPath, moveNodes);
                                }
                                // Resetting per layer keeps the drag point at (0,0) until a move
                                // event arrives.
                                m_movingPt = new Point();
                            }
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (m_isValid) {
                    android.graphics.Point newDevPt = new Point();
                    newDevPt.set((int) _event.getX(), (int) _event.getY());
                    GEOPOINT lastGeopoint = HelloNeon.DeviceToGeo((long) _event.getX(), (long) _event.getY());
                    for (Map.Entry<String, double[]> itLyrNodes : m_lyrMoveNodes.entrySet()) {
                        double[] perMoveNod = itLyrNodes.getValue();
                        // Layers are committed only if they have a non-empty node array and the
                        // finger was dragged, so a plain tap changes nothing.
                        if((perMoveNod != null) && (perMoveNod.length != 0) && (m_movingPt.x >= 1)){
                            String lyrPathStr = itLyrNodes.getKey();
                            IVectorLayer vLyr = m_map.getVectLayerByPath(lyrPathStr);
                            // The move is started again from the stored press point before it is
                            // ended at the release point; bounds are then gathered from the
                            // selection as it is before the end call.
                            HelloNeon.Forest2EditMoveBegin(lyrPathStr, m_startGeopoint.getX(), m_startGeopoint.getY(),vLyr.getSelectXbIds());
                            long[] selxbids = vLyr.getSelectXbIds();
                            dRECT forwordDRect = null;
                            if (selxbids != null && selxbids.length > 0) {
                                for (int j = 0; j < selxbids.length; ++j) {
                                    long rygid = selxbids[j];
                                    dRECT oneExtent = GeoConversion.GetXBBound(lyrPathStr, rygid);
                                    if (forwordDRect != null) {
                                        if (oneExtent != null) {
                                            forwordDRect.union(oneExtent);
                                        }
                                    } else {
                                        forwordDRect = oneExtent;
                                    }
                                }
                            }

                            // The release point in map coordinates is passed as the node's new
                            // position.
                            int movePointResult = HelloNeon.Forest2EditMoveEnd(lyrPathStr, lastGeopoint.getX(), lastGeopoint.getY(), 1);
                            if (movePointResult > 0) {
                                // Changed ids come from the selection's device info for this
                                // layer, narrowed to int.
                                List<DeviceXBInfo> xbInfoLis = geoSelecInfo.getDevInfo(lyrPathStr);
                                int[] chgIds = new int[xbInfoLis.size()];
                                for (int k = 0; k < chgIds.length; k++) {
                                    DeviceXBInfo perDevInf = xbInfoLis.get(k);
                                    chgIds[k] = (int) perDevInf.xbid;
                                }
                                // Listeners receive only the last id in that list, along with the
                                // layer's node array and the release point.
                                notifyHasModifyShp(vLyr,chgIds[chgIds.length - 1],perMoveNod,lastGeopoint);
                                m_geoEditor.notifiesShapeHasChanged(vLyr, chgIds, this, false, forwordDRect);
                                m_geoEditor.addNewOperLayer(vLyr.GetLayerPath());
                            }
                        }
                    }
                    // Cleanup runs only for a valid gesture, so the finish point is updated with
                    // the release position.
                    m_lyrMoveNodes.clear();
                    m_movingPt = new Point();
                    m_finishSketch.updateCanFinish(newDevPt);
                }
                // Follow-sketching is switched off on every release, valid or not.
                m_geoEditor.setFlowSketch(false);
            }
            break;

            case MotionEvent.ACTION_MOVE:
                int ptCount = _event.getPointerCount();
                // A second pointer makes the whole gesture invalid until the next press; later
                // single-pointer moves are not tracked either.
                if (ptCount == 2) {
                    m_isValid = false;
                }
                if (m_isValid && (m_lyrMoveNodes.size()>0)) {
                    m_movingPt.x = (int) _event.getX();
                    m_movingPt.y = (int) _event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }

    class NodeEditingRender extends BasicPaintRender implements IRealTimeRender {

        @Override
        public boolean RealTimeDraw(Canvas cav) {
            for (Map.Entry<String, double[]> itLyrNodes : m_lyrMoveNodes.entrySet()) {
                String lyrPathStr = itLyrNodes.getKey();
                IVectorLayer vctEditLyr = m_map.getVectLayerByPath(lyrPathStr);
                if (m_movingPt.x > 0) {
                    // moveNodes: previous node, original node, next node (x,y pairs)
                    double[] moveNodes = itLyrNodes.getValue();
                    int width = vctEditLyr.getOutLineWidth();
                    // Lines run from the previous node to the finger and on to the next node,
                    // using indices 0-1 and 4-5 with the layer's outline width.
                    POINT point0 = HelloNeon.GeoToDevice(moveNodes[0], moveNodes[1]);
                    POINT point1 = new POINT(m_movingPt.x, m_movingPt.y);
                    POINT point2 = HelloNeon.GeoToDevice(moveNodes[4], moveNodes[5]);

                    drawthreeLine(cav,
                            point0,
                            point1,
                            point2,
                            width);
                    // A red square of size 8 marks the node's original position at indices 2-3.
                    POINT origPt = HelloNeon.GeoToDevice(moveNodes[2], moveNodes[3]);
                    drawRect(cav,
                            new Point((int) origPt.getX(), (int) origPt.getY()),
                            8,
                            Color.RED);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void addModifyShpListener(IMoveShpListener modifyShpLiser) {
        m_modifyShpLisSet.add(modifyShpLiser);
    }

    @Override
    public int notifyHasModifyShp(IVectorLayer vecLayer, int rid, double[] movingNodes, GEOPOINT endpt) {
        Iterator<IMoveShpListener> iterator = m_modifyShpLisSet.iterator();
        while (iterator.hasNext()) {
            IMoveShpListener perLiser = iterator.next();
            perLiser.hasModifyFeature(vecLayer, rid, movingNodes, endpt);
        }
        return m_modifyShpLisSet.size();
    }


    class FinishToShapwNodeMove extends AbsEditFinishOper {
        public FinishToShapwNodeMove(IGeometryEditor geometryEdit) {
            super(geometryEdit);
        }

        @Override
        public String getName() {
            return getToolName();
        }

        @Override
        public int finishSketchOk(IGeometryEditor sender) {
            int[] okIds = new int[0];
            notifyFinish(okIds);
            m_map.clearSelection();
            m_mapV.RefreshGeoData();
            return 1;
        }

        @Override
        public boolean canFinish() {
            return true;
        }
    }
}
