/*
 * Describes one enumeration or range check: a name, a type code, lower and upper bounds each with
 * an inclusive flag, a single required value and a list of required values. The numeric fields use
 * -1 as the unset marker, and clearCheck returns the object to that state.
 */
package com.example.neonstatic.check;

import java.util.ArrayList;
import java.util.List;

public class LjCheckModel {
	
	private String checkName;
	private int type; //1列举  2限制
	private double minValue; //限制最小值
	private boolean eqMin;
	private double maxValue;
	private boolean eqMax;
	
	private double requestValue; //列举必须值

	private String three_czf; //1->2的操作符
	private List<Double> requestList;

	public LjCheckModel(){
		this.checkName = "";
		this.type = -1;
		this.minValue = -1;
		this.eqMin = false;
		this.maxValue = -1;
		this.eqMax = false;
		this.requestValue = -1;
		this.three_czf = "";

		requestList = new ArrayList<Double>();
	}
	
	/**
	 * Leaves eqMin and eqMax false until setThree_czf or their setters change them.
	 */
	public LjCheckModel(String checkName, int type,
			double minValue,
			double maxValue, double requestValue) {
		super();
		this.checkName = checkName;
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.requestValue = requestValue;
		this.three_czf = "";
		
		requestList = new ArrayList<Double>();
	}

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getRequestValue() {
		return requestValue;
	}

	public void setRequestValue(double requestValue) {
		this.requestValue = requestValue;
	}

	public boolean isEqMin() {
		return eqMin;
	}

	public void setEqMin(boolean eqMin) {
		this.eqMin = eqMin;
	}

	public boolean isEqMax() {
		return eqMax;
	}

	public void setEqMax(boolean eqMax) {
		this.eqMax = eqMax;
	}

	public String getThree_czf() {
		return three_czf;
	}
	public List<Double> getRequestList() {
		return requestList;
	}

	public void setRequestList(List<Double> requestList) {
		this.requestList = requestList;
	}

	/**
	 * ">=" and ">" set the lower bound's inclusive flag, and "<=" and "<" set the upper bound's
	 * flag. Any other operator is stored without touching either flag. For example ">=" followed
	 * by "<" gives eqMin true and eqMax false.
	 */
	public void setThree_czf(String three_czf) {
		this.three_czf = three_czf;
		if(three_czf.equals(">=")){
			eqMin = true;
		}else if(three_czf.equals("<=")){
			eqMax = true;
		}else if(three_czf.equals(">")){
			eqMin = false;
		}else if(three_czf.equals("<")){
			eqMax = false;
		}
	}

	/**
	 * The list is cleared in place, so a list that was passed to setRequestList is emptied too.
	 */
	public void clearCheck(){
		this.checkName = "";
		this.type = -1;
		this.minValue = -1;
		this.maxValue = -1;
		this.requestValue = -1;
		this.three_czf = "";

		this.eqMax = false;
		this.eqMin = false;
		requestList.clear();
	}
}
