/*
 * Common contract for map layers: visibility as a short code and as a boolean, alpha, path, name,
 * data extent as a dRECT, and whether the layer is raster.
 */
package com.example.neonstatic.GeoDataset;

import com.example.neonstatic.dRECT;

public interface ILayerInterface {
	
	public short getLayerVisable();
	public void setVisable(short visable);
	public void setAlpha(int alpha);
	
	public int getAlpha();
	public String GetLayerPath();	
	public String GetLayerName();
	public dRECT GetDataRect();
	public boolean IsVisable();
	
	public boolean  IsRaster();
	
}
