/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the Gauss-Krueger (transverse Mercator,
 * scale 1 on the central meridian) projection on the app's ellipsoids, by the usual series.
 * x is the easting without false easting, y the northing; no datum shift is made.
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;

final class GaussKruger {

	private GaussKruger() {
	}

	/** Semi-major axis and inverse flattening of the ellipsoid with the given code. */
	static double[] ellipsoid(int ellipseCode) {
		if (ellipseCode == JNICoorSystems.EllipseType.BJ54Ellip.value()) {
			return new double[] { 6378245.0, 298.3 };
		} else if (ellipseCode == JNICoorSystems.EllipseType.XIAN80Ellip.value()) {
			return new double[] { 6378140.0, 298.257 };
		} else if (ellipseCode == JNICoorSystems.EllipseType.CGCS2000Ellip.value()) {
			return new double[] { 6378137.0, 298.257222101 };
		}
		return new double[] { 6378137.0, 298.257223563 };
	}

	/** Longitude/latitude in degrees to (easting, northing) in metres. */
	static GEOPOINT forward(int ellipseCode, double centralMeridian, double lon, double lat) {
		double[] ell = ellipsoid(ellipseCode);
		double a = ell[0];
		double f = 1 / ell[1];
		double e2 = f * (2 - f);
		double e4 = e2 * e2;
		double e6 = e4 * e2;
		double ep2 = e2 / (1 - e2);
		double phi = Math.toRadians(lat);
		double sin = Math.sin(phi);
		double cos = Math.cos(phi);
		double n = a / Math.sqrt(1 - e2 * sin * sin);
		double t = Math.tan(phi) * Math.tan(phi);
		double c = ep2 * cos * cos;
		double aa = Math.toRadians(lon - centralMeridian) * cos;
		double m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - (35 * e6 / 3072) * Math.sin(6 * phi));
		double x = n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120);
		double y = m + n * Math.tan(phi) * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720);
		return new GEOPOINT(x, y);
	}

	/** (easting, northing) in metres to longitude/latitude in degrees. */
	static GEOPOINT inverse(int ellipseCode, double centralMeridian, double x, double y) {
		double[] ell = ellipsoid(ellipseCode);
		double a = ell[0];
		double f = 1 / ell[1];
		double e2 = f * (2 - f);
		double e4 = e2 * e2;
		double e6 = e4 * e2;
		double ep2 = e2 / (1 - e2);
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		double mu = y / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(phi1);
		double cos = Math.cos(phi1);
		double c1 = ep2 * cos * cos;
		double t1 = Math.tan(phi1) * Math.tan(phi1);
		double n1 = a / Math.sqrt(1 - e2 * sin * sin);
		double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
		double d = x / n1;
		double phi = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lam = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
		return new GEOPOINT(centralMeridian + Math.toDegrees(lam), Math.toDegrees(phi));
	}

	/** WGS84 longitude/latitude to the coordinates of coor (unchanged when coor is geographic). */
	static GEOPOINT toLocal(JNICoorSystems coor, double lon, double lat) {
		if (coor == null || !coor.isProject()) {
			return new GEOPOINT(lon, lat);
		}
		int ellipse = coor.getEllipse() != null ? coor.getEllipse().value() : 0;
		GEOPOINT xy = forward(ellipse, coor.getNCenterLongitude(), lon, lat);
		xy.setX(xy.getX() + coor.getYOffSet());
		return xy;
	}

	/** Coordinates of coor to WGS84 longitude/latitude (unchanged when coor is geographic). */
	static GEOPOINT toWgs84(JNICoorSystems coor, double x, double y) {
		if (coor == null || !coor.isProject()) {
			return new GEOPOINT(x, y);
		}
		int ellipse = coor.getEllipse() != null ? coor.getEllipse().value() : 0;
		return inverse(ellipse, coor.getNCenterLongitude(), x - coor.getYOffSet(), y);
	}
}
