/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): raster layers. The band count is read
 * from the image file's own header (BMP bits per pixel: 8 -> 1 band, 24 -> 3, 32 -> 4; TIFF
 * SamplesPerPixel); a pyramid is the GDAL-style overview file "<image>.ovr" beside the image; the
 * band combination and background value set for a raster are kept by path (and written into the
 * project with the raster's line, see EngineFiles).
 */
package com.solsadex.stubs.engine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class Raster {

	private static final Map<String, int[]> combinations = new HashMap<String, int[]>();
	private static final Map<String, int[]> backgrounds = new HashMap<String, int[]>();

	private Raster() {
	}

	static synchronized void reset() {
		combinations.clear();
		backgrounds.clear();
	}

	/** Bands of the image file; 0 when it is missing or of a kind not read here. */
	static int bandCount(String path) {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] head = new byte[4];
			if (file.read(head) < 4) {
				return 0;
			}
			if (head[0] == 'B' && head[1] == 'M') {
				file.seek(28);
				int bits = (file.read() & 0xff) | (file.read() & 0xff) << 8;
				return bits <= 8 ? 1 : bits / 8;
			}
			boolean little = head[0] == 'I' && head[1] == 'I';
			if (little || head[0] == 'M' && head[1] == 'M') {
				file.seek(4);
				long ifd = readInt(file, little) & 0xffffffffL;
				file.seek(ifd);
				int entries = readShort(file, little);
				for (int i = 0; i < entries; i++) {
					file.seek(ifd + 2 + i * 12L);
					int tag = readShort(file, little);
					if (tag == 277) {
						file.seek(ifd + 2 + i * 12L + 8);
						return readShort(file, little);
					}
				}
				return 1;
			}
			return 0;
		} catch (IOException e) {
			return 0;
		}
	}

	private static int readShort(RandomAccessFile file, boolean little) throws IOException {
		int a = file.read() & 0xff;
		int b = file.read() & 0xff;
		return little ? a | b << 8 : a << 8 | b;
	}

	private static int readInt(RandomAccessFile file, boolean little) throws IOException {
		int a = readShort(file, little);
		int b = readShort(file, little);
		return little ? a | b << 16 : a << 16 | b;
	}

	static boolean hasPyramid(String path) {
		return new File(path + ".ovr").exists();
	}

	static boolean createPyramid(String path) {
		if (!new File(path).isFile()) {
			return false;
		}
		try {
			Files.write(new File(path + ".ovr").toPath(), ("OVR\t" + bandCount(path)).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The combination set for the raster, else bands 1, 2, 3 as far as it has them. */
	static synchronized int[] combination(String path) {
		int[] kept = combinations.get(path);
		if (kept != null) {
			return kept.clone();
		}
		int bands = Math.min(bandCount(path), 3);
		int[] first = new int[bands];
		for (int i = 0; i < bands; i++) {
			first[i] = i + 1;
		}
		return first;
	}

	static synchronized void setCombination(String path, int[] value) {
		if (value != null) {
			combinations.put(path, value.clone());
		}
	}

	/** A raster read from a project: what it was saved with, unless set since. */
	static synchronized void opened(String path, int[] combination, int[] background) {
		if (combination != null && !combinations.containsKey(path)) {
			combinations.put(path, combination);
		}
		if (background != null && !backgrounds.containsKey(path)) {
			backgrounds.put(path, background);
		}
	}

	/** The background value set for the raster; null before any. */
	static synchronized int[] background(String path) {
		int[] kept = backgrounds.get(path);
		return kept == null ? null : kept.clone();
	}

	static synchronized void setBackground(String path, int[] value) {
		if (value != null) {
			backgrounds.put(path, value.clone());
		}
	}

	/** "a,b,c" for the project file; "" for none. */
	static String join(int[] values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++) {
			text.append(i > 0 ? "," : "").append(values[i]);
		}
		return text.toString();
	}

	static int[] split(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
}
