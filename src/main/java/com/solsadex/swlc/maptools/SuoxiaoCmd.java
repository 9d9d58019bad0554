/*
 * Map command that acts on a single click rather than on touch events. It reads the current
 * extent, passes it with factor 2.0 to GeoConversion.ZommScale, and zooms the map to the returned
 * extent. It keeps no state of its own and ignores tool state changes.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

/**
 * @func:地图缩小工具
 *
 */
public class SuoxiaoCmd extends AbstractMapToolContext implements
		IMapCommand {

	public SuoxiaoCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);

	}

	@Override
	public void OnClick() {
		dRECT aCurDRct = m_mapV.GetCurrentExtent();
		aCurDRct = GeoConversion.ZommScale(aCurDRct, 2.0);
		m_mapV.ZoomToExtent(aCurDRct);

	}

	@Override
	protected void ToolStateChanged(ToolChangType changType,
			boolean newVal, boolean changed) {

	}

	@Override
	public String getToolName() {
		return "地图缩小";
	}

}
