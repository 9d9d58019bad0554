/*
 * Holds a screen Point, a geographic point and a derived "add" point, plus a selection flag. Both
 * setters that take a GEOPOINT store it and then derive addGeopoint from the map's current
 * coordinate system. That system is read through RtsApp on every call, so the map fragment and its
 * map must exist before either setter or conversion method runs. With a non-projected system, the
 * derived point can be the very object that was passed in.
 */
package com.solsadex.swlc.engine;

import android.graphics.Point;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.a.RtsApp;

import java.io.Serializable;

public class HzPoint  implements Serializable{

	private Point point = null;
	private GEOPOINT dlGeopoint = null;
	private GEOPOINT addGeopoint = null;
	private boolean isselect;
	JNICoorSystems mCoorSys = null;
	public HzPoint() {
		super();
	}

	public HzPoint(Point point, GEOPOINT dl_Geopoint) {
		super();
		this.point = point;
		this.dlGeopoint = dl_Geopoint;
	}

	public HzPoint(Point point) {
		super();
		this.point = point;
	}

	public HzPoint(GEOPOINT dl_Geopoint) {
		super();
		this.dlGeopoint = dl_Geopoint;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public GEOPOINT getDlGeopoint() {
		return dlGeopoint;
	}

	public void setDlGeopoint(GEOPOINT dlGeopoint, boolean ispm) {
		this.dlGeopoint = dlGeopoint;
		addGeopoint = getAddGEOPOINT(dlGeopoint, ispm);
	}

	public void setDaohangGeopoint(GEOPOINT dlGeopoint) {
		this.dlGeopoint = dlGeopoint;
		addGeopoint = getAddDaohang(dlGeopoint);
	}


	public GEOPOINT getAddGeopoint() {
		return addGeopoint;
	}

	public void setAddGeopoint(GEOPOINT addGeopoint) {
		this.addGeopoint = addGeopoint;
	}

	/**
	 * 按地图坐标系转换坐标：地理坐标系时直接交换原点的XY，
	 * 投影坐标系时（非平面坐标先转换为投影坐标）返回交换XY后的新点
	 */
	public GEOPOINT getAddGEOPOINT(GEOPOINT newLocalPoint, boolean ispm) {
		// The coordinate system is fetched fresh on each call and kept in mCoorSys, so switching
		// maps between calls changes the result.
		mCoorSys=RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		GEOPOINT geopoint;
		if(!mCoorSys.isProject()){
			// No copy is made: switchXY acts on the caller's object, so after setDlGeopoint both
			// dlGeopoint and addGeopoint refer to that one changed point.
			geopoint = newLocalPoint;
			geopoint.switchXY();
		}else{
			if (ispm) {
				geopoint = new GEOPOINT(newLocalPoint.getY(), newLocalPoint.getX());
			} else {
				// With ispm false, the input first goes through GeoWGS842Xy with the map system,
				// and the Y and X of that result become the new X and Y.
				GEOPOINT zs_geopoint = GeoConversion.GeoWGS842Xy(newLocalPoint, mCoorSys);
				geopoint = new GEOPOINT(zs_geopoint.getY(), zs_geopoint.getX());
			}
		}
		return geopoint;
	}


	/**
	 * 获取导航坐标
	 * @param newLocalPoint（原始坐标）
	 * @return 地理坐标系时返回原点，投影坐标系时返回交换XY后的新点
	 */
	public GEOPOINT getAddDaohang(GEOPOINT newLocalPoint) {
		mCoorSys=RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		GEOPOINT geopoint;
		if(!mCoorSys.isProject()){
			// Unlike getAddGEOPOINT, the non-projected case returns the input untouched, so the
			// navigation point keeps its axis order.
			geopoint = newLocalPoint;
		}else{
			geopoint = new GEOPOINT(newLocalPoint.getY(), newLocalPoint.getX());
		}
		return geopoint;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
