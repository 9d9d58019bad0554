package com.example.neonstatic.listener;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IToolControlBase;

/**
 *对空间几何形状改变的接口处理能力
 */
public interface IGeoShapeChanged {
	/**
	 * 被调用的函数
	 * @param shplayer 图层
	 * @param id 对象ID or null
	 * @param ichangtools 触发
	 * @param iscontinue true为继续，false为整体完成
	 * @param rect 数据范围
	 */
	void ShapeHasChanged(IVectorLayer shplayer, int[] id, IToolControlBase ichangtools, boolean iscontinue, dRECT rect);

}
