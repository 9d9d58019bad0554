/*
 * Records network-flow counts into the database through the inherited WzDBHelper, both from direct
 * insertNetworkFlow calls and from MessageEvent posts on PopEventBus. The constructor registers
 * the service on the bus and creates a WzNetworkFlowUploader, with or without a ServerConfig. quit
 * stops the uploader and unregisters from the bus.
 */
package com.qx.wz.dataservice.dataOperation;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.MessageEvent;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.qx.wz.dataservice.dataUploader.WzNetworkFlowUploader;
import org.greenrobot.eventbus.Subscribe;
import com.qx.wz.pop.rpc.dto.ServerConfig;

public class WzNetworkFlowService extends BaseDataOperationService {
    private static final String TAG = "WzNetworkFlowService";

    private Context mContext;
    private String mAppKey;
    private long mTrackId;
    private String deviceId;

    private WzNetworkFlowUploader mWzNetworkFlowUploader;

    public WzNetworkFlowService(Context context, String appKey, String appSecret, long trackId, String deviceId,
            WzSdkType sdkType) {
        super(context);

        this.mContext = context;
        this.mAppKey = appKey;
        this.mTrackId = trackId;
        this.deviceId = deviceId;

        // Stays registered until quit runs; without quit the bus keeps delivering events to this
        // service.
        PopEventBus.getDefault().register(this);

        if (mWzNetworkFlowUploader == null) {
            mWzNetworkFlowUploader = new WzNetworkFlowUploader(mContext, mAppKey, appSecret, trackId, deviceId,
                    sdkType);
        }
    }

    public WzNetworkFlowService(Context context, String appKey, String appSecret, long trackId, String deviceId,
            WzSdkType sdkType, ServerConfig serverConfig) {
        super(context);

        this.mContext = context;
        this.mAppKey = appKey;
        this.mTrackId = trackId;
        this.deviceId = deviceId;

        PopEventBus.getDefault().register(this);

        if (mWzNetworkFlowUploader == null) {
            mWzNetworkFlowUploader = new WzNetworkFlowUploader(mContext, mAppKey, appSecret, trackId, deviceId,
                    sdkType, serverConfig);
        }
    }

    /**
     * The deviceId argument is stored as given, while the app key and track id come from the
     * fields.
     */
    public void insertNetworkFlow(String deviceId, String category, long flow_size, String extra) {
        mWzDBHelper.insertNetworkFlow(mAppKey, deviceId, mTrackId, category, flow_size, extra);
    }

    @Override
    public void quit() {
        if (mWzNetworkFlowUploader != null) {
            mWzNetworkFlowUploader.quit();
            PopEventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        // Only type 11 is handled; every other type is ignored.
        switch (messageEvent.getType()) {
        case 11:
            // The message becomes the category, and the extra is turned into a string and parsed.
            // For example, an extra of 2048 gives "2048" and a flow size of 2048, while a null
            // extra gives "null" and a NumberFormatException.
            insertNetworkFlow(deviceId, messageEvent.getMessage(), Long.valueOf("" + messageEvent.getExtra()), "");
            break;
        }
    }
}
