/*
 * Defines the lookups every server-config service must offer and supplies the shared
 * fetch-and-cache logic behind them. One static map, shared by every subclass and instance, holds
 * the raw config string for each ServerConfigKey. obtainServerConfigWithCache reads that map and,
 * on a miss, calls obtainServerConfig, which asks SdkService, checks the reply, stores it and
 * returns it. Subclasses parse the string into their own types, so an equal key gives each of them
 * the same cached text.
 */
package com.qx.wz.pop.local;

import android.text.TextUtils;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.BaseServerConfig;
import com.qx.wz.pop.rpc.dto.ServerConfigKey;
import com.qx.wz.pop.rpc.result.SDKVersionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器相关配置信息服务
 */
public abstract class BaseServerConfigService {
    /**
     * Default for any key part a caller leaves out; the three public defaults below all start as
     * this "*".
     */
    private static String WILDCARD = "*";
    public static String DEFAULT_DEVICE_ID = WILDCARD;
    public static String DEFAULT_APP_KEY = WILDCARD;
    public static String DEFAULT_SDK_TYPE = WILDCARD;

    /**
     * Static, so entries outlive any single service instance; lookups depend on ServerConfigKey
     * equals and hashCode.
     */
    private static Map<ServerConfigKey, String> serverConfigMap = new HashMap<ServerConfigKey, String>();
    /**
     * Set by subclass constructors; obtainServerConfig calls it on every cache miss.
     */
    public SdkService mSdkService;

    /**
     * 根据设备ID，获取服务器配置相关信息
     *
     * @throws WzException
     */
    public abstract BaseServerConfig getServerConfigByDeviceId(String deviceId)
            throws WzException;

    /**
     * 根据appKey，获取服务器配置相关信息
     *
     * @throws WzException
     */
    public abstract BaseServerConfig getServerConfigByAppKey(String appKey)
            throws WzException;

    /**
     * 根据sdkType，获取服务器配置相关信息
     *
     * @throws WzException
     */
    public abstract BaseServerConfig getServerConfigBySdkType(String sdkType)
            throws WzException;

    /**
     * 获取服务器相关配置信息
     *
     */
    public abstract BaseServerConfig getServerConfig(String deviceId,
                                                     String appKey,
                                                     String sdkType)
            throws WzException;

    /**
     * 获取服务器相关配置信息，不使用缓存，即每次都走http请求
     *
     */
    public abstract BaseServerConfig getServerConfigWithoutCache(String deviceId,
                                                                 String appKey,
                                                                 String sdkType)
            throws WzException;

    /**
     * 获取默认服务器配置
     */
    public abstract BaseServerConfig getDefaultServerConfig() throws WzException;

    /**
     * 获取服务器相关配置信息，优先从map中获取，若不存在再去服务器获取
     *
     * @throws WzException
     */
    public String obtainServerConfigWithCache(ServerConfigKey configKey)
            throws WzException {
        String serverConfig = serverConfigMap.get(configKey);
        // Only a missing entry triggers a remote fetch; stored values are never null because
        // obtainServerConfig rejects empty replies before storing them.
        if (serverConfig == null) {
            serverConfig = obtainServerConfig(configKey);
        }
        return serverConfig;
    }

    /**
     * 获取服务器相关配置信息
     *
     * @throws WzException
     */
    public String obtainServerConfig(ServerConfigKey configKey)
            throws WzException {
        // Arguments go in sdkType, appKey, deviceId order, the reverse of the ServerConfigKey
        // constructor order.
        SDKVersionResult result = mSdkService.getServerConfig(
                configKey.getSdkType(), configKey.getAppKey(),
                configKey.getDeviceId());

        // A null reply, a non-zero code or an empty config string all end in WzException with code
        // 150. Nothing is cached in that case, so the next call tries the server again.
        if (null == result
                || result.getCode() != 0
                || TextUtils.isEmpty(result.getServerConfig())) {
            throw new WzException(
                    ServerErrorCode.FAIL_TO_GET_SERVER_CONFIG_ERROR.getCode(),
                    "Error happens to get server config.");
        }

        // The map entry is written only after the checks pass, and it replaces any earlier string
        // stored under an equal key.
        String serverConfig = result.getServerConfig();

        // 服务器相关配置信息在map中缓存
        serverConfigMap.put(configKey, result.getServerConfig());

        return serverConfig;
    }
}
