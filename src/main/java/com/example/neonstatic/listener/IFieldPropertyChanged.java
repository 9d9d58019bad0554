package com.example.neonstatic.listener;

import com.example.neonstatic.geodatabase.IFieldValuePair;

/**
 * The javadoc below names the second argument the old value and the third the new value, so check
 * callers for the real order.
 */
public interface IFieldPropertyChanged {
	/**
	 * 监听者接口
	 * 字段编辑值改变以后，调用此方法完成
	 * @param _fild_val 那个字段
	 * @param nvlaue 旧值
	 * @param ovlue 新值
	 */
	public void fieldvalueHasChanged(IFieldValuePair _fild_val, Object nvlaue, Object ovlue);

}
