package com.example.neonstatic.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Unit, colour, byte and file conversions shared by the engine and the app.
 * Byte layouts are little-endian, the order of the engine's binary files.
 */
public class Conversion {

	private static final double M_CmPerInch = 2.54;

	/** Pixels to centimetres at the given dots per inch. */
	public double Pixels2Cm(int px, double dpi) {
		return px / dpi * M_CmPerInch;
	}

	public double Cm2Inch(double cm) {
		return cm / M_CmPerInch;
	}

	/** Centimetres to whole pixels at the given dots per inch. */
	public int Cm2Pixels(double cm, double dpi) {
		return (int) Math.round(cm / M_CmPerInch * dpi);
	}

	/** Windows colour (0x00BBGGRR) to an opaque Android colour (0xFFRRGGBB). */
	public static int WinToAndColor(int color) {
		return (((color & 0x00FF0000) >> 16) << 0) | (((color & 0x0000FF00) >> 8) << 8) | ((color & 0x000000FF) << 16) | 0xFF000000;
	}

	/** Android colour (0xAARRGGBB) to a Windows colour (0x00BBGGRR). */
	public static int andToWinColor(int color) {
		return ((color & 0x000000FF) << 16) | (((color & 0x00FF0000) >> 16) << 0) | (((color & 0x0000FF00) >> 8) << 8) & 0x00FFFFFF;
	}

	/** Four bytes from off as an unsigned little-endian integer. */
	public static long bytesToInt(byte[] buf, int off) {
		return (buf[off] & 0xFFL) | ((buf[off + 1] & 0xFFL) << 8) | ((buf[off + 2] & 0xFFL) << 16) | ((buf[off + 3] & 0xFFL) << 24);
	}

	/** Two bytes from off as a little-endian short. */
	public static short byteToShort(byte[] buf, int off) {
		return (short) ((buf[off] & 0xFF) | ((buf[off + 1] & 0xFF) << 8));
	}

	/** The zero-terminated text of at most 50 bytes (a label field) from off. */
	public static byte[] bytesToChars(byte[] buf, int off) {
		int end = off;
		while (end < buf.length && end < off + 50 && buf[end] != 0) {
			end++;
		}
		byte[] chars = new byte[end - off];
		System.arraycopy(buf, off, chars, 0, chars.length);
		return chars;
	}

	public static byte[] doubleToByte(double value) {
		long bits = Double.doubleToLongBits(value);
		byte[] buf = new byte[8];
		for (int i = 0; i < 8; i++) {
			buf[i] = (byte) (bits >> (8 * i));
		}
		return buf;
	}

	public static byte[] intToByte(int value) {
		byte[] buf = new byte[4];
		for (int i = 0; i < 4; i++) {
			buf[i] = (byte) (value >> (8 * i));
		}
		return buf;
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	/** Saves the bitmap as PNG at path, making the folder if needed. */
	public static void savePic(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bytes to path, making the folder if needed; an existing file is kept unless
	 * isCover is true.
	 */
	public static void CreateFileWithByte(byte[] bytes, String path, boolean isCover) {
		File file = new File(path);
		if (file.exists() && !isCover) {
			return;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Deletes the folder (or file) at path with everything in it. */
	public static void deleteDirectory(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	public static int[] toIntArray(List<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/** A mutable copy of the bitmap. */
	public static Bitmap cloneBitmapBtye(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
	}

	/** Logarithm of value to the given base. */
	public static double log(double value, double base) {
		return Math.log(value) / Math.log(base);
	}
}
