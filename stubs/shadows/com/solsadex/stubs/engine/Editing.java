/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the map's editing natives on the
 * features EngineFiles keeps (points in the engine's order, x north and y east).
 *  - The vector layers the app hands over (UpdateVecLyrIdt) are kept by path, each call updating
 *    the layers it is given: their selection is what the move and copy natives work on, as the
 *    engine reads it.
 *  - Picking at a map point (GetSelectedForestXB): a polygon that holds the point (even-odd over
 *    its rings), else a line or point within 10 pixels; the hit comes back with its device points.
 *  - Moving the selected features (MoveFeatureEx); a vertex move begun at the nearest vertex of
 *    the given features within 15 pixels (Forest2EditMoveBegin: previous, moved and next vertex)
 *    and ended at a new position (Forest2EditMoveEnd), each vertex at that place moved with it.
 *  - A clipboard of the selected features (CopyXB) pasted into another layer (PasteXB, PasteXB1:
 *    source and new id in pairs).
 *  - The swipe switch (SetIsUseSwipe, GetIsUseSwipe).
 *  - A polygon's area with its holes taken off (GetXBArea).
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.POINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Editing {

	private static final Map<String, IVectorLayer> vectorLayers = new HashMap<String, IVectorLayer>();
	private static final List<XbGeoInfo> clipboard = new ArrayList<XbGeoInfo>();
	private static String moveLayer;
	private static long[] moveFids;
	private static GEOPOINT moveFrom;
	static boolean useSwipe;

	private Editing() {
	}

	static synchronized void reset() {
		vectorLayers.clear();
		clipboard.clear();
		moveLayer = null;
		moveFids = null;
		moveFrom = null;
		useSwipe = false;
	}

	static synchronized void keepLayers(IVectorLayer[] layers) {
		if (layers != null) {
			for (IVectorLayer layer : layers) {
				if (layer != null) {
					vectorLayers.put(layer.GetLayerPath(), layer);
				}
			}
		}
	}

	/** The selection of the layer as the app holds it. */
	static synchronized long[] selected(String path) {
		IVectorLayer layer = vectorLayers.get(path);
		long[] ids = layer == null ? null : layer.getSelectXbIds();
		return ids != null ? ids : new long[0];
	}

	/** Map units across that many pixels of the current view. */
	private static double pixels(int count) {
		GEOPOINT a = ShadowHelloNeon.DeviceToGeo(0, 0);
		GEOPOINT b = ShadowHelloNeon.DeviceToGeo(count, 0);
		return Math.abs(b.getY() - a.getY());
	}

	private static int[] starts(XbGeoInfo geo) {
		return geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart : new int[] { 0 };
	}

	private static boolean inside(XbGeoInfo geo, double x, double y) {
		int[] starts = starts(geo);
		boolean in = false;
		for (int p = 0; p < starts.length; p++) {
			int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
			for (int i = starts[p], j = end - 1; i < end; j = i++) {
				GEOPOINT a = geo.pPoints[i];
				GEOPOINT b = geo.pPoints[j];
				if ((a.getY() > y) != (b.getY() > y)
						&& x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
					in = !in;
				}
			}
		}
		return in;
	}

	private static double segmentDistance(GEOPOINT a, GEOPOINT b, double x, double y) {
		double dx = b.getX() - a.getX();
		double dy = b.getY() - a.getY();
		double length = dx * dx + dy * dy;
		double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.getX()) * dx + (y - a.getY()) * dy) / length));
		return Math.hypot(a.getX() + t * dx - x, a.getY() + t * dy - y);
	}

	private static double distance(XbGeoInfo geo, double x, double y) {
		double best = Double.MAX_VALUE;
		int[] starts = starts(geo);
		for (int p = 0; p < starts.length; p++) {
			int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
			for (int i = starts[p]; i < end; i++) {
				GEOPOINT next = i + 1 < end ? geo.pPoints[i + 1] : geo.pPoints[i];
				best = Math.min(best, segmentDistance(geo.pPoints[i], next, x, y));
			}
		}
		return best;
	}

	/** The area of each ring, a ring that lies inside another (a hole) taken off. */
	static double area(XbGeoInfo geo) {
		int[] starts = starts(geo);
		double total = 0;
		for (int p = 0; p < starts.length; p++) {
			int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
			double[] xs = new double[end - starts[p]];
			double[] ys = new double[end - starts[p]];
			for (int i = starts[p]; i < end; i++) {
				xs[i - starts[p]] = geo.pPoints[i].getX();
				ys[i - starts[p]] = geo.pPoints[i].getY();
			}
			double ring = xs.length == 0 ? 0 : Math.abs(ShadowHelloNeon.GetGeoArea(xs, ys));
			boolean hole = false;
			for (int q = 0; q < starts.length && xs.length > 0; q++) {
				if (q != p && insidePart(geo, q, xs[0], ys[0])) {
					hole = !hole;
				}
			}
			total += hole ? -ring : ring;
		}
		return total;
	}

	private static boolean insidePart(XbGeoInfo geo, int p, double x, double y) {
		int[] starts = starts(geo);
		int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
		boolean in = false;
		for (int i = starts[p], j = end - 1; i < end; j = i++) {
			GEOPOINT a = geo.pPoints[i];
			GEOPOINT b = geo.pPoints[j];
			if ((a.getY() > y) != (b.getY() > y)
					&& x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
				in = !in;
			}
		}
		return in;
	}

	static DeviceXBInfo pick(String path, double x, double y) {
		DeviceXBInfo info = new DeviceXBInfo();
		EngineFiles.Layer layer = EngineFiles.layer(path);
		double tolerance = pixels(10);
		XbGeoInfo hit = null;
		synchronized (layer) {
			for (XbGeoInfo geo : layer.features.values()) {
				if (geo.pPoints == null || geo.pPoints.length == 0) {
					continue;
				}
				if (geo.nXBType == StructDef.XB_TYPE.XB_POLYGON ? inside(geo, x, y) : distance(geo, x, y) <= tolerance) {
					hit = EngineFiles.copy(geo);
				}
			}
		}
		if (hit == null) {
			return info;
		}
		int[] starts = starts(hit);
		info.xbid = hit.nXBID;
		info.nPancnt = (short) starts.length;
		info.pPan = new long[starts.length];
		for (int p = 0; p < starts.length; p++) {
			info.pPan[p] = starts[p];
		}
		info.nPtCnt = hit.pPoints.length;
		info.x = new long[hit.pPoints.length];
		info.y = new long[hit.pPoints.length];
		for (int i = 0; i < hit.pPoints.length; i++) {
			POINT device = ShadowHelloNeon.GeoToDevice(hit.pPoints[i].getX(), hit.pPoints[i].getY());
			info.x[i] = device.getX();
			info.y[i] = device.getY();
		}
		return info;
	}

	/** Moves the layer's selected features by the difference of the two points. */
	static void move(String path, GEOPOINT from, GEOPOINT to) {
		double dx = to.getX() - from.getX();
		double dy = to.getY() - from.getY();
		EngineFiles.Layer layer = EngineFiles.layer(path);
		List<XbGeoInfo> moved = new ArrayList<XbGeoInfo>();
		for (long fid : selected(path)) {
			XbGeoInfo geo = layer.get(fid);
			if (geo == null) {
				continue;
			}
			for (GEOPOINT point : geo.pPoints) {
				point.setX(point.getX() + dx);
				point.setY(point.getY() + dy);
			}
			moved.add(geo);
		}
		layer.setAll(moved);
	}

	static synchronized double[] moveBegin(String path, double x, double y, long[] fids) {
		EngineFiles.Layer layer = EngineFiles.layer(path);
		double best = pixels(15);
		double[] nodes = null;
		for (long fid : fids == null ? new long[0] : fids) {
			XbGeoInfo geo = layer.get(fid);
			if (geo == null) {
				continue;
			}
			int[] starts = starts(geo);
			for (int p = 0; p < starts.length; p++) {
				int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
				for (int i = starts[p]; i < end; i++) {
					GEOPOINT point = geo.pPoints[i];
					double d = Math.hypot(point.getX() - x, point.getY() - y);
					if (d <= best) {
						best = d;
						GEOPOINT before = geo.pPoints[i > starts[p] ? i - 1 : end - 1];
						GEOPOINT after = geo.pPoints[i + 1 < end ? i + 1 : starts[p]];
						nodes = new double[] { before.getX(), before.getY(), point.getX(), point.getY(), after.getX(), after.getY() };
					}
				}
			}
		}
		moveLayer = nodes == null ? null : path;
		moveFids = fids;
		moveFrom = nodes == null ? null : new GEOPOINT(nodes[2], nodes[3]);
		return nodes;
	}

	/** 1 when the vertex begun on was moved, 0 otherwise. */
	static synchronized int moveEnd(String path, double x, double y) {
		if (moveFrom == null || !path.equals(moveLayer)) {
			return 0;
		}
		EngineFiles.Layer layer = EngineFiles.layer(path);
		List<XbGeoInfo> moved = new ArrayList<XbGeoInfo>();
		for (long fid : moveFids) {
			XbGeoInfo geo = layer.get(fid);
			if (geo == null) {
				continue;
			}
			boolean changed = false;
			for (GEOPOINT point : geo.pPoints) {
				if (point.getX() == moveFrom.getX() && point.getY() == moveFrom.getY()) {
					point.setX(x);
					point.setY(y);
					changed = true;
				}
			}
			if (changed) {
				moved.add(geo);
			}
		}
		moveFrom = null;
		return layer.setAll(moved) ? 1 : 0;
	}

	static synchronized int copy(String path) {
		clipboard.clear();
		EngineFiles.Layer layer = EngineFiles.layer(path);
		for (long fid : selected(path)) {
			XbGeoInfo geo = layer.get(fid);
			if (geo != null) {
				clipboard.add(geo);
			}
		}
		return clipboard.size();
	}

	/** Source and new id of each pasted feature, in pairs. */
	static synchronized long[] paste(String path) {
		EngineFiles.Layer layer = EngineFiles.layer(path);
		long[] pairs = new long[clipboard.size() * 2];
		for (int i = 0; i < clipboard.size(); i++) {
			pairs[i * 2] = clipboard.get(i).nXBID;
			pairs[i * 2 + 1] = layer.add(clipboard.get(i));
		}
		return pairs;
	}
}
