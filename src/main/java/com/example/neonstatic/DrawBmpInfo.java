/*
 * Exposes a bitmap file name with its position and size; there are no setters, so only code in the
 * same package can fill the fields.
 */
package com.example.neonstatic;

public class DrawBmpInfo {
	String file;
	int nposx;
	int nposy;
	int nwidth;
	int nheight;

	public DrawBmpInfo() {

	}

	public String getFile() {
		return file;
	}

	public int getNposx() {
		return nposx;
	}

	public int getNposy() {
		return nposy;
	}

	public int getNwidth() {
		return nwidth;
	}

	public int getNheight() {
		return nheight;
	}
}
