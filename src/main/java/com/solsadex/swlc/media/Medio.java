/*
 * Serializable data record for one media item, with a private field, getter and setter for each
 * attribute, except isedit, which is a public field. Nearly every attribute, including
 * coordinates, size and duration, is stored as a String; degree is an int and the flags are
 * booleans. The nine-argument constructor fills only the core file attributes and leaves the rest
 * null, false or 0 until they are set.
 */
package com.solsadex.swlc.media;

import java.io.Serializable;

/**
 * No field is transient, so the selection, playing, load and edit flags are serialized along with
 * the file data.
 */
public class Medio implements Serializable{
	private String uuid;
	private String type;
	private String name;
	private String path;
	private String time;
	private String size;
	private String twostr;
	private String threestr;
	private String fourstr;
	private String firstFrame;
	private String rygid;
	private String xbpath;
	private String duration;
	private String layerPath;
	private String lat;
	private String log;
	private String alt;
	private String mirror;
	private boolean isload;
	private int degree;//拍照时照片的朝向
	
	private  String uid;//地质调查表的rygid
	private  String xbType;//地质调查表的类型
	/**图片库用到的选择**/
	private boolean isselect;
	/**视频库用到的播放**/
	private boolean isplaying=false;
	/**
	 * Public and without accessors, so callers read and write it directly; it starts false.
	 */
	public boolean isedit=false;
	private String desc;
	private String crentX;
	private String crentY;
	private String fangweijiao;

	public Medio(){}
	/**
	 * Sets the nine core attributes in order; location, orientation, description and the other
	 * fields keep their defaults.
	 */
	public Medio(String uuid, String type, String name, String path,
			String time, String size, String twostr, String threestr,
			String fourstr) {
		this.uuid= uuid;
		this.type=type;
		this.name=name;
		this.path=path;
		this.time=time;
		this.size=size;
		this.twostr=twostr;;
		this.threestr=threestr;
		this.fourstr=fourstr;;
	}
	
	/**
	 * The accessors are spelled FangWeijiao while the field is fangweijiao; both refer to the same
	 * value.
	 */
	public String getFangWeijiao() {
		return fangweijiao;
	}
	public void setFangWeijiao(String fwjiao) {
		this.fangweijiao = fwjiao;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getTwostr() {
		return twostr;
	}
	public void setTwostr(String twostr) {
		this.twostr = twostr;
	}
	public String getThreestr() {
		return threestr;
	}
	public void setThreestr(String threestr) {
		this.threestr = threestr;
	}
	public String getFourstr() {
		return fourstr;
	}
	public void setFourstr(String fourstr) {
		this.fourstr = fourstr;
	}
	/**
	 * Boolean accessors use "is" plus the field name, which gives isIsselect, isIsplaying and
	 * isIsload.
	 */
	public boolean isIsselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	public String getFirstFrame() {
		return firstFrame;
	}
	public void setFirstFrame(String firstFrame) {
		this.firstFrame = firstFrame;
	}
	public String getRygid() {
		return rygid;
	}
	public void setRygid(String rygid) {
		this.rygid = rygid;
	}
	public String getXbpath() {
		return xbpath;
	}
	public void setXbpath(String xbpath) {
		this.xbpath = xbpath;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public boolean isIsplaying() {
		return isplaying;
	}
	public void setIsplaying(boolean isplaying) {
		this.isplaying = isplaying;
	}
	public String getLayerPath() {
		return layerPath;
	}
	public void setLayerPath(String layerPath) {
		this.layerPath = layerPath;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}
	public String getMirror() {
		return mirror;
	}
	public void setMirror(String mirror) {
		this.mirror = mirror;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean isIsload() {
		return isload;
	}
	public void setIsload(boolean isload) {
		this.isload = isload;
	}
	/**
	 * Held as an int, unlike the text fields; no range is enforced here.
	 */
	public int getDegree() {
		return degree;
	}
	public void setDegree(int degree) {
		this.degree = degree;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getXbType() {
		return xbType;
	}
	public void setXbType(String xbType) {
		this.xbType = xbType;
	}
	/**
	 * Stored as text like lat, log and alt; no parsing or validation happens in this class.
	 */
	public String getCrentY() {
		return crentY;
	}
	public void setCrentY(String crentY) {
		this.crentY = crentY;
	}
	public String getCrentX() {
		return crentX;
	}
	public void setCrentX(String crentX) {
		this.crentX = crentX;
	}
	
}
