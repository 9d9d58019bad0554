/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): raster layers. The band count is read
 * from the image file's own header (BMP bits per pixel: 8 -> 1 band, 24 -> 3, 32 -> 4; TIFF
 * SamplesPerPixel); band 1's histogram from the pixels of an 8-bit or smaller BMP and an uncompressed
 * 8-bit TIFF of one band; a pyramid is the GDAL-style overview file "<image>.ovr" beside the image; the
 * band combination and background value set for a raster are kept by path (and written into the
 * project with the raster's line, see EngineFiles).
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.StructDef;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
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

	/**
	 * Band 1 of an uncompressed BMP of 8 bits or fewer (the palette indices) or TIFF of one 8-bit
	 * sample (its strips): dfMin the smallest value, panHistogram[i] the pixels of value dfMin + i.
	 * No bins for other kinds.
	 */
	static StructDef.RasterHistogram histogram(String path) {
		StructDef.RasterHistogram histogram = new StructDef.RasterHistogram();
		long[] counts = new long[256];
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] head = new byte[4];
			file.read(head);
			boolean little = head[0] == 'I' && head[1] == 'I';
			if (head[0] == 'B' && head[1] == 'M' && bandCount(path) == 1) {
				file.seek(10);
				long data = readInt(file, true) & 0xffffffffL;
				file.seek(18);
				int width = readInt(file, true);
				int height = Math.abs(readInt(file, true));
				file.seek(28);
				int bits = readShort(file, true);
				if (readInt(file, true) != 0) {
					return empty(histogram);
				}
				int row = (bits * width + 31) / 32 * 4;
				byte[] line = new byte[row];
				for (int y = 0; y < height; y++) {
					file.seek(data + (long) y * row);
					file.readFully(line);
					for (int x = 0; x < width; x++) {
						int bit = x * bits;
						counts[(line[bit / 8] & 0xff) >> (8 - bits - bit % 8) & (1 << bits) - 1]++;
					}
				}
			} else if ((little || head[0] == 'M' && head[1] == 'M') && bandCount(path) == 1) {
				file.seek(4);
				long ifd = readInt(file, little) & 0xffffffffL;
				file.seek(ifd);
				int entries = readShort(file, little);
				long[] offsets = null;
				long[] sizes = null;
				for (int i = 0; i < entries; i++) {
					file.seek(ifd + 2 + i * 12L);
					int tag = readShort(file, little);
					int type = readShort(file, little);
					int count = readInt(file, little);
					if ((tag == 258 || tag == 259) && readShort(file, little) != (tag == 258 ? 8 : 1)) {
						return empty(histogram);
					}
					if (tag == 273 || tag == 279) {
						long at = count * (type == 3 ? 2 : 4) > 4 ? readInt(file, little) & 0xffffffffL : ifd + 2 + i * 12L + 8;
						long[] values = new long[count];
						for (int k = 0; k < count; k++) {
							file.seek(at + k * (type == 3 ? 2L : 4L));
							values[k] = type == 3 ? readShort(file, little) : readInt(file, little) & 0xffffffffL;
						}
						if (tag == 273) {
							offsets = values;
						} else {
							sizes = values;
						}
					}
				}
				for (int k = 0; offsets != null && sizes != null && k < offsets.length; k++) {
					byte[] strip = new byte[(int) sizes[k]];
					file.seek(offsets[k]);
					file.readFully(strip);
					for (byte value : strip) {
						counts[value & 0xff]++;
					}
				}
			} else {
				return empty(histogram);
			}
		} catch (IOException e) {
			return empty(histogram);
		}
		int min = 0;
		int max = counts.length - 1;
		while (min < max && counts[min] == 0) {
			min++;
		}
		while (max > min && counts[max] == 0) {
			max--;
		}
		histogram.dfMin = min;
		histogram.panHistogram = Arrays.copyOfRange(counts, min, max + 1);
		return histogram;
	}

	private static StructDef.RasterHistogram empty(StructDef.RasterHistogram histogram) {
		histogram.panHistogram = new long[0];
		return histogram;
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
