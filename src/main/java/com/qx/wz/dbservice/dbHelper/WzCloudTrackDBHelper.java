/*
 * Stores cloud-track data in its own SQLite file: per-entity sampling and uploading intervals in
 * one table, and JSON point records in a second table capped at dbLimit rows. One shared instance
 * from getInstance opens the writable database once, and every public method is synchronized on
 * that instance, so calls from several threads run one at a time. Points are added by
 * insertEntityPoint and read newest first by queryEntityPoints. The list that queryEntityPoints
 * returns can be passed back to deleteWaypoints to remove that id range.
 */
package com.qx.wz.dbservice.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qx.wz.dbservice.common.DatabaseDefaultValue;
import com.qx.wz.dbservice.dbObject.CloudTrackConfigDO;
import com.qx.wz.dbservice.dbObject.WaypointDO;

import java.util.ArrayList;
import java.util.List;

public class WzCloudTrackDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "WzCloudTrackDBHelper";

    private static final String ENTITY_POINT_TABLE_NAME = "entity_point";

    private static final String DATA_COLLECTING_CONFIG_TABLE_NAME = "sdk_config";

    /**
     * Set once in getInstance and used by every query method, so it is null on any instance that
     * was not created through getInstance.
     */
    private SQLiteDatabase mDB;

    private static WzCloudTrackDBHelper mWzCloudTrackDBHelper = null;

    /**
     * Row cap on entity_point that insertEntityPoint enforces by deleting one row before inserting
     * once the count reaches this value.
     */
    private int dbLimit = 10000;

    private WzCloudTrackDBHelper(Context context) {
        super(context, DatabaseDefaultValue.CLOUD_TRACK_DATABASE_NAME, null, DatabaseDefaultValue.DATABASE_VERSION);
    }

    /**
     * Only the Context from the first call is used, and later calls return the same helper.
     * Calling getWritableDatabase here creates or upgrades the schema at once rather than on the
     * first query.
     */
    public static synchronized WzCloudTrackDBHelper getInstance(Context context) {
        if(mWzCloudTrackDBHelper == null) {
            mWzCloudTrackDBHelper = new WzCloudTrackDBHelper(context);
            mWzCloudTrackDBHelper.mDB = mWzCloudTrackDBHelper.getWritableDatabase();
        }
        return mWzCloudTrackDBHelper;
    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade after the drop. IF NOT EXISTS
     * makes it a no-op for any table that is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder create_waypoint_sql = new StringBuilder();
        create_waypoint_sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(DATA_COLLECTING_CONFIG_TABLE_NAME).append(" ( ")
                .append(DatabaseDefaultValue.ID_COLUMN_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DatabaseDefaultValue.ENTITY_NAME_COLUMN_NAME).append(" TEXT, ")
                .append(DatabaseDefaultValue.SAMPLING_INTERVAL_COLUMN_NAME).append(" INTEGER, ")
                .append(DatabaseDefaultValue.UPLOADING_INTERVAL_COLUMN_NAME).append(" INTEGER);");
        sqLiteDatabase.execSQL(create_waypoint_sql.toString());

        StringBuilder create_entity_point_sql = new StringBuilder();
        create_entity_point_sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(ENTITY_POINT_TABLE_NAME).append(" ( ")
                .append(DatabaseDefaultValue.ID_COLUMN_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DatabaseDefaultValue.JSON_COLUMN_NAME).append(" TEXT);");
        sqLiteDatabase.execSQL(create_entity_point_sql.toString());

    }

    /**
     * Any version increase drops both tables and recreates them empty, so stored configs and
     * points do not survive an upgrade.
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
        sql1.append("DROP TABLE IF EXISTS ").append(DATA_COLLECTING_CONFIG_TABLE_NAME);
        sqLiteDatabase.execSQL(sql1.toString());

        StringBuilder sql2 = new StringBuilder();
        sql2.append("DROP TABLE IF EXISTS ").append(ENTITY_POINT_TABLE_NAME);
        sqLiteDatabase.execSQL(sql2.toString());
    }

    /**
     * Adds a new row without checking for an existing one, so several rows can share an entity
     * name. Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public synchronized long insertConfig(String entityname, int sampling, int uploading) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseDefaultValue.ENTITY_NAME_COLUMN_NAME, entityname);
        contentValues.put(DatabaseDefaultValue.SAMPLING_INTERVAL_COLUMN_NAME, sampling);
        contentValues.put(DatabaseDefaultValue.UPLOADING_INTERVAL_COLUMN_NAME, uploading);
        return mDB.insert(DATA_COLLECTING_CONFIG_TABLE_NAME, null, contentValues);
    }

    /**
     * Returns null when no row matches. Otherwise it builds the config from the first matching
     * row, taking the id and intervals from the row and the name from the argument.
     */
    public synchronized CloudTrackConfigDO getConfig(String entityname) {
        StringBuilder select_sql = new StringBuilder();
        select_sql.append("SELECT * FROM ").append(DATA_COLLECTING_CONFIG_TABLE_NAME)
                .append(" WHERE ").append(DatabaseDefaultValue.ENTITY_NAME_COLUMN_NAME).append(" = ?");
        Cursor cursor = mDB.rawQuery(select_sql.toString(), new String[] { "" + entityname });
        CloudTrackConfigDO config = null;
        if (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(DatabaseDefaultValue.ID_COLUMN_NAME));
            int sampling = cursor
                    .getInt(cursor.getColumnIndex(DatabaseDefaultValue.SAMPLING_INTERVAL_COLUMN_NAME));
            int uploading = cursor
                    .getInt(cursor.getColumnIndex(DatabaseDefaultValue.UPLOADING_INTERVAL_COLUMN_NAME));
            config = new CloudTrackConfigDO(id, entityname, sampling, uploading);
        }
        cursor.close();
        return config;
    }

    public synchronized void deleteConfig(String entity) {
        mDB.delete(DATA_COLLECTING_CONFIG_TABLE_NAME,
                DatabaseDefaultValue.ENTITY_NAME_COLUMN_NAME + " = ?", new String[] { entity });
    }

    public synchronized long insertEntityPoint(String json) {
        int sum = countEntityPoints();
        // With dbLimit 10000, a count of 10000 passes this test (10000 > 9999), so one row is
        // removed first and the table holds 10000 again after the insert.
        if(sum > dbLimit - 1) {
            deleteFirstEntry();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseDefaultValue.JSON_COLUMN_NAME, json);
        return mDB.insert(ENTITY_POINT_TABLE_NAME, null, contentValues);
    }

    /**
     * Returns up to limit points with the highest id first, so element 0 has the largest id and
     * the last element the smallest. SQLite matches ID to the id column because identifiers are
     * case-insensitive.
     */
    public synchronized List<WaypointDO> queryEntityPoints(int limit) {
        List<WaypointDO> waypoints = new ArrayList<>();
        StringBuilder select_sql = new StringBuilder();
        select_sql.append("SELECT * FROM ").append(ENTITY_POINT_TABLE_NAME)
                .append(" ORDER BY ID DESC LIMIT ?");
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
        // Depends on the descending order from queryEntityPoints: the first element gives the
        // upper bound and the last gives the lower. Every row whose id falls within that range is
        // deleted, including rows not in the list; for example, ids 42, 41, 40 delete 40 through
        // 42.
        long maxId = waypoints.get(0).getId();
        long minId = waypoints.get(waypoints.size() - 1).getId();
        mDB.delete(ENTITY_POINT_TABLE_NAME,
                DatabaseDefaultValue.ID_COLUMN_NAME + " >= ? and " + DatabaseDefaultValue.ID_COLUMN_NAME + " <= ?",
                new String[] { "" + minId, "" + maxId });
    }

    /**
     * Counts by opening a cursor over every row and every column of the table and reading its
     * size.
     */
    public synchronized int countEntityPoints() {
        int count = 0;
        Cursor cursor = mDB.query(ENTITY_POINT_TABLE_NAME,null,
                null,null,null,
                null,null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    public synchronized void deleteFirstEntry() {
        Cursor cursor = mDB.query(ENTITY_POINT_TABLE_NAME,null,
                null,null,null,
                null,null);
        // Deletes only the row at the cursor's first position, matched by its id. An empty table
        // leaves the cursor with no first row, so nothing is deleted.
        if(cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex(DatabaseDefaultValue.ID_COLUMN_NAME));
            mDB.delete(ENTITY_POINT_TABLE_NAME, DatabaseDefaultValue.ID_COLUMN_NAME + " = ?", new String[]{id});
        }
        cursor.close();
    }
}
