/*
 * Carries a bitmap byte buffer together with its pixel size, start and end offsets and an
 * intersection flag. The fields are package-private, so outside callers can only read them through
 * the getters. fileName and nBandCount have no getter.
 */
package com.example.neonstatic;

public class stBitmapInfo {
	public boolean getIsInters() {
		return isInters;
	}

	public byte[] getBuf() {
		return pBuf;
	}

	public int getXSize() {
		return xSize;
	}

	public int getYSize() {
		return ySize;
	}

	public int getXStart() {
		return xStart;
	}

	public int getYStart() {
		return yStart;
	}

	public int getXEnd() {
		return xEnd;
	}

	public int getYEnd() {
		return yEnd;
	}

	boolean isInters = false;
	String  fileName;
	int nBandCount = 0;

	int xStart = 0;
	int yStart = 0;
	int xEnd = 0;
	int yEnd = 0;
	int xSize = 0;
	int ySize = 0;
	/**
	 * getBuf returns this same array, so a caller who changes it changes this object's data.
	 */
	byte[] pBuf;
}
