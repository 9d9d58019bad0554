/*
 * Holds the photo, video and voice file paths and names for one event. The fields are public, so
 * they can be set directly or through accessors. toString renders the six path and name fields as
 * quoted key-value pairs without braces, which filePath_struct wraps, but only when EventType is
 * 0, 1 or 2.
 */
package com.example.neonstatic.xnet;

public class patrol_event_path {
	public int EventType;//事件类型
	public String photo_path;//照片路
	public String photo_name;//照片名
	public String vedio_path;//视频
	public String vedio_name;
	public String redio_path;//语音
	public String redio_name;
	
	public int getEventType() {
		return EventType;
	}
	public void setEventType(int eventType) {
		EventType = eventType;
	}
	public String getPhoto_path() {
		return photo_path;
	}
	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}
	public String getPhoto_name() {
		return photo_name;
	}
	public void setPhoto_name(String photo_name) {
		this.photo_name = photo_name;
	}
	public String getVedio_path() {
		return vedio_path;
	}
	public void setVedio_path(String vedio_path) {
		this.vedio_path = vedio_path;
	}
	public String getVedio_name() {
		return vedio_name;
	}
	public void setVedio_name(String vedio_name) {
		this.vedio_name = vedio_name;
	}
	public String getRedio_path() {
		return redio_path;
	}
	public void setRedio_path(String redio_path) {
		this.redio_path = redio_path;
	}
	public String getRedio_name() {
		return redio_name;
	}
	public void setRedio_name(String redio_name) {
		this.redio_name = redio_name;
	}
	/**
	 * Returns an empty string whatever the fields hold.
	 */
	public String toJson(){
		return "";
	}
	@Override
	public String toString(){
		String reStr="";
		// Any other EventType yields an empty string, so filePath_struct would write an empty
		// object. A null field prints as the text null inside quotes.
		switch (EventType) {
		case 0:
		case 1:
		case 2:
			reStr = "\"photo_path\""+":"+'"'+photo_path+'"'+
			",\"photo_name\""+":"+'"'+photo_name+'"'+
			",\"vedio_path\""+":"+'"'+vedio_path+'"'+
			",\"vedio_name\""+":"+'"'+vedio_name+'"'+
			",\"redio_path\""+":"+'"'+redio_path+'"'+
			",\"redio_name\""+":"+'"'+redio_name+'"';
			break;
		default:
			break;
		}
		return reStr;
	}
}
