/*
 * Holds one image frame with its format, pixel bytes, size and timestamp.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 图像帧
 */
public class MediaFrame{
	public int fmt; ///< 图像格式请查阅ANDROID CAMERA
	public byte[] buf; ///< 图像数据
	public int w; ///< 图像宽度
	public int h; ///< 图像高度
	public long frameTime;
	private byte[] getBuf(int len){
		// Allocates anew only when the length differs.
		if(buf==null || buf.length!=len)
			buf=new byte[len];
		return buf;
	}
}
