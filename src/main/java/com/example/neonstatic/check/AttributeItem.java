/*
 * Holds the descriptive texts of one check attribute. Only the field name has accessors, and
 * toString returns it, so it is null until set.
 */
package com.example.neonstatic.check;

public class AttributeItem {

	private String FieldName;// 字段逻辑名称
	private String FieldIndex;// index
	private String NomalTip;// 检查提示
	private String HierarchicalLevel;// 常规检查层次
	private String DisplayName;// 显示名称
	private String GroupName;// 有关数字组名称
	private String LogicalCheckCategory;// 逻辑检测类别描述

	public void setFieldName(String FieldName) {
		this.FieldName = FieldName;
	}

	public String getFieldName() {
		return this.FieldName;
	}

	@Override
	public String toString() {
		return this.FieldName;
	}
}
