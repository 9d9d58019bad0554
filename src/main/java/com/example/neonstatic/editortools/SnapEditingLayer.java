/*
 * Snaps a screen point to a node of the selected features on the geometry editor's current editing
 * layer. Both snapToGeoPoint overloads behave the same, ignoring the mode flag, and each returns
 * at most one point; this agent does not use a layer map or the selection toggle.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnapEditingLayer implements ISnapAgent
{
	protected IGeometryEditor m_geoEditor;
	
	
	
	public SnapEditingLayer(
			IGeometryEditor geoEditor)
	{
		m_geoEditor = geoEditor;
	}
	
	@Override
	public String getName() {
		
		return "编辑图层捕捉";
	}

	@Override
	public List<ISnapGPoint> snapToGeoPoint(Point origPt) {
		
		List<ISnapGPoint> resPt;
		GEOPOINT geopoint=HelloNeon.DeviceToGeo(origPt.x, origPt.y);
		IVectorLayer currEditLyr=m_geoEditor.getEditingLayer();
		// The list is created before any check, so callers get an empty list rather than null when
		// there is no editing layer or no capture; SnapEnvironmentCls.catchFirstPoint therefore
		// stops at this agent.
		resPt = new ArrayList<ISnapGPoint>();
		if (currEditLyr != null)
		{
			String lyrPath = currEditLyr.GetLayerPath();
			double[] moveNodes = HelloNeon.CapturePoint(geopoint.getY(), geopoint.getX(), lyrPath, currEditLyr.getSelectXbIds());  
			if (moveNodes == null || moveNodes.length == 0)
				return resPt;
			// Only the first group of values is read: its second and first entries become the
			// point.
			GEOPOINT gPt = new GEOPOINT(moveNodes[1],moveNodes[0]);
			ISnapGPoint snpGpt = new SnapGPointClass(gPt, lyrPath);
			
			resPt.add(snpGpt);
		}
		
		return resPt;
		
	}

	@Override
	public boolean canUse() {
		// Usable only while an editing layer exists and has at least one selected id.
		IVectorLayer currEditLyr = m_geoEditor.getEditingLayer();
		if (currEditLyr != null)
		{
			long[] selectIds = currEditLyr.getSelectXbIds();
			if((selectIds != null)&&(selectIds.length > 0)) 
					return true;
		}
		
		return false;
	}

	@Override
	public Map<String, IVectorLayer> getSnapLayerMap() {
		
		return null;
	}

	@Override
	public void setSnapSelectXb(boolean yesOrNo) {
		
		;
	}

	@Override
	public List<ISnapGPoint> snapToGeoPoint(Point origPt,
			boolean m_singlegetNodeMode) {
		
		List<ISnapGPoint> resPt;
		GEOPOINT geopoint=HelloNeon.DeviceToGeo(origPt.x, origPt.y);
		IVectorLayer currEditLyr=m_geoEditor.getEditingLayer();
		resPt = new ArrayList<ISnapGPoint>();
		if (currEditLyr != null)
		{
			String lyrPath = currEditLyr.GetLayerPath();
			double[] moveNodes = HelloNeon.CapturePoint(geopoint.getY(), geopoint.getX(), lyrPath, currEditLyr.getSelectXbIds());  
			if (moveNodes == null || moveNodes.length == 0)
				return resPt;
			GEOPOINT gPt = new GEOPOINT(moveNodes[1],moveNodes[0]);
			ISnapGPoint snpGpt = new SnapGPointClass(gPt, lyrPath);
			
			resPt.add(snpGpt);
		}
		
		return resPt;
		
	}

}
