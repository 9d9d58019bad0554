package com.solsadex.swlc.utils;

/**
 * String checks used by the coordinate-system and GPS-parameter dialogs.
 */
public class StringUtils {

	/**
	 * Whether the text is a decimal number (optional sign, digits, at most one point, optional
	 * exponent as Java writes small values), for example "-12.5", "3" or "1.7E-5"; empty text and
	 * null are not numbers.
	 */
	public static boolean isnumber(String str) {
		if (str == null) {
			return false;
		}
		return str.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}
}
