/*
 * Holds one patrol trail: person, start and end times, a point string, a length and an id. It also
 * keeps a duration string, a boolean isRount, a route name and a numeric rygid. The class has only
 * accessors and a one-way "^" serializer; nothing here parses the line back.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_trail {
       private String PersonNum;
       private String Name;
       private String StartTime;
       private String EndTime;
       private String TrailPoint;
       private float TrailLen;
       private String ID;
       private long rygid; 
       
/**
 * The duration is kept as a string, so no unit or format is enforced here.
 */
private String countTime ; //巡线时长
private boolean isRount;//巡线情况
private String gjName;//巡线线路名
 

		public String getPersonNum() {
		return PersonNum;
		}
		
		public String getCountTime() {
			return countTime;
		}

		public void setCountTime(String countTime) {
			this.countTime = countTime;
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
		
		public String getTrailPoint() {
		return TrailPoint;
		}
		
		public void setTrailPoint(String trailPoint) {
		TrailPoint = trailPoint;
		}
		
		public float getTrailLen() {
		return TrailLen;
		}
		
		public void setTrailLen(float trailLen) {
		TrailLen = trailLen;
		}
		
		//重写toString()方法
		@Override
		public String toString(){
		// Only seven columns are written, with ID first, so rygid, countTime, isRount and gjName
		// are left out. TrailLen prints through Float.toString, so 12.5f gives "12.5".
		return ID+"^"+PersonNum+"^"+Name+"^"+StartTime+"^"+EndTime+"^"+TrailPoint+"^"+TrailLen;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public boolean isRount() {
			return isRount;
		}

		/**
		 * The boolean isRount pairs an is-prefixed getter with a set-prefixed setter, following
		 * JavaBeans naming for boolean properties.
		 */
		public void setRount(boolean isRount) {
			this.isRount = isRount;
		}

		public String getGjName() {
			return gjName;
		}

		public void setGjName(String gjName) {
			this.gjName = gjName;
		}

		public long getRygid() {
			return rygid;
		}

		public void setRygid(long rygid) {
			this.rygid = rygid;
		}

      
}
