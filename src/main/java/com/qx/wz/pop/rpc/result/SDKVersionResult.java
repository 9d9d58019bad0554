package com.qx.wz.pop.rpc.result;

/**
 * Answer of getServerConfig: the configuration as a JSON string.
 */
public class SDKVersionResult extends Result {
    private String serverConfig;

    public SDKVersionResult() {
    }

    public String getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(String serverConfig) {
        this.serverConfig = serverConfig;
    }
}
