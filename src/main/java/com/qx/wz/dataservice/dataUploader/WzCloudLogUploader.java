/*
 * Periodically uploads cloud log records stored in the local database for one track. Each uploader
 * owns a handler thread; startUpLoader posts the task with the configured log interval as delay,
 * and the task reposts itself after every run, so a single pending copy cycles until
 * cancelUpLoader or quit removes it. Base-class network callbacks start and cancel this cycle, and
 * the constructor starts it at once when the network is already up.
 */
package com.qx.wz.dataservice.dataUploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.dbservice.dbObject.CloudLogDO;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.net.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class WzCloudLogUploader extends BaseDataUploader {

    private static final String TAG = "WzCloudLogUploader";
    private Handler mHandler;
    private WzCloudLogUploaderTask mWzCloudLogUploaderTask;
    private HandlerThread handlerThread;
    private long mTrackId;
    /**
     * Batch size for each database read and upload request.
     */
    private int NUMBER_TO_UPLOADER = 20;

    public WzCloudLogUploader(Context mContext, String mAppKey, String mAppSecret, long mTrackId, String deviceId, WzSdkType sdkType) {

        super(mContext, mAppKey, mAppSecret, deviceId, sdkType.name());

        this.mTrackId = mTrackId;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mWzCloudLogUploaderTask = new WzCloudLogUploaderTask();
        if (NetworkManager.getIntance().isNetworkAvailable()) {
            startUpLoader();
        }
    }

    public WzCloudLogUploader(Context mContext, String mAppKey, String mAppSecret, long mTrackId, String deviceId, WzSdkType sdkType, ServerConfig mServerConfig) {
        super(mContext, mAppKey, mAppSecret, mServerConfig);
        this.mTrackId = mTrackId;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mWzCloudLogUploaderTask = new WzCloudLogUploaderTask();
        if (NetworkManager.getIntance().isNetworkAvailable()) {
            startUpLoader();
        }
    }

    @Override
    protected void startUpLoader() {
        if (null != mWzCloudLogUploaderTask) {
            // Removing first keeps at most one pending copy, so repeated connect callbacks do not
            // stack timers; the long multiplier turns seconds into milliseconds, e.g. 60 becomes
            // 60000.
            mHandler.removeCallbacks(mWzCloudLogUploaderTask);
            mHandler.postDelayed(mWzCloudLogUploaderTask, mServerConfig.getUploadLogSecond() * 1000L);
        }
    }

    @Override
    protected void cancelUpLoader() {
        if (null != mHandler)
            mHandler.removeCallbacks(mWzCloudLogUploaderTask);
    }

    @Override
    public void quit() {
        if (null != mHandler) {
            // Clears every pending post, then stops the looper so the handler thread can finish;
            // posts made after this are not run.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
        }
    }

    private class WzCloudLogUploaderTask implements Runnable {

        @Override
        public void run() {
            // A track id of 0 skips uploading, yet the task still reschedules below.
            if (0 != mTrackId) {
                try {
                    List<CloudLogDO> list = mWzDBHelper.selectCloudLogs(NUMBER_TO_UPLOADER);

                    // Drains the table batch by batch, re-reading after each delete, until it is
                    // empty or an exception ends the loop.
                    while (list != null && list.size() > 0) {
                        List<CloudLog> cloudLogList = new ArrayList<CloudLog>();
                        for (int i = 0; i < list.size(); i++) {
                            CloudLogDO mCloudLogDO = list.get(i);
                            CloudLog cloudLog = JSON.parseObject(mCloudLogDO.getJsonValue(), CloudLog.class);
                            // Rows that fail to parse or belong to another track are not sent, but
                            // they stay in the batch and are deleted with it.
                            if (null != cloudLog && mTrackId == cloudLog.getTid()) {
                                cloudLogList.add(cloudLog);
                            }
                        }
                        if (cloudLogList != null && cloudLogList.size() > 0) {
                            Result result = mShadowService.uploadCloudLogs(cloudLogList);
                            Ulog.d("##", result.getCode() + "_" + result.getMessage());
                            // If the upload or result check throws, the delete below is skipped
                            // and the batch remains for the next run.
                            ApiResultUtil.checkApiResult(result);
                        }
                        mWzDBHelper.deleteCloudLogs(list);
                        list = mWzDBHelper.selectCloudLogs(NUMBER_TO_UPLOADER);
                    }
                } catch (WzException rcex) {
                    PopEventBus.debug(
                            "report log to server failed. " + rcex.getCode() + "-" + rcex.getMessage());
                } catch (Exception ex) {
                    PopEventBus.debug("report log to server failed.", ex);
                }
            }

            // Runs after success or failure alike, so the cycle continues.
            mHandler.removeCallbacks(mWzCloudLogUploaderTask);
            mHandler.postDelayed(mWzCloudLogUploaderTask, mServerConfig.getUploadLogSecond() * 1000L);

        }
    }
}
