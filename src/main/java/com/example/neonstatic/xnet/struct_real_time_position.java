/*
 * Holds a device's live position (id, date, time, coordinates and an int online flag) and converts
 * it to and from a six-column "^" line.
 */
package com.example.neonstatic.xnet;

public class struct_real_time_position {
  //实时位置 （人员在线状态，时间，日期，人员编号）
   private String Sbid;
   private String Date;
   private String Time ;
   private double Longitude;
   private double Latitude;
   private int IsOnline;
public String getSbid() {
	return Sbid;
}
public void setSbid(String sbid) {
	Sbid = sbid;
}
public String getDate() {
	return Date;
}
public void setDate(String date) {
	Date = date;
}
public String getTime() {
	return Time;
}
public void setTime(String time) {
	Time = time;
}
public double getLongitude() {
	return Longitude;
}
public void setLongitude(double longitude) {
	Longitude = longitude;
}
public double getLatitude() {
	return Latitude;
}
public void setLatitude(double latitude) {
	Latitude = latitude;
}
public int getIsOnline() {
	return IsOnline;
}
public void setIsOnline(int isOnline) {
	IsOnline = isOnline;
}

@Override
public String toString() {
	// Doubles print via Double.toString, whose text parses back to the same double, so fromString
	// recovers Longitude and Latitude exactly.
	return Sbid + "^" +Date + "^" + Time + "^" + Longitude + "^" + Latitude + "^" + IsOnline;
	
}
/**
 * Columns 3 to 5 must be numeric, so "null" or empty text there throws NumberFormatException.
 * Fewer than six pieces throws ArrayIndexOutOfBoundsException.
 */
public void fromString(String starray) {
	String [] strsArray = starray.split("\\^", -1);
	Sbid = strsArray[0];
	Date = strsArray[1];
	Time = strsArray[2];
	Longitude = Double.parseDouble(strsArray[3]);
	Latitude = Double.parseDouble(strsArray[4]);
	IsOnline = Integer.parseInt(strsArray[5]);
	
}
}
