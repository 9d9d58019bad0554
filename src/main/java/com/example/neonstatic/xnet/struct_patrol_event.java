/*
 * Holds one patrol event record, filled through accessors. toString writes all eighteen fields as
 * a single caret-separated line, in declaration order from ID to State. Seventeen carets are
 * always written, so a field's position in the line fixes its meaning. A field left empty still
 * keeps its slot, which keeps every later field at its own position. There is no parser for this
 * line, so any reader must follow the same order.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_event{
	private String ID;
	private int EventType;//事件类型
	private String EventPhoto;//照片路径
	private String EventVedio;//视频
	private String EventRedio;//语音
	private String PersonNum;
	private String Name;
	/**
	 * These are floats, so toString writes them with Java's float formatting; for example, 116.5f
	 * prints as 116.5.
	 */
	private float Longitude;
	private float Latitude;
	private String Time;
	private int disasterArea;//受灾面积
	private int disasterNum;//受灾人数
	private String animalName;//种类动物名称
	private int animalNum;//动物数量
	private String animalCondition;//动物状态
	private String enviromentType;//环境类型
	private String NT;
	private int State;
	
	public int getEventType() {
		return EventType;
	}
	public void setEventType(int eventType) {
		EventType = eventType;
	}
	public String getEventPhoto() {
		return EventPhoto;
	}
	public void setEventPhoto(String eventPhoto) {
		EventPhoto = eventPhoto;
	}
	public String getEventVedio() {
		return EventVedio;
	}
	public void setEventVedio(String eventVedio) {
		EventVedio = eventVedio;
	}
	public String getEventRedio() {
		return EventRedio;
	}
	public void setEventRedio(String eventRedio) {
		EventRedio = eventRedio;
	}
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
	public float getLongitude() {
		return Longitude;
	}
	public void setLongitude(float longitude) {
		Longitude = longitude;
	}
	public float getLatitude() {
		return Latitude;
	}
	public void setLatitude(float latitude) {
		Latitude = latitude;
	}
	public int getDisasterArea() {
		return disasterArea;
	}
	public void setDisasterArea(int disasterArea) {
		this.disasterArea = disasterArea;
	}
	public int getDisasterNum() {
		return disasterNum;
	}
	public void setDisasterNum(int disasterNum) {
		this.disasterNum = disasterNum;
	}
	public String getAnimalName() {
		return animalName;
	}
	public void setAnimalName(String animalName) {
		this.animalName = animalName;
	}
	public int getAnimalNum() {
		return animalNum;
	}
	public void setAnimalNum(int animalNum) {
		this.animalNum = animalNum;
	}
	public String getAnimalCondition() {
		return animalCondition;
	}
	public void setAnimalCondition(String animalCondition) {
		this.animalCondition = animalCondition;
	}
	public String getEnviromentType() {
		return enviromentType;
	}
	public void setEnviromentType(String enviromentType) {
		this.enviromentType = enviromentType;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getNT() {
		return NT;
	}
	public void setNT(String nT) {
		NT = nT;
	}
	@Override
	public String toString(){
		String	reStr = new String();
		// ID is appended with no null check, so an unset ID is written as the text null.
		reStr = reStr + this.ID+"^";
		reStr = reStr + this.EventType+"^";
		// Optional strings such as this one leave an empty slot between carets when null, so the
		// field count stays at eighteen.
		if(this.EventPhoto!=null)
			reStr = reStr + this.EventPhoto;
		reStr = reStr + "^";
		if(this.EventVedio!=null)
			reStr = reStr + this.EventVedio;
		reStr = reStr + "^";
		if(this.EventRedio!=null)
			reStr = reStr + this.EventRedio;
		reStr = reStr + "^";
		// PersonNum, Name and Time have no null check, so an unset one prints as null, unlike the
		// optional fields around them.
		reStr = reStr + this.PersonNum;
		reStr = reStr + "^";
		reStr = reStr + this.Name;
		reStr = reStr + "^";
		reStr = reStr + this.Longitude;
		reStr = reStr + "^";
		reStr = reStr + this.Latitude;
		reStr = reStr + "^";
		reStr = reStr + this.Time;
		reStr = reStr + "^";
		// Counts treat zero as absent: a 0 leaves the slot empty. For example, disasterArea 0 and
		// disasterNum 12 give "…Time^^12^…", and a reader sees the same empty slot for 0 as for a
		// value never set.
		if(this.disasterArea!=0)
			reStr = reStr + this.disasterArea;
		reStr = reStr + "^";
		if(this.disasterNum!=0)
			reStr = reStr + this.disasterNum;
		reStr = reStr + "^";
		if(this.animalName!=null)
			reStr = reStr + this.animalName;
		reStr = reStr + "^";
		if(this.animalNum!=0)
			reStr = reStr + this.animalNum;
		reStr = reStr + "^";
		if(this.animalCondition!=null)
			reStr = reStr + this.animalCondition;
		reStr = reStr + "^";
		if(this.enviromentType!=null)
			reStr = reStr + this.enviromentType;
		reStr = reStr + "^";
		if(this.NT!=null)
			reStr = reStr + this.NT;
		reStr = reStr + "^";
		// State is a primitive int and is always written, ending the line with no trailing caret.
		reStr = reStr + this.State;
		return reStr;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
}
