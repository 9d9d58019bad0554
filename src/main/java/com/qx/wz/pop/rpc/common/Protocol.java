/*
 * Maps protocol names to constants; only "rest" is defined.
 */
package com.qx.wz.pop.rpc.common;

public enum Protocol {
    REST("rest");

    private String type;

    private Protocol(String type) {
        this.type = type;
    }

    /**
     * Compares against the lowercase name, not the constant name, so both "REST" and null return
     * null.
     */
    public static Protocol getProtocol(String name) {
        for (Protocol protocol : Protocol.values()) {
            if (protocol.type.equals(name)) {
                return protocol;
            }
        }
        return null;
    }

    public String getProtocolName() {
        return type;
    }
};
