/*
 * Lists the two projection kinds that a coordinate system can name.
 */
package com.example.neonstatic;

enum GeoProjectType {
	Gauss_Proj, Mercator_Proj
}
