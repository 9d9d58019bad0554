/*
 * Keeps one process-wide manager holding a network-flow and a cloud-log service, both built with
 * no server config. The synchronized getter creates it on the first call and returns it
 * afterwards. Cloud logs go to the cloud-log service, and closeDataManager quits both services,
 * cloud log first.
 */
package com.qx.wz.dataservice.dataManager;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.dataOperation.WzCloudLogService;
import com.qx.wz.dataservice.dataOperation.WzNetworkFlowService;

public class GeneralDataManager implements BaseDataManager {
    private Context mContext;
    private String mAppKey;
    private Long mTrackId;
    private String mDeviceId;

    /**
     * Set once by getGeneralDataManager and never cleared, so calls after closeDataManager still
     * return this instance with its services already quit.
     */
    private static GeneralDataManager mGeneralDataManager;
    private WzNetworkFlowService mWzNetworkFlowService;
    private WzCloudLogService mWzCloudLogService;

    private GeneralDataManager(Context context, String appKey, String appSecret, String deviceId, Long trackId,
            WzSdkType sdkType) {
        this.mContext = context;
        this.mAppKey = appKey;
        this.mDeviceId = deviceId;
        this.mTrackId = trackId;

        // trackId unboxes from Long to long in the service constructors, so a null trackId throws
        // a NullPointerException.
        initWzNetworkFlowService(context, appKey, appSecret, deviceId, trackId, sdkType);
        initWzCloudLogService(context, appKey, appSecret, deviceId, trackId, sdkType);
    }

    /**
     * Only the first call's key, device, track and SDK type take effect; later calls return the
     * existing instance and ignore their arguments.
     */
    public static synchronized GeneralDataManager getGeneralDataManager(Context context, String appKey,
            String appSecret, String deviceId, Long trackId, WzSdkType sdkType) {
        if (mGeneralDataManager == null) {
            mGeneralDataManager = new GeneralDataManager(context, appKey, appSecret, deviceId,
                    trackId, sdkType);
        }

        return mGeneralDataManager;
    }

    @Override
    public void saveCloudLog(String logLevel, String type, long count) throws Exception {
        mWzCloudLogService.insertCloudLog(logLevel, type, count);
    }

    @Override
    public void saveNetworkFlow(String deviceId, String category, long flow_size, String extra) throws Exception {
    }

    @Override
    public void closeDataManager() throws Exception {
        mWzCloudLogService.quit();
        mWzNetworkFlowService.quit();;
    }

    /**
     * Runs only from the constructor, where the field is still null, so it always creates the
     * service.
     */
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
}
