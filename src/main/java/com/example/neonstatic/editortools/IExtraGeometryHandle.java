package com.example.neonstatic.editortools;

import com.example.neonstatic.GEOPOINT;

/**
 * 功能简介，Shape 绘制的附加操作
 * */
public interface IExtraGeometryHandle {
	
	 /**
	 * 添加一个地理坐标点
	 * @return 返回当前己添加的点个数，插入中间时，只返回添加的顺序号
	 * */
	 int addGeoPt(GEOPOINT Pt);
	/**
	 * 终止在编辑的图形绘图
	 * */
	void finishSketch();
	/**
	 *对象界面Ui 是否有效
	 * */
	 boolean getUiActive();
	 /**
	  * 设置对象界面Ui 是否有效
	  * */
	 void setUiActive(boolean active);

}
