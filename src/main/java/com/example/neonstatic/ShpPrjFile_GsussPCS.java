/*
 * Holds a projection name buffer and five double parameters, all zero until set.
 */
package com.example.neonstatic;

class ShpPrjFile_GsussPCS {
	char[] pro_Name = new char[64]; // const char* 4.63999999999976E-01
	double Central_Meridian;
	double Latitude_Of_Origin;
	double False_Easting;
	double False_Northing;
	double Scale_Factor;
};
