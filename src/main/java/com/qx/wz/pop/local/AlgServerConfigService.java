/*
 * Turns requests for the algorithm-server configuration into a ServerConfigKey, fills each part
 * the caller does not give with the inherited "*" wildcard, fetches the raw JSON string through
 * the base class and parses it into an AlgServerConfig with fastjson. Every lookup except
 * getServerConfigWithoutCache reads the shared cache first. getServerConfigWithoutCache always
 * asks the remote SdkService, though the base class still stores what it receives. Argument checks
 * run before the key is built, so a rejected argument causes neither a cache read nor a remote
 * call.
 */
package com.qx.wz.pop.local;

import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.AlgServerConfig;
import com.qx.wz.pop.rpc.dto.ServerConfigKey;
import com.qx.wz.pop.util.ApiCommonUtils;

/**
 * 算法服务器配置类
 */
public class AlgServerConfigService extends BaseServerConfigService {
    /**
     * Stores the service in the inherited field that obtainServerConfig calls, so it must be
     * non-null before any lookup misses the cache.
     */
    public AlgServerConfigService(SdkService sdkService) {
        mSdkService = sdkService;
    }

    /**
     * 根据设备ID，获取算法服务器配置相关信息
     *
     * @param deviceId
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigByDeviceId(String deviceId) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        // Only the device part is specific. For deviceId "d1" the key is ("d1", "*", "*"), which
        // is a separate cache entry from the one built by getServerConfig("d1", "k", "t").
        ServerConfigKey serverConfigKey = new ServerConfigKey(deviceId, DEFAULT_APP_KEY, DEFAULT_SDK_TYPE);
        return convertString2ServerConfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 根据appKey，获取算法服务器配置相关信息
     *
     * @param appKey
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigByAppKey(String appKey) throws WzException {
        ApiCommonUtils.validateParams(appKey, "appKey");
        ServerConfigKey serverConfigKey = new ServerConfigKey(DEFAULT_DEVICE_ID, appKey, DEFAULT_SDK_TYPE);
        return convertString2ServerConfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 根据sdkType，获取算法服务器配置相关信息
     *
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigBySdkType(String sdkType) throws WzException {
        ApiCommonUtils.validateParams(sdkType, "sdkType");
        ServerConfigKey serverConfigKey = new ServerConfigKey(DEFAULT_DEVICE_ID, DEFAULT_APP_KEY, sdkType);
        return convertString2ServerConfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 获取算法服务器配置相关信息
     *
     * @param deviceId
     * @param appKey
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfig(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");
        ServerConfigKey serverConfigKey = new ServerConfigKey(deviceId, appKey, sdkType);
        return convertString2ServerConfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 获取服务器相关配置信息，不使用缓存，即每次都走http请求
     *
     * @param deviceId
     * @param appKey
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigWithoutCache(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");
        ServerConfigKey serverConfigKey = new ServerConfigKey(deviceId, appKey, sdkType);
        // Skips the cache read, but obtainServerConfig still puts the fresh string into the shared
        // map, so later cached calls with the same key return it.
        return convertString2ServerConfig(obtainServerConfig(serverConfigKey));
    }

    /**
     * 获取默认服务器配置
     *
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getDefaultServerConfig() throws WzException {
        // Takes no arguments, so nothing is validated; every part of the key is the wildcard.
        ServerConfigKey serverConfigKey = new ServerConfigKey(DEFAULT_DEVICE_ID, DEFAULT_APP_KEY, DEFAULT_SDK_TYPE);
        return convertString2ServerConfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * Returns a new empty AlgServerConfig instead of null when given null or an empty string;
     * otherwise returns the object fastjson builds from the JSON text.
     */
    private AlgServerConfig convertString2ServerConfig(String serverConfigStr) {
        AlgServerConfig config = new AlgServerConfig();
        if (null != serverConfigStr && !serverConfigStr.isEmpty()) {
            config = JSON.parseObject(serverConfigStr, AlgServerConfig.class);
        }
        return config;
    }
}
