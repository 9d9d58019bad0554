/*
 * Holds a RECT, an xbidx array and an int n, all unset.
 */
package com.example.neonstatic;

class TestFID {
	RECT RC;
	xbidx[] IDX ;
	int n;
}
