package com.example.neonstatic.listener;

import android.graphics.Point;

import com.example.neonstatic.GEOPOINT;

/**
 * Listener for points added to a sketch, as a screen point or as a map point.
 */
public interface ISketchAddUserPoint {
	/**
	 * 处理接口
	 * @param _addpnt
	 */
	void hasAddUserPoint(Point _addpnt);
	
	/**
	 * 处理空间点
	 * @param _geopnts
	 */
	void hasAddGeoPoint(GEOPOINT _geopnts);
	
}
