/*
 * Declares a registry of named snap agents that turn a device point into snapped map points. It
 * covers adding, looking up by name, checking a name, removing, clearing and listing agents. It
 * also has a using flag with change listeners, an availability check, and a single-node mode that
 * takes one point where several match.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;

import com.example.neonstatic.listener.ISnapUsingChangedLiser;

import java.util.List;

/**
 * 功能简介，捕捉环境 
 * */
public interface ISnapEnvironment {
	/**
	 * 添加捕捉代理
	 * */
	 boolean addSnapAgent(ISnapAgent isppnap);
	/**
	 * 查询一个 Agent
	 * */
	 ISnapAgent FindSnapAgent(String strName);
	/**
	 * 查询该名称是否存在
	 * */
	 boolean isExistName(String strName);
	/**
	 * 清理捕捉代理的容器
	 * */
	 void clearSnapAgent();
	/**
	 * 删除某类型名的 Agent 
	 * @return 成功返回true, 失败返回 false
	 * */
	 boolean removeSnapAgent(String strName);
	/***
	 * 返回全部的代理
	 * */
	 List<ISnapAgent> getAllSnapAgent();
	/**
	 * 监听是否使用的变化
	 * */
	void addUsingStateListener(ISnapUsingChangedLiser isnapListener);
	/*****
	 * 是否在捕捉
	 * */
	boolean getUsing();
	void setUsing(boolean Usgin);
	/**
	 * 是否可用
	 * */
	boolean canUsing();
	/**
	 * 是否好几个点只获取一个点
	 * */
	void setSingleGetNodeMode(boolean singleMode);
	/**
	 * 是否好几个点只获取一个点
	 * */
	boolean getSingleGetNodeMode();
	
	
	/**
	 * 获取设备坐标处的第一个捕捉点
	 * 
	 * */
	List<ISnapGPoint> catchFirstPoint(Point devXyPt);

}
