package com.qx.wz.sdk.rtcm;

import com.qx.wz.pop.common.ServerErrorCode;

/**
 * Status codes reported to WzRtcmListener.onStatusChanaged and carried by the WzException the
 * manager throws. The user limit uses the server's own code, since that is what the account
 * request's exception carries.
 */
public enum WzRtcmCode {
    QXWZ_STATUS_NTRIP_CONNECTED(1001, "Connected to the NTRIP caster."),
    QXWZ_STATUS_NTRIP_DISCONNECTED(1002, "Disconnected from the NTRIP caster."),
    QXWZ_STATUS_NTRIP_RTCM_SUCCESS(1003, "RTCM stream started."),
    QXWZ_STATUS_NTRIP_UNAUTHORIZED(1004, "NTRIP account unauthorized."),
    QXWZ_STATUS_NETWORK_UNAVAILABLE(1005, "Network unavailable."),
    QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE(1006, "Failed to acquire an NTRIP account."),
    QXWZ_STATUS_NTRIP_USER_MAX(ServerErrorCode.MAX_NTRIP_USER_NUM_ERROR.getCode(), "NTRIP accounts used up."),
    QXWZ_STATUS_RTCM_INITIAL_FAILURE(1007, "RTCM service not initialized."),
    QXWZ_STATUS_ILLEGAL_APP_KEY(2001, "Illegal app key."),
    QXWZ_STATUS_ILLEGAL_APP_SECRET(2002, "Illegal app secret."),
    QXWZ_STATUS_ILLEGAL_DEVICE_ID(2003, "Illegal device id."),
    QXWZ_STATUS_ILLEGAL_DEVICE_TYPE(2004, "Illegal device type."),
    QXWZ_STATUS_ILLEGAL_RTCM_LISTENER(2005, "Illegal RTCM listener."),
    QXWZ_STATUS_ILLEGAL_GGA(2006, "Illegal GGA.");

    private int code;
    private String message;

    WzRtcmCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
