/*
 * Pairs an integer index with a geographic point that is created eagerly.
 */
package com.example.neonstatic;

class EDGEPOINT {
	int nIndex;
	GEOPOINT pt=new GEOPOINT();
}
