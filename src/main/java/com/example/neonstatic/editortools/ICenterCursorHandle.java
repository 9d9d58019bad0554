package com.example.neonstatic.editortools;

import android.graphics.Canvas;

/**
 * 功能简介，中心点的处理
 * */
public interface ICenterCursorHandle {
	
	/**
	 *添加地图中心处的点
	 * */
	boolean addCenterPt();
	/**
	 * 绘制最后一个点的圆环
	 * */
	void drawLastPtCirlcle(Canvas canvas);
	/**
	 *获取是否绘制中心圆环
	 * */
	boolean getShowCentCursor();
	/**
	 *设置是否绘制中心圆环
	 * */
	void setShowCentCursor(boolean show);

	/**
	 * 获取圆环半径
	 * */
	int getLastPtCirRadius();
	/**
	 * 设置圆环半径
	 * */
	void setLastPtCirRadius(int ptCircleRaius);
}
