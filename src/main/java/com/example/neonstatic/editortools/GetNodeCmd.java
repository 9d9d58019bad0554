/*
 * Toggle command that switches vertex snapping in the editor's snap environment and clears each
 * vector layer's capture info when snapping is turned on.
 */
package com.example.neonstatic.editortools;

import android.content.Context;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

/**
 * 捕捉节点命令类
 */

public class GetNodeCmd extends AbstractMapToolContext implements IMapCommand {

    private IGeometryEditor geoEditor;
    private ISnapEnvironment iSnapEnvironment;
    private boolean haveSelectTb=false;


    public GetNodeCmd(Context appCon, IMapView mapView) {
        super(appCon, mapView);
        geoEditor = mapView.getGeoEditor();
        // Starts disabled; DrawNewShapeL enables it by this tool's name when snapping can be used.
        m_isEnab = false;
        m_Using = false;
        iSnapEnvironment=geoEditor.getSnapEnvironment();
    }

    @Override
    public void OnClick() {
        // The toggle is based on the snap environment's flag rather than m_Using, so it stays in
        // step when DrawNewShapeL turns snapping off on deactivation.
        setUse(!iSnapEnvironment.getUsing());
        iSnapEnvironment.setUsing(m_Using);
        // Capture info for every vector layer on the map is cleared only when snapping is switched
        // on.
        if(m_Using){
            //开启捕捉时清除各图层的捕捉信息
            IVectorLayer[] iVectorLayer= m_map.getVectorLayers();
            for (int i = 0; i < iVectorLayer.length; i++) {
                IVectorLayer  layer= iVectorLayer[i];
                GeoConversion.ClearCaptureInfo(layer.GetLayerPath());
            }
        }

    }

    @Override
    public String getToolName() {
        return "捕捉节点";
    }

    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal,
                                    boolean changed) {

    }


}
