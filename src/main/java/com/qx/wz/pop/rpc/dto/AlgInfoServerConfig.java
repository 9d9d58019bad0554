package com.qx.wz.pop.rpc.dto;

/**
 * Algorithm part of the algorithm server configuration.
 */
public class AlgInfoServerConfig {
}
