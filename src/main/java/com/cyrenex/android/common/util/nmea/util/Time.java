package com.cyrenex.android.common.util.nmea.util;

/**
 * UTC time of a sentence, from its "hhmmss.ss" field.
 */
public class Time {

    private int hour;
    private int minutes;
    private double seconds;

    public Time(String time) {
        hour = Integer.parseInt(time.substring(0, 2));
        minutes = Integer.parseInt(time.substring(2, 4));
        seconds = Double.parseDouble(time.substring(4));
    }
}
