/*
 * Plain holder pairing an HzPoint with a selected flag; the no-argument constructor leaves the
 * point null and the flag false, and the accessors read and replace both fields directly.
 */
package com.solsadex.swlc.popouwindow;

import com.solsadex.swlc.engine.HzPoint;

public class ZbhdPoint {

	private HzPoint point;
	
	private boolean isselect;

	public ZbhdPoint() {
	};
	
	public ZbhdPoint(HzPoint point,boolean isselect) {
		this.point = point;
		this.isselect = isselect;
	};

	public HzPoint getPoint() {
		return point;
	}

	public void setPoint(HzPoint point) {
		this.point = point;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	
	
}
