/*
 * Declares one level of a tile map: it holds an ITileMapInfo and a scale, fills a String-keyed set
 * of ITilePic entries for a dRECT through setRectInsectPic, and exposes that set, its level number
 * and a device Rect.
 */
package com.example.neonstatic.webmap;

import android.graphics.Rect;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;

import java.util.Map;
import java.util.Set;

public interface ITileMapLevel {

	public void setMapInfo(ITileMapInfo mapInfo);
	public ITileMapInfo getMapInfo();
	
	public void updateByMapInfo();
	public double getMapScale();
	public void setMapScale(double scale);
	
	/**
	 * The two overloads differ only by the extra int iZero argument, and both return an int.
	 */
	public int setRectInsectPic(dRECT rect, ICCancelRunnable cancelRun, boolean bDown, int iZero,
			IMapView mapView, int ver);
	public int setRectInsectPic(dRECT rect, ICCancelRunnable cancelRun, boolean bDown, 
			IMapView mapView, int ver);
			
	public int getLevelNum();
	public void clearTilePicMap();
	
	public Set<Map.Entry<String, ITilePic>> getInsectPicSet(); 
	
	public Rect getCoverRect();
	public void setMaxServerNum(int pandorMaxServerNum);
}
