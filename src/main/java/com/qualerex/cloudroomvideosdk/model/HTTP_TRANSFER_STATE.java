/*
 * Upload and download states coded by ordinal 0 to 3; FileTransInfo stores one and converts it to
 * and from int through value and valueOf.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 上传下载状态<br>
 */
public enum HTTP_TRANSFER_STATE {
	HTTPFS_NULL,                        		///<无效。获取数据API时对于没有操作过的传输ID，则状态为0
	HTTPFS_QUEUE,     					   	///<已经提交给服务运行队列
	HTTPFS_TRANSFERING,         				///<开始传输，这里意味着队列前面已经有传输任务，正在传输中，或者当前队列没有任务，等待服务开启传输
	HTTPFS_FINISHED;                    		///<服务已经结束，取消，或者传输完成
	
    public int value(){return this.ordinal();};
    /**
     *  根据值得到HTTP_TRANSFER_STATE实例
     */
	protected static HTTP_TRANSFER_STATE valueOf(int value) {
		// Codes outside 0 to 3 fall back to HTTPFS_NULL, the same state a new FileTransInfo starts
		// in.
		HTTP_TRANSFER_STATE tmp = HTTP_TRANSFER_STATE.HTTPFS_NULL;
        for (HTTP_TRANSFER_STATE val : HTTP_TRANSFER_STATE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
	}
};
