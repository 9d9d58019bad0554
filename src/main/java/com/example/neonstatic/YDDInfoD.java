/*
 * Same shape as YDDInfo, but it holds a POINT instead of a GEOPOINT.
 */
package com.example.neonstatic;

class YDDInfoD {

	String YDH;
	POINT point;
}
