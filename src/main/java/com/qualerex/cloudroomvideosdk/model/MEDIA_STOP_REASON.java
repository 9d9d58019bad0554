/*
 * Six reasons media stopped, coded by ordinal from MEDIA_CLOSE at 0 to MEDIA_EXCEPTION at 5, with
 * a reverse lookup.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 媒体停止原因<br>
 */
public enum MEDIA_STOP_REASON {
	MEDIA_CLOSE,    	///<关闭
	MEDIA_FINI,		   	///<播放完毕
	MEDIA_FILEOPEN_ERR,	///<文件打开错误
	MEDIA_FORMAT_ERR,   ///<文件格式错误
	MEDIA_UNSUPPORT,   	///<不支持
	MEDIA_EXCEPTION;	///<异常

    public int value(){return this.ordinal();};
    
    /**
     * 得到MEDIA_STOP_REASON的值
     * @hide
     */
    private int MEDIA_STOP_REASON_value() {
        return this.ordinal();
    }
    
    /**
     * 根据值得到MEDIA_STOP_REASON实例
     * @hide
     */
    private static MEDIA_STOP_REASON valueOf(int value) {
    	// A code outside 0 to 5 is reported as MEDIA_CLOSE, so it cannot be told apart from a
    	// plain close.
    	MEDIA_STOP_REASON tmp = MEDIA_CLOSE;
        for (MEDIA_STOP_REASON val : MEDIA_STOP_REASON.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
