package com.qualerex.cloudroomvideosdk.model;

/**
 * 媒体信息
 * @param userID  媒体所属的用户ID (为空字符串时，代表非用户)
 * @param mediaName  媒体名字(必须是唯一名字，你可以用路径文件名，或者用guid等)
 * @param state  媒体状态
 */
public class MediaInfo {
	public String userID;
	public String mediaName;
	public MEDIA_STATE state;
	/**
	 * Throws NullPointerException if state is still null.
	 */
	private int MediaInfo_getState(){return this.state.value();}
	/**
	 * An unmatched number becomes MEDIA_STOP.
	 */
	private void MediaInfo_setState(int value){this.state = MEDIA_STATE.valueOf(value);}
};
