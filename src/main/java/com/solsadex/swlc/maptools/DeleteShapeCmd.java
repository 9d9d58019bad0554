/*
 * Deletes the features currently selected on the map, layer by layer, and keeps the command's
 * enabled state in step with the selection. The constructor registers a selection listener that
 * enables the command when some selected layer holds selected ids, subject to the editor's edit
 * limit. OnClick walks the selected layers and merges the bounds of their selected features into
 * one rectangle. It deletes each layer's features through RtsApp's delete service, then clears the
 * selection, redraws the merged area and updates the editor's undo/redo state.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.util.Log;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.a.RtsApp;

/**
 * Description :删除图形
 */
public class DeleteShapeCmd extends AbstractMapToolContext implements IMapCommand {

    private IGeometryEditor geoEditor;
    private IVectorLayer tempEditingLyr;
    private boolean haveSelectTb = false;
    // 当前选择地物的图层
    private IVectorLayer[] selectedLayer;
    /**
     * Path and ids of the layer OnClick is handling; they are overwritten for each layer and keep
     * the last layer's values after the loop.
     */
    private String lyrPathStr;
    private long[] selxbids;

    public DeleteShapeCmd(Context appCon, IMapView mapView) {
        super(appCon, mapView);
        geoEditor = mapView.getGeoEditor();
        // The command starts disabled until the selection listener sees selected features.
        m_isEnab = false;
        m_Using = false;

        // 地图选择地物改变监听的添加
        m_map.addMapSelChangedLiser(new IVectSelectListener() {
            /**
             * 当前选择图形或选择集改变时触发
             *
             * @param vectLyr
             * @param oldSel
             * @param newSel
             */
            @Override
            public void SelectionChanged(IVectorLayer vectLyr,
                                         long[] oldSel, long[] newSel) {

                // Recomputed from the map's whole selected-layer list on each change, not only
                // from the layer and id arrays passed in.
                haveSelectTb = false;
                IVectorLayer[] selectLayer = m_map.getSelectedLayer();
                for (int i = 0; i < selectLayer.length; i++) {
                    if (selectLayer[i].getSelectXbIds() != null
                            && selectLayer[i].getSelectXbIds().length > 0) {
                        haveSelectTb = true;
                    }
                }
                // 可编辑的时候
                if (geoEditor.getEditLimit() == 1) {

                    // With edit limit 1, one non-editable layer disables the command even if it
                    // has no selected ids: layer A editable with 2 ids and layer B non-editable
                    // with none gives haveSelectTb true but isAll false, so the command is
                    // disabled.
                    boolean isAll = true;
                    for (int i = 0; i < selectLayer.length; i++) {
                        IVectorLayer vcLyr = selectLayer[i];
                        if (!vcLyr.getCanEdit()) {
                            isAll = false;
                            break;
                        }
                    }
                    if (isAll) {
                        setEnable(haveSelectTb);
                    } else {
                        setEnable(false);
                    }
                } else {
                    setEnable(haveSelectTb);
                }

            }
        });
    }

    @Override
    public String getToolName() {
        return "删除图形";
    }

    @Override
    public void OnClick() {

        selectedLayer = m_map.getSelectedLayer();
        // Stays null until a non-null feature bound is found; once it holds a rectangle, null
        // bounds are skipped.
        dRECT pDrect = null;
        for (IVectorLayer layer : selectedLayer) {
            if ((layer != null) && (layer.getSelectXbIds() != null) && (layer.getSelectXbIds().length > 0)) {
                lyrPathStr = layer.GetLayerPath();
                selxbids = layer.getSelectXbIds();
                if (selxbids != null && selxbids.length > 0) {
                    for (int i = 0; i < selxbids.length; i++) {
                        long rygid = selxbids[i];
                        // Bounds are read before DeleteXB runs, so the refresh area covers the
                        // features being removed.
                        dRECT oneExtent = GeoConversion
                                .GetXBBound(lyrPathStr, rygid);

                        if (pDrect != null) {
                            if (oneExtent != null) {
                                pDrect.union(oneExtent);
                            }
                        } else {
                            pDrect = oneExtent;
                        }

                    }

                    // A positive return counts as success and registers the layer path with the
                    // editor; otherwise the undo/redo state is refreshed.
                    if (RtsApp.getIxbDelete().DeleteXB(lyrPathStr,
                            selxbids) > 0) {
                        geoEditor.addNewOperLayer(lyrPathStr);
                        Log.i("TAG", "删除成功");
                    } else {
                        geoEditor.updateReUndo();
                        Log.i("TAG", "删除失败");
                    }

                }
            }
        }
        // The selection is cleared even when a deletion failed, and the redraw is skipped when no
        // bound was found.
        m_map.clearSelection();
        if (pDrect != null) {
            m_mapV.RefreshGeoDataPart(pDrect);
        }
        geoEditor.updateReUndo();
    }

    @Override
    protected void ToolStateChanged(ToolChangType changType,
                                    boolean enable, boolean selected) {

    }
}
