/*
 * Holds one field's value within a row, together with its field definition, option node, display
 * converter and validation state. setFieldValue stores a value, recomputes the error flag from the
 * required state and notifies every property-changed listener on the owning set, while
 * setFieldValueNoJy only stores it. The required state comes from setCheckValue or setNeedValue,
 * and rowClone copies all of it into a pair bound to another set, which is how rows are built from
 * a template.
 */
package com.example.neonstatic.geodatabase;

import android.util.Log;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.check.LjCheckModel;
import com.example.neonstatic.check.LogicalFieldItems;
import com.example.neonstatic.listener.IFieldPropertyChanged;
import com.example.neonstatic.utils.DataTypeConver;

import java.util.Iterator;
import java.util.Set;

public class FieldItemClass implements IFieldValuePair
{
    IFieldInfo m_filedInfo;
    IFieldValueSet m_fielValuSet;
    /**
     * Within this class it is only carried over by rowClone.
     */
    IValueValid m_checkinfo;
    IOptionNode m_fieldoption = null;
    IValueShowConver m_valShowConv;
    /**
     * Raw stored value, an Integer or a String as set by the readers in FeatureClass.
     */
    Object m_valueObject;
    String m_errorinfo;
    boolean m_failValid;

    public FieldItemClass(IFieldValueSet fieldSet, IFieldInfo fieldinfo)
    {
        m_fielValuSet = fieldSet;
        m_filedInfo = fieldinfo;
    }

    public String getName()
    {
        return m_filedInfo.getStrFieldName();
    }
    
    public String getNameMs()
    {
        return m_filedInfo.getStrFieldMS();
    }    

    public IFieldValueSet getSet()
    {
        return m_fielValuSet;
    }

    public IFieldInfo getFieldInfo()
    {
        return m_filedInfo;
    }

    public Object getFieldShowValue()
    {
        // A converter turns a stored code into its shown name; without one the raw value is
        // returned.
        return m_valShowConv != null ? m_valShowConv.Conver(m_valueObject) : m_valueObject;
    }

    // 对外使用接口，监听字段内容变化
    public void setFieldValue(Object newVal)
    {
        if ("GENGXIN_ZS".equals(m_filedInfo.getStrFieldName())) {
			Log.i("TAG", "");
		}
        // The old value is kept so listeners receive both the old and the new value.
        Object oldString = m_valueObject;
        m_valueObject = newVal;// 设置新的值
        
        updateErorsAndStatue();// 更新是否有错标识
        // newVal must not be null because of toString; listeners get the new value as text, so
        // Integer 5 arrives as "5".
        NotifyFieldHasChanged(this, oldString, newVal.toString());
    }

    public void setFieldValueNoJy(Object newVal)
    {
        // Stores the value without updating the error state and without notifying listeners.
        m_valueObject = newVal;
    }

    public Object getFieldValue()
    {
        return m_valueObject;
    }

    public void setOptions(IOptionNode newNode)
    {
        m_fieldoption = newNode;
    }

    public IOptionNode getOptions()
    {
        return m_fieldoption;
    }

    public void setFailValidInfo(String errorInfo)
    {
        // A null text leaves both the message and the flag unchanged.
        if (errorInfo != null)
        {
            m_errorinfo = errorInfo;
            m_failValid = true;
        }
    }

    public String getFailValidInfo()
    {
        return m_errorinfo;
    }

    public void setFailValid(boolean isfail)
    {
        m_failValid = isfail;
    }

    public boolean isFailValid()
    {
        return m_failValid;
    }

    public void NotifyFieldHasChanged(IFieldValuePair onePair, Object origValue, Object targetValue)
    {
        // Does nothing when the pair has no owning set or the set has no listener set.
        if (m_fielValuSet != null)
        {
            Set<IFieldPropertyChanged> fldProChgSet = m_fielValuSet.getPropertyChangedLiser();
            if (fldProChgSet != null)
            {
                Iterator<IFieldPropertyChanged> iterator = fldProChgSet.iterator();
                IFieldPropertyChanged perEditTiger;
                while (iterator.hasNext())
                {
                    perEditTiger = iterator.next();
                    perEditTiger.fieldvalueHasChanged(onePair, origValue, targetValue);// 监听字段
                }
            }
        }
    }

    // 对外接口，当规则被初始化的时候,是否必填的状态由外部初始化值触发进来
    public void setCheckValue(LogicalFieldItems RootItem)
    {
        if(RootItem==null)   //如果外部传进一个空值进来，初始化错误假
        {
            // A null rule resets the state to undetermined, which updateErorsAndStatue then treats
            // as no error.
            setFailValid(false);
            needHavaValue = -1;
        }
        else
        {
            if (RootItem.getRequired())  //若为必填
            {
                needHavaValue = 1;
            }
            else
            {
                needHavaValue = 0;
            }
        }
        
        updateErorsAndStatue();// 更新是否有错标识
    }
    
    @Override
    public boolean isValueEmpty()
    {
        boolean ifShould=false;
        int fieldTp = m_filedInfo.getNrtsFieldType();
        // For numeric types 3 to 6, a value that cannot be parsed as a number is also treated as
        // empty, as is a null value.
        String nowInputValString = m_valueObject == null ? "" : m_valueObject.toString();
        
        // 类型3到6为数值字段，值为0也视为空
        if (fieldTp >= 3 && fieldTp <= 6)
        {
            // For a numeric type, "0" or "0.0" counts as empty while "12" does not; other types
            // are empty only when null or "".
            if (nowInputValString != null && !"".equals(nowInputValString))
            {
                Float realVal = DataTypeConver.String2Float(nowInputValString);
                if(realVal==null||realVal==0){
                	ifShould=true;
                }
            }
            else
            {
                ifShould=true;
            }
        }
        else
        {
            if (nowInputValString == null || "".equals(nowInputValString))
            {
                ifShould=true;
            }
        }
        
        return ifShould;
    }

    private LjCheckModel ljCheckModel;// 联级检查模型
    // 逐条比较所有可计算的错误检查机制，来确定错误状态
    private void updateErorsAndStatue()
    {
        // Required state 1: an empty value fails, a numeric zero fails, and text that String2Float
        // cannot parse passes. State 0: the reverse, so any non-empty text fails except a numeric
        // zero. Any other state clears the message and passes.
        int fieldTp = m_filedInfo.getNrtsFieldType();
        if ("GENGXIN_ZS".equals(m_filedInfo.getStrFieldName())) 
		{
        	 Log.i("TAG", "");
		}
        String nowInputValString = m_valueObject == null ? "" : m_valueObject.toString();
        if (needHavaValue == 1)
        {
            // The message is set whenever the field is required, even when the check passes.
            m_errorinfo = "必填";
            if (nowInputValString.length() > 0)
            {
                if (fieldTp >= 3 && fieldTp <= 6)
                {
                    Float realVal = DataTypeConver.String2Float(nowInputValString);
                    if(realVal!=null&&realVal==0){
                    	setFailValid(true);
                    }else{
                    	setFailValid(false);
                    }
                }
                else 
                {
                    setFailValid(false);
                }
            }
            else 
            {
                setFailValid(true);
            }
        }
        else if (needHavaValue == 0)
        {
            m_errorinfo = "不填";
            if (nowInputValString.length() > 0)
            {
                if (fieldTp >= 3 && fieldTp <= 6)
                {

                    Float realVal = DataTypeConver.String2Float(nowInputValString);
                    if(realVal!=null&&realVal==0){
                    	setFailValid(false);
                    }else{
                    	setFailValid(true);
                    }
                
                }
                else 
                {
                    setFailValid(true);
                }
                
            }
            else 
            {
                setFailValid(false);
            }
        }
        else 
        {
            m_errorinfo = "";
            setFailValid(false);
        }
    }

    // 用于控制选中状态
    private boolean click;
    //用于保存图形查询选中状态的属性信息
    private Object tdValue = "";

    public boolean getClickstate()
    {
        return click;
    }

    public void setClickstate(boolean click)
    {
        this.click = click;
    }

    // 用于图形查询属性信息获取
    public void setTdValue(Object newVal)
    {
        tdValue = newVal;
    }

    // 用于图形查询属性信息获取
    public Object getTdValue()
    {
        return tdValue;
    }

    /**
     * Field initializers run before the constructor body, so every new pair starts undetermined.
     */
    private int needHavaValue = -1;// -1未定,1必填,0不填

    public int isNeedHavalue()
    {
        return needHavaValue;
    }

    public void setNeedValue(int value)
    {
        needHavaValue = value;
        // The error state is recomputed at once, without notifying listeners.
        updateErorsAndStatue();
    }

    @Override
    public IFieldValuePair rowClone(IFieldValueSet fldValSet)
    {
        // Copies each state field, sharing field info, options and converter by reference; the
        // cascade check model is not copied, and no validation or notification runs.
        FieldItemClass newFldPair = new FieldItemClass(fldValSet, m_filedInfo);
        newFldPair.m_valueObject = m_valueObject;
        newFldPair.needHavaValue = needHavaValue;
        newFldPair.click = click;
        newFldPair.m_failValid = m_failValid;
        newFldPair.tdValue = tdValue;
        newFldPair.m_errorinfo = m_errorinfo;
        newFldPair.m_fieldoption = m_fieldoption;
        newFldPair.m_checkinfo = m_checkinfo;
        newFldPair.m_filedInfo = m_filedInfo;
        newFldPair.m_valShowConv = m_valShowConv;
        return newFldPair;
    }

    @Override
    public void setValueShowConver(IValueShowConver valShwCov)
    {
        m_valShowConv = valShwCov;
    }
    //联级外观检查
	@Override
	public void setCheckValueLj(LjCheckModel RootItem) {
		// Only stored here; updateErorsAndStatue does not use it.
		ljCheckModel= RootItem;
	}
	@Override
	public LjCheckModel getLjCheckValueLj() 
	{
		return ljCheckModel;
	}
}
