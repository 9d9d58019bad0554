package com.qualerex.cloudroomvideosdk.model;

/**
 * SDK初始化参数
 * @param noCall  不使用呼叫功能（呼叫、接听、拒绝）
 * @param noQueue  不使用排队功能
 * @param sdkDatSavePath  SDK数据（日志、配置）保存路径
 */
public class SdkInitDat {
	public boolean noCall = false;
	public boolean noQueue = false;
	public String sdkDatSavePath = "";

	private boolean SdkInitDat_getNoCall(){return this.noCall;}
	private boolean SdkInitDat_getNoQueue(){return this.noQueue;}
	private String SdkInitDat_getSdkDatSavePath(){return this.sdkDatSavePath;}
};
