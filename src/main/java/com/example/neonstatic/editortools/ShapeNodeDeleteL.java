/*
 * Map editing tool that removes nodes from the selected non-point features at the spot the user
 * taps. A selection listener turns the tool on or off. While the tool is in use, the state hook
 * installs its finish operation on the shared geometry editor. Each single-finger release runs the
 * native delete against every selected layer. A positive result is reported to the editor along
 * with the features' bounds, and finishing clears the selection and redraws the map.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

public class ShapeNodeDeleteL extends AbstractMapToolCls implements IMapTouchEventListener {
    /**
     * Recomputed on every selection change; true only when the first layer holding selected ids is
     * not shape type 3.
     */
    private boolean haveSelectTb = false;

    public ShapeNodeDeleteL(IMapView _refMapView) {
        super(_refMapView);
        m_geoEditor = m_mapV.getGeoEditor();
        m_finishSketch = new FinishToShapwNodeDelete(m_geoEditor);
        m_isEnab = false;
        m_Using = false;
        // Decides the enabled state from the whole current selection, not just the layer passed to
        // the callback.
        m_map.addMapSelChangedLiser(new IVectSelectListener() {
            @Override
            public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
                haveSelectTb = false;
                IVectorLayer[] lys = m_map.getSelectedLayer();
                // only the first layer with a selection decides; point layers (type 3) have no nodes to delete
                for (int i = 0; i < lys.length; i++) {
                    long[] curLyrIds = lys[i].getSelectXbIds();
                    if ((curLyrIds != null) && (curLyrIds.length > 0)) {
                        if(lys[i].getShapType()!=3) {
                            haveSelectTb = true;
                        }
                        break;
                    }
                }
                // With edit limit 1, one non-editable selected layer disables the tool even when a
                // deletable selection exists. For example, a polygon layer that can be edited plus
                // a locked line layer gives setEnable(false).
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
     * Installed as the editor's finish operation while the tool is in use, and told the last
     * tapped device point after each successful delete.
     */
    FinishToShapwNodeDelete m_finishSketch = null;
    IRealTimeRender m_realDraw;
    IGeometryEditor m_geoEditor;


    @Override
    public String getToolName() {
        return "节点删除";
    }

    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        if (changType == ToolChangType.Using) {
            if (newVal == false) {
                m_finishSketch.updateCanFinish(null);
                // The finish operation is cleared only if it is still this tool's (matched by
                // name), so one installed by another tool is left in place.
                if (m_geoEditor.getFinishOperateName().equals(getToolName()) && changed) {
                    m_geoEditor.setFinishOperate(null);
                }
            } else {
                m_geoEditor.setFlowSketch(false);
                m_geoEditor.setFinishOperate(m_finishSketch);
            }
            // Runs after both transitions, so the finish point ends up matching the editor's first
            // drawn point whenever that list is not empty.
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
        int ptCount = _event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP: {
                // Releases that still report more than one pointer are ignored, so pinch gestures
                // never delete nodes.
                if (ptCount == 1) {
                    android.graphics.Point newDevPt = new Point();
                    newDevPt.set((int) _event.getX(), (int) _event.getY());
                    // The tap is converted to map coordinates once and reused for every selected
                    // layer.
                    GEOPOINT Geopoint = HelloNeon.DeviceToGeo((long) _event.getX(), (long) _event.getY());

                    IGeoSelectionInfo geoSelecInfo = m_map.getSelection();
                    if (geoSelecInfo != null) {
                        int selCnt = geoSelecInfo.getSelectLayerCount();
                        for (int k = 0; k < selCnt; k++) {
                            IVectorLayer vectLyr = geoSelecInfo.getVectLayer(k);
                            if (vectLyr != null) {
                                String lyrPath = vectLyr.GetLayerPath();
                                long[] selxbids = vectLyr.getSelectXbIds();
                                // Bounds are collected before the native delete, so they describe
                                // the shapes as they were. A null first extent is replaced by the
                                // next one, and later nulls are skipped.
                                dRECT forwordDRect = null;
                                if (selxbids != null && selxbids.length > 0) {
                                    for (int i = 0; i < selxbids.length; ++i) {
                                        long rygid = selxbids[i];
                                        dRECT oneExtent = GeoConversion.GetXBBound(lyrPath, rygid);
                                        if (forwordDRect != null) {
                                            if (oneExtent != null) {
                                                forwordDRect.union(oneExtent);
                                            }
                                        } else {
                                            forwordDRect = oneExtent;
                                        }
                                    }
                                }
                                // Only a positive result counts as a change; zero or below leaves
                                // the editor and the finish point untouched for this layer.
                                int deleteResult = HelloNeon.EdgeDeletePoints(lyrPath, Geopoint.getX(), Geopoint.getY(), vectLyr.getSelectXbIds());
                                if (deleteResult > 0) {
                                    m_geoEditor.addNewOperLayer(lyrPath);
                                    m_finishSketch.updateCanFinish(newDevPt);
                                    long[] selIdsLg = vectLyr.getSelectXbIds();

                                    int[] selIds;
                                    // Ids are narrowed to int because the editor notice takes
                                    // int[]; an empty selection sends no notice.
                                    if (selIdsLg.length > 0) {
                                        selIds = new int[selIdsLg.length];
                                        for (int i = 0; i < selIdsLg.length; i++) {
                                            selIds[i] = (int) selIdsLg[i];
                                        }
                                        m_geoEditor.notifiesShapeHasChanged(vectLyr, selIds, this, false, forwordDRect);
                                    }
                                }
                            }
                        }
                    }
                }
            }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }


    class FinishToShapwNodeDelete extends AbsEditFinishOper {
        public FinishToShapwNodeDelete(IGeometryEditor geometryEdit) {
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
