package com.cyrenex.android.common.util.nmea.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * UTC date of a sentence, from its "ddMMyy" field (years 00-79 are 2000-2079, the rest 1900s).
 */
public class Date {

    private int day;
    private int month;
    private int year;

    public Date(String date) {
        day = Integer.parseInt(date.substring(0, 2));
        month = Integer.parseInt(date.substring(2, 4));
        int yy = Integer.parseInt(date.substring(4, 6));
        year = yy < 80 ? 2000 + yy : 1900 + yy;
    }

    /**
     * Midnight UTC of the date.
     */
    public java.util.Date toDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
