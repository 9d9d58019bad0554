/*
 * A mutable pair of double coordinates, both starting at zero.
 */
package com.example.neonstatic;

class LogicPOINT {
	public LogicPOINT() { // invoked automatically
		x = 0;
		y = 0;
	}

	double x;
	double y;
};
