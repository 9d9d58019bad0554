/*
 * Holds one field rule read from the XML: item name, forced value, numeric min/max range, required
 * flag and a checked flag, filled by XmlManage from element text and attributes.
 */
package com.example.neonstatic.check;

public class LogicalFieldItems {
	
	private String Itemname;
	
	private boolean IsChecked;
	
	private String ForceFieldValue;
	
	/**
	 * Index 0 holds the minimum and index 1 the maximum; both stay 0 until set.
	 */
	private float[] ValueRang=new float[2];
	
	private boolean IsRequired;
	
	public void setItemname(String _Itemname){
		 this.Itemname=_Itemname;
	}
   public String getItemname(){
	   return this.Itemname;
   }
   
	/**
	 * 设置是否被选中
	 * @param _Checked 是否被选中
	 */
	public void setChecked(boolean _Checked){
		this.IsChecked=_Checked;
	}
	/**
	 * 获取是否被选中
	 * @return 是否被选中
	 */
	public boolean getChecked(){
		return this.IsChecked;
	}
	/**
	 * 设置被强制Values值
	 * @param _ForceFieldValue 被强制Values
	 */
	public void setForceFieldValue(String _ForceFieldValue){
		this.ForceFieldValue=_ForceFieldValue;
	}
	/**
	 * 获取被强制的Values值
	 * @return 被强制的Values值
	 */
	public String getForceFieldValue(){
		return this.ForceFieldValue;
	}
	/**
	 * 设置值范围的最大值
	 * @param _ValueRangeMaxValue 最大值
	 */
	public void setValueRangeMaxValue(float _ValueRangeMaxValue){
		this.ValueRang[1]=_ValueRangeMaxValue;
	}
	
	/**
	 * 设置值范围的最小值
	 * @param _ValueRangeMinValue 最小值
	 */
	public void setValueRangeMinValue(float _ValueRangeMinValue){
		this.ValueRang[0]=_ValueRangeMinValue;
	}
	
	/**
	 * Returns the internal array itself, so writes by a caller change this object's range.
	 */
	public float[] getValueRang(){
		return this.ValueRang;
	}
    /**
     * Only the exact strings "true" and "false" change the flag; other text such as "TRUE" keeps
     * the previous value, and a null argument throws.
     */
    public void setRequired(String require){
    	if(require.equals("true")){
    		this.IsRequired=true;
    	}else if(require.equals("false")){
    		this.IsRequired=false;
    	}
    }
    public boolean getRequired(){
    	return this.IsRequired;
    }
}
