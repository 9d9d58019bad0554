/*
 * Parses the first three characters of Android's release string as a float: "4.4.2" gives 4.4.
 */
package com.solsadex.swlc.utils;

import android.os.Build;

public class BanbenUtil {

	public static float getbanben(){
		String str = Build.VERSION.RELEASE;
		float ss;
		if (str.length() > 3) {
			str = str.substring(0, 3);
		}
		ss = Float.parseFloat(str);
		return ss;

	}

}
