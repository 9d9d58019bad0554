/*
 * Declares the layout of a tiled map: start and reference levels, starting row and column, start,
 * reference and end coordinates, offsets, pixel size and map type strings, plus writing that
 * description to a file.
 */
package com.example.neonstatic.webmap;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;

public interface ITileMapInfo {
	double getRefRX();
	double getRefBY();
	int getStartLevel();
	int getRefLevel();
	int[] getStartRowColNo();
	void setStartRowColNo(int rowIndex,int colIndex);
	void setStartLevel(int level);
	void setRefLevel(int level);
	void setRefRighBtm(double rx,double ry);
	void setRefSY(double rx, double ry);
	void setOffset(double x0offset,double y0offset);
	double getRefSX();
	double getRefSY();

	double getXOffset();

	double getYOffset();
	void setCoorsystem(JNICoorSystems csys);
	void setStartXY(double x0,double y0);
	void setWidHei(int width,int height);
	int getWidth();
	int getHeight();
	double getLeftSX();
	double getTopSY();
	void setRighEndXY(double xEnd,double yEnd);
	GEOPOINT getEndGeoPt();
	GEOPOINT get1thCentGeoPt();
	double getEndY();
	void setMapSubType(String maptp);
	String getMapSubType();
	String getTypeStr();
	double getTopCenterLati();
	double getLeftCenterlong();
	double getRighX();
	void writeFile(String f);
	boolean IsNew();
}
