/*
 * Listener registered through IMap.addLayerAddedLisenter, passed the newly added layer.
 */
package com.example.neonstatic.carto;

import com.example.neonstatic.GeoDataset.ILayerInterface;

public interface ILayerAddLisenter {
	/*
	 * 当图层添加时，捕捉此事件
	 */
	public void catchLayerAdded(ILayerInterface newLyr);
}
