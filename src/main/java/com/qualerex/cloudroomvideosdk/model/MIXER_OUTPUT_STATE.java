/*
 * Mixer output states with explicit codes -1 to 3; value returns the code, a second private
 * accessor returns the ordinal, and valueOf maps a code back to its constant.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 混音器输出状态<br>
 */
public enum MIXER_OUTPUT_STATE {
	OUTPUT_NONE(-1),    	///<没有状态
	OUTPUT_CREATED(0),   ///<已创建，未写入也没关闭
	OUTPUT_WRITING(1),       ///<正在写视频
	OUTPUT_CLOSED(2),        ///<已关闭
	OUTPUT_ERR(3);        ///<错误
	private int value = 0;
	private MIXER_OUTPUT_STATE(int value) {
		 this.value = value;
	}
	
	/**
	 * @hide
	 */
	public int value() {
		return value;
    }

    /**
     * 得到MIXER_OUTPUT_STATE的值
     * @hide
     */
    private int MIXER_OUTPUT_STATE_value() {
        return value();
    }
    
    /**
     * 得到MIXER_OUTPUT_STATE的序号
     * @hide
     */
    private int MEDIA_STATE_value() {
        // Returns the ordinal, which is one above the code: OUTPUT_CREATED gives 1 here but 0 from
        // value.
        return this.ordinal();
    }
    
    /**
     * 根据值得到MIXER_OUTPUT_STATE实例
     * @hide
     */
    protected static MIXER_OUTPUT_STATE valueOf(int value) {
        // Unmatched codes, such as 4, fall back to OUTPUT_NONE, the same constant that code -1
        // yields.
        MIXER_OUTPUT_STATE tmp = OUTPUT_NONE;
        for (MIXER_OUTPUT_STATE val : MIXER_OUTPUT_STATE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
