/*
 * Returns the device id from UTDevice.getUtdid, fetched on the first call and cached for later
 * calls.
 */
package com.cyrenex.android.net;

import android.content.Context;

import com.ut.device.UTDevice;

public class UTDeviceIdProvider implements DeviceIdProvider {

    private String deviceId;

    @Override
    public String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = UTDevice.getUtdid(context);
        }
        return deviceId;
    }
}
