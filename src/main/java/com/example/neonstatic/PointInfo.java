/*
 * Pairs a GEOPOINT with a time string; the no-argument constructor leaves both null and no setters
 * exist.
 */
package com.example.neonstatic;

public class PointInfo {

	GEOPOINT geopoint;
	String time;
	public PointInfo() {
		super();
	}
	public PointInfo(GEOPOINT geopoint, String time) {
		super();
		this.geopoint = geopoint;
		this.time = time;
	}
	public GEOPOINT getGeopoint() {
		return geopoint;
	}
	public String getTime() {
		return time;
	}
	
	
}
