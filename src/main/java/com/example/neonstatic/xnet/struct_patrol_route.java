/*
 * Carries a patrol route's code, name, assigned person number and name, and a shape string.
 * toString and FromString share a five-column "^" order.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_route {
 private String RouteName ;
 private String shapeStr;
 private String ro_cd;
 private String PeopleNum;
 private String PeopleName;
public String getRouteName() {
	return RouteName;
}
public void setRouteName(String routeName) {
	RouteName = routeName;
}
public String getPeopleNum() {
	return PeopleNum;
}
public void setPeopleNum(String peopleNum) {
	PeopleNum = peopleNum;
}
public String getShapeStr() {
	return shapeStr;
}
public void setShapeStr(String shapeStr) {
	this.shapeStr = shapeStr;
}
@Override
public String toString(){
	
	return ro_cd + "^" + RouteName +"^"+ PeopleNum +"^"+ PeopleName +"^"+ shapeStr ;
	
}
/**
 * This method mixes a setter call with direct field writes; both only assign. Limit -1 keeps empty
 * trailing columns, and fewer than five pieces throws ArrayIndexOutOfBoundsException.
 */
public void FromString(String in_string){
	String [] date =  in_string.split("\\^", -1);
	setRo_cd( date[0]);
	 RouteName = date[1];
	 PeopleNum = date[2];
	 PeopleName = date[3];
	 shapeStr = date[4];
}
public String getRo_cd() {
	return ro_cd;
}
public void setRo_cd(String ro_cd) {
	this.ro_cd = ro_cd;
}
public String getPeopleName() {
	return PeopleName;
}
public void setPeopleName(String peopleName) {
	PeopleName = peopleName;
}
}
