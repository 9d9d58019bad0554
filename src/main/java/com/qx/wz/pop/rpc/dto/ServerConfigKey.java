/*
 * Identifies one cached server configuration by device ID, app key and SDK type. equals and
 * hashCode are based on those three values, so keys built separately find the same map entry.
 */
package com.qx.wz.pop.rpc.dto;

import java.util.Objects;

/**
 * 服务器配置缓存的键
 */
public class ServerConfigKey {
    private String deviceId;
    private String appKey;
    private String sdkType;

    /**
     * Leaves all three fields null; the services shown build keys with the three-argument
     * constructor.
     */
    public ServerConfigKey() {
    }

    public ServerConfigKey(String deviceId, String appKey, String sdkType) {
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.sdkType = sdkType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Changing a field after the key is stored in the cache map changes its hash code, so that
     * entry can no longer be found through it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * 重写equals方法，不然属性相等的两个对象会被map识别为2个不一样的，影响缓存效果
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        ServerConfigKey serverConfigKey = (ServerConfigKey)obj;
        // When this key's deviceId, appKey and sdkType are all non-null, as with keys built from
        // "*" defaults and given values, each guard passes on its first test and the result comes
        // from the comparison below.
        if(this.deviceId != null || serverConfigKey.getDeviceId() == null && deviceId.equals(serverConfigKey.getDeviceId())) {
            if(this.appKey != null || serverConfigKey.getAppKey() == null && appKey.equals(serverConfigKey.getAppKey())) {
                if(this.sdkType != null || serverConfigKey.getSdkType() == null && sdkType.equals(serverConfigKey.getSdkType())) {
                    // All three strings must match exactly. ("d1", "*", "*") equals a separately
                    // built ("d1", "*", "*"), but not ("d1", "k", "*").
                    if (appKey.equals(serverConfigKey.getAppKey()) &&
                            deviceId.equals(serverConfigKey.getDeviceId()) &&
                            sdkType.equals(serverConfigKey.getSdkType())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys land in the same
        // bucket.
        return Objects.hash(deviceId, appKey, sdkType);
    }
}
