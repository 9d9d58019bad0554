/*
 * Callback told which vector layer was being edited before a switch and which one is now.
 */
package com.example.neonstatic.listener;

import com.example.neonstatic.GeoDataset.IVectorLayer;

public interface IEditingLayerChangLiser {
	
	/**
	 * 编辑图层发生发生改变
	 * @param oldEditLay
	 * @param newEditLay
	 */
	void changeEditingLayer(IVectorLayer oldEditLay, IVectorLayer newEditLay);

}
