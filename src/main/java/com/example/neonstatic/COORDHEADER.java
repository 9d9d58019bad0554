/*
 * Plain holder for false easting and northing, a central longitude and a belt ID.
 */
package com.example.neonstatic;

class COORDHEADER {
	double dFalseEasting;
	double dFalseNorthing;
	int iCenterLongitude;
	int nBeltID;
}
