package com.example.neonstatic.listener;

import com.example.neonstatic.GeoDataset.IVectorLayer;

/**
 * Listener told after an edit operation op has run on the given ids of lyr.
 */
public interface IEditOperateListener {
	/**
	 * 编辑操作事件 
	 * @param lyr
	 * @param ids
	 * @param op
	 */
	void operatEditExcuted(IVectorLayer lyr, int[] ids, short op);
}
