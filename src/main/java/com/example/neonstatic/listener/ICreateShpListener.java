package com.example.neonstatic.listener;

import com.example.neonstatic.GeoDataset.IVectorLayer;

/**
 * Listener told after a new feature is created; x and y hold the new coordinates for feature fid.
 */
public interface ICreateShpListener {
	/**
	 * 被调用的函数
	 * @param shplayer 图层
	 * @param fid 新增的对象FID
	 * @param x 新增的坐标X
	 * @param y 新增的坐标Y
	 */
	void hasCreateNewFeature(IVectorLayer shplayer, int fid, double[] x, double[] y);

}
