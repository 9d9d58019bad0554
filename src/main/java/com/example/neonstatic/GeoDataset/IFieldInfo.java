/*
 * Describes one attribute field by name, type code, width, decimals and string settings. Name,
 * type and domain option are read-only here, while width, decimals, MS string, evaluator and input
 * type can also be set.
 */
package com.example.neonstatic.GeoDataset;

public interface IFieldInfo {
	public String getStrFieldName();
	public int getNrtsFieldType();
	public String getStrFieldMS();
	public String getStrEvaluator();
	public int getNrtsInputType();
	public String getStrDomainOpt();
	public int getFieldWidth();
	public int getFieldDecimal();
	
	public void setFieldWidth(int nWidth);
	public void setFieldDecimal(int nDec);
	public void setStrFieldMS(String strFieldMS);
	public void setStrEvaluator(String strEvaluator);
	public void setNrtsInputType(int nrtsInputType);
}
