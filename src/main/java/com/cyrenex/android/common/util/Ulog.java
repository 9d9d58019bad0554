/*
 * Passes each call straight to android.util.Log at the matching level (debug, info, warning or
 * error), with the same tag, message and throwable, and adds no filtering or formatting.
 */
package com.cyrenex.android.common.util;

import android.util.Log;

/**
 * Log of the SDK classes, written to the Android log.
 */
public class Ulog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
