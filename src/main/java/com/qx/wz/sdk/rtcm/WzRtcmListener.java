package com.qx.wz.sdk.rtcm;

/**
 * Receives the status codes (WzRtcmCode) and the RTCM data of an RTCM request.
 */
public interface WzRtcmListener {

    void onStatusChanaged(int code, String message);

    void onRtcmDatachanged(RtcmSnippet snippet);
}
