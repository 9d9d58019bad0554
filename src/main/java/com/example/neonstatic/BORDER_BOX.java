/*
 * Plain holder for the minimum and maximum X, Y, Z and M bounds.
 */
package com.example.neonstatic;

class BORDER_BOX {
	double XMin;
	double YMin;
	double ZMin;
	double MMin;
	double XMax;
	double YMax;
	double ZMax;
	double MMax;
}
