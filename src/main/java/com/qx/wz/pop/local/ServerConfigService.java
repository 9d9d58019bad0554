/*
 * Serves the general server configuration. Each method builds a ServerConfigKey from its
 * arguments, puts "*" in any part not supplied, fetches the raw JSON through the base class and
 * turns it into a ServerConfig with fastjson. All methods except getServerConfigWithoutCache go
 * through the shared cache first. Because that cache is keyed only by the three strings, a string
 * fetched for the same key by AlgServerConfigService is reused here and parsed as a ServerConfig.
 */
package com.qx.wz.pop.local;

import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.ServerConfigKey;
import com.qx.wz.pop.util.ApiCommonUtils;

/**
 * 服务器配置类
 */
public class ServerConfigService extends BaseServerConfigService {
    /**
     * The given SdkService is this instance's only route to the server; a cache miss fails with a
     * NullPointerException if it is null.
     */
    public ServerConfigService(SdkService sdkService) {
        mSdkService = sdkService;
    }

    /**
     * 根据设备ID，获取服务器配置相关信息
     *
     * @param deviceId
     * @return
     * @throws WzException
     */
    @Override
    public ServerConfig getServerConfigByDeviceId(String deviceId) throws WzException {
        // Validation happens before the key is built, so rejected input never reaches the cache or
        // the server.
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ServerConfigKey serverConfigKey = new ServerConfigKey(deviceId, DEFAULT_APP_KEY, DEFAULT_SDK_TYPE);
        return convertString2ServerCOnfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 根据appKey，获取服务器配置相关信息
     *
     * @param appKey
     * @return
     * @throws WzException
     */
    @Override
    public ServerConfig getServerConfigByAppKey(String appKey) throws WzException {
        ApiCommonUtils.validateParams(appKey, "appKey");
        // For appKey "k" the key is ("*", "k", "*").
        ServerConfigKey serverConfigKey = new ServerConfigKey(DEFAULT_DEVICE_ID, appKey, DEFAULT_SDK_TYPE);
        return  convertString2ServerCOnfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 根据sdkType，获取服务器配置相关信息
     *
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public ServerConfig getServerConfigBySdkType(String sdkType) throws WzException {
        ApiCommonUtils.validateParams(sdkType, "sdkType");
        ServerConfigKey serverConfigKey = new ServerConfigKey(DEFAULT_DEVICE_ID, DEFAULT_APP_KEY, sdkType);
        return convertString2ServerCOnfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 获取服务器相关配置信息
     * @param deviceId
     * @param appKey
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public ServerConfig getServerConfig(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");
        ServerConfigKey serverConfigKey = new ServerConfigKey(deviceId, appKey, sdkType);
        // All three parts come from the caller, and a later getServerConfigWithoutCache call with
        // the same values refreshes this same map entry.
        return convertString2ServerCOnfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * 获取服务器相关配置信息，不使用缓存，即每次都走http请求
     * @param deviceId
     * @param appKey
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public ServerConfig getServerConfigWithoutCache(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");
        ServerConfigKey serverConfigKey = new ServerConfigKey(deviceId, appKey, sdkType);
        // Reads from the server on every call; a failed fetch throws rather than falling back to a
        // cached string.
        return convertString2ServerCOnfig(obtainServerConfig(serverConfigKey));
    }

    /**
     * 获取默认服务器配置
     * @return
     * @throws WzException
     */
    @Override
    public ServerConfig getDefaultServerConfig() throws WzException {
        // No validation is needed because every part is the wildcard.
        ServerConfigKey serverConfigKey = new ServerConfigKey(DEFAULT_DEVICE_ID, DEFAULT_APP_KEY, DEFAULT_SDK_TYPE);
        return convertString2ServerCOnfig(obtainServerConfigWithCache(serverConfigKey));
    }

    /**
     * Null or empty input produces a new empty ServerConfig rather than null; any other string is
     * parsed by fastjson.
     */
    private ServerConfig convertString2ServerCOnfig(String serverConfigStr) {
        ServerConfig config = new ServerConfig();
        if (null != serverConfigStr && !serverConfigStr.isEmpty()) {
            config = JSON.parseObject(serverConfigStr, ServerConfig.class);
        }
        return config;
    }
}
