/*
 * Plain holder for a 2D point with double x and y.
 */
package com.example.neonstatic;

class Gpc64Pt {
	double x;
	double y;
}
