/*
 * One drawing step row: id, bounding box, layer key, draw order, and picture data that can be set
 * as bytes or as a bitmap. It also exposes the device origin, draw matrix and original picture
 * rectangle used when drawing. setCurrentShow ties the row to a draw view.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

public interface IStepRow {
	
	//绘制访问器，提供读取数据库中的绘制表里的每一条数据对象
	Integer getId();	
	void setId(Integer id);

	 Float getLeft();

	 Float getTop();

	 Float getRight();

	 Float getBottom();

	/**
	 * setBox sets all four edges in one call; the four Float getters above read them back.
	 */
	void setBox(	Float realLeft,
					Float realTop,
					Float realRight,
					Float realBottom);

	 PointF getDevOrig();

	 Matrix getDrawMatrix();
	byte[] getPicData();

	void setPicData(byte[] pic);

	void setPicData(Bitmap pic);

	String getLayerKey();
	void setLayerKey(String key);

	Integer getOrder();
	void setOrder(Integer order);

	Rect getOrigPicRect();
	
	/**
	 * @brief 此处返回的图片不能被随意地进行修改*/
	Bitmap getPicture();

	/**
	 * 通过步骤图像封装类，获取图像数据*/
	Bitmap getOirgPicture(BitmapFactory.Options options);

	/**
	 * 接口在绘制图层时调用，
	 * 此方法不应该在子类中其他任何地方调用
	 * */
	void setCurrentShow(IDrawView drawView);
 }
