/*
 * A background picture layer with a string key, a bitmap, a visibility flag and a preview image
 * rebuilt by updatePreviewPic. Data-loaded listeners can be added to it.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;

//此接口声明了背景图片层级的相关操作
public interface IPicLayer {
	/**
	 * 此处的预览图像已经被受保护*/
	Bitmap getPreviewPic();
	/**
	 * @brief 根据最大的边界尺寸，来自动更新预览图
	 * @param maxPreSize 最大的边界尺寸*/
	void updatePreviewPic(int maxPreSize);
	
	void setKey(String key);
	String getKey();

	Bitmap getBitmap();
	void setBitmap(Bitmap pic);

	void setVisible(boolean isVisi);
	boolean getVisible();

	int addDataLoadedLiser(IQueryDataLoaded dataLTrig);
}
