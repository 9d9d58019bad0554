/*
 * Adds the status table name and its STATUS column, with start and stop codes 1 and 2, to the
 * inherited names.
 */
package com.cyrenex.android.common.db;

import android.provider.BaseColumns;

/**  
 * @Description: 员工定位时表与字段
* @ClassName: LocationContract
 */
public class LocationContract extends BaseContract {

    public static final String TABLE_STATUS = "status";

    public static final class Status implements BaseColumns {

        public static final String STATUS = "status";

        public static final int STATUS_START = 1;

        public static final int STATUS_STOP = 2;
    }
}
