/*
 * Wraps one Android SQLite database file and builds SQL text from table names, field lists and raw
 * clause strings to insert, update, delete, read rows and compute grouped count or sum statistics.
 * Each constructor opens the file through DevOpenHelper and keeps the handle in m_sqliteDb for
 * every later call until close. DevOpenHelper's OpenHelper base forwards creation and upgrade to
 * the static IdbCreate hook. Most writing methods wrap their statement in a transaction that
 * commits only when nothing threw. Most methods call GeoDbUtil's helper removeDbMap with the
 * database path in a finally block once their work is done. In several methods the clause strings
 * are pasted in unchanged, so callers supply their own WHERE keyword and quoting.
 */
package com.example.neonstatic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.neonstatic.GeoDataset.IFieldInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public   class GeneralSqliteDb {
	/**
	 * Callback pair that the nested OpenHelper invokes when the database file is first created or
	 * its version changes; one static instance serves every GeneralSqliteDb.
	 */
	public static interface IdbCreate
	{
		public void onCreate(SQLiteDatabase db);
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	/**
	 * Shared by all instances and read while getWritableDatabase or getReadableDatabase runs, so
	 * it must be set through setIdbCreate before the first constructor that creates or upgrades a
	 * file, or those callbacks are skipped.
	 */
	public static IdbCreate m_idbCreate;
	public static void setIdbCreate(IdbCreate idbCreate){
		m_idbCreate = idbCreate;
	}
	Context m_cont;
	String m_dbPath;
	public SQLiteDatabase m_sqliteDb;
	/**
	 * Version handed to SQLiteOpenHelper by the constructors that take no version; the versioned
	 * constructor overwrites it for every later instance as well.
	 */
	public static int SCHEMA_VERSION =  1;	
	
    /**
     * Opens or creates the file at dbPath read-write with SCHEMA_VERSION; creation or upgrade
     * callbacks run inside getWritableDatabase, and write-ahead logging is then switched off for
     * this connection.
     */
    public GeneralSqliteDb(Context context,String dbPath) { 
    	DevOpenHelper devHlper = new DevOpenHelper(context, dbPath, null);
    	m_cont = context;
    	m_dbPath = dbPath;
    	m_sqliteDb = devHlper.getWritableDatabase();
    	m_sqliteDb.disableWriteAheadLogging();
    }
    public GeneralSqliteDb(Context context,String dbPath,int version) { 
    	DevOpenHelper devHlper = new DevOpenHelper(context, dbPath, null,version);
    	// Set before getWritableDatabase, so the onCreate log shows the new version, and because
    	// it is static, later constructors without a version also open with it.
    	SCHEMA_VERSION = version;
    	m_cont = context;
    	m_dbPath = dbPath;
    	m_sqliteDb = devHlper.getWritableDatabase();
    	m_sqliteDb.disableWriteAheadLogging();
    }
    
    
    public GeneralSqliteDb(Context context,String dbPath,boolean readonly) { 
    	DevOpenHelper devHlper = new DevOpenHelper(context, dbPath, null);
    	m_cont = context;
    	m_dbPath = dbPath;
    	// getReadableDatabase still returns a writable handle when the file can be opened for
    	// writing; only when that fails is it opened read-only.
    	if(readonly)
    		m_sqliteDb = devHlper.getReadableDatabase();
    	else
    		m_sqliteDb = devHlper.getWritableDatabase();
    	m_sqliteDb.disableWriteAheadLogging();
    }
   
    /**
     * Runs one non-query statement in its own transaction and returns true only when execSQL
     * raised nothing; on an exception endTransaction rolls back and false is returned.
     */
    public boolean exeSqlNoQuery(String sqlStr){
    	boolean isSuccess = false;
    	m_sqliteDb.beginTransaction();
    	try{
    		m_sqliteDb.execSQL(sqlStr);
    		m_sqliteDb.setTransactionSuccessful();
    		isSuccess =true;
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}finally{
    		m_sqliteDb.endTransaction();
    		// Runs after every attempt, successful or not.
    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
    	}
    	return isSuccess;
    }
    /**
     * Builds a parameterised insert and binds valueObjLis positionally, so its length and order
     * must match columnNameLis. For columns [name, area] on table t the loop yields "name,area,"
     * and "?,?,", the trailing commas are cut, and the statement becomes insert into t(name,area)
     * values(?,?);
     */
    public boolean insertTableRow(String tabName,List<String> columnNameLis,Object[] valueObjLis)
    {
    	boolean isSuccess = false;
    	String colName = "";
    	String valStr = "";
    	int colCount = columnNameLis.size();
    	for(int i=0;i<colCount;i++)
    	{
    		colName+=columnNameLis.get(i);
    		valStr+="?";
    		colName+=",";
    		valStr+=",";
    	}
    	// Strips the trailing comma only when one was appended; with no columns both strings stay
    	// empty.
    	if(colCount>0)
    	{
    		colName = colName.substring(0,colName.length()-1);
    		valStr = valStr.substring(0,valStr.length()-1);
    	}
    	String sqlStr = "insert into "+tabName+"("+colName+") values("+valStr+");";
    	m_sqliteDb.beginTransaction();
    	try{
    		m_sqliteDb.execSQL(sqlStr, valueObjLis);
    		m_sqliteDb.setTransactionSuccessful();
    		isSuccess =true;
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}finally{
    		m_sqliteDb.endTransaction();
    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
    	}
    	return isSuccess;
    }
    /**
     * Inserts through SQLiteDatabase.insert, which returns the new row id or -1 on failure; -1 is
     * also returned when an exception is thrown.
     */
    public int insertTableRow(String tabName,ContentValues contVal)
    {
    	int newKey=-1;
    	m_sqliteDb.beginTransaction();
    	try{
    		long resLng = m_sqliteDb.insert(tabName, null, contVal);
    		m_sqliteDb.setTransactionSuccessful();
    		// The cast keeps only the low 32 bits, so a row id above Integer.MAX_VALUE comes back
    		// changed.
    		newKey=(int) resLng;
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}finally{
    		m_sqliteDb.endTransaction();
    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
    	}
    	return newKey;
    }
    
    
    /**
     * whereStr is passed with no bind arguments, so it must hold a complete condition with literal
     * values; a null whereStr updates every row. True means only that no exception occurred, even
     * when no row matched. With useTrans false the update joins any transaction the caller has
     * open, or otherwise autocommits.
     */
    public boolean updateTableRow(String tabName,ContentValues contVal,String whereStr,boolean useTrans){
    	boolean isSuccess = false;
    	if(useTrans)
    	{
	    	m_sqliteDb.beginTransaction();
	    	try{
	    		m_sqliteDb.update(tabName, contVal, whereStr,null);    		
	    		m_sqliteDb.setTransactionSuccessful();
	    		isSuccess =true;
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}finally{
	    		m_sqliteDb.endTransaction();
	    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
	    	}
    	}
    	else
    	{
    		try{
	    		m_sqliteDb.update(tabName, contVal, whereStr,null);    		
	    		isSuccess =true;
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}finally{
	    		
	    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
	    	}
    	}
    	return isSuccess;
    }

    /**
     * Same pattern as updateTableRow: whereStr is a literal condition, null deletes all rows, and
     * true means only that delete did not throw.
     */
    public boolean deleteTableRows(String tabName,String whereStr,boolean useTrans){
    	boolean isSuccess = false;
    	if(useTrans){
	    	m_sqliteDb.beginTransaction();
	    	try{
	    		m_sqliteDb.delete(tabName, whereStr,null);    		
	    		m_sqliteDb.setTransactionSuccessful();
	    		isSuccess =true;
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}finally{
	    		m_sqliteDb.endTransaction();
	    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
	    	}
    	}
    	else
    	{
    		try{
	    		m_sqliteDb.delete(tabName, whereStr,null);    		
	    		isSuccess =true;
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}finally{
	    		
	    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
	    	}
    	}
    	return isSuccess;
    }
    
    /**
     * Deletes every row of tabName. Only the non-transaction branch calls removeDbMap, and only
     * the transaction branch catches exceptions, so without useTrans a failing delete propagates
     * to the caller.
     */
    public boolean emptyTableRows(String tabName,boolean useTrans){
    	boolean isSuccess = false;
       if(useTrans)
       {
	    	m_sqliteDb.beginTransaction();
	    	try{
	    		m_sqliteDb.delete(tabName, "",null);    		
	    		m_sqliteDb.setTransactionSuccessful();
	    		isSuccess =true;
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}finally{
	    		m_sqliteDb.endTransaction();
	    	}
       }
       else
       {
    	   m_sqliteDb.delete(tabName, "",null);    		
    	   isSuccess =true;
    	   GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
       }
    	
    	
    	return isSuccess;
    }
    
    /**
     * Reads rows as insertion-ordered maps from column name to text. where and ordersql are
     * appended raw after the table name, so where must start with the WHERE keyword. Any exception
     * stops the read and returns the rows gathered so far.
     */
    public List<LinkedHashMap<String, String>> getQuerys(String tabName,List<IFieldInfo>list,String where,String ordersql){
    	List<LinkedHashMap<String, String>> lm = new ArrayList<LinkedHashMap<String, String>>();
    	String sqlString = "";
    	String[] names=null;
    	if(list==null || list.size()==0){
    		sqlString="select * from "+tabName+" ";
    		// With no field list, the names come from a separate select * run by
    		// getFormColumnNames.
    		names = getFormColumnNames(tabName);
    	}
    	else{
    		// For fields a and b this becomes select [rygid],[a],[b] from t once the last comma is
    		// removed; names mirrors that order, with rygid at index 0.
    		StringBuffer sbSelectStr=new StringBuffer("select [rygid],");
    		names = new String[list.size()+1];
    		names[0]="rygid";
    		for(int i=0;i<list.size();i++){
       		 String str = list.get(i).getStrFieldName();
       		sbSelectStr.append("[");
       		sbSelectStr.append(str);
       		sbSelectStr.append("],");
       		names[i+1]=str;
            }
            sbSelectStr.deleteCharAt(sbSelectStr.toString().lastIndexOf(","));    		
    		sbSelectStr.append(" from "+tabName+" ");
    		sqlString =sbSelectStr.toString();
    	}
		 if(where!=null && where.length()!=0){
        	 sqlString+=where+" ";
         }
		 if(ordersql!=null && ordersql.length()!=0){
        	 sqlString+=ordersql;
         }
    	Cursor oCursor;
		try {
			oCursor = m_sqliteDb.rawQuery(sqlString, null);
			
			oCursor.moveToFirst();
			while (!oCursor.isAfterLast()) {
				LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();

				// Each cell is converted by its storage type: REAL through getDouble, INTEGER
				// through getLong so 64-bit values survive, anything else through getString, and
				// NULL becomes an empty string. For example INTEGER 42 gives "42" and REAL 2.5
				// gives "2.5".
				for (int i = 0; i < names.length; i++) {
					String value = "";
					int Index = oCursor.getColumnIndexOrThrow(names[i]);
					int type = oCursor.getType(Index);
					if (type == Cursor.FIELD_TYPE_FLOAT) {
						value = oCursor.getDouble(Index) + "";
					} else if (type == Cursor.FIELD_TYPE_INTEGER) {
						value = oCursor.getLong(Index) + "";
					} else {
						value = oCursor.getString(Index);
					}
					if (value == null)
						value = "";
					m.put(names[i], value);
				}
				
				lm.add(m);
				oCursor.moveToNext();
			}
			oCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
		}
		return lm;
		
    }	
    
    /**
     * Runs select * only to read the result's column names; returns null when the query fails.
     */
    public String[] getFormColumnNames(String tableName){
    	String strSql = "select * FROM "+tableName;
    	String[] columnNames;
    	try{
    		Cursor oCursor = m_sqliteDb.rawQuery(strSql, null);
    		if(oCursor == null)
    			return null;
    		columnNames = oCursor.getColumnNames();
    		oCursor.close();
    	}catch(Exception ex){
    		ex.toString();
    		return null;
    	}finally{
    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
    	}
    	return columnNames;
    }
 
    /**
     * Returns the distinct values of one column as text, sorted by that column. The table name is
     * wrapped in single quotes, while ziduan is used unquoted in both the select list and order
     * by.
     */
    public List<String> QueryDistinctDate(String ziduan,String tabName,int type){
    	List<String> list = new ArrayList<String>();
    	StringBuffer searchsql = new StringBuffer(" select distinct ");
    	searchsql.append(ziduan);    
    	 searchsql.append(" from '");
    	 searchsql.append(tabName);
    	 searchsql.append("' order by ");
    	 searchsql.append(ziduan);
    	 String sqlString = searchsql.toString();
    	Cursor oCursor;
		try {
			oCursor = m_sqliteDb.rawQuery(sqlString, null);
			
			oCursor.moveToFirst();
			while (!oCursor.isAfterLast()) {
					
					String value = "";
					int Index = oCursor.getColumnIndexOrThrow(ziduan);
					value = oCursor.getString(Index);
					if(value == null){
						value = "";
					}
					//数值型字段转为非科学计数法的文本
					if(type == 5 || type == 6){
						try{
							BigDecimal bd = new BigDecimal(value);
							bd.toPlainString();
							value = oCursor.getDouble(Index)+"";
							 bd = new BigDecimal(value);
							value = bd.toPlainString();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
					list.add(value);
				oCursor.moveToNext();
			}
			oCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
		}
		return list;
    }
    
    /**
     * Builds and runs a select and hands back the open cursor, which the caller must close;
     * returns null if the query throws. Plain names are bracketed, and any item containing a
     * parenthesis is left as an expression. [name, max(area)] on t with where "a>0" gives select
     * [name] ,max(area)  from  t where a>0 ; because the WHERE keyword is added here, where must
     * not contain it. Unlike its siblings this method does not call removeDbMap.
     */
    public Cursor getResuleCursor(
        	String strTableName,List<String> ziduan,
        	String where,String endother){
        	
        	//将String 拼接生成查询的sql语句
        	StringBuffer sql= new StringBuffer("select "); 

    		if(ziduan!=null&&ziduan.size()>0){
    			for(int i =0;i<ziduan.size();i++){
    				String item = ziduan.get(i);
    				//如果是数字函数查询比如函数min(f)格式查询  则必须字段的最后一位没有[]
    				boolean isNotFunction = !(item.contains("("));
    				if(isNotFunction){
    					sql.append("[");
    				}
    				sql.append(item);
    				if(isNotFunction)
    				sql.append("]");
    				if(i<ziduan.size()-1){
    					sql.append(" ,");
    				}
    			}
    		}else{
    			sql.append(" * ");
    		}
    		sql.append("  from  ");
    		sql.append(strTableName);
    		
    		if(where!=null){
    			sql.append(" where ");
    			sql.append(where);
    		}
    		sql.append(" ");
    		if(endother != null){
    		sql.append(endother);
    		}
    		sql.append(";");
    		String sqlStr = sql.toString();
        	
        	try{
        		//根据返回的SQL 语句查询出sqlLite的游标
        		Cursor cursor = m_sqliteDb.rawQuery(sqlStr, null);
        		if(cursor != null)
        			return cursor;
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        	return null;
        	
        }
    //查询指定字段 
    public Cursor getResuleCursorNoField(
        	String strTableName,List<String> ziduan,
        	String where,String other){
        	
        	//将String 拼接生成查询的sql语句
        	StringBuffer sql= new StringBuffer("select "); 

    		// Items are pasted without brackets, so each must already be valid SQL; the rest is
    		// built as in getResuleCursor. The cursor is returned open for the caller to close,
    		// and the finally block calls removeDbMap before the caller gets it.
    		if(ziduan!=null&&ziduan.size()>0){
    			for(int i =0;i<ziduan.size();i++){
    				String item = ziduan.get(i);
    				sql.append(item);
    				if(i<ziduan.size()-1){
    					sql.append(" ,");
    				}
    			}
    		}else{
    			sql.append(" * ");
    		}
    		sql.append("  from  ");
    		sql.append(strTableName);
    		
    		if(where!=null){
    			sql.append(" where ");
    			sql.append(where);
    		}
    		sql.append(" ");		
    		if(other != null){
    		sql.append(other);
    		}
    		sql.append(";");
    		String sqlStr = sql.toString();
        	Cursor cursor=null;
        	
        	try{
        		//根据返回的SQL 语句查询出sqlLite的游标
        		 cursor = m_sqliteDb.rawQuery(sqlStr, null);
        		if(cursor != null)
        			return cursor;
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}finally{
        		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
        	}
        	return null;        	
        }
    
    /**
     * Returns max(filedname) when MaxOrMin is true and min otherwise, as text. where is appended
     * raw and must carry its own WHERE keyword. An aggregate without grouping yields one row, so
     * an empty table or no match gives a NULL cell and a null result; failures also return null.
     */
    public String getMostValue(String tabName,String filedname, String where,boolean MaxOrMin){
  	  //将String 拼接生成查询的sql语句
  	StringBuffer sql= new StringBuffer("select ");
   
  	if(MaxOrMin)
  		sql.append("max(");
  	else
  		sql.append("min(");
  	sql.append(filedname+")");
  	sql.append(" from "+tabName+" ");
  	if(where!=null)
  	 sql.append(where);
  	Cursor cursor=null;
String sqlStr = sql.toString();
  		
  		try{
  			cursor = m_sqliteDb.rawQuery(sqlStr, null);
  			if(cursor != null){
  				cursor.moveToFirst();
  				//判断是否为空
  		  		if(cursor.isAfterLast())
  		  				return null;
  		  		String value = "";
  		  		value = cursor.getString(0);
  		  		cursor.close();
  		  		return value;
  			  }

  			}catch(Exception ex){
  				//查询失败时返回null
  			}finally{
  				GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
  			}
  		return null;
    }
    
    /**
     * Copies only the first row of getResuleCursor's result into a ContentValues keyed by column
     * name, all values as text; with no row or on failure it returns the empty ContentValues. The
     * read sits inside a transaction that is marked successful only on the row path; finally
     * always ends it, closes the cursor and calls removeDbMap.
     */
    public ContentValues getValue(String tabName,List<String> ziduan,
        	String where,String other){
    	
    	ContentValues valueResult = new ContentValues();
    	Cursor result= null;
    	try{
    		m_sqliteDb.beginTransaction();
    		result = getResuleCursor(tabName,ziduan,where,other);
    		if(result!=null){
    			result.moveToFirst();
    			String[] pairStrings=null;
    			if(!result.isAfterLast()){
    				//初始化 第一行记录
        			if(pairStrings==null)
        				pairStrings=result.getColumnNames();
        			for(int i = 0; i < result.getColumnCount(); i++)
        			{
 
        				int type = result.getType(i);
        			
        				String value ="";
        				if(type ==Cursor.FIELD_TYPE_FLOAT){
        					value = result.getDouble(i)+"";
        				}else if(type ==Cursor.FIELD_TYPE_INTEGER){
        					// getInt reads 32 bits, so integers outside int range come back
        					// narrowed here, unlike getQuerys, which uses getLong.
        					value = result.getInt(i)+"";
        				}else
            				value = result.getString(i);
        				   				
            				if(value ==null)
            					value="";
            				valueResult.put(pairStrings[i], value);
        			}  
     				result.close();
     				m_sqliteDb.setTransactionSuccessful();
        			return valueResult;
    				
    			}
    		}
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}finally{
    		//必须要关闭游标
    		if(result != null)
    			result.close();
    		m_sqliteDb.endTransaction();
    		GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
    		
    	}
    	return valueResult;
    }  
    
    /**
     * Counts rows, optionally grouped, with each group's share of the total as a percentage.
     * sqlWhere goes into both the inner total count and the outer query, so the ratio is relative
     * to the filtered total; where applies only to the outer query. A group of 3 out of 8 rows
     * gives Round(3/(8+0.0)*100,1) = 37.5, and the +0.0 forces real division.
     */
    public List<ContentValues> getCount(String tabName,List<String> list,String sqlWhere,
				String where,String other){

		List<ContentValues> lm = new ArrayList<ContentValues>();
		String sql = "select ";
		String[] names;
		// names holds the grouping fields, followed by two slots for count(*) and ratio that are
		// filled once the SQL is built.
		if(list!=null&&list.size()>0){
			 names = new String[list.size()+2];
			     for(int i =0;i<list.size();i++){
			    	 String subFieldStr = list.get(i);
					   //如果是数字函数查询比如函数min(f)格式查询  则必须字段的最后一位没有[]
					   boolean isNotFunction = !(subFieldStr.contains("("));
					   if(isNotFunction){
						 sql+="["+subFieldStr+"],";
					   }else{
						 sql+=subFieldStr+",";
					   }
			    	 names[i]=subFieldStr;
			     }
		}else{
			// Without grouping fields there is one overall row; names[0] is the marker allName,
			// which is never read from the cursor and is reported as the fixed label 全部.
			sql+=" ";
			 names = new String[3];
			 names[0]="allName";
		}
		sql+="count(*),Round(count(*)/((select count(*) from  "+ tabName+" ";
        if(sqlWhere != null && sqlWhere.length()!=0){
        	sql+= sqlWhere;
         }
		sql+=") +0.0)*100,1 )as ratio from "+tabName+" ";
		 if(sqlWhere != null && sqlWhere.length()!=0){
	        	sql+= sqlWhere ;
	         }
	      if(where!=null)
			   sql+=where+" ";
		 if(other!=null){
			 sql+=other;
		 }
		 sql+=";";
		   
		   names[names.length-2] = "count(*)";
		   names[names.length-1] = "ratio";
			Cursor cursor;
			try {
				cursor = m_sqliteDb.rawQuery(sql, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ContentValues m = new ContentValues();
					for (int i = 0; i < names.length; i++) {
						String value ="";
						String zhuanhuaValue = "";
						if (names[i].equals("allName")) {
							zhuanhuaValue = "全部";
						} else {
							int Index = cursor
									.getColumnIndexOrThrow(names[i]);
								value = cursor.getString(Index);
								if(value == null){
									value = "";
								}
								zhuanhuaValue = value;
		        				
								//转为非科学计数法的文本，失败时保留原值
								try{
									// The first parse tests whether the cell text is numeric; if
									// it is, the cell is re-read as double and printed without
									// exponent. A count of 12 reads back as 12.0 from getDouble,
									// so it is reported as "12.0".
									BigDecimal bd = new BigDecimal(zhuanhuaValue);
									bd.toPlainString();
									String str = cursor.getDouble(Index)+"";
									 bd = new BigDecimal(str);
									 zhuanhuaValue = bd.toPlainString();
								}catch(Exception ex){
									ex.printStackTrace();
									zhuanhuaValue = value;
								}
						}
						m.put(names[i], zhuanhuaValue);
					}
					lm.add(m);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
			}
			return lm;
	
	}
    
    
    /**
     * Groups rows by the fields in list and measures them by the field described by result; with
     * no result it delegates to getCount. A result type below 3 or above 6 selects only the
     * grouping fields, and with no grouping fields it returns one fixed row of zero values without
     * querying. Otherwise it sums the result field per group and gives each sum's share of the
     * total sum over sqlWhere.
     */
    public List<ContentValues> statistics(String tabName,List<String> list,IFieldInfo result,String sqlWhere,
    		String where,String other){
    	List<ContentValues> lm = new ArrayList<ContentValues>();
	  String sql = "";
	  String[] names = null;
	   if(result == null){//积数属性为空，按数量统计
		    lm = getCount(tabName,list,sqlWhere,where,other);
		    return lm;
	   }else{
		   int resultType = result.getNrtsFieldType();
		   sql = new String("select ");
		   if(resultType<3||resultType>6){//非数值型积数字段，只查询分组字段
			   if(list==null||list.size()<=0){
				   ContentValues m = new ContentValues();
				   m.put("allName", "全部");
				   m.put("ljValue", 0);
				   m.put("ratio", 0);
				   lm.add(m);
				   return lm;
			   }
			   names = new String[list.size()];
			   for(int i =0;i<list.size();i++){
				   String subFieldStr = list.get(i);
				   //如果是数字函数查询比如函数min(f)格式查询  则必须字段的最后一位没有[]
				   boolean isNotFunction = !(subFieldStr.contains("("));
				   if(isNotFunction){
					 sql+="["+subFieldStr+"],";
				   }else{
					 sql+=subFieldStr+",";
				   }
				   names[i]=subFieldStr;
			   }
			   // Drops the trailing comma, since no aggregate column follows in this branch.
			   sql = sql.substring(0,sql.length()-1);
		   }else{//数值型积数字段：求和并计算占比
			   if(list!=null&&list.size()>0){
			    names = new String[list.size()+2];
			     for(int i =0;i<list.size();i++){
			    	 String subFieldStr = list.get(i);
					   //如果是数字函数查询比如函数min(f)格式查询  则必须字段的最后一位没有[]
					   boolean isNotFunction = !(subFieldStr.contains("("));
					   if(isNotFunction){
						 sql+="["+subFieldStr+"],";
					   }else{
						 sql+=subFieldStr+",";
					   }
			    	 names[i]=subFieldStr;
			     }
			   }else{
			    	sql+=" ";
			    	names = new String[3];
			    	names[0]="allName";
			    }
					 sql += "sum(" + result.getStrFieldName()+")," ;
					 sql +="Round(" + "sum("+result.getStrFieldName()+")/" ;
					 String sqlSumNum =  "select" +
							 "  sum("+result.getStrFieldName()+")" ;
					 sqlSumNum+=" from "+tabName +" ";
					 if(sqlWhere != null && sqlWhere.length()!=0){
						 sqlSumNum+=sqlWhere;
				         }
					 // The ratio is the group sum over the filtered total sum times 100, rounded
					 // to one decimal: a group summing to 25 out of 200 gives 12.5.
					 sql += "(("+ sqlSumNum + ") +0.0)*100,1) as ratio ";
					names[names.length-2] = "sum("+result.getStrFieldName()+")";
					names[names.length-1] = "ratio";
		   }
	   }
	   sql += "from "+tabName+" ";
	   // As in getCount, sqlWhere filters the outer query exactly as it filters the total in the
	   // ratio, while where and other apply only to the outer query.
	   if(sqlWhere != null && sqlWhere.length()!=0){
		   sql+=sqlWhere;
	   }
	   if(where!=null && where.length()!=0){
		   sql+=where+" ";
	   }
	   if(other!=null && other.length()!=0){
		   sql+=other+" ";
	   }
	   sql+=" ;";
		    Cursor oCursor = null;
			
						try {
							oCursor = m_sqliteDb.rawQuery(sql, null);
							
							oCursor.moveToFirst();
							while (!oCursor.isAfterLast()) {
								ContentValues m = new ContentValues();

								// Cells are converted as in getCount: numeric text is reprinted
								// from its double value without exponent, and anything else is
								// kept as read.
								for (int i = 0; i < names.length; i++) {
									String value = "";
									String zhuanhuaValue = "";
									if (names[i].equals("allName")) {
										zhuanhuaValue = "全部";
									} else {
										int Index = oCursor
												.getColumnIndexOrThrow(names[i]);
											value = oCursor.getString(Index);
											if(value == null){
												value = "";
											}
											zhuanhuaValue = value;
					        				
											//转为非科学计数法的文本，失败时保留原值
											try{
												BigDecimal bd = new BigDecimal(zhuanhuaValue);
												bd.toPlainString();
												String str = oCursor.getDouble(Index)+"";
												 bd = new BigDecimal(str);
												 zhuanhuaValue = bd.toPlainString();
											}catch(Exception ex){
												ex.printStackTrace();
												zhuanhuaValue = value;
											}
									}
									m.put(names[i], zhuanhuaValue);
								}
								lm.add(m);

								oCursor.moveToNext();
							}
							oCursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							GeoDbUtil.getIGeoDbHelper().removeDbMap(m_dbPath);
						}
	   return lm;
						      
    }

   /**
    * Every method uses m_sqliteDb, so none should be called on this instance after this.
    */
   public void close(){
	   m_sqliteDb.close();
   }
    
    
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
    	
    }
    
    /**
     * Helper used by every constructor. On a version change it logs, calls dropAllTables and then
     * onCreate, so a registered IdbCreate sees onCreate before onUpgrade within one upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
    	
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
            super(context, name, factory,version);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("GeneralSqliteDb", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
            if(m_idbCreate != null)
            	m_idbCreate.onUpgrade(db, oldVersion, newVersion);
        }
    }
    /**
     * Base helper that supplies the version, SCHEMA_VERSION unless one is given, and routes
     * onCreate first to createAllTables and then to the registered IdbCreate, if any.
     */
    public static  abstract class OpenHelper extends SQLiteOpenHelper{

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
	
		}
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(context, name, factory, version);
	
		}
		  @Override
	        public void onCreate(SQLiteDatabase db) {
	            Log.i("GeneralSqliteDb", "Creating tables for schema version " + SCHEMA_VERSION);
	            createAllTables(db, false);
	            if(m_idbCreate != null)
	            	m_idbCreate.onCreate(db);
	        }

	}
    
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
    }

}
