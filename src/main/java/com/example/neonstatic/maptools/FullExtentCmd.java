/*
 * Zooms the map view to the full extent reported by m_map when clicked, and does nothing when that
 * extent is null.
 */
package com.example.neonstatic.maptools;

import android.content.Context;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.ToolChangType;

public class FullExtentCmd extends AbstractMapToolContext implements IMapCommand {
    public FullExtentCmd(Context appCon, IMapView mapView) {
        super(appCon, mapView);
    }

    public void OnClick() {
        dRECT drect = m_map.getFullRect();
        if (drect != null) {
            super.m_mapV.ZoomToExtent(drect);
        }
    }

    public String getToolName() {
        return "全图";
    }

    /**
     * The command holds no state, so changes to its enabled or in-use state need no handling.
     */
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        //无用户操作
    }

}
