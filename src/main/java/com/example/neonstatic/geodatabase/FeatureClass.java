/*
 * Wraps one vector layer as a feature class whose attribute rows live in one SQLite table, in a
 * database file beside the layer file that shares its base name and uses a .db extension.
 * Construction opens that database and loads a field check model from a same-named .xml file when
 * one exists. It then builds a template row of field/value pairs in the layer's display-field
 * order, attaching option nodes and code-to-name display converters to fields that carry options.
 * getRowById and getRows turn query results into field value sets and parse each value by field
 * type. Writes, statistics and raw SQL go to the database wrapper, while deletion goes through the
 * native HelloNeon call on the layer path.
 */
package com.example.neonstatic.geodatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.check.FieldCheck;
import com.example.neonstatic.check.IFieldCheck;
import com.example.neonstatic.utils.GeneralSqliteDb;
import com.example.neonstatic.utils.GeoDbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeatureClass implements IFeatureClass
{
    /**
     * Set once by initCls; its path and name are used to find the database, the check file and the
     * option file.
     */
    private IVectorLayer m_VecLyr = null;
    private Context m_context;
    private GeneralSqliteDb m_database;
    /**
     * Every row read and write in this class targets this single table in the layer's database.
     */
    private final String tableName = "DefTabRTS";// 表名称
    /**
     * Stays null unless the .xml check file existed at construction, and getRowById skips checking
     * in that case.
     */
    private IFieldCheck checkModel;// 检查模型
    private boolean ifcheck = true;// 是否开启检查

    /**
     * Holds the display fields in layer order; updateShowField clears and refills both lists.
     */
    private List<IFieldInfo> m_fieldInfoLis;// 属性字段列表
    /**
     * Holds every field returned by getAllDisplayProperty, including ones that are not displayed.
     */
    private List<IFieldInfo> m_allfieldInfoLis;// 属性字段列表
    /**
     * Column names that getRowById asks the database for, appended from the display fields.
     */
    private List<String> m_fieldRefer;// 字段引用列表
    /**
     * Template row with one pair per display field, each holding an empty value plus its options
     * and converter; getRowById and getTemplate clone rows from it.
     */
    private IFieldValueSet m_fieldSetTempl;
    /**
     * Keyed by field name in display order, with entries only for fields that have a non-empty
     * domain option.
     */
    private Map<String, IOptionNode> m_optMap;
    private Map<String, IValueShowConver> m_val2ShowMap;// 显示转换器Map<字段名称,IValueShowConver>
    /**
     * Handed to each option node's selection handler to turn a chosen option into the stored code
     * and shown text.
     */
    private IOptionToValue m_opt2CodTxt;// 从选项转换编码和名称数组的对象

    /*
     * 初始化类
     * @param IVectorLayer 要素图层
     */
    public FeatureClass(Context cont, IVectorLayer vectLyr)
    {
        m_fieldInfoLis = new ArrayList<IFieldInfo>();
        m_allfieldInfoLis = new ArrayList<IFieldInfo>();
        m_fieldRefer = new ArrayList<String>();
        m_optMap = new LinkedHashMap<String, IOptionNode>();
        m_val2ShowMap = new LinkedHashMap<String, IValueShowConver>();
        m_fieldSetTempl = null;
        // initCls must run before updateShowField, because updateShowField reads the layer stored
        // there.
        this.initCls(cont, vectLyr);// 初始化参数

        // Must be assigned before updateShowField, which passes it to every option node it
        // creates.
        m_opt2CodTxt = new OptToCodeShowTxt();
        updateShowField();// 按照显示字段的顺序组织本类字段列表
    }

    /**
     * Same setup as the two-argument constructor, but the caller may supply the option converter;
     * null falls back to OptToCodeShowTxt.
     */
    public FeatureClass(Context cont, IVectorLayer vectLyr, IOptionToValue opt2Val)
    {
        m_fieldInfoLis = new ArrayList<IFieldInfo>();
        m_allfieldInfoLis = new ArrayList<IFieldInfo>();
        m_fieldRefer = new ArrayList<String>();
        m_optMap = new LinkedHashMap<String, IOptionNode>();
        m_val2ShowMap = new LinkedHashMap<String, IValueShowConver>();
        m_fieldSetTempl = null;
        this.initCls(cont, vectLyr);// 初始化参数
        if (opt2Val == null)
        {
        	m_opt2CodTxt = new OptToCodeShowTxt();
        }
        else
        {
        	m_opt2CodTxt = opt2Val;
        }

        updateShowField();// 按照显示字段的顺序组织本类字段列表
    }

    /**
     * The layer path and the layer name must both contain a dot, otherwise lastIndexOf returns -1
     * and substring throws. For a path /data/a.map the database is /data/a.db.
     */
    private void initCls(Context cont, IVectorLayer vLyr)
    {
        m_context = cont;
        m_VecLyr = vLyr;
        String dbBasepath = vLyr.GetLayerPath();
        // 更改要素文件的后缀为.db 尝试与要素文件同名相同路径读取数据库
        int i = dbBasepath.lastIndexOf(".");
        dbBasepath = dbBasepath.substring(0, i);
        String dbPath = dbBasepath + ".db";

        // 根据数据库路径,上下文,初始化 m_database
        m_database = new GeneralSqliteDb(m_context, dbPath);
        
        String vectPath = vLyr.GetLayerPath();
        String names = m_VecLyr.GetLayerName();
        String nameNoExt = names.substring(0, names.lastIndexOf("."));
        // Directory comes from the layer path up to its last slash, file name from the layer name
        // without extension, e.g. /data/ plus a gives /data/a.xml.
        String checkFilename = vectPath.substring(0, vectPath.lastIndexOf("/") + 1) + nameNoExt + ".xml";
        if (new File(checkFilename).exists())// 检查xml是否存在
        {
            // 初始化checkModel
            checkModel = new FieldCheck(cont, checkFilename);
        }
    }

    /**
     * 获得字段列表
     */
    public List<IFieldInfo> getFieldInfos()
    {
        return m_fieldInfoLis;
    }

    public List<IFieldInfo> getAllFieldInfos()
    {
        return m_allfieldInfoLis;
    }

    /*
     * 按照图层中的显示字段顺序重新排列本类的字段列表
     */
    public void updateShowField()
    {
        // Rebuilds the field lists and replaces the template with a new FieldValueSet on every
        // call.
        IFieldInfo[] mShowFilename;
        m_fieldInfoLis.clear();
        m_allfieldInfoLis.clear();
        m_fieldSetTempl = new FieldValueSet(m_VecLyr);

        String idtPath = m_VecLyr.GetLayerPath();
        int extIndx = idtPath.lastIndexOf(".");
        // Option definitions come from an .idt file with the layer's base name, e.g. /data/a.map
        // gives /data/a.idt.
        idtPath=idtPath.substring(0,extIndx)+".idt";
        mShowFilename = m_VecLyr.getDisplayProperty();// 图层显示字段信息
        IFieldInfo[] mShowAllFilename = m_VecLyr.getAllDisplayProperty();// 全部字段信息

        for (IFieldInfo showFieldInfo : mShowAllFilename)
        {
            m_allfieldInfoLis.add(showFieldInfo);
        }

        for (IFieldInfo perShwField : mShowFilename)
        {
            String fldNamStr = perShwField.getStrFieldName();

            m_fieldInfoLis.add(perShwField);
            m_fieldRefer.add(fldNamStr);
            if(fldNamStr.equals("新建字段132")){
            	Log.i("TAG", "111");
            }

            IFieldValuePair perTmplfdVal;
            perTmplfdVal = new FieldItemClass(m_fieldSetTempl, perShwField);
            // Going through setFieldValue computes the pair's error state for the empty starting
            // value.
            perTmplfdVal.setFieldValue("");

            // 类型2和13的字段带有选项
            if (perShwField.getNrtsFieldType() == 2
                    || perShwField.getNrtsFieldType() == 13)
            {
                String domFldStr = perShwField.getStrDomainOpt();
                // Fields with a null or empty domain name get no options or converter and stay out
                // of both maps.
                if (domFldStr == null || "".equals(domFldStr))  // 若optionName为空，则跳过
                {

                }
                else
                {
                	// The node is looked up by domain name in the .idt file; its code-text map
                	// then feeds the converter, so the row shows names while storing codes.
                	IOptionNode fldOptNod = GeoDbUtil.getIGeoDbHelper().GetOptionNode(idtPath, domFldStr);
                	ISelToSetValue sglSel2SetVal = new SingleSelToSetValue();
                	sglSel2SetVal.setOptionToValue(m_opt2CodTxt);
                	fldOptNod.setSelect2SetValue(sglSel2SetVal);
                	
                	IValueShowConver cod2NamCov = new Code2NameCovr(fldOptNod.getCodeTextMap());
                	m_val2ShowMap.put(fldNamStr, cod2NamCov);
                	m_optMap.put(fldNamStr, fldOptNod);
                    perTmplfdVal.setOptions(fldOptNod);
                    perTmplfdVal.setValueShowConver(cod2NamCov);
                }
            }
            // Added after options and converter are attached, so every clone of the template
            // carries them.
            m_fieldSetTempl.addItem(perTmplfdVal);
        }
    }

    public Cursor queryRows(List<String> subFieldLis, String whereStr, String order)
    {
    	// 查询指定[列]、指定[行]、排序的结果，返回Cursor对象
    	return m_database.getResuleCursor(tableName, subFieldLis, whereStr, order);
    }

    /*
     * 删除要素文件中的记录
     */
    public boolean deleteRows(Object keyRygid)
    {
        // 从要素文件中删除
        String str = keyRygid.toString();
        // The key's string form must parse as a long, or Long.valueOf throws
        // NumberFormatException.
        Long rygid = Long.valueOf(str);// String转换为long

        String mapPath = m_VecLyr.GetLayerPath();// 获取当前图层的路径
        long[] rgids = new long[1];
        rgids[0] = rygid;
        // Deletes by rygid in the layer file through the native call, not in the .db table;
        // success means a positive result code.
        int resCode = HelloNeon.DeleteXB(mapPath, rgids);
        return resCode > 0;
    }
    
    /*
     * 更新RY数据库
     */
    public boolean setRowValue(Object keyRygid, Map<String, Object> fieldValMap)
    {
        boolean setOk = false;
        if (fieldValMap != null)
        {
            // The row is selected by the key's string form compared with the rygid column.
            String where = " rygid = " + keyRygid.toString();
            Iterator<Map.Entry<String, Object>> iter = fieldValMap.entrySet().iterator();
            ContentValues value = new ContentValues();
            while (iter.hasNext())
            {
                Map.Entry<String, Object> entry = iter.next();
                // Each column name is wrapped in square brackets, SQLite identifier quoting, so
                // names that are not plain identifiers still work; values are stored as strings,
                // and a null value throws NullPointerException here.
                value.put("[" + entry.getKey().toString() + "]", entry.getValue().toString());
            }
            // A null map skips the database entirely and returns false.
            setOk = m_database.updateTableRow(tableName, value, where, false);
        }
        return setOk;
    }
    
    /**
     * 更新行的值
     */
    public boolean setRowValues(String where,ContentValues contentValues)
    {
        return m_database.updateTableRow(tableName, contentValues, where, false);
    }

    /*
     * @return 根据RY字段获取指定【行】
     */
    public IFieldValueSet getRowById(Object rygid)
    {
        // The result set is bound to rygid; if no row matches, it is returned with no pairs.
        IFieldValueSet fieldvalueset = new FieldValueSet(m_VecLyr,rygid);

        // 赋值
        String where = " rygid = " + rygid;
        ContentValues value = m_database.getValue(tableName, m_fieldRefer, where, null);
        if (value != null)
        {
            for (IFieldValuePair perFldPair : m_fieldSetTempl.getFieldVlaueSet())
            {
                String perFdNam = perFldPair.getName();
                // Cloning from the template carries over options, converter and required state,
                // and binds the copy to the new set.
                IFieldValuePair clonPir = perFldPair.rowClone(fieldvalueset);
                IFieldInfo itemField = clonPir.getFieldInfo();
                int type = itemField.getNrtsFieldType();

                // Every template field must be present in the returned values, since a missing key
                // makes get return null and toString throw.
                String zhi = value.get(perFdNam).toString();
                try
                {
                    if (!"".equals(zhi))
                    {
                        // Integer.parseInt is applied only to types 3 and 4; a text such as 2.5
                        // throws, and the catch stores the raw string instead.
                        if (type == 3 || type == 4)
                        {
                            int Value = Integer.parseInt(zhi);
                            clonPir.setFieldValue(Value);
                        }
                        else if (type == 5 || type == 6)
                        {
                            clonPir.setFieldValue(zhi);
                        }
                        else
                        {
                            clonPir.setFieldValue(zhi);
                        }
                    }
                    else
                    {
                        clonPir.setFieldValue("");
                    }
                }
                catch (NumberFormatException e)
                {
                    clonPir.setFieldValue(zhi);
                    e.printStackTrace();
                }

                fieldvalueset.addItem(clonPir);
            }

            if (checkModel != null && ifcheck)
            {
                Map<String, IFieldValuePair> allPairs = fieldvalueset.getMapFieldSet();
                // Validation runs once on the filled row, passing null as the first argument.
                checkModel.CheckOut(null, allPairs);
            }

            return fieldvalueset;
        }
        return fieldvalueset;
    }

    /**
     * 查询去重复后的所有日期格式字段值
     */
	@Override
	public List<String> QueryDistinctDate(String ziduan) 
	{
		      
	  // Forwards with type 0.
	  return m_database.QueryDistinctDate(ziduan,tableName,0);
	}

    /**
     * 查询去重复后的所有日期格式字段值
     */
    public List<String> QueryDistinctDate(String ziduan,int type)
    {

        return m_database.QueryDistinctDate(ziduan, tableName,type);
    }
	/*
	 * 根据where语句获取所有值
	 */
    public List<IFieldValueSet> getRows(List<IFieldInfo> list, String where, String ordersql) 
	{
    	// Produces one set per result row, built from the layer's display fields.
    	List<IFieldValueSet> resulet = new ArrayList<IFieldValueSet>();
    	IFieldInfo[] fielInfos = m_VecLyr.getDisplayProperty();
    
    	// 根据where语句获取
    	List<LinkedHashMap<String, String>> value = m_database.getQuerys(tableName, list, where, ordersql);
    	
    	List<String> listziduan = new ArrayList<String>();
    	// A null or empty list selects every column of the table.
    	if (list==null||list.size()==0) 
		{
			for (String string : m_database.getFormColumnNames(tableName)) 
			{
				listziduan.add(string);
			}
		}
    	
    	else
    	{
	    	for (IFieldInfo iFieldInfo : list) 
			{
				listziduan.add(iFieldInfo.getStrFieldName());
			}
		 
    	}
		if (value.size()>0) 
		{
			for (LinkedHashMap<String, String> linkedHashMap : value) 
			{
				Map<String, String> map = linkedHashMap;
				int rygid = 0;
				// rygid is parsed as an int from the rygid column; if that column is absent or
				// empty the set gets 0.
				if (map.get("rygid")!=null) 
				{
					String rygidStr = map.get("rygid");
					if (!"".equals(rygidStr)) {
						rygid = Integer.parseInt(rygidStr);
					}
				}
				IFieldValueSet fieldvalue = new FieldValueSet(m_VecLyr, rygid);
				
	    		for (int n = 0;n < fielInfos.length; n++)    
				{
	    			IFieldInfo itemField = fielInfos[n];
	    			// Requested names that are not display fields are dropped, and pairs follow
	    			// the layer's display order rather than the order of list.
	    			if (listziduan.contains(itemField.getStrFieldName())) 
					{
						IFieldValuePair TempfieldValue=new  FieldItemClass(fieldvalue,itemField);
						String zhi = map.get(itemField.getStrFieldName());
						
						if (!"".equals(zhi)) 
						{
							try 
							{
								int type = itemField.getNrtsFieldType();
								// Same parsing rule as getRowById: types 3 and 4 become Integer
								// when possible, everything else stays text.
								if (type == 3
										|| type == 4) 
								{
									int Value = Integer.parseInt(zhi);
									
									TempfieldValue.setFieldValue(Value);
								    
								}
								else if (type == 5
										|| type == 6)
								{
									
									TempfieldValue.setFieldValue(zhi);
									
								}
								else 
								{
									
									TempfieldValue.setFieldValue(zhi);
								}
							}
							catch (NumberFormatException e) 
							{
								
								e.printStackTrace();
								TempfieldValue.setFieldValue(zhi);
							}
							
					      }  
						else 
						{
							TempfieldValue.setFieldValue("");
						}
						 fieldvalue.addItem(TempfieldValue);
											    
					}
	    			
				} 
	    		
	    		resulet.add(fieldvalue);

			}
			
		}
		else
		{
			return resulet;
		}
	    		
	return resulet;
    }
	
	public IFieldValueSet getTemplate() 
	{
		// Values and state are copied into new pairs bound to this set, so editing it leaves the
		// template unchanged; option nodes and converters are shared.
		IFieldValueSet fldValSet = new FieldValueSet(m_VecLyr);
		for (IFieldValuePair perFldPair : m_fieldSetTempl.getFieldVlaueSet()) 
		{
			fldValSet.addItem(perFldPair.rowClone(fldValSet));
		}
		
		return fldValSet;

	}
	/*
	 * 数据库的统计查询功能
	 */
	public List<ContentValues> statistics(List<String> name, IFieldInfo result, String sqlWhere,String where,String ordersql) {
		
		return m_database.statistics(tableName, name, result, sqlWhere, where, ordersql);
	}
	
	public boolean insertInto(ContentValues contentValues) 
	{
		// Reports true unless the wrapper returns -1.
		return m_database.insertTableRow(tableName, contentValues)!=-1;
	}

	//sql语句，进行无结果集查询
	public boolean noQuery(String sql)	
	{
		// Runs the given SQL as is, with no result set.
		return m_database.exeSqlNoQuery(sql);
	}
	
	/*
	 * 获取某个字段的最大或最小值
	 */
	public String getMostValue(String filename,String where,boolean MaxOrMin)
	{
		return m_database.getMostValue(tableName, filename, where, MaxOrMin);
	}

    public IFieldCheck getFieldCheck()
    {
        return checkModel;
    }
	
	 public GeneralSqliteDb getGenerSqlit()
	 {
		 return m_database;
	 }
	
	/**
	 * Points each option node's selection handler at this row's pair. Clones share the template's
	 * option nodes, so the handler is shared too and must be pointed at the row being edited.
	 */
	public void optionLisenerToRow(IFieldValueSet fldValSetRow ) 
	{
		for (IFieldValuePair perFldValPir : fldValSetRow.getFieldVlaueSet()) 
		{
			IOptionNode optNod = perFldValPir.getOptions();
			if (optNod !=null) {
				ISelToSetValue sel2SetVal = optNod.getSelect2SetValue();
				sel2SetVal.setLisenerField(perFldValPir);
			}
		}
	}

	public Map<String, IOptionNode> getFieldOptMap() 
	{
		// Returns the live map, not a copy.
		return m_optMap;
	}

	public Map<String, IValueShowConver> getValShowConvMap() 
	{
		return m_val2ShowMap;
	}

}
