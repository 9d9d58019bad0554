/*
 * Holds recording settings: encoder rate and quality, output size, which audio and video sources
 * to capture, the output file path, upload while recording, and encryption. Private MixerCfg_ and
 * OutPutCfg_ accessors expose them as plain values; some report fixed results and ignore their
 * setters, and the GOP is derived from fps.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 录制配置类
 */
public class RecordCfg {
	//录制音视频标记
	public static final int REC_AV_DEFAULT =0;
	/**
	 * Single-bit flags meant to be combined with OR into recDataType; REC_AV_DEFAULT 0 sets no
	 * bit.
	 */
	public static final int REC_AUDIO_LOC =1;
	public static final int REC_AUDIO_OTHER =2;
	public static final int REC_VIDEO =4;
	
	public int fps =12;///<帧率
	public int maxBPS = 600*1000;///<最大码率
	public int defaultQP =28;
	public Size dstResolution = new Size(1280,720);///<视频输出分辩率
	/**
	 * The default 1 | 4 | 2 equals 7, selecting local audio, other audio and video.
	 */
	public int recDataType =REC_AUDIO_LOC | REC_VIDEO | REC_AUDIO_OTHER;
	public String filePathName;///<录制文件名（绝对路径）

	public boolean isUploadOnRecording = false;///<是否需要边录边传

	public String serverPathFileName;///<边录边传的路径(包含文件名)
	public boolean bEncrypt = false;
	
	//get set 方法（供JNI 调用)
	private int MixerCfg_getFps(){
		return fps;
	}
	private void MixerCfg_setFps(int fps){
		this.fps = fps;
	}

	private Size MixerCfg_getDstResolution(){
	    return dstResolution;
    }
    private void MixerCfg_setDstResolution(Size dstResolution){
	    this.dstResolution = dstResolution;
    }
	private int MixerCfg_getMaxBPS(){
		return maxBPS;
	}
	private void MixerCfg_setMaxBPS(int maxBPS){
		this.maxBPS = maxBPS;
	}

	private int MixerCfg_getDefaultQP(){
		return defaultQP;
	}
	private void MixerCfg_setDefaultQP(int defaultQP){
		this.defaultQP = defaultQP;
	}

	//gop固定为帧率的15倍，set方法不生效
	private int MixerCfg_getGop(){
		// With the default fps of 12 this gives 180, and any later change to fps changes the GOP
		// as well.
		return fps*15;
	}
	private void MixerCfg_setGop(int gop){
	}

	//输出类型固定为文件，set方法不生效
	private int OutPutCfg_getType(){
		return MIXER_OUTPUT_TYPE.MIXOT_FILE.value();
	}
	private void OutPutCfg_setType(int type){
	}

	private String OutPutCfg_getFileName(){
		return filePathName;
	}
	private void OutPutCfg_setFileName(String filename){
		this.filePathName = filename;
	}

	//set方法不生效，get方法返回0
	private int OutPutCfg_getErrRetryTimes(){
		return 0;
	}
	private void OutPutCfg_setErrRetryTimes(int errRetryTimes){
	}

	//set方法不生效，get方法返回""
	private String OutPutCfg_getLiveUrl(){
		return "";
	}
	private void OutPutCfg_setLiveUrl(String liveUrl)
	{
	}
	/**
	 * Encryption is exchanged as 1 or 0: on input any positive code such as 2 turns it on, and
	 * zero or negative turns it off, so 2 reads back as 1.
	 */
	private int OutPutCfg_getEncryptType(){
		return bEncrypt ? 1 :0;
	}

	private void OutPutCfg_setEncryptType(int encryptType){
		bEncrypt = encryptType> 0;

	}

	private boolean OutPutCfg_isUploadOnRecording(){
		return isUploadOnRecording;
	}
	private void OutPutCfg_setUploadOnRecording(boolean isUploadOnRecording){
		this.isUploadOnRecording = isUploadOnRecording;
	}
	private String OutPutCfg_getServerPathFileName(){
		return serverPathFileName;
	}
	private void OutPutCfg_setServerPathFileName(String serverPathFileName){
		this.serverPathFileName = serverPathFileName;
	}
}
