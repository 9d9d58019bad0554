package com.solsadex.swlc.utils;

import android.location.Location;

/**
 * Filters GPS fixes: geoFilter drops fixes outside the valid coordinate range; addPoint also
 * drops jumps that would need an impossible speed since the last accepted trail point.
 */
public class FilterUtil {

	/** 步行轨迹(302/303)最大速度 m/s */
	private static final float MAX_SPEED_WALK = 15f;
	/** 其他轨迹最大速度 m/s */
	private static final float MAX_SPEED_OTHER = 70f;

	private static Location lastAccepted;

	/** 经纬度在有效范围内(且不是0,0)时返回true */
	public static boolean geoFilter(Location location) {
		if (location == null) {
			return false;
		}
		double log = location.getLongitude();
		double lat = location.getLatitude();
		if (log < -180 || log > 180 || lat < -90 || lat > 90) {
			return false;
		}
		return !(log == 0 && lat == 0);
	}

	/**
	 * 轨迹点滤波: 有效且与上一个接受的点相比速度不超过限值时返回true
	 *
	 * @param function 轨迹功能类型
	 */
	public static synchronized boolean addPoint(Location location, int function) {
		if (!geoFilter(location)) {
			return false;
		}
		if (lastAccepted != null) {
			long timeDelta = Math.abs(location.getTime() - lastAccepted.getTime());
			float distance = location.distanceTo(lastAccepted);
			float maxSpeed = (function == 302 || function == 303) ? MAX_SPEED_WALK : MAX_SPEED_OTHER;
			float seconds = Math.max(timeDelta / 1000f, 1f);
			if (distance / seconds > maxSpeed) {
				return false;
			}
		}
		lastAccepted = location;
		return true;
	}
}
