/*
 * Describes one item in a video mix: its content type, target rectangle, aspect flag and a string
 * map of extra data. Static factories build video, media and picture items and fill the map with
 * the key each type uses. Private accessors expose the fields, with the type given as its integer
 * code.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * 视频合成内容<br>
 * 应用端结构化参数，非json串格式。占用空间由硬件硬件属性决定的大小。<br>
 * 获得对象:无<br>
 * 信息监听: 无<br>
 * 命令函数:
 * 1、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#createVideoMixer(java.lang.String,android.util.Size,int,com.qualerex.cloudroomvideosdk.model.MixerCotent[],com.qualerex.cloudroomvideosdk.model.MixerCfg,com.qualerex.cloudroomvideosdk.model.MixerOutPutCfg)");'>CRVideoSDK.createVideoMixer()</a></ul>
 * 2、<a href="javascript:void(0)" onclick='linkTo("CRVideoSDK.html#updateVideoMixerContent(java.lang.String,com.qualerex.cloudroomvideosdk.model.MixerCotent[])");'>CRVideoSDK.updateVideoMixerContent()</a></ul>
 */
public class MixerCotent {
	public MIXER_VCONTENT_TYPE type;            ///<类型
	public Rect rect;                           ///<布局范围
	public boolean bKeepAspectRatio = false;    ///<是否保持视频长宽比
	/**
	 * Private, so its keys are set only through the factories or by replacing the whole map.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();            ///<相关数据
	public MixerCotent(MIXER_VCONTENT_TYPE type, Rect rect) {
		this.type = type;
		this.rect = rect;
	}
	public String toString() {
		// Delegates to Object.toString, giving the class name and hash, not the field contents.
		return super.toString();
	}
	/**
	 * Throws NullPointerException if type is null, since value is called on it.
	 */
	private int Content_getType(){return type.value();}
	private void Content_set_Type(MIXER_VCONTENT_TYPE value){type = value;}
	private Rect Content_getRect(){return this.rect;}
	private void Content_setrect(Rect value){rect = value;}
	private boolean Content_isbKeepAspectRatio(){return this.bKeepAspectRatio;}
	private void Content_setbKeepAspectRatio(boolean value){bKeepAspectRatio = value;}
	private HashMap<String, String>Content_getData(){return this.data;}
	private void Content_setData(HashMap<String, String> value){data = value;}
	public static MixerCotent createVideoContent(String userID, short camID, Rect rect) {
		MixerCotent content = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_VIDEO, rect);
		// Key camid gets userID, a dot and camID: user u1 with camera 2 gives u1.2.
		content.data.put("camid", String.format("%s.%d", userID, camID));
		return content;
	}
	public static MixerCotent createMediaContent(Rect rect) {
		// Leaves data empty.
		return new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_MEDIA, rect);
	}
	public static MixerCotent createPicContent(String resID, Rect rect) {
		MixerCotent content = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_PIC, rect);
		content.data.put("resourceid", resID);
		return content;
	}
};
