/*
 * Wraps one EventBus built by its own builder, so subscribers registered here get only events
 * posted here, not those posted on EventBus.getDefault(). getDefault creates the single instance
 * lazily with double-checked locking. The debug helpers write to the Android debug log through
 * Ulog under the PopEventBus tag.
 */
package com.cyrenex.android.common.eventbus;

import com.cyrenex.android.common.util.Ulog;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's own event bus (kept apart from the app's default bus), and its debug log.
 */
public class PopEventBus {

    private static final String TAG = "PopEventBus";
    /**
     * The field is volatile so that a thread which sees it set also sees a fully built instance in
     * getDefault's unlocked first check.
     */
    private static volatile PopEventBus defaultInstance;

    private final EventBus eventBus = EventBus.builder().build();

    public static PopEventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (PopEventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new PopEventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public static void debug(String message) {
        Ulog.d(TAG, message);
    }

    public static void debug(String message, Throwable throwable) {
        Ulog.d(TAG, message, throwable);
    }

    /**
     * A Throwable is logged with its stack trace and an empty message; anything else is logged as
     * its String.valueOf text, so null logs as "null".
     */
    public static void debug(Object object) {
        if (object instanceof Throwable) {
            Ulog.d(TAG, "", (Throwable) object);
        } else {
            Ulog.d(TAG, String.valueOf(object));
        }
    }
}
