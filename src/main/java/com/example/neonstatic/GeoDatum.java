/*
 * Pairs an ellipse type with the two double values a and f.
 */
package com.example.neonstatic;

class GeoDatum {
	EllipseType Ellipse;
	double a;
	double f;
}
