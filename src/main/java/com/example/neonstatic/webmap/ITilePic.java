/*
 * Declares one tile picture: a named file with a full path that can be checked and deleted, a
 * Bitmap with alpha and canvas index, geographic corners and an offset, and the matrix and rects
 * used to draw it onto an android.graphics.Canvas.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.dRECT;

public interface ITilePic {
	public void setCavasIndex(int canvas_index);
	public int getCavasIndex();

	public void setAlpha(int alpha);
	public int getAlpha();
	
	public void setbitMap(Bitmap bitmap);
	
	public String getName();
	public String getFullPath();
	
	public boolean fileExist();
	public void delete();
	
	public boolean setDrawRects(dRECT draw_geo_rect);
	public void resetRect(); 
	
	public Matrix getOrigMatrix();
	public void setOrigMatrix(Matrix matrix);
	
	public void setPicOrigRect(Rect rect);
	public Rect getPicOrigRect();
	
	public void setTargetDevRect(Rect rect);
	public Rect getTargetDevRect();
	
	public boolean getIntersect();
	
	/**
	 * All three draw calls return a boolean, and the two-argument forms take a second Bitmap.
	 */
	public boolean drawTilePic(Canvas canvas);
	public boolean drawTilePic(Canvas canvas, Bitmap exist_img);
	public boolean drawBitmapToCanvas(Canvas canvas, Bitmap bitmap);

	/**
	 * The geographic rect is set either from four GEOPOINT corners or from the left-top point
	 * alone.
	 */
	public void initialGeoRect(GEOPOINT leftTop, GEOPOINT rightTop, GEOPOINT rightBottom, GEOPOINT leftBottom);
	public void initialGeoRect(GEOPOINT leftTop);
	public void setOffset(double offsetX, double offsetY); 
}
