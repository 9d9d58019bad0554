/*
 * One entry of the check model: a hierarchy level with the attribute, value range and
 * logical-field rules attached to it, or a named group built from required items.
 */
package com.example.neonstatic.check;

public class TreeNode {
	private int m_level;

	private AttributeItem m_item_attru;
	
	private AttributeValue m_valu__attru;

	private LogicalField m_Field_effects;
	
	private String m_grpName;//分组信息用的名称
	
	public TreeNode()
	{
		
	}
	
	/**
	 * Used for required-group nodes; the level stays 0 and the other parts stay null until set.
	 */
	public TreeNode(String grpName)
	{
		this.m_grpName=grpName;
	}
	
	public void setLevel(int level) {
		this.m_level = level;
	}

	public int getLevel() {
		return m_level;
	}

	public void setAttributeItem(AttributeItem tempNodeItem) {
		this.m_item_attru = tempNodeItem;

	}

	public AttributeItem getAttributeItem() {
		return m_item_attru;
	}

	public void setAttributeValue(AttributeValue valu__attru) {
		this.m_valu__attru = valu__attru;
	}

	public AttributeValue getAttributeValue() {
		return m_valu__attru;
	}

	public void setLogicalField(LogicalField Field_effect) {
		this.m_Field_effects = Field_effect;
	}

	public LogicalField getLogicalField() {
		return m_Field_effects;
	}
	
	public String getGroupName(){
		return this.m_grpName;
	}
	
	@Override
	public String toString(){
		return this.m_grpName+"-"+this.m_level+"-"+this.m_item_attru+"-"+this.m_valu__attru+"-"+this.m_Field_effects;
	}
}
