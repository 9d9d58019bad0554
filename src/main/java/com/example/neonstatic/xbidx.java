/*
 * Public bounding box with an ID, an offset and a size, and no logic.
 */
package com.example.neonstatic;

class xbidx {
	public double left,right,top,bottom;
	public long nXBID;
	public int noffsetEdge;
	public int xbsize;
}
