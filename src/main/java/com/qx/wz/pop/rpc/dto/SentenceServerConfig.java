package com.qx.wz.pop.rpc.dto;

/**
 * One entry of the algorithm server's sentence configuration list.
 */
public class SentenceServerConfig {
}
