/*
 * Holds one rescue signal record: person, a float longitude and latitude, time, signal and handler
 * flag. It writes the record as a "^"-separated line, and this class has no parser for that line.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_rescue {
private String PersonNum;
private String Name;
private float Long;
private float Lat;
private String Time;
private String RescueSignal;
private String HandlerFlag;
public String getPersonNum() {
	return PersonNum;
}
public void setPersonNum(String personNum) {
	PersonNum = personNum;
}
public String getName() {
	return Name;
}
public void setName(String name) {
	Name = name;
}
public float getLong() {
	return Long;
}
public void setLong(float l) {
	Long = l;
}
public float getLat() {
	return Lat;
}
public void setLat(float lat) {
	Lat = lat;
}
public String getTime() {
	return Time;
}
public void setTime(String time) {
	Time = time;
}
public String getRescueSignal() {
	return RescueSignal;
}
public void setRescueSignal(String rescueSignal) {
	RescueSignal = rescueSignal;
}
//重写toString()方法
@Override
public String toString(){
	// ID comes first even though its field is declared last. Floats print through Float.toString,
	// so 116.5f becomes "116.5", and very small values can take exponent form such as "1.0E-5".
	return ID+"^"+PersonNum+"^"+Name+"^"+Long+"^"+Lat+"^"+Time+"^"+RescueSignal+"^"+HandlerFlag;
}
public String getID() {
	return ID;
}
public void setID(String iD) {
	ID = iD;
}
public String getHandlerFlag() {
	return HandlerFlag;
}
public void setHandlerFlag(String handlerFlag) {
	HandlerFlag = handlerFlag;
}
private String ID;
}
