package com.qx.wz.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small helpers shared by the SDK classes.
 */
public class WzUtils {

    /**
     * The exception with its stack trace, as text for a log line.
     */
    public static String getExceptionMsg(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void sleepInMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
