/*
 * Base for map tools that holds two flags, enabled and in use, along with the map view and its
 * map. Each setter first reports the old and new value to the map view through a
 * ToolStateChangedInfo, then stores the value. It calls the subclass hook ToolStateChanged only if
 * the value really changed. trigerStateChange re-sends the current state without changing it.
 */
package com.example.neonstatic.maptools;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMapToolCls {
	//参考地图视图
	protected IMapView m_mapV = null;
	//参考地图
	protected IMap m_map = null;
	//是否正在使用
	protected boolean m_Using = false;
	//可用状态
	protected boolean m_isEnab = true;
	//工具命令类型
	protected ControlCmdType m_ctrCmdType = ControlCmdType.Tool;
	
	
	/**
	 * 基础工具构造
	 * @param _refMapView 参考地图
	 */
	public AbstractMapToolCls(IMapView _refMapView){
		// The view must be non-null, since the map is read from it right away; m_map is read once
		// here and is not refreshed by the code in this class.
		this.m_mapV = _refMapView;
		m_map = m_mapV.getMap();
	}
	
	/**
	 * 点击事件
	 */
	public void OnClick(){
		// A disabled tool ignores clicks; an enabled one flips between in use and not in use.
		if(isEnable()){
			setUse(!isUsing());
		}
	}
	
	/**
	 * 是否可用
	 * @return 
	 */
	public boolean isEnable(){
		return m_isEnab;
	}
	
	/**
	 * 设置可用
	 * @param isEnable 
	 */
	public void setEnable(boolean isEnable){
		// The map view is told on every call, even when the value does not change, with the old
		// value m_isEnab and the requested one.
		ToolStateChangedInfo toolstaChang =
				new ToolStateChangedInfo(getToolName(), ToolChangType.Enable, m_isEnab, isEnable);
		toolstaChang.setCtrlCmdType(m_ctrCmdType);
		//触发事件，以便界面能够更新显示
		m_mapV.HeardToolsStateChanged(toolstaChang);
		// XOR is true only when the values differ: an enabled tool given setEnable(false) gets
		// isDiff true and the hook runs with state false, while setEnable(true) on an enabled tool
		// only notifies the map view.
		boolean isDiff =isEnable^ m_isEnab;
		m_isEnab = isEnable;
		if(isDiff)ToolStateChanged(ToolChangType.Enable,
				m_isEnab,isDiff);
	}
	
	/**
	 * 判断工具是否使用
	 * @return 
	 */
	public boolean isUsing(){
		return this.m_Using;
	}
	
	/**
	 * 设置工具是否使用
	 * @param using 
	 */
	public void setUse(boolean using){
		
		// Starting to use a tool calls HelloNeon.CancelThread before any notification is sent;
		// turning the tool off skips this call.
		if(using == true){
			HelloNeon.CancelThread();
		}
		ToolStateChangedInfo toolstaChang =
				new ToolStateChangedInfo(getToolName(), ToolChangType.Using, m_Using, using);
		toolstaChang.setCtrlCmdType(m_ctrCmdType);
		//触发事件，以便界面能够更新显示
		m_mapV.HeardToolsStateChanged(toolstaChang);
		// This uses the same change test as setEnable, so the hook runs only on a real switch and
		// always receives isDiff true from here.
		boolean isDiff = m_Using^using;
		m_Using = using;
		if(isDiff)ToolStateChanged(ToolChangType.Using,
				m_Using,isDiff);
	}
	
	/**
	 * 触发状态完成了一次转换改变
	 */
	public void trigerStateChange(){
		// Re-sends the current using state and then the enable state, with old equal to new. It
		// runs the hook with isDiff false so subclasses can tell a refresh from a real change.
		ToolStateChangedInfo toolstaChang =
				new ToolStateChangedInfo(getToolName(), ToolChangType.Using, m_Using, m_Using);
		toolstaChang.setCtrlCmdType(m_ctrCmdType);
		m_mapV.HeardToolsStateChanged(toolstaChang);
		ToolStateChanged(ToolChangType.Using,
				m_Using,false);
		toolstaChang =
				new ToolStateChangedInfo(getToolName(), ToolChangType.Enable, m_isEnab, m_isEnab);
		toolstaChang.setCtrlCmdType(m_ctrCmdType);
		//触发事件，以便界面能够更新显示
		m_mapV.HeardToolsStateChanged(toolstaChang);
		ToolStateChanged(ToolChangType.Enable,
				m_isEnab,false);
	}
	
	/**
	 * 获取工具名称
	 * @return 工具名称
	 */
	public abstract String getToolName();
	
	/**
	 * 工具状态发生改变
	 * @param changType ToolChangType
	 * @param state 改变后的状态
	 * @param isDiff 是否发生了改变
	 */
	protected abstract void ToolStateChanged(ToolChangType changType, boolean state, boolean isDiff);
	
	/**
	 * 触发导航工具选择
	 */
	protected void updateNavigateTool(){
		//通知导航工具使用
		IToolManager toolmang = m_mapV.getToolManage();
		// The default navigation tool is picked by its fixed name. It is requested in use when the
		// editor's flow sketch is off, and not in use when it is on.
		List<String> defNagNamLis = new ArrayList<String>();
		defNagNamLis.add("默认漫游工具") ;
		toolmang.setUsing(defNagNamLis, !(m_mapV.getGeoEditor().getFlowSketch()));
	}

}
