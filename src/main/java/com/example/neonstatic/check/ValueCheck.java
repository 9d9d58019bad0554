/*
 * Holds a named check value with a float maximum and minimum, both 0 until set.
 */
package com.example.neonstatic.check;

public class ValueCheck {
	

	private String m_CheckName;
	public void setCheckName(String Name){
		this.m_CheckName=Name;
	}
	public String getCheckName(){
		return this.m_CheckName;
	}
	
	private String m_CheckVlaue;
	public void setCheckVlaue(String value){
		this.m_CheckVlaue=value;
	}
	public String getCheckVlaue(){
		return this.m_CheckVlaue;
	}
	
	private float m_max=0;
	public void setMax(float max){
		this.m_max=max;
	}
	public float getMax(){
		return this.m_max;
	}
	
	private float m_min=0;
	public void serMin(float min){
		this.m_min=min;
	}
	public float getMin(){
		return this.m_min;
	}
	
	/**
	 * Expects index 0 to be the maximum and index 1 the minimum, the reverse of the
	 * LogicalFieldItems range array; an array shorter than two throws.
	 */
	public void setMax_Min(float[] value){
		this.m_max=value[0];
		this.m_min=value[1];
		
	}
	
	/**
	 * Builds a new array on each call, in the same max-then-min order.
	 */
	public float[] getMax_min(){
		float[] value={this.m_max,this.m_min};
		return value;
	}
	
}
