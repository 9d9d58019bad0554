/*
 * Holds the values NtripAlgorithm reads at each connect: caster host and port, mount point,
 * credentials, and the SDK type and version headers. Constructors that take no host fill in host
 * and port, and the mount point (and format) when not given, from WzSdkSwitcher's singleton; the
 * others store the caller's values. Format, ntripUserId and the third-party flag are only stored
 * and returned here.
 */
package com.qx.wz.ntrip;

import com.cyrenex.android.net.WzSdkSwitcher;

public class WzNtripSetting {

    /**
     * Passed to InetSocketAddress when connecting; nothing here checks the values.
     */
    private String host;
    private int port;
    private String mountpoint;
    private String format;
    /**
     * NtripAlgorithm adds Basic auth only when user is non-empty; both stay null unless given to a
     * constructor or set later.
     */
    private String user;
    private String password;

    /**
     * Stored and returned only; nothing here sends it in the request.
     */
    private long ntripUserId;

    /**
     * sdk 类型
     */
    private String sdkType;

    /**
     * sdk 版本
     */
    private String sdkVersion;

    // 是否使用第三方NTrip 服务器
    private boolean mStartThirdSetting = false;

    /**
     * 默认服务器、默认挂载点及默认数据格式
     */
    public WzNtripSetting() {
        // Defaults are copied when the object is built, so later changes in WzSdkSwitcher don't
        // reach this object.
        this.host = WzSdkSwitcher.getInstance().getDefault_host();
        this.port = WzSdkSwitcher.getInstance().getDefault_port();
        // Every constructor except the deprecated one sets this flag to false.
        mStartThirdSetting = false;
        this.mountpoint = WzSdkSwitcher.getInstance().getDefault_mountpoint();
        this.format = WzSdkSwitcher.getInstance().getDefault_format();
    }

    /**
     * 用户自己定义Ntrip 服务器
     *
     * @param host       服务器地址
     * @param port       端口
     * @param Mountpoint 挂载点
     * @param format     数据格式 （RTCM、CMR）
     */
    @Deprecated
    public WzNtripSetting(String host, int port, String Mountpoint, String format, String user, String password, boolean startThirdSetting) {
        // The only constructor that takes the third-party flag from its argument.
        this.host = host;
        this.port = port;
        this.mountpoint = Mountpoint;
        this.format = format;
        this.user = user;
        this.password = password;
        mStartThirdSetting = startThirdSetting;
    }

    /**
     * 用户自己定义Ntrip 服务器
     *
     * @param host       服务器地址
     * @param port       端口
     * @param Mountpoint 挂载点
     * @param format     数据格式 （RTCM、CMR）
     */
    public WzNtripSetting(String host, int port, String Mountpoint, String format, String user, String password) {
        // Credentials are stored as given, and an empty user means no Authorization header is
        // sent.
        this.host = host;
        this.port = port;
        this.mountpoint = Mountpoint;
        this.format = format;
        this.user = user;
        this.password = password;
        mStartThirdSetting = false;
    }

    /**
     * 用户自己定义Ntrip 服务器
     *
     * @param host       服务器地址
     * @param port       端口
     * @param Mountpoint 挂载点
     * @param format     数据格式 （RTCM、CMR）
     */
    public WzNtripSetting(String host, int port, String Mountpoint, String format) {
        // User and password stay null, so no Authorization header is sent unless the setters are
        // used.
        this.host = host;
        this.port = port;
        this.mountpoint = Mountpoint;
        this.format = format;
        mStartThirdSetting = false;
    }

    /**
     * 默认服务器
     *
     * @param Mountpoint 挂载点
     * @param format     数据格式 （RTCM、CMR）
     */
    public WzNtripSetting(String Mountpoint, String format) {
        // Host and port always come from the defaults. A null or empty mount point also falls
        // back: ("", "RTCM") gives the default host, port and mount point with format "RTCM".
        this.host = WzSdkSwitcher.getInstance().getDefault_host();
        this.port = WzSdkSwitcher.getInstance().getDefault_port();
        mStartThirdSetting = false;
        this.mountpoint = Mountpoint;
        this.format = format;
        if (Mountpoint == null || Mountpoint.length() <1) {
            this.mountpoint = WzSdkSwitcher.getInstance().getDefault_mountpoint();
        }
    }

    /** 接口工程上传字段 */
    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public String getFormat() {
        return format;
    }


    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Credential changes are picked up when NtripAlgorithm builds its next request.
     */
    public void setUser(String account) {
        this.user = account;
    }

    public void setPassword(String passwd) {
        this.password = passwd;
    }

    /**
     * 获取Ntrip value
     */
    public long getNtripUserId() {
        return ntripUserId;
    }

    public void setNtripUserId(long ntripUserId) {
        this.ntripUserId = ntripUserId;
    }

    /**
     * NTrip设置，默认为false 使用默认NTrip服务器; true ，用户自己设置
     */
    public boolean isStartThirdSetting() { return mStartThirdSetting; }

    /**
     * 设置NTrip服务器
     * @param startThirdSetting false ，使用默认NTrip服务器; true，使用用户自定义的服务器
     */
    public void setStartThirdSetting(boolean startThirdSetting) { this.mStartThirdSetting = startThirdSetting; }
}
