package com.cyrenex.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrenex.android.common.db.BaseContract.JsonColumns;
import com.cyrenex.android.common.db.BaseContract.NetworkTraffics;
import com.cyrenex.android.common.db.BaseContract.Waypoints;
import com.cyrenex.android.common.util.Ulog;

import java.util.ArrayList;
import java.util.List;

/**  
 * @Description: RtcmDatabaseHelper 数据库核心操作
* @ClassName: RtcmDatabaseHelper
 */
public class RtcmDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "RtcmDatabaseHelper";

    private static final String DATABASE_NAME = "rtcm.db";

    private static final int DATABASE_VERSION = 1;

    private static RtcmDatabaseHelper sHelper;

    private SQLiteDatabase mDb;

    private RtcmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Return the singleton instance of rtcm database helper.
     *
     * @param context
     *            The application context, must be application context.
     * @return The singleton instance of {@link RtcmDatabaseHelper}
     * @throws IllegalArgumentException
     *             If the context is not application context.
     */
    public static synchronized RtcmDatabaseHelper getInstance(Context context) {

        Context appContext = context.getApplicationContext();
        // Only the application context is accepted, so the singleton cannot hold on to an
        // Activity.
        if (appContext != context) {
            throw new IllegalArgumentException("Not application context");
        }

        if (sHelper == null) {
            sHelper = new RtcmDatabaseHelper(context);
            // The writable database is opened once and kept open for the life of the process;
            // every method uses it.
            sHelper.mDb = sHelper.getWritableDatabase();
        }

        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE " + RtcmContract.TABLE_WAY_POINTS + "(" + Waypoints._ID
                + " INTEGER PRIMARY KEY," + Waypoints.JSON_VALUE + " TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE " + RtcmContract.TABLE_CLOUD_LODS + "(" + Waypoints._ID
                + " INTEGER PRIMARY KEY," + Waypoints.JSON_VALUE + " TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE " + RtcmContract.TABLE_NETWORK_TRAFFICS + "(" + NetworkTraffics._ID
                + " INTEGER PRIMARY KEY," + NetworkTraffics.TRACK_ID + " INTEGER,"
                + NetworkTraffics.TYPE + " INTEGER," + NetworkTraffics.TRAFFICS + " INTEGER);";
        db.execSQL(sql);

        sql = "CREATE TABLE " + RtcmContract.TABLE_CLOUD_EXECPTION + "(" + Waypoints._ID
                + " INTEGER PRIMARY KEY," + Waypoints.JSON_VALUE + " TEXT);";
        db.execSQL(sql);
    }

    private void dropAllTables(SQLiteDatabase db) {

        String sql = "DROP TABLE IF EXISTS " + RtcmContract.TABLE_WAY_POINTS;
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + RtcmContract.TABLE_CLOUD_LODS;
        db.execSQL(sql);

        // The error log table is dropped too, so onCreate can create it again on upgrade.
        sql = "DROP TABLE IF EXISTS " + RtcmContract.TABLE_NETWORK_TRAFFICS;
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + RtcmContract.TABLE_CLOUD_EXECPTION;
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Ulog.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data.");

        // Any version change discards all stored data before the tables are created again.
        dropAllTables(db);

        onCreate(db);
    }

    /**
     * Insert network traffics record into {@link RtcmContract#TABLE_NETWORK_TRAFFICS} table.
     *
     * @param trackId
     *            The track ID of current traffics.
     * @param type
     *            One of {@value RtcmContract.NetworkTraffics#TYPE_HTTP_DOWNLINK},
     *            {@value RtcmContract.NetworkTraffics#TYPE_HTTP_UPLINK},
     *            {@value RtcmContract.NetworkTraffics#TYPE_SOCKET_DOWNLINK},
     *            {@value RtcmContract.NetworkTraffics#TYPE_SOCKET_UPLINK}.
     * @param traffics
     *            The real traffics.
     */
    public synchronized long insertNetworkTraffics(long trackId, int type, long traffics) {

        ContentValues values = new ContentValues();

        values.put(NetworkTraffics.TRACK_ID, trackId);
        values.put(NetworkTraffics.TYPE, type);
        values.put(NetworkTraffics.TRAFFICS, traffics);

        return mDb.insert(RtcmContract.TABLE_NETWORK_TRAFFICS, null, values);
    }

    /**
     * Return the distinct current stored network traffics track IDs.
     *
     * @return The distinct current stored network traffics records track IDs.
     */
    public synchronized List<Long> queryNetworkTrafficsTrackIds() {

        List<Long> ids = new ArrayList<>();

        String sql = "SELECT DISTINCT " + NetworkTraffics.TRACK_ID + " FROM "
                + RtcmContract.TABLE_NETWORK_TRAFFICS;
        Cursor c = mDb.rawQuery(sql, new String[] {});
        while (c.moveToNext()) {

            long id = c.getLong(c.getColumnIndex(NetworkTraffics.TRACK_ID));

            ids.add(id);
        }
        c.close();

        return ids;
    }

    /**
     * Return the current network traffics records count.
     *
     * @return Current network traffics records count.
     */
    public synchronized long queryNetworkTrafficsCount() {

        long res = 0;

        // COUNT always returns exactly one row, so the loop reads a single value.
        String sql = "SELECT COUNT(" + Waypoints._ID + ") as " + Waypoints._ID + " FROM "
                + RtcmContract.TABLE_NETWORK_TRAFFICS;
        Cursor c = mDb.rawQuery(sql, new String[] {});
        while (c.moveToNext()) {

            res = c.getLong(c.getColumnIndex(Waypoints._ID));
        }
        c.close();

        return res;
    }

    /**
     * Return the sum traffics of specified traffics type of a track.
     *
     * @param trackId
     *            The specified track ID.
     * @param type
     *            One of {@value NetworkTraffics#TYPE_HTTP_DOWNLINK},
     *            {@value NetworkTraffics#TYPE_HTTP_UPLINK},
     *            {@value NetworkTraffics#TYPE_SOCKET_DOWNLINK},
     *            {@value NetworkTraffics#TYPE_SOCKET_UPLINK}.
     * @return Sum traffics of one traffics type.
     */
    public synchronized long countNetworkTraffics(long trackId, int type) {

        long res = 0;

        String sql = "SELECT sum(" + NetworkTraffics.TRAFFICS + ") as " + NetworkTraffics.TRAFFICS
                + " FROM " + RtcmContract.TABLE_NETWORK_TRAFFICS + " WHERE "
                + NetworkTraffics.TRACK_ID + " = ? and " + NetworkTraffics.TYPE + " = ?";
        Cursor c = mDb.rawQuery(sql, new String[] { "" + trackId, "" + type });
        while (c.moveToNext()) {

            // SUM over no rows gives NULL, which getLong reads as 0.
            res = c.getLong(c.getColumnIndex(NetworkTraffics.TRAFFICS));
        }
        c.close();

        return res;
    }

    /**
     * Delete network traffics records of specified track ID.
     *
     * @param trackId
     *            The specified track ID.
     */
    public synchronized void deleteNetworkTraffics(long trackId) {

        Ulog.d(TAG, "Delete network traffics records by track id: " + trackId);

        mDb.delete(RtcmContract.TABLE_NETWORK_TRAFFICS, NetworkTraffics.TRACK_ID + " = ?",
                new String[] { "" + trackId });
    }

    /**
     * @Description 插入记录
     */
    public synchronized long insertRecord(String tableName, String jsonValue) {

        Ulog.d(TAG, "Insert json value '" + jsonValue + "' in table " + tableName);

        ContentValues values = new ContentValues();

        values.put(JsonColumns.JSON_VALUE, jsonValue);

        return mDb.insert(tableName, null, values);
    }

    /**
     * @Description 查询记录
     */
    public synchronized List<Record> queryRecords(String tableName, int size) {

        List<Record> records = new ArrayList<>();

        Ulog.d(TAG, "Query table " + tableName + " with limit " + size + ", ordered by " + "_id");

        // tableName is concatenated into the SQL, so it must be one of the contract table names.
        // Rows come back oldest id first.
        String sql = "SELECT * FROM " + tableName + " ORDER BY " + "_id" + " LIMIT ?";
        Cursor c = mDb.rawQuery(sql, new String[] { "" + size });
        while (c.moveToNext()) {

            long id = c.getLong(c.getColumnIndex(Waypoints._ID));
            String value = c.getString(c.getColumnIndex(JsonColumns.JSON_VALUE));

            records.add(new Record(id, value));
        }
        c.close();

        return records;
    }

    /**
     * @Description 删除记录
     */
    public synchronized void deleteRecords(String tableName, List<Record> records) {

        // Expects a non-empty list in ascending id order, as queryRecords returns; an empty list
        // throws. Every row between the first and last id is deleted, including rows not in the
        // list.
        long begin = records.get(0).id;
        long end = records.get(records.size() - 1).id;

        int rtn = mDb.delete(tableName, "_id >= ? and _id <= ?",
                new String[] { "" + begin, "" + end });

        Ulog.d(TAG, "Delete " + tableName + " records: " + rtn);
    }

}
