/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the Gauss-Krueger (transverse Mercator,
 * scale 1 on the central meridian) projection on the app's ellipsoids, by Krueger's series.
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

	/**
	 * Krueger's series in the third flattening n, to n^6 (forward and inverse each other's inverse to well under a
	 * millimetre thousands of km from the central meridian): e, the rectifying radius A, alpha 1-6, beta 1-6.
	 */
	private static double[] series(int ellipseCode) {
		double[] ell = ellipsoid(ellipseCode);
		double f = 1 / ell[1];
		double n = f / (2 - f), n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
		return new double[] { Math.sqrt(f * (2 - f)), ell[0] / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256),
				n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
				13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
				61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
				49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
				34729 * n5 / 80640 - 3418889 * n6 / 1995840,
				212378941 * n6 / 319334400,
				n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
				n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
				17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
				4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
				4583 * n5 / 161280 - 108847 * n6 / 3991680,
				20648693 * n6 / 638668800 };
	}

	private static double atanh(double x) {
		return Math.log((1 + x) / (1 - x)) / 2;
	}

	/** Longitude/latitude in degrees to (easting, northing) in metres. */
	static GEOPOINT forward(int ellipseCode, double centralMeridian, double lon, double lat) {
		double[] s = series(ellipseCode);
		double sin = Math.sin(Math.toRadians(lat));
		double lam = Math.toRadians(lon - centralMeridian);
		// tangent of the conformal latitude
		double t = Math.sinh(atanh(sin) - s[0] * atanh(s[0] * sin));
		double xi = Math.atan2(t, Math.cos(lam));
		double eta = atanh(Math.sin(lam) / Math.sqrt(1 + t * t));
		double x = eta;
		double y = xi;
		for (int j = 1; j <= 6; j++) {
			x += s[1 + j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
			y += s[1 + j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
		}
		return new GEOPOINT(s[1] * x, s[1] * y);
	}

	/** (easting, northing) in metres to longitude/latitude in degrees. */
	static GEOPOINT inverse(int ellipseCode, double centralMeridian, double x, double y) {
		double[] s = series(ellipseCode);
		double xi = y / s[1];
		double eta = x / s[1];
		double xi1 = xi;
		double eta1 = eta;
		for (int j = 1; j <= 6; j++) {
			xi1 -= s[7 + j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			eta1 -= s[7 + j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
		double lam = Math.atan2(Math.sinh(eta1), Math.cos(xi1));
		// the latitude whose conformal latitude is chi
		double phi = chi;
		for (int i = 0; i < 10; i++) {
			double es = s[0] * Math.sin(phi);
			phi = 2 * Math.atan(Math.tan(Math.PI / 4 + chi / 2) * Math.pow((1 + es) / (1 - es), s[0] / 2)) - Math.PI / 2;
		}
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
