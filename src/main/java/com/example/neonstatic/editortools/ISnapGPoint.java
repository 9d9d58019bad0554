/*
 * Declares a snapped point: the map coordinate caught and the path of the layer it came from.
 */
package com.example.neonstatic.editortools;

import com.example.neonstatic.GEOPOINT;

/**
 * 功能简介，捕捉到的点，这个点应该是属于一条线或者面的点
 * 
 * */
public interface ISnapGPoint {
	 String  getLayerPath();
	 /**
	  * 获取捕捉到的地理坐标点
	  * */
	 GEOPOINT getGeoPoint();
}
