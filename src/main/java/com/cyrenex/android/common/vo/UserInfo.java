package com.cyrenex.android.common.vo;

/**
 * Stored NTRIP user of a device: name, password, NTRIP user id and device (MAC) address.
 */
public class UserInfo extends BaseVO {

    private long id;
    private String userName;
    private String password;
    private String macAddress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
