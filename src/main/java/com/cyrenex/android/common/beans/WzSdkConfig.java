/*
 * Abstract holder of the settings given to an SDK: app key, secret and user fixed at construction,
 * plus location tech, a mock-location switch, device category and name, an upload switch, string
 * extras and a close switch. Every field is public, so it can be read or written directly as well
 * as through the accessors. Defaults are PHONE, "Unknown" and upload on, while the tech and the
 * extras start out null.
 */
package com.cyrenex.android.common.beans;

import java.util.Map;

public abstract class WzSdkConfig {
    public WzSdkConfig(String appKey, String appSecret, String appUser) {
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
        this.mAppUser = appUser;
    }
    public String mAppKey;
    public String mAppSecret;
    public String mAppUser;
    /**
     * Null by default; only the public field can set it.
     */
    public WzLocationTech mLocationTech;
    public boolean mEnableMockLocation;
    // 对外采集设备型号
    public WzDeviceCategory mWzDeviceCategory = WzDeviceCategory.PHONE;
    public String mDeviceName = "Unknown";
    // 点位数据采集后是否进行上报，默认进行上报
    public boolean mLocationUpload = true;
    // 扩展属性
    public Map<String, String> mExtras;
    /**
     * Boxed, so it stays null until set; callers of getEnableSdkClose must handle null as a third
     * state besides true and false.
     */
    public Boolean enableSdkClose;


    public WzLocationTech getLocationTech() {
        return mLocationTech;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public String getAppUser() {
        return mAppUser;
    }

    public boolean isEnableMockLocation() {
        return mEnableMockLocation;
    }

    public void setEnableMockLocation(boolean enableMockLocation) {
        mEnableMockLocation = enableMockLocation;
    }

    public WzDeviceCategory getWzDeviceCategory() {
        return mWzDeviceCategory;
    }

    public void setWzDeviceCategory(WzDeviceCategory wzDeviceCategory) {
        this.mWzDeviceCategory = wzDeviceCategory;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public boolean isLocationUpload() {
        return mLocationUpload;
    }

    public void setLocationUpload(boolean locationUpload) {
        mLocationUpload = locationUpload;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this config.
     */
    public Map<String, String> getExtras() {
        return mExtras;
    }

    public void setExtras(Map<String, String> extras) {
        this.mExtras = extras;
    }

    public Boolean getEnableSdkClose() {
        return enableSdkClose;
    }

    public void setEnableSdkClose(Boolean enableSdkClose) {
        this.enableSdkClose = enableSdkClose;
    }
}
