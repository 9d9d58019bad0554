/*
 * Periodically reports network traffic totals for the current track, read from counters stored in
 * the local database. Each run asks the database for track ids that have flow records, builds one
 * NetworkFlow per traffic category with a nonzero count for the current track, uploads them in one
 * request and then clears the stored flows. Scheduling follows the shared handler-thread pattern:
 * a self-reposting task on a private thread, timed by the configured log interval, started and
 * cancelled by network callbacks and stopped by quit.
 */
package com.qx.wz.dataservice.dataUploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.dataservice.common.NetworkFlowType;
import com.qx.wz.exception.WzException;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.net.NetworkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WzNetworkFlowUploader extends BaseDataUploader {

    private static final String TAG = "WzNetworkFlowUploader";
    private Handler mHandler;
    private WzNetworkFlowUploadTask mWzNetworkFlowUploadTask;
    private HandlerThread handlerThread;
    private long mTrackId;
    /**
     * Sent with each record together with the app key.
     */
    private String mDeviceId;

    public WzNetworkFlowUploader(Context mContext, String mAppKey, String mAppSecret, long mTrackId, String deviceId, WzSdkType sdkType) {
        super(mContext, mAppKey, mAppSecret, deviceId, sdkType.name());
        this.mTrackId = mTrackId;
        this.mDeviceId = deviceId;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mWzNetworkFlowUploadTask = new WzNetworkFlowUploadTask();
        if (NetworkManager.getIntance().isNetworkAvailable()) {
            startUpLoader();
        }
    }

    public WzNetworkFlowUploader(Context mContext, String mAppKey, String mAppSecret, long mTrackId, String deviceId, WzSdkType sdkType, ServerConfig mServerConfig) {
        super(mContext, mAppKey, mAppSecret, mServerConfig);
        this.mTrackId = mTrackId;
        this.mDeviceId = deviceId;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mWzNetworkFlowUploadTask = new WzNetworkFlowUploadTask();
        if (NetworkManager.getIntance().isNetworkAvailable()) {
            startUpLoader();
        }
    }


    /**
     * Adds a record stamped with the current time only when the stored count for that track and
     * category is positive, so empty categories produce nothing.
     */
    private void addNetworkFlow(long tid, String category, List<NetworkFlow> list) {
        long count = mWzDBHelper.countFlowSize(tid, category);
        if (count > 0) {
            list.add(new NetworkFlow(mAppKey, mDeviceId, tid, new Date().getTime(), category, count, null));
        }
    }

    @Override
    protected void startUpLoader() {
        if(null != mWzNetworkFlowUploadTask) {
            mHandler.removeCallbacks(mWzNetworkFlowUploadTask);
            // Uses uploadLogSecond, the same interval as cloud logs; e.g. 60 gives a 60000 ms
            // delay.
            mHandler.postDelayed(mWzNetworkFlowUploadTask, mServerConfig.getUploadLogSecond()* 1000L);
        }
    }

    @Override
    protected void cancelUpLoader() {
        if (null != mHandler) {
            mHandler.removeCallbacks(mWzNetworkFlowUploadTask);
        }
    }

    @Override
    public void quit() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
        }
    }

    public class WzNetworkFlowUploadTask implements Runnable {

        @Override
        public void run() {
            // Track id 0 disables reporting but not rescheduling.
            if (0 != mTrackId) {
                try {
                    List<Long> trackIds = mWzDBHelper.getDistinctTracksForNetworkFlow();
                    if (null != trackIds && trackIds.size() > 0) {
                        ArrayList<NetworkFlow> list = new ArrayList<NetworkFlow>();
                        for (long tid : trackIds) {
                            // Only the current track is summarized; e.g. with ids 5 and 7 and
                            // mTrackId 5, at most four records for track 5 are built.
                            if (tid == mTrackId) {
                                addNetworkFlow(tid, NetworkFlowType.IN_NTRIP.name(), list);
                                addNetworkFlow(tid, NetworkFlowType.OUT_NTRIP.name(), list);
                                addNetworkFlow(tid, NetworkFlowType.IN.name(), list);
                                addNetworkFlow(tid, NetworkFlowType.OUT.name(), list);
                            }
                        }

                        // If every count was zero nothing is uploaded and nothing is deleted, so
                        // the counters keep accumulating.
                        if (list != null && list.size() > 0) {
                            Result result = mShadowService.uploadNetworkFlows(list);
                            Ulog.d(TAG, result.getCode() + "_" + result.getMessage());
                            ApiResultUtil.checkApiResult(result);

                            // Deletes flows for every listed track, not just the summarized one;
                            // with ids 5 and 7, both are cleared. Skipped when the upload or check
                            // throws, keeping the counters for a retry.
                            for (long tid : trackIds) {
                                mWzDBHelper.deleteFlowsByTrackId(tid);
                            }
                        }

                    }

                } catch (WzException rcex) {
                    PopEventBus.debug("report log to server failed. " + rcex.getCode() + "-" + rcex.getMessage());
                } catch (Exception ex) {
                    PopEventBus.debug("report device location to server failed.", ex);
                }
            }

            // Reposts regardless of outcome, keeping the cycle alive.
            mHandler.removeCallbacks(mWzNetworkFlowUploadTask);
            mHandler.postDelayed(mWzNetworkFlowUploadTask, mServerConfig.getUploadLogSecond() * 1000L);

        }
    }

}
