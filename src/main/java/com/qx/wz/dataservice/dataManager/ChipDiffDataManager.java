/*
 * Keeps one process-wide manager that owns a network-flow, a cloud-log and a location service, and
 * hands each save call straight to the matching service. The static getters build the instance on
 * the first call only. Its constructor creates the three services in order. When a ServerConfig is
 * given, the flow and cloud-log services use their config-taking constructors. Callers save
 * through the instance and finish with closeDataManager, which quits the three services.
 */
package com.qx.wz.dataservice.dataManager;

import android.content.Context;

import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.dataOperation.WzCloudLogService;
import com.qx.wz.dataservice.dataOperation.WzLocationService;
import com.qx.wz.dataservice.dataOperation.WzNetworkFlowService;
import com.qx.wz.pop.rpc.dto.ServerConfig;

import java.util.Date;

public class ChipDiffDataManager implements BaseDataManager {
    private Context mContext;
    private String mAppKey;

    /**
     * Lazily created singleton, written only inside the synchronized getters, so two threads
     * cannot both construct it.
     */
    private static ChipDiffDataManager mChipDiffDataManager;
    private WzNetworkFlowService mWzNetworkFlowService;
    private WzCloudLogService mWzCloudLogService;
    private WzLocationService mWzLocationService;

    private ChipDiffDataManager(Context context, String appKey, String appSecret, String deviceId, Long trackId,
            WzSdkType sdkType, ServerConfig serverConfig) {
        this.mContext = context;
        this.mAppKey = appKey;

        // trackId is a Long while the service constructors take long, so a null trackId fails here
        // with a NullPointerException from unboxing.
        initWzNetworkFlowService(context, appKey, appSecret, deviceId, trackId, sdkType, serverConfig);
        initWzCloudLogService(context, appKey, appSecret, deviceId, trackId, sdkType, serverConfig);
        initWzLocationService(context, appKey, appSecret, deviceId, trackId, sdkType, serverConfig);
    }

    /**
     * Same as the seven-argument getter with a null config. Once an instance exists, the arguments
     * of any later call are ignored, so the first caller fixes the key, device, track and config.
     */
    public static synchronized ChipDiffDataManager getChipDiffDataManager(Context context, String appKey,
            String appSecret, String deviceId, Long trackId, WzSdkType sdkType) {
        if (mChipDiffDataManager == null) {
            mChipDiffDataManager = new ChipDiffDataManager(context, appKey, appSecret, deviceId,
                    trackId, sdkType, null);
        }

        return mChipDiffDataManager;
    }

    /**
     * Passing a null serverConfig here gives the same services as the six-argument getter; a
     * config passed after the instance exists has no effect.
     */
    public static synchronized ChipDiffDataManager getChipDiffDataManager(Context context, String appKey,
            String appSecret, String deviceId, Long trackId, WzSdkType sdkType, ServerConfig serverConfig) {
        if (mChipDiffDataManager == null) {
            mChipDiffDataManager = new ChipDiffDataManager(context, appKey, appSecret, deviceId, trackId,
                    sdkType, serverConfig);
        }
        return mChipDiffDataManager;
    }

    /**
     * Inserts the location through the location service, which exists whether or not a server
     * config was given.
     */
    public void saveLocation(WzOutLocation wzOutLocation) throws Exception {
        mWzLocationService.insertLocation(wzOutLocation);
    }

    @Override
    public void saveCloudLog(String logLevel, String type, long count) throws Exception {
        mWzCloudLogService.insertCloudLog(logLevel, type, count);
    }

    /**
     * Stores the log under recordTime instead of the current time; a null recordTime fails with a
     * NullPointerException inside the service.
     */
    public void saveCloudLog(String logLevel, String type, long count, Date recordTime) throws Exception {
        mWzCloudLogService.insertCloudLogWithTime(logLevel, type, count, recordTime);
    }

    @Override
    public void saveNetworkFlow(String deviceId, String category, long flow_size, String extra) throws Exception {
        mWzNetworkFlowService.insertNetworkFlow(deviceId, category, flow_size, extra);
    }

    /**
     * Quits in the fixed order flow, cloud log, location; a failure in one skips the rest.
     */
    @Override
    public void closeDataManager() throws Exception {
        mWzNetworkFlowService.quit();
        mWzCloudLogService.quit();
        mWzLocationService.quit();
    }

    /**
     * Called from the constructor while the field is still null, so it always builds a new
     * service. For example, a null serverConfig selects the six-argument WzNetworkFlowService
     * constructor, and any other value selects the seven-argument one.
     */
    private WzNetworkFlowService initWzNetworkFlowService(Context context, String appKey, String appSecret,
            String deviceId, Long trackId, WzSdkType sdkType, ServerConfig serverConfig) {
        if (mWzNetworkFlowService == null) {
            if (serverConfig == null) {
                mWzNetworkFlowService = new WzNetworkFlowService(context, appKey, appSecret, trackId, deviceId,
                        sdkType);
            } else {
                mWzNetworkFlowService = new WzNetworkFlowService(context, appKey, appSecret, trackId, deviceId,
                        sdkType, serverConfig);
            }
        }

        return mWzNetworkFlowService;
    }

    /**
     * Picks the WzCloudLogService constructor by the same null test on serverConfig as the flow
     * service.
     */
    private WzCloudLogService initWzCloudLogService(Context context, String appKey, String appSecret, String deviceId,
            Long trackId, WzSdkType sdkType, ServerConfig serverConfig) {
        if (mWzCloudLogService == null) {
            if (serverConfig == null) {
                mWzCloudLogService = new WzCloudLogService(context, appKey, appSecret, trackId, deviceId, sdkType);
            } else {
                mWzCloudLogService = new WzCloudLogService(context, appKey, appSecret, trackId, deviceId, sdkType,
                        serverConfig);
            }
        }

        return mWzCloudLogService;
    }

    private WzLocationService initWzLocationService(Context context, String appKey, String appSecret, String deviceId,
            Long trackId, WzSdkType sdkType, ServerConfig serverConfig) {
        // Created whether or not a server config is given; the location service takes no config.
        if (mWzLocationService == null) {
            mWzLocationService = new WzLocationService(context, appKey, appSecret, trackId, deviceId, sdkType);
        }

        return mWzLocationService;
    }
}
