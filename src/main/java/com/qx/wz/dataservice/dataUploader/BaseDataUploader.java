/*
 * Base for periodic uploaders: each instance builds a REST API factory from the app key and
 * secret, takes its shadow service and the database helper, and registers itself for network
 * change callbacks. The server configuration is a static field that every uploader shares; the
 * first constructor fetches it only while it is still null, and the second sets it directly.
 * Network callbacks then drive the subclass hooks, starting uploads when connectivity returns and
 * cancelling them when it drops.
 */
package com.qx.wz.dataservice.dataUploader;

import android.content.Context;

import com.qx.wz.dbservice.dbHelper.WzDBHelper;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.util.internal.net.NetworkChangedCallback;
import com.qx.wz.util.internal.net.NetworkManager;

public abstract class BaseDataUploader implements NetworkChangedCallback {

    public Context mContext;
    public String mAppKey;

    public ShadowService mShadowService;
    /**
     * Static, so one value serves all uploader instances; subclasses read their upload intervals
     * from it each time they schedule a task.
     */
    public static ServerConfig mServerConfig;
    private PopApiServiceFactory mApiFactory;
    public WzDBHelper mWzDBHelper;

    public BaseDataUploader(Context mContext, String mAppKey, String mAppSecret, String deviceId, String sdkType) {

        this.mApiFactory = PopApiServiceFactory.getInstance(Protocol.REST, mAppKey, mAppSecret, mContext);
        this.mShadowService = mApiFactory.getShadowService();
        this.mAppKey = mAppKey;
        this.mContext = mContext;
        this.mWzDBHelper = WzDBHelper.getInstance(mContext);
        NetworkManager.init(mContext);
        NetworkManager.getIntance().registerCallback(this);
        // Only the first uploader built through this constructor contacts the server; later ones
        // reuse the cached config.
        if (mServerConfig == null) {
            try {
                mServerConfig = mApiFactory.getServerConfigService().getServerConfig(deviceId, mAppKey, sdkType);
            } catch (WzException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Failures are only printed, so a null result falls back to the built-in defaults
            // below and the config is not left null on this path.
            if (mServerConfig == null) {
                String value = "{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,\"networkFlowSendTime\":300,\"sendGGASendTime\":5,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true,\"isUploadWarning\":true}";
                mServerConfig = JSON.parseObject(value, ServerConfig.class);
            }
        }
    }
    
    public BaseDataUploader(Context mContext, String mAppKey, String mAppSecret, ServerConfig mServerConfig) {

        this.mApiFactory = PopApiServiceFactory.getInstance(Protocol.REST, mAppKey, mAppSecret, mContext);
        this.mShadowService = mApiFactory.getShadowService();
        this.mAppKey = mAppKey;
        this.mContext = mContext;
        this.mWzDBHelper = WzDBHelper.getInstance(mContext);
        NetworkManager.init(mContext);
        NetworkManager.getIntance().registerCallback(this);
        // Assigns the shared static field, so the config that every existing uploader reads is
        // replaced.
        this.mServerConfig = mServerConfig;
    }


    @Override
    public void onNetworkChanged(boolean isNetConnect) {
        if (isNetConnect) {
            startUpLoader();
        } else {
            cancelUpLoader();
        }
    }

    protected abstract void startUpLoader();

    protected abstract void cancelUpLoader();

    public abstract void quit();
}
