/*
 * Holds an RGB image as int pixels, reusing the array while the requested length stays unchanged.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 桌面共享图像描述类
 */
public class ScreenShareImg {
	public int[] rgbDat;
	public int rgbWidth;
	public int rgbHeight;
	
	private int[]getRGBDat(int length){
		if(rgbDat ==null || rgbDat.length != length){
			rgbDat =new int[length];
		}
		return rgbDat;
	}
}
