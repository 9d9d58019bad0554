/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the seven-parameter (Bursa-Wolf) datum
 * transformation solved by least squares from control points. Both point sets are taken to
 * geocentric X, Y, Z: the source as longitude/latitude/height on WGS84, the target as map
 * coordinates put back to longitude/latitude on the map's own ellipsoid (GaussKruger) with their
 * height. Model (coordinate-frame rotation, small angles):
 *   X2 = dX + (1 + m) X1 + ez Y1 - ey Z1
 *   Y2 = dY + (1 + m) Y1 - ez X1 + ex Z1
 *   Z2 = dZ + (1 + m) Z1 + ey X1 - ex Y1
 * dX, dY, dZ in metres, ex, ey, ez in radians, m the scale difference (unitless).
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GEOPOINT_3D;
import com.example.neonstatic.JNICoorSystems;

final class BursaWolf {

	private BursaWolf() {
	}

	/** The seven parameters, or null with fewer than three points or points that fix no rotation. */
	static CoorTransParas solve(GEOPOINT_3D[] srcPoints, GEOPOINT_3D[] dstPoints, JNICoorSystems dstCoor) {
		int n = srcPoints.length;
		if (n < 3) {
			return null;
		}
		int dstEllipse = dstCoor != null && dstCoor.getEllipse() != null ? dstCoor.getEllipse().value() : 0;
		double[][] src = new double[n][];
		double[][] dst = new double[n][];
		double[] centre = new double[3];
		double[] meanDiff = new double[3];
		for (int i = 0; i < n; i++) {
			src[i] = geocentric(JNICoorSystems.EllipseType.WGS84Ellip.value(), srcPoints[i].getX(), srcPoints[i].getY(), srcPoints[i].getZ());
			GEOPOINT geo = GaussKruger.toWgs84(dstCoor, dstPoints[i].getX(), dstPoints[i].getY());
			dst[i] = geocentric(dstEllipse, geo.getX(), geo.getY(), dstPoints[i].getZ());
			for (int k = 0; k < 3; k++) {
				centre[k] += src[i][k] / n;
				meanDiff[k] += (dst[i][k] - src[i][k]) / n;
			}
		}
		// centred, the shift drops out: the rotations and the scale come from a 4x4 normal system
		double[][] normal = new double[4][5];
		for (int i = 0; i < n; i++) {
			double x = src[i][0] - centre[0];
			double y = src[i][1] - centre[1];
			double z = src[i][2] - centre[2];
			// unknowns ex, ey, ez, m
			double[][] rows = { { 0, -z, y, x }, { z, 0, -x, y }, { -y, x, 0, z } };
			for (int k = 0; k < 3; k++) {
				double observed = dst[i][k] - src[i][k] - meanDiff[k];
				for (int r = 0; r < 4; r++) {
					for (int c = 0; c < 4; c++) {
						normal[r][c] += rows[k][r] * rows[k][c];
					}
					normal[r][4] += rows[k][r] * observed;
				}
			}
		}
		double[] p = gauss(normal);
		if (p == null) {
			return null;
		}
		double ex = p[0], ey = p[1], ez = p[2], m = p[3];
		CoorTransParas paras = new CoorTransParas();
		paras.setDealtaX(meanDiff[0] - (m * centre[0] + ez * centre[1] - ey * centre[2]));
		paras.setDealtaY(meanDiff[1] - (m * centre[1] - ez * centre[0] + ex * centre[2]));
		paras.setDealtaZ(meanDiff[2] - (m * centre[2] + ey * centre[0] - ex * centre[1]));
		paras.seteX(ex);
		paras.seteY(ey);
		paras.seteZ(ez);
		paras.setScale(m);
		return paras;
	}

	/** Longitude, latitude (degrees) and height (metres) on the ellipsoid to geocentric X, Y, Z. */
	static double[] geocentric(int ellipseCode, double lon, double lat, double height) {
		double[] ell = GaussKruger.ellipsoid(ellipseCode);
		double a = ell[0];
		double f = 1 / ell[1];
		double e2 = f * (2 - f);
		double phi = Math.toRadians(lat);
		double lam = Math.toRadians(lon);
		double sin = Math.sin(phi);
		double nu = a / Math.sqrt(1 - e2 * sin * sin);
		return new double[] { (nu + height) * Math.cos(phi) * Math.cos(lam), (nu + height) * Math.cos(phi) * Math.sin(lam),
				(nu * (1 - e2) + height) * sin };
	}

	/** Solves the augmented system by elimination with partial pivoting; null when it is singular. */
	private static double[] gauss(double[][] a) {
		int size = a.length;
		for (int col = 0; col < size; col++) {
			int pivot = col;
			for (int r = col + 1; r < size; r++) {
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
					pivot = r;
				}
			}
			if (Math.abs(a[pivot][col]) < 1e-9) {
				return null;
			}
			double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			for (int r = 0; r < size; r++) {
				if (r != col) {
					double factor = a[r][col] / a[col][col];
					for (int c = col; c <= size; c++) {
						a[r][c] -= factor * a[col][c];
					}
				}
			}
		}
		double[] x = new double[size];
		for (int r = 0; r < size; r++) {
			x[r] = a[r][size] / a[r][r];
		}
		return x;
	}
}
