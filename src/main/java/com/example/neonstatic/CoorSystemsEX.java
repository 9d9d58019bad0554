/*
 * Groups a datum with a coordinate-system code, Y offset, belt and central longitude.
 */
package com.example.neonstatic;

class CoorSystemsEX {
	GeoDatum Datum = new GeoDatum();
	int nCoorSys;
	float fYOffSet;
	int nBeltID;		
	int nCenterLongitude;
}
