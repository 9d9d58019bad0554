/*
 * Three conversion states coded by ordinal, CS_UPLOADING 0, CS_PENDING 1 and CS_CONVERTING 2, with
 * a lookup from code back to constant that falls back to CS_PENDING.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 截图视频转码状态<br>
 */
public enum COVER_STATE {
    CS_UPLOADING,   ///<传输中
    CS_PENDING,     ///<传输中断，或转码失败
    CS_CONVERTING;  ///<转码中

    public int value(){return this.ordinal();};
    /**
     * 得到COVER_STATE的值
     * @hide
     */
    private int COVER_STATE_value() {
        return this.ordinal();
    }

    /**
     * 根据值得到COVER_STATE实例
     * @hide
     */
    protected static COVER_STATE valueOf(int value) {
        // Starting from CS_PENDING means an unknown code such as 5 reads as interrupted or failed.
        COVER_STATE tmp = COVER_STATE.CS_PENDING;
        for (COVER_STATE val : COVER_STATE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
