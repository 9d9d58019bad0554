/*
 * Holds the string YDH, doubles X and Y and the int YMH, all unset.
 */
package com.example.neonstatic;

class YMInfo{
	String YDH;
	double X,Y;
	int YMH;
}
