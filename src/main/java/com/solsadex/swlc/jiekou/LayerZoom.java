package com.solsadex.swlc.jiekou;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.dRECT;

/**
 * Layer-manager callbacks into the map screen: zoom to a layer's extent and open the offline
 * raster offset tool for one raster layer or for several at once.
 */
public interface LayerZoom {

	void layerZoom(dRECT dwDRect);

	void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer, int index);

	void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer);
}
