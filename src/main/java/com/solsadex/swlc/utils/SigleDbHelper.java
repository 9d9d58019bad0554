/*
 * Caches one IdbHelper per database path in a static map shared by all instances. A DbHelper with
 * Contents.MAIN is created on first request, and a cached one is replaced when it reports it is no
 * longer open. GetSigleDbHelper also sets the table name on the helper it returns. closedb closes
 * and drops every cached helper, while removeDbMap closes and drops one.
 */
package com.solsadex.swlc.utils;

import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.ISigleDbHelper;
import com.solsadex.swlc.db.DbHelper;
import com.solsadex.swlc.db.IdbHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据库单例模式;
 **/
public class SigleDbHelper implements ISigleDbHelper {
    /**
     * This field is static, so it holds the helper most recently returned by either getter, across
     * all instances.
     */
    private static  IdbHelper helper;
    private static Map<String, IdbHelper> map;
    @Override
    public synchronized IdbHelper GetMySigleDbHelper(String mdbPath) {
        // The map is null before first use and again after closedb, so both getters recreate it
        // here.
        if(map == null){
            map = new HashMap<String, IdbHelper>();
        }
        if(map.containsKey(mdbPath)){
            helper = map.get(mdbPath);
            if(helper.isOpen() == false) {
                helper = new DbHelper(Contents.MAIN, mdbPath);
                map.put(mdbPath,helper);
            }
        }else {
            // mdbPath must contain '/'. Without one, lastIndexOf returns -1 and substring(0, -1)
            // throws StringIndexOutOfBoundsException before any helper is made.
            String layername = mdbPath.substring(0,mdbPath.lastIndexOf("/"));
            String layercode = mdbPath.substring( mdbPath.lastIndexOf("/")+1);
            helper = new DbHelper(Contents.MAIN, mdbPath);
            map.put(mdbPath, helper);
        }
        return helper;
    }
    /**
     * 获取多个db 切换table的操作
     * @param layercode 数据库路径
     * @param layername 表名
     * @return
     */
    @Override
    public synchronized IdbHelper GetSigleDbHelper(String layercode,String layername){
        if(map == null){
            map = new HashMap<String, IdbHelper>();
        }
        if(map.containsKey(layercode)){
            helper = map.get(layercode);
            // The table name is set on the shared cached object, so every holder of this path's
            // helper now uses layername; the last call wins.
            helper.setTableName(layername);
            if(helper.isOpen() == false) {
                helper = new DbHelper(Contents.MAIN, layercode);
                helper.setTableName(layername);
               map.put(layercode,helper);
            }
        }else {
            String layername2 = layercode.substring(0,layercode.lastIndexOf("/"));
            String layercode2 = layercode.substring( layercode.lastIndexOf("/")+1);
            helper = new DbHelper(Contents.MAIN, layercode);
            helper.setTableName(layername);
            map.put(layercode, helper);
        }
        return helper;
    }
    /**
     * 关闭切换多个db
     */
    @Override
    public synchronized void closedb(){
        if(map != null) {
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                IdbHelper mdb = map.get(key);
                mdb.close();
            }
            map.clear();
            map=null;
        }
    }

    @Override
    public synchronized void removeDbMap(String mdbPath) {
        if(map != null){
            if(map.containsKey(mdbPath)){
                IdbHelper mdb = map.get(mdbPath);
                mdb.close();
                map.remove(mdbPath);
            }
        }
    }
}
