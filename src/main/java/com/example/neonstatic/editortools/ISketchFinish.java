package com.example.neonstatic.editortools;

/**
 * 功能简介，Sketch 新图形,功能结束绘制协议
 * */
public interface ISketchFinish {
	 /**
	 * 功能名称
	 * */
	String getName();
	
	/**
	 *实际Sketch Shp 完成时的通知
	 * */
	void notifyFinish(int[]indexs); 
	
	/***
	 * 功能简介，Sketch 结束后的动作
	 * */
	   int finishSketchOk(IGeometryEditor editor);

	/**
	 * 监听该操作事件
	 * */
	void addFinishLisenter(ISketchFinishNotify lis);
	
}
