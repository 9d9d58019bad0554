/*
 * Holds one record's ID, counts, part array, coordinate arrays and note.
 */
package com.example.neonstatic;

public class DeviceXBInfo {
	public long xbid ;
	public short nPancnt ;
	public long nPtCnt ;
	public long[] pPan ;
	public long[] x ;
	public long[] y ; 

	public  String strNote ;

		/**
		 * Starts with ID -1, zero counts, empty arrays and an empty note.
		 */
		public DeviceXBInfo()
		{
			xbid=-1;
			nPancnt=0;
			nPtCnt=0;
			pPan=new long[0];
			x=new long[0];
			y=new long[0];
			strNote="";
		}


}
