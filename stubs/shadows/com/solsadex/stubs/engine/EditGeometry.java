/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the geometry of the editing natives,
 * done by JTS (org.locationtech.jts) on the features EngineFiles keeps; a feature's first part is
 * its outer ring, later parts inside it are holes.
 *  - ForestCombine: the union of the features, kept under the chosen one's id, the others removed.
 *  - ForestSplit: each feature cut by the line (x, y pairs) into the pieces the line closes off;
 *    the first piece keeps the id, the others are added.
 *  - SubtractForest: the first feature less the second (an island leaves a hole).
 *  - GeometryBuffer: the area within a distance of a feature (one side only when asked, the side
 *    by the distance's sign), round, flat or square ends.
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.buffer.BufferOp;
import org.locationtech.jts.operation.buffer.BufferParameters;
import org.locationtech.jts.operation.polygonize.Polygonizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class EditGeometry {

	private static final GeometryFactory factory = new GeometryFactory();

	private EditGeometry() {
	}

	private static Coordinate[] part(XbGeoInfo geo, int p, boolean close) {
		int[] starts = geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart : new int[] { 0 };
		int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		for (int i = starts[p]; i < end; i++) {
			coordinates.add(new Coordinate(geo.pPoints[i].getX(), geo.pPoints[i].getY()));
		}
		if (close && !coordinates.isEmpty() && !coordinates.get(0).equals2D(coordinates.get(coordinates.size() - 1))) {
			coordinates.add(new Coordinate(coordinates.get(0)));
		}
		return coordinates.toArray(new Coordinate[0]);
	}

	static Geometry toJts(XbGeoInfo geo) {
		int parts = geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart.length : 1;
		if (geo.nXBType == StructDef.XB_TYPE.XB_POLYGON) {
			LinearRing shell = factory.createLinearRing(part(geo, 0, true));
			LinearRing[] holes = new LinearRing[parts - 1];
			for (int p = 1; p < parts; p++) {
				holes[p - 1] = factory.createLinearRing(part(geo, p, true));
			}
			return factory.createPolygon(shell, holes).buffer(0);
		} else if (geo.nXBType == StructDef.XB_TYPE.XB_POLYLINE) {
			return factory.createLineString(part(geo, 0, false));
		}
		return factory.createPoint(part(geo, 0, false)[0]);
	}

	/** Polygons back to one feature, every ring a part (no closing point repeated). */
	static XbGeoInfo fromJts(Geometry geometry) {
		List<Coordinate[]> rings = new ArrayList<Coordinate[]>();
		for (int g = 0; g < geometry.getNumGeometries(); g++) {
			Geometry one = geometry.getGeometryN(g);
			if (!(one instanceof Polygon) || one.isEmpty()) {
				continue;
			}
			Polygon polygon = (Polygon) one;
			rings.add(polygon.getExteriorRing().getCoordinates());
			for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
				rings.add(polygon.getInteriorRingN(h).getCoordinates());
			}
		}
		if (rings.isEmpty()) {
			return null;
		}
		XbGeoInfo geo = new XbGeoInfo();
		geo.nXBType = StructDef.XB_TYPE.XB_POLYGON;
		geo.nParts = rings.size();
		geo.panPartStart = new int[rings.size()];
		geo.panPartType = new StructDef.XB_TYPE[rings.size()];
		List<GEOPOINT> points = new ArrayList<GEOPOINT>();
		for (int r = 0; r < rings.size(); r++) {
			geo.panPartStart[r] = points.size();
			geo.panPartType[r] = StructDef.XB_TYPE.XB_POLYGON;
			Coordinate[] ring = rings.get(r);
			for (int i = 0; i + 1 < ring.length; i++) {
				points.add(new GEOPOINT(ring[i].x, ring[i].y));
			}
		}
		geo.pPoints = points.toArray(new GEOPOINT[0]);
		geo.nPoints = geo.pPoints.length;
		return geo;
	}

	/** The merged feature's id, or 0 when the features could not be merged. */
	static int combine(String path, long[] fids, int keepIndex) {
		EngineFiles.Layer layer = EngineFiles.layer(path);
		if (fids == null || fids.length < 2 || keepIndex < 0 || keepIndex >= fids.length) {
			return 0;
		}
		List<Geometry> all = new ArrayList<Geometry>();
		for (long fid : fids) {
			XbGeoInfo geo = layer.get(fid);
			if (geo == null || geo.nXBType != StructDef.XB_TYPE.XB_POLYGON) {
				return 0;
			}
			all.add(toJts(geo));
		}
		XbGeoInfo merged = fromJts(factory.buildGeometry(all).union());
		if (merged == null) {
			return 0;
		}
		merged.nXBID = fids[keepIndex];
		List<XbGeoInfo> changed = new ArrayList<XbGeoInfo>();
		changed.add(merged);
		long[] removed = new long[fids.length - 1];
		for (int i = 0, r = 0; i < fids.length; i++) {
			if (i != keepIndex) {
				removed[r++] = fids[i];
			}
		}
		layer.edit(changed, removed, new ArrayList<XbGeoInfo>());
		return (int) fids[keepIndex];
	}

	/** The ids of the pieces (the cut features' own and the added ones); empty when the line cuts none. */
	static int[] split(String path, double[] xs, long[] fids) {
		EngineFiles.Layer layer = EngineFiles.layer(path);
		List<Coordinate> line = new ArrayList<Coordinate>();
		for (int i = 0; i + 1 < xs.length; i += 2) {
			Coordinate c = new Coordinate(xs[i], xs[i + 1]);
			if (line.isEmpty() || !line.get(line.size() - 1).equals2D(c)) {
				line.add(c);
			}
		}
		List<XbGeoInfo> changed = new ArrayList<XbGeoInfo>();
		List<XbGeoInfo> added = new ArrayList<XbGeoInfo>();
		List<Integer> ids = new ArrayList<Integer>();
		if (line.size() < 2 || fids == null) {
			return new int[0];
		}
		Geometry cut = factory.createLineString(line.toArray(new Coordinate[0]));
		for (long fid : fids) {
			XbGeoInfo geo = layer.get(fid);
			if (geo == null || geo.nXBType != StructDef.XB_TYPE.XB_POLYGON) {
				continue;
			}
			Geometry polygon = toJts(geo);
			Polygonizer polygonizer = new Polygonizer();
			polygonizer.add(polygon.getBoundary().union(cut));
			List<Geometry> pieces = new ArrayList<Geometry>();
			for (Object piece : (Collection<?>) polygonizer.getPolygons()) {
				Geometry one = (Geometry) piece;
				if (polygon.contains(one.getInteriorPoint())) {
					pieces.add(one);
				}
			}
			if (pieces.size() < 2) {
				continue;
			}
			XbGeoInfo first = fromJts(pieces.get(0));
			first.nXBID = fid;
			changed.add(first);
			ids.add((int) fid);
			for (int i = 1; i < pieces.size(); i++) {
				added.add(fromJts(pieces.get(i)));
			}
		}
		if (changed.isEmpty()) {
			return new int[0];
		}
		for (long id : layer.edit(changed, new long[0], added)) {
			ids.add((int) id);
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/** 1 when the first feature was cut by the second, 0 otherwise. */
	static int subtract(String path, long fromFid, long subFid) {
		EngineFiles.Layer layer = EngineFiles.layer(path);
		XbGeoInfo from = layer.get(fromFid);
		XbGeoInfo sub = layer.get(subFid);
		if (from == null || sub == null || from.nXBType != StructDef.XB_TYPE.XB_POLYGON || sub.nXBType != StructDef.XB_TYPE.XB_POLYGON) {
			return 0;
		}
		Geometry before = toJts(from);
		Geometry after = before.difference(toJts(sub));
		XbGeoInfo cut = fromJts(after);
		if (cut == null || after.equalsTopo(before)) {
			return 0;
		}
		cut.nXBID = fromFid;
		List<XbGeoInfo> changed = new ArrayList<XbGeoInfo>();
		changed.add(cut);
		layer.edit(changed, new long[0], new ArrayList<XbGeoInfo>());
		return 1;
	}

	static XbGeoInfo buffer(XbGeoInfo geo, double distance, StructDef.EndCapStyle capStyle, boolean isSingleSided) {
		if (geo == null || geo.pPoints == null || geo.pPoints.length == 0) {
			return null;
		}
		BufferParameters parameters = new BufferParameters();
		parameters.setEndCapStyle(capStyle == StructDef.EndCapStyle.CAP_FLAT ? BufferParameters.CAP_FLAT
				: capStyle == StructDef.EndCapStyle.CAP_SQUARE ? BufferParameters.CAP_SQUARE : BufferParameters.CAP_ROUND);
		parameters.setSingleSided(isSingleSided);
		return fromJts(BufferOp.bufferOp(toJts(geo), distance, parameters));
	}
}
