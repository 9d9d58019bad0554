/*
 * Declares the four upload calls of the shadow API. Each takes one Track or a list of records and
 * returns a plain Result. CloudLogReporter passes that Result to ApiResultUtil.checkApiResult,
 * which turns a nonzero code into an exception.
 */
package com.qx.wz.pop.rpc.apiService;

import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.Result;

import java.util.List;

/**
 * POP API that receives what the SDK records: the track, cloud logs, waypoints and network flow.
 */
public interface ShadowService {

    @API("shadow.uploadTrack")
    Result uploadTrack(@APIParameter("track") Track track);

    /**
     * CloudLogReporter sends a one-element list here. The answer can only be checked by its code,
     * since Result carries no data.
     */
    @API("shadow.uploadCloudLogs")
    Result uploadCloudLogs(@APIParameter("cloudLogs") List<CloudLog> cloudLogs);

    @API("shadow.uploadWaypoints")
    Result uploadWaypoints(@APIParameter("waypoints") List<Waypoint> waypoints);

    @API("shadow.uploadNetworkFlows")
    Result uploadNetworkFlows(@APIParameter("networkFlows") List<NetworkFlow> networkFlows);
}
