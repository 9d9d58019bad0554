package com.cyrenex.android.common.vo;

/**
 * Collect point of a fingerprint.
 */
public class Location extends BaseVO {
}
