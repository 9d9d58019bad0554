/*
 * Carries one map tool's state change: the tool name, the change type, the old and new values, and
 * a control-command type.
 */
package com.example.neonstatic.maptools;

import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.ToolChangType;

/// 地图交互工具使用状态、处于否可用状态改变信息
public class ToolStateChangedInfo {
	
	public ToolStateChangedInfo(String _toolName, ToolChangType _type, Object _oidVal, Object _newVal) {
		this.mtoolName = _toolName;
		this.mtype = _type;
		this.moldValue = _oidVal;
		this.mnewValue = _newVal;
	}
	
	String mtoolName = "";
	ToolChangType mtype = ToolChangType.None;
	/**
	 * The constructor does not set this field. It stays Command until setCtrlCmdType is called.
	 */
	ControlCmdType mCtrlType = ControlCmdType.Command;
	Object moldValue = null;
	Object mnewValue = null;
	
	public String getToolName() {
		return mtoolName;
	}

	public ToolChangType getType() {
		return mtype;
	}

	public Object getOldValue() {
		return moldValue;
	}

	public Object getNewValue() {
		return mnewValue;
	}
	
	public void setCtrlCmdType(ControlCmdType ctrlType)
	{
		mCtrlType = ctrlType;
	}
	
	public ControlCmdType getCtrlCmdType()
	{
		return mCtrlType;
	}

}
