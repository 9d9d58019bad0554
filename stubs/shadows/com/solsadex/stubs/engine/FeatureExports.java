/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): feature exports of the export dialogs.
 *  - A subset layer (CreateF2xLayerBySubset): the chosen features in a new layer file of the same type,
 *    with the layer's field table (.tab), code lists (.idt) and the chosen features' attribute rows.
 *  - GPX (TransRYGToGpx, TransPointsToGpx): points as waypoints, lines and polygon rings as track
 *    segments, in WGS84 longitude/latitude taken back from map coordinates (GaussKruger).
 *  - Text (TransFeatureToTxt): one line per vertex, "fid,vertex number,x,y" in map coordinates
 *    (x east, y north).
 * Features keep their points in the engine's order (x north, y east).
 */
package com.solsadex.stubs.engine;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

final class FeatureExports {

	private FeatureExports() {
	}

	private static String base(String path) {
		return path.substring(0, path.lastIndexOf('.'));
	}

	/** The features of the layer with those ids (all of them when ids is null or empty); missing ids are skipped. */
	private static List<XbGeoInfo> features(String layerPath, long[] ids) {
		EngineFiles.Layer layer = EngineFiles.layer(layerPath);
		List<XbGeoInfo> found = new ArrayList<XbGeoInfo>();
		if (ids == null || ids.length == 0) {
			synchronized (layer) {
				found.addAll(layer.features.values());
			}
			return found;
		}
		for (long fid : ids) {
			XbGeoInfo geo = layer.get(fid);
			if (geo != null && geo.pPoints != null && geo.pPoints.length > 0) {
				found.add(geo);
			}
		}
		return found;
	}

	/** 1 when the subset layer is written, 0 otherwise. */
	static int subset(String layerPath, long[] fids, String subsetPath) {
		List<XbGeoInfo> chosen = features(layerPath, fids);
		if (fids == null || fids.length == 0 || chosen.isEmpty()) {
			return 0;
		}
		EngineFiles.Layer from = EngineFiles.layer(layerPath);
		EngineFiles.Layer subset = new EngineFiles.Layer(subsetPath, from.held);
		subset.coor = from.coor;
		subset.type = from.type;
		StringBuilder ids = new StringBuilder();
		for (XbGeoInfo geo : chosen) {
			subset.features.put(geo.nXBID, geo);
			ids.append(ids.length() > 0 ? "," : "").append(geo.nXBID);
		}
		if (!subset.save()) {
			return 0;
		}
		try {
			for (String extension : new String[] { ".tab", ".idt", ".db" }) {
				File source = new File(base(layerPath) + extension);
				if (source.exists()) {
					Files.copy(source.toPath(), new File(base(subsetPath) + extension).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			return 0;
		}
		File attributes = new File(base(subsetPath) + ".db");
		if (attributes.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(attributes.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			try {
				db.execSQL("delete from DefTabRTS where rygid not in (" + ids + ")");
			} catch (RuntimeException noTable) {
				// a store without the table keeps no rows
			} finally {
				db.close();
			}
		}
		return 1;
	}

	/** Map coordinates (x east, y north) to WGS84 longitude/latitude. */
	private static GEOPOINT wgs84(JNICoorSystems coor, double east, double north) {
		return GaussKruger.toWgs84(coor, east, north);
	}

	private static void point(StringBuilder gpx, String tag, GEOPOINT geo) {
		gpx.append('<').append(tag).append(" lat=\"").append(geo.getY()).append("\" lon=\"").append(geo.getX()).append("\"/>\n");
	}

	private static int write(String path, StringBuilder body) {
		String gpx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx version=\"1.1\" creator=\"HelloNeon\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n" + body + "</gpx>\n";
		try {
			Files.write(new File(path).toPath(), gpx.getBytes(StandardCharsets.UTF_8));
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	/** 1 when the GPX file of the layer's features is written, 0 otherwise; a progress message per feature. */
	static int layerToGpx(String layerPath, String gpxPath, long[] ids, JNICoorSystems coor, Handler handler, int what) {
		List<XbGeoInfo> chosen = features(layerPath, ids);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < chosen.size(); i++) {
			XbGeoInfo geo = chosen.get(i);
			if (geo.nXBType == StructDef.XB_TYPE.XB_POINT) {
				for (GEOPOINT point : geo.pPoints) {
					point(body, "wpt", wgs84(coor, point.getY(), point.getX()));
				}
			} else {
				body.append("<trk>\n<name>").append(geo.nXBID).append("</name>\n");
				int[] starts = geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart : new int[] { 0 };
				for (int p = 0; p < starts.length; p++) {
					int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
					body.append("<trkseg>\n");
					for (int k = starts[p]; k < end; k++) {
						point(body, "trkpt", wgs84(coor, geo.pPoints[k].getY(), geo.pPoints[k].getX()));
					}
					if (geo.nXBType == StructDef.XB_TYPE.XB_POLYGON && end > starts[p]) {
						point(body, "trkpt", wgs84(coor, geo.pPoints[starts[p]].getY(), geo.pPoints[starts[p]].getX()));
					}
					body.append("</trkseg>\n");
				}
				body.append("</trk>\n");
			}
			if (handler != null) {
				handler.obtainMessage(what, i + 1, chosen.size()).sendToTarget();
			}
		}
		return chosen.isEmpty() ? 0 : write(gpxPath, body);
	}

	/** 1 when the GPX file of the points (engine order, x north, y east) is written as waypoints, 0 otherwise. */
	static int pointsToGpx(GEOPOINT[] points, String gpxPath, JNICoorSystems coor, Handler handler, int what) {
		if (points == null || points.length == 0) {
			return 0;
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < points.length; i++) {
			point(body, "wpt", wgs84(coor, points[i].getY(), points[i].getX()));
			if (handler != null) {
				handler.obtainMessage(what, i + 1, points.length).sendToTarget();
			}
		}
		return write(gpxPath, body);
	}

	/** 1 when the text file of the features' vertices is written, 0 otherwise. */
	static int featuresToTxt(String layerPath, long[] fids, String txtPath) {
		List<XbGeoInfo> chosen = features(layerPath, fids);
		if (chosen.isEmpty()) {
			return 0;
		}
		List<String> lines = new ArrayList<String>();
		for (XbGeoInfo geo : chosen) {
			for (int k = 0; k < geo.pPoints.length; k++) {
				lines.add(geo.nXBID + "," + (k + 1) + "," + geo.pPoints[k].getY() + "," + geo.pPoints[k].getX());
			}
		}
		return EngineFiles.writeLines(txtPath, lines) ? 1 : 0;
	}
}
