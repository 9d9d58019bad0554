/*
 * A hash set of tool-state listeners that passes one ToolStateChangedInfo to each member; as a set
 * it holds each listener object once and visits them in no fixed order.
 */
package com.example.neonstatic.listener;

import com.example.neonstatic.maptools.ToolStateChangedInfo;

import java.util.HashSet;

/**
 *工具状态改变的
 */
public class ToolStateCollection extends HashSet<IToolStateChangeLiser> {

	private static final long serialVersionUID = 1586571190385215647L;
	
	/**
	 * 通知监听者状态发生改变
	 * @param info
	 */
	public void NotifyStateChanged(ToolStateChangedInfo info){
		for(IToolStateChangeLiser changLiser : this){
			changLiser.changeState(info);
		}
	}

}
