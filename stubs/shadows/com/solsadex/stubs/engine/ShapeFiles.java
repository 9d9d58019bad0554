/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): ESRI shapefiles written as the engine's
 * exports write them (TransRYGToShp, TransLOGToShp). The three files of the documented format:
 *   .shp  100-byte header (file code 9994 and length in 16-bit words big-endian; version 1000,
 *         shape type and bounding box little-endian), then per record its number and content
 *         length (big-endian) and the shape: Point (1) x y, PolyLine (3) / Polygon (5) box,
 *         part count, point count, part starts, points.
 *   .shx  the same header, then per record its offset and content length in 16-bit words.
 *   .dbf  dBASE III: header, one character field descriptor per attribute, then the records;
 *         text in GBK (language driver 0x4D, code page 936).
 * Coordinates are written x east, y north.
 * Read back (TransShpToRYG, toLayer): a shapefile with its .dbf (encoding from the .cpg, else GBK) made
 * into a layer, its .tab (every field text) and attribute table, one feature and one row per record.
 */
package com.solsadex.stubs.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

final class ShapeFiles {

	static final int M_Point = 1;
	static final int M_PolyLine = 3;
	static final int M_Polygon = 5;

	private static final Charset M_Text = Charset.forName("GBK");

	private ShapeFiles() {
	}

	/** One shape: its parts, each as {xs, ys} (x east, y north). */
	static final class Shape {
		final List<double[][]> parts = new ArrayList<double[][]>();
	}

	/** A feature of a layer (points x north, y east) as a shape; polygon rings are closed. */
	static Shape fromFeature(XbGeoInfo geo, int shapeType) {
		Shape shape = new Shape();
		int[] starts = geo.panPartStart != null && geo.panPartStart.length > 0 ? geo.panPartStart : new int[] { 0 };
		for (int p = 0; p < starts.length; p++) {
			int end = p + 1 < starts.length ? starts[p + 1] : geo.pPoints.length;
			List<GEOPOINT> points = new ArrayList<GEOPOINT>(Arrays.asList(geo.pPoints).subList(starts[p], end));
			if (shapeType == M_Polygon && points.size() > 2 && !samePoint(points.get(0), points.get(points.size() - 1))) {
				points.add(points.get(0));
			}
			double[][] xy = new double[2][points.size()];
			for (int i = 0; i < points.size(); i++) {
				xy[0][i] = points.get(i).getY();
				xy[1][i] = points.get(i).getX();
			}
			shape.parts.add(xy);
		}
		return shape;
	}

	private static boolean samePoint(GEOPOINT a, GEOPOINT b) {
		return a.getX() == b.getX() && a.getY() == b.getY();
	}

	/** The attribute rows of the features, in that order, from the layer's .db (table DefTabRTS) beside it. */
	static List<String[]> attributes(String f2xPath, long[] fids, List<String> names) {
		List<String[]> rows = new ArrayList<String[]>();
		File dbFile = new File(f2xPath.substring(0, f2xPath.lastIndexOf('.')) + ".db");
		SQLiteDatabase db = null;
		try {
			if (dbFile.exists()) {
				db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			}
			for (long fid : fids) {
				String[] row = null;
				if (db != null) {
					Cursor cursor = db.rawQuery("select * from DefTabRTS where rygid = ?", new String[] { String.valueOf(fid) });
					if (names.isEmpty()) {
						names.addAll(Arrays.asList(cursor.getColumnNames()));
					}
					if (cursor.moveToFirst()) {
						row = new String[names.size()];
						for (int i = 0; i < row.length; i++) {
							String value = cursor.getString(cursor.getColumnIndex(names.get(i)));
							row[i] = value == null ? "" : value;
						}
					}
					cursor.close();
				}
				rows.add(row);
			}
		} catch (RuntimeException e) {
			// a store without the table gives features without attributes
		} finally {
			if (db != null) {
				db.close();
			}
		}
		if (names.isEmpty()) {
			names.add("rygid");
		}
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) == null || rows.get(i).length != names.size()) {
				String[] row = new String[names.size()];
				Arrays.fill(row, "");
				if ("rygid".equals(names.get(0))) {
					row[0] = String.valueOf(fids[i]);
				}
				rows.set(i, row);
			}
		}
		return rows;
	}

	/** Writes shpPath and the .shx and .dbf beside it; false when a file can't be written. */
	static boolean write(String shpPath, int shapeType, List<Shape> shapes, List<String> names, List<String[]> rows) {
		String base = shpPath.substring(0, shpPath.lastIndexOf('.'));
		List<byte[]> contents = new ArrayList<byte[]>();
		double[] box = null;
		for (Shape shape : shapes) {
			contents.add(content(shapeType, shape));
			box = union(box, bound(shape));
		}
		if (box == null) {
			box = new double[4];
		}
		int shpLength = 100;
		for (byte[] content : contents) {
			shpLength += 8 + content.length;
		}
		ByteBuffer shp = header(shpLength, shapeType, box);
		ByteBuffer shx = header(100 + 8 * contents.size(), shapeType, box);
		int offset = 100;
		for (int i = 0; i < contents.size(); i++) {
			byte[] content = contents.get(i);
			shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(content.length / 2);
			shp.put(content);
			shx.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(content.length / 2);
			offset += 8 + content.length;
		}
		return save(shpPath, shp.array()) && save(base + ".shx", shx.array()) && save(base + ".dbf", dbf(names, rows));
	}

	private static ByteBuffer header(int length, int shapeType, double[] box) {
		ByteBuffer buffer = ByteBuffer.allocate(length);
		buffer.order(ByteOrder.BIG_ENDIAN).putInt(9994).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(length / 2);
		buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
		buffer.putDouble(box[0]).putDouble(box[1]).putDouble(box[2]).putDouble(box[3]);
		buffer.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
		return buffer;
	}

	/** The bound as {xmin, ymin, xmax, ymax}, null for a shape without points. */
	private static double[] bound(Shape shape) {
		double[] box = null;
		for (double[][] part : shape.parts) {
			for (int i = 0; i < part[0].length; i++) {
				box = union(box, new double[] { part[0][i], part[1][i], part[0][i], part[1][i] });
			}
		}
		return box;
	}

	private static double[] union(double[] a, double[] b) {
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		return new double[] { Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3]) };
	}

	private static byte[] content(int shapeType, Shape shape) {
		if (shapeType == M_Point) {
			double[][] part = shape.parts.get(0);
			ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
			buffer.putInt(M_Point).putDouble(part[0][0]).putDouble(part[1][0]);
			return buffer.array();
		}
		int pointCount = 0;
		for (double[][] part : shape.parts) {
			pointCount += part[0].length;
		}
		double[] box = bound(shape);
		ByteBuffer buffer = ByteBuffer.allocate(44 + 4 * shape.parts.size() + 16 * pointCount).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(shapeType).putDouble(box[0]).putDouble(box[1]).putDouble(box[2]).putDouble(box[3]);
		buffer.putInt(shape.parts.size()).putInt(pointCount);
		int start = 0;
		for (double[][] part : shape.parts) {
			buffer.putInt(start);
			start += part[0].length;
		}
		for (double[][] part : shape.parts) {
			for (int i = 0; i < part[0].length; i++) {
				buffer.putDouble(part[0][i]).putDouble(part[1][i]);
			}
		}
		return buffer.array();
	}

	private static byte[] dbf(List<String> names, List<String[]> rows) {
		int[] widths = new int[names.size()];
		for (int f = 0; f < widths.length; f++) {
			widths[f] = 1;
			for (String[] row : rows) {
				widths[f] = Math.min(254, Math.max(widths[f], row[f].getBytes(M_Text).length));
			}
		}
		int recordLength = 1;
		for (int width : widths) {
			recordLength += width;
		}
		int headerLength = 32 + 32 * names.size() + 1;
		ByteBuffer buffer = ByteBuffer.allocate(headerLength + recordLength * rows.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
		Calendar now = Calendar.getInstance();
		buffer.put((byte) 0x03).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1))
				.put((byte) now.get(Calendar.DAY_OF_MONTH));
		buffer.putInt(rows.size()).putShort((short) headerLength).putShort((short) recordLength);
		buffer.put(new byte[17]).put((byte) 0x4D).put(new byte[2]);
		for (int f = 0; f < widths.length; f++) {
			byte[] name = Arrays.copyOf(fit(names.get(f), 10), 11);
			buffer.put(name).put((byte) 'C').put(new byte[4]).put((byte) widths[f]).put((byte) 0).put(new byte[14]);
		}
		buffer.put((byte) 0x0D);
		for (String[] row : rows) {
			buffer.put((byte) ' ');
			for (int f = 0; f < widths.length; f++) {
				byte[] value = fit(row[f], widths[f]);
				buffer.put(value);
				for (int i = value.length; i < widths[f]; i++) {
					buffer.put((byte) ' ');
				}
			}
		}
		buffer.put((byte) 0x1A);
		return buffer.array();
	}

	/** The text in GBK, cut to at most max bytes without splitting a character. */
	private static byte[] fit(String text, int max) {
		byte[] bytes = text.getBytes(M_Text);
		while (bytes.length > max) {
			text = text.substring(0, text.length() - 1);
			bytes = text.getBytes(M_Text);
		}
		return bytes;
	}

	private static boolean save(String path, byte[] bytes) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 1 when the layer was written, 0 when the shapefile could not be read. */
	static int toLayer(String shpPath, String f2xPath) {
		try {
			ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(shpPath).toPath()));
			shp.order(ByteOrder.LITTLE_ENDIAN);
			int shapeType = shp.getInt(32) % 10;
			StructDef.XB_TYPE xbType;
			int layerType;
			if (shapeType == 1) {
				xbType = StructDef.XB_TYPE.XB_POINT;
				layerType = 3;
			} else if (shapeType == 3) {
				xbType = StructDef.XB_TYPE.XB_POLYLINE;
				layerType = 2;
			} else if (shapeType == 5) {
				xbType = StructDef.XB_TYPE.XB_POLYGON;
				layerType = 1;
			} else {
				return 0;
			}
			String base = shpPath.substring(0, shpPath.lastIndexOf('.'));
			List<String[]> fields = new ArrayList<String[]>();
			List<String[]> rows = readDbf(base, fields);
			String layerBase = f2xPath.substring(0, f2xPath.lastIndexOf('.'));
			List<String> tab = new ArrayList<String>();
			tab.add("TAB\t" + new File(layerBase).getName());
			for (String[] field : fields) {
				tab.add(field[0] + "\t1\t" + field[1] + "\t0");
			}
			EngineFiles.writeLines(layerBase + ".tab", tab);
			if (!EngineFiles.createLayer(f2xPath, layerType, layerBase + ".tab")) {
				return 0;
			}
			EngineFiles.Layer layer = EngineFiles.layer(f2xPath);
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(layerBase + ".db", null);
			try {
				int position = 100;
				int record = 0;
				while (position + 8 <= shp.limit()) {
					int length = shp.order(ByteOrder.BIG_ENDIAN).getInt(position + 4) * 2;
					shp.order(ByteOrder.LITTLE_ENDIAN);
					XbGeoInfo geo = readShape(shp, position + 8, xbType);
					position += 8 + length;
					long fid = geo == null ? -1 : layer.add(geo);
					if (fid >= 0 && record < rows.size() && !fields.isEmpty()) {
						StringBuilder sql = new StringBuilder("update DefTabRTS set ");
						Object[] values = new Object[fields.size() + 1];
						for (int i = 0; i < fields.size(); i++) {
							sql.append(i > 0 ? ", " : "").append('[').append(fields.get(i)[0].replace("]", "")).append("] = ?");
							values[i] = rows.get(record)[i];
						}
						values[fields.size()] = fid;
						db.execSQL(sql.append(" where rygid = ?").toString(), values);
					}
					record++;
				}
			} finally {
				db.close();
			}
			return 1;
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	/** One record's shape in the engine's point order (x north, y east); null for a null shape. */
	private static XbGeoInfo readShape(ByteBuffer shp, int at, StructDef.XB_TYPE xbType) {
		int type = shp.getInt(at) % 10;
		if (type == 1) {
			return new XbGeoInfo(new GEOPOINT[] { new GEOPOINT(shp.getDouble(at + 12), shp.getDouble(at + 4)) }, xbType);
		}
		if (type != 3 && type != 5) {
			return null;
		}
		int parts = shp.getInt(at + 36);
		int count = shp.getInt(at + 40);
		int[] starts = new int[parts];
		for (int i = 0; i < parts; i++) {
			starts[i] = shp.getInt(at + 44 + i * 4);
		}
		int pointsAt = at + 44 + parts * 4;
		GEOPOINT[] points = new GEOPOINT[count];
		for (int i = 0; i < count; i++) {
			points[i] = new GEOPOINT(shp.getDouble(pointsAt + i * 16 + 8), shp.getDouble(pointsAt + i * 16));
		}
		XbGeoInfo geo = new XbGeoInfo(points, xbType);
		if (geo.nPoints == 0) {
			return null;
		}
		geo.nParts = parts;
		geo.panPartStart = starts;
		geo.panPartType = new StructDef.XB_TYPE[parts];
		for (int i = 0; i < parts; i++) {
			geo.panPartType[i] = xbType;
		}
		return geo;
	}

	/** The .dbf's records as text, its fields (name, width) into fields; none without a .dbf. */
	private static List<String[]> readDbf(String base, List<String[]> fields) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		File dbfFile = new File(base + ".dbf");
		if (!dbfFile.exists()) {
			return rows;
		}
		Charset charset = M_Text;
		File cpg = new File(base + ".cpg");
		if (cpg.exists()) {
			charset = Charset.forName(new String(Files.readAllBytes(cpg.toPath()), StandardCharsets.US_ASCII).trim());
		}
		ByteBuffer dbf = ByteBuffer.wrap(Files.readAllBytes(dbfFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int records = dbf.getInt(4);
		int headerLength = dbf.getShort(8) & 0xffff;
		int recordLength = dbf.getShort(10) & 0xffff;
		List<Integer> widths = new ArrayList<Integer>();
		for (int at = 32; at + 32 <= headerLength && dbf.get(at) != 0x0D; at += 32) {
			byte[] name = new byte[11];
			dbf.position(at);
			dbf.get(name);
			int end = 0;
			while (end < name.length && name[end] != 0) {
				end++;
			}
			int width = dbf.get(at + 16) & 0xff;
			fields.add(new String[] { new String(name, 0, end, charset).trim(), String.valueOf(width) });
			widths.add(width);
		}
		for (int r = 0; r < records; r++) {
			int at = headerLength + r * recordLength + 1;
			String[] row = new String[widths.size()];
			for (int f = 0; f < widths.size(); f++) {
				byte[] value = new byte[widths.get(f)];
				dbf.position(at);
				dbf.get(value);
				row[f] = new String(value, charset).trim();
				at += widths.get(f);
			}
			rows.add(row);
		}
		return rows;
	}
}
