/*
 * Holds one raw video frame, with its format exchanged as a VIDEO_FORMAT integer code.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 视频原始帧数据
 */
public class RawFrame {
	public VIDEO_FORMAT fmt;
	public byte[]dat;
	public int frameWidth;///<帧宽
	public int frameHeight;///<帧高
	public int camShowNo;///<Camshow编号
	public int frmTime;///<当前帧时间
	
	private byte[]getDat(int length){
		// Reuses the current buffer when its length already matches, so frames of one size
		// allocate only once.
		if(this.dat == null || this.dat.length != length){
			this.dat = new byte[length];
		}
		return this.dat;
	}
	private int RawFrame_getFmt(){
		return fmt.value();
	}
	private void RawFrame_setFmt(int fmt){
		this.fmt = VIDEO_FORMAT.valueOf(fmt);
	}
}
