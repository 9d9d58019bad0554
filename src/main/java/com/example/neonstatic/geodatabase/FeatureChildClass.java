/*
 * Gives row-level access to one table of a SQLite database through GeneralSqliteDb: querying,
 * inserting, updating and deleting rows, distinct and extreme values, and raw SQL. Each
 * constructor opens or receives the database and then calls updateShowField, which reads the
 * table's column names into m_fileds. getTemplate turns that column list into an empty
 * IFieldValueSet. getRowById and getRows fill such templates from query results, keeping only the
 * part of each stored value before an ampersand.
 */
package com.example.neonstatic.geodatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.utils.GeneralSqliteDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeatureChildClass implements IUtilFeatureClass
{
	private Context m_context;
	/**
	 * Set only by the layer constructor; the other constructors leave it null, and getTemplate
	 * passes it to every FieldValueSet it builds.
	 */
	private IVectorLayer layer;
	
	private GeneralSqliteDb m_database;
	private String tableName;
	/**
	 * Column list rebuilt by updateShowField; it drives both getTemplate and the columns that
	 * getRowById reads.
	 */
	private List<IFieldInfo> m_fileds = new ArrayList<IFieldInfo>();
	
	public FeatureChildClass (Context context, IVectorLayer vector, String table)
	{
		this.m_context = context;
		this.tableName = table;
		this.layer = vector;
		String dbbasepath = vector.GetLayerPath();
		// The database path is the layer path with its last extension replaced, e.g. /a/roads.f2x
		// opens /a/roads.db.
		int value = dbbasepath.lastIndexOf(".");//得到value的最后一个索引的位置-------
	    String dbPath = dbbasepath.substring(0,value)+".db";
	
		this.m_database= new GeneralSqliteDb(m_context, dbPath);

		updateShowField();
	}
	
	public FeatureChildClass (Context context, String dbpath, String table)
	{
		this.m_context = context;
		this.m_database = new GeneralSqliteDb(this.m_context, dbpath);
		
		this.tableName = table;
		updateShowField();
	}
	
	/**
	 * Uses an already opened database object instead of opening one from a path.
	 */
	public FeatureChildClass(GeneralSqliteDb db, String tabName)
	{
		this.m_database = db;
		
		this.tableName = tabName;
		updateShowField();
	}

	@Override
	public List<IFieldInfo> getFieldInfos() 
	{
		
		return m_fileds;
	}

	@Override
	public List<IFieldInfo> getAllFieldInfos()
	{
		return null;
	}

	@Override
	public void updateShowField()
	{
		// Cleared first so repeated calls do not duplicate columns; a null or empty column list
		// leaves no fields.
		m_fileds.clear();		
		
		String [] fieldNames = m_database.getFormColumnNames(tableName);

		
		if(fieldNames != null && fieldNames.length>0)
		{
			for(int i = 0; i < fieldNames.length;i++)
			{
				String name = fieldNames[i];
				ShowFieldInfo itemField = new ShowFieldInfo();
				itemField.setStrFieldName(name);
				// Both the field name and its caption are set to the column name.
				itemField.setStrFieldMS(name);
				
				m_fileds.add(itemField);
			}
		}
		
		
	}
	
	@Override
	public Cursor queryRows(List<String> subFieldLis, String whereStr, String order)
	{
		return m_database.getResuleCursor(tableName, subFieldLis, whereStr, order);
	}

	@Override
	public boolean insertInto(ContentValues contVal)
	{
		// A return value of -1 from insertTableRow counts as failure; any other value means the
		// row was added.
		return m_database.insertTableRow(tableName, contVal) != -1;	
	}

	@Override
	public boolean deleteRows(Object where)
	{
		return m_database.deleteTableRows(tableName, where.toString(), false);
	}

	//更新一条
	@Override
	public boolean setRowValue(Object where, Map<String, Object> fieldValMap)
	{
		if(fieldValMap != null)
		{
			
			// Every key and value is stored through toString, so numbers go into ContentValues as
			// text; a null map returns false without touching the table.
			Iterator iter = fieldValMap.entrySet().iterator();
			
			//ContentValues构造函数
			ContentValues m_ContentValues = new ContentValues();
			
			while(iter.hasNext())
			{
				Map.Entry entry = 	(Map.Entry) iter.next();
				
				m_ContentValues.put(entry.getKey().toString(), entry.getValue().toString());
			}

			 return m_database.updateTableRow(tableName, m_ContentValues, where.toString(),false);
		}
		else
		{
			return false;
		}
		
	}
 
	@Override
	public boolean setRowValues(String where,ContentValues value)
	{
		// If either argument is null, the method returns false without calling the database.
		if(where != null && value != null)
		{			
			return m_database.updateTableRow(tableName, value,where,false);
		}
		else
		{
			return false;
		}		
	}

	@Override
	public IFieldValueSet getRowById(Object where)
	{
		//查询语句的返回结果
		IFieldValueSet valuset = null;

		
		List<String> fieldStrLis = new ArrayList<String>();
		for(IFieldInfo perFdInfo:m_fileds)
		{
			fieldStrLis.add(perFdInfo.getStrFieldName());
		}

		// Only the columns in m_fileds are read; a null or empty result makes the method return
		// null.
		ContentValues Value = m_database.getValue(tableName, fieldStrLis,where.toString(),null);

		if(Value != null && Value.size()>0)
		{
			valuset = getTemplate();
			List<IFieldValuePair> valuePair = valuset.getFieldVlaueSet();
		
			
			
			for(IFieldValuePair item:valuePair)
			{
				String name = item.getName();
				
				String zhi = Value.get(name).toString(); 
					
				//取“&”前的部分，否则为空
				try
				{
						// Keeps the part before the first ampersand: "12&abc" becomes "12", "&abc"
						// becomes the empty first split part, and a value with no ampersand, or
						// exactly "&", becomes empty.
						if(zhi.contains("&")&&!(zhi.equals("&")))
						{
							String[] resultArr = zhi.split("&");
							zhi = resultArr[0];
						}
						else
						{
							zhi = "";
						}
		           		
				} 
				catch (NumberFormatException e) 
				{
					
					zhi = "";
					e.printStackTrace();
				}
				
				item.setFieldValue(zhi);
				

			}
			
			return valuset;
		}
		else
		{
			return valuset;
		}
	}

	@Override
	public List<IFieldValueSet> getRows(List<IFieldInfo> list, String where, String ordersql)
	{
		List<IFieldValueSet> result = new ArrayList<IFieldValueSet>();
		
		//返回每条都满足条件的记录
		List<LinkedHashMap<String, String>> value = m_database.getQuerys(tableName, list, where, ordersql);

		if(value.size() > 0)
		{

			for(LinkedHashMap<String, String> linkedHashMap:value)
			{
				// A fresh template is built for every row, so each result set holds its own pairs.
				IFieldValueSet itemValueset = getTemplate();
				List<IFieldValuePair> itemfieldValue = itemValueset.getFieldVlaueSet();
			    
			    
			    //首先要遍历出其中一条数据 然后遍历存储到valueset 再用valueset 来构建resdult
			    for(int n = 0;n < itemfieldValue.size();n++)
			    {
			    	IFieldValuePair itemPair = itemfieldValue.get(n);
			    	String pairValue = linkedHashMap.get(itemPair.getName());
			    	
			    	//取“&”前的部分，否则为空
					try
					{
							// Same ampersand rule as getRowById, e.g. "7&x" becomes "7" and "7"
							// becomes empty.
							if(pairValue.contains("&")&&!(pairValue.equals("&")))
							{
								String[] resultArr = pairValue.split("&");
								pairValue = resultArr[0];
							}
							else
							{
								pairValue = "";
							}
			           		
					} 
					catch (NumberFormatException e) 
					{
						
						pairValue = "";
						e.printStackTrace();
					}
			    	
			    	itemPair.setFieldValue(pairValue);
			    	itemValueset.addItem(itemPair);
			    }
			    result.add(itemValueset);
			}

		
			return  result;
		}
		else
		{
			return result;
		}
			
	}
	
	
	@Override
	public List<String> QueryDistinctDate(String ziduan) 
	{
		// Passes 0 unchanged to GeneralSqliteDb as the type argument.
		return m_database.QueryDistinctDate(ziduan, tableName, 0);
	}

	@Override
	public List<String> QueryDistinctDate(String ziduan, int ziduanType) 
	{
		return null;
	}

	@Override
	public IFieldValueSet getTemplate()
	{
		List<IFieldInfo> fileds = getFieldInfos();
		
		//定义数值的值集合
		IFieldValueSet set;
		// m_fileds is created at construction and never reassigned, so this branch runs and builds
		// one empty-string pair per column.
		if(fileds != null)
		{
			set = new FieldValueSet(layer);
			
		
			for(int j=0; j<fileds.size();j++)
			{				
				IFieldValuePair TempfieldValue = new FieldItemClass(set, fileds.get(j));		
				
				TempfieldValue.setFieldValue("");
				set.addItem(TempfieldValue);
			}
			
			return set;
			
		}
		
		
		return null;
		
	}
	
	//根据sql语句更新表中某些字段的值
	@Override
	public boolean noQuery(String sql)
	{
		// The SQL string is run as given, and the result of exeSqlNoQuery is returned unchanged.
		return m_database.exeSqlNoQuery(sql);
	}

	@Override
	public GeneralSqliteDb getGenerSqlit()
	{
		return this.m_database;
	}

	@Override
	public String getMostValue(String filename, String where, boolean MaxOrMin) 
	{
		
		
		// MaxOrMin selects which extreme of the column GeneralSqliteDb returns among the rows
		// matching where.
		return m_database.getMostValue(tableName, filename, where, MaxOrMin);
			
	}
	
}
