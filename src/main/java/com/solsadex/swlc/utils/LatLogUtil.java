/*
 * Converts between decimal degrees and degree, minute and second parts held as strings.
 * jdWdToshuzu and jdWdToshuzuDuFen split a value into parts, jdwdToDfm and jdwdToDf format those
 * parts with degree, minute and second marks, showTypeToshuzu parses marked text back into parts,
 * and shuzuToJdWd turns parts into decimal degrees. The sign is carried only on the degree part.
 */
package com.solsadex.swlc.utils;

import java.math.BigDecimal;

/**
 * Longitude/latitude conversions between decimal degrees and degree-minute(-second) forms.
 * Display forms: 度分秒 113°20'30.50", 度分 113°20.5000'.
 */
public class LatLogUtil {

	/** 十进制度转度分, 例 113.5 -> 113°30.0000' */
	public static String jdwdToDf(String jdwd) {
		String[] df = jdWdToshuzuDuFen(Double.parseDouble(jdwd));
		return df[0] + "°" + df[1] + "'";
	}

	/** 十进制度转度分秒, 例 113.5125 -> 113°30'45.00" */
	public static String jdwdToDfm(String jdwd) {
		String[] dfm = jdWdToshuzu(Double.parseDouble(jdwd));
		return dfm[0] + "°" + dfm[1] + "'" + new BigDecimal(dfm[2]).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "\"";
	}

	/** 十进制度转 {度, 分, 秒} */
	public static String[] jdWdToshuzu(double jdwd) {
		// The split works on the absolute value and prefixes "-" to the degrees. So -113.5 gives
		// {"-113","30","0.0"} rather than negative minutes.
		String sign = jdwd < 0 ? "-" : "";
		double abs = Math.abs(jdwd);
		int du = (int) abs;
		double fenD = (abs - du) * 60;
		int fen = (int) fenD;
		double miao = (fenD - fen) * 60;
		// 舍入误差造成 59.99999 秒时进位
		if (miao > 59.99999) {
			miao = 0;
			fen++;
		}
		// Minutes carried up to 60 roll into the degrees, so 59' plus a carried second becomes the
		// next degree with 0 minutes.
		if (fen >= 60) {
			fen -= 60;
			du++;
		}
		return new String[] { sign + du, String.valueOf(fen), String.valueOf(new BigDecimal(miao).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue()) };
	}

	/** 十进制度转 {度, 分(带小数)} */
	public static String[] jdWdToshuzuDuFen(double jdwd) {
		String sign = jdwd < 0 ? "-" : "";
		double abs = Math.abs(jdwd);
		int du = (int) abs;
		// Minutes are rounded to 4 places first. So 113.9999999 gives 59.999994, which rounds to
		// 60.0, and the check below turns it into 114 degrees with 0.0 minutes.
		double fen = new BigDecimal((abs - du) * 60).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
		if (fen >= 60) {
			fen -= 60;
			du++;
		}
		return new String[] { sign + du, String.valueOf(fen) };
	}

	/** {度, 分, 秒} 转十进制度; 空项按0计 */
	public static double shuzuToJdWd(String[] shuzu) {
		double du = 0, fen = 0, miao = 0;
		boolean negative = false;
		if (shuzu.length > 0 && shuzu[0] != null && !shuzu[0].trim().equals("")) {
			du = Double.parseDouble(shuzu[0].trim());
			// The sign comes from the text and the parts are summed as magnitudes.
			// {"-113","30","0"} gives -113.5, and "-0" with 30 minutes still gives -0.5.
			negative = shuzu[0].trim().startsWith("-");
		}
		if (shuzu.length > 1 && shuzu[1] != null && !shuzu[1].trim().equals("")) {
			fen = Double.parseDouble(shuzu[1].trim());
		}
		if (shuzu.length > 2 && shuzu[2] != null && !shuzu[2].trim().equals("")) {
			miao = Double.parseDouble(shuzu[2].trim());
		}
		double value = Math.abs(du) + fen / 60 + miao / 3600;
		return negative ? -value : value;
	}

	/**
	 * 显示形式(度分秒 113°20'30.5" 或度分 113°20.5')拆成 {度, 分, 秒}, 缺少的项为空串
	 */
	public static String[] showTypeToshuzu(String show) {
		String[] result = new String[] { "", "", "" };
		if (show == null) {
			return result;
		}
		// Prime characters and doubled apostrophes are normalised to ' and " before splitting, so
		// 113°20′30″ and 113°20'30'' parse alike.
		String rest = show.trim().replace("′", "'").replace("″", "\"").replace("''", "\"");
		int duIndex = rest.indexOf("°");
		if (duIndex < 0) {
			return result;
		}
		result[0] = rest.substring(0, duIndex).trim();
		rest = rest.substring(duIndex + 1);
		int fenIndex = rest.indexOf("'");
		// Text without a minute mark keeps only the degrees. Minutes and seconds stay empty, which
		// shuzuToJdWd counts as 0.
		if (fenIndex < 0) {
			return result;
		}
		result[1] = rest.substring(0, fenIndex).trim();
		rest = rest.substring(fenIndex + 1);
		int miaoIndex = rest.indexOf("\"");
		if (miaoIndex >= 0) {
			result[2] = rest.substring(0, miaoIndex).trim();
		}
		return result;
	}
}
