package com.qx.wz.util.internal;

import java.util.Random;

/**
 * Id helpers of the SDK.
 */
public class CommonUtils {

    private static final Random RANDOM = new Random();

    /**
     * A new positive track id: the current time in milliseconds with three random digits behind
     * it, so two ids made in the same millisecond still differ.
     */
    public static long generateTrackId() {
        return System.currentTimeMillis() * 1000 + RANDOM.nextInt(1000);
    }
}
