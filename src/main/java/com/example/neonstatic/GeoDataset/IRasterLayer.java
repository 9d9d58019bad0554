/*
 * Raster layer contract that adds a selection flag, X and Y offsets, a minimum and maximum visible
 * level, a settable path, a background-filter flag and the IRender used to draw the layer.
 */
package com.example.neonstatic.GeoDataset;

import com.example.neonstatic.render.IRender;

public interface IRasterLayer extends ILayerInterface{
	//选择状态
	public boolean getSelect();
	public void setSelect(boolean select);
	//偏移量
	public double getDeltaX() ;
	public void setDeltaX(double dx);
	public double getDeltaY();
	public void setDeltaY(double dy);
	
	//可见级别
	public int getVisibleLevelMin();
	public void setVisibleLevelMin(int visibleLevelMin);
	public int getVisibleLevelMax();
	public void setVisibleLevelMax(int visibleLevelMax);
	
	public void setLayerPath(String path);
	public boolean getIsFilterBkgrd();
	public void setIsFilterBkgrd(boolean IsFilterBkgrd);
	
	public IRender getRender();
	public void setRender(IRender Render);
	
	
}
