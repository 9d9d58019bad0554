/*
 * Skips a byte count in a stream. It loops because InputStream.skip may skip fewer bytes than
 * asked.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.IMapView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for reading tiles out of TPK bundles.
 */
public class InputStreamUtil {

	/**
	 * 从流中跳过num个字节，返回实际跳过的字节数（流结束时可能小于num）
	 */
	public static long skipBytesFromStream(InputStream inputStream, long num, IMapView mapView, double mapScale) {
		long total = 0;
		try {
			while (total < num) {
				long skipped = inputStream.skip(num - total);
				// When skip makes no progress, reading one byte tells end of stream (-1) apart
				// from a stall. For example, asking for 10 bytes when only 4 remain returns 4. An
				// IOException also returns the count reached so far.
				if (skipped <= 0) {
					// skip 可能返回0，改为读取一个字节判断是否到流尾
					if (inputStream.read() == -1) {
						break;
					}
					skipped = 1;
				}
				total += skipped;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return total;
	}
}
