/*
 * Models one field cell of a table row: its name, raw, display and Td values, its field info, the
 * row set that owns it, an option tree, a display converter, and validation and click state used
 * when checking data.
 */
package com.example.neonstatic.geodatabase;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.check.LjCheckModel;
import com.example.neonstatic.check.LogicalFieldItems;

/**
 * 表格字段 对应的model
 *
 */
public interface IFieldValuePair extends IShowConverHandle {
	

	/**
	 * FieldValueSet uses this name as the key for the duplicate check in addItem, for its name map
	 * and for the column names it saves.
	 */
	String getName();//name即为ls
	String getNameMs();

	Object getFieldValue();

	Object getFieldShowValue();
	
	Object getTdValue();

	void NotifyFieldHasChanged(IFieldValuePair fvPair, Object oldValue,
			Object newValue);

	void setFieldValue(Object value);
	void setFieldValueNoJy(Object value);
	void setTdValue(Object value);

	IFieldInfo getFieldInfo();

	IFieldValueSet getSet();

	IOptionNode getOptions();

	void setOptions(IOptionNode options);
	/**************************数据校验*********************************/
	/**
	 * 本次查找的数据是否为空数据
	 * 
	 * @return
	 */
	public boolean isValueEmpty();

	/**
	 * 本次查询的数据是否是非法数据
	 * 
	 * @return
	 */
	public boolean isFailValid();

	public void setFailValid(boolean failValid);

	/**
	 * 本次查找的数据是合法的情况下，是否要标红
	 * 
	 * @param i
	 */
	public void setNeedValue(int i);

	/**
	 * Returns the int given through setNeedValue.
	 */
	public int isNeedHavalue();

	public boolean getClickstate();

	public void setClickstate(boolean haschanged);

	public String getFailValidInfo();

	public void setFailValidInfo(String m_failValidInfo);

	void setCheckValue(LogicalFieldItems checkValue);

	LjCheckModel getLjCheckValueLj();

	void setCheckValueLj(LjCheckModel checkValueLj);

	/**
	 * Takes an IFieldValueSet, the row the returned copy is built for.
	 */
	IFieldValuePair rowClone(IFieldValueSet iFieldValueSet);
	
}
