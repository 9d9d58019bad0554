/*
 * A layer render setting with a type, an enable flag, an attached layer, and load and save hooks;
 * RasterUniqueRender implements it.
 */
package com.example.neonstatic.render;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.StructDef;

public interface IRender
{
    
	public StructDef.RenderType getRenderType();
	public boolean getCanRender();
	public void setCanRender(boolean val);
	public void setLayer(ILayerInterface val);
	public ILayerInterface getLayer();
	public void load();
	public void save();
}
