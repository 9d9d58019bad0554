/*
 * Tracks an edit's record, part, point positions and direction, starting from -1 markers.
 */
package com.example.neonstatic;

class EditXbInfo {
	long ULONG_MAX = (long) Math.pow(2,64);
	long nXB;
	int nParts;
	int nptPos;
	int nPos;        //当前点位置
	boolean bDir;
		
	EditXbInfo()
	{
		nXB=ULONG_MAX;
		nParts=-1;
		nptPos=-1;
		nPos=-1;
		bDir=false;
	}
}
