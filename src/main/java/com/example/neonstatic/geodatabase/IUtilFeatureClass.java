/*
 * Table operations for one layer: a template row, field lists, row and cursor queries, distinct
 * values, insert, update by id or by where clause, delete, raw SQL and the underlying
 * GeneralSqliteDb. FieldValueSet.saveRow calls setRowValue, and copyValue2id calls setRowValues
 * with a "rygid in (...)" clause and bracketed column names.
 */
package com.example.neonstatic.geodatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.utils.GeneralSqliteDb;

import java.util.List;
import java.util.Map;

public interface IUtilFeatureClass {

	IFieldValueSet getTemplate();

	List<IFieldInfo> getAllFieldInfos();

	List<IFieldInfo> getFieldInfos();

	boolean deleteRows(Object whereExp);

	List<IFieldValueSet> getRows(List<IFieldInfo> FieldInfos,
			String m_queryTxt, String orderBy);

	List<String> QueryDistinctDate(String field);

	List<String> QueryDistinctDate(String field, int limitCount);

	boolean noQuery(String sql);

	boolean insertInto(ContentValues values);
	
	boolean setRowValue(Object rygid,Map<String, Object> fieldValMap);
	
	/**
	 * whereClause is the SQL condition text without the word WHERE, for example "rygid in (3,7)".
	 */
	boolean setRowValues(String whereClause,
            ContentValues values);

	String getMostValue(String queryField, String rackName, boolean b);

	IFieldValueSet getRowById(Object defaultRygid);

	void updateShowField();
	
	GeneralSqliteDb getGenerSqlit();

	/**
	 * fieldList names the columns to read; queryTxt and orderBy shape the query.
	 */
	Cursor queryRows(List<String> fieldList, String queryTxt, String orderBy);
	
}
