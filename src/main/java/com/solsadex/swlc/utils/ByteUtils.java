package com.solsadex.swlc.utils;

/**
 * Byte array conversions for the binary trail files (.line): 8 bytes, low byte first.
 */
public class ByteUtils {

	/** 8字节(低位在前)转double */
	public static double byte8ToDouble(byte[] b) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value |= ((long) (b[i] & 0xff)) << (8 * i);
		}
		return Double.longBitsToDouble(value);
	}
}
