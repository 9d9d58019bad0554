package com.solsadex.swlc.db;

import android.content.ContentValues;

import com.example.neonstatic.utils.GeneralSqliteDb;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for a helper bound to one SQLite file and, for the row-level methods, to one table
 * chosen by setTableName; callers select the file with SetConnectDb before querying.
 */
public interface IdbHelper {
    /**
     * 设置连接的数据库文件
     *
     * @param path
     */
    void SetConnectDb(String path);

    /**
     * Exposes the underlying database object so callers can run operations this interface does not
     * wrap.
     */
    GeneralSqliteDb getDb();

    /**
     * 直接执行SQL语句
     *
     * @param sqlString
     */
    void dbExe(String sqlString);

    /**
     * 获取创建表的SQL语句
     *
     * @param tableName 表名称
     * @return
     */
    String getCreteSql(String tableName);

    /**
     * 获取表id
     *
     * @param sqlString
     * @return
     */
    String getTableId(String sqlString);

    /**
     * @param sqlString 查询的SQL语句
     * @return
     */
    List<LinkedHashMap<String, String>> query(String sqlString);

    /**
     * @param sql 执行SQL语句查询
     */
    int querySize(String sql);

    /**
     * Sets the table that the insert, update, delete and column-check methods act on, so it must
     * be called before them.
     */
    void setTableName(String tableName);

    /**
     * 检查指定的列是否存在
     * 
     * @param columnInfo 列名称
     * @return
     */
    boolean checkColumnExists2(String columnInfo);

    /**
     * 检查指定的表是否存在
     * 
     * @param tableName 指定的表
     * @return
     */
    boolean checkTableExit(String tableName);

  boolean isOpen();

  void close();

  /**
   * Rows come back as LinkedHashMap so each row keeps its columns in the order they were
   * requested.
   */
  List<LinkedHashMap<String, String>> query(List<String> columns, String whereClause,
      String whereArgs);

  List<ContentValues> getQuery(List<String> columns, String whereClause, String whereArgs);

  Map<String, String> PRAGMA(String pragma);

  String[] getFormColumnNames(String form);

  /**
   * 插入方法
   * 
   * @param map
   * @return
   */
  boolean insert(Map<String, String> map);

  /**
   * 更新方法
   * 
   * @param map 要更新的信息
   * @return
   */
  boolean update(Map<String, String> map);

  /**
   * sql模糊查询
   * 
   * @param columns
   * @param whereClause
   * @param whereArgs
   * @return
   */
  List<LinkedHashMap<String, String>> getquery(List<String> columns, String whereClause,
      String whereArgs);

  /**
   * 获取s字段的分类统计
   * 
   * @param tablename
   * @param s
   * @return
   */
  List<String> distinctQuery(String tablename, String s, String orderby);

  /**
   * 获取表字段的的最大最小值
   * 
   * @param tableName
   * @param columnString
   * @param type
   * @return
   */
  String getMostValue(String tableName, String columnString, boolean type);

  /**
   * 查询sqlite_master系统表
   * 
   * @param columns
   * @return
   */
  List<LinkedHashMap<String, String>> query_sqlite_master(List<String> columns);

  /**
   * 根據第二条的字段来匹配第三条的字段
   * 
   * @param columns
   * @param columns2
   * @param whereClause
   * @param whereArgs
   * @return
   */
  List<LinkedHashMap<String, String>> querythirdBySecond(List<String> columns,
      List<String> columns2, String whereClause, String whereArgs);

  /**
   * 有条件删除一行
   * 
   * @param whereClause
   * @return
   */
  boolean delete(String whereClause);

  /**
   * 有条件更新
   * 
   * @param map
   * @param whereClause
   * @return
   */
  boolean update(Map<String, String> map, String whereClause);

  /**
   * Same parameters as query and getquery; which matching rule applies is left to the
   * implementation.
   */
  List<LinkedHashMap<String, String>> getqueryObtain(List<String> columns, String whereClause,
      String whereArgs);

  /**
   * 反射插入
   * 
   * @param t
   * @param clazz
   * @param <T>
   * @return
   */
  <T> boolean insert(T t, Class<T> clazz);

  /**
   * 反射更新
   * 
   * @param t
   * @param clazz
   * @param <T>
   * @return
   */
  <T> boolean update(T t, Class<T> clazz);

  <T> List<T> query(List<String> columns, String whereClause, String whereArgs, Class<T> clazz);

  /**
   * 数据库插入
   * 
   * @param contentValues
   * @return
   */
  boolean insert(ContentValues contentValues);

  /**
   * 数据库更新
   * 
   * @param contentValues
   * @return
   */
  boolean update(ContentValues contentValues);
}
