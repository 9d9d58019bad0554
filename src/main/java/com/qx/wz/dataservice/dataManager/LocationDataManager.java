/*
 * Keeps one process-wide manager holding network-flow, cloud-log and location services, each built
 * without a server config. The synchronized getter builds the instance and its three services on
 * the first call. Save calls go straight to the matching service, writing locations, cloud logs
 * and flow counts. closeDataManager quits the services in the order flow, cloud log, location.
 */
package com.qx.wz.dataservice.dataManager;

import android.content.Context;

import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.dataOperation.WzCloudLogService;
import com.qx.wz.dataservice.dataOperation.WzLocationService;
import com.qx.wz.dataservice.dataOperation.WzNetworkFlowService;

public class LocationDataManager implements BaseDataManager {
    private Context mContext;
    private String mAppKey;

    /**
     * Created on the first getLocationDataManager call and never reset, so later calls get this
     * instance even after closeDataManager.
     */
    private static LocationDataManager mLocationDataManager;
    private WzNetworkFlowService mWzNetworkFlowService;
    private WzCloudLogService mWzCloudLogService;
    private WzLocationService mWzLocationService;

    private LocationDataManager(Context context, String appKey, String appSecret, String deviceId, Long trackId,
            WzSdkType sdkType) {
        this.mContext = context;
        this.mAppKey = appKey;

        // Services are built in the order flow, cloud log, location; a null trackId throws a
        // NullPointerException when it is unboxed for the first of them.
        initWzNetworkFlowService(context, appKey, appSecret, deviceId, trackId, sdkType);
        initWzCloudLogService(context, appKey, appSecret, deviceId, trackId, sdkType);
        initWzLocationService(context, appKey, appSecret, deviceId, trackId, sdkType);
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance
     * unchanged.
     */
    public static synchronized LocationDataManager getLocationDataManager(Context context, String appKey,
            String appSecret, String deviceId, Long trackId, WzSdkType sdkType) {
        if (mLocationDataManager == null) {
            mLocationDataManager = new LocationDataManager(context, appKey, appSecret, deviceId,
                    trackId, sdkType);
        }

        return mLocationDataManager;
    }

    /**
     * The location service drops a location whose extra map is null and throws on a null location.
     */
    public void saveLocation(WzOutLocation wzOutLocation) throws Exception {
        mWzLocationService.insertLocation(wzOutLocation);
    }

    @Override
    public void saveCloudLog(String logLevel, String type, long count) throws Exception {
        mWzCloudLogService.insertCloudLog(logLevel, type, count);
    }

    @Override
    public void saveNetworkFlow(String deviceId, String category, long flow_size, String extra) throws Exception {
        mWzNetworkFlowService.insertNetworkFlow(deviceId, category, flow_size, extra);
    }

    /**
     * An exception from one quit stops the later ones, so the location service keeps running if an
     * earlier quit fails.
     */
    @Override
    public void closeDataManager() throws Exception {
        mWzNetworkFlowService.quit();
        mWzCloudLogService.quit();
        mWzLocationService.quit();
    }

    private WzNetworkFlowService initWzNetworkFlowService(Context context, String appKey, String appSecret,
            String deviceId, Long trackId, WzSdkType sdkType) {
        if (mWzNetworkFlowService == null) {
            mWzNetworkFlowService = new WzNetworkFlowService(context, appKey, appSecret, trackId, deviceId, sdkType);
        }

        return mWzNetworkFlowService;
    }

    private WzCloudLogService initWzCloudLogService(Context context, String appKey, String appSecret, String deviceId,
            Long trackId, WzSdkType sdkType) {
        if (mWzCloudLogService == null) {
            mWzCloudLogService = new WzCloudLogService(context, appKey, appSecret, trackId, deviceId, sdkType);
        }

        return mWzCloudLogService;
    }

    private WzLocationService initWzLocationService(Context context, String appKey, String appSecret, String deviceId,
            Long trackId, WzSdkType sdkType) {
        if (mWzLocationService == null) {
            mWzLocationService = new WzLocationService(context, appKey, appSecret, trackId, deviceId, sdkType);
        }

        return mWzLocationService;
    }
}
