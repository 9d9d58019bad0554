package com.qualerex.cloudroomvideosdk.model;

/**
 * 文件传输管理
 * @param callID  回调数据ID
 * @param state   文件传输状态
 * @param fileSize  文件数据大小
 * @param finishedSize  已传输数据大小数据
 */
public class FileTransInfo extends HttpReqInfo{
	/**
	 * Starts as HTTPFS_NULL so a new object reads as an untouched transfer.
	 */
	public HTTP_TRANSFER_STATE state = HTTP_TRANSFER_STATE.HTTPFS_NULL;
	public int fileSize = 0;
	public int finishedSize = 0;
	private int FileTransInfo_getState(){return state.value();}
	/**
	 * Unknown numbers become HTTPFS_NULL.
	 */
	private void FileTransInfo_setState(int value){this.state = HTTP_TRANSFER_STATE.valueOf(value);}
};
