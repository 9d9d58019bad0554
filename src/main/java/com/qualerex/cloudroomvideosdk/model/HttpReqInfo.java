/*
 * Holds one callback id, empty by default, behind a private getter and setter.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * Http 请求信息，文件传输信息的基类
 * @param callID  回调数据ID
 */
public class HttpReqInfo {
	public String callID = "";

	private String HttpReqInfo_getCallID(){return this.callID;}
	private void HttpReqInfo_setCallID(String callID){this.callID = callID;}
};
