/*
 * A List of picture layers that can also be looked up and updated by string key. It also gives
 * access to the top layer and an iterator.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

//此接口声明了根据Map改造实现的List
public interface IPicLayerManager extends List<IPicLayer>{
	IPicLayer getPicLayer(String key);

	/**
	 * @brief 设置给定图层的图像*/
	boolean setPicLayer(String key, Bitmap picMp);
	IPicLayer getTopPicLayer();

	Iterator<IPicLayer> getIterator();
}
