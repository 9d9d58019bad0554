/*
 * Pairs each video size step with an explicit code from 4 (VSIZE_SZ_128) to 15 (VSIZE_SZ_1080),
 * rising by one per constant; codes 0 to 3 have no constant.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 视频大小
 */
public enum VIDEO_SIZE_TYPE {
    VSIZE_SZ_128(4),
    VSIZE_SZ_160(5),
    VSIZE_SZ_192(6),
    VSIZE_SZ_256(7),
    VSIZE_SZ_288(8),
    VSIZE_SZ_320(9),
    VSIZE_SZ_360(10),
    VSIZE_SZ_400(11),
    VSIZE_SZ_480(12),

    VSIZE_SZ_576(13),
    VSIZE_SZ_720(14), //HD
    VSIZE_SZ_1080(15);

    private int value;
    VIDEO_SIZE_TYPE(int value) {
        this.value = value;
    }

    public int value(){
        return this.value;
    }
    private int VIDEO_SIZE_TYPE_value() {
        return value();
    }
    protected static VIDEO_SIZE_TYPE valueOf(int value) {
        // Codes without a constant, such as 3 or 16, decode to VSIZE_SZ_128, the smallest size.
        VIDEO_SIZE_TYPE tmp = VSIZE_SZ_128;
        VIDEO_SIZE_TYPE[] vals = values();
        for (VIDEO_SIZE_TYPE val : vals) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
}
