/*
 * Declares accessors through which the SDK supplies the current user info, track and server
 * configuration.
 */
package com.qx.wz.dataservice.dataProvider;

import com.cyrenex.android.common.vo.UserInfo;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Track;

public interface WzSdkDataProvider {

    UserInfo getUserInfo();

    Track getTrack();

    ServerConfig getServerConfig();
}
