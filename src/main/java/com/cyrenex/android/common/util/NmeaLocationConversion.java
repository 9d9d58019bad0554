package com.cyrenex.android.common.util;

/**
 * NMEA coordinates (degrees and minutes, "ddmm.mmmm" or "dddmm.mmmm") to decimal degrees.
 */
public class NmeaLocationConversion {

    /**
     * "3110.4500" gives 31.174166...; the sign of the hemisphere is not part of the field.
     */
    public static double nmeaToDot(String nmea) {
        double value = Double.parseDouble(nmea);
        int degrees = (int) (value / 100);
        double minutes = value - degrees * 100;
        return degrees + minutes / 60.0;
    }
}
