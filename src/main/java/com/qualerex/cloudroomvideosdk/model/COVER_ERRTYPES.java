/*
 * Two error kinds for screenshot video conversion, coded by ordinal, so TRANS_ERR is 0 and
 * COVER_ERR is 1.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 截图视频转码错误类型<br>
 */
public enum COVER_ERRTYPES {
    TRANS_ERR,  ///<传输错误
    COVER_ERR;  ///<转码错误

    public int value(){return this.ordinal();};
    /**
     * 得到COVER_ERRTYPES的值
     *
     */
    private int COVER_ERRTYPES_value() {
        return this.ordinal();
    }

    /**
     * 根据值得到COVER_ERRTYPES实例
     *
     */
    protected static COVER_ERRTYPES valueOf(int value) {
        // Codes other than 0 and 1 resolve to TRANS_ERR because the scan finds no match.
        COVER_ERRTYPES tmp = COVER_ERRTYPES.TRANS_ERR;
        for (COVER_ERRTYPES val : COVER_ERRTYPES.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
