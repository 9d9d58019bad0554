package com.qx.wz.sdk.rtcm;

import android.content.Context;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one cloud log at once (not through the database), e.g. an error of the NTRIP thread.
 * The category goes into the log's level and the message into its type, as the manager fills
 * the cloud logs it stores.
 */
class CloudLogReporter {

    private long trackId;
    private String appKey;
    private long ntripUserId;
    private ShadowService shadowService;

    CloudLogReporter(long trackId, String appKey, String secret, Context context) {
        this.trackId = trackId;
        this.appKey = appKey;
        shadowService = PopApiServiceFactory.getInstance(Protocol.REST, appKey, secret, context).getShadowService();
    }

    void setNtripUserId(long ntripUserId) {
        this.ntripUserId = ntripUserId;
    }

    void report(String deviceId, String category, String message, String extras, String sdkType) throws WzException {
        List<CloudLog> cloudLogs = new ArrayList<CloudLog>();
        cloudLogs.add(new CloudLog(appKey, deviceId, trackId, System.currentTimeMillis(), category, 1, message, extras));
        Result result = shadowService.uploadCloudLogs(cloudLogs);
        ApiResultUtil.checkApiResult(result);
    }
}
