package com.qx.wz.sdk.rtcm;

import java.util.Date;

/**
 * A cloud log code waiting to be stored, with the time it was recorded.
 */
class CloudLogRecord {

    int code;
    Date extra;
}
