/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): overlay of two polygon layers for the
 * overlay analysis (StatisticsClassifyAreaByField). The area two polygons share is found from the
 * boundary of their intersection: the pieces of each polygon's edges that lie inside the other,
 * each taken in the direction that keeps its own polygon on the left, summed by the shoelace
 * (Green's) formula; where their edges run together, the piece counts once when both polygons lie
 * on the same side of it. Rings are read by the even-odd rule, so holes count. Areas are in map units
 * squared; points in the engine's order.
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Overlay {

	private Overlay() {
	}

	/** The rings of a polygon feature as closed lists of {x, y}. */
	static List<double[][]> rings(XbGeoInfo geo) {
		List<double[][]> rings = new ArrayList<double[][]>();
		if (geo == null || geo.nXBType != StructDef.XB_TYPE.XB_POLYGON || geo.pPoints == null || geo.pPoints.length < 3) {
			return rings;
		}
		int[] starts = geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart : new int[] { 0 };
		for (int p = 0; p < starts.length; p++) {
			int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
			if (end - starts[p] < 3) {
				continue;
			}
			double[][] ring = new double[end - starts[p]][];
			for (int k = starts[p]; k < end; k++) {
				GEOPOINT point = geo.pPoints[k];
				ring[k - starts[p]] = new double[] { point.getX(), point.getY() };
			}
			rings.add(ring);
		}
		return rings;
	}

	/** Whether the point lies inside the polygon (even-odd over all rings). */
	static boolean inside(List<double[][]> polygon, double x, double y) {
		boolean in = false;
		for (double[][] ring : polygon) {
			for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
				if ((ring[i][1] > y) != (ring[j][1] > y)
						&& x < (ring[j][0] - ring[i][0]) * (y - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
					in = !in;
				}
			}
		}
		return in;
	}

	/** The area the two polygons share. */
	static double intersectionArea(List<double[][]> a, List<double[][]> b) {
		if (a.isEmpty() || b.isEmpty()) {
			return 0;
		}
		return Math.abs(boundaryInside(a, b, true) + boundaryInside(b, a, false)) / 2;
	}

	/**
	 * Twice the signed area contributed by the pieces of own's edges inside other. A piece on other's
	 * boundary belongs to the shared area's boundary when both polygons lie on the same side of it; it is
	 * counted in one of the two passes only (countShared).
	 */
	private static double boundaryInside(List<double[][]> own, List<double[][]> other, boolean countShared) {
		double twice = 0;
		for (double[][] ring : own) {
			for (int i = 0; i < ring.length; i++) {
				double[] p = ring[i];
				double[] q = ring[(i + 1) % ring.length];
				double dx = q[0] - p[0];
				double dy = q[1] - p[1];
				double length = Math.hypot(dx, dy);
				if (length == 0) {
					continue;
				}
				List<Double> cuts = new ArrayList<Double>();
				cuts.add(0.0);
				cuts.add(1.0);
				for (double[][] otherRing : other) {
					for (int k = 0; k < otherRing.length; k++) {
						double[] r = otherRing[k];
						double t = crossing(p, q, r, otherRing[(k + 1) % otherRing.length]);
						if (t > 0 && t < 1) {
							cuts.add(t);
						}
						// a vertex of other on this edge (where edges run together)
						double wx = r[0] - p[0], wy = r[1] - p[1];
						if (Math.abs(dx * wy - dy * wx) / length <= length * 1e-9) {
							t = (wx * dx + wy * dy) / (length * length);
							if (t > 0 && t < 1) {
								cuts.add(t);
							}
						}
					}
				}
				Collections.sort(cuts);
				double offset = length * 1e-7;
				double nx = -dy / length * offset;
				double ny = dx / length * offset;
				for (int c = 0; c + 1 < cuts.size(); c++) {
					double t0 = cuts.get(c);
					double t1 = cuts.get(c + 1);
					if (t1 - t0 <= 0) {
						continue;
					}
					double mx = p[0] + dx * (t0 + t1) / 2;
					double my = p[1] + dy * (t0 + t1) / 2;
					// own polygon on the left of the piece: keep its direction, else turn it round
					boolean ownLeft = inside(own, mx + nx, my + ny);
					double side = ownLeft ? 1 : -1;
					boolean otherOwnSide = inside(other, mx + side * nx, my + side * ny);
					boolean otherFarSide = inside(other, mx - side * nx, my - side * ny);
					boolean counted = otherOwnSide && (otherFarSide || countShared);
					if (!counted) {
						continue;
					}
					double x0 = p[0] + dx * t0, y0 = p[1] + dy * t0;
					double x1 = p[0] + dx * t1, y1 = p[1] + dy * t1;
					twice += side * (x0 * y1 - x1 * y0);
				}
			}
		}
		return twice;
	}

	/** Where segment p-q crosses segment r-s, as a fraction along p-q; NaN when they do not cross. */
	private static double crossing(double[] p, double[] q, double[] r, double[] s) {
		double ux = q[0] - p[0], uy = q[1] - p[1];
		double vx = s[0] - r[0], vy = s[1] - r[1];
		double denominator = ux * vy - uy * vx;
		if (denominator == 0) {
			return Double.NaN;
		}
		double wx = r[0] - p[0], wy = r[1] - p[1];
		double t = (wx * vy - wy * vx) / denominator;
		double u = (wx * uy - wy * ux) / denominator;
		return u >= 0 && u <= 1 ? t : Double.NaN;
	}
}
