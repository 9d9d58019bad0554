/*
 * Holds the algorithm-server configuration that AlgServerConfigService parses from JSON: a list of
 * sentence configs, algorithm info, a version string and a nested general ServerConfig.
 */
package com.qx.wz.pop.rpc.dto;

import java.util.List;

public class AlgServerConfig extends BaseServerConfig {
    private List<SentenceServerConfig> configList;
    private AlgInfoServerConfig algInfoServerConfig;
    private String configVersion;
    /**
     * Filled from the same JSON object as the other fields, so it stays null when that object has
     * no matching property.
     */
    private ServerConfig serverConfig;

    public List<SentenceServerConfig> getConfigList() {
        return configList;
    }

    public void setConfigList(List<SentenceServerConfig> configList) {
        this.configList = configList;
    }

    public AlgInfoServerConfig getAlgInfoServerConfig() {
        return algInfoServerConfig;
    }

    public void setAlgInfoServerConfig(AlgInfoServerConfig algInfoServerConfig) {
        this.algInfoServerConfig = algInfoServerConfig;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
