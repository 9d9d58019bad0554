package com.example.neonstatic.treeview;

import java.util.List;

public interface IViewTreeNode extends IVewNode {

	/**
	 * 设置节点显示元素名称
	 * 
	 * @param name
	 */
	public void setDisplayName(String name);

	/**
	 * 是否为根节点
	 * 
	 * @return
	 */
	boolean isRoot();

	/**
	 * 父节点是否展开
	 * 
	 * @return
	 */
	boolean isParentExpand();

	/**
	 * 是否是叶子结点
	 * 
	 * @return
	 */
	boolean isLeaf();

	/**
	 * 得到结点的深度
	 * 
	 * @return
	 */
	int getLevel();

	/**
	 * 展开
	 * 
	 * @param isExpand
	 */
	void setExpand(boolean isExpand);

	/**
	 * 是否展开
	 * 
	 * @return
	 */
	boolean isExpand();

	/**
	 * 是否是选中状态
	 * 
	 * @return
	 */
	boolean isSelected();

	/**
	 * 设置选中
	 * 
	 * @param selected
	 *            选择
	 * @param triggerStateChanged
	 *            是否视图需要更新
	 */
	public void setSelected(boolean selected, boolean triggerStateChanged);

	/**
	 * 得到图标
	 * 
	 * @return
	 */
	int getIcon();

	/**
	 * 设置图标
	 * 
	 * @param resId
	 */
	void setIcon(int resId);

	/**
	 * 得到父节点
	 * 
	 * @return
	 */
	IViewTreeNode getParent();

	/**
	 * 设置父节点
	 * 
	 * @param parent
	 */
	void setParent(IViewTreeNode parent);

    @SuppressWarnings("unchecked")
	<T extends IViewTreeNode> List<T> getChildren();

    /**
     * 得到在所有条目中的位置
     * 
     * @return
     */
	int getPosition();

    /**
     * 设置在所有条目中的位置
     * 
     * @param position
     */
	void setPosition(int position);
}
