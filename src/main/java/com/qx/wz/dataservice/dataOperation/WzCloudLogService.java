/*
 * Turns cloud-log calls into CloudLog records, serializes each one to JSON with fastjson and
 * stores the string through the inherited WzDBHelper. The constructor also creates a
 * WzCloudLogUploader, with or without a ServerConfig, and quit stops that uploader.
 */
package com.qx.wz.dataservice.dataOperation;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.dataUploader.WzCloudLogUploader;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.ServerConfig;

import java.util.Date;

public class WzCloudLogService extends BaseDataOperationService {
    private Context mContext;
    private String mAppKey;
    private long mTrackId;
    private String mDeviceId;
    private WzCloudLogUploader mWzCloudLogUploader;

    public WzCloudLogService(Context context, String appKey, String appSecret, long trackId, String deviceId,
            WzSdkType sdkType) {
        super(context);

        this.mContext = context;
        this.mAppKey = appKey;
        this.mTrackId = trackId;
        this.mDeviceId = deviceId;
        // The field is always null at this point, so an uploader is created for every service
        // instance.
        if (mWzCloudLogUploader == null) {
            mWzCloudLogUploader = new WzCloudLogUploader(mContext, mAppKey, appSecret, trackId, deviceId, sdkType);
        }
    }

    public WzCloudLogService(Context context, String appKey, String appSecret, long trackId, String deviceId,
            WzSdkType sdkType, ServerConfig serverConfig) {
        super(context);

        this.mContext = context;
        this.mAppKey = appKey;
        this.mTrackId = trackId;
        this.mDeviceId = deviceId;
        if (mWzCloudLogUploader == null) {
            mWzCloudLogUploader = new WzCloudLogUploader(mContext, mAppKey, appSecret, trackId, deviceId, sdkType,
                    serverConfig);
        }
    }

    /**
     * Stamps the record with the current time in epoch milliseconds from new Date().getTime(),
     * together with the stored key, device and track ids.
     */
    public void insertCloudLog(String logLevel, String type, long count) {
        CloudLog cloudLog = new CloudLog(mAppKey, mDeviceId, mTrackId, (new Date()).getTime(), logLevel,
                1, type, null);
        String json = JSON.toJSONString(cloudLog);
        mWzDBHelper.insertCloudLog(json);
    }

    /**
     * Uses recordTime.getTime() as the timestamp, so a null recordTime throws a
     * NullPointerException before anything is stored.
     */
    public void insertCloudLogWithTime(String logLevel, String type, long count, Date recordTime) {
        CloudLog cloudLog = new CloudLog(mAppKey, mDeviceId, mTrackId, recordTime.getTime(), logLevel,
                1, type, null);
        String json = JSON.toJSONString(cloudLog);
        mWzDBHelper.insertCloudLog(json);
    }

    @Override
    public void quit() {
        // Only the uploader is stopped; the database helper is left as it is.
        if (mWzCloudLogUploader != null) {
            mWzCloudLogUploader.quit();
        }
    }
}
