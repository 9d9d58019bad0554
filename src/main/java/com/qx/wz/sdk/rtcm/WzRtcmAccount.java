/*
 * A bean of the NTRIP user id, name and password with a getter and setter each and no constructor
 * of its own. A new one starts with id 0 and null strings.
 */
package com.qx.wz.sdk.rtcm;

/**
 * The NTRIP account the service obtained for this device.
 */
public class WzRtcmAccount {

    /**
     * The id is a long like NtripAccount's id, so a value copies across without narrowing.
     */
    private long wzNtripUserId;
    private String wzNtripUserName;
    private String wzNtripPassword;

    public long getWzNtripUserId() {
        return wzNtripUserId;
    }

    public void setWzNtripUserId(long wzNtripUserId) {
        this.wzNtripUserId = wzNtripUserId;
    }

    public String getWzNtripUserName() {
        return wzNtripUserName;
    }

    public void setWzNtripUserName(String wzNtripUserName) {
        this.wzNtripUserName = wzNtripUserName;
    }

    public String getWzNtripPassword() {
        return wzNtripPassword;
    }

    public void setWzNtripPassword(String wzNtripPassword) {
        this.wzNtripPassword = wzNtripPassword;
    }
}
