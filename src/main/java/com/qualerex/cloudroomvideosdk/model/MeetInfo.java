/*
 * Meeting number and password, defaulting to 0 and empty, each with a private getter and setter.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 会议信息
 * @param ID  会议号
 * @param pswd  会议密码
 */
public class MeetInfo {
	public int ID = 0;
	public String pswd = "";

	private void MeetInfo_setID(int ID){this.ID = ID;}
	private int MeetInfo_getID(){return this.ID;}
	private void MeetInfo_setPswd(String pswd){this.pswd = pswd;}
	private String MeetInfo_getPswd(){return this.pswd;}
};
