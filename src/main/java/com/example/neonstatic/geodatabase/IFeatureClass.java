/*
 * Extends the basic layer table operations with per-field option trees, display converters,
 * listener wiring for a row, grouped statistics and a field checker.
 */
package com.example.neonstatic.geodatabase;

import android.content.ContentValues;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.check.IFieldCheck;

import java.util.List;
import java.util.Map;

public interface IFeatureClass extends IUtilFeatureClass {

	Map<String, IOptionNode> getFieldOptMap();

	Map<String, IValueShowConver> getValShowConvMap();

	void optionLisenerToRow(IFieldValueSet FieldValueSet);

	List<ContentValues> statistics(List<String> m_groupByFieldList,
			 IFieldInfo fieldInfo,
			 String m_queryTxt,
			 String sumFieldName,
			 String sumFieldMsName) ;

	IFieldCheck getFieldCheck();
	
}
