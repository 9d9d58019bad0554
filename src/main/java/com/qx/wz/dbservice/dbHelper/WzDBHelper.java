/*
 * Keeps three tables in one local SQLite file: queued waypoint JSON, queued cloud-log JSON, and
 * network-flow records tagged with a track and a category. One shared instance from getInstance
 * opens the writable database once, and each public method is synchronized, so threads that use
 * the instance take turns. The two JSON tables follow a batch cycle: rows are inserted, the oldest
 * batch is selected in ascending id order, and that same list is then passed to the matching
 * delete method, which removes its id range. Flow records are summed per track and category and
 * removed one whole track at a time.
 */
package com.qx.wz.dbservice.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qx.wz.dbservice.common.DatabaseDefaultValue;
import com.qx.wz.dbservice.dbObject.CloudLogDO;
import com.qx.wz.dbservice.dbObject.WaypointDO;

import java.util.ArrayList;
import java.util.List;

public class WzDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "WzDBHelper";

    private static final String WAYPOINT_TABLE_NAME = "waypoint";

    private static final String CLOUD_LOG_TABLE_NAME = "cloudLog";

    private static final String NETWORK_FLOW_TABLE_NAME = "networkFlow";

    /**
     * Assigned in getInstance right after construction and shared by every query method; it is
     * null on any instance that was not created there.
     */
    private SQLiteDatabase mDB;

    private static WzDBHelper mWzDBHelper = null;

    private WzDBHelper(Context context) {
        super(context, DatabaseDefaultValue.DATABASE_NAME, null, DatabaseDefaultValue.DATABASE_VERSION);
    }

    /**
     * Only the first Context passed in is used. Opening the writable database here runs onCreate
     * or onUpgrade before any insert or select can reach mDB.
     */
    public static synchronized WzDBHelper getInstance(Context context) {
        if(mWzDBHelper == null) {
            mWzDBHelper = new WzDBHelper(context);
            mWzDBHelper.mDB = mWzDBHelper.getWritableDatabase();
        }
        return mWzDBHelper;
    }

    /**
     * Creates all three tables when the file is new, and again after onUpgrade has dropped them;
     * IF NOT EXISTS skips any table that already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder create_waypoint_sql = new StringBuilder();
        create_waypoint_sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(WAYPOINT_TABLE_NAME).append(" ( ")
                .append(DatabaseDefaultValue.ID_COLUMN_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DatabaseDefaultValue.JSON_COLUMN_NAME).append(" TEXT);");
        sqLiteDatabase.execSQL(create_waypoint_sql.toString());

        StringBuilder create_cloudLog_sql = new StringBuilder();
        create_cloudLog_sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(CLOUD_LOG_TABLE_NAME).append(" ( ")
                .append(DatabaseDefaultValue.ID_COLUMN_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DatabaseDefaultValue.JSON_COLUMN_NAME).append(" TEXT);");
        sqLiteDatabase.execSQL(create_cloudLog_sql.toString());

        StringBuilder create_networkFlow_sql = new StringBuilder();
        create_networkFlow_sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(NETWORK_FLOW_TABLE_NAME).append(" ( ")
                .append(DatabaseDefaultValue.ID_COLUMN_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DatabaseDefaultValue.APP_KEY_COLUMN_NAME).append(" TEXT, ")
                .append(DatabaseDefaultValue.DEVICE_ID_COLUMN_NAME).append(" TEXT, ")
                .append(DatabaseDefaultValue.NTRIP_USER_ID_COLUMN_NAME).append(" INTEGER, ")
                .append(DatabaseDefaultValue.TRACK_COLUMN_NAME).append(" INTEGER, ")
                .append(DatabaseDefaultValue.CATEGORY_COLUMN_NAME).append(" TEXT, ")
                .append(DatabaseDefaultValue.FLOWSIZE_COLUMN_NAME).append(" INTEGER, ")
                .append(DatabaseDefaultValue.EXTRA_COLUMN_NAME).append(" TEXT );");
        sqLiteDatabase.execSQL(create_networkFlow_sql.toString());
    }

    /**
     * A version increase drops the waypoint, cloud-log and flow tables and recreates them empty,
     * so queued rows that were not yet deleted are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(oldVersion < newVersion) {
            dropAllTables(sqLiteDatabase);
            onCreate(sqLiteDatabase);
        }
    }

    private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql1 = new StringBuilder();
        sql1.append("DROP TABLE IF EXISTS ").append(WAYPOINT_TABLE_NAME);
        sqLiteDatabase.execSQL(sql1.toString());

        StringBuilder sql2 = new StringBuilder();
        sql2.append("DROP TABLE IF EXISTS ").append(CLOUD_LOG_TABLE_NAME);
        sqLiteDatabase.execSQL(sql2.toString());

        StringBuilder sql3 = new StringBuilder();
        sql3.append("DROP TABLE IF EXISTS ").append(NETWORK_FLOW_TABLE_NAME);
        sqLiteDatabase.execSQL(sql3.toString());
    }


    // waypoint
    public synchronized long insertWaypoint(String json) {
        // Returns the new row id, which increases with each insert because of AUTOINCREMENT, or -1
        // if the insert fails.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseDefaultValue.JSON_COLUMN_NAME, json);
        return mDB.insert(WAYPOINT_TABLE_NAME, null, contentValues);
    }


    /**
     * Returns up to limit waypoints with the lowest id first, so the list runs from the oldest
     * insert to the newest. ID matches the id column because SQLite identifiers are
     * case-insensitive.
     */
    public synchronized List<WaypointDO> selectWaypoints(int limit) {
        List<WaypointDO> waypoints = new ArrayList<>();
        StringBuilder select_sql = new StringBuilder();
        select_sql.append("SELECT * FROM ").append(WAYPOINT_TABLE_NAME)
                .append(" ORDER BY ID LIMIT ?");
        Cursor cursor = mDB.rawQuery(select_sql.toString(), new String[] { "" + limit });
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(DatabaseDefaultValue.ID_COLUMN_NAME));
            String json = cursor.getString(cursor.getColumnIndex(DatabaseDefaultValue.JSON_COLUMN_NAME));
            waypoints.add(new WaypointDO(id, json));
        }
        cursor.close();
        return waypoints;
    }

    public synchronized void deleteWaypoints(List<WaypointDO> waypoints) {
        if(waypoints == null || waypoints.isEmpty()) {
            return;
        }
        // Assumes the ascending order from selectWaypoints: the first element is the lower bound
        // and the last is the upper. The delete covers the whole inclusive range, so ids 5, 6, 8
        // also remove a row with id 7 if one exists.
        long minId = waypoints.get(0).getId();
        long maxId = waypoints.get(waypoints.size() - 1).getId();
        mDB.delete(WAYPOINT_TABLE_NAME,
                DatabaseDefaultValue.ID_COLUMN_NAME + " >= ? and " + DatabaseDefaultValue.ID_COLUMN_NAME + " <= ?",
                new String[] { "" + minId, "" + maxId });
    }

    // cloud log
    public synchronized long insertCloudLog(String json) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseDefaultValue.JSON_COLUMN_NAME, json);
        return mDB.insert(CLOUD_LOG_TABLE_NAME, null, contentValues);
    }

    /**
     * Same oldest-first batch read as selectWaypoints, applied to the cloud-log table.
     */
    public synchronized List<CloudLogDO> selectCloudLogs(int limit) {
        List<CloudLogDO> cloudLogs = new ArrayList<>();
        StringBuilder select_sql = new StringBuilder();
        select_sql.append("SELECT * FROM ").append(CLOUD_LOG_TABLE_NAME)
                .append(" ORDER BY ID LIMIT ?");
        Cursor cursor = mDB.rawQuery(select_sql.toString(), new String[] { "" + limit });
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(DatabaseDefaultValue.ID_COLUMN_NAME));
            String json = cursor.getString(cursor.getColumnIndex(DatabaseDefaultValue.JSON_COLUMN_NAME));
            cloudLogs.add(new CloudLogDO(id, json));
        }
        cursor.close();
        return cloudLogs;
    }

    public synchronized void deleteCloudLogs(List<CloudLogDO> cloudLogs) {
        if(cloudLogs == null || cloudLogs.isEmpty()) {
            return;
        }
        // The list must be ascending, as selectCloudLogs returns it. Every row whose id lies
        // between the first and last ids is deleted, including ids not in the list.
        long minId = cloudLogs.get(0).getId();
        long maxId = cloudLogs.get(cloudLogs.size() - 1).getId();
        mDB.delete(CLOUD_LOG_TABLE_NAME,
                DatabaseDefaultValue.ID_COLUMN_NAME + " >= ? and " + DatabaseDefaultValue.ID_COLUMN_NAME + " <= ?",
                new String[] { "" + minId, "" + maxId });
    }

    // network flow
    public synchronized long insertNetworkFlow(String appKey, String deviceId, long track, String category,
                                               long flowSize, String extra) {
        ContentValues contentValues = new ContentValues();
        // ntrip_user_id is always stored as 0, because no parameter sets it.
        contentValues.put(DatabaseDefaultValue.NTRIP_USER_ID_COLUMN_NAME, 0);
        contentValues.put(DatabaseDefaultValue.APP_KEY_COLUMN_NAME, appKey);
        contentValues.put(DatabaseDefaultValue.DEVICE_ID_COLUMN_NAME, deviceId);
        contentValues.put(DatabaseDefaultValue.TRACK_COLUMN_NAME, track);
        contentValues.put(DatabaseDefaultValue.CATEGORY_COLUMN_NAME, category);
        contentValues.put(DatabaseDefaultValue.FLOWSIZE_COLUMN_NAME, flowSize);
        contentValues.put(DatabaseDefaultValue.EXTRA_COLUMN_NAME, extra);
        return mDB.insert(NETWORK_FLOW_TABLE_NAME, null, contentValues);
    }

    /**
     * Returns each track_id that has at least one flow row, once each, in whatever order SQLite
     * yields.
     */
    public synchronized List<Long> getDistinctTracksForNetworkFlow() {
        List<Long> trackList = new ArrayList<>();
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT ").append("DISTINCT ").append(DatabaseDefaultValue.TRACK_COLUMN_NAME)
                .append(" FROM ").append(NETWORK_FLOW_TABLE_NAME);
        Cursor c = mDB.rawQuery(selectSql.toString(), new String[0]);
        while (c.moveToNext()) {
            long track = c.getLong(c.getColumnIndex(DatabaseDefaultValue.TRACK_COLUMN_NAME));
            trackList.add(track);
        }
        c.close();
        return trackList;
    }

    /**
     * Adds up flow_size over the rows that match both the track and the category; for example,
     * rows of 100 and 250 for track 3 with the same category give 350.
     */
    public synchronized long countFlowSize(long track, String category) {
        long flowSize = 0;
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT ").append("sum(").append(DatabaseDefaultValue.FLOWSIZE_COLUMN_NAME).append(") ")
                .append("as ").append("flow_sizes").append(" FROM ").append(NETWORK_FLOW_TABLE_NAME)
                .append(" WHERE ").append(DatabaseDefaultValue.TRACK_COLUMN_NAME).append(" = ?")
                .append(" and ").append(DatabaseDefaultValue.CATEGORY_COLUMN_NAME).append(" = ?");
        Cursor c = mDB.rawQuery(selectSql.toString(), new String[]{""+track, category});
        // An aggregate query without GROUP BY always returns one row, so this branch is taken even
        // when no flow rows match.
        if (c.moveToNext()) {
            flowSize = c.getLong(c.getColumnIndex("flow_sizes"));
        }
        c.close();
        return flowSize;
    }

    /**
     * Removes the track's rows in every category, so a later countFlowSize for that track finds no
     * matching rows.
     */
    public synchronized void deleteFlowsByTrackId(long track) {
        mDB.delete(NETWORK_FLOW_TABLE_NAME, DatabaseDefaultValue.TRACK_COLUMN_NAME + " = ?", new String[]{""+track});
    }

}
