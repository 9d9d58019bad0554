/*
 * Holds video capture settings, with aspect ratio chosen by the WHRATE_ codes and size exchanged
 * as a VIDEO_SIZE_TYPE code.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 视频配置类
 */
public class VideoCfg {
	public static final int WHRATE_16_9 =0;
	public static final int WHRATE_4_3 =1;
	public static final int WHRATE_1_1 =2;
	public  VIDEO_SIZE_TYPE sizeType =VIDEO_SIZE_TYPE.VSIZE_SZ_360;
	public int fps =12;
	public int maxbps =-1;
	public int minQuality=-1;
	public int maxQuality = -1;
	public int whRate =WHRATE_16_9;
	
	public VideoCfg(){
		this.sizeType = VIDEO_SIZE_TYPE.VSIZE_SZ_360;
		// The constructor runs after the field initializers, so a new instance has fps -1, not 12;
		// maxQuality keeps its initializer value of -1.
		this.fps =-1;
		this.maxbps =-1;
		this.minQuality =-1;
		this.whRate =WHRATE_16_9;
	}
	private int VideoCfg_getFps(){
	    return this.fps;
    }
	private void VideoCfg_setFps(int fps){
	    this.fps = fps;
    }
    private int VideoCfg_getSizeType(){
		return this.sizeType.value();
	}
	private void VideoCfg_setSizeType(int sizeType){
		// Unknown codes become VSIZE_SZ_128 through VIDEO_SIZE_TYPE.valueOf.
		this.sizeType = VIDEO_SIZE_TYPE.valueOf(sizeType);
	}
}
