/*
 * Holds audio capture settings, three booleans and the speaker and microphone names, and defines
 * equality over all five fields.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 音频配置。占用空间由硬件硬件属性决定的大小。<br>
 * 获得对象:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#getAudioRecordInfo()");'>CRVideoSDK.getAudioRecordInfo()</a></ul>
 * <ul style="line-height:10px;">信息监听: 无</ul>
 * 命令函数:
 * <ul style="line-height:10px;">1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#setAudioRecordInfo(com.qualerex.cloudroomvideosdk.model.AudioCfg)");'>CRVideoSDK.setAudioRecordInfo()</a></ul>
 */
public class AudioCfg {
    public boolean _privEC;
    public boolean _HILevelEC;
	public boolean _privAgc;	///<*采集自动增益(*保留)
	public String _speakerName;
	public String _micName;
    @Override 
    public boolean equals(Object o){
        boolean result = false;
        if (o instanceof AudioCfg){
            AudioCfg info = (AudioCfg)o;
            // Names are compared null-safely: two null names match, a null and a non-null name do
            // not, and otherwise String.equals decides.
            result = ((_HILevelEC == info._HILevelEC) && (_privAgc == info._privAgc) && (_privEC == info._privEC) 
            && (_speakerName == null ? info._speakerName == null : _speakerName.equals(info._speakerName))
            && (_micName == null ? info._micName == null : _micName.equals(info._micName)));

        }else {
            // Any argument that is not an AudioCfg, including null, reaches Object.equals, which
            // compares references and so yields false here.
            result = super.equals(o);
        }
        return result;
    }
};
