/*
 * Public fields only: x and y arrays with an nPoints count, part arrays with nParts, and nothing
 * keeps counts matched.
 */
package com.example.neonstatic;

//数据小区属性
class xbinfo {
	public double ptTextx;
	public double ptTexty;
	public long nXBID;
	public double[] x;
	public double[] y;
	public int nPoints;
	public String key;
	public int nParts;
	public int[] panPartStart;
	public short[] panPartType;
	public String xbnote;
	public float fLDKD; 	         //边界线段拐点上的路宽
	public short nXBType;
}
