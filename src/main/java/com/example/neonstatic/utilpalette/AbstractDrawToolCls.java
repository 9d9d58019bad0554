/*
 * Base class for drawing tools that tracks enabled and in-use flags and reports changes to an
 * IDrawView. setEnable and setUse send the view the old and new value on every call. They call the
 * subclass hook ToolStateChanged only when the value actually changes. OnClick toggles the in-use
 * flag if the tool is enabled, and trigerStateChange re-sends the current state of both flags.
 */
package com.example.neonstatic.utilpalette;

import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.ToolChangType;

public abstract class AbstractDrawToolCls {
	protected IDrawView m_drawView;
	/**
	 * Attached to every notification this tool sends. It defaults to Tool.
	 */
	protected ControlCmdType m_ctrCmdType=ControlCmdType.Tool;
	protected boolean m_Using=false;
	protected boolean m_isEnab=true;
	
	public AbstractDrawToolCls(IDrawView drawV)
	{
		m_drawView=drawV;
	}
	
	public void OnClick()
	{
		// A disabled tool ignores clicks.
		if(isEnable())
		{
			setUse(!isUsing());
		}
	}
	
	public abstract String getToolName();
	
	public boolean isEnable() {
		return m_isEnab;
	}
	public void setEnable(boolean isEnab) {
		// The view is notified before the field is updated, and even when the new value equals the
		// old one.
		ToolStateChangedInfo toolStateChang=new ToolStateChangedInfo(getToolName(), ToolChangType.Enable, m_isEnab, isEnab);
		toolStateChang.setCtrlCmdType(m_ctrCmdType);
		m_drawView.HeardToolsStateChanged(toolStateChang);
		// XOR is true only when the values differ: true^false gives true, true^true gives false.
		boolean isDiff=isEnab ^ m_isEnab;
		m_isEnab = isEnab;
		if(isDiff)
		{
			ToolStateChanged(ToolChangType.Enable, m_isEnab,isDiff);
		}
	}
	public boolean isUsing() {
		return m_Using;
	}
	public void setUse(boolean isUse) {
		ToolStateChangedInfo toolStateChang=new ToolStateChangedInfo(getToolName(), ToolChangType.Using, m_Using, isUse);
		toolStateChang.setCtrlCmdType(m_ctrCmdType);
		m_drawView.HeardToolsStateChanged(toolStateChang);
		boolean isDiff=m_Using^isUse;
		m_Using = isUse;
		if(isDiff)
		{
			ToolStateChanged(ToolChangType.Using, m_Using,isDiff);
		}
	}
	/**是的按钮通知它自己的实时状态。
	 * 	情况1：用于如果对象实例挂接后，
	 *  	就通过系统给他发通知。挂接后 
	 *  	因为在后订阅该状态事件的时候，之前状态的事件会发送一个
	 *  	情况2：在发起选择工具状态的时候，
	 *  	通知他自己做改变状态操作。比如代码启动某种键盘工具
	 */
	public void trigerStateChange()
	{
	    // Old and new values are equal, so this re-announces Using and then Enable, each time
	    // passing false as isValChang.
	    ToolStateChangedInfo toolStateChang=new ToolStateChangedInfo(getToolName(), ToolChangType.Using, m_Using,m_Using);
		toolStateChang.setCtrlCmdType(m_ctrCmdType);
		m_drawView.HeardToolsStateChanged(toolStateChang);
		ToolStateChanged(ToolChangType.Using, m_Using,false);
		
		toolStateChang=new ToolStateChangedInfo(getToolName(), ToolChangType.Enable, m_isEnab,m_isEnab);
		toolStateChang.setCtrlCmdType(m_ctrCmdType);
		m_drawView.HeardToolsStateChanged(toolStateChang);
		ToolStateChanged(ToolChangType.Enable, m_isEnab,false);
	}
	/**任何一个发生变化，就需要去抛出这个Using,或者抛出这个Visible事件，
	 * 	要在发送这个状态事件之前，先要发送这个工具
	 */
	protected abstract void ToolStateChanged(ToolChangType changType,boolean newVal,boolean isValChang);
}
