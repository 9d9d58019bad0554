package com.solsadex.swlc.engine;

/**
 * 设备信息接口
 */
public interface IDev {

    /**
     * 获得设备内部存储器信息
     * @return 设备内部存储器信息
     */
    DevMountInfo.DevInfo getInternalInfo();

    /**
     * 获得设备外部存储器信息
     * @return 设备外部存储器信息
     */
    DevMountInfo.DevInfo getExternalInfo();
}
