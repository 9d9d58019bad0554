package com.example.neonstatic.webdownmap;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.utils.GeoConversion;

/**
 * Offsets between WGS84, the Chinese GCJ-02 ("Mars") frame used by Google China tiles and the
 * Baidu BD-09 frame, and the Mercator top-left corner of a tile. Points are (longitude, latitude).
 */
public class GpsCorrect {

	private static final double M_Pi = Math.PI;
	private static final double M_XPi = Math.PI * 3000.0 / 180.0;
	/** Semi-major axis of the Krasovsky 1940 ellipsoid. */
	private static final double M_A = 6378245.0;
	private static final double M_Ee = 0.00669342162296594323;
	private static final int M_TileSize = 256;

	/** WGS84 to GCJ-02; points outside China are returned unchanged. */
	public static GEOPOINT WgsTransfMars(double lon, double lat) {
		if (outOfChina(lon, lat)) {
			return new GEOPOINT(lon, lat);
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * M_Pi;
		double magic = Math.sin(radLat);
		magic = 1 - M_Ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((M_A * (1 - M_Ee)) / (magic * sqrtMagic) * M_Pi);
		dLon = (dLon * 180.0) / (M_A / sqrtMagic * Math.cos(radLat) * M_Pi);
		return new GEOPOINT(lon + dLon, lat + dLat);
	}

	/** GCJ-02 to WGS84, by taking back the offset found at the given point. */
	public static GEOPOINT inverseTran(double lon, double lat) {
		GEOPOINT marsPt = WgsTransfMars(lon, lat);
		return new GEOPOINT(lon * 2 - marsPt.getX(), lat * 2 - marsPt.getY());
	}

	/** Baidu BD-09 to GCJ-02. */
	public static GEOPOINT bd_decrypt(double bdLon, double bdLat) {
		double x = bdLon - 0.0065;
		double y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * M_XPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * M_XPi);
		return new GEOPOINT(z * Math.cos(theta), z * Math.sin(theta));
	}

	/** Mercator top-left corner of the standard tile (col, row) at level. */
	public static GEOPOINT GetMercFromRowColLevel(int col, int row, int level) {
		double span = GeoConversion.getResolByLevel(level) * M_TileSize;
		return new GEOPOINT(GeoConversion.TileCoorXToMerca(col * span), GeoConversion.TileCoorYToMerca(row * span));
	}

	/**
	 * Mercator top-left corner of tile (col, row) at level in a grid whose tile (refCol, refRow) at
	 * startLevel has its top-left corner at (startMercLeft, startMercTop).
	 */
	public static GEOPOINT GetMercFromReferRowColLevel(int col, int row, int level, int refCol, int refRow,
			int startLevel, double startMercLeft, double startMercTop) {
		double span = GeoConversion.getResolByLevel(level) * M_TileSize;
		double tileTimes = Math.pow(2, level - startLevel);
		int refColAtLevel = (int) (refCol * tileTimes);
		int refRowAtLevel = (int) (refRow * tileTimes);
		return new GEOPOINT(startMercLeft + (col - refColAtLevel) * span, startMercTop - (row - refRowAtLevel) * span);
	}

	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * M_Pi) + 20.0 * Math.sin(2.0 * x * M_Pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * M_Pi) + 40.0 * Math.sin(y / 3.0 * M_Pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * M_Pi) + 320 * Math.sin(y * M_Pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * M_Pi) + 20.0 * Math.sin(2.0 * x * M_Pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * M_Pi) + 40.0 * Math.sin(x / 3.0 * M_Pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * M_Pi) + 300.0 * Math.sin(x / 30.0 * M_Pi)) * 2.0 / 3.0;
		return ret;
	}
}
