package com.qx.wz.dataservice.common;

/**
 * Categories of counted network bytes: NTRIP stream in and out, other SDK traffic in and out.
 */
public enum NetworkFlowType {
    IN_NTRIP,
    OUT_NTRIP,
    IN,
    OUT
}
