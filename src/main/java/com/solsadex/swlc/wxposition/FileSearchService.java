/*
 * Bound service that walks storage for .rmp files and posts each accepted path to a caller's
 * Handler as a message with what 1 and the absolute path as obj. A client binds, then calls
 * startSearch on the binder. The top-level directory is listed on the calling thread, and each
 * subdirectory found there is searched on a new thread that recurses through GetFiles. The shared
 * treadRunning flag is checked before every entry, so breakSearch stops all loops, and
 * reStartSearch reuses the handler from the earlier start.
 */
package com.solsadex.swlc.wxposition;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.PathFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileSearchService extends Service {


    public class Mybinder extends Binder {
        /**
         * Runs the top-level scan before returning. Because the binder methods share one lock, a
         * breakSearch from another thread waits until this pass ends, while the spawned threads
         * stop only at their next flag check.
         */
        public synchronized void startSearch(Handler m_handler, String m_rootPath) {
            treadRunning = true;
            handler = m_handler;
            rootPath = m_rootPath;
            getAllDate(handler, rootPath);
        }

        public synchronized void breakSearch() {
            treadRunning = false;
        }

        /**
         * Needs an earlier startSearch, since it reuses the handler that call stored.
         */
        public synchronized void reStartSearch(String m_rootPath) {
            treadRunning = true;
            rootPath = m_rootPath;
            getAllDate(handler, rootPath);
        }

    }

    private Mybinder mybinder;
    /**
     * Read by every scanning thread before each entry; once it is false, loops exit and no more
     * messages are sent.
     */
    private boolean treadRunning = true;// 标记线程的运行状态
    private Handler handler;
    private String rootPath;//根节点路径

    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    public IBinder onBind(Intent arg0) {
        // One binder is created on first bind and returned to every later client, so all clients
        // share the same search state.
        if (mybinder == null)
            mybinder = new Mybinder();
        return mybinder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /*
     * 查找rmp文件，每找到一个就通过handler发送其路径
     */
    private List<Project> getAllDate(Handler handler, String rootpath) {
        List<Project> proList = new ArrayList<Project>();
        // An empty root means scanning the storage roots from PathFile.getAllSdPaths: index 0,
        // plus indexes 1 and 2 when present and not empty. Results reach the caller only as
        // handler messages, not through the returned list.
        if ("".equals(rootpath)) {// 表明直接从sd卡去读取相应的数据文件

            String basePaths = PathFile.getAllSdPaths()[0];// 获得内部存储文件路径

            if (treadRunning) {
                String path = basePaths + "/";// 内部存储路径
                // 跳过Android目录
                if (path.endsWith("Android/")) {

                } else {

                    if (basePaths != null)
                        GetFirstFiles(path, handler);
                    if (PathFile.getAllSdPaths().length > 1 && !PathFile.getAllSdPaths()[1].equals("")) {
                        path = PathFile.getAllSdPaths()[1] + "/";

                        GetFirstFiles(path, handler);

                    }
                    if (PathFile.getAllSdPaths().length > 2 && !PathFile.getAllSdPaths()[2].equals("")) {
                        path = PathFile.getAllSdPaths()[2] + "/";

                        GetFirstFiles(path, handler);

                    }
                }
            }

        } else {// 根据路径查询相应的文件
            GetFirstFiles(rootpath, handler);

        }

        return proList;
    }

    public List<File> GetFirstFiles(String Path, Handler handler) {


        // This path keeps its trailing slash, unlike the absolute paths GetFiles receives, which
        // is why the two checks differ.
        if (Path.endsWith("Android/data/system/")) {
            return null;
        }


        List<File> allFiles = new ArrayList<File>();//返回的所有文件
        File dirs = new File(Path);
        File[] files = dirs.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!treadRunning)
                    break;
                File f = files[i];

                if (f.canRead()) {

                    final File startThreadf = f;
                    if (f.isFile()) {

                        String name = f.getName();
                        if (name.endsWith(".rmp")) {
                            //只加载相应的类型的rmp文件
                            String basePath = PathFile.getBasePath();
                            String typeFile = RtsApp.checkType + ".open";

                            String[] file = new File(basePath).list(new FilenameFilter() {

                                //　　这里需添写处理文件的方法，已过滤你所要找的文件 ，
                                // 返回的ｂｏｏｌｅａｎ值表示你是否需要这类文件，
                                // true是需要，　ｆｉｌｅｎａｍｅ是你需要的文件的名字

                                public boolean accept(File dir, String filename) {
                                    if (filename.endsWith(".open")) {
                                        return true;
                                    }
                                    return false;
                                }

                            });
                            // A file is accepted when the base path holds no .open file at all, or
                            // holds one named checkType plus .open. For a checkType of survey,
                            // survey.open must exist.
                            boolean canLoad = false;
                            // File.list returns null when the base path cannot be listed, which is
                            // handled like an empty folder and lets the file load.
                            if (file != null && file.length > 0) {
                                for (String string : file) {
                                    if (typeFile.equals(string)) {
                                        canLoad = true;
                                        break;
                                    }
                                }
                            } else {
                                canLoad = true;
                            }
                            if (canLoad) {
                                allFiles.add(f);
                                Message mess = Message.obtain(handler);
                                mess.what = 1;
                                mess.obj = f.getAbsolutePath();
                                mess.sendToTarget();
                            }
                        }
                    } else if (f.isDirectory()) {
                        // Each subdirectory gets its own thread, so a root with 10 folders starts
                        // 10 recursive searches whose messages arrive in no fixed order. Their
                        // matches are not added to allFiles.
                        new Thread() {
                            public void run() {
                                //这里开启多线程查找
                                GetFiles(startThreadf.getAbsolutePath(), handler);
                            }

                        }.start();
                    }
                }
            }
        }
        return allFiles;
    }

    public List<File> GetFiles(String Path, Handler handler) {


        if (Path.endsWith("Android/data/system")) {
            return null;
        }


        List<File> allFiles = new ArrayList<File>();//返回的所有文件
        File dirs = new File(Path);
        File[] files = dirs.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!treadRunning)
                    break;
                File f = files[i];
                if (f.canRead()) {
                    if (f.isFile()) {
                        String name = f.getName();
                        if (name.endsWith(".rmp")) {
                            String basePath = PathFile.getBasePath();
                            String typeFile = RtsApp.checkType + ".open";

                            String[] file = new File(basePath).list(new FilenameFilter() {

                                //　　这里需添写处理文件的方法，已过滤你所要找的文件 ，
                                // 返回的ｂｏｏｌｅａｎ值表示你是否需要这类文件，
                                // true是需要，　ｆｉｌｅｎａｍｅ是你需要的文件的名字

                                public boolean accept(File dir, String filename) {
                                    if (filename.endsWith(".open")) {
                                        return true;
                                    }
                                    return false;
                                }

                            });
                            boolean canLoad = false;
                            if (file != null && file.length > 0) {
                                for (String string : file) {
                                    if (typeFile.equals(string)) {
                                        canLoad = true;
                                        break;
                                    }
                                }
                            } else {
                                canLoad = true;
                            }
                            if (canLoad) {
                                allFiles.add(f);
                                Message mess = Message.obtain(handler);
                                mess.what = 1;
                                mess.obj = f.getAbsolutePath();
                                mess.sendToTarget();
                            }
                        }
                    } else if (f.isDirectory() && f.getAbsolutePath() != null) {
                        // Deeper levels stay on the thread that started at the top-level folder,
                        // and their matches are merged into this list as well as sent.
                        List<File> file = GetFiles(f.getAbsolutePath(), handler);//递归调用

                        if (file != null)
                            allFiles.addAll(file);
                    }
                }
            }
        }
        return allFiles;
    }

    /**
     * The result depends only on whether the runtime supports the gb2312 charset, not on what key
     * holds; a null key throws.
     */
    public static boolean isUTF8(String key) {
        boolean code = false;
        try {
            key.getBytes("gb2312");
            code = true;
        } catch (UnsupportedEncodingException e) {
        }
        return code;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
