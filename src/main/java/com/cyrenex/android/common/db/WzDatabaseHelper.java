/*
 * Keeps an Android SDK's local data in one SQLite database, reached through a singleton helper
 * that opens it for writing and serves insert, query and delete helpers for config, way point,
 * cloud log, network flow, user and SDK-status tables. getInstance must run first, because it
 * opens mDB and loads the ID sequence that insertRecord later draws from. That sequence lives in
 * T_CONFIG and is reserved in blocks, so most inserts cost no config write. Rows read by
 * selectRecords are removed afterwards by the ID range of that batch. Any version change drops and
 * recreates every table.
 */
package com.cyrenex.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.common.vo.SdkInfo;
import com.cyrenex.android.common.vo.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class WzDatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "WzDatabaseHelper";

	private static final String DATABASE_NAME = "popwz.db";
	/**
	 * Raising this makes onUpgrade drop and recreate all tables, losing stored rows.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String T_CONFIG = "T_CONFIG";
	/**
	 * The row under this name holds, as text, the first sequence value not yet reserved.
	 */
	private static final String T_CONFIG_NEXT_SEQ = "NEXT_SEQ";

	public static final String T_WAY_POINT = "T_WAY_POINT";
	public static final String T_CLOUD_LOG = "T_CLOUD_LOG";
	public static final String T_NETWORK_FLOW = "T_NETWORK_FLOW";
	public static final String T_USER_INFO = "T_USER_INFO";
	public static final String T_SDK_INFO = "T_SDK_INFO";
	 public static final String LOCATION_SDK = "location_sdk";
     public static final String NTRIPACCOUNT_SDK = "ntripaccount_sdk";

	/**
	 * number of sequence values reserved in T_CONFIG at a time
	 */
	private static final long SEQUENCE_BLOCK_SIZE = 1000;

	/**
	 * Built once under the class lock in getInstance; later callers share it and its open
	 * database.
	 */
	private static WzDatabaseHelper mHelper;
	private SQLiteDatabase mDB;

	/**
	 * mNextSequence is the next ID to hand out and mEndSequence the exclusive end of the reserved
	 * block; while they are equal no block is reserved.
	 */
	private long mEndSequence, mNextSequence;

	private WzDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only the first call uses context: it creates the helper, opens the database (which runs
	 * onCreate or onUpgrade when needed) and only then loads the sequence, so the row it reads
	 * already exists.
	 */
	public synchronized static WzDatabaseHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new WzDatabaseHelper(context);
			mHelper.mDB = mHelper.getWritableDatabase();
			mHelper.initSequence();
		}
		return mHelper;
	}

	/**
	 * If the NEXT_SEQ row is missing this only logs, leaving both fields at 0, so numbering starts
	 * at 0; non-numeric stored text makes Long.valueOf throw.
	 */
	private void initSequence() {
		String sql = "SELECT CFG_VALUE FROM " + T_CONFIG + " WHERE CFG_NAME = ?";

		Cursor c = mDB.rawQuery(sql, new String[] { T_CONFIG_NEXT_SEQ });
		if (c.moveToNext()) {
			int idx = c.getColumnIndex("CFG_VALUE");
			String value = c.getString(idx);
			mNextSequence = Long.valueOf(value);
			// Starting with end equal to next forces the first getSequence call to persist a new
			// block end before handing out any ID.
			mEndSequence = mNextSequence;
		} else {
			PopEventBus.debug("initSequence failed: " + sql);
		}
		c.close();
	}

	/**
	 * Worked example after onCreate: the stored value is 1, so next = end = 1; the first call
	 * writes 1001, sets end to 1001 and returns 1; calls returning 2 to 1000 write nothing; the
	 * call after that writes 2001. A restart then begins at 1001, skipping unused IDs rather than
	 * repeating any.
	 */
	private synchronized long getSequence() {
		if (mNextSequence >= mEndSequence) {
			ContentValues values = new ContentValues();
			values.put("CFG_VALUE", "" + (mEndSequence + SEQUENCE_BLOCK_SIZE));

			// The new end is stored before any ID from the block is returned, so a restart never
			// reissues an ID already given out.
			mDB.update(T_CONFIG, values,
					"CFG_NAME = ?",
					new String[] { T_CONFIG_NEXT_SEQ });

			mEndSequence += SEQUENCE_BLOCK_SIZE;
		}

		return mNextSequence++;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		String sql;

		// The table has no key; lookups by CFG_NAME depend on the single NEXT_SEQ row inserted
		// next.
		sql = "CREATE TABLE " + T_CONFIG + "(CFG_NAME TEXT, CFG_VALUE TEXT);";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

		sql = "INSERT INTO " + T_CONFIG + "(CFG_NAME, CFG_VALUE) values("
				+ "'" + T_CONFIG_NEXT_SEQ + "','1');";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

		sql = "CREATE TABLE " + T_WAY_POINT + "(ID INTEGER, JSON_VALUE TEXT);";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

		sql = "CREATE TABLE " + T_CLOUD_LOG + "(ID INTEGER, JSON_VALUE TEXT);";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

		// Here ID holds the caller's NTRIP user id from insertNetworkFlow, not a sequence value.
		sql = "CREATE TABLE " + T_NETWORK_FLOW + "(ID INTEGER, TRACK_ID INTEGER, CATEGORY TEXT, FLOW_SIZE INTEGER);";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

		sql = "CREATE TABLE " + T_USER_INFO
				+ "(ID INTEGER, DEVICEID TEXT, APPID TEXT,USERNAME TEXT, PASSWORD TEXT, NTRIPUSERID TEXT,POPUSERID TEXT,NTRIPUSERTYPE INTEGER);";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

		sql = "CREATE TABLE " + T_SDK_INFO
				+ "(ID INTEGER, SDK_NAME TEXT, SDK_STATUS TEXT);";
		Ulog.d(TAG, sql);
		sqLiteDatabase.execSQL(sql);

	}

	private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + T_CONFIG);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + T_WAY_POINT);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + T_CLOUD_LOG);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + T_NETWORK_FLOW);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + T_USER_INFO);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + T_SDK_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		Ulog.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data.");

		// Old and new versions are ignored: every table is dropped and rebuilt, so the sequence
		// restarts at 1.
		dropAllTables(sqLiteDatabase);
		onCreate(sqLiteDatabase);
	}

	public synchronized void insertNetworkFlow(
			long ntripUserId, long trackId, String category, long flowSize) {
		ContentValues values = new ContentValues();
		values.put("ID", ntripUserId);
		values.put("TRACK_ID", trackId);
		values.put("CATEGORY", category);
		values.put("FLOW_SIZE", flowSize);

		mDB.insert(T_NETWORK_FLOW, null, values);
	}

	/**
	 * Returns one entry per distinct track id, in whatever order SQLite yields.
	 */
	public synchronized List<Long> selectNetworkFlowTracks() {
		List<Long> trackList = new ArrayList<>();
		String sql = "SELECT DISTINCT track_id FROM " + T_NETWORK_FLOW;

		Cursor c = mDB.rawQuery(sql, new String[] { });
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex("TRACK_ID"));
			trackList.add(id);
		}
		c.close();
		return trackList;
	}

	/**
	 * SUM over no matching rows is NULL, which getLong reads back as 0, so an unknown track or
	 * category yields 0.
	 */
	public synchronized long countNetworkFlow(
			long trackId, String category) {
		long networkFlowSize = 0;
		String sql = "SELECT sum(flow_size) as flow_sizes FROM " + T_NETWORK_FLOW
				+ " WHERE track_id = ? and category = ?";

		Cursor c = mDB.rawQuery(sql, new String[] { trackId + "", category } );
		if (c.moveToNext()) {
			networkFlowSize = c.getLong(c.getColumnIndex("flow_sizes"));
		}
		c.close();
		return networkFlowSize;
	}

	/**
	 * Returns the ID of one matching row, or 0 when none match.
	 */
	public synchronized long getUserIdFromNetworkFlow(long trackId, String category) {
        long ntripUserId = 0;
		String sql = "SELECT * FROM " + T_NETWORK_FLOW +" WHERE track_id = ? and category = ? limit 1";

		Cursor c = mDB.rawQuery(sql, new String[] { trackId + "", category });
		if (c.moveToNext()) {
			ntripUserId = c.getLong(c.getColumnIndex("ID"));
		}
		c.close();
		return ntripUserId;
	}

	public synchronized void deleteNetworkFlow(long trackId) {
		int rtn = mDB.delete(T_NETWORK_FLOW, "track_id = ?", new String[]{trackId + ""});
		Ulog.d(TAG, "deleted " + T_NETWORK_FLOW + " records: " + rtn);
	}

	/**
	 * The table must have ID and JSON_VALUE columns, as T_WAY_POINT and T_CLOUD_LOG do;
	 * getSequence locks the same instance, so the nested call re-enters the held lock.
	 */
	public synchronized void insertRecord(String tableName, String jsonValue) {
		ContentValues values = new ContentValues();
		values.put("ID", getSequence());
		values.put("JSON_VALUE", jsonValue);

		mDB.insert(tableName, null, values);
	}

	public synchronized List<Record> selectRecords(String tableName, int limit) {
		List<Record> records = new ArrayList<>();

		// ordering by id matters: deleteRecords removes the id range from first to last record
		String sql = "SELECT * FROM " + tableName + " ORDER BY ID LIMIT ?";

		Cursor c = mDB.rawQuery(sql, new String[] { limit + "" });
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex("ID"));
			String value = c.getString(c.getColumnIndex("JSON_VALUE"));
			records.add(new Record(id, value));
		}
		c.close();

		return records;
	}

	/**
	 * The list must be non-empty, since get(0) throws otherwise, and sorted by ascending ID as
	 * selectRecords returns it. The whole inclusive range is deleted: for IDs 3, 4 and 9 any rows
	 * with IDs 5 to 8 are removed as well.
	 */
	public synchronized void deleteRecords(String tableName, List<Record> records) {
		long begin = records.get(0).id;
		long end = records.get(records.size() - 1).id;

		int rtn = mDB.delete(tableName, "id >= ? and id <= ?",
				new String[] { begin + "", end + "" });

		Ulog.d(TAG, "deleted " + tableName + " records: " + rtn);
	}

	// deleteRecords by track id
	public synchronized void deleteRecords(String tableName, long trackId) {
		// The table must have a track_id column; of the tables created here only T_NETWORK_FLOW
		// does.
		int rtn = mDB.delete(tableName, "track_id = ?",
				new String[] { trackId + "" });
		Ulog.d(TAG, "deleted " + tableName + " records: " + rtn);
	}

	/**
	 * No ID is set and nothing checks for duplicates, so each call adds a row; both user ids are
	 * stored as text.
	 */
	public synchronized void insertUserInfo(String tableName, String deviceId,
			String AppId, String userName, String Password, long ntripUserId,
			long popUserId, int ntripUserType) {
		ContentValues values = new ContentValues();
		values.put("DEVICEID", deviceId);
		values.put("APPID", AppId);
		values.put("USERNAME", userName);
		values.put("PASSWORD", Password);
		values.put("NTRIPUSERID", ntripUserId + "");
		values.put("POPUSERID", popUserId + "");
		values.put("NTRIPUSERTYPE", ntripUserType);

		PopEventBus.debug("##   inser tntripUserId  " + ntripUserId
				+ "   appid " + AppId + "  ");

		mDB.insert(tableName, null, values);
	}

	/**
	 * Every matching row overwrites the result, so the value comes from the last row the cursor
	 * returns, or null when none match.
	 */
	public String getNtripUserid(String appId, String macAdress) {
		String ntripuserid = null;

		String sql = "SELECT * FROM " + T_USER_INFO
				+ " WHERE APPID = ? and DEVICEID = ? ";

		Cursor c = mDB.rawQuery(sql, new String[] {appId + "", macAdress});
		while (c.moveToNext()) {

			ntripuserid = c.getString(c.getColumnIndex("NTRIPUSERID"));
			PopEventBus.debug("db  query  ntripuserid  " + ntripuserid);

		}
		c.close();
		return ntripuserid;
	}

	/**
	 * Unlike getNtripUserid, appId is trimmed here, and the last matching row wins; an empty
	 * NTRIPUSERID maps to -1, while non-numeric text makes parseLong throw.
	 */
	public UserInfo getUserInfo(String appId, String macAdress) {

		UserInfo mUserInfo = null;

		String sql = "SELECT * FROM " + T_USER_INFO
				+ " WHERE APPID = ? and DEVICEID = ? ";

		Cursor c = mDB
				.rawQuery(sql, new String[] { appId.trim() + "", macAdress });
		while (c.moveToNext()) {

			mUserInfo = new UserInfo();

			mUserInfo.setUserName(c.getString(c.getColumnIndex("USERNAME")));
			mUserInfo.setPassword(c.getString(c.getColumnIndex("PASSWORD")));
			mUserInfo.setId(TextUtils.isEmpty(c.getString(c.getColumnIndex("NTRIPUSERID"))) ? -1 : Long.parseLong(c.getString(c.getColumnIndex("NTRIPUSERID"))) );
            mUserInfo.setMacAddress(c.getString(c.getColumnIndex("DEVICEID")));

			PopEventBus
					.debug("db query getUserInfo   name  = "
							+ mUserInfo.getUserName() + " ntripUserID : " + mUserInfo.getId() );

		}
		c.close();
		return mUserInfo;
	}
	
	/**
	 * Each call appends a row; an earlier status for the same SDK is kept.
	 */
	public synchronized void insertSDKInfo(String sdkName,String sdkStatus){
		ContentValues values = new ContentValues();
		values.put("SDK_NAME", sdkName);
		values.put("SDK_STATUS", sdkStatus);
		PopEventBus.debug("##   inser sdkName  " + sdkName
				+ "   sdkStatus " + sdkStatus + "  ");

		mDB.insert(T_SDK_INFO, null, values);
	}
	
	/**
	 * Returns an object built from the last matching row the cursor yields, or null when no row
	 * has this name.
	 */
	public SdkInfo getSdkInfo(String sdkName) {
		
		SdkInfo mSdkInfo = null;
		String sql = "SELECT * FROM " + T_SDK_INFO
				+ " WHERE SDK_NAME = ? ";
		Cursor c = mDB
				.rawQuery(sql, new String[] { sdkName });
		while (c.moveToNext()) {
			mSdkInfo = new SdkInfo();
			mSdkInfo.setSdkName(c.getString(c.getColumnIndex("SDK_NAME")));
			mSdkInfo.setSdkStatus(c.getString(c.getColumnIndex("SDK_STATUS")));
			PopEventBus
			.debug("db query getSdkInfo   name  = "
					+ mSdkInfo.getSdkName() + "  status  = " + mSdkInfo.getSdkStatus());

		}
		c.close();
		return mSdkInfo;
	}

}
