package com.example.neonstatic.editortools;

import com.example.neonstatic.listener.IEditOperateListener;
import com.example.neonstatic.listener.IOperationListener;

/***
 * 操作记录管理
 * */
public interface IOperationManage {
	/**
	 * 撤销
	 * */
	void Undo();
	/**
	 * 恢复
	 * */
	void Redo();
	/**
	 * 绘制时的撤销
	 * */
	void sketchUndo();
	/**
     * 绘制时的恢复
     * 
     * */
	void sketchRedo();
	/***
	 * 添加操作改变的监听
	 * */
	 void addOperatChange(IOperationListener lis);

	/**
	 * 本地点的个数
	 * */
	 int backLocaPtCount();
	
	/**
	 * 能否 undo
	 * */
	boolean canUndo();
	/**
	 * 能否 Redo
	 * */
	boolean canRedo();
	/**
	 * 通知当前可退
	 * */
	void notifyIfCanUndo(boolean canback);
	/**
	 * 通知当前可进
	 * */
	void notifyIfCanRedo(boolean canRedo);
	/**
	 * 添加编辑操作的监听
	 * */
	 void addEditOperateLister(IEditOperateListener lis);
	/** 添加一个新的操作图层 */
	 void addNewOperLayer(String newOperLayerPath);
	/**
	 * 移除最后一个操作
	 * 
	 * */
	 void removeLastOper();

}
