/*
 * Declares the RTCM session calls: start updates for a listener at a position, feed GGA positions,
 * remove a listener, read the account, and close.
 */
package com.qx.wz.sdk.rtcm;

import java.util.Map;

/**
 * Public calls of the RTCM (network RTK correction) service.
 */
public interface WzRtcmManager {

    /**
     * Declared to throw Exception, so callers must catch broadly.
     */
    void requestRtcmUpdate(WzRtcmListener listener, double latitude, double longitude, Map<String, String> extras)
            throws Exception;

    void sendGGA(double latitude, double longitude) throws Exception;

    void sendGGA(String gga) throws Exception;

    void removeUpdate(WzRtcmListener listener);

    WzRtcmAccount getRtcmAccount();

    void close();
}
