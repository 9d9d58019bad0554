/*
 * Holds one media record as plain mutable fields: the file's name, type, path, size and duration,
 * where and when it was captured, and the flags the list screens use for drawing, selection and
 * playback. Every field except the three flags and the thumbnail is a String, and nothing here
 * parses or checks them, so any format passes through. The audio adapter reads name, duration,
 * path and the selection flag from it. The recording dialog sets the duration on a bean built by
 * MediaPlayUtils.
 */
package com.solsadex.swlc.mediaplay;

public class MediaBean {
	private String id;
	private String type; // 类型
	private String name; // 名称
	private String desc; // 描述
	/**
	 * The audio adapter puts MediaFileUtils.mediapath in front of this value before checking or
	 * deleting the file. Its delete thread also matches database rows on this exact string.
	 */
	private String path; // 绝对路径
	private String time; // 拍摄时间
	private String size; // 文件大小
	private String firstFrame; // 第一帧
	private String xbpath; // 点位路径
	/**
	 * Starts false on every new bean, and so do isSelect and isPlayType.
	 */
	private boolean isAgainDraw = false;// 是否重绘
	/**
	 * The audio adapter flips this on each row tap and shows or hides the row's check icon from it
	 * on every bind.
	 */
	private boolean isSelect = false; // 是否选中
	/**
	 * The recording dialog fills this with the last countdown string it received, and the audio
	 * list shows it unchanged.
	 */
	private String duration;// 时长
	private String lat; // 纬度
	private String log; // 经度
	private String alt; // 高度
	private String fangweijiao; // 方位角
	/**
	 * The crentX and crentY coordinates are stored as text with no unit or range enforced here.
	 */
	private String crentX; // 横坐标
	private String crentY; // 纵坐标
	private boolean isPlayType; // 是否是播放状态 true=播放 false 未播放
	private String rygid; // 任务组卷id
	private String txUid;
	private String xianshiweizhi;
	private String fourstr;//四参
	/**
	 * The getter and setter pass the same array reference in and out. Writes made through either
	 * one are seen by the bean and by every other holder of that array.
	 */
	private byte[] suoluetu;//缩略图
	public String getTxUid() {
		return txUid;
	}
	public void setTxUid(String txUid) {
		this.txUid = txUid;
	}
	public String getXianshiweizhi() {
		return xianshiweizhi;
	}
	public void setXianshiweizhi(String xianshiweizhi) {
		this.xianshiweizhi = xianshiweizhi;
	}
	public boolean isAgainDraw() {
		return isAgainDraw;
	}
	public void setAgainDraw(boolean isAgainDraw) {
		this.isAgainDraw = isAgainDraw;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isPlayType() {
		return isPlayType;
	}
	public void setPlayType(boolean isPlayType) {
		this.isPlayType = isPlayType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getRygid() {
		return rygid;
	}
	public void setRygid(String rygid) {
		this.rygid = rygid;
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
	public String getFirstFrame() {
		return firstFrame;
	}
	public void setFirstFrame(String firstFrame) {
		this.firstFrame = firstFrame;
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
	public String getFangweijiao() {
		return fangweijiao;
	}
	public void setFangweijiao(String fangweijiao) {
		this.fangweijiao = fangweijiao;
	}
	public String getCrentX() {
		return crentX;
	}
	public void setCrentX(String crentX) {
		this.crentX = crentX;
	}
	public String getCrentY() {
		return crentY;
	}
	public void setCrentY(String crentY) {
		this.crentY = crentY;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFourstr() {
		return fourstr;
	}
	public void setFourstr(String fourstr) {
		this.fourstr = fourstr;
	}
	public byte[] getSuoluetu() {
		return suoluetu;
	}
	public void setSuoluetu(byte[] suoluetu) {
		this.suoluetu = suoluetu;
	}
	
}
