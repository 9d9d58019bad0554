/*
 * Declares the shape-editing engine shared through the map view; GetPointInfoL and InfoCmd both
 * obtain it with getGeoEditor(). It keeps the sketch's points in two forms, map (local)
 * coordinates and device coordinates, plus a separate temporary point list with its own break
 * indexes. It also holds a snap environment and the layer being edited, and takes undo/redo
 * handling from IOperationManage and centre-cursor drawing from ICenterCursorHandle. Listeners can
 * be added for layer switching, undo/redo state, user-added points, shape changes, sketch
 * finishing and the can-finish state. finishGeometry ends a sketch using the operation given to
 * setFinishOperate.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IEditGeoReUndoLister;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.listener.IGeoShapeChanged;
import com.example.neonstatic.listener.ISketchAddUserPoint;
import com.example.neonstatic.maptools.IToolControlBase;

import java.util.List;

/**
 * 功能简介，图形编辑器接口
 * */
public interface IGeometryEditor  extends ICenterCursorHandle ,IOperationManage{
	
	/**
	 * 通过本地坐标添加一个点
	 * */
	boolean AddLocalPoint(GEOPOINT _Pt);
	/**
	 * 添加一个设备坐标绘制点
	 * */
	boolean  AddEdgeDrawPoint( Point drawPt );
	/**
	 * 设置第一个设备坐标绘制点
	 * */
	boolean  SetFirstEdgeDrawPoint( Point drawPt);
	/**
	 * 设置第一个本地坐标点
	 * */
	void  SetFirstLocalPoint( GEOPOINT msPt);
	/**
	 * 获取其本地列表
	 * */
	List<GEOPOINT> getLocalPointList();
	/**
	 * 获取其设备坐标点集合
	 * */
	List<Point> getDrawPointList();
	
	/**
	 * 删除全部已添加的坐标点
	 * 
	 * */
	 void ClearPoints();
	
	 /**
	  * 清除捕捉之外的点
	  * */
	 void	ClearPointsOutSnap();
	
	 /**
	  * 清理撤销与恢复列表
	  * */
	 void ClearUndoRedoList();

	 /**
	  * 设置添加点功能是否可用
	  * */
	 void setCanAddPoint( boolean state);
	 /**
	  * Reads back the flag given to setCanAddPoint.
	  */
	 boolean getCanAddPoint( );
	 
	 
	/**
	 * 设置当前的手势是否是拖动的状态
	 * */
	void setFlowSketch(boolean isFlow);
	/**
	 * 获取当前的手势是否是拖动的状态
	 * */
	boolean getFlowSketch();
	
	/**
	 * 设置节点大小属性
	 * */
	void setEditLimit(int editLimit);
	/**
	 * 获取节点大小属性
	 * */
	int getEditLimit();
	/**
	 * 本地点的个数
	 * */
	int getLocalPtCut();
	
	/**
	 * 设置编辑图层
	 * */
	void setEditingLayer(String lyrPath );
	/**
	  * 获取正在编辑的图层
	  * */
	 IVectorLayer getEditingLayer();
	/**
	 * 监听图层编辑的切换
	 * */
	void addEditLayerChanging(IEditingLayerChangLiser ls);
	/**
	 * 保存编辑图层
	 * */
	int saveEditLayer(IVectorLayer editLayer);
	/**
	 *获取捕捉环境
	 * */
	ISnapEnvironment getSnapEnvironment();
	/**
	 * 通知图形已经改变
	 * */
	void notifiesShapeHasChanged(IVectorLayer lyr,int[] add,IToolControlBase control,boolean changed,dRECT newRect);
	/**
	 * 清理捕捉点
	 * */
	void clearSnapPoints();
	/**
	 * 设置临时点列表
	 * */
	void setHcLocalPointList(List<GEOPOINT> buffList);
	
	/**
	 *清理临时点列表
	 * */
	void ClearHcLocalPointList();
	/**
	 *获取临时点列表
	 * */
	List<GEOPOINT> getHcLocalPointList();
	/**
	 * 获取临时点列表 设备坐标点集合
	 * */
	List<Point> getHcDevPointList();
	/**
	 * 添加一个临时点列表的索引
	 * */
	void AddBreakIndex(Integer index);
	/**
	 *清理临时点列表的索引
	 * */
	void ClearBreakIndexs();
	/**
	 *获取临时点列表的索引
	 * */
	List<Integer> getBreakIndexs();
	
	
	/**
	 * 刷新撤销与恢复的状态
	 * */
	void  updateReUndo();

	/**
	 * 添加撤销与恢复的监听
	 * */
	void addGeoReUndoLiser(IEditGeoReUndoLister lis);

	/**
	 * 获取撤销的图层列表
	 * */
	List<String> getUndoLyrStrList();

	/**
	 * 获取恢复的图层列表
	 * */
	List<String> getRedoLyrStrList();

	/*****
	 * 设置是否可以结束更新的监听
	 * */
	void setCanfinishState(ICanFinishStateUpdate ls);
	
	/**
	 *刷新当前是否可以保存Shape的状态
	 * */
	void updateCanFinish();
	/**
	 * 设置完成Shape时的操作
	 * */
	void setFinishOperate(AbsEditFinishOper finOper);
	/**
	 * 获取完成操作的名称
	 * */
	String getFinishOperateName();
	/**
	 * 结束Shape编辑
	 * */
	int finishGeometry();
	
	/**
	 * 刷新全部的绘制坐标点
	 * */
	void updateAllDrawPoints();
	
	void setFoucsMap();
	
	/**
	 * 获取捕捉点的点坐标集合
	 * */
	List<Point> getSnapDevPoints();
	
	/**
	 * 添加用户加点的监听
	 * */
	void addUserPointAddLiser(ISketchAddUserPoint lis);
	/**
	 * 增加图形改变的监听
	 * */
	void addShapeChangedLiser(IGeoShapeChanged ls);
	
	/**
	 * 给Shape绘制结束的监听。
	 * */
	void addSketchFinishLiser(ISketchFinishNotify lis);
	
	void ContraryDraw();
	
	/***
	 * 获取不可触摸的地图工具
	 * */
	 List<String> getNotCanTouchMapTools();
	 /** 设置不可触摸的地图工具*/
	 void setNotCanTouchMapTools( List<String> notCanTouchList);
}
