/*
 * Stores one tree entry: fixed ids, a renamable name, a value, and view state for expansion,
 * selection, icon and list position. Other code fills in the parent and child links through
 * setParent and the live children list. Root, leaf and level are worked out from those links on
 * each call.
 */
package com.example.neonstatic.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain tree node (id, parent id, name, value) for the tree list views.
 */
public class Node implements IViewTreeNode {

	private int id;
	private int pId;
	private String name;
	private String value;
	private boolean isExpand = false;
	private boolean isSelected = false;
	/**
	 * Stays -1 until setIcon is called.
	 */
	private int icon = -1;
	private int position;
	private IViewTreeNode parent;
	private List<IViewTreeNode> children = new ArrayList<IViewTreeNode>();

	/**
	 * The name doubles as the value, so Node(3, 1, "A") has the value "A".
	 */
	public Node(int id, int pId, String name) {
		this(id, pId, name, name);
	}

	public Node(int id, int pId, String name, String value) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.value = value;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getpId() {
		return pId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setDisplayName(String name) {
		this.name = name;
	}

	@Override
	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * A root has no parent to be expanded, so it reports false here.
	 */
	@Override
	public boolean isParentExpand() {
		if (parent == null) {
			return false;
		}
		return parent.isExpand();
	}

	@Override
	public boolean isLeaf() {
		return children.size() == 0;
	}

	@Override
	public int getLevel() {
		// Walks up one parent per step, so a child of a child of a root is level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * Collapsing also collapses every descendant.
	 */
	@Override
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (IViewTreeNode node : children) {
				node.setExpand(false);
			}
		}
	}

	@Override
	public boolean isExpand() {
		return isExpand;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean selected, boolean triggerStateChanged) {
		// triggerStateChanged is ignored; only the flag changes.
		isSelected = selected;
	}

	@Override
	public int getIcon() {
		return icon;
	}

	@Override
	public void setIcon(int resId) {
		icon = resId;
	}

	@Override
	public IViewTreeNode getParent() {
		return parent;
	}

	@Override
	public void setParent(IViewTreeNode parent) {
		this.parent = parent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IViewTreeNode> List<T> getChildren() {
		// Returns the node's own list, so adding to it changes this node's children.
		return (List<T>) children;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}
}
