/*
 * Pairs a coordinate system record with sixteen null name slots and float north and east values.
 */
package com.example.neonstatic;

class NavPoint{
	CoorSystemsEX m_CoorInfo = new CoorSystemsEX();
	String[] szPtName = new String[16];			//点名
	float lfNorth;	//北向
	float lfEast;	//东向
}
