package com.solsadex.swlc.utils;

import com.example.neonstatic.GEOPOINT;

/**
 * One navigation target: its WGS84 longitude/latitude, its map-plane point and its order number.
 */
public class NavigatClass {

	private GEOPOINT geo;
	private GEOPOINT plane;
	private int order;
	private boolean currentNavigat;

	public NavigatClass(GEOPOINT geo, GEOPOINT plane, int order) {
		this.geo = geo;
		this.plane = plane;
		this.order = order;
	}

	/** 经纬度(x经度, y纬度) */
	public GEOPOINT getGeo() {
		return geo;
	}

	/** 地图平面坐标 */
	public GEOPOINT getPlane() {
		return plane;
	}

	/** 导航点序号 */
	public int getOrder() {
		return order;
	}

	/** 是否为当前导航点(列表第一个) */
	public boolean isCurrentNavigat() {
		return currentNavigat;
	}

	void setCurrentNavigat(boolean currentNavigat) {
		this.currentNavigat = currentNavigat;
	}
}
