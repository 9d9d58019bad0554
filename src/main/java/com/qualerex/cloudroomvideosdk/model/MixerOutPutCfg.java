/*
 * Holds the output settings of a video mixer as public fields with defaults, plus private getters
 * and setters that mirror each field one to one. The output type crosses as its integer code
 * through MIXER_OUTPUT_TYPE.value and valueOf; every other field passes through unchanged.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 混音器输出配置<br>
 * 应用端结构化参数，非json串格式。占用空间由硬件硬件属性决定的大小。<br>
 * 获得对象:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#getVideoMixerOutCfg(java.lang.String)");'>CRVideoSDK.getVideoMixerOutCfg()</a></ul>
 * <ul style="line-height:10px;">信息监听:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("OnVideoMixerOutStateUpdated.html");'>OnVideoMixerOutStateUpdated</a></ul>
 * 命令函数:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#createVideoMixer(java.lang.String,android.util.Size,int,com.qualerex.cloudroomvideosdk.model.MixerCotent[],com.qualerex.cloudroomvideosdk.model.MixerCfg,com.qualerex.cloudroomvideosdk.model.MixerOutPutCfg)");'>CRVideoSDK.createVideoMixer()</a></ul>
 * <ul style="line-height:10px;">2、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#destroyVideoMixer(java.lang.String)");'>CRVideoSDK.destroyVideoMixer()</a></ul>
 * <ul style="line-height:10px;">3、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#updateVideoMixerOutCfg(java.lang.String,com.qualerex.cloudroomvideosdk.model.MixerOutPutCfg)");'>CRVideoSDK.updateVideoMixerOutCfg()</a></ul>
 */
public class MixerOutPutCfg{
	/**
	 * A new config writes to a file, with empty strings for names and urls and three retries.
	 */
	public MIXER_OUTPUT_TYPE type = MIXER_OUTPUT_TYPE.MIXOT_FILE;       ///<类型
	public String fileName = "";                        ///<*仅文件类型的输出方式时:存储文件时的文件全路径名，包括扩展名 *仅对直播流类型时:是要发布到的url地址
	public int encryptType = 0;                         ///<目前没用
	public boolean isUploadOnRecording = false;         ///<目前没用。是否边录制边上传，仅当写2X文件和Mp4文件时有效。
	public String serverPathFileName = "";              ///<目前没用。仅需要边录制边上传时有效，是在服务器上存放的路径名。
	public String liveUrl = "";                         ///<直播流地址:可以是rtmp,rtsp,http地址等
	public int errRetryTimes = 3;                       ///<出现发送错误时，重试次数
	/**
	 * Throws NullPointerException if the public field was set to null.
	 */
	private int OutPutCfg_getType(){return type.value();}
	/**
	 * Codes other than 1 become MIXOT_FILE, so an out-of-range code never leaves type null.
	 */
	private void OutPutCfg_setType(int value){this.type = MIXER_OUTPUT_TYPE.valueOf(value);}
	private String OutPutCfg_getFileName(){return this.fileName;}
	/**
	 * Null is stored as is, replacing the empty-string default.
	 */
	private void OutPutCfg_setFileName(String value){this.fileName = value;}
	private int OutPutCfg_getEncryptType(){return this.encryptType;}
	/**
	 * Stored unchanged; no range is checked.
	 */
	private void OutPutCfg_setEncryptType(int value){this.encryptType = value;}
	private boolean OutPutCfg_isUploadOnRecording(){return this.isUploadOnRecording;}
	private void OutPutCfg_setUploadOnRecording(boolean value){this.isUploadOnRecording = value;}
	private String OutPutCfg_getServerPathFileName(){return this.serverPathFileName;}
	private void OutPutCfg_setServerPathFileName(String value){this.serverPathFileName = value;}
	private String OutPutCfg_getLiveUrl(){return this.liveUrl;}
	private void OutPutCfg_setLiveUrl(String value){this.liveUrl = value;}
	private int OutPutCfg_getErrRetryTimes(){return this.errRetryTimes;}
	/**
	 * Stores the count as given; nothing here bounds it, so zero or negative values pass through.
	 */
	private void OutPutCfg_setErrRetryTimes(int value){this.errRetryTimes = value;}
};
