/*
 * Groups a datum, central longitude, belt ID and Y offset for one projection.
 */
package com.example.neonstatic;

class GaussKruger_PrjInfo {
	GeoDatum Datum = new GeoDatum();
	int nCenterLongitude;
	int nBeltID;
	float fYOffSet;
}
