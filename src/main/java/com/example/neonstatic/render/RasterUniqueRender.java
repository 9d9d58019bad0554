/*
 * Raster unique-value render that holds a list of RasterBandUniqueRender, an enable flag and the
 * target layer, and always reports RASTER_UNIQUE_RENDER as its type. load does nothing, and save
 * acts only once a layer has been set.
 */
package com.example.neonstatic.render;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;

import java.util.List;

public class RasterUniqueRender implements IRender
{
	private boolean _canRender;
	private List<RasterBandUniqueRender> _bandRenders;
	private ILayerInterface _layer;
	private StructDef.RenderType _renderType = StructDef.RenderType.RASTER_UNIQUE_RENDER;

	public RasterUniqueRender()
	{
	}

	@Override
	public StructDef.RenderType getRenderType()
	{
		return _renderType;

	}

	@Override
	public boolean getCanRender()
	{
		return _canRender;
	}

	@Override
	public void setCanRender(boolean val)
	{
		_canRender = val;
	}

	@Override
	public void load()
	{
	}

	public List<RasterBandUniqueRender> getBandRenders()
	{
		return _bandRenders;
	}

	public void setBandRenders(List<RasterBandUniqueRender> bandRenders)
	{
		_bandRenders = bandRenders;
	}

	@Override
	public void save()
	{
		// Without a layer, nothing is written. The style sent carries only the render type and the
		// fill place, and HelloNeon is given the layer's path to write under.
		if (_layer != null)
		{
			StructDef.RenderStyle renderStyle = new StructDef.RenderStyle();
			renderStyle.setType(StructDef.RenderType.RASTER_UNIQUE_RENDER);
			renderStyle.setPlace(StructDef.RenderPlace.RP_Fill);

			HelloNeon.SaveUniqueValueColorConfigFile(_layer.GetLayerPath(), renderStyle);
		}
	}

	@Override
	public ILayerInterface getLayer()
	{
		return _layer;
	}

	@Override
	public void setLayer(ILayerInterface layer)
	{
		_layer = layer;
	}
}
