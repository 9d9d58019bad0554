/*
 * A serializable point with long x and y coordinates, set through a constructor or setters.
 */
package com.example.neonstatic;

import java.io.Serializable;

public class POINT implements Serializable {
	private static final long serialVersionUID = 1L;

	public POINT() { // invoked automatically
		x = 0;
		y = 0;
	}

	public POINT(long x, long y) {
		this.x = x;
		this.y = y;
	}

	public void setX(long _x) {
		x = _x;
	}

	public long getX() {
		return x;
	}

	public void setY(long _y) {
		y = _y;
	}

	public long getY() {
		return y;
	}
	
	/**
	 * Swaps the coordinates through the setters, so (3, 7) becomes (7, 3).
	 */
	public void switchXY() {
		long temp = this.getX();
		this.setX(this.getY());
		this.setY(temp);
	}
	
	long x;
	long y;
};
