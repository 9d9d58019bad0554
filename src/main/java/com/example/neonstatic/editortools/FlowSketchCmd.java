/*
 * Toggle command that switches the geometry editor's flow-sketch flag on and off; it starts
 * enabled, unused and with the flag off.
 */
package com.example.neonstatic.editortools;

import android.content.Context;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.ToolChangType;

/**
 * 流式画法命令类
 */

public class FlowSketchCmd extends AbstractMapToolContext implements IMapCommand {

	private IGeometryEditor geoEditor;


	public FlowSketchCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		geoEditor = mapView.getGeoEditor();
		m_isEnab = true;
		m_Using = false;
		
		geoEditor.setFlowSketch(false);
	}
	@Override
	public void OnClick() {
		// setUse flips m_Using first, so the editor receives the new state.
		setUse(!m_Using);
		geoEditor.setFlowSketch(m_Using);
		
	}

	@Override
	public String getToolName() {
		return "流式画法";
	}
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
	}


}
