/*
 * Pairs each video format with a fixed integer code, -1, 0 and 2, which does not follow
 * declaration order.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 视频格式
 */
public enum VIDEO_FORMAT {
    VFMT_UNKNOW(-1),
    VFMT_YUV420P(0),
    VFMT_ARGB32(2);

    private int value;
    VIDEO_FORMAT(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
    private int VIDEO_FORMAT_value() {
        return value();
    }

    protected static VIDEO_FORMAT valueOf(int value) {
        // Unmatched codes such as 1 decode to VFMT_YUV420P, not VFMT_UNKNOW; only -1 gives
        // VFMT_UNKNOW.
        VIDEO_FORMAT tmp = VFMT_YUV420P;
        VIDEO_FORMAT[] vals = values();
        for (VIDEO_FORMAT val : vals) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
}
