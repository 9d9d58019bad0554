/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): the administrative regions of an ESRI
 * polygon shapefile (the app's china/shp/area.shp: one polygon per county, longitude x and
 * latitude y, its .dbf with the county's code in CODE and name in NAME), read as the documented
 * format lays it out (.shp records: number and length big-endian, then shape type 5, box, part
 * and point counts, part starts, points little-endian; .dbf: dBASE III, text in GBK).
 * GetAdministrativeRegionByPosition: code and name of the county holding a point.
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class Counties {

	private Counties() {
	}

	private static final class Region {
		String code = "";
		String name = "";
		final List<double[][]> rings = new ArrayList<double[][]>();
	}

	private static List<Region> read(String shpPath) {
		List<Region> regions = new ArrayList<Region>();
		try {
			ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(shpPath).toPath()));
			shp.position(100);
			while (shp.remaining() >= 8) {
				shp.order(ByteOrder.BIG_ENDIAN);
				shp.getInt();
				int length = shp.getInt() * 2;
				int start = shp.position();
				shp.order(ByteOrder.LITTLE_ENDIAN);
				Region region = new Region();
				if (shp.getInt() == 5) {
					shp.position(shp.position() + 32);
					int parts = shp.getInt();
					int points = shp.getInt();
					int[] starts = new int[parts + 1];
					for (int p = 0; p < parts; p++) {
						starts[p] = shp.getInt();
					}
					starts[parts] = points;
					for (int p = 0; p < parts; p++) {
						double[][] ring = new double[starts[p + 1] - starts[p]][2];
						for (int i = 0; i < ring.length; i++) {
							ring[i][0] = shp.getDouble();
							ring[i][1] = shp.getDouble();
						}
						region.rings.add(ring);
					}
				}
				regions.add(region);
				shp.position(start + length);
			}
			readNames(shpPath.substring(0, shpPath.lastIndexOf('.')) + ".dbf", regions);
		} catch (IOException | RuntimeException e) {
			return regions;
		}
		return regions;
	}

	private static void readNames(String dbfPath, List<Region> regions) throws IOException {
		ByteBuffer dbf = ByteBuffer.wrap(Files.readAllBytes(new File(dbfPath).toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int count = dbf.getInt(4);
		int headerLength = dbf.getShort(8) & 0xffff;
		int recordLength = dbf.getShort(10) & 0xffff;
		List<String> names = new ArrayList<String>();
		List<Integer> widths = new ArrayList<Integer>();
		for (int at = 32; at + 32 <= headerLength && dbf.get(at) != 0x0d; at += 32) {
			byte[] name = new byte[11];
			dbf.position(at);
			dbf.get(name);
			names.add(new String(name, "US-ASCII").trim().replace("\0", ""));
			widths.add(dbf.get(at + 16) & 0xff);
		}
		Charset text = Charset.forName("GBK");
		for (int r = 0; r < count && r < regions.size(); r++) {
			int at = headerLength + r * recordLength + 1;
			for (int f = 0; f < names.size(); f++) {
				byte[] value = new byte[widths.get(f)];
				dbf.position(at);
				dbf.get(value);
				at += value.length;
				if ("CODE".equalsIgnoreCase(names.get(f))) {
					regions.get(r).code = new String(value, text).trim();
				} else if ("NAME".equalsIgnoreCase(names.get(f))) {
					regions.get(r).name = new String(value, text).trim();
				}
			}
		}
	}

	private static boolean inside(double[][] ring, double x, double y) {
		boolean in = false;
		for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
			if ((ring[i][1] > y) != (ring[j][1] > y)
					&& x < (ring[j][0] - ring[i][0]) * (y - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
				in = !in;
			}
		}
		return in;
	}

	/**
	 * Code and name of the region holding the point; null when none does. The app gives the point
	 * as longitude, latitude on a geographic map and as map coordinates (north, east) on a projected
	 * one, which are taken back to longitude and latitude.
	 */
	static String[] byPosition(String shpPath, GEOPOINT geo) {
		if (geo == null) {
			return null;
		}
		JNICoorSystems coor = ShadowHelloNeon.GetMapCoor();
		GEOPOINT lonLat = coor.isProject() ? GaussKruger.toWgs84(coor, geo.getY(), geo.getX()) : geo;
		for (Region region : read(shpPath)) {
			boolean in = false;
			for (double[][] ring : region.rings) {
				if (inside(ring, lonLat.getX(), lonLat.getY())) {
					in = !in;
				}
			}
			if (in) {
				return new String[] { region.code, region.name };
			}
		}
		return null;
	}
}
