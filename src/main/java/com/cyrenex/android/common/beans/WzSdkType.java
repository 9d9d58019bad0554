package com.cyrenex.android.common.beans;

/**
 * Identifies which SDK is in use; only the constant names exist, with no numeric ids.
 */
public enum  WzSdkType {
    /**渠道定位SDK*/
    ANDROID_LOCATION_SDK,

    /**RTCM接收SDK*/
    ANDROID_RTCM_SDK,

    /**形变引擎SDK*/
    ANDROID_DEFORMATION_SDK,

    /**GLocation SDK*/
    ANDROID_GLOCATION_SDK,

    /**vdr sdk*/
    ANDROID_VDR_SDK,

    /**findfood sdk*/
    ANDROID_FINDFOOD_SDK
}
