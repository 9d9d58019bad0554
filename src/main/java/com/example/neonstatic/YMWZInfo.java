/*
 * Holds boolean bDel, doubles fSPJ and fFWJ and ints nYMH and nCenter, none initialized.
 */
package com.example.neonstatic;

class YMWZInfo {

	boolean bDel;
	
	double fSPJ, fFWJ;
	int nYMH, nCenter;
}
