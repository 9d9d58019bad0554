/*
 * Carries a patrol region's code, name, assigned person number and name, and a shape string,
 * stored as one "^"-separated line whose column order toString and FromString share.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_region {
private String RegionName;
private String PeopleNum;
private String PeopleName;

private String shapeStr;
private String rg_cd;
public String getRegionName() {
	return RegionName;
}
public void setRegionName(String regionName) {
	RegionName = regionName;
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
	// The columns are code, name, person number, person name and shape. A "^" inside the shape
	// string would shift the positions FromString reads.
	return rg_cd + "^" + RegionName + "^" + PeopleNum +"^"+ PeopleName +"^"+ shapeStr;
	
}
public void FromString(String in_string){
	// With limit -1, empty trailing columns still count, so an empty shape still gives five
	// pieces. Fewer than five pieces throws ArrayIndexOutOfBoundsException.
	String [] date =  in_string.split("\\^", -1);
	setRg_cd( date[0]);
	setRegionName( date[1]);
	setPeopleNum( date[2]);
	setPeopleName( date[3]);
	setShapeStr( date[4]);
}
public String getRg_cd() {
	return rg_cd;
}
public void setRg_cd(String rg_cd) {
	this.rg_cd = rg_cd;
}
public String getPeopleName() {
	return PeopleName;
}
public void setPeopleName(String peopleName) {
	PeopleName = peopleName;
}
}
