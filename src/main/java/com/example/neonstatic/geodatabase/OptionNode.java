/*
 * Models one node of an option tree. The node name serves as full name, display name and value,
 * and both setters overwrite it. Selection changes notify listeners held in an insertion-ordered
 * set. When asked to, a change is also passed on to the listeners of the tree's root, so one
 * listener on the top node can hear selections made anywhere below it. Collapsing cascades through
 * all descendants, and the level is computed by walking up the parents.
 */
package com.example.neonstatic.geodatabase;

import com.example.neonstatic.listener.INodeSelectChangedLiser;
import com.example.neonstatic.treeview.IViewTreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionNode implements IOptionNode
{

	private int _nodeId;
	/**
	 * The parent id is taken from the parent once, in the constructor; setParent does not change
	 * it.
	 */
	private int _parentId = 0;

	/**
	 * @return the id
	 */
	public int getId()
	{
		return _nodeId;
	}

	/**
	 * @return the pId
	 */
	public int getpId()
	{
		return _parentId;
	}

	String m_Nodename;
	IOptionsSet m_childNodes = new OptionsCollection();
	IOptionNode m_parentNode;

	Map<String, String> m_codeNameMap = new LinkedHashMap<String, String>();
	Map<String, String> m_nameCodeMap = new LinkedHashMap<String, String>();

	public OptionNode(String Nodename, IOptionNode parent, int id)
	{
		m_Nodename = Nodename;
		m_parentNode = parent;
		_nodeId = id;
		if (m_parentNode == null)
		{
			// A root has no parent, so its parent id is 0.
			_parentId = 0;
		} else
		{
			_parentId = m_parentNode.getId();
		}

	}

	/**
	 * 返回显示名称（全称）
	 */
	public String getFullName()
	{
		return m_Nodename;
	}

	public String getName()
	{
		return m_Nodename;
	}
	@Override
	public String getValue()
	{
		return m_Nodename;
	}

	@Override
	public void addOptionNode(IOptionNode newOption)
	{
		m_childNodes.add(newOption);
	}

	public IOptionsSet getIOptionNodes()
	{
		return m_childNodes;
	}

	public Map<String, String> getCodeTextMap()
	{
		return m_codeNameMap;
	}

	public IOptionNode getParent()
	{
		return m_parentNode;
	}

	private boolean m_isSelected = false;

	/**
	 * Setting the state a node already has returns early, so no listener hears a redundant change.
	 * Listeners run before the flag is stored, so during the callback isSelected() on the sender
	 * still returns the old state.
	 */
	public void setSelected(boolean isSelect, boolean notifyParent)
	{
		if (m_isSelected == isSelect)
		{
			return;
		}

		notifyToParentSelected(this, isSelect, notifyParent);

		m_isSelected = isSelect;

	}

	@Override
	public boolean isSelected()
	{
		return m_isSelected;
	}

	@Override
	public void notifyToParentSelected(IOptionNode senderNode, boolean newBool, boolean notifyParent)
	{

		if (senderNode != null)
		{
			if (notifyParent)
			{
				// The root is found from the sender by following parents to the top. It is called
				// with notifyParent false, so its own call only runs its listeners and does not
				// recurse again. After that, this node's own listeners run as well.
				IOptionNode optNodRoot = getRootNode(senderNode);
				if (optNodRoot != null)
				{
					optNodRoot.notifyToParentSelected(senderNode, newBool, false);
				}
			}

			notifySelected(senderNode, newBool);
		}
	}

	private IOptionNode getRootNode(IOptionNode curOptNode)
	{
		if (curOptNode == null)
		{
			return null;
		} else
		{
			IOptionNode parentNod = curOptNode.getParent();
			if (parentNod != null)
			{
				return getRootNode(parentNod);
			} else
			{
				return curOptNode;
			}
		}

	}

	void notifySelected(IOptionNode sender, boolean isSel)
	{
		for (INodeSelectChangedLiser nodSelLiser : m_nodSelLiserLis)
		{
			nodSelLiser.selectionChanged(sender, isSel);
		}
	}

	/**
	 * A set, so adding the same listener twice keeps one entry; LinkedHashSet keeps the order in
	 * which listeners are called the same as the order they were added.
	 */
	private Set<INodeSelectChangedLiser> m_nodSelLiserLis = new LinkedHashSet<INodeSelectChangedLiser>();

	@Override
	public int addSelectionLisenter(INodeSelectChangedLiser nodeSelectLiser)
	{
		m_nodSelLiserLis.add(nodeSelectLiser);
		// Returns the number of distinct listeners after the add.
		return m_nodSelLiserLis.size();
	}

	/**
	 * Clears the flag directly on this node and every descendant, without calling any listener.
	 */
	@Override
	public void clearNodeSelection()
	{
		m_isSelected = false;
		for (IOptionNode perChild : m_childNodes)
		{
			perChild.clearNodeSelection();
		}
	}

	@Override
	public void clearSelectionLisenter()
	{
		m_nodSelLiserLis.clear();

	}

	private boolean isExpand = false;

	@Override
	public boolean isExpand()
	{
		return isExpand;
	}

	@Override
	public void setExpand(boolean isExpand)
	{
		this.isExpand = isExpand;
		// Collapsing also collapses every descendant, so reopening a node shows its children
		// collapsed. Expanding affects only this node.
		if (!isExpand)
		{
			for (IOptionNode node : m_childNodes)
			{
				node.setExpand(isExpand);
			}
			return;
		}
	}

	@Override
	public boolean isLeaf()
	{
		return m_childNodes.size() == 0;
	}

	@Override
	public boolean isParentExpand()
	{
		// A root has no parent, so it reports false.
		if (m_parentNode == null)
		{
			return false;
		}
		return m_parentNode.isExpand();
	}

	@Override
	public boolean isRoot()
	{
		return m_parentNode == null;
	}

	@Override
	public int getLevel()
	{
		// Counts parents up to the root: a root is 0 and a child of a root is 1.
		return m_parentNode == null ? 0 : m_parentNode.getLevel() + 1;
	}

	// 节点图标ID
	private int m_icon;

	@Override
	public int getIcon()
	{
		return m_icon;
	}

	@Override
	public void setIcon(int icon)
	{
		m_icon = icon;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IViewTreeNode> List<T> getChildren()
	{
		// The children collection is an ArrayList of IOptionNode, returned under an unchecked cast
		// to whatever T the caller asks for.
		return (List<T>) m_childNodes;
	}

	@Override
	public void setParent(IViewTreeNode parent)
	{
		m_parentNode = (IOptionNode) parent;
	}

	private List<IViewTreeNode> m_vTreNodLis = new ArrayList<IViewTreeNode>();

	public List<IViewTreeNode> getVTreeNodLis()
	{
		return m_vTreNodLis;
	}

	// 获取 由选择到赋值 的methods
	private ISelToSetValue m_sel2Val;

	public void setSelect2SetValue(ISelToSetValue sel2Val)
	{
		this.m_sel2Val = sel2Val;
	}

	public ISelToSetValue getSelect2SetValue()
	{
		return m_sel2Val;
	}

	public String toString()
	{
		// Name and id joined by a space, for example "Paddy 7".
		return m_Nodename + " " + _nodeId;
	}

	@Override
	public Map<String, String> getTextCodeMap()
	{
		return m_nameCodeMap;
	}

	private int position;

	@Override
	public int getPosition()
	{
		return position;
	}

	@Override
	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * setDisplayName:.设置简短名称
	 *
	 * @param name
	 */
	@Override
	public void setDisplayName(String name)
	{
		m_Nodename = name;

	}

	/**
	 * setFullName:. 设置全称
	 *
	 * @param fullName
	 */
	@Override
	public void setFullName(String fullName)
	{
		m_Nodename = fullName;

	}
}
