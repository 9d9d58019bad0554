/*
 * Upload states of a recording file coded by ordinal 0 to 3, with a lookup from code back to
 * constant that falls back to RFS_NoUpload.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum RECORD_FILE_STATE {
	RFS_NoUpload,			///<没有上传
	RFS_Uploading,			///<上传中
	RFS_Uploaded,			///<上传成功
	RFS_UploadFail;		///<上传失败
	
    public int value(){return this.ordinal();};
	/**
     * 得到RECORD_FILE_STATE的值
     * @hide
     */
    private int RECORD_FILE_STATE_value() {
        // Goes through value, so it always equals the ordinal.
        return this.value();
    }

    /**
     * 根据值得到RECORD_FILE_STATE实例
     * @hide
     */
    protected static RECORD_FILE_STATE valueOf(int value) {
        // An unknown code such as 9 reads as not uploaded.
        RECORD_FILE_STATE tmp = RECORD_FILE_STATE.RFS_NoUpload;
        for (RECORD_FILE_STATE val : RECORD_FILE_STATE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
