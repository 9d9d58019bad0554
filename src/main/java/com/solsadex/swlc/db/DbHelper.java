/*
 * Wraps a GeneralSqliteDb connection to give map-based insert, update, delete and query calls
 * against one current table. SQL text is built from column maps plus where and order fragments
 * supplied by the caller. The constructor registers a create hook that makes the medio table when
 * the opened file path contains the media path, then opens the database; SetConnectDb swaps the
 * connection, and setTableName changes the table that every later call uses. Most data methods are
 * synchronized and wrap their statement in a transaction on dbPro.m_sqliteDb, committing only when
 * the statement runs without an exception. Query methods turn each cursor row into a map from
 * column name to string, with nulls read as empty strings; suoluetu is skipped except in the
 * ContentValues query.
 */
package com.solsadex.swlc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.neonstatic.utils.GeneralSqliteDb;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbHelper implements IdbHelper {

    /**
     * Shared by every method, which reach the raw database through its m_sqliteDb field; replaced
     * by SetConnectDb.
     */
    private GeneralSqliteDb dbPro; // SQLite封装操作类

    /**
     * Every generated statement targets this table; it starts as medio and only setTableName
     * changes it, so callers must set it before working on another table.
     */
    private String tableName = "medio";

    private Context context;

    /**
     * Used only by getqueryObtain, where each row still gets a fresh map, so after that loop it
     * holds just the last row read.
     */
    private LinkedHashMap<String, String> m;
    /**
     * getqueryObtain fills this list and returns it as is, so its contents last only until the
     * next call.
     */
    private List<LinkedHashMap<String, String>> lmObtain; // 临时结果集
    /**
     * The path the constructor opened, also passed to removeDbMap after insert(ContentValues) and
     * checkColumnExists2; SetConnectDb does not update it.
     */
    private String mdbPath;

    public DbHelper(Context context, String mdbPath) {
        this.context = context;
        this.mdbPath = mdbPath;
        // Registered through a static setter on GeneralSqliteDb before the connection below is
        // built, and each new DbHelper registers it again.
        GeneralSqliteDb.setIdbCreate(new GeneralSqliteDb.IdbCreate() {
            // Upgrades do nothing here, so a version change leaves the schema as it is.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only databases whose file path contains the media path get the medio table; if
                // PathFile.getMideaPath() returns null, no table is created.
                String path = PathFile.getMideaPath();
                if (path != null) {
                    if (db.getPath().contains(path)) {
                        // Every column is VARCHAR except suoluetu, which is a BLOB; lat through
                        // crentY default to -1, and if not exists makes a repeated create
                        // harmless.
                        String sql = "CREATE TABLE if not exists 'medio' (Uid VARCHAR,id VARCHAR, rygid VARCHAR, txUid VARCHAR, type VARCHAR, name VARCHAR, path VARCHAR, time VARCHAR, size VARCHAR, firstFrame VARCHAR, xbpath VARCHAR, duration VARCHAR, lat VARCHAR DEFAULT -1, log VARCHAR DEFAULT -1,alt VARCHAR DEFAULT -1, fangweijiao VARCHAR DEFAULT -1, crentX VARCHAR DEFAULT -1, crentY VARCHAR DEFAULT -1, desc VARCHAR, fourstr VARCHAR, xianshiweizhi VARCHAR, TIME1 VARCHAR, TIME2 VARCHAR, suoluetu BLOB)";
                        db.execSQL(sql);
                    }
                }
            }
        });
        // Opens the database at mdbPath after the create hook above is in place.
        dbPro = new GeneralSqliteDb(context, this.mdbPath);
    }

    @Override
    public void SetConnectDb(String mpath) {
        // Closes the old connection before opening the new path so it is not left open; mdbPath
        // still holds the constructor's path.
        if (this.dbPro != null) {
            this.dbPro.close();
        }
        dbPro = new GeneralSqliteDb(context, mpath);
    }

    @Override
    public void setTableName(String tableName) {
        // The name is not checked, so an unknown table surfaces later as a caught exception and a
        // false or empty result.
        this.tableName = tableName;
    }

    /**
     * Builds insert into table(c1,c2) values (?,?) from the entries in map iteration order,
     * putting column names in as text and binding each value, with null bound as an empty string;
     * for example, {id=7, name=null} binds 7 and an empty string.
     */
    @Override
    public synchronized boolean insert(Map<String, String> m) {
        boolean isSuccess = false;

        Iterator<Map.Entry<String, String>> ite = m.entrySet().iterator();
        StringBuffer sbColumns = new StringBuffer();
        StringBuffer sbValues = new StringBuffer();
        List<Object> bindArgs = new ArrayList<>();
        while (ite.hasNext()) {
            Map.Entry<String, String> entry = ite.next();
            String key = entry.getKey();
            sbColumns.append(key);
            sbColumns.append(",");

            String value = entry.getValue();
            sbValues.append("?");
            bindArgs.add(value == null ? "" : value);
            sbValues.append(",");
        }
        // Drops the trailing comma; an empty map has none, so lastIndexOf returns -1 and
        // deleteCharAt throws before any transaction starts.
        sbColumns.deleteCharAt(sbColumns.toString().lastIndexOf(","));
        sbValues.deleteCharAt(sbValues.toString().lastIndexOf(","));
        String sql = "insert into " + tableName + "(" + sbColumns.toString() + ") values (" + sbValues.toString() + ")";
        // Commits only if execSQL returns; otherwise endTransaction in finally rolls back and the
        // method returns false.
        dbPro.m_sqliteDb.beginTransaction();

        try {
            dbPro.m_sqliteDb.execSQL(sql, bindArgs.toArray());
            dbPro.m_sqliteDb.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbPro.m_sqliteDb.endTransaction();
        }
        return isSuccess;
    }

    @Override
    public synchronized boolean delete(String where) {
        boolean isSuccess = false;
        // where is appended after a single space as raw SQL, so it must carry its own where
        // keyword; an empty string deletes every row in the table.
        String deleteSql = "delete from " + tableName + " " + where;

        dbPro.m_sqliteDb.beginTransaction();
        try {
            dbPro.m_sqliteDb.execSQL(deleteSql);
            dbPro.m_sqliteDb.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbPro.m_sqliteDb.endTransaction();
        }
        return isSuccess;
    }

    /**
     * @method 根据条件更新
     * @param maptop
     * @param where
     * @return
     */
    @Override
    public synchronized boolean update(Map<String, String> maptop, String where) {
        // Builds the clause set c1=?,c2=? with values bound in map order; a null value becomes the
        // text null through string concatenation, not an empty string as in insert.
        boolean isSuccess = false;
        Iterator<Map.Entry<String, String>> ite = maptop.entrySet().iterator();
        StringBuffer sbColumns = new StringBuffer();
        StringBuffer sbValues = new StringBuffer();
        List<Object> bindArgs = new ArrayList<>();
        while (ite.hasNext()) {
            Map.Entry<String, String> entry = ite.next();
            String key = entry.getKey();
            sbColumns.append(key);
            sbColumns.append("=");

            String value = entry.getValue() + "";
            sbColumns.append("?");
            bindArgs.add(value);
            sbColumns.append(",");
        }
        sbColumns.deleteCharAt(sbColumns.toString().lastIndexOf(","));
        // where follows the last placeholder with no space, so it must start with one: ' where
        // id=3' gives update medio set name=? where id=3.
        String sql = "update " + tableName + " set " + sbColumns.toString() + where;

        dbPro.m_sqliteDb.beginTransaction();

        try {
            dbPro.m_sqliteDb.execSQL(sql, bindArgs.toArray());
            dbPro.m_sqliteDb.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbPro.m_sqliteDb.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Stub that always returns false and writes nothing.
     */
    @Override
    public <T> boolean update(T date, Class<T> clazz) {
        return false;
    }

    /**
     * @method 根据表格找主键
     * @param maptop
     * @return
     */
    @Override
    public synchronized boolean update(Map<String, String> maptop) {
        // Builds the same set clause as update(map, where), then picks the row to change by the
        // key column that getTableId gives for the current table.
        boolean isSuccess = false;
        Iterator<Map.Entry<String, String>> ite = maptop.entrySet().iterator();
        StringBuffer sbColumns = new StringBuffer();
        StringBuffer sbValues = new StringBuffer();
        List<Object> bindArgs = new ArrayList<>();
        while (ite.hasNext()) {
            Map.Entry<String, String> entry = ite.next();
            String key = entry.getKey();
            sbColumns.append(key);
            sbColumns.append("=");

            String value = entry.getValue() + "";
            sbColumns.append("?");
            bindArgs.add(value);
            sbColumns.append(",");
        }
        sbColumns.deleteCharAt(sbColumns.toString().lastIndexOf(","));
        String Key = getTableId(tableName);
        // The key value is bound last as the where argument; for a map iterating id=5 then name=a
        // on medio, this gives update medio set id=?,name=? where id=? bound to 5, a, 5, and a
        // missing key binds the text null.
        String sql = "update " + tableName + " set " + sbColumns.toString() + " where " + Key + "=?";
        bindArgs.add(String.valueOf(maptop.get(Key)));

        dbPro.m_sqliteDb.beginTransaction();

        try {
            dbPro.m_sqliteDb.execSQL(sql, bindArgs.toArray());
            dbPro.m_sqliteDb.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbPro.m_sqliteDb.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Runs getCursor's select in a transaction and copies each row into a LinkedHashMap in
     * result-column order, nulls as empty strings; on an exception the rows read so far are
     * returned.
     */
    @Override
    public synchronized List<LinkedHashMap<String, String>> query(List<String> list, String where, String ordersql) {

        List<LinkedHashMap<String, String>> lm = new ArrayList<>();
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            oCursor = getCursor(list, where, ordersql);
            String[] names = oCursor.getColumnNames();
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                LinkedHashMap<String, String> m = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    String nameValue = names[i];
                    int Index = oCursor.getColumnIndexOrThrow(nameValue);
                    // The index lookup comes first, so a missing column throws, while suoluetu is
                    // found and then left out of the map.
                    if (nameValue.equals("suoluetu")) {
                        continue;
                    }

                    m.put(nameValue, oCursor.getString(Index) == null ? "" : oCursor.getString(Index));
                }

                lm.add(m);
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return lm;
    }

    @Override
    public synchronized List<String> distinctQuery(String ziDuanStr, String where, String ordersql) {

        List<String> lm = new ArrayList<>();
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            // The table name is quoted, and where and ordersql are appended with no separator, so
            // each needs its own leading space, for example ' where type=1' and ' order by time'.
            String strSql = "select DISTINCT " + ziDuanStr + " from '" + tableName + "'";

            if (where != null && !where.equals("")) {
                strSql += where;
            }

            if (ordersql != null) {
                strSql += ordersql;
            }

            oCursor = dbPro.m_sqliteDb.rawQuery(strSql, null);
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                lm.add(oCursor.getString(0) == null ? "" : oCursor.getString(0));
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return lm;
    }

    @Override
    public synchronized List<LinkedHashMap<String, String>> getquery(List<String> list, String where, String ordersql) {
        List<LinkedHashMap<String, String>> lm = new ArrayList<LinkedHashMap<String, String>>();
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            oCursor = getCxCursor(list, where, ordersql);
            String[] names = oCursor.getColumnNames();
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                LinkedHashMap<String, String> m = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    String nameValue = names[i];
                    int Index = oCursor.getColumnIndexOrThrow(nameValue);
                    if (nameValue.equals("suoluetu")) {
                        continue;
                    }
                    String s = oCursor.getString(Index) == null ? "" : oCursor.getString(Index);
                    // SQLite names an unaliased result column by its expression text, so cast(time
                    // as varchar) is stored under time; names without the wrapper pass through
                    // unchanged.
                    if (nameValue.contains("cast(")) {
                        nameValue = nameValue.replace("cast(", "");
                    }
                    if (nameValue.contains(" as varchar)")) {
                        nameValue = nameValue.replace(" as varchar)", "");
                    }
                    m.put(nameValue, s);
                }
                // Put in after the columns, so a real column named select would be overwritten
                // with false.
                m.put("select", "false");
                lm.add(m);
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return lm;
    }


    /**
     * The returned list is a field reused on each call, so a second call clears what the first
     * returned. Each row read gets its own map.
     */
    @Override
    public synchronized List<LinkedHashMap<String, String>> getqueryObtain(List<String> list, String where,
                                                                           String ordersql) {
        if (lmObtain == null) {
            lmObtain = new ArrayList<>();
        } else {
            lmObtain.clear();
        }
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            oCursor = getCxCursor(list, where, ordersql);
            String[] names = oCursor.getColumnNames();
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                // Both branches make a new map, so rows never share one; apart from the reused
                // list, rows are built exactly as in getquery.
                if (m == null) {
                    m = new LinkedHashMap<>();
                } else {
                    m = new LinkedHashMap<>();
                }
                for (int i = 0; i < names.length; i++) {
                    String nameValue = names[i];
                    int Index = oCursor.getColumnIndexOrThrow(nameValue);
                    if (nameValue.equals("suoluetu")) {
                        continue;
                    }
                    String s = oCursor.getString(Index) == null ? "" : oCursor.getString(Index);
                    if (nameValue.contains("cast(")) {
                        nameValue = nameValue.replace("cast(", "");
                    }
                    if (nameValue.contains(" as varchar)")) {
                        nameValue = nameValue.replace(" as varchar)", "");
                    }
                    m.put(nameValue, s);
                }
                m.put("select", "false");
                lmObtain.add(m);
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return lmObtain;
    }

    /**
     * Stub that returns null, not an empty list, so callers must check for null.
     */
    @Override
    public List<LinkedHashMap<String, String>> querythirdBySecond(List<String> list, List<String> list2, String where,
                                                                  String ordersql) {
        return null;
    }

    @Override
    public synchronized List<ContentValues> getQuery(List<String> list, String where, String ordersql) {
        List<ContentValues> reslut = new ArrayList<>();
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            oCursor = getCursor(list, where, ordersql);
            String[] names = oCursor.getColumnNames();
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                ContentValues itemResult = new ContentValues();
                for (int i = 0; i < names.length; i++) {
                    String nameValue = names[i];
                    int Index = oCursor.getColumnIndexOrThrow(nameValue);
                    if (nameValue.equals("suoluetu")) {
                        byte[] indexbyte = oCursor.getBlob(Index);
                        if (indexbyte != null) {
                            itemResult.put(nameValue, indexbyte);
                        }
                        continue;
                    }
                    String s = oCursor.getString(Index) == null ? "" : oCursor.getString(Index);
                    itemResult.put(nameValue, s);
                }
                reslut.add(itemResult);
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return reslut;
    }

    /**
     * @method 得到cursor
     * @param list    //为null查询所有字段
     * @param where    //条件
     * @param ordersql //排序
     * @return
     */
    private synchronized Cursor getCxCursor(List<String> list, String where, String ordersql) {
        // With no column list the query is select *, so no casts are applied and getquery's name
        // stripping finds nothing to change.
        String strSql = "select * from '" + tableName + "'";
        if (list != null && list.size() > 0) {
            StringBuffer sbColumns = new StringBuffer();
            for (String string : list) {
                // suoluetu is left uncast so it stays a blob, and every other column is wrapped:
                // [id, suoluetu] gives select cast(id as varchar),suoluetu from 'medio'.
                if (string.equals("suoluetu")) {
                    sbColumns.append(string);
                } else {
                    sbColumns.append("cast(" + string + " as varchar)");
                }
                sbColumns.append(",");
            }
            sbColumns.deleteCharAt(sbColumns.toString().lastIndexOf(","));
            strSql = "select " + sbColumns.toString() + " from '" + tableName + "'";
        }

        if (where != null && !where.equals("")) {
            strSql += where;
        }

        if (ordersql != null) {
            strSql += ordersql;
        }

        // The caller owns the returned cursor and must close it; every caller shown closes it in
        // finally.
        return dbPro.m_sqliteDb.rawQuery(strSql, null);
    }

    private synchronized Cursor getCursor(List<String> list, String where, String ordersql) {
        // Built the same way as getCxCursor, but columns are listed unchanged, so values keep
        // their stored types until callers read them as strings.
        String strSql = "select * from '" + tableName + "'";
        if (list != null && list.size() > 0) {
            StringBuffer sbColumns = new StringBuffer();
            for (String string : list) {
                sbColumns.append(string);
                sbColumns.append(",");
            }
            sbColumns.deleteCharAt(sbColumns.toString().lastIndexOf(","));
            strSql = "select " + sbColumns.toString() + " from '" + tableName + "'";
        }

        if (where != null && !where.equals("")) {
            strSql += where;
        }

        if (ordersql != null) {
            strSql += ordersql;
        }

        return dbPro.m_sqliteDb.rawQuery(strSql, null);
    }

    /**
     * 根据条件查询结果条数
     *
     * @param where
     * @return
     */
    @Override
    public synchronized int querySize(String where) {
        int size = 0;

        // count(1) counts every matching row; where is appended raw with no separator, so it needs
        // a leading space.
        String strSql = "select count(1) from '" + tableName + "'";

        if (where != null && !where.equals("")) {
            strSql += where;
        }

        dbPro.m_sqliteDb.beginTransaction();

        Cursor oCursor = null;
        try {
            oCursor = dbPro.m_sqliteDb.rawQuery(strSql, null);
            oCursor.moveToFirst();
            // The count is read as a long and narrowed to int, and any exception leaves the method
            // returning 0.
            size = (int) oCursor.getLong(0);
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return size;
    }

    /**
     * @method 从表格的第一行获取列的名称
     * @return
     */
    @Override
    public synchronized String[] getFormColumnNames(String subTableName) {
        Cursor oCursor;
        String[] ss = null;
        // Uses subTableName as given rather than the current table; names come from the cursor's
        // result shape, so an empty table still yields them.
        String strSql = "select * FROM " + subTableName;
        try {
            oCursor = dbPro.m_sqliteDb.rawQuery(strSql, null);
            if (oCursor == null) {
                oCursor.close();
            } else {
                ss = oCursor.getColumnNames();
                oCursor.close();
            }
        } catch (Exception e) {
            // The exception is dropped and ss stays null, which the method returns.
            e.toString();
        }
        return ss;
    }

    /* 将单引号转义为两个单引号 */
    public synchronized String tihuanChar(String s) {

        // For example, it's becomes it''s; a null input gives an empty string.
        StringBuffer sb = new StringBuffer();
        char c;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                c = s.charAt(i);
                switch (c) {
                    case '\'':
                        sb.append("''");
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * 根据表名返回主键值
     *
     * @param tableName
     * @return
     */

    @Override
    public String getTableId(String tableName) {
        // Returns rygid for DefTabRTS and deleteTable, and id for any other table, medio included;
        // a null tableName throws on equals.
        String id = "id";
        if (tableName.equals("DefTabRTS")) {
            id = "rygid";
        } else if (tableName.equals("deleteTable")) {
            id = "rygid";
        }
        return id;
    }

    @Override
    public void close() {
        // dbPro stays set after closing, so later calls still reach the closed wrapper until
        // SetConnectDb opens a new one.
        if (dbPro != null) {
            dbPro.close();
        }
    }

    @Override
    public synchronized boolean insert(ContentValues date) {
        // Delegates without a transaction and treats any result other than -1 as success;
        // removeDbMap for the constructor's path runs whatever the outcome.
        boolean isSuccess = false;
        isSuccess = dbPro.insertTableRow(tableName, date) != -1;
        RtsApp.getSigleDbHelper().removeDbMap(mdbPath);
        return isSuccess;
    }

    @Override
    public synchronized boolean update(ContentValues maptop) {
        boolean isSuccess = false;
        String Key = getTableId(tableName);
        // The key value is escaped with tihuanChar and quoted, so a key it's gives id='it''s', and
        // a missing key gives the text null.
        String where = Key + "='" + tihuanChar(String.valueOf(maptop.get(Key))) + "'";
        isSuccess = dbPro.updateTableRow(tableName, maptop, where, false);
        return isSuccess;
    }

    /**
     * Stub that always returns false and writes nothing.
     */
    @Override
    public <T> boolean insert(T date, Class<T> clazz) {
        return false;
    }

    @Override
    public synchronized String getMostValue(String field, String where, boolean maxOrmin) {
        // Forwards to the wrapper with the current table name; maxOrmin is passed through
        // unchanged.
        return dbPro.getMostValue(tableName, field, where, maxOrmin);
    }

    @Override
    public boolean isOpen() {
        boolean isOpen = true;
        // False when the raw database is null or closed; dbPro itself is not checked, so it must
        // be non-null.
        if (dbPro.m_sqliteDb == null || !dbPro.m_sqliteDb.isOpen()) {
            isOpen = false;
        }
        return isOpen;
    }

    @Override
    public synchronized List<LinkedHashMap<String, String>> query(String sql) {
        List<LinkedHashMap<String, String>> lm = new ArrayList<>();
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            oCursor = dbPro.m_sqliteDb.rawQuery(sql, null);
            String[] names = oCursor.getColumnNames();
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                LinkedHashMap<String, String> m = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    String nameValue = names[i];
                    int Index = oCursor.getColumnIndexOrThrow(nameValue);
                    if (nameValue.equals("suoluetu")) {
                        continue;
                    }
                    m.put(nameValue, oCursor.getString(Index) == null ? "" : oCursor.getString(Index));
                }

                lm.add(m);
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return lm;
    }

    @Override
    public GeneralSqliteDb getDb() {
        // Returns the shared wrapper itself, so calls made through it are not guarded by this
        // object's lock.
        return this.dbPro;
    }

    @Override
    public synchronized boolean checkColumnExists2(String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // Both values are bound, and the column name is matched with like as a substring of
            // the table's create statement, so a name inside a longer column name also matches; %
            // and _ in the name act as wildcards.
            cursor = dbPro.m_sqliteDb.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Runs in finally on every path, after the return value has been chosen.
            RtsApp.getSigleDbHelper().removeDbMap(mdbPath);
        }
        // Reached only after an exception, and gives false.
        return result;
    }

    @Override
    public List<LinkedHashMap<String, String>> query_sqlite_master(List<String> list) {
        return null;
    }

    /**
     * 删除字段 会改变schema的值
     */
    public void deleteColumn(String columnName) {
        // Runs outside any transaction and without the lock; the column name is quoted, and a
        // failed drop is printed and ignored, so the caller gets no signal.
        String sql = "ALTER TABLE " + tableName + " DROP COLUMN '" + columnName + "'";
        try {
            dbPro.m_sqliteDb.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stub that returns null.
     */
    @Override
    public <T> List<T> query(List<String> list, String where, String ordersql, Class<T> clazz) {
        return null;
    }

    @Override
    public synchronized void dbExe(String sql) {
        // Runs the sql through the wrapper's exeSqlNoQuery while holding this object's lock.
        GeneralSqliteDb db = getDb();
        db.exeSqlNoQuery(sql);
    }

    @Override
    public boolean checkTableExit(String tableName) {
        Cursor cursor = null;
        boolean result = false;
        // The exact table name is bound; the method gives true only for a count above zero, and
        // false when there is no row or an exception occurs.
        String sql = "select count(*)  from sqlite_master where type='table' and name = ?";
        try {
            cursor = dbPro.m_sqliteDb.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public String getCreteSql(String tableName) {
        Cursor cursor = null;
        String result = "";
        // Returns the stored create statement for the named table, or an empty string when there
        // is no such table, the text is null or the query fails.
        String sql = "select sql  from sqlite_master where type='table' and name = ?";
        try {
            cursor = dbPro.m_sqliteDb.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                if (cursor.getString(0) == null) {
                    result = "";
                } else {
                    result = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public Map<String, String> PRAGMA(String tableName) {
        Map<String, String> result = new LinkedHashMap<>();
        // table_info yields one row per column, each stored as name to declared type in column
        // order, so medio gives Uid to VARCHAR and suoluetu to BLOB; nulls become empty strings
        // and the table name is put in as given.
        String sql = " PRAGMA  table_info(" + tableName + ")";
        Cursor oCursor = null;
        try {
            dbPro.m_sqliteDb.beginTransaction();
            oCursor = dbPro.m_sqliteDb.rawQuery(sql, null);
            for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
                String key = "";
                int keyIndex = oCursor.getColumnIndexOrThrow("name");
                if (oCursor.getString(keyIndex) == null) {
                    key = "";
                } else {
                    key = oCursor.getString(keyIndex);
                }
                String value = "";
                int valueIndex = oCursor.getColumnIndexOrThrow("type");
                value = oCursor.getString(valueIndex) == null ? "" : oCursor.getString(valueIndex);
                result.put(key, value);
            }
            dbPro.m_sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }
            dbPro.m_sqliteDb.endTransaction();
        }
        return result;
    }

}
