/*
 * Holds one SDK's name and status as two strings, each with a getter and a setter; both stay null
 * until set, and nothing checks their values.
 */
package com.cyrenex.android.common.vo;

/**
 * Stored state of one SDK: its name and status.
 */
public class SdkInfo extends BaseVO {
    private String sdkName;
    private String sdkStatus;

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getSdkStatus() {
        return sdkStatus;
    }

    public void setSdkStatus(String sdkStatus) {
        this.sdkStatus = sdkStatus;
    }
}
