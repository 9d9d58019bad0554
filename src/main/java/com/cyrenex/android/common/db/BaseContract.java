/*
 * Defines SQLite table and column names as constants. Nested classes combine BaseColumns' _ID with
 * the columns each table uses.
 */
package com.cyrenex.android.common.db;

import android.provider.BaseColumns;

/**  
 * @Description: 数据库基础工具类
* @ClassName: BaseContract
 */
public class BaseContract {

    /**
     * Mixed into a table class so it exposes JSON_VALUE next to the inherited _ID.
     */
    public interface JsonColumns {

        public static final String JSON_VALUE = "jsonValue";
    }

    public static final String TABLE_WAY_POINTS = "way_points";

    /**
     * Column names for the way-point table: _ID plus JSON_VALUE.
     */
    public static final class Waypoints implements BaseColumns, JsonColumns {

    }

    public static final String TABLE_CLOUD_LODS = "cloud_logs";

    /**
     * Column names for the cloud-log table: _ID plus JSON_VALUE.
     */
    public static final class Cloudlogs implements BaseColumns, JsonColumns {

    }

    public static final String TABLE_NETWORK_TRAFFICS = "network_traffics";

    public static final String TABLE_CLOUD_EXECPTION = "cloud_error_logs";

    public static final class NetworkTraffics implements BaseColumns {

        public static final String TRACK_ID = "track_id";

        public static final String TYPE = "type";

        public static final String TRAFFICS = "traffics";

        /**
         * Codes 1 to 4 stored in the TYPE column to tell link direction and transport apart.
         */
        public static final int TYPE_HTTP_DOWNLINK = 1;

        public static final int TYPE_HTTP_UPLINK = 2;

        public static final int TYPE_SOCKET_DOWNLINK = 3;

        public static final int TYPE_SOCKET_UPLINK = 4;

    }

}
