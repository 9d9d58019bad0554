/*
 * Describes one attribute field for display and input: name, type and input-type codes,
 * description text, evaluator text, width and decimal count. LayerIdentity keeps arrays of these
 * as its display properties. Every member is a plain store or read, except that the domain-option
 * getter shares the evaluator's field and toString yields the bare name.
 */
package com.example.neonstatic;

import com.example.neonstatic.GeoDataset.IFieldInfo;

import java.io.Serializable;

public class ShowFieldInfo implements Serializable ,IFieldInfo{

	private static final long serialVersionUID = 1L;

	public ShowFieldInfo() {
		super();
	}

	/**
	 * Has no default, unlike the other strings, which start empty.
	 */
	private String strFieldName;

	private int nrtsFieldType = 0;
	private int nrtsInputType = 0;
	private String strFieldMS = "";
	private String strEvaluator = "";
	private int nFieldWidth;
	private int nFieldDecimal;
	
	@Override
	public String getStrFieldName() {
		return strFieldName;
	}

	public void setStrFieldName(String strFieldName) {
		this.strFieldName = strFieldName;
	}

	@Override
	public int getNrtsFieldType() {
		return nrtsFieldType;
	}

	public void setNrtsFieldType(int nrtsFieldType) {
		this.nrtsFieldType = nrtsFieldType;
	}

	@Override
	public String getStrFieldMS() {
		return strFieldMS;
	}

	@Override
	public void setStrFieldMS(String strFieldMS) {
		this.strFieldMS = strFieldMS;
	}

	@Override
	public String getStrEvaluator() {
		return strEvaluator;
	}

	@Override
	public void setStrEvaluator(String strEvaluator) {
		this.strEvaluator = strEvaluator;
	}
	
	@Override
	public int getNrtsInputType() {
		return nrtsInputType;
	}

	@Override
	public void setNrtsInputType(int nrtsInputType) {
		this.nrtsInputType = nrtsInputType;
	}

	/**
	 * Returns strEvaluator, so this and getStrEvaluator always give the same value, and
	 * setStrEvaluator changes both.
	 */
	@Override
	public String getStrDomainOpt() {
		return strEvaluator;
	}

	/**
	 * Returns the raw name, which stays null until setStrFieldName runs, so string concatenation
	 * prints "null" for an unnamed field.
	 */
	@Override
	public String toString() {
		return strFieldName;
	}

	@Override
	public int getFieldWidth() {
		return nFieldWidth;
	}

	@Override
	public void setFieldWidth(int nFieldWidth) {
		this.nFieldWidth = nFieldWidth;
	}

	@Override
	public int getFieldDecimal() {
		return nFieldDecimal;
	}

	@Override
	public void setFieldDecimal(int nFieldDecimal) {
		this.nFieldDecimal = nFieldDecimal;
		
	}

}
