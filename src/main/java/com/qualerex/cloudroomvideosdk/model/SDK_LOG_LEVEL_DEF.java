/*
 * Numbers the SDK log levels by declaration position, from SDKLEVEL_DEBUG 0 to SDKLEVEL_CRIT 4, so
 * constant order fixes the codes.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * SDK LOG 级别
 */
public enum SDK_LOG_LEVEL_DEF {
    SDKLEVEL_DEBUG, SDKLEVEL_INFO, SDKLEVEL_WARN, SDKLEVEL_ERR,SDKLEVEL_CRIT;

    public int value() {
        return this.ordinal();
    }

    private int SDK_LOG_LEVEL_DEF_value() {
        return value();
    }

    private static SDK_LOG_LEVEL_DEF valueOf(int value) {
        // Any code outside 0 to 4 decodes to SDKLEVEL_DEBUG.
        SDK_LOG_LEVEL_DEF tmp = SDKLEVEL_DEBUG;
        SDK_LOG_LEVEL_DEF[] vals = values();
        for (SDK_LOG_LEVEL_DEF val : vals) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
}
