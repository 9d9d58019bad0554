/*
 * Option-tree node that adds child management, selection propagation to parents and listeners,
 * code-text and text-code maps, and a flat node list. GeoDbHelper.GetOptionNode fills the top
 * node's code-text map and node list with every descendant.
 */
package com.example.neonstatic.geodatabase;

import com.example.neonstatic.listener.INodeSelectChangedLiser;
import com.example.neonstatic.treeview.IViewTreeNode;

import java.util.List;
import java.util.Map;

/**
 * 属性选择树型Node
 */
public interface IOptionNode extends IViewTreeNode {
		
	/**
	 * 根据树型结构关系，下一层自节点添加
	 * @param optionNode
	 */
	void addOptionNode(IOptionNode optionNode);
	
	/**
	 * 清空节点选择
	 */
	void clearNodeSelection();
	
	/**
	 * 添加子节点选择的事件监听回调，主要由末级子节点调用
	 */
	int addSelectionLisenter(INodeSelectChangedLiser listener);
	
	/**
	 * 清空回调
	 */
	void clearSelectionLisenter();
	
	/**
	 * 通知父节点自己被选中
	 */
	void notifyToParentSelected(IOptionNode optNod, boolean selected, boolean isDeap);
	
	Map<String,String> getTextCodeMap();//中文到代码的mapping
	
	Map<String,String> getCodeTextMap();//代码到中文的mapping
	
	List<IViewTreeNode> getVTreeNodLis();//节点列表
	
	/**
	 * The child nodes as an IOptionsSet, which can also look one up by name.
	 */
	IOptionsSet getIOptionNodes();
	void setFullName(String fullName);
	String getFullName();
	void setSelect2SetValue(ISelToSetValue m_select2SetValue);
	ISelToSetValue getSelect2SetValue();
	IOptionNode getParent();

}
