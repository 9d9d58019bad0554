/*
 * Two mixer output kinds, file and live stream, coded by ordinal 0 and 1; MixerOutPutCfg converts
 * its type field through value and valueOf.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum MIXER_OUTPUT_TYPE {
	MIXOT_FILE,   ///<文件类型
	MIXOT_LIVE;       ///<直播类型

    public int value(){return this.ordinal();};
    /**
     * 得到MIXER_OUTPUT_TYPE的值
     * @hide
     */
    private int MEDIA_STATE_value() {
        return this.ordinal();
    }
    
    /**
     * 根据值得到MIXER_OUTPUT_TYPE实例
     * @hide
     */
    protected static MIXER_OUTPUT_TYPE valueOf(int value) {
    	// Any code other than 1 ends as MIXOT_FILE.
    	MIXER_OUTPUT_TYPE tmp = MIXOT_FILE;
        for (MIXER_OUTPUT_TYPE val : MIXER_OUTPUT_TYPE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
