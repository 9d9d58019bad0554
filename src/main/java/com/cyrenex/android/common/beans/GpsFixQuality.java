package com.cyrenex.android.common.beans;

/**
 * GPS fix quality of a GGA sentence (field 6).
 */
public enum GpsFixQuality {
    INVALID(0),
    NORMAL(1),
    DGPS(2),
    PPS(3),
    RTK(4),
    FLOAT_RTK(5),
    ESTIMATED(6),
    MANUAL(7),
    SIMULATED(8);

    private final int value;

    GpsFixQuality(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * The quality of a GGA value; an unknown value throws IllegalArgumentException.
     */
    public static GpsFixQuality valueOf(int value) {
        for (GpsFixQuality quality : values()) {
            if (quality.value == value) {
                return quality;
            }
        }
        throw new IllegalArgumentException("Invalid fix quality: " + value);
    }
}
