/*
 * Six audio states whose integer code is the constant's ordinal, with a lookup from code back to
 * constant that falls back to AUNKNOWN.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum ASTATUS {
	AUNKNOWN,	///<音频状态未知状态
	ANULL,		///<音频状态为没有音频,表示当前媒体没有声音,或者录音状态为关闭(音频采集通道没打开)
	ACLOSE, 	///<关
	AOPEN,	 	///<开
	AOPENING, 	///< 开启中
	AACCEPTING; ///< 申请发送音频中

    public int value() {
        return ordinal();
    }

    /**
     * 得到ASTATUS的值
     * @hide
     */
    private int ASTATUS_value() {
        return value();
    }

    /**
     * 根据值得到ASTATUS实例
     * @hide
     */
    private static ASTATUS valueOf(int value) {
        ASTATUS tmp = AUNKNOWN;
        for (ASTATUS val : values()) {
        	// The scan is linear, and any code outside 0 to 5 leaves tmp at AUNKNOWN.
        	if (val.value() == value) {
        		tmp = val;
        		break;
        	}
        }
        return tmp;
    }
};
