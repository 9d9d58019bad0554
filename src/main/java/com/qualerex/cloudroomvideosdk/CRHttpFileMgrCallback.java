package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.HTTP_TRANSFER_STATE;

/**
 * Empty implementation of every callback, so a subclass overrides only the events it needs.
 */
public class CRHttpFileMgrCallback implements QualerexHttpFileMgr.QualerexHttpFileMgrCallback {
    /**
     * @param fileName 文件名称，本地绝对路径
     * @param fileState 文件当前状态
     */
    @Override public void fileStateChanged(String fileName, HTTP_TRANSFER_STATE fileState) {}

    /**
     * 获取进度
     * @param fileName 文件名称，本地绝对路径
     * @param finisedSize 已获取进度
     * @param totalSize   总进度
     */
    @Override public void fileProgress(String fileName, int finisedSize, int totalSize) {}

    /**
     * 下载或上传完成
     * @param fileName 文件名称，本地绝对路径
     * @param rslt  0 成功 其它失败
     */
    @Override public void fileFinished(String fileName, int rslt) {}
}
