/*
 * Lists the supported reference ellipsoids, including a user-defined choice.
 */
package com.example.neonstatic;

enum EllipseType {
	WGS84Ellip, BJ54Ellip, XIAN80Ellip, CGCS2000Ellip, USERDEFEllip
}
