/*
 * Eight long bounds, a maximum and a minimum for each of X, Y, Z and M, all starting at zero.
 */
package com.example.neonstatic;

class LongBORDER_BOX {
	LongBORDER_BOX() { // invoked automatically
		XMax = 0L;
		XMin = 0;
		YMax = 0L;
		YMin = 0L;
		ZMax = 0L;
		ZMin = 0L;
		MMax = 0L;
		MMin = 0L;
	}

	long XMax;
	long XMin;
	long YMax;
	long YMin;
	long ZMax;
	long ZMin;
	long MMax;
	long MMin;
};
