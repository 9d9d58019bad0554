package com.qx.wz.pop;

import android.content.Context;

import com.cyrenex.android.net.POPClient;
import com.cyrenex.android.net.POPClientPolicy;
import com.qx.wz.pop.local.ServerConfigService;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;

/**
 * Hands out the POP API services as POPClient proxies. The POPClient is set up by the first call
 * (app key, secret and protocol go into its policy); later calls reuse that client.
 */
public class PopApiServiceFactory {

    private SdkService sdkService;
    private ShadowService shadowService;
    private ServerConfigService serverConfigService;

    private PopApiServiceFactory(Protocol protocol, String appKey, String secret, Context context) {
        POPClientPolicy policy = new POPClientPolicy();
        policy.appKey = appKey;
        policy.appSecret = secret;
        policy.protocol = protocol.getProtocolName();
        POPClient.init(context, policy);
        sdkService = POPClient.INSTANCE.getProxy(SdkService.class);
        shadowService = POPClient.INSTANCE.getProxy(ShadowService.class);
        serverConfigService = new ServerConfigService(sdkService);
    }

    public static PopApiServiceFactory getInstance(Protocol protocol, String appKey, String secret, Context context) {
        return new PopApiServiceFactory(protocol, appKey, secret, context);
    }

    public SdkService getSdkService() {
        return sdkService;
    }

    public ShadowService getShadowService() {
        return shadowService;
    }

    public ServerConfigService getServerConfigService() {
        return serverConfigService;
    }
}
