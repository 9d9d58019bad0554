/*
 * Picks server addresses and stream settings for one of four config types, held in a lazily
 * created singleton. Each getter switches on the current or the given type, stores the chosen
 * constant into a shared field and returns it; string getters fall back to the release value when
 * that field ends up empty. POPClientPolicy.clone reads getServerHost, so a call to
 * setDevelopConfigType affects only policies cloned after it.
 */
package com.cyrenex.android.net;

import android.text.TextUtils;

public class WzSdkSwitcher {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    public static WzSdkSwitcher mWzSdkSwitcher;
    private String serverHost;
    private String SERVERHOST_RELEASE = "api.rtk-service.example";
    private String SERVERHOST_DEVELOP = "203.0.113.10";
    private String SERVERHOST_PREVIEW = "203.0.113.11";
    private String SERVERHOST_TEST = "203.0.113.12";
    private String default_host;//服务器地址
    private String customDefaultHost;
    private String DEFAULT_HOST_RELEASE = "ntrip.rtk-service.example";
    private int DEFAULT_PORT_RELEASE =8001;
    private String DEFAULT_MOUNTPOINT_RELEASE = "RTCM32_GGB_1019";
    private String DEFAULT_FORMAT_RELEASE = "RTCMV32";
    private String DEFAULT_HOST_DEVELOP = "172.16.196.17";
    private int DEFAULT_PORT_DEVELOP =8001;
    private String DEFAULT_MOUNTPOINT_DEVELOP = "RTCM32_GGB_1019";
    private String DEFAULT_FORMAT_DEVELOP = "RTCMV32";
    private String DEFAULT_HOST_PREVIEW = "203.0.113.13";
    private int DEFAULT_PORT_PREVIEW =8001;
    private String DEFAULT_MOUNTPOINT_PREVIEW = "RTCM32_GGB_1019";
    private String DEFAULT_FORMAT_PREVIEW = "RTCMV32";
    private String DEFAULT_HOST_TEST = "172.16.200.7";
    private int DEFAULT_PORT_TEST =8001;
    private String DEFAULT_MOUNTPOINT_TEST = "RTCM32_GGB_1019";
    private String DEFAULT_FORMAT_TEST = "RTCMV32";
    private int default_port;//服务器端口
    private String default_mountpoint;//挂载点
    private String default_format;//数据格式
    public boolean logSave = false;

    public static final int CONFIG_RELEASE = 1;//灰度版，测试版版，后台对外环境
    public static final int CONFIG_TEST = 2;//内网测试环境
    public static final int CONFIG_PREVIEW = 3;//开发体验版，开发者在SDK接入时使用
    public static final int CONFIG_DEVELOP = 4;//SDK研发环境，只限于SDK自身功能开发和测试验证

    /**
     * Starts as CONFIG_RELEASE, and only setDevelopConfigType changes it.
     */
    private int mConfigType = CONFIG_RELEASE;

    public static WzSdkSwitcher getInstance() {
        if (mWzSdkSwitcher == null) {
            mWzSdkSwitcher = new WzSdkSwitcher();
        }

        return mWzSdkSwitcher;
    }

    //研发专用，不对外
    public void setDevelopConfigType(int configType) {
        // There is no range check. An unknown value makes every getter skip its switch and return
        // that getter's field as last stored.
        mConfigType = configType;
    }

    public int getConfigType() {
        return mConfigType;
    }

    /**
     * Overwrites serverHost with the constant for the current type, so a value from setServerHost
     * survives only under an unknown type. Example: under type 9, after setServerHost(h), this
     * returns h; under type 9 with nothing stored, it returns the release host.
     */
    public String getServerHost() {
        switch (mConfigType) {

            case CONFIG_RELEASE:
                serverHost = SERVERHOST_RELEASE;
                break;
            case CONFIG_TEST:
                serverHost = SERVERHOST_TEST;
                break;
            case CONFIG_PREVIEW:
                serverHost = SERVERHOST_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                serverHost = SERVERHOST_DEVELOP;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(serverHost)) {
            serverHost = SERVERHOST_RELEASE;
        }
        return serverHost;
    }
    /**
     * Uses the same mapping for the given type, but it also writes the shared serverHost field.
     * With an unknown current type, a later getServerHost() therefore returns whatever this call
     * stored.
     */
    public String getServerHost(int ConfigType){
        switch (ConfigType) {

            case CONFIG_RELEASE:
                serverHost = SERVERHOST_RELEASE;
                break;
            case CONFIG_TEST:
                serverHost = SERVERHOST_TEST;
                break;
            case CONFIG_PREVIEW:
                serverHost = SERVERHOST_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                serverHost = SERVERHOST_DEVELOP;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(serverHost)) {
            serverHost = SERVERHOST_RELEASE;
        }
        return serverHost;
    }

    /**
     * The next getServerHost call replaces this value unless the config type is unknown.
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

/**
 * Unlike the no-argument version, the release case here ignores a host set through
 * setDefault_host.
 */
public String getDefault_host(int ConfigType){
    switch (ConfigType) {
        case CONFIG_RELEASE:
            default_host = DEFAULT_HOST_RELEASE;
            break;
        case CONFIG_TEST:
            default_host = DEFAULT_HOST_TEST;
            break;
        case CONFIG_PREVIEW:
            default_host = DEFAULT_HOST_PREVIEW;
            break;
        case CONFIG_DEVELOP:
            default_host = DEFAULT_HOST_DEVELOP;
            break;
        default:
            break;
    }
    if (TextUtils.isEmpty(default_host)) {
        default_host =DEFAULT_HOST_RELEASE;
    }
    return default_host;

}
    /**
     * In release, a non-empty host from setDefault_host wins over the built-in release host; the
     * other types always use their constants.
     */
    public String getDefault_host() {
        switch (mConfigType) {

            case CONFIG_RELEASE:
                default_host = TextUtils.isEmpty(customDefaultHost) ? DEFAULT_HOST_RELEASE : customDefaultHost;
                break;
            case CONFIG_TEST:
                default_host = DEFAULT_HOST_TEST;
                break;
            case CONFIG_PREVIEW:
                default_host = DEFAULT_HOST_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_host = DEFAULT_HOST_DEVELOP;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(default_host)) {
            default_host = DEFAULT_HOST_RELEASE;
        }
        return default_host;
    }

    /**
     * customDefaultHost keeps the value, so later getDefault_host calls in release still return it
     * after the switch rewrites default_host.
     */
    public void setDefault_host(String default_host) {
        this.default_host = default_host;
        this.customDefaultHost = default_host;
    }

    /**
     * There is no empty-value fallback here. For an unknown type, the last stored port is
     * returned, which is 0 until a getter or setDefault_port stores one.
     */
    public int getDefault_port(int ConfigType) {

        switch (ConfigType) {

            case CONFIG_RELEASE:
                default_port = DEFAULT_PORT_RELEASE;
                break;
            case CONFIG_TEST:
                default_port = DEFAULT_PORT_TEST;
                break;
            case CONFIG_PREVIEW:
                default_port = DEFAULT_PORT_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_port = DEFAULT_PORT_DEVELOP;
                break;
            default:
                break;
        }
        return default_port;
    }

    /**
     * Follows the same rule for the current type, so every known type overwrites a port set
     * through setDefault_port.
     */
    public int getDefault_port() {
        switch (mConfigType) {

            case CONFIG_RELEASE:
                default_port = DEFAULT_PORT_RELEASE;
                break;
            case CONFIG_TEST:
                default_port = DEFAULT_PORT_TEST;
                break;
            case CONFIG_PREVIEW:
                default_port = DEFAULT_PORT_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_port = DEFAULT_PORT_DEVELOP;
                break;
            default:
                break;
        }

        return default_port;
    }

    public void setDefault_port(int default_port) {
        this.default_port = default_port;
    }

    /**
     * Known types overwrite a value from setDefault_mountpoint. An unknown type returns that
     * value, or the release mount point when none is set.
     */
    public String getDefault_mountpoint() {
        switch (mConfigType) {

            case CONFIG_RELEASE:
                default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
                break;
            case CONFIG_TEST:
                default_mountpoint = DEFAULT_MOUNTPOINT_TEST;
                break;
            case CONFIG_PREVIEW:
                default_mountpoint = DEFAULT_MOUNTPOINT_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_mountpoint = DEFAULT_MOUNTPOINT_DEVELOP;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(default_mountpoint)) {
            default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
        }
        return default_mountpoint;
    }
    /**
     * This variant also writes the shared default_mountpoint field, which changes what the
     * no-argument getter returns under an unknown type.
     */
    public String getDefault_mountpoint(int ConfigType){

        switch (ConfigType) {

            case CONFIG_RELEASE:
                default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
                break;
            case CONFIG_TEST:
                default_mountpoint = DEFAULT_MOUNTPOINT_TEST;
                break;
            case CONFIG_PREVIEW:
                default_mountpoint = DEFAULT_MOUNTPOINT_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_mountpoint = DEFAULT_MOUNTPOINT_DEVELOP;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(default_mountpoint)) {
            default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
        }
        return default_mountpoint;
    }

    public void setDefault_mountpoint(String default_mountpoint) {
        this.default_mountpoint = default_mountpoint;
    }

    /**
     * Known types overwrite a value from setDefault_format. An unknown type returns that value, or
     * the release format when none is set.
     */
    public String getDefault_format() {
        switch (mConfigType) {

            case CONFIG_RELEASE:
                default_format = DEFAULT_FORMAT_RELEASE;
                break;
            case CONFIG_TEST:
                default_format = DEFAULT_FORMAT_TEST;
                break;
            case CONFIG_PREVIEW:
                default_format = DEFAULT_FORMAT_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_format = DEFAULT_FORMAT_DEVELOP;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(default_format)) {
            default_format = DEFAULT_FORMAT_RELEASE;
        }
        return default_format;
    }
    /**
     * This variant also writes the shared default_format field, which changes what the no-argument
     * getter returns under an unknown type.
     */
    public String getDefault_format(int ConfigType){

        switch (ConfigType) {

            case CONFIG_RELEASE:

                default_format = DEFAULT_FORMAT_RELEASE;

                break;
            case CONFIG_TEST:
                default_format = DEFAULT_FORMAT_TEST;
                break;
            case CONFIG_PREVIEW:
                default_format = DEFAULT_FORMAT_PREVIEW;
                break;
            case CONFIG_DEVELOP:
                default_format = DEFAULT_FORMAT_DEVELOP;

                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(default_format)) {
            default_format = DEFAULT_FORMAT_RELEASE;
        }
        return default_format;
    }

    /**
     * The value lasts only while the config type is unknown; any known type replaces it on the
     * next getDefault_format call.
     */
    public void setDefault_format(String default_format) {
        this.default_format = default_format;
    }

    public boolean isLogSave() {
        return logSave;
    }

    public void setLogSave(boolean logSave) {
        this.logSave = logSave;
    }
}
