/*
 * Pairs local video states with explicit codes 0 to 4, stored per constant, so reordering
 * constants keeps their codes.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 本地视频状态
 */
public enum VSTATUS {
    VUNKNOWN(0),
    VNULL(1),
    VCLOSE(2),
    VOPEN(3),
    VOPENING(4);

    private int value;
    VSTATUS(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    private int VSTATUS_value() {
        return value();
    }

    private static VSTATUS valueOf(int value) {
        // Unmatched codes such as 9 decode to VUNKNOWN.
        VSTATUS tmp = VUNKNOWN;
        VSTATUS[] vals = values();
        for (VSTATUS val : vals) {
            if (val.value == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
}
