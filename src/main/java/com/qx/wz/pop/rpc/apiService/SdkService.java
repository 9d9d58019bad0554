/*
 * Declares two SDK calls of the POP service. Each method and parameter is bound by annotation to a
 * remote API name and a request field, and a POPClient proxy carries out the call.
 */
package com.qx.wz.pop.rpc.apiService;

import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.qx.wz.pop.rpc.result.NtripAccountResult;
import com.qx.wz.pop.rpc.result.SDKVersionResult;

/**
 * POP API of the SDK account and configuration, called through a POPClient proxy.
 */
public interface SdkService {

    /**
     * The appKey and appSecret strings become request fields of those names, and the answer's data
     * holds the NTRIP account.
     */
    @API("sdk.acquireAccount")
    NtripAccountResult acquireAccount(@APIParameter("appKey") String appKey, @APIParameter("appSecret") String appSecret);

    @API("sdk.getServerConfig")
    SDKVersionResult getServerConfig(@APIParameter("sdkType") String sdkType, @APIParameter("appKey") String appKey,
                                     @APIParameter("deviceId") String deviceId);
}
