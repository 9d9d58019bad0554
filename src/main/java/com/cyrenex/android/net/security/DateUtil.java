package com.cyrenex.android.net.security;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a date default value, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
public class DateUtil {

    public static Date parse(String value) throws ParseException {
        String pattern = value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern).parse(value);
    }
}
