/*
 * Holds a member's id, nickname and audio and video states, and sets the states from int codes by
 * indexing the enum constants.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 用户成员状态
 * @param userId   用户id
 * @param nickName  昵称
 * @param audioStatus  音频状态
 * @param videoStatus  视频状态
 */
public class MemberInfo {
	public ASTATUS audioStatus;
	public VSTATUS videoStatus;
	public String userId;
	public String nickName;

	private void setAudioStatus(int value){
		// The code wraps by the constant count: ASTATUS has six constants, so 7 gives ANULL, while
		// a negative code throws ArrayIndexOutOfBoundsException.
		audioStatus = ASTATUS.values()[(value) % ASTATUS.values().length];
	}; 
	private void setVideoStatus(int value){
		videoStatus = VSTATUS.values()[value % VSTATUS.values().length]; 
	};

	private void MemberInfo_setUserId(String userId){this.userId = userId;}
	private String MemberInfo_getUserId(){return this.userId;}
	private void MemberInfo_setNickName(String nickName){this.nickName = nickName;}
	private String MemberInfo_getNickName(){return this.nickName;}
};
