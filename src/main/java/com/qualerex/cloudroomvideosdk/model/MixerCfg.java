/*
 * Holds video mixer encoding settings, frame rate, target size, bit rate, QP and keyframe
 * interval, with defaults and a private getter and setter for each field.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.util.Size;

/**
 * 混音器配置<br>
 * 应用端结构化参数，非json串格式。占用空间由硬件硬件属性决定的大小。<br>
 * 获得对象:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#getMixerCfg()");'>CRVideoSDK.getMixerCfg()</a></ul>
 * <ul style="line-height:10px;">信息监听: 无</ul>
 * 命令函数:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#setMixerCfg(com.qualerex.cloudroomvideosdk.model.MixerCfg)");'>CRVideoSDK.setMixerCfg()</a></ul>
 */
public class MixerCfg {
	/**
	 * DEFAULT_FPS is a compile-time constant, so it can be used here before its declaration and
	 * gives 15.
	 */
	public  int frameRate = DEFAULT_FPS;                    ///<帧率，一秒钟多少帧图像
	public Size dstResolution = new Size(864,480); ///<目标分辨率，该参数在不主动指定时系统用默认值，建议使用这个参数时，是随着当前屏幕分辨率显示的长宽比来设置
	public int  bitRate = 500 * 1000;                  ///<最大码率
	public int  defaultQP = 26;                     ///<默认QP值，一般在30以下
	/**
	 * Defaults to 15 * 15 = 225 frames.
	 */
	public int  gop = DEFAULT_FPS * 15;             ///<多少帧数据有一个关键帧，可能不生效，该参数根据实际情况更改
	private static final int DEFAULT_FPS = 15;
	private int MixerCfg_getFps(){ return frameRate; }
	private void MixerCfg_setFps(int fps){ frameRate = fps; }
	private Size MixerCfg_getDstResolution(){ return dstResolution; }
	/**
	 * Stores the given Size object itself, so null is accepted.
	 */
	private void MixerCfg_setDstResolution(Size size){ dstResolution = size; }
	private int MixerCfg_getMaxBPS(){ return bitRate; }
	private void MixerCfg_setMaxBPS(int maxBPS){ bitRate = maxBPS; }
	private int MixerCfg_getDefaultQP(){ return defaultQP; }
	private void MixerCfg_setDefaultQP(int defaultQP){ this.defaultQP = defaultQP; }
	private int MixerCfg_getGop()
	{
		// A zero or negative gop is replaced and stored as frameRate*15: frameRate 20 gives 300,
		// but frameRate 0 gives 0 again.
		if (gop<=0)
			gop = frameRate*15;
		return gop;
	}
	private void MixerCfg_setGop(int gop){ this.gop = gop; }

};
