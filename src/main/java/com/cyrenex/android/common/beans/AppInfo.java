/*
 * Holds app and phone facts as plain fields, each with a getter and a setter. Nothing is checked
 * or converted: values are whatever the caller set, with appVersionCode 0 and every string null
 * until set.
 */
package com.cyrenex.android.common.beans;

/**
 * App and phone facts sent as JSON in the extras of a track.
 */
public class AppInfo {
    private int appVersionCode;
    private String appVersionName;
    private String appPackageName;
    private String phoneNumber;
    private String imei;

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
