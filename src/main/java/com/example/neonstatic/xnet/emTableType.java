/*
 * Maps table codes 2000 to 2011 to twelve constants and back. filePath_struct switches on the raw
 * codes 2005, 2006 and 2009, which equal patrol_event, patrol_rescue and route_servey here, so a
 * changed value must be changed in both places.
 */
package com.example.neonstatic.xnet;

public enum emTableType {
	patrol_person(2000),
	patrol_region(2001),
	patrol_route(2002),
	patrol_file(2003),
	patrol_trail(2004),
	patrol_event(2005),
	patrol_rescue(2006),
	route_Info(2007),
	route_point(2008),
	route_servey(2009),
	patrol_log(2010),
	real_time_position(2011)
	;
	private int value = 0; 
	private emTableType(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	/**
	 * Returns null for any code outside 2000 to 2011.
	 */
	public static emTableType valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case 2000: return patrol_person;
		case 2001: return patrol_region;
		case 2002: return patrol_route;
		case 2003: return patrol_file;
		case 2004: return patrol_trail;
		case 2005: return patrol_event;
		case 2006: return patrol_rescue;
		case 2007: return route_Info;
		case 2008: return route_point;
		case 2009: return route_servey;
		case 2010: return patrol_log;
		case 2011: return real_time_position;
		default:  return null;}}
}
