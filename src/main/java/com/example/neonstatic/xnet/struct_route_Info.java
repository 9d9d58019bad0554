/*
 * Holds one patrol record's header as strings: record code, route number and name, patroller
 * number and name, start and end times, unit, management group, coordinates, place name, weather
 * and ydMark. Its only conversion is toString, which lays out all thirteen fields as one "^" line.
 * No parser exists in this class, so any code that splits the line must index by that order.
 */
package com.example.neonstatic.xnet;

public class struct_route_Info {  //巡线信息表

	private String JCJL_CD; //巡线记录编码
	private String RouteNum; //巡线路线编号
	private String RouteName; //巡线路线名称
	private String PatrolNum; //巡线人编号
	private String PatrolName; //巡线人姓名
	private String StartTime; //开始时间
	private String EndTime;  //结束时间
	private String Station;   //具体单位
	private String ManageGroup;//管护班组
	/**
	 * Coordinates are kept as one string, so this class neither checks nor separates the two
	 * values.
	 */
	private String Point;  //经纬度
	private String Placename;//地名说明
	private String Weather;  //天气
	private String ydMark;
	
	public String getStation() {
		return Station;
	}
	public void setStation(String station) {
		Station = station;
	}
	public String getManageGroup() {
		return ManageGroup;
	}
	public void setManageGroup(String manageGroup) {
		ManageGroup = manageGroup;
	}
	public String getPoint() {
		return Point;
	}
	public void setPoint(String point) {
		Point = point;
	}
	public String getPlacename() {
		return Placename;
	}
	public void setPlacename(String placename) {
		Placename = placename;
	}
	public String getRouteNum() {
		return RouteNum;
	}
	public void setRouteNum(String routeNum) {
		RouteNum = routeNum;
	}
	public String getWeather() {
		return Weather;
	}
	public void setWeather(String weather) {
		Weather = weather;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	@Override
	public String toString() {
		// The column order follows the field declarations, not the order of the accessors: code,
		// route number, route name, patroller number, patroller name, start, end, unit, group,
		// point, place name, weather, ydMark. Null fields become "null", and a "^" inside Point or
		// Placename would shift every later column.
		return JCJL_CD + "^" + RouteNum + "^" + RouteName+ "^" +PatrolNum +"^" +PatrolName + "^" +StartTime + "^" +EndTime+"^" + Station
				+ "^" + ManageGroup+ "^" +Point+ "^" + Placename+ "^" +Weather+"^" + ydMark;
	}
	public String getJCJL_CD() {
		return JCJL_CD;
	}
	public void setJCJL_CD(String jCJL_CD) {
		JCJL_CD = jCJL_CD;
	}
	public String getPatrolNum() {
		return PatrolNum;
	}
	public void setPatrolNum(String patrolNum) {
		PatrolNum = patrolNum;
	}
	public String getPatrolName() {
		return PatrolName;
	}
	public void setPatrolName(String patrolName) {
		PatrolName = patrolName;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getYdMark() {
		return ydMark;
	}
	public void setYdMark(String ydMark) {
		this.ydMark = ydMark;
	}
	
	
}
