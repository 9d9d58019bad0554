/*
 * Gives mixed-recording content kinds integer codes equal to their declaration position,
 * RECVTP_VIDEO 0 through RECVTP_REMOTE_SCREEN 5.
 */
package com.qualerex.cloudroomvideosdk.model;

//混音录制视图列表枚举
public enum REC_VCONTENT_TYPE{
	RECVTP_VIDEO,
	RECVTP_PIC,
	RECVTP_SCREEN,
	RECVTP_MEDIA,
	RECVTP_TIMESTAMP,
	RECVTP_REMOTE_SCREEN;
	
	public int value(){
		return this.ordinal();
	}
	private int REC_VCONTENT_TYPE_value(){
		return value();
	}
	private static REC_VCONTENT_TYPE valueOf(int value){
		// A code outside 0 to 5 decodes to RECVTP_VIDEO.
		REC_VCONTENT_TYPE tmp = RECVTP_VIDEO;
		REC_VCONTENT_TYPE[] vals = REC_VCONTENT_TYPE.values();
		for(REC_VCONTENT_TYPE val : vals){
			if(val.value() == value){
				tmp = val;
				break;
			}
		}
		return tmp;
	}
}
