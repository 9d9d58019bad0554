/*
 * Groups a datum, ellipse value, Y offset, belt, central longitude, projection and coordinate
 * type.
 */
package com.example.neonstatic;

class CoorSystems {
	GeoDatum Datum = new GeoDatum();
	int EllipseBase;
	float fYOffSet;
	int nBeltID;		
	int nCenterLongitude;
	GeoProjectType PrjType;
	GeoCoorType Coordinate;
}
