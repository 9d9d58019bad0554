/*
 * Plain 3D point holding x, y and z as doubles.
 */
package com.example.neonstatic;

class GPS3DPOINT {
	double x;
	double y;
	double z;
}
