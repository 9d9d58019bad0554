/*
 * Mixer lifecycle states coded by ordinal, from MIXER_NULL at 0 to MIXER_STOPPING at 3, with a
 * lookup from code back to constant.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 混音器状态<br>
 */
public enum MIXER_STATE {
	MIXER_NULL,    	///<没有创建或者已经销毁
	MIXER_STARTING,   ///<正在启动
	MIXER_RECORDING,       ///<正在录制混音
	MIXER_STOPPING;        ///<正在停止录制并释放相应资源
    public int value(){return this.ordinal();};
    
    /**
     * 得到MIXER_STATE的值
     * @hide
     */
    private int MEDIA_STATE_value() {
        // Returns the ordinal, which equals value here.
        return this.ordinal();
    }
    
    /**
     * 根据值得到MIXER_STATE实例
     * @hide
     */
    protected static MIXER_STATE valueOf(int value) {
    	// Unknown codes resolve to MIXER_NULL, the not-created state.
    	MIXER_STATE tmp = MIXER_NULL;
        for (MIXER_STATE val : MIXER_STATE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
