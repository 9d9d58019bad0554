package com.qx.wz.util.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * String checks and splitting used by the SDK.
 */
public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * Splits at every separator, dropping empty parts: "a,,b" gives {"a", "b"}; null gives null.
     */
    public static String[] split(String value, char separator) {
        if (value == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || value.charAt(i) == separator) {
                if (i > start) {
                    parts.add(value.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[parts.size()]);
    }
}
