/*
 * Holds one serializable three-coordinate point; the constructor sets the public x, y and z
 * fields, which the getters return and any caller may overwrite directly.
 */
package com.example.neonstatic;

import java.io.Serializable;

/**
 * Point with three double coordinates (longitude/x, latitude/y, height/z).
 */
public class GEOPOINT_3D implements Serializable {
	private static final long serialVersionUID = 1L;

	public GEOPOINT_3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double x;
	public double y;
	public double z;
}
