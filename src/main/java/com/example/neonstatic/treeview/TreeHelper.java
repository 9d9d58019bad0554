/*
 * Flattens a tree of IViewTreeNode into a depth-first display list and filters it down to the
 * visible rows. getSortedNodes sets icons, collects the roots, then recursively appends each root
 * followed by its descendants, expanding nodes down to a given level. filterVisibleNode then
 * records each node's index in that full list and keeps only the nodes whose parent is expanded,
 * refreshing their icons. Icons come from TreeListViewAdapter's static ids, with -1 meaning no
 * icon.
 */
package com.example.neonstatic.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper {

    /**
     * 传入的list转换为按层级顺序排列的list
     * 
     * @param list 原始数据
     * @param defaultExpandLevel 默认展开的层级
     * @return 带有层级的list
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
	public static <T extends IViewTreeNode> List<T> getSortedNodes(List<T> list, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		// Roots keep their input order and start at level 1.
		List<T> result = new ArrayList<T>();
		// 设置各节点图标
		List<T> nodes = convetData2Node(list);
		// 找到所有根节点，以便由根节点包含的关系直到叶子结点包含的元素完全遍历并加达另外的list当中
		List<T> rootNodes = getRootNodes(nodes);
		for (T n : rootNodes) {
			addNode(result, n, defaultExpandLevel, 1);
		}
		return result;
	}

    /**
     * 记录每个节点的位置，并过滤出父节点已展开的可见节点
     * 
     * @param nodes 传递的参数集合
     * @return 可见节点
     */
	public static <T extends IViewTreeNode> List<T> filterVisibleNode(List<T> nodes) {
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < nodes.size(); i++) {
			T node = nodes.get(i);
			// The position is the index in the full list, not the visible list.
			node.setPosition(i);
			if (node.isParentExpand()) {
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

    /**
     * 为传入的节点集合设置图标，并原样返回
     * 
     * @param datas
     * @return
     */
	private static <T extends IViewTreeNode> List<T> convetData2Node(List<T> datas) {
		for (T n : datas) {
			// Icons are set here before addNode expands anything, so a node expanded later still
			// carries the collapsed icon until filterVisibleNode resets it.
			setNodeIcon(n);
		}
		return datas;
	}

    /**
     * 将根节点找出来，放入list中
     * 
     * @param nodes
     * @return
     */
	private static <T extends IViewTreeNode> List<T> getRootNodes(List<T> nodes) {
		List<T> root = new ArrayList<T>();
		for (T node : nodes) {
			if (node.isRoot()) {
				root.add(node);
			}
		}
		return root;
	}

    /**
     * 把一个节点上的所有的内容都挂上去
     * 
     * @param nodes list树中的节点
     * @param node 当前节点
     * @param defaultExpandLeval 默认展开的层级
     * @param currentLevel 当前节点的层级
     */
	private static <T extends IViewTreeNode> void addNode(List<T> nodes, T node, int defaultExpandLeval,
			int currentLevel) {
		nodes.add(node);
		// 在默认展开层级内的节点设为展开
		if (defaultExpandLeval >= currentLevel) {
			// For example, with defaultExpandLevel 2, level-1 and level-2 nodes are expanded while
			// level-3 nodes are listed but not expanded. Nothing is ever set to collapsed here.
			node.setExpand(true);
		}
		if (node.isLeaf()) {
			return;
		}
		// Children are added in list order, so each node is followed by all of its descendants
		// before its next sibling.
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode(nodes, (T) node.getChildren().get(i), defaultExpandLeval, currentLevel + 1);
		}
	}

	/**
	 * 设置 节点图标
	 * 
	 * @param n
	 */
	public static <T extends IViewTreeNode> void setNodeIcon(T n) {
		if (n != null) {
			List<T> nodChildren = n.getChildren();
			// A node with children gets zkPicId when expanded and sqPicid when collapsed. A node
			// without children gets -1.
			if ((nodChildren.size() > 0) && n.isExpand()) { // 有子节点并处于展开状态
				n.setIcon(TreeListViewAdapter.zkPicId);
			} else if ((nodChildren.size() > 0) && !n.isExpand()) { // 有子节点并处于缩进状态
				n.setIcon(TreeListViewAdapter.sqPicid);
			} else {
				n.setIcon(-1);
			}
		}
	}
}
