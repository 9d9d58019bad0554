/*
 * Adds Mercator extent handling to the offline map base. setMecratorRegion turns the inherited
 * start and end corners from longitude and latitude into Mercator coordinates and then into tile
 * coordinates, which it stores in protected fields for subclasses. Images pass through unchanged,
 * a layer style is ignored, and the reported level is always 1.
 */
package com.example.neonstatic.webdownmap;

import android.graphics.Bitmap;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;

/**
 * 墨卡托投影栅格地图瓦片文件的基类。
 *
 */
public abstract class AbstractMercatMapCls extends AbstractOfflineStaticMapCls{
	
	/**
	 * The start corner gives left and top and the end corner gives right and bottom, matching
	 * setRegion, which stores the maximum latitude as the start.
	 */
	protected double m_leftMercX, m_rigtMercX, m_topMercY, m_btmMercY;
	protected double m_pixLeftX, m_pixRighX, m_pixStartY, m_pixEndY;
	protected float m_sameDiffer = 0.001f; //基本上是一块小于0.001大小的区域。
	protected double m_upperLeft, m_upperStartY;  //暂无用。
	protected boolean m_buildByBtm = false; 

	public AbstractMercatMapCls(JNICoorSystems coorSystem) {
		super(coorSystem);
	}
	public void setLayerStyle(String style){
	}
	
	/**
	 * If either conversion returns null the method stops; when the second one fails, left and top
	 * are already replaced while the other fields keep their earlier values.
	 */
	void setMecratorRegion(){
		
		GEOPOINT staticStart = new GEOPOINT(m_startCenterlong, m_startCenterlati);
		GEOPOINT mercaStart = GeoConversion.WGS84ToMercator(staticStart);
		if(mercaStart==null)
			return;
		m_leftMercX = mercaStart.getX();
		m_topMercY = mercaStart.getY();
		
		GEOPOINT staticEnd = new GEOPOINT(m_endCenterlong, m_endCenterlati);
		GEOPOINT mercaEnd = GeoConversion.WGS84ToMercator(staticEnd);
		if(mercaEnd==null) 	return;
		m_rigtMercX = mercaEnd.getX();
		m_btmMercY = mercaEnd.getY();
		
		// Tile coordinates are derived only after both corners converted.
		m_pixLeftX = GeoConversion.MercaXToTileCoor(m_leftMercX);
		m_pixEndY = GeoConversion.MercaYToTileCoor(m_btmMercY);
		m_pixRighX = GeoConversion.MercaXToTileCoor(m_rigtMercX);
		m_pixStartY = GeoConversion.MercaYToTileCoor(m_topMercY);
	}
	

	@Override
	protected Bitmap readjustImage(Bitmap origImg){
		return origImg;
	}
	public int getCorrespLevel(){
		return 1;
	}

}
