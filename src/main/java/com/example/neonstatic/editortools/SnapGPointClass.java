/*
 * Pairs a snapped map point with the path of the layer it came from; both are set once in the
 * constructor and returned as given.
 */
package com.example.neonstatic.editortools;

import com.example.neonstatic.GEOPOINT;

public class SnapGPointClass implements ISnapGPoint
{

	GEOPOINT m_geoPt;
	String m_lyrPath;
	
	public SnapGPointClass(GEOPOINT gPt,String lyrPath)
	{
		m_geoPt = gPt;
		m_lyrPath= lyrPath;
	}
	
	@Override
	public GEOPOINT getGeoPoint() {
		
		return m_geoPt;
	}

	@Override
	public String getLayerPath() {
		
		return m_lyrPath;
	}

}
