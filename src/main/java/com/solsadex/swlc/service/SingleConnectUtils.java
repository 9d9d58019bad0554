/*
 * Lazily creates one shared ServiceEngine from the first Context passed. Later calls return that
 * engine and ignore their own context.
 */
package com.solsadex.swlc.service;

import android.content.Context;

/**
 * 持有单例ServiceEngine，在任意一个地方实例化后，就可以在另外一个地方获取到
 */

public class SingleConnectUtils {
    private static ServiceEngine serviceEngine;

    public static ServiceEngine getServiceEngine(Context context) {
        if (serviceEngine == null) {
            serviceEngine = new ServiceEngine(context);
        }
        return serviceEngine;
    }
}
