/*
 * Common contract for managers that record cloud logs and network-flow counts and then shut down.
 */
package com.qx.wz.dataservice.dataManager;

public interface BaseDataManager {

    void saveCloudLog(String logLevel, String type, long total_length) throws Exception;

    void saveNetworkFlow(String deviceId, String category, long flow_size, String extra) throws Exception;

    void closeDataManager() throws Exception;
}
