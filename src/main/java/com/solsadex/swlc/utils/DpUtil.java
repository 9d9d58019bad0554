/*
 * Reads the display metrics of the given context's resources to give the screen width and height
 * in pixels, and to convert a pixel length into density-independent pixels.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density helpers.
 */
public class DpUtil {

	/** 屏幕宽度(像素) */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** px 转 dp */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
		// example, 76 px at density 1.5 gives 50.67 + 0.5, which becomes 51.
		return (int) (pxValue / scale + 0.5f);
	}
}
