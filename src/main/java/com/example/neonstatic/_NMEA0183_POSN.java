package com.example.neonstatic;

class _NMEA0183_POSN {

	long Date;		//日期格式YYYYMMDD
	int StartH,StartM,StartS;			//启动时间时分秒
	int TimeH,TimeM,TimeS;			//当前GPS时间时分秒
	int RunH,RunM,RunS;				//行走时间时分秒	
	double GPSTime;			//GPS卫星定时			
	double  B,L,H,RunDist;		//纬度信息，经度信息,高程信息Unit: Meter，行进距离
	double  B0,L0;				//上次的经纬度信息
	/**
	 * Speed is in km/h. A knot value must be multiplied by 1.852.
	 */
	float  SOG;					//Speed over ground 速度	 Unit: km/h, 1 knot = 1.852 km/h	
	float  COG;					//Course over ground 航向
	boolean bFIRST;
	int Quality;					//定位分类 0定位无效 1单点定位 2差分定位					
	int SVnum;					  //用于定位的卫星个数 传过来的数是 2个字节的，传送时候要做转换  int不足4字节
	float PDOP;		
	float HDOP;
	float VDOP;
	int DGPSAge;				//差分改正龄期	
	int REFID;				//接收基站ID
	int m_GSVNum;	//卫星数
	int m_GSVCur;	//当前序号 从1开始	
	int m_SatNum;	//接收到的卫星数	
	int MAXCHN1 ;
	_SAT_INF Sat_Inf[];					  // 卫星信息
	char cL, cB, cL0, cB0;

	
	/**
	 * Sat_Inf gets 20 slots that are all null. The entries must be created before their fields are
	 * used.
	 */
	_NMEA0183_POSN() {
		MAXCHN1 = 20;
		Sat_Inf = new _SAT_INF[MAXCHN1];
	}
		
    	               
}
