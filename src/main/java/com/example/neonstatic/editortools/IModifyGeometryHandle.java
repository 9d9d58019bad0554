package com.example.neonstatic.editortools;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.listener.IMoveShpListener;
import com.example.neonstatic.maptools.IMapTouchEventListener;

/**
 * 功能简介，Shape 修改的处理接口
 * */
public interface IModifyGeometryHandle  extends IMapTouchEventListener {
	/**
	 * 通知一个修改Shp的监听
	 * */
	 int  notifyHasModifyShp(IVectorLayer lyr,int shapeId,double[] oXytPts,GEOPOINT newXyPt);
	/**
	 * 为修改图形添加一个监听者
	 * */
	void addModifyShpListener(IMoveShpListener lis);
}
