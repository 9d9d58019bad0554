/*
 * Holds the string YDH and a GEOPOINT, with no behavior.
 */
package com.example.neonstatic;

class YDDInfo {

	String YDH;
	GEOPOINT geopoint;
}
