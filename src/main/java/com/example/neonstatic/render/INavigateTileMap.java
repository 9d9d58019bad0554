/*
 * A named tile source that returns ITilePic tiles for an extent and scale. It takes a cancel
 * handle and stores a canvas index and x and y offsets.
 */
package com.example.neonstatic.render;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.webmap.ITilePic;

import java.util.List;

public interface INavigateTileMap
{
	List<ITilePic> fetchITilePics(dRECT vs, double mapScale,
			boolean isSurfAvtived,ICCancelRunnable cancelOper);
	String getTileMapName();
	void setCavasIndex(int cavasIdx);
	int getCavasIndex();
	void setXOffset(double x);
	void setYOffset(double y);
	Double getXOffset();
	Double getYOffset();
}
