package com.example.neonstatic.listener;

import com.example.neonstatic.GeoDataset.IVectorLayer;

/**
 *矢量图层选择改变监听者
 */
public interface IVectSelectListener {
	
	/**
	 * 当图层选择集合发生改变的时候被调用，并返回选择改变的OBJECTID
	 * @param layer 图层
	 * @param addSelectOId 新增加的被选择的对象ID or null or length = 0
	 * @param delSelectOId 被删除的选择项的OBJECTID or null or length = 0
	 */
	void SelectionChanged(IVectorLayer layer, long[] addSelectOId, long[] delSelectOId);
	
}
