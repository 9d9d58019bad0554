/*
 * Stores six doubles, three named for x and three for y; nothing here applies them.
 */
package com.example.neonstatic;

class WGS2MAP_PARM {
	double ax;
	double bx;
	double deltax;
	double ay;
	double by;
	double deltay;
}
