/*
 * Callback handed a ToolStateChangedInfo describing a change in a tool's state.
 */
package com.example.neonstatic.listener;

import com.example.neonstatic.maptools.ToolStateChangedInfo;

public interface IToolStateChangeLiser {
	/**
	 * 工具状态改变处理
	 * @param toolstaChang
	 */
	void changeState(ToolStateChangedInfo toolstaChang);

}
