/*
 * Callback for a change in the selected tree node, with a flag for single selection.
 */
package com.example.neonstatic.listener;

import com.example.neonstatic.geodatabase.IOptionNode;

public interface INodeSelectChangedLiser {
	
	/**
	 * 当建筑树的节点选择发生改变的时候被调用
	 * @param onode
	 */
	void selectionChanged(IOptionNode onode, boolean isSingl);

}
