package com.cyrenex.android.net;

import android.content.Context;

/**
 * Supplies the device id put into the POP request path.
 */
public interface DeviceIdProvider {

    String getDeviceId(Context context);
}
