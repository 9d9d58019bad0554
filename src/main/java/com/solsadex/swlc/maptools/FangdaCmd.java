/*
 * Zooms the map view in around its current extent when the command is clicked; it keeps no state
 * and ignores tool state changes.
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
 * 地图放大
 */
public class FangdaCmd extends AbstractMapToolContext implements IMapCommand {

	public FangdaCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
	}

	@Override
	public void OnClick() {
		// Scales the current extent by 0.5 through ZommScale and zooms the view to the result.
		dRECT aCurDRct = GeoConversion
				.ZommScale(m_mapV.GetCurrentExtent(), 0.5);
		m_mapV.ZoomToExtent(aCurDRct);

	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

	}

	@Override
	public String getToolName() {
		return "地图放大";
	}

}
