package com.cyrenex.android.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects handed back after use, so they can be used again.
 */
public class ObjectPool<T> {

    private final List<T> free = new ArrayList<T>();

    public synchronized void release(T object) {
        if (object != null && !free.contains(object)) {
            free.add(object);
        }
    }
}
