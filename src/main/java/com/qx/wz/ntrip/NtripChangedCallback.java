/*
 * Receives NtripAlgorithm output: RTCM chunks, status codes, run errors, and each GGA before
 * sending.
 */
package com.qx.wz.ntrip;

import com.qx.wz.exception.WzException;

public interface NtripChangedCallback {

    void onRtcmDatachanged(NtripSnippet snippet);

    void onStatusChanged(int code, String msg);

    void onErrorChanged(String errorMsg, WzException exception);

    void getGGA(String gga);

}
