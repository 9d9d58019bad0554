/*
 * Copies photo records from an old database file into a new one, then puts the new file at the old
 * path, but only when the checked column is absent. All work runs on a background thread started
 * by setDbPhoto. That thread first loads thumbnails by row id with getsuoluetu, then queries rows
 * of types 1 to 5 and turns each into ContentValues with setList. Those rows are inserted into the
 * new database before the old file is deleted and the new one renamed. The path fields, thumbnail
 * map and row list are shared between the thread and these helpers, so the thumbnail map must be
 * filled before setList runs.
 */
package com.solsadex.swlc.utils;

import android.content.ContentValues;
import android.content.Context;

import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 修改照片备注字段的帮助类
 *
 */
public class SetDbPhotoTextUtils {
    /**
     * Assigned by setDbPhoto before the thread starts and read throughout the thread.
     */
    private String oldPath = "";
    private String newPath = "";
    private String dbName = "";
    private List<LinkedHashMap<String, String>> query1;
    private List<LinkedHashMap<String, String>> query2;
    private List<LinkedHashMap<String, String>> query3;
    private List<LinkedHashMap<String, String>> query4;
    private List<LinkedHashMap<String, String>> query5;
    private ArrayList<ContentValues> list;
    private ContentValues dbmap;

    /**
     * Thumbnail bytes by row id, filled by getsuoluetu and read by setList.
     */
    private HashMap<String, byte[]> hashMap;
    private List<ContentValues> reslutList;

    /**
     * @param olddbPath
     *            操作数据库的原文件路径
     * @param newdbPath
     *            操作数据库的新文件路径
     * @param dbNameString
     *            数据库名
     * @param desc
     *            要检查的字段名
     * @param photoType
     *            照片类别
     */
    public void setDbPhoto(Context context, final String olddbPath,
                           final String newdbPath, final String dbNameString, final String desc,
                           final String photoType) {
        oldPath = olddbPath;
        newPath = newdbPath;
        dbName = dbNameString;
        // setDbPhoto returns at once; the shown code gives callers no signal when the migration
        // finishes.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 判断备注字段是否存在
                boolean columnExists = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).checkColumnExists2(
                        desc);
                // If the column already exists, nothing is copied, renamed or deleted.
                if (columnExists) {
                    return;
                }

                // Must run before setList, which looks up every row id in this thumbnail map.
                getsuoluetu();

                // Rows are gathered type by type, 1 through 5, each sorted newest first; rows of
                // any other type are not copied.
                list = new ArrayList<ContentValues>();
                String where = "where type='1'";
                query1 = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).query(null,
                        where, " order by time desc");
                if (query1.size() > 0) {
                    setList(query1);
                }

                where = "where type='2'";
                query2 = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).query(null,
                        where, " order by time desc");
                if (query2.size() > 0) {
                    setList(query2);
                }

                where = "where type='3'";
                query3 = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).query(null,
                        where, " order by time desc");
                if (query3.size() > 0) {
                    setList(query3);
                }

                where = "where type='4'";
                query4 = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).query(null,
                        where, " order by time desc");
                if (query4.size() > 0) {
                    setList(query4);
                }
                where = "where type='5'";
                query5 = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).query(null,
                        where, " order by time desc");
                if (query5.size() > 0) {
                    setList(query5);
                }

                // 把取出来的内容放到新表中
                for (int i = 0; i < list.size(); i++) {
                    RtsApp.getSigleDbHelper().GetSigleDbHelper(newPath, dbName).insert(list.get(i));
                }

                // The old file is deleted and its helper entry removed before the new file is
                // renamed onto the old path, so the old path then holds the new data.
                File oldfile = new File(oldPath);
                oldfile.delete();
                RtsApp.getSigleDbHelper().removeDbMap(oldPath);
                File newFile = new File(newPath);
                File file = new File(oldPath);
                newFile.renameTo(file);
                // The settings text file in the photo folder is deleted whenever it exists.
                File photo_settingDb = new File(MediaFileUtils.mediapath
                        + MediaFileUtils.path_photo + "photo_setting.txt");
                if(photo_settingDb.exists()){
                    photo_settingDb.delete();
                }
            }
        }).start();
    }

    /**
     * Copies only the listed columns; rows with no stored thumbnail get an empty string, and
     * fangweijiao is always written empty.
     */
    private void setList(List<LinkedHashMap<String, String>> query) {
        for (int i = 0; i < query.size(); i++) {
            dbmap = new ContentValues();
            String string = query.get(i).get("id");
            if (hashMap.containsKey(string)) {
                dbmap.put("suoluetu", hashMap.get(string));
            } else {
                dbmap.put("suoluetu", "");
            }
            dbmap.put("id", query.get(i).get("id"));
            dbmap.put("rygid", query.get(i).get("rygid"));
            dbmap.put("type", query.get(i).get("type"));
            dbmap.put("name", query.get(i).get("name"));
            dbmap.put("path", query.get(i).get("path"));
            dbmap.put("time", query.get(i).get("time"));
            dbmap.put("size", query.get(i).get("size"));
            dbmap.put("firstFrame", query.get(i).get("firstFrame"));
            dbmap.put("xbpath", query.get(i).get("xbpath"));
            dbmap.put("duration", query.get(i).get("duration"));
            dbmap.put("lat", query.get(i).get("lat"));
            dbmap.put("log", query.get(i).get("log"));
            dbmap.put("alt", query.get(i).get("alt"));
            dbmap.put("crentX", query.get(i).get("crentX"));
            dbmap.put("crentY", query.get(i).get("crentY"));
            dbmap.put("desc", query.get(i).get("desc"));
            dbmap.put("fangweijiao", "");
            dbmap.put("fourstr", query.get(i).get("fourstr"));

            list.add(dbmap);
        }
    }

    // 获取原来数据库中的缩略图
    private void getsuoluetu() {
        // An empty where string means the id and thumbnail of every row in the old database are
        // read.
        hashMap = new HashMap<String, byte[]>();
        String sqlWhere = "";
        StringBuffer sql = new StringBuffer();

        ArrayList<String> fieldsList = new ArrayList<String>();
        fieldsList.add("id");
        fieldsList.add("suoluetu");

        reslutList = RtsApp.getSigleDbHelper().GetSigleDbHelper(oldPath, dbName).getQuery(fieldsList,
                sqlWhere + sql.toString(), null);
        // A null or empty result leaves the map empty, so every copied row gets an empty
        // thumbnail.
        if (reslutList != null && reslutList.size() > 0) {
            for (ContentValues vals : reslutList) {
                String id = vals.getAsString("id");
                byte[] in = vals.getAsByteArray("suoluetu");
                hashMap.put(id, in);
            }
        }

    }
}
