/*
 * Plain holder for one point's x and y coordinates as doubles.
 */
package com.example.neonstatic;

class DXBPOINT {
	double x;
	double y;
}
