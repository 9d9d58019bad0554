/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the plain text files it keeps in place
 * of the engine's own formats, and the layers' features in memory.
 *   .rmp  GB2312 XML the app itself reads (Rmp Author/Time, CoorInfo CoorName) holding in an
 *         Engine CDATA block the lines
 *         "RMP", "COMMENT\t..", "COOR\t<Key=Value;..>", "EXTENT\tleft\tright\ttop\tbottom", then
 *         "V\tpath\ttype\tcolour\twidth\tcanEdit\tvisible\talpha\tcanSelect\trenderType\tsimpleColour
 *         \tlevelMin\tlevelMax[\tlabelVisible\tlabelFields(,)\tlabelLevelMin\tlabelLevelMax\tlabelColour\tlabelSize
 *         \tcombineType\tcombineSymbol\tlistStyle]" per vector layer and "R\tpath\tvisible\talpha\tdeltaX\tdeltaY\tlevelMin\tlevelMax\tfilterBackground
 *         \tbandCombination(,)\tbackground(,)" per raster layer (see Raster).
 *   .f2x  "F2X\t<layer type>\t<coordinate system>", then "fid\txbType\tpartStarts(,)\tx y;x y;.." per
 *         feature, in the layer's own coordinate system (the map's when the layer was made; GetLayerCoor).
 *         In memory a layer's features are in the map's current system.
 *   .tab  "TAB\t<title>", then "name\ttype\twidth\tdecimals[\tdictionary\texplain\tmin\tmax\tdefault
 *         \tinputType\tselType\tspecial\tdescription]" per field (no description: the name).
 *   .db   beside the layer: table DefTabRTS (rygid, one column per .tab field), a row per feature.
 *   .idt  "IDT\t<title>", then one entry per line, indented by tabs: depth 0 the field, deeper its
 *         options.
 */
package com.solsadex.stubs.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.IdtNode;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.bmpLayerIdentity;
import com.example.neonstatic.dRECT;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class EngineFiles {

	private static final Map<String, Layer> layers = new HashMap<String, Layer>();

	private EngineFiles() {
	}

	static synchronized void reset() {
		layers.clear();
	}

	static List<String> readLines(String path) {
		try {
			return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	static boolean writeLines(String path, List<String> lines) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- coordinate systems

	static JNICoorSystems coorFromString(String text) {
		JNICoorSystems coor = new JNICoorSystems();
		coor.setEllipse(JNICoorSystems.EllipseType.WGS84Ellip);
		coor.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BL);
		if (text == null) {
			return coor;
		}
		for (String pair : text.split(";")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			try {
				if ("Ellipse".equals(key)) {
					coor.setEllipse(Enum.valueOf(JNICoorSystems.EllipseType.class, value));
				} else if ("Coordinate".equals(key)) {
					coor.setCoordinate(Enum.valueOf(JNICoorSystems.GeoCoorType.class, value));
				} else if ("PrjType".equals(key)) {
					coor.setPrjType(value.toUpperCase().startsWith("MERCATOR") ? JNICoorSystems.GeoProjectType.Mercator_Proj
							: JNICoorSystems.GeoProjectType.Gauss_Proj);
				} else if ("CenterLongitude".equals(key)) {
					coor.setNCenterLongitude((int) Double.parseDouble(value));
				} else if ("Zone".equals(key)) {
					coor.setZoneType(value.contains("6") ? JNICoorSystems.ZoneType.SixZone : JNICoorSystems.ZoneType.ThreeZone);
				} else if ("YOffSet".equals(key)) {
					coor.setYOffSet(Float.parseFloat(value));
				} else if ("BeltID".equals(key)) {
					coor.setBeltID(Integer.parseInt(value));
				} else if ("Scale".equals(key)) {
					coor.setScaleFactor(Double.parseDouble(value));
				}
			} catch (IllegalArgumentException e) {
				// an unknown value keeps the default
			}
		}
		return coor;
	}

	static String coorToString(JNICoorSystems coor) {
		StringBuilder text = new StringBuilder();
		text.append("Ellipse=").append(coor.getEllipse() != null ? coor.getEllipse().name() : "WGS84Ellip");
		text.append(";Coordinate=").append(coor.getCoordinate() != null ? coor.getCoordinate().name() : "Coor_BL");
		if (coor.getPrjType() != null) {
			text.append(";PrjType=").append(coor.getPrjType() == JNICoorSystems.GeoProjectType.Mercator_Proj ? "MERCATOR" : "GAUSS");
		}
		if (coor.isProject()) {
			text.append(";CenterLongitude=").append(coor.getNCenterLongitude());
			text.append(";Zone=").append(coor.getZoneType() == JNICoorSystems.ZoneType.SixZone ? "ZONE_6" : "ZONE_3");
			text.append(";YOffSet=").append((long) coor.getYOffSet());
		}
		return text.toString();
	}

	// ---------------------------------------------------------------- projects

	static final class Project {
		String comment = "";
		String author = "";
		String time = "";
		String coor = "";
		dRECT extent;
		final List<ILayerInterface> layers = new ArrayList<ILayerInterface>();
	}

	static Project readProject(String path) {
		List<String> lines = readProjectLines(path);
		if (lines == null || lines.isEmpty() || !"RMP".equals(lines.get(0))) {
			return null;
		}
		Project project = new Project();
		for (String line : lines) {
			String[] cols = line.split("\t", -1);
			if ("COMMENT".equals(cols[0])) {
				project.comment = cols[1];
			} else if ("AUTHOR".equals(cols[0])) {
				project.author = cols[1];
			} else if ("TIME".equals(cols[0])) {
				project.time = cols[1];
			} else if ("COOR".equals(cols[0])) {
				project.coor = cols[1];
			} else if ("EXTENT".equals(cols[0])) {
				project.extent = new dRECT(Double.parseDouble(cols[1]), Double.parseDouble(cols[2]),
						Double.parseDouble(cols[3]), Double.parseDouble(cols[4]));
			} else if ("V".equals(cols[0])) {
				LayerIdentity layer = new LayerIdentity();
				layer.szLayerName = cols[1];
				layer.m_nType = Integer.parseInt(cols[2]);
				layer.setOutLineColor(Integer.parseInt(cols[3]));
				layer.setOutLineWidth(Integer.parseInt(cols[4]));
				layer.setCanEdit("1".equals(cols[5]));
				layer.setVisable(Short.parseShort(cols[6]));
				layer.setAlpha(Integer.parseInt(cols[7]));
				layer.setCanSelect(Integer.parseInt(cols[8]));
				layer.setRenderType(StructDef.RenderType.valueOf(Integer.parseInt(cols[9])));
				layer.setSimpleRenderColor(Integer.parseInt(cols[10]));
				if (cols.length > 12) {
					layer.setM_nLevel(Integer.parseInt(cols[11]));
					layer.setM_nLevelMax(Integer.parseInt(cols[12]));
				}
				if (cols.length > 21) {
					StructDef.LayerNote note = layer.getNoteInfo();
					note.setIsVisible("1".equals(cols[13]));
					note.setFieldNames(cols[14].isEmpty() ? null : cols[14].split(","));
					note.setVisibleLevelMin(Integer.parseInt(cols[15]));
					note.setVisibleLevelMax(Integer.parseInt(cols[16]));
					note.setFontColor(Integer.parseInt(cols[17]));
					note.setFontSize(Integer.parseInt(cols[18]));
					note.setCombineType(Integer.parseInt(cols[19]));
					note.setCombineSymbol(cols[20].charAt(0));
					note.setListStyle(StructDef.ListFieldNoteStyle.valueOf(cols[21]));
				}
				project.layers.add(layer);
			} else if ("R".equals(cols[0])) {
				bmpLayerIdentity raster = new bmpLayerIdentity();
				raster.setLayerPath(cols[1]);
				raster.setVisable(Short.parseShort(cols[2]));
				if (cols.length > 10) {
					raster.setAlpha(Integer.parseInt(cols[3]));
					raster.setDeltaX(Double.parseDouble(cols[4]));
					raster.setDeltaY(Double.parseDouble(cols[5]));
					raster.setVisibleLevelMin(Integer.parseInt(cols[6]));
					raster.setVisibleLevelMax(Integer.parseInt(cols[7]));
					raster.setIsFilterBkgrd("1".equals(cols[8]));
					Raster.opened(cols[1], Raster.split(cols[9]), Raster.split(cols[10]));
				}
				project.layers.add(raster);
			}
		}
		return project;
	}

	static boolean writeProject(String path, Project project) {
		List<String> lines = new ArrayList<String>();
		lines.add("RMP");
		lines.add("COMMENT\t" + (project.comment == null ? "" : project.comment.replace('\t', ' ').replace('\n', ' ')));
		lines.add("AUTHOR\t" + project.author.replace('\t', ' ').replace('\n', ' '));
		lines.add("TIME\t" + project.time.replace('\t', ' ').replace('\n', ' '));
		lines.add("COOR\t" + project.coor);
		if (project.extent != null) {
			dRECT e = project.extent;
			lines.add("EXTENT\t" + e.getLeft() + "\t" + e.getRight() + "\t" + e.getTop() + "\t" + e.getBottom());
		}
		for (ILayerInterface layer : project.layers) {
			if (layer.IsRaster()) {
				IRasterLayer raster = (IRasterLayer) layer;
				lines.add("R\t" + raster.GetLayerPath() + "\t" + raster.getLayerVisable() + "\t" + raster.getAlpha() + "\t"
						+ raster.getDeltaX() + "\t" + raster.getDeltaY() + "\t" + raster.getVisibleLevelMin() + "\t"
						+ raster.getVisibleLevelMax() + "\t" + (raster.getIsFilterBkgrd() ? 1 : 0) + "\t"
						+ Raster.join(Raster.combination(raster.GetLayerPath())) + "\t" + Raster.join(Raster.background(raster.GetLayerPath())));
			} else {
				LayerIdentity vector = (LayerIdentity) layer;
				lines.add("V\t" + vector.GetLayerPath() + "\t" + vector.m_nType + "\t" + vector.getOutLineColor() + "\t"
						+ vector.getOutLineWidth() + "\t" + (vector.getCanEdit() ? 1 : 0) + "\t" + vector.getLayerVisable() + "\t"
						+ vector.getAlpha() + "\t" + vector.getCanSelect() + "\t"
						+ (vector.getRenderType() != null ? vector.getRenderType().value() : 0) + "\t" + vector.getSimpleRenderColor() + "\t"
						+ vector.getM_nLevel() + "\t" + vector.getM_nLevelMax() + labels(vector.getNoteInfo()));
			}
		}
		return writeProjectLines(path, project, lines);
	}

	/** A layer's label settings as columns of its project line; none when it has no label settings. */
	private static String labels(StructDef.LayerNote note) {
		if (note == null) {
			return "";
		}
		String[] fields = note.getFieldNames();
		return "\t" + (note.getIsVisible() ? 1 : 0) + "\t" + (fields == null ? "" : String.join(",", fields)) + "\t"
				+ note.getVisibleLevelMin() + "\t" + note.getVisibleLevelMax() + "\t" + note.getFontColor() + "\t" + note.getFontSize()
				+ "\t" + note.getCombineType() + "\t" + note.getCombineSymbol() + "\t" + note.getListStyle().name();
	}

	/*
	 * The app reads a .rmp itself as GB2312 XML (utils/XmlUtils: the root's Author and Time, CoorInfo's
	 * CoorName, VectorLayer's children with FileName and LayerType), so the project lines above sit in an
	 * XML file of that shape.
	 */
	private static final String ENGINE_START = "<Engine><![CDATA[\n";
	private static final String ENGINE_END = "]]></Engine>";

	static List<String> readProjectLines(String path) {
		try {
			String text = new String(Files.readAllBytes(new File(path).toPath()), "GB2312");
			int start = text.indexOf(ENGINE_START);
			int end = text.indexOf(ENGINE_END);
			if (start < 0 || end < start) {
				return null;
			}
			List<String> lines = new ArrayList<String>(Arrays.asList(text.substring(start + ENGINE_START.length(), end).split("\n")));
			return lines;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean writeProjectLines(String path, Project project, List<String> lines) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
		xml.append("<Rmp Author=\"").append(escape(project.author)).append("\" Time=\"").append(escape(project.time)).append("\">\n");
		xml.append("<CoorInfo CoorName=\"").append(escape(project.comment)).append("\"/>\n");
		xml.append("<VectorLayer>\n");
		for (ILayerInterface layer : project.layers) {
			if (!layer.IsRaster()) {
				xml.append("<Layer FileName=\"").append(escape(layer.GetLayerPath())).append("\" LayerType=\"")
						.append(((LayerIdentity) layer).m_nType).append("\"/>\n");
			}
		}
		xml.append("</VectorLayer>\n");
		xml.append(ENGINE_START);
		for (String line : lines) {
			xml.append(line).append('\n');
		}
		xml.append(ENGINE_END).append("\n</Rmp>\n");
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Files.write(file.toPath(), xml.toString().getBytes("GB2312"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- layers and features

	static Layer layer(String path) {
		String map = coorToString(ShadowHelloNeon.GetMapCoor());
		Layer layer;
		synchronized (EngineFiles.class) {
			layer = layers.get(path);
			if (layer == null) {
				layer = new Layer(path, map);
				layer.load();
				layers.put(path, layer);
			}
		}
		layer.hold(map);
		return layer;
	}

	static boolean createLayer(String f2xPath, int type, String tabPath) {
		Layer layer = new Layer(f2xPath, coorToString(ShadowHelloNeon.GetMapCoor()));
		layer.type = type;
		if (!layer.save()) {
			return false;
		}
		synchronized (EngineFiles.class) {
			layers.put(f2xPath, layer);
		}
		List<String> tab = tabPath == null ? null : readLines(tabPath);
		if (tab != null) {
			writeLines(f2xPath.substring(0, f2xPath.lastIndexOf('.')) + ".tab", tab);
		}
		StringBuilder sql = new StringBuilder("create table if not exists " + M_AttributeTable + " (rygid INTEGER");
		TabFieldInfo[] fields = tabPath == null ? null : readTab(tabPath, null);
		if (fields != null) {
			for (TabFieldInfo field : fields) {
				sql.append(", [").append(field.strFieldName.replace("]", "")).append(']');
			}
		}
		sql.append(')');
		SQLiteDatabase db = openAttributes(f2xPath);
		if (db != null) {
			db.execSQL(sql.toString());
			db.close();
		}
		return true;
	}

	/** The layer's attribute store: layer.db beside layer.f2x, table DefTabRTS keyed by rygid. */
	private static final String M_AttributeTable = "DefTabRTS";

	private static SQLiteDatabase openAttributes(String f2xPath) {
		try {
			return SQLiteDatabase.openOrCreateDatabase(f2xPath.substring(0, f2xPath.lastIndexOf('.')) + ".db", null);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Adds (or, with isDelete, removes) the attribute row of each feature, where the store has the table. */
	static void attributeRows(String f2xPath, long[] fids, boolean isDelete) {
		if (!new File(f2xPath.substring(0, f2xPath.lastIndexOf('.')) + ".db").exists()) {
			return;
		}
		SQLiteDatabase db = openAttributes(f2xPath);
		if (db == null) {
			return;
		}
		try {
			for (long fid : fids) {
				if (isDelete) {
					db.execSQL("delete from " + M_AttributeTable + " where rygid = ?", new Object[] { fid });
				} else {
					db.execSQL("insert into " + M_AttributeTable + " (rygid) values (?)", new Object[] { fid });
				}
			}
		} catch (RuntimeException e) {
			// a store without the table keeps no rows
		} finally {
			db.close();
		}
	}

	/** Adds to the attribute table beside a .tab the columns of the fields it lacks, where the table is there. */
	static void attributeColumns(String tabPath, TabFieldInfo[] fields) {
		if (!new File(tabPath.substring(0, tabPath.lastIndexOf('.')) + ".db").exists()) {
			return;
		}
		SQLiteDatabase db = openAttributes(tabPath);
		if (db == null) {
			return;
		}
		try (Cursor table = db.rawQuery("select * from " + M_AttributeTable + " limit 0", null)) {
			TreeSet<String> columns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			columns.addAll(Arrays.asList(table.getColumnNames()));
			for (TabFieldInfo field : fields) {
				if (!columns.contains(name(field))) {
					db.execSQL("alter table " + M_AttributeTable + " add column [" + name(field).replace("]", "") + "]");
				}
			}
		} catch (RuntimeException e) {
			// a store without the table keeps no columns
		} finally {
			db.close();
		}
	}

	static XbGeoInfo copy(XbGeoInfo geo) {
		XbGeoInfo copy = new XbGeoInfo();
		copy.key = geo.key;
		copy.nXBType = geo.nXBType;
		copy.nXBID = geo.nXBID;
		copy.nParts = geo.nParts;
		copy.panPartStart = geo.panPartStart != null ? geo.panPartStart.clone() : null;
		copy.panPartType = geo.panPartType != null ? geo.panPartType.clone() : null;
		copy.nPoints = geo.nPoints;
		if (geo.pPoints != null) {
			copy.pPoints = new GEOPOINT[geo.pPoints.length];
			for (int i = 0; i < geo.pPoints.length; i++) {
				copy.pPoints[i] = geo.pPoints[i].cloneNew();
			}
		}
		copy.fLDKD = geo.fLDKD;
		copy.ptText = geo.ptText != null ? geo.ptText.cloneNew() : null;
		copy.xbnote = geo.xbnote;
		return copy;
	}

	/** The feature's points (engine order, x north) taken from one coordinate system to another through WGS84. */
	static XbGeoInfo convert(XbGeoInfo geo, String from, String to) {
		if (geo == null || geo.pPoints == null || from.equals(to)) {
			return geo;
		}
		JNICoorSystems source = coorFromString(from);
		JNICoorSystems target = coorFromString(to);
		for (int i = 0; i < geo.pPoints.length; i++) {
			GEOPOINT lonLat = GaussKruger.toWgs84(source, geo.pPoints[i].getY(), geo.pPoints[i].getX());
			GEOPOINT xy = GaussKruger.toLocal(target, lonLat.getX(), lonLat.getY());
			geo.pPoints[i] = new GEOPOINT(xy.getY(), xy.getX());
		}
		return geo;
	}

	/** A copy with x and y swapped where the app asks for it (needSwitchXY), else the feature itself. */
	static XbGeoInfo switched(XbGeoInfo geo) {
		if (geo == null || geo.pPoints == null || !geo.needSwitchXY) {
			return geo;
		}
		XbGeoInfo copy = copy(geo);
		for (GEOPOINT point : copy.pPoints) {
			point.switchXY();
		}
		return copy;
	}

	/** The points as x and y arrays. */
	static double[][] split(XbGeoInfo geo) {
		int count = geo.pPoints == null ? 0 : geo.pPoints.length;
		double[][] xy = new double[2][count];
		for (int i = 0; i < count; i++) {
			xy[0][i] = geo.pPoints[i].getX();
			xy[1][i] = geo.pPoints[i].getY();
		}
		return xy;
	}

	/** The bound across and up the screen; feature points are in the engine's order (x north, y east). */
	static dRECT bound(XbGeoInfo geo) {
		if (geo.pPoints == null || geo.pPoints.length == 0) {
			return null;
		}
		double left = Double.MAX_VALUE, right = -Double.MAX_VALUE, bottom = Double.MAX_VALUE, top = -Double.MAX_VALUE;
		for (GEOPOINT point : geo.pPoints) {
			left = Math.min(left, point.getY());
			right = Math.max(right, point.getY());
			bottom = Math.min(bottom, point.getX());
			top = Math.max(top, point.getX());
		}
		return new dRECT(left, right, top, bottom);
	}

	static final class Layer {
		final String path;
		int type = 1;
		/** The layer's own coordinate system, kept in its file. */
		String coor;
		/** The coordinate system its features are in in memory: the map's. */
		String held;
		TreeMap<Long, XbGeoInfo> features = new TreeMap<Long, XbGeoInfo>();
		final List<TreeMap<Long, XbGeoInfo>> undoSteps = new ArrayList<TreeMap<Long, XbGeoInfo>>();
		final List<TreeMap<Long, XbGeoInfo>> redoSteps = new ArrayList<TreeMap<Long, XbGeoInfo>>();

		Layer(String path, String mapCoor) {
			this.path = path;
			coor = mapCoor;
			held = mapCoor;
		}

		/** The features (and the undo steps) taken to the map's coordinate system. */
		synchronized void hold(String mapCoor) {
			if (mapCoor.equals(held)) {
				return;
			}
			List<TreeMap<Long, XbGeoInfo>> all = new ArrayList<TreeMap<Long, XbGeoInfo>>(undoSteps);
			all.addAll(redoSteps);
			all.add(features);
			for (TreeMap<Long, XbGeoInfo> step : all) {
				for (XbGeoInfo geo : step.values()) {
					convert(geo, held, mapCoor);
				}
			}
			held = mapCoor;
		}

		/** A feature given in the layer's own system (or in system, when one is given) taken to the map's. */
		XbGeoInfo fromOwn(XbGeoInfo geo, JNICoorSystems system) {
			return geo == null ? null : convert(copy(switched(geo)), system != null ? coorToString(system) : coor, held);
		}

		synchronized void load() {
			List<String> lines = readLines(path);
			if (lines == null || lines.isEmpty() || !lines.get(0).startsWith("F2X")) {
				return;
			}
			String[] head = lines.get(0).split("\t");
			type = Integer.parseInt(head[1]);
			coor = head.length > 2 ? head[2] : coor;
			for (int i = 1; i < lines.size(); i++) {
				String[] cols = lines.get(i).split("\t", -1);
				if (cols.length < 4) {
					continue;
				}
				XbGeoInfo geo = new XbGeoInfo();
				geo.nXBID = Long.parseLong(cols[0]);
				geo.nXBType = StructDef.XB_TYPE.valueOf(Integer.parseInt(cols[1]));
				String[] starts = cols[2].split(",");
				geo.nParts = starts.length;
				geo.panPartStart = new int[starts.length];
				geo.panPartType = new StructDef.XB_TYPE[starts.length];
				for (int p = 0; p < starts.length; p++) {
					geo.panPartStart[p] = Integer.parseInt(starts[p]);
					geo.panPartType[p] = geo.nXBType;
				}
				String[] points = cols[3].split(";");
				geo.pPoints = new GEOPOINT[points.length];
				for (int p = 0; p < points.length; p++) {
					String[] xy = points[p].split(" ");
					geo.pPoints[p] = new GEOPOINT(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
				}
				geo.nPoints = points.length;
				features.put(geo.nXBID, convert(geo, coor, held));
			}
		}

		synchronized boolean save() {
			List<String> lines = new ArrayList<String>();
			lines.add("F2X\t" + type + "\t" + coor);
			for (XbGeoInfo inMap : features.values()) {
				XbGeoInfo geo = convert(copy(inMap), held, coor);
				StringBuilder line = new StringBuilder();
				line.append(geo.nXBID).append('\t').append(geo.nXBType.value()).append('\t');
				int[] starts = geo.panPartStart != null ? geo.panPartStart : new int[] { 0 };
				for (int p = 0; p < starts.length; p++) {
					line.append(p > 0 ? "," : "").append(starts[p]);
				}
				line.append('\t');
				for (int p = 0; p < geo.pPoints.length; p++) {
					line.append(p > 0 ? ";" : "").append(geo.pPoints[p].getX()).append(' ').append(geo.pPoints[p].getY());
				}
				lines.add(line.toString());
			}
			return writeLines(path, lines);
		}

		private TreeMap<Long, XbGeoInfo> snapshot() {
			TreeMap<Long, XbGeoInfo> copy = new TreeMap<Long, XbGeoInfo>();
			for (Map.Entry<Long, XbGeoInfo> entry : features.entrySet()) {
				copy.put(entry.getKey(), copy(entry.getValue()));
			}
			return copy;
		}

		private void beginEdit() {
			undoSteps.add(snapshot());
			redoSteps.clear();
		}

		synchronized long add(XbGeoInfo geo) {
			if (geo == null || geo.pPoints == null || geo.pPoints.length == 0) {
				return -1;
			}
			beginEdit();
			long fid = features.isEmpty() ? 1 : features.lastKey() + 1;
			XbGeoInfo stored = copy(geo);
			stored.nXBID = fid;
			features.put(fid, stored);
			save();
			attributeRows(path, new long[] { fid }, false);
			return fid;
		}

		synchronized XbGeoInfo get(long fid) {
			XbGeoInfo geo = features.get(fid);
			return geo == null ? null : copy(geo);
		}

		synchronized boolean set(long fid, XbGeoInfo geo) {
			if (!features.containsKey(fid) || geo == null) {
				return false;
			}
			beginEdit();
			XbGeoInfo stored = copy(geo);
			stored.nXBID = fid;
			features.put(fid, stored);
			return save();
		}

		/** Several features changed as one step; false when there is none. */
		synchronized boolean setAll(List<XbGeoInfo> changed) {
			if (changed.isEmpty()) {
				return false;
			}
			beginEdit();
			for (XbGeoInfo geo : changed) {
				XbGeoInfo stored = copy(geo);
				features.put(stored.nXBID, stored);
			}
			return save();
		}

		/**
		 * One step that sets the changed features, removes others and adds new ones; the new
		 * features' ids in order.
		 */
		synchronized long[] edit(List<XbGeoInfo> changed, long[] removed, List<XbGeoInfo> added) {
			beginEdit();
			for (XbGeoInfo geo : changed) {
				XbGeoInfo stored = copy(geo);
				features.put(stored.nXBID, stored);
			}
			for (long fid : removed) {
				features.remove(fid);
			}
			long[] ids = new long[added.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = features.isEmpty() ? 1 : features.lastKey() + 1;
				XbGeoInfo stored = copy(added.get(i));
				stored.nXBID = ids[i];
				features.put(ids[i], stored);
			}
			save();
			attributeRows(path, removed, true);
			attributeRows(path, ids, false);
			return ids;
		}

		synchronized int delete(long[] fids) {
			beginEdit();
			int count = 0;
			for (long fid : fids) {
				if (features.remove(fid) != null) {
					count++;
				}
			}
			save();
			attributeRows(path, fids, true);
			return count;
		}

		synchronized dRECT bound() {
			dRECT all = null;
			for (XbGeoInfo geo : features.values()) {
				dRECT one = EngineFiles.bound(geo);
				if (one == null) {
					continue;
				}
				if (all == null) {
					all = one;
				} else {
					all.union(one);
				}
			}
			return all != null ? all : new dRECT(0, 0, 0, 0);
		}

		/** Features whose bound meets rect (or lies inside it when inside is true). */
		synchronized long[] inRect(dRECT rect, boolean inside) {
			double left = Math.min(rect.getLeft(), rect.getRight());
			double right = Math.max(rect.getLeft(), rect.getRight());
			double bottom = Math.min(rect.getTop(), rect.getBottom());
			double top = Math.max(rect.getTop(), rect.getBottom());
			List<Long> ids = new ArrayList<Long>();
			for (XbGeoInfo geo : features.values()) {
				dRECT b = EngineFiles.bound(geo);
				if (b == null) {
					continue;
				}
				boolean hit = inside
						? b.getLeft() >= left && b.getRight() <= right && b.getBottom() >= bottom && b.getTop() <= top
						: b.getLeft() <= right && b.getRight() >= left && b.getBottom() <= top && b.getTop() >= bottom;
				if (hit) {
					ids.add(geo.nXBID);
				}
			}
			long[] result = new long[ids.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ids.get(i);
			}
			return result;
		}

		private int[] changed(TreeMap<Long, XbGeoInfo> other) {
			TreeSet<Long> ids = new TreeSet<Long>();
			ids.addAll(features.keySet());
			ids.addAll(other.keySet());
			List<Integer> changed = new ArrayList<Integer>();
			for (Long id : ids) {
				XbGeoInfo a = features.get(id);
				XbGeoInfo b = other.get(id);
				if (a == null || b == null || !sameGeometry(a, b)) {
					changed.add(id.intValue());
				}
			}
			int[] result = new int[changed.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = changed.get(i);
			}
			return result;
		}

		private boolean sameGeometry(XbGeoInfo a, XbGeoInfo b) {
			if (a.pPoints.length != b.pPoints.length) {
				return false;
			}
			for (int i = 0; i < a.pPoints.length; i++) {
				if (a.pPoints[i].getX() != b.pPoints[i].getX() || a.pPoints[i].getY() != b.pPoints[i].getY()) {
					return false;
				}
			}
			return true;
		}

		/** The ids an undo (or redo) would change, or null when there is none. */
		synchronized int[] changedByUndo(boolean isUndo) {
			List<TreeMap<Long, XbGeoInfo>> from = isUndo ? undoSteps : redoSteps;
			return from.isEmpty() ? null : changed(from.get(from.size() - 1));
		}

		synchronized int[] undo(boolean isUndo) {
			List<TreeMap<Long, XbGeoInfo>> from = isUndo ? undoSteps : redoSteps;
			List<TreeMap<Long, XbGeoInfo>> to = isUndo ? redoSteps : undoSteps;
			if (from.isEmpty()) {
				return null;
			}
			TreeMap<Long, XbGeoInfo> target = from.remove(from.size() - 1);
			int[] ids = changed(target);
			to.add(features);
			features = target;
			save();
			return ids;
		}

		synchronized int removeLastUndo() {
			if (undoSteps.isEmpty()) {
				return 0;
			}
			undoSteps.remove(undoSteps.size() - 1);
			return 1;
		}
	}

	// ---------------------------------------------------------------- field tables

	static TabFieldInfo[] readTab(String path, TabHeadInfo head) {
		List<String> lines = readLines(path);
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		List<TabFieldInfo> fields = new ArrayList<TabFieldInfo>();
		for (int i = 1; i < lines.size(); i++) {
			String[] cols = lines.get(i).split("\t", -1);
			if (cols.length < 4 || cols[0].length() == 0) {
				continue;
			}
			TabFieldInfo field = new TabFieldInfo();
			field.fieldNumber = fields.size();
			field.strFieldName = cols[0];
			field.FieldType = Integer.parseInt(cols[1]);
			field.nFieldWidth = Integer.parseInt(cols[2]);
			field.nFieldDecimal = Integer.parseInt(cols[3]);
			field.bCanBeNull = true;
			// a field the table gives no description is described by its name
			field.strFieldMS = cols[0];
			if (cols.length >= 14) {
				field.strComDir = cols[4];
				field.strExplain = cols[5];
				field.dMinVal = Double.parseDouble(cols[6]);
				field.dMaxVal = Double.parseDouble(cols[7]);
				field.strDefaultValue = cols[8];
				field.ComInputType = Integer.parseInt(cols[9]);
				field.ComSelType = Integer.parseInt(cols[10]);
				field.ComSpecial = Integer.parseInt(cols[11]);
				field.strFieldMS = cols[12];
				field.bCanBeNull = !"0".equals(cols[13]);
			}
			fields.add(field);
		}
		if (head != null) {
			String[] title = lines.get(0).split("\t", -1);
			head.strInfoName = title.length > 1 ? title[1] : "";
			head.nComFieldNum = fields.size();
			head.nTotalFieldNum = fields.size();
			head.IndexFlag = new boolean[fields.size()];
		}
		return fields.toArray(new TabFieldInfo[0]);
	}

	private static String clean(String text) {
		return text == null ? "" : text.replace('\t', ' ').replace('\n', ' ');
	}

	/** The field's name as saved: its new name where it is renamed. */
	private static String name(TabFieldInfo field) {
		return field.strFieldNameUpdate != null && field.strFieldNameUpdate.length() > 0 ? field.strFieldNameUpdate : field.strFieldName;
	}

	static boolean writeTab(String path, TabHeadInfo head, TabFieldInfo[] fields) {
		List<String> lines = new ArrayList<String>();
		lines.add("TAB\t" + (head != null ? clean(head.strInfoName) : ""));
		for (TabFieldInfo field : fields) {
			lines.add(clean(name(field)) + "\t" + field.FieldType + "\t" + field.nFieldWidth + "\t" + field.nFieldDecimal + "\t"
					+ clean(field.strComDir) + "\t" + clean(field.strExplain) + "\t" + field.dMinVal + "\t" + field.dMaxVal + "\t"
					+ clean(field.strDefaultValue) + "\t" + field.ComInputType + "\t" + field.ComSelType + "\t" + field.ComSpecial + "\t"
					+ clean(field.strFieldMS) + "\t" + (field.bCanBeNull ? 1 : 0));
		}
		return writeLines(path, lines);
	}

	// ---------------------------------------------------------------- dictionaries

	/** The whole dictionary as the head of its field list; null when the file is missing. */
	private static IdtNode readIdtAll(String path, String[] title) {
		List<String> lines = readLines(path);
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		String[] header = lines.get(0).split("\t", -1);
		title[0] = header.length > 1 ? header[1] : "";
		IdtNode root = new IdtNode();
		List<IdtNode> heads = new ArrayList<IdtNode>();
		List<IdtNode> lasts = new ArrayList<IdtNode>();
		heads.add(root);
		lasts.add(root);
		for (int i = 1; i < lines.size(); i++) {
			String line = lines.get(i);
			int depth = 0;
			while (depth < line.length() && line.charAt(depth) == '\t') {
				depth++;
			}
			String name = line.substring(depth);
			if (name.length() == 0 || depth >= heads.size()) {
				continue;
			}
			while (heads.size() > depth + 1) {
				heads.remove(heads.size() - 1);
				lasts.remove(lasts.size() - 1);
			}
			IdtNode head = heads.get(depth);
			IdtNode node = new IdtNode();
			node.setName(name);
			node.setParent(head);
			lasts.get(depth).setNext(node);
			lasts.set(depth, node);
			head.setSize(head.getSize() + 1);
			IdtNode childHead = new IdtNode();
			node.setChild(childHead);
			heads.add(childHead);
			lasts.add(childHead);
		}
		return root;
	}

	static IdtNode readIdt(String path, String key) {
		IdtNode root = readIdtAll(path, new String[1]);
		if (root == null || key == null) {
			// a file with no entries reads as null, as for a missing one
			return root == null || root.getNext() == null ? null : root;
		}
		for (IdtNode node = root.getNext(); node != null; node = node.getNext()) {
			if (key.equals(node.getName())) {
				return node.getChild();
			}
		}
		return null;
	}

	private static void writeIdtList(IdtNode head, int depth, List<String> lines) {
		if (head == null) {
			return;
		}
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			indent.append('\t');
		}
		for (IdtNode node = head.getNext(); node != null; node = node.getNext()) {
			lines.add(indent + clean(node.getName()));
			writeIdtList(node.getChild(), depth + 1, lines);
		}
	}

	static boolean writeIdt(String path, String key, IdtNode node) {
		String[] title = new String[] { new File(path).getName() };
		IdtNode root = readIdtAll(path, title);
		if (key == null) {
			root = node;
		} else {
			if (root == null) {
				root = new IdtNode();
			}
			IdtNode found = null;
			IdtNode last = root;
			for (IdtNode field = root.getNext(); field != null; field = field.getNext()) {
				last = field;
				if (key.equals(field.getName())) {
					found = field;
				}
			}
			if (found == null) {
				found = new IdtNode();
				found.setName(key);
				last.setNext(found);
				root.setSize(root.getSize() + 1);
			}
			found.setChild(node);
		}
		List<String> lines = new ArrayList<String>();
		lines.add("IDT\t" + clean(title[0]));
		writeIdtList(root, 0, lines);
		return writeLines(path, lines);
	}
}
