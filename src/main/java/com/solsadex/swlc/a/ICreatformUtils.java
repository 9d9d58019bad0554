/*
 * Contract for a form builder. createLinearLayout turns a list of field/value pairs into a
 * LinearLayout; the key-based methods return a field's view or pair; and savePair reports its
 * outcome as a boolean.
 */
package com.solsadex.swlc.a;

import android.view.View;
import android.widget.LinearLayout;

import com.example.neonstatic.geodatabase.IFieldValuePair;

import java.util.List;

public interface ICreatformUtils {
	LinearLayout createLinearLayout(List<IFieldValuePair> paris,
			boolean isEnable, String tableName,int id);
	
	List<String> getUpdateZiduan();

	boolean savePair();
	
	View getViewByKey(String key);
	
	IFieldValuePair getPairByKey(String key);

	void setDefault();
	
	/**
	 * 设置来源id
	 */
	void setDjSourceId(int sourceId1, int sourceId2, int sourceId3, int sourceId4,
			int sourceId5, int sourceId6, int sourceId7, int sourceId8);
}
