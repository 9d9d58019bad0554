/*
 * Plain 2D point with double x and y plus a time value.
 */
package com.example.neonstatic;

class DPOINT {
	double x;
	double y;
	double time;
}
