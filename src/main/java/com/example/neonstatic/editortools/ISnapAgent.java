package com.example.neonstatic.editortools;

import android.graphics.Point;

import com.example.neonstatic.GeoDataset.IVectorLayer;

import java.util.List;
import java.util.Map;

/**
 * 功能简介，捕捉点的代理
 * */
public interface ISnapAgent {
	/**
	 * 属性代理名称
	 * */
	 String getName();
	/**
	 * 是否可以使用
	 * */
	 boolean canUse();
	/***
	 * 捕捉点，设备坐标转换为 地理坐标
	 * */
	 List<ISnapGPoint> snapToGeoPoint(Point deviceXY);
	

	/**
	 * 将设备坐标捕捉到地理坐标点
	 * 可捕捉已选择的对象
	 * */
	 List<ISnapGPoint> snapToGeoPoint(Point deviceXY, boolean SnapSelection);
	
	/**
	 * 设置是否选择捕捉
	 * */
	void setSnapSelectXb(boolean snapSelXb);
	
	/**
	 * 获取 LayerPath 集合
	 * */
	Map<String, IVectorLayer> getSnapLayerMap();
}
