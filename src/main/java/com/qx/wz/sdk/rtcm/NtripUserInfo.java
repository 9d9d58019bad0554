package com.qx.wz.sdk.rtcm;

/**
 * NTRIP account as taken from the POP answer: user id, name and password.
 */
class NtripUserInfo {

    private long userId;
    private String userName;
    private String password;

    NtripUserInfo(long userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
    }

    long getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }

    String getPassword() {
        return password;
    }
}
