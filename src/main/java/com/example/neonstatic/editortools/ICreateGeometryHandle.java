/*
 * Declares a touch handler that sketches new shapes. It joins map touch handling with the extra
 * point-adding and finishing operations, and adds colour settings for sketch lines and nodes. It
 * also has a switch for whether touches are accepted and a list of listeners that
 * notifyHasCreateShp tells about each created shape.
 */
package com.example.neonstatic.editortools;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.maptools.IMapTouchEventListener;

/**
 * 功能简介，Shape 绘制处理接口
 * */
public interface ICreateGeometryHandle extends IMapTouchEventListener,IExtraGeometryHandle {
	
	
	 int getSketchLineColor();
	 void setSketchLineColor(int color);
	 
	 int getSketchNodeColor();
	 void setSketchNodeColor(int color);
	
	/**
	 * 判断画面是否可以操作
	 * */
	boolean getCantouch();
	/****
	 * 设置画面是否可以操作
	 */	
	void setCanTouch(boolean caDraw);
	 /**
	 * 通知一个创建Shp的监听
	 */
	 int notifyHasCreateShp(IVectorLayer lyr,int oId,double[] recXbPtsArgs,double[] resytPts);
	/**
	 * 为创建图形添加一个监听者
	 * */
	void addCreateShpListener(ICreateShpListener lis);

}
