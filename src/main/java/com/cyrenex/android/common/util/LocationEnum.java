package com.cyrenex.android.common.util;

/**
 * Kind of a location fix: outdoor (satellite or network) or indoor (with a floor).
 */
public enum LocationEnum {
    LOCATION_OUTDOOR(0),
    LOCATION_INDOOR(1);

    private int value;

    LocationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
