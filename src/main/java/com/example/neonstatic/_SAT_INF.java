package com.example.neonstatic;

class  _SAT_INF {
	
	public  _SAT_INF() {
		// -1 means no satellite has been assigned yet.
		iPRN=-1;		//Satellite PRN number 1-32
		iElev=0;		//Elevation, in degrees, 90 maximum
		iAzimuth=0;	//Azimuth, degrees from true north, 000 to 359
		iSNR=0;		//SNR, 00-99 dB (null when not tracking)
		nState =0;
	}

	int iPRN;		//Satellite PRN number 1-32
	int iElev;		//Elevation, in degrees, 90 maximum
	int iAzimuth;	//Azimuth, degrees from true north, 000 to 359
	int iSNR;		//SNR, 00-99 dB (null when not tracking)	
	int nState ; //卫星的一些状态
			
	//GPS卫星状态0 系统可用，卫星不可用 
	//1 系统不可用
	//2 在视角内，在跟踪 
	//3 在视角内，没有数据无法跟踪 
	//4 在视角内，在搜索中
	//5 不在视角内，在跟踪记录
	//6 不在视角内，没有数据 
	//7 不在视角内，没有跟踪记录
	//8 正在被测试
	//9 没有数据显示
	
	//北斗卫星状态
	//0系统可用，卫星捕获
	//1系统可用，卫星未捕获
	//2系统不可用空闲状态	
	
}
