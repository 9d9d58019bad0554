/*
 * Media playback states coded by ordinal 0 to 2; MediaInfo stores one and converts it to and from
 * int through value and valueOf.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 媒体状态<br>
 */
public enum MEDIA_STATE {
	MEDIA_START,    ///<开始
	MEDIA_PAUSE,		///<暂停
	MEDIA_STOP;			///<停止

    /**
     * Codes follow declaration order.
     */
    public int value(){return this.ordinal();};
    
	/**
     * 得到MEDIA_STATE的值
     * @hide
     */
    private int MEDIA_STATE_value() {
        return this.ordinal();
    }
    
    /**
     * 根据值得到MEDIA_STATE实例
     * @hide
     */
    protected static MEDIA_STATE valueOf(int value) {
    	// Unknown codes resolve to MEDIA_STOP.
    	MEDIA_STATE tmp = MEDIA_STOP;
        for (MEDIA_STATE val : MEDIA_STATE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
