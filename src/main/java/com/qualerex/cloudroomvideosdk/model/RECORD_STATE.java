/*
 * Gives recording states integer codes equal to their declaration position, NO_RECORD 0 through
 * STOPPING 4; an unmatched code such as 7 decodes to NO_RECORD.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 录制状态
 */
public enum RECORD_STATE
{
	NO_RECORD,///<未录制
	STARTING,///<开始录制
	RECORDING,///<录制中
	PAUSED,///<暂停中
	STOPPING;///<正停止
	
	public int value(){
		return this.ordinal();
	}
	private int SVR_RECORD_STATE_value(){
		return value();
	}
	private static RECORD_STATE valueOf(int value){
		RECORD_STATE tmp = RECORD_STATE.NO_RECORD;
		RECORD_STATE[] vals = values();
		for(RECORD_STATE val : vals){
			if(val.value() == value){
				tmp = val;
				break;
			}
		}
		return tmp;
	}
}
