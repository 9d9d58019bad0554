/*
 * Converts strings to numbers leniently: null, empty or unparsable text gives zero instead of an
 * exception, so a zero result can't be told apart from a real "0".
 */
package com.qx.wz.util.internal;

import android.text.TextUtils;

public class DataUtils {
    /**
     * 字符串转数字
     */
    public static int toInt(String str) {
        int num = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Integer.valueOf accepts only whole decimal numbers in int range, so "42" gives
                // 42 while "4.2", " 42" or "3000000000" land in the catch and give 0.
                num = Integer.valueOf(str);
            } catch (Exception e) {
                num = 0;
            }
        }
        return num;
    }

    /**
     * 字符串转数字
     */
    public static double toDouble(String str) {
        double num = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3"
                // (1000.0), "NaN" and "Infinity", which come back as parsed.
                num = Double.valueOf(str);
            } catch (Exception e) {
                num = 0;
            }
        }
        return num;
    }

    /**
     * 字符串转数字 float类型
     */
    public static float toFloat(String str) {
        float num = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Float.valueOf(str);
            } catch (Exception e) {
                num = 0;
            }
        }
        return num;
    }

    /**
     * long 类型
     */
    public static long toLong(String str) {
        long num = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Long.valueOf(str);
            } catch (Exception e) {
                num = 0;
            }
        }
        return num;
    }
}
