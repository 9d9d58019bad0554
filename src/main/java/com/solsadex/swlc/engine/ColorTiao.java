/*
 * Pairs an integer index with a GradientDrawable that the constructor builds left to right from
 * the given colors; setters let either value be replaced later.
 */
package com.solsadex.swlc.engine;

import android.graphics.drawable.GradientDrawable;

public class ColorTiao {
	// index color
	private int intdex;
	private GradientDrawable gd;
	public ColorTiao(int intdex, GradientDrawable.Orientation orientation, int[] colors) {
		super();
		this.intdex = intdex;
		gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

	}
	public int getIntdex() {
		return intdex;
	}
	public void setIntdex(int intdex) {
		this.intdex = intdex;
	}
	public GradientDrawable getGd() {
		return gd;
	}
	public void setGd(GradientDrawable gd) {
		this.gd = gd;
	}
	
}
