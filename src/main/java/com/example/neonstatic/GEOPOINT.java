package com.example.neonstatic;

import java.io.Serializable;

/**
 * Geographic or map point with double coordinates; the no-argument constructor starts at the origin.
 */
public class GEOPOINT implements Serializable {
	private static final long serialVersionUID = 1L;

	public GEOPOINT() {
		x = 0;
		y = 0;
	}

	public GEOPOINT(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setX(double _x) {
		x = _x;
	}

	public double getX() {
		return x;
	}

	public void setY(double _y) {
		y = _y;
	}

	public double getY() {
		return y;
	}

	/**
	 * Exchanges x and y in place, e.g. (3, 7) becomes (7, 3).
	 */
	public void switchXY() {
		double temp = this.getX();
		this.setX(this.getY());
		this.setY(temp);
	}

	/**
	 * A new point with the same coordinates.
	 */
	public GEOPOINT cloneNew() {
		return new GEOPOINT(x, y);
	}

	public double x;
	public double y;
};
