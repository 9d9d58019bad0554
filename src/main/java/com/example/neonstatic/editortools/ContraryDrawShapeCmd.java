/*
 * Command that, on each click, asks the map view's geometry editor to run ContraryDraw. It starts
 * disabled and not in use, and it ignores tool state changes.
 */
package com.example.neonstatic.editortools;

import android.content.Context;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.ToolChangType;

//反向勾绘命令

public class ContraryDrawShapeCmd extends AbstractMapToolContext implements IMapCommand{
	

	public ContraryDrawShapeCmd(Context appCon,IMapView mapView) {
		super(appCon,mapView);
		geoEditor = mapView.getGeoEditor();
		m_isEnab = false;
		m_Using = false;
	}
	private IGeometryEditor geoEditor;

	@Override
	public void OnClick() {
		// Each click repeats the call, since the command keeps no state of its own.
		geoEditor.ContraryDraw();
	}
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		
	}
	@Override
	public String getToolName() {
		return "反向勾绘";
	}
	
}
