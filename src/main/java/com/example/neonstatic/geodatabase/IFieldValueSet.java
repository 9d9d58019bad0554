/*
 * One table row as field-value pairs, with access by list or by name, property listeners that can
 * be switched off, a row id, saving and selection state.
 */
package com.example.neonstatic.geodatabase;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.listener.IFieldPropertyChanged;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *表的一行
 * 所有的model
 */
public interface IFieldValueSet {
	
	/**
	 * 表的一行 所有的字段值
	 * @return
	 */
	List<IFieldValuePair> getFieldVlaueSet();
	
	Map<String,IFieldValuePair> getMapFieldSet();
	
	boolean addPropertyListener(IFieldPropertyChanged fieldProLiser);
	
	Set<IFieldPropertyChanged> getPropertyChangedLiser();
	
	List<String> getAllListerNames();
	
	/**
	 * The id FieldValueSet.saveRow passes to setRowValue; saveRowByid replaces it before saving.
	 */
	Object getRygid();
	
	void setRygid(Object id);
	
	IFieldValuePair createItem(IFieldInfo iFieldInfo);
	
	IFieldValuePair isItemExist(String fieldName);
	
	boolean addItem(IFieldValuePair newAddItem);
	
	boolean saveRow();
	
	boolean saveRowByid(Object id);
	
	/**
	 * ids become a "rygid in (...)" clause and names pick the fields copied from this row.
	 */
	boolean copyValue2id(List<Object> ids,List<String> names);
	
	boolean getSelected();
	
	void setSelected(boolean selected);
	
	void setProLiser(boolean isTrig);
	
	boolean getProLiser();

}
