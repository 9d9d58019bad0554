package com.example.neonstatic;

/**
 * Geographic system parameters with 64-character name buffers; both units are created up front.
 */
class ShpPrjFile_GCS 
{
	ShpPrjFile_GCS(){
		unit=new ShpUnit();
		Prime=new ShpUnit();
	};
	char[]   szName =new char[64];				 //const char* GEOGCS
    double Seminmajor_Axis        ; //double WGS84         
    double Inverse_Flatting     ;   //double WGS84
    char[]   szDatum         =new char[64];     //const char* WGS84  
	char[]   szSpheroid            =new char[64];//const char* WGS84
    ShpUnit unit;					//UNIT=Degress
	ShpUnit Prime;					//UNIT=Degress
};
