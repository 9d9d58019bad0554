package com.cyrenex.android.common.vo;

/**
 * One reading of a fingerprint.
 */
public class FingerprintItem extends BaseVO {
}
