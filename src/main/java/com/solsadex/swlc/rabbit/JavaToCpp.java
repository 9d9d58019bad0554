/*
 * Converts between Java primitives and little-endian byte arrays, least significant byte first,
 * and wraps arrays as streams for reading.
 */
package com.solsadex.swlc.rabbit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JavaToCpp {
	/**
	 * Example: 258 becomes {2, 1, 0, 0}.
	 */
	public byte[] int2by(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	public byte[] long2byte(long n) {
		byte[] b = new byte[8];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		b[4] = (byte) (n >> 32 & 0xff);
		b[5] = (byte) (n >> 40 & 0xff);
		b[6] = (byte) (n >> 48 & 0xff);
		b[7] = (byte) (n >> 56 & 0xff);
		return b;
	}

	public byte bool2byte(boolean bo) {
		return (byte) (bo ? 1 : 0);
	}

	/**
	 * Any nonzero byte, not just 1, reads as true.
	 */
	public boolean byte2bool(byte by) {
		if (0 == by) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns -1 for any array not exactly four bytes long; masking each byte with 0xff stops a
	 * negative byte from sign-extending over the higher bits.
	 */
	public int by2int(byte[] bArr) {
		if (bArr.length != 4) {
			return -1;
		}
		return (((bArr[3] & 0xff) << 24) | ((bArr[2] & 0xff) << 16) | ((bArr[1] & 0xff) << 8) | ((bArr[0] & 0xff) << 0));
	}

	/**
	 * Reads only the first eight bytes, so longer arrays are accepted and shorter ones raise
	 * ArrayIndexOutOfBoundsException.
	 */
	public long byte2long(byte[] by) throws IOException {
		long s0 = by[0] & 0xff;
		long s1 = by[1] & 0xff;
		long s2 = by[2] & 0xff;
		long s3 = by[3] & 0xff;
		long s4 = by[4] & 0xff;
		long s5 = by[5] & 0xff;
		long s6 = by[6] & 0xff;
		long s7 = by[7] & 0xff;
		// s0不变
		s1 <<= 8;
		s2 <<= 16;
		s3 <<= 24;
		s4 <<= 8 * 4;
		s5 <<= 8 * 5;
		s6 <<= 8 * 6;
		s7 <<= 8 * 7;
		return s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
	}

	public InputStream toInput(byte[] by) {
		ByteArrayInputStream byar = new ByteArrayInputStream(by);
		return byar;
	}

}
