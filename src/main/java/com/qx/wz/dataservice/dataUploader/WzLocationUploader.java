/*
 * Periodically uploads stored waypoints for one track, following the same handler-thread cycle as
 * the cloud log uploader but timed by the configured location interval. The constructor fetches or
 * reuses the shared server config through the base class and starts the cycle at once when the
 * network is up; network callbacks restart or cancel it, and quit ends the thread.
 */
package com.qx.wz.dataservice.dataUploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.dbservice.dbObject.WaypointDO;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.net.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class WzLocationUploader extends BaseDataUploader {

    private static final String TAG = "WzLocationUploader";
    private Handler mHandler;
    private WzLocationUploadTask mWzLocationUploadTask;
    private HandlerThread handlerThread;

    private long mTrackId;
    /**
     * Waypoint rows read and sent per batch.
     */
    private int NUMBER_TO_UPLOADER = 20;

    public WzLocationUploader(Context mContext, String mAppKey, String mAppSecret, long mTrackId, String deviceId, WzSdkType sdkType) {

        super(mContext, mAppKey, mAppSecret, deviceId, sdkType.name());

        this.mTrackId = mTrackId;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mWzLocationUploadTask = new WzLocationUploadTask();

        if (NetworkManager.getIntance().isNetworkAvailable()) {
            startUpLoader();
        }
    }

    @Override
    protected void startUpLoader() {
        if(null != mWzLocationUploadTask) {
            mHandler.removeCallbacks(mWzLocationUploadTask);
            // Delay is uploadLocationSecond in milliseconds, e.g. 60 gives 60000; removing first
            // avoids two pending copies.
            mHandler.postDelayed(mWzLocationUploadTask, mServerConfig.getUploadLocationSecond() * 1000L);
        }
    }

    @Override
    protected void cancelUpLoader() {
        if (null != mHandler) {
            mHandler.removeCallbacks(mWzLocationUploadTask);
        }
    }

    @Override
    public void quit() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
        }
    }

    public class WzLocationUploadTask implements Runnable {

        @Override
        public void run() {
            // With track id 0 nothing is read or sent, but the task keeps rescheduling.
            if (0 != mTrackId) {
                try {

                    List<WaypointDO> list = mWzDBHelper.selectWaypoints(NUMBER_TO_UPLOADER);
                    // Keeps reading 20 rows at a time until the table is empty; an exception ends
                    // the loop for this run.
                    while (list != null && list.size() > 0) {
                        List<Waypoint> waypointList = new ArrayList<Waypoint>();
                        for (int i = 0; i < list.size(); i++) {
                            WaypointDO mWaypointDO = list.get(i);
                            Waypoint mWaypoint = JSON.parseObject(mWaypointDO.getJsonValue(), Waypoint.class);
                            // Only parsed waypoints of the current track are sent, yet the whole
                            // batch, other tracks included, is deleted after the upload.
                            if (mWaypoint != null && mWaypoint.getTid() == mTrackId) {
                                waypointList.add(mWaypoint);
                            }
                        }
                        if (waypointList != null && waypointList.size() > 0) {
                            Result result = mShadowService.uploadWaypoints(waypointList);
                            Ulog.d(TAG, result.getCode() + "_" + result.getMessage());
                            ApiResultUtil.checkApiResult(result);
                        }
                        // Reached only when the upload, if any, did not throw, so a failed batch
                        // remains for a later run.
                        mWzDBHelper.deleteWaypoints(list);
                        list = mWzDBHelper.selectWaypoints(NUMBER_TO_UPLOADER);
                    }
                } catch (WzException rcex) {
                    PopEventBus.debug("report log to server failed. " + rcex.getCode() + "-" + rcex.getMessage());
                } catch (Exception ex) {
                    PopEventBus.debug("report device location to server failed.", ex);
                }
            }

            // Rescheduling sits outside the try block so the cycle survives upload failures.
            mHandler.removeCallbacks(mWzLocationUploadTask);
            mHandler.postDelayed(mWzLocationUploadTask, mServerConfig.getUploadLocationSecond() * 1000L);

        }

    }

}
