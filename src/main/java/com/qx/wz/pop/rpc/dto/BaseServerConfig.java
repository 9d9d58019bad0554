package com.qx.wz.pop.rpc.dto;

/**
 * Common type of the server configurations handed out by the config services.
 */
public class BaseServerConfig {
}
