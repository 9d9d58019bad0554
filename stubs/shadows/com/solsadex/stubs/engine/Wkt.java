/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): well-known text for single features,
 * POINT, LINESTRING, POLYGON (rings become parts) and MULTIPOLYGON / MULTILINESTRING (every ring or
 * line becomes a part), to and from XbGeoInfo.
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Wkt {

	private Wkt() {
	}

	static XbGeoInfo parse(String wkt) {
		if (wkt == null) {
			return null;
		}
		String text = wkt.trim().toUpperCase(Locale.ROOT);
		StructDef.XB_TYPE type;
		if (text.startsWith("POINT") || text.startsWith("MULTIPOINT")) {
			type = StructDef.XB_TYPE.XB_POINT;
		} else if (text.startsWith("LINESTRING") || text.startsWith("MULTILINESTRING")) {
			type = StructDef.XB_TYPE.XB_POLYLINE;
		} else if (text.startsWith("POLYGON") || text.startsWith("MULTIPOLYGON")) {
			type = StructDef.XB_TYPE.XB_POLYGON;
		} else {
			return null;
		}
		// Every innermost "( ... )" holds one part's coordinates.
		List<List<GEOPOINT>> parts = new ArrayList<List<GEOPOINT>>();
		int open = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '(') {
				open = i;
			} else if (c == ')' && open >= 0) {
				List<GEOPOINT> part = new ArrayList<GEOPOINT>();
				for (String pair : text.substring(open + 1, i).split(",")) {
					// Only the first two numbers of each coordinate are kept, so WKT's Z and M
					// values are dropped.
					String[] xy = pair.trim().split("\\s+");
					if (xy.length >= 2) {
						part.add(new GEOPOINT(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
					}
				}
				if (!part.isEmpty()) {
					parts.add(part);
				}
				open = -1;
			}
		}
		if (parts.isEmpty()) {
			return null;
		}
		XbGeoInfo geo = new XbGeoInfo();
		geo.nXBType = type;
		geo.nParts = parts.size();
		geo.panPartStart = new int[parts.size()];
		geo.panPartType = new StructDef.XB_TYPE[parts.size()];
		List<GEOPOINT> all = new ArrayList<GEOPOINT>();
		for (int p = 0; p < parts.size(); p++) {
			geo.panPartStart[p] = all.size();
			geo.panPartType[p] = type;
			all.addAll(parts.get(p));
		}
		geo.pPoints = all.toArray(new GEOPOINT[0]);
		geo.nPoints = geo.pPoints.length;
		return geo;
	}

	static String write(XbGeoInfo geo) {
		if (geo == null || geo.pPoints == null || geo.pPoints.length == 0) {
			return "";
		}
		int[] starts = geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart : new int[] { 0 };
		StringBuilder parts = new StringBuilder();
		for (int p = 0; p < starts.length; p++) {
			int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
			parts.append(p > 0 ? "," : "").append('(');
			for (int i = starts[p]; i < end; i++) {
				parts.append(i > starts[p] ? "," : "").append(geo.pPoints[i].getX()).append(' ').append(geo.pPoints[i].getY());
			}
			if (geo.nXBType == StructDef.XB_TYPE.XB_POLYGON && end > starts[p] && (geo.pPoints[end - 1].getX() != geo.pPoints[starts[p]].getX()
					|| geo.pPoints[end - 1].getY() != geo.pPoints[starts[p]].getY())) {
				parts.append(',').append(geo.pPoints[starts[p]].getX()).append(' ').append(geo.pPoints[starts[p]].getY());
			}
			parts.append(')');
		}
		if (geo.nXBType == StructDef.XB_TYPE.XB_POINT) {
			// Only the first part is written, so a parsed MULTIPOINT comes back as a single POINT.
			return "POINT " + parts.substring(0, parts.indexOf(")") + 1);
		} else if (geo.nXBType == StructDef.XB_TYPE.XB_POLYLINE) {
			return starts.length > 1 ? "MULTILINESTRING (" + parts + ")" : "LINESTRING " + parts;
		}
		// Every part becomes a ring of one POLYGON, so a parsed MULTIPOLYGON does not come back as
		// WKT MULTIPOLYGON.
		return "POLYGON (" + parts + ")";
	}
}
