/*
 * Runs the app's launch and sign-in screen. Once runtime permissions pass, it sets global paths
 * and helpers, copies bundled assets, unpacks archives and makes sure a default collection project
 * exists. It then either enters from saved settings or waits for a login. Request callbacks never
 * touch the UI themselves: each posts a Message to one Handler, with code 3 for success and 2 for
 * failure, and a JSON payload whose tableName entry names the URL it answers. The code-3 branch
 * routes by that URL and starts the next request, until code 1 opens the GPS dialog.
 */
package com.solsadex.swlc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.geodatabase.CurrentGeoDbHelper;
import com.example.neonstatic.geodatabase.IGeoDbHelper;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.ISigleDbHelper;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.dialog.GpsDialog;
import com.solsadex.swlc.dialog.SelectMuBanDialog;
import com.solsadex.swlc.dialog.UpdateIpDialog;
import com.solsadex.swlc.dialog.ZhuCeDialog;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.engine.UpZipEngine;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;
import com.solsadex.swlc.utils.DeleteXbUtils;
import com.solsadex.swlc.utils.DownAPKUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.FileUtils;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PermissionsUtils;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.SigleDbHelper;
import com.solsadex.swlc.utils.SystemUtil;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.XmlUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * Holds the state that the launch chain passes between callbacks. This covers the localized layer
 * names from string resources, the asset names chosen by locale, the unzip engines and the single
 * Handler that every request callback and worker thread reports to. Fields declared near the end
 * of the class (login widgets, urlList, APKUrl, the dialogs) are shared in the same way: handler
 * branches set them and later branches compare against them.
 */
@SuppressLint("NewApi")
public class FirstActivity extends AutoLayoutActivity {
    /**
     * The long-pressable area that opens the server address dialog, and the dialog it shows.
     */
    private RelativeLayout rl_update;
    private LinearLayout ll_denglu;
    private UpdateIpDialog updateIpDialog;

    private final int SPLASH_DISPLAY_LENGHT = 2000;
    /**
     * Passed to GpsDialog when entry succeeds in handler case 1.
     */
    private int FIRSTACTIVITY = 1;

    /**
     * Localized names of the three standard layers, read from string resources in QuanXianPass.
     * CopyFileTAB writes the point, line and polygon template assets under these names.
     * loadDictionary and createGongcheng then point layer models at the same files, so these three
     * must agree or the models reference files that were never written.
     */
    private String diantuceng;
    private String xiantuceng;
    private String miantuceng;

    /**
     * moren is the name that default_ assets are renamed to, and morenmoban is the file name of
     * the default template XML. zhangsan becomes the first element of the info array passed to
     * Utils.CreateGongcheng when a project is created.
     */
    private String moren;
    private String morenmoban;
    private String zhangsan;
    private String dialogTitle = "";
    private String dialogContent = "";
    /**
     * Layer models for the default template. The list is only built by loadDictionary when that
     * template's XML file does not exist yet.
     */
    private List<CreateLayerModle> f2xList;
    /**
     * One engine each for the coordinate-system zip, the data zip, the map config zip and the
     * downloaded template zip. Only upZipTab is used from the handler; the other three run on the
     * startup worker thread.
     */
    private UpZipEngine upZipEngine;
    private UpZipEngine upZipDaTa;
    /**
     * Base name of the map-config zip and of the folder it unpacks into. QuanXianPass switches it
     * to the English variant before the worker thread uses it.
     */
    private String mapConfigString = "MapConfig";
    private UpZipEngine upMapconfigEngine;
    private UpZipEngine upZipTab;
    private String morengongcheng;
    private Locale locale = Locale.CHINA;
    /**
     * Asset base names of the line, point and polygon templates, chosen by locale in QuanXianPass.
     * They stay null when the locale is neither Locale.CHINA nor Locale.ENGLISH.
     */
    private String ass_line_name;
    private String ass_point_name;
    private String ass_polygon_name;
    /**
     * The single message target for every request callback and worker thread. It is created in
     * QuanXianPass, so no request may start before that method has run; the callbacks would
     * otherwise post to null.
     */
    private Handler handler;
    private FastClickUtils fastClickUtils;
    private String path;
    private boolean typePassWord = false;//密码可见性
    /**
     * Message codes for the handler. Codes 1 (enter the system), -10 (create the project, then
     * enter) and 8 (ask for login) are used as literals instead of named constants.
     */
    private final int downLoadShibai = 2;//登陆失败
    private final int huoquSuccess = 3;//登陆成功
    private final int deleteSuccess = 5;//删除成功


    /**
     * Keys of the JSON payload carried in Message.obj. tableName holds the URL the answer belongs
     * to, which is how the success branch tells responses apart. result holds the response Content
     * string, an error text, or a downloaded file's local path.
     */
    private final String key_tableName = "tableName";
    private final String key_result = "result";

    //    监听权限申请结果
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        // A granted request starts the whole launch flow. A refused one closes the screen before
        // anything is initialized.
        @Override
        public void passPermissons() {
            QuanXianPass();
        }

        @Override
        public void forbitPermissons() {
            finish();
        }
    };

    /**
     * Only the task's root instance goes on; a second launch into an existing task just finishes,
     * so the setup below runs once per task. The real initialization waits for the permission
     * result, which comes back through onRequestPermissionsResult and PermissionsUtils into
     * permissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView, so this
        // call must stay ahead of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!isTaskRoot()) { // 判断该Activity是不是任务空间的源Activity，

            this.finish();
        } else {

            fastClickUtils = new FastClickUtils();
            setContentView(R.layout.bs_activity_first_bh);
            rl_update = (RelativeLayout) findViewById(R.id.rl_update);
            ll_denglu = (LinearLayout) findViewById(R.id.ll_denglu);
            updateIpDialog = new UpdateIpDialog(FirstActivity.this);
            // A long press, not a tap, opens the server address dialog. Returning true consumes
            // the event so no click follows.
            rl_update.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    updateIpDialog.dialogShow();
                    return true;
                }
            });

            // Storage, camera, audio, location, network, Bluetooth, phone state and wake-lock
            // permissions are all requested in one batch. The flow only continues once
            // PermissionsUtils reports the whole request as passed.
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.WAKE_LOCK
            };
            //申请权限
            PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);

        }
    }

    /**
     * 权限申请通过
     */
    private void QuanXianPass() {
        // Runs once, after permissions pass, and fills global state in Contents, RtsApp, Url and
        // PathFile that the rest of the app reads. The order matters: the system path must be set
        // before settings keyed by it are read, and the asset names and mapConfigString must be
        // chosen before the worker thread at the end uses them.
        Contents.FIRST = this;
        Contents.MAIN = this;
        // 版本号
        RtsApp.banbenNum = "RTS.2019.12.19";
        RtsApp.checkType = "swlc";
        // 软件名称
        RtsApp.AppName = "守望林草";
        Contents.photoType = 2; // 相机启动时的类型
        // 设置系统路径
        Utils.SetDrwDir(this);
        getResources().getString(R.string.app_name);
        PathFile.setSystemPath(RtsApp.AppName);
        // 服务器地址的设置键带系统路径前缀，须在设置系统路径之后读取
        String qianmianStr = SharedPrefUtils.getSetting(FirstActivity.this, "qianmian");
        String houmianStr = SharedPrefUtils.getSetting(FirstActivity.this, "houmian");
        // Both parts must be non-empty, otherwise Url keeps the address it already has.
        if (!"".equals(qianmianStr) && !"".equals(houmianStr)) {
            Url.getUrl().setIp(qianmianStr, houmianStr);
        }
        morengongcheng = getResources().getString(R.string.morengongcheng);
        diantuceng = getResources().getString(R.string.diantuceng);
        xiantuceng = getResources().getString(R.string.xiantuceng);
        miantuceng = getResources().getString(R.string.miantuceng);
        moren = getResources().getString(R.string.moren);
        morenmoban = getResources().getString(R.string.morenmoban);
        zhangsan = getResources().getString(R.string.zhangsan);
        // 设置全局坐标范围为全中国
        dRECT rect = new dRECT(73.441277, 135.08693, 53.561771, 18.159829);
        // The arguments are left, right, top and bottom in degrees: the same order initLoadMap
        // reads back with getLeft, getRight, getTop and getBottom when it copies this extent.
        RtsApp.settingDrect = rect;

        // 取得数据库操作帮助类实例(全局单实例)
        IGeoDbHelper m_iGeoDbHelper = CurrentGeoDbHelper.getSingleGeoDbHelper(FirstActivity.this);
        // 设置数据库操作帮助类(设置为全局单实例，整个项目就用这单例，都用设置好了后就不用再调GeoDbUtil.setIGeoDbHelper这个方法了)
        GeoDbUtil.setIGeoDbHelper(m_iGeoDbHelper);
        // 拷贝坐标系库
        upZipEngine = new UpZipEngine();
        // 拷贝data库
        upZipDaTa = new UpZipEngine();
        // 离线地图和地图配置
        upMapconfigEngine = new UpZipEngine();
        upZipTab = new UpZipEngine();

        SharedPrefUtils.getSysSetting(FirstActivity.this, "sys_shebiey");
        // A single shared database helper is registered in RtsApp. initFile and the handler fetch
        // per-path helpers from it through GetSigleDbHelper instead of opening databases
        // themselves.
        ISigleDbHelper sigleDbHelper = new SigleDbHelper();
        // 单例sigledbhelper对象，赋值给RtsApp全局变量，于所有调用单例数据库操作帮助类的地方有用。
        RtsApp.setSigleDbHelper(sigleDbHelper);
        // 当前app的删除逻辑功能类
        RtsApp.setIxbDelete(new DeleteXbUtils());
        locale = LocalManageUtil.getSetLanguageLocale(FirstActivity.this);
        // Only these two exact locales are handled. Any other locale leaves mapConfigString at
        // "MapConfig" and the three ass_* names null.
        if (locale.equals(Locale.CHINA)) {
            mapConfigString = "MapConfig";
            ass_point_name = "point";
            ass_line_name = "line";
            ass_polygon_name = "polygon";
        } else if (locale.equals(Locale.ENGLISH)) {
            mapConfigString = "MapConfig_en";
            ass_point_name = "point_en";
            ass_line_name = "line_en";
            ass_polygon_name = "polygon_en";
        }

        // Built with the no-argument constructor, so the handler is bound to the looper of the
        // thread running QuanXianPass. Every branch below runs there, which is why the branches,
        // and not the posting threads, show toasts and dialogs.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Project creation does file and XML work, so it runs on a fresh thread. When
                    // it finishes it posts code 1 to enter the system.
                    case -10:
                        new Thread() {
                            @Override
                            public void run() {
                                createGongcheng();
                                handler.sendEmptyMessage(1);
                                PromUtil.dismissLodingDialog();
                            }
                        }.start();

                        break;
                    // This is the last step of both online and offline entry. The login_time
                    // written here is what the startup worker compares against its seven-day
                    // window on the next launch.
                    case 1:
                        // 只有登陆成功才能登进系统
                        PromUtil.dismissLodingDialog();

                        gpsDialog = new GpsDialog(FirstActivity.this, FIRSTACTIVITY);
                        dialogTitle = "";
                        gpsDialog.dgShow();
                        RtsApp.isshiyong = 0;
                        // 记录登陆时间
                        long currentTimeInLong = TimeUtils.getCurrentTimeInLong();
                        SharedPrefUtils.setSetting(FirstActivity.this, "login_time", currentTimeInLong + "");

                        break;
                    // The payload carries the failing URL and a message. A message containing
                    // "timeout" or "Timeout" is treated as a lost network and falls back to
                    // offline entry from saved settings. Any other failure shows a toast and an
                    // alert and leaves the user on the login form.
                    case downLoadShibai:
                        // 登陆失败
                        sign_in_button.setClickable(true);
                        JSONObject shibaiJSON = (JSONObject) msg.obj;
                        String showStr = shibaiJSON.getString(key_result);
                        String whereUrl = shibaiJSON.getString(key_tableName);
                        PromUtil.dismissLodingDialog();
                        if (showStr.contains("timeout") || showStr.contains("Timeout")) {
                            showStr = "网络错误...";
                            Toast.makeText(FirstActivity.this, showStr + "|||" + whereUrl, 5).show();
                            // 表示超时
                            notNetThenIntoSystem();

                        } else {
                            Toast.makeText(FirstActivity.this, showStr + "|||" + whereUrl, 5).show();
                            new AlertDialog.Builder(FirstActivity.this).setTitle("提示")
                                    .setMessage(whereUrl + "|||" + showStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }

                        break;
                    // Every successful response shares this code. The checks below compare the
                    // payload URL with each endpoint in turn, so only the one matching the request
                    // runs. For API endpoints the result is the response's Content JSON string;
                    // for the two downloads it is the saved file's absolute path.
                    case huoquSuccess:
                        // 获取成功，根据不同路径，处理不同逻辑
                        JSONObject zhdObject = (JSONObject) msg.obj;
                        String contentStr = zhdObject.getString(key_result);
                        String currUrl = zhdObject.getString(key_tableName);
                        // 登陆成功
                        if (currUrl.equals(Url.getUrl().getLogin())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            int rstCode = contentJson.getIntValue("rstCode");
                            if (rstCode == 2) {
                                String dbSecret = contentJson.getString("dbSecret");
                                SharedPrefUtils.setSetting(FirstActivity.this, "user_pinfzhineg", dbSecret);
                                Url.getUrl().setUesrPz(dbSecret);
                                String UUserid = contentJson.getString("UUserid");
                                SharedPrefUtils.setSetting(FirstActivity.this, "UUserid", UUserid);
                                Url.getUrl().setUUserid(UUserid);
                                PromUtil.setLoadingMessage(contentJson.getString("rstMsg"));

                                String trueName = contentJson.getString("UserName");
                                SharedPrefUtils.setSetting(FirstActivity.this, "trueName", trueName);
                                Url.getUrl().setTrueName(trueName);

                                String UserOrg = contentJson.getString("UserOrg");
                                SharedPrefUtils.setSetting(FirstActivity.this, "UserOrg", UserOrg);
                                Url.getUrl().setUserOrg(UserOrg);
                                // The project name is the user id followed by the literal "森林督查",
                                // so user "u1" gets the folder "u1森林督查" under the project root.
                                // Which files exist decides the cleanup. If the check-layer
                                // database exists, deleteGc deletes nothing. If only the survey
                                // database exists, a backup prompt comes first. If neither exists,
                                // deleteGc runs at once. deleteGc's deleteSuccess message
                                // continues the chain.
                                String gcName = Url.getUrl().getUUserid() + "森林督查";
                                String sldcPath = PathFile.getRootGcPath() + gcName + "/采集数据/" + "抽查图层" + ".db";
                                String sldcDcPath = PathFile.getRootGcPath() + gcName + "/采集数据/" + "森林督查" + "调查.db";
                                if (new File(sldcPath).exists()) {
                                    deleteGc();
                                } else {
                                    if (new File(sldcDcPath).exists()) {
                                        PromUtil.dismissLodingDialog();
                                        // The loading dialog is dismissed before this prompt, and
                                        // the backup and deleteGc only run from its button. The
                                        // backup looks for the .f2x survey file, not the .db
                                        // checked above; if that file is absent, the click only
                                        // closes the dialog and deleteGc is not called.
                                        new AlertDialog.Builder(FirstActivity.this).setTitle("提示")
                                                .setMessage("现在安装的是新版本，会把当前的调查数据和照片备份至" + PathFile.getsystempath() + "备份数据/").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String gcName = Url.getUrl().getUUserid() + "森林督查";
                                                String gcPath = PathFile.getRootGcPath() + gcName + "/";
                                                String sldcPath = PathFile.getRootGcPath() + gcName + "/采集数据/" + "森林督查" + "调查.f2x";
                                                if (new File(sldcPath).exists()) {
                                                    String name = "森林督查调查";
                                                    String daochuPath = PathFile.getsystempath() + "备份数据/";
                                                    // The shapefile goes to a folder named after the
                                                    // layer inside the backup folder, for example
                                                    // backup/森林督查调查/森林督查调查.shp. The folder is created
                                                    // first so the export has somewhere to write.
                                                    String shpPath = daochuPath + name + "/" + name + ".shp";
                                                    File file = new File(daochuPath + name);
                                                    if (!file.exists()) {
                                                        //创建shp文件夹
                                                        file.mkdirs();
                                                    }
                                                    // 导出shp文件
                                                    int result = HelloNeon.TransRYGToShpEx(sldcPath, shpPath, null, null, 1);
                                                    if (result == 1) {
                                                        // 拷贝多媒体文件夹下文件
                                                        Utils.deepFile(gcPath + "/多媒体", daochuPath);
                                                    }
                                                    deleteGc();
                                                }
                                            }
                                        }).create().show();


                                    } else {
                                        deleteGc();
                                    }
                                }
                            } else {
                                // Any other rstCode is rerouted as a failure message for the login
                                // URL, so the failure branch above handles it.
                                try {
                                    Message mess = new Message();
                                    mess.what = downLoadShibai;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(key_tableName, Url.getUrl().getLogin());
                                    jsonObject.put(key_result, "验证不通过");
                                    mess.obj = jsonObject;
                                    handler.sendMessage(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                        // 用户角色
                        if (currUrl.equals(Url.getUrl().getGetUserRolePermission())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            int rstCode = contentJson.getIntValue("rstCode");
                            if (rstCode == 2) {
                                String roles = contentJson.getString("result");
                                SharedPrefUtils.setSetting(FirstActivity.this, "roles", roles);
                                Url.getUrl().setRoles(roles);
                                PromUtil.setLoadingMessage(contentJson.getString("rstMsg"));
                                if (RtsApp.DC_TYPE.equals("森林督查")) {
                                    getSDEServerConfig();
                                } else {
                                    intoSystem();
                                }

                            } else {
                                try {
                                    Message mess = new Message();
                                    mess.what = downLoadShibai;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(key_tableName, Url.getUrl().getGetUserRolePermission());
                                    jsonObject.put(key_result, "验证不通过");
                                    mess.obj = jsonObject;
                                    handler.sendMessage(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // 用户系统权限
                        if (currUrl.equals(Url.getUrl().getGetUserSystemPermissions())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            int rstCode = contentJson.getIntValue("rstCode");
                            if (rstCode == 2) {
                                String systemPermissions = contentJson.getString("UserSystemPermissions");
                                SharedPrefUtils.setSetting(FirstActivity.this, "systemPermissions", systemPermissions);
                                Url.getUrl().setSystemPermissions(systemPermissions);
                                List<Map> list = JSON.parseArray(systemPermissions, Map.class);

                                // 过滤
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    Map perMap = list.get(i);
                                    String projCode = perMap.get("Code").toString();
                                    if (!"IDMP".equals(projCode) && !"RFFM".equals(projCode) && !"NRMS".equals(projCode)) {
                                        list.remove(i);
                                    }
                                }

                                // One remaining entry selects its project directly. Several open
                                // the chooser, which is created once and reused; its callback
                                // restarts the loading dialog and calls setGoProject. No entries
                                // are reported as a failure with their own message.
                                if (list != null && list.size() > 0) {
                                    if (list.size() == 1) {
                                        Map map = list.get(0);
                                        setGoProject(map);
                                    } else {
                                        //    弹出对话框，让选择模板
                                        if (selectMuBanDialog == null) {
                                            selectMuBanDialog = new SelectMuBanDialog(FirstActivity.this);
                                            selectMuBanDialog.setISelectItem(new SelectMuBanDialog.ISelectItem() {
                                                @Override
                                                public void OnSelectItem(Map<String, String> oneMap) {
                                                    PromUtil.setLoadingMessage("...");
                                                    PromUtil.showLodingDialog(FirstActivity.this, "正在登陆...");
                                                    setGoProject(oneMap);
                                                }
                                            });
                                        }
                                        selectMuBanDialog.dialogShow(list);
                                        // The loading dialog is closed while the chooser waits for
                                        // the user, and reopened by the chooser's callback.
                                        PromUtil.dismissLodingDialog();
                                    }

                                } else {
                                    try {
                                        Message mess = new Message();
                                        mess.what = downLoadShibai;
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put(key_tableName, Url.getUrl().getGetUserSystemPermissions());
                                        jsonObject.put(key_result, "用户没有权限");
                                        mess.obj = jsonObject;
                                        handler.sendMessage(mess);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                PromUtil.setLoadingMessage(contentJson.getString("rstMsg"));
                            } else {
                                try {
                                    Message mess = new Message();
                                    mess.what = downLoadShibai;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(key_tableName, Url.getUrl().getGetUserSystemPermissions());
                                    jsonObject.put(key_result, "验证不通过");
                                    mess.obj = jsonObject;
                                    handler.sendMessage(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Only the first entry of urlList is used. Its url is kept in the urlList
                        // field, and the unzip check below matches against that field to recognize
                        // the finished download.
                        if (currUrl.equals(Url.getUrl().getGetDataTemplate())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            int rstCode = contentJson.getIntValue("rstCode");
                            if (rstCode == 2) {
                                List<Map> list = JSON.parseArray(contentJson.getString("urlList").toString(), Map.class);
                                if (list != null && list.size() > 0) {

                                    Map map = list.get(0);
                                    urlList = map.get("url").toString();
                                    String rstMsg = contentJson.getString("rstMsg");
                                    Toast.makeText(FirstActivity.this, rstMsg, Toast.LENGTH_SHORT).show();
                                    downLoadTemplate(urlList);
                                } else {
                                    try {
                                        Message mess = new Message();
                                        mess.what = downLoadShibai;
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put(key_tableName, Url.getUrl().getGetDataTemplate());
                                        jsonObject.put(key_result, "模板地址为空");
                                        mess.obj = jsonObject;
                                        handler.sendMessage(mess);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                try {
                                    Message mess = new Message();
                                    mess.what = downLoadShibai;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(key_tableName, Url.getUrl().getGetDataTemplate());
                                    jsonObject.put(key_result, "验证不通过");
                                    mess.obj = jsonObject;
                                    handler.sendMessage(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // 解压
                        if (currUrl.equals(urlList)) {
                            List<String> list = new ArrayList<>();
                            list.add(contentStr);
                            upZipTab.setZipList(list, PathFile.getTabStoragePath());
                            upZipTab.startUpZip(handler);
                        }

                        // APK更新
                        if (currUrl.equals(Url.getUrl().getGetAPKPath())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            int rstCode = contentJson.getIntValue("rstCode");
                            if (rstCode == 2) {
                                String Version = contentJson.getString("Version");
                                String currentVerSion = DownAPKUtil.getAppVersionName(FirstActivity.this);
                                String QZGX = contentJson.getString("QZGX");
                                APKUrl = contentJson.getString("APKUrl");
                                boolean compareVersion = Utils.CompareVersion(currentVerSion, Version);
                                if (compareVersion) {
                                    if ("0".equals(QZGX)) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
                                        builder.setTitle("提示").setMessage("服务器有新版本，需要更新吗？");
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("需要", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        downLoadApk(APKUrl);

                                                    }
                                                }
                                        );
                                        builder.setNegativeButton("不需要", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });


                                        builder.show();
                                    } else if ("1".equals(QZGX)) {
                                        // 强制更新
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
                                        builder.setTitle("提示").setMessage("服务器有新版本，请及时更新一下!");
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("需要", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        downLoadApk(APKUrl);
                                                    }
                                                }

                                        );
                                        builder.show();
                                    }
                                }
                            }

                        }

                        // This matches downLoadApk's payload, whose result is the local APK path.
                        // Until a version check sets it, APKUrl is the empty string.
                        if (currUrl.equals(APKUrl)) {
                            PromUtil.dismissLodingDialog();
                            DownAPKUtil.installApk(FirstActivity.this, contentStr);
                        }

                        // 获取是否有离线地图
                        if (currUrl.equals(Url.getUrl().getGetSDEServerConfig())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            int rstCode = contentJson.getIntValue("rstCode");
                            String rstMsg = contentJson.getString("rstMsg");
                            if (rstCode == 2) {
                                String urlList = contentJson.getString("urlList");
                                PromUtil.setLoadingMessage(rstMsg);
                                List<Map> list = JSON.parseArray(urlList.toString(), Map.class);
                                IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
                                dbHelper.setTableName("lianjie");
                                String where = " where type = 1";
                                List<ContentValues> datas = dbHelper.getQuery(null, where, "");
                                Map<String, Map> dizhiMap = new HashMap<>();
                                Set<String> set = new HashSet<>();
                                if (list != null && list.size() > 0) {
                                    for (Map m : list) {
                                        String id = m.get("ID").toString();
                                        dizhiMap.put(id, m);
                                    }
                                    if (datas != null && datas.size() > 0) {
                                        // The condition is built from the ids missing on the
                                        // server. For local ids 4 and 9 with only 9 on the server,
                                        // it becomes " where id in ('4'," and then " where id in
                                        // ('4')" once the last comma is removed. With no missing
                                        // ids there is no comma, so nothing is deleted.
                                        StringBuffer deleteWhere = new StringBuffer(" where id in (");
                                        for (ContentValues contentValues : datas) {
                                            String id = contentValues.getAsString("id");
                                            set.add(id);
                                            if (!dizhiMap.containsKey(id)) {
                                                // 编辑sql 删除不在服务器上的数据
                                                deleteWhere.append("'");
                                                deleteWhere.append(id);
                                                deleteWhere.append("'");
                                                deleteWhere.append(",");
                                            }
                                        }
                                        if (deleteWhere.toString().contains(",")) {
                                            deleteWhere.deleteCharAt(deleteWhere.toString().lastIndexOf(","));
                                            deleteWhere.append(")");
                                            ISigleDbHelper siglistDbHelper = RtsApp.getSigleDbHelper();
                                            IdbHelper idbHelper = siglistDbHelper.GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
                                            idbHelper.delete(deleteWhere.toString());
                                        }

                                    }

                                    // Only ids absent from the local set are inserted. Local rows
                                    // are never updated from server values here.
                                    for (Map m : list) {
                                        String id = m.get("ID").toString();
                                        if (!set.contains(id)) {
                                            Map<String, String> map = new HashMap<>();
                                            String SERURL = m.get("SERURL").toString();
                                            String NAME = m.get("NAME").toString();
                                            String YXNAME = m.get("YXNAME").toString();
                                            String key = "/arcgis/rest/services/";
                                            int index = SERURL.indexOf(key);
                                            String ipStr = SERURL.substring(0, index);
                                            String currIpStr = ipStr;
                                            String ip = currIpStr;
                                            String mapName = NAME;
                                            String fuwuName = "SLDC" + "/" + YXNAME;
                                            String type = "1";
                                            String DQCODE = m.get("DQCODE").toString();
                                            String show = "0";
                                            // The largest stored xuhao is re-read for every
                                            // inserted row, so consecutive new rows number on from
                                            // the rows before them. A result of "4" gives "5", and
                                            // a null or empty result gives "0". The value must
                                            // parse as an integer.
                                            String maxXuhao = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").getMostValue("xuhao", "", true);
                                            // 配置表中序号
                                            String xuhao = "0";
                                            if (maxXuhao == null || "".equals(maxXuhao)) {
                                                xuhao = "0";
                                            } else {
                                                xuhao = (Integer.parseInt(maxXuhao) + 1) + "";
                                            }
                                            map.put("id", id);
                                            map.put("ip", ip);
                                            map.put("fuwuName", fuwuName);
                                            map.put("mapName", mapName);
                                            map.put("type", type);
                                            map.put("show", show);
                                            map.put("xuhao", xuhao);
                                            map.put("DQCODE", DQCODE);
                                            // Every inserted row gets the same fixed extent,
                                            // whatever region the server entry covers.
                                            map.put("xMin", "60.043901144479");
                                            map.put("yMin", "8.6013056234951");
                                            map.put("xMax", "147.668730076459");
                                            map.put("yMax", "56.2807226043372");
                                            ISigleDbHelper siglistDbHelper = RtsApp.getSigleDbHelper();
                                            IdbHelper idbHelper = siglistDbHelper.GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
                                            idbHelper.insert(map);
                                        }
                                    }
                                } else {
                                    // 删除离线地图配置表
                                    ISigleDbHelper siglistDbHelper = RtsApp.getSigleDbHelper();
                                    IdbHelper idbHelper = siglistDbHelper.GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
                                    idbHelper.delete(where);
                                }
                                intoSystem();
                            } else {
                                // For any rstCode other than 2 a failure message is posted. The
                                // one exception, rstCode 1 with that exact message, first clears
                                // the type 1 rows and calls intoSystem; the failure message is
                                // still posted afterwards.
                                if (rstCode == 1 && "没有当前省的判读影像".equals(rstMsg)) {
                                    // 服务器上没有当前省份，也删除配置表，不然系统匹配时找不到服务器会报错
                                    String where = " where type = 1";
                                    ISigleDbHelper siglistDbHelper = RtsApp.getSigleDbHelper();
                                    IdbHelper idbHelper = siglistDbHelper.GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
                                    idbHelper.delete(where);
                                    intoSystem();
                                }
                                try {
                                    Message mess = new Message();
                                    mess.what = downLoadShibai;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(key_tableName, Url.getUrl().getGetSDEServerConfig());
                                    jsonObject.put(key_result, "验证不通过");
                                    mess.obj = jsonObject;
                                    handler.sendMessage(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        break;
                    // deleteGc has finished its cleanup thread, so the chain continues with the
                    // system permission request.
                    case deleteSuccess:
                        getUserSystemPermissions();
                        break;
                    // Posted by the startup worker when offline entry is not possible. It ends the
                    // wait and asks the user to sign in.
                    case 8:
                        PromUtil.dismissLodingDialog();
                        Toast.makeText(FirstActivity.this, "请登陆", 3).show();
                        break;

                }


            }

        };


        // The dialog stays up while the worker below copies and unzips. It is closed later by case
        // 8, or by the entry path through code 1.
        PromUtil.showLodingDialog(FirstActivity.this, "请稍后...");
        // The order of these calls matters. initFile copies sysCoor.db, coors.zip, data.zip and
        // the map config zip that initLoadMap and the unzips below need. loadDictionary writes the
        // default template XML that initLoadMap uses when it creates the default project.
        new Thread() {
            @Override
            public void run() {
                initFile();
                loadDictionary();
                initLoadMap();
                loadLocatBmp();
                List<String> list = new ArrayList<>();
                // The zips copied by initFile are unpacked, in order: coordinate systems into the
                // import folder, data into the system folder, and map config into the offline map
                // folder.
                list.add(PathFile.getCoorStoragePath() + "coors.zip");
                upZipEngine.setZipList(list, PathFile.getDaoruCoorStoragePath());
                upZipEngine.startUpZip();

                List<String> listecw = new ArrayList<>();
                listecw.add(PathFile.getXitongwjPath() + "data.zip");
                upZipDaTa.setZipList(listecw, PathFile.getXitongwjPath());
                upZipDaTa.startUpZip();


                List<String> listFig = new ArrayList<>();
                listFig.add(PathFile.getOfflineMapPath() + mapConfigString + ".zip");
                upMapconfigEngine.setZipList(listFig, PathFile.getOfflineMapPath());
                upMapconfigEngine.startUpZipNoTopPath(mapConfigString + "/");

                // The protected-area zip is copied into its own folder under template storage and
                // unpacked there.
                Utils.CopyAssets(PathFile.getTabStoragePath() + "自然保护地" + "/", "ZRBHQ.zip", "ZRBHQ.zip");
                List<String> listData = new ArrayList<>();
                listData.add(PathFile.getTabStoragePath() + "自然保护地" + "/ZRBHQ.zip");
                UpZipEngine zipData = new UpZipEngine();
                zipData.setZipList(listData, PathFile.getTabStoragePath() + "自然保护地" + "/");
                zipData.startUpZip();

                // 取得上次登陆时间
                String forwordTime = SharedPrefUtils.getSetting(FirstActivity.this, "login_time");

                if (!"".equals(forwordTime)) {
                    long forwordTimeL = Long.parseLong(forwordTime);
                    long currtine = TimeUtils.getCurrentTimeInLong();
                    long result = currtine - forwordTimeL;
                    if (result <= 7 * 24 * 60 * 60 * 1000 && result >= 0) {
                        // 结果<=7天，且大于等于0 ，进入系统
                        if (!notNetThenIntoSystem()) {
                            // 进入登陆
                            handler.sendEmptyMessage(8);
                        }
                    } else {
                        // 进入登陆
                        handler.sendEmptyMessage(8);
                    }
                } else {
                    // With no stored time, offline entry is still attempted. This only succeeds if
                    // every other saved value is present.
                    if (!notNetThenIntoSystem()) {
                        // 进入登陆
                        handler.sendEmptyMessage(8);
                    }

                }

            }
        }.start();

        // Prefills the form with the credentials that login saved on the previous attempt.
        shoujihao = (EditText) findViewById(R.id.shoujihao);
        password = (EditText) findViewById(R.id.password);
        String userName = SharedPrefUtils.getSetting(FirstActivity.this, "user_name");
        if (userName != null) {
            shoujihao.setText(userName);
        }
        String passWord = SharedPrefUtils.getSetting(FirstActivity.this, "userpwd");
        if (passWord != null) {
            password.setText(passWord);
        }
        sign_in_button = (Button) findViewById(R.id.sign_in_button);
        select_password = (ImageView) findViewById(R.id.select_password);
//        密码可见按钮监听事件
        select_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!typePassWord) {
//                    显示密码 切换背景
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    select_password.setBackgroundResource(R.drawable.layer_show);
                    typePassWord = true;
                } else {
//                    隐藏密码 切换背景
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    select_password.setBackgroundResource(R.drawable.layer_no_show);
                    typePassWord = false;
                }
            }
        });
        sign_in_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a network the typed credentials are ignored, and entry relies only on
                // settings saved by an earlier online login.
                boolean checkNet = NetUtil.checkNet(FirstActivity.this);
                if (!checkNet) {
                    // 无网络时直接进入系统
                    notNetThenIntoSystem();
                } else {
                    // The button is disabled while the fields are checked and re-enabled on each
                    // early return. It is enabled again right before login, and the handler's
                    // failure branch re-enables it once more.
                    sign_in_button.setClickable(false);
                    String userid = shoujihao.getText().toString().trim();
                    String userpwd = password.getText().toString();

                    // 参数验证
                    if (userid == null || userid.length() <= 0) {
                        Toast.makeText(FirstActivity.this, "请输入用户名!", Toast.LENGTH_SHORT).show();
                        sign_in_button.setClickable(true);
                        return;
                    }

                    if (userpwd == null || userpwd.length() <= 0) {
                        Toast.makeText(FirstActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
                        sign_in_button.setClickable(true);
                        return;
                    }

                    PromUtil.showLodingDialog(FirstActivity.this, "正在登陆...");
                    sign_in_button.setClickable(true);
                    login(userid, userpwd);

                }
            }
        });

        // Both buttons open the same web dialog with different URLs. Changing the password needs a
        // user name, which is sent as the userName query parameter.
        zhuCeDialog = new ZhuCeDialog(this);
        mBT_register = (Button) findViewById(R.id.mBT_register);
        mBT_changepass = (Button) findViewById(R.id.mBT_changepass);
        mBT_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Url.getUrl().getMoblieRegister();
                zhuCeDialog.dialogShow(url, "新用户注册");
            }
        });
        mBT_changepass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userid = shoujihao.getText().toString();
                if (userid == null || userid.length() <= 0) {
                    Toast.makeText(FirstActivity.this, "请输入用户名!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = Url.getUrl().getMobileChangePassword() + "?userName=" + userid;
                zhuCeDialog.dialogShow(url, "重置密码");


            }
        });


        // The version check only runs with a network. Its answer arrives through the handler
        // independently of the login chain.
        boolean checkNet = NetUtil.checkNet(this);
        if (checkNet) {
            // 获取APK下载地址
            getGetAPKPath();
        }

    }


    /**
     * 根据map 找到具体项目 跳转
     *
     * @param map
     */
    private void setGoProject(Map map) {
        // Saves the chosen project's ApplicationID and maps its Code to the project type through
        // RtsApp.getStringByCode. DC_TYPE drives template folder names, project names and the role
        // request, so it must be set before getUserRolePermission runs. It is saved so offline
        // entry can restore it.
        String ApplicationID = map.get("ApplicationID").toString();
        SharedPrefUtils.setSetting(FirstActivity.this, "ApplicationID", ApplicationID);
        Url.getUrl().setApplicationID(ApplicationID);
        //保存项目类型
        String Code = map.get("Code").toString();
        RtsApp.DC_TYPE = RtsApp.getStringByCode(Code);
        SharedPrefUtils.setSetting(FirstActivity.this, "DC_TYPE", RtsApp.DC_TYPE);
        getUserRolePermission();
    }


    /**
     * 初始化所要用到的文件夹
     */
    private void initFile() {
        // Creates every working folder up front, so later copies and unzips can write into them;
        // mkdirs also creates any missing parents.
        File path1 = new File(PathFile.getsystempath() + "/" + getString(R.string.xitongmuban) + "/");
        File path2 = new File(PathFile.getJxtStoragePath());
        File path3 = new File(PathFile.getTabStoragePath());
        File path4 = new File(PathFile.getLayerModelStoragePath());
        File path5 = new File(PathFile.getRootGcPath());
        File path6 = new File(PathFile.getCoorStoragePath());
        File path7 = new File(PathFile.getDaoruCoorStoragePath());
        File path8 = new File(PathFile.getLocatBmpPath());
        File path9 = new File(PathFile.getLocatRmpPath());
        File path10 = new File(PathFile.getOfflineMapPath());

        File path11 = new File(PathFile.getsystempath() + "/" + "森林督查成果" + "/");

        if (!path1.exists()) {
            path1.mkdirs();
        }
        if (!path2.exists()) {
            path2.mkdirs();
        }
        if (!path3.exists()) {
            path3.mkdirs();
        }
        if (!path4.exists()) {
            path4.mkdirs();
        }
        if (!path5.exists()) {
            path5.mkdirs();
        }
        if (!path6.exists()) {
            path6.mkdirs();
        }
        if (!path7.exists()) {
            path7.mkdirs();
        }
        if (!path8.exists()) {
            path8.mkdirs();
        }
        if (!path9.exists()) {
            path9.mkdirs();
        }
        if (!path10.exists()) {
            path10.mkdirs();
        }

        if (!path11.exists()) {
            path11.mkdirs();
        }
        // These run before the CopyFile calls below. When the bundled zip is larger, the whole
        // target folder is deleted, and CopyFile, which skips existing files, then writes the new
        // zip.
        replaceZip(PathFile.getOfflineMapPath() + mapConfigString + ".zip", mapConfigString + ".zip", PathFile.getOfflineMapPath());
        replaceZip(PathFile.getCoorStoragePath() + "coors.zip", "coors.zip", PathFile.getCoorStoragePath());
        // 判断坐标系库是否有自定义坐标系字段，没有则先删后拷
        String coorPath = PathFile.getCoorStoragePath() + "sysCoor.db";
        File file = new File(coorPath);
        if (file.exists()) {
            // An older sysCoor.db without the isCustomized column is deleted together with its
            // journal file, and CopyFile below then copies the bundled version.
            IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(coorPath, "coor");
            boolean checkcolumnarray = dbHelper.checkColumnExists2("isCustomized");
            if (!checkcolumnarray) {
                file.delete();
                String dbJournalpath = PathFile.getCoorStoragePath() + "sysCoor.db-journal";
                File filedb = new File(dbJournalpath);
                if (filedb.exists()) {
                    filedb.delete();
                }
                // Drops the shared helper's entry for this path, so the next GetSigleDbHelper call
                // is not tied to the deleted file.
                RtsApp.getSigleDbHelper().removeDbMap(coorPath);
            }
        }
        // All plain CopyFile calls only fill in missing files. Existing copies, apart from those
        // replaced above, are kept as they are.
        CopyFile(PathFile.getCoorStoragePath(), "sysCoor.db");
        CopyFile(PathFile.getCoorStoragePath(), "coors.zip");
        CopyFile(PathFile.getXitongwjPath(), "data.zip");


        // 拷贝省数据库
        CopyFile(PathFile.getOfflineMapPath(), "sheng.db");
        // 拷贝管理省最大和最小经纬度的数据库
        String citywithdRECTpath = PathFile.getOfflineMapPath() + "citywithdRECT.db";
        File ctFile = new File(citywithdRECTpath);
        if (ctFile.exists()) {
            // An existing citywithdRECT.db is overwritten from assets when its county table has no
            // row with this code. A missing file is simply copied.
            String where = " where 行政区划代码2008 = '350112'";
            ISigleDbHelper singledbhelper = RtsApp.getSigleDbHelper();
            IdbHelper idbhelper = singledbhelper.GetSigleDbHelper(PathFile.getOfflineMapPath() + "citywithdRECT.db", "GB2008县市表");
            int queryColumns = idbhelper.querySize(where);
            if (queryColumns <= 0) {
                ForceCopyFile(PathFile.getOfflineMapPath(), "citywithdRECT.db");
            }
        } else {
            CopyFile(PathFile.getOfflineMapPath(), "citywithdRECT.db");
        }
        // 拷贝地图配置文件
        CopyFile(PathFile.getOfflineMapPath(), mapConfigString + ".zip");
        // 拷贝离线配置文件
        String dbpath = PathFile.getXitongwjPath() + "arcgispz.db";
        File dbFile = new File(dbpath);
        if (dbFile.exists()) {
//        数据库存在 但是里面没有离线地图配置信息 被清空掉 重新拷贝
            IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
            String where = " where id = 17 ";
            int querySize = dbHelper.querySize(where);
            if (querySize <= 0) {
//                配置表信息被清空了，修改order关键字，离线配置表那边就走重新匹配逻辑
                Utils.setCurrentLoadOfflineMap(FirstActivity.this, "order", "");
                ForceCopyFile(PathFile.getXitongwjPath(), "arcgispz.db");
            }
        } else {
            CopyFile(PathFile.getXitongwjPath(), "arcgispz.db");
        }
        // 带中央经线的cgcs2000
        ForceCopyFile(PathFile.getXitongwjPath(), Contents.china_cgcs2000 + ".db");
        // 线程copy判据
        new Thread(new Runnable() {
            @Override
            public void run() {
                deepFile(PathFile.getOfflineMapPath(), "correctDb");
                deepFile(PathFile.getJxtStoragePath(), "china");
            }
        }).start();

    }

    /**
     * copy文件 文件绝对路径  文件名
     * 新方法，其实是将路径直接传进来
     *
     * @param rootPath
     * @param name
     */
    private void deepFileContent(String rootPath, String name) {
        // Works like deepFile, except it does not create the folder for name itself; each child is
        // passed on to deepFile.
        try {
            String[] children = getResources().getAssets().list(name);
            if (children.length > 0) {
                // 表示里边都是文件夹
                for (String string : children) {
                    String cName = name + "/" + string;
                    deepFile(rootPath, cName);
                }
            } else {
                // 表示里边是文件
                CopyFile(rootPath, name);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * copy文件
     *
     * @param rootPath
     * @param name
     */
    private void deepFile(String rootPath, String name) {
        // Walks the asset tree. AssetManager.list returns the entries under a folder and an empty
        // array for a file. Folders are mirrored as rootPath + name, and files go to CopyFile with
        // their relative asset path, so "china/a.db" is written to rootPath + "china/a.db". Files
        // that already exist are kept.
        try {
            String[] children = getResources().getAssets().list(name);
            if (children.length > 0) {
                // 表示里边都是文件夹
                File file = new File(rootPath + name);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String string : children) {
                    String cName = name + "/" + string;
                    deepFile(rootPath, cName);
                }
            } else {
                // 表示里边是文件
                CopyFile(rootPath, name);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载模板
     */
    private void loadDictionary() {
        // Copies the point, line, polygon, guiji and qhmtc template assets into template storage,
        // renaming them through CopyFileTAB. The default template XML is then written only if it
        // is missing.
        String dictionary = PathFile.getTabStoragePath();
        CopyFileTAB(dictionary, ass_point_name + ".tab");
        CopyFileTAB(dictionary, ass_point_name + ".idt");
        CopyFileTAB(dictionary, ass_line_name + ".tab");
        CopyFileTAB(dictionary, ass_line_name + ".idt");
        CopyFileTAB(dictionary, ass_polygon_name + ".tab");
        CopyFileTAB(dictionary, ass_polygon_name + ".idt");
        CopyFileTAB(dictionary, "guiji" + ".tab");
        // 复制默认区划面图层
        CopyFileTAB(dictionary, "qhmtc" + ".tab");
        CopyFileTAB(dictionary, "qhmtc" + ".idt");

        String xmlPath = PathFile.getLayerModelStoragePath() + morenmoban + ".xml";
        File file = new File(xmlPath);
        // The default template lists the three standard layers with layer types 3, 2 and 1 in that
        // order. Each layer's source is the renamed .tab file in template storage.
        if (!file.exists()) {
            f2xList = new ArrayList<CreateLayerModle>();
            CreateLayerModle d_model = new CreateLayerModle();
            d_model.setF2x(true);
            d_model.setLayerType(3);
            d_model.setSourcePath(dictionary + diantuceng + ".tab");
            d_model.setLocalSourceName(diantuceng);
            f2xList.add(d_model);

            CreateLayerModle x_model = new CreateLayerModle();
            x_model.setF2x(true);
            x_model.setLayerType(2);
            x_model.setSourcePath(dictionary + xiantuceng + ".tab");
            x_model.setLocalSourceName(xiantuceng);
            f2xList.add(x_model);

            CreateLayerModle m_model = new CreateLayerModle();
            m_model.setF2x(true);
            m_model.setLayerType(1);
            m_model.setSourcePath(dictionary + miantuceng + ".tab");
            m_model.setLocalSourceName(miantuceng);
            f2xList.add(m_model);

            try {
                XmlUtils.createXmlByModles(PathFile
                        .getLayerModelStoragePath() + morenmoban + ".xml", f2xList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载或创建默认采集工程
     */
    private void initLoadMap() {
        // 如果上次有加载的地图就加载标记里边有的
        String forwordPathbiaoji = Utils.GetRmpPathBiaoji(FirstActivity.this);
        // If a previous project path is marked and its file still exists, that project is kept and
        // nothing is created.
        if (forwordPathbiaoji.length() > 1) {
            String forwordPath = Utils.GetRmpPath(FirstActivity.this);
            if (new File(forwordPath).exists() && forwordPath != null && forwordPath.length() > 1) {
                return;
            }
        }
        // 手动创建工程，需要默认为全国范围
        dRECT settingDrect = new dRECT(RtsApp.settingDrect.getLeft(), RtsApp.settingDrect.getRight(),
                RtsApp.settingDrect.getTop(), RtsApp.settingDrect.getBottom());
        String path = PathFile.getLayerModelStoragePath();
        new File(path).listFiles();
        String mobanPath = PathFile.getLayerModelStoragePath() + morenmoban + ".xml";
        // 创建采集工程

        String gcName = "森林督查";

        String gcPath = PathFile.getRootGcPath() + gcName + "/";

        String rmpPath = gcPath + gcName + ".rmp";

        File gcFile = new File(rmpPath);
        // The first row of sysCoor.db supplies the coordinate system, so the table must not be
        // empty. For a projected system the degree extent is converted before the project is
        // created. The path returned by CreateGongcheng replaces the computed one.
        if (!gcFile.exists()) {
            // 采集工程不存在，创建采集工程
            IdbHelper idbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getCoorStoragePath()
                    + "sysCoor.db", "coor");
            LinkedHashMap<String, String> map = idbHelper.query(null, "", " order by 'order'").get(0);
            String coorName = map.get("name");
            String coorInfo = map.get("coorInfo");

            JNICoorSystems coorSys = GeoConversion.CoorStrToCoorObj(coorInfo);

            dRECT rect = coorSys.isProject() ? GeoConversion.LongLatiRectToProRect(settingDrect, coorSys) : settingDrect;

            String[] info = new String[]{zhangsan,
                    TimeUtils.getTime(TimeUtils.getCurrentTimeInLong(), TimeUtils.MY_DATE_FORMAT_DATE)};
            rmpPath = Utils.CreateGongcheng(gcPath, mobanPath, gcName + ".rmp",
                    rect, coorName, coorSys, info);

        }

        // The same path is saved as the current project, saved as the marker that initLoadMap
        // checks on the next launch, and set globally in PathFile.
        Utils.SetRmpPath(FirstActivity.this, rmpPath);

        // 设置标记
        Utils.SetRmpPathBiaoji(FirstActivity.this, rmpPath);
        // 全局设置当前加载的打开项目路径
        PathFile.setRmpPath(rmpPath);

    }

    /**
     * 加载定位点闪烁图片
     */
    private void loadLocatBmp() {
        // Copies the twelve frames of the location marker into their folder, skipping any frame
        // already present.
        String dictionary = PathFile.getLocatBmpPath();
        CopyFile(dictionary, "locationbmp1.png");
        CopyFile(dictionary, "locationbmp2.png");
        CopyFile(dictionary, "locationbmp3.png");
        CopyFile(dictionary, "locationbmp4.png");
        CopyFile(dictionary, "locationbmp5.png");
        CopyFile(dictionary, "locationbmp6.png");
        CopyFile(dictionary, "locationbmp7.png");
        CopyFile(dictionary, "locationbmp8.png");
        CopyFile(dictionary, "locationbmp9.png");
        CopyFile(dictionary, "locationbmp10.png");
        CopyFile(dictionary, "locationbmp11.png");
        CopyFile(dictionary, "locationbmp12.png");
    }

    /**
     * @param path 文件夹
     * @param name 文件名
     */
    private void CopyFile(String path, String name) {
        // Copies only when the target is missing, so files already on disk are never refreshed;
        // ForceCopyFile does that. The asset name is also the relative target name. An asset that
        // cannot be opened only prints a stack trace.
        File file = new File(path + name);
        boolean exists = file.exists();
        try {
            if (!exists) {
                InputStream myInput;
                myInput = getApplication().getAssets().open(name);
                File dictionary = new File(path);
                if (!dictionary.exists()) {
                    dictionary.mkdirs();
                }

                String outFileName = path + name;
                OutputStream myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always overwrites the target with the bundled asset. It is used where a stale or incomplete
     * copy has been detected, and for the database that is refreshed on every launch.
     */
    private void ForceCopyFile(String path, String name) {
        File file = new File(path + name);
        try {
            InputStream myInput;
            myInput = getApplication().getAssets().open(name);
            File dictionary = new File(path);
            if (!dictionary.exists()) {
                dictionary.mkdirs();
            }

            String outFileName = path + name;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param path 文件夹
     * @param name 文件名
     * <p>
     * 特殊拷贝覆盖方式
     */
    private void CopyFileTAB(String path, String name) {
        // The first check looks at the asset's own name. Renamed files are never written under
        // that name, so for them it is the second check, against the mapped name, that stops an
        // existing localized file from being overwritten.
        File file = new File(path + name);
        boolean exists = file.exists();
        try {
            if (!exists) {
                InputStream myInput;
                myInput = getApplication().getAssets().open(name);
                File dictionary = new File(path);
                if (!dictionary.exists()) {
                    dictionary.mkdirs();
                }

                // 将资源文件名换成本地化的图层名
                String outname = name;
                if (name.equals(ass_line_name + ".tab")) {
                    outname = xiantuceng + ".tab";
                } else if (name.equals(ass_point_name + ".tab")) {
                    outname = diantuceng + ".tab";
                } else if (name.equals(ass_polygon_name + ".tab")) {
                    outname = miantuceng + ".tab";
                } else if (name.equals("default_" + ".tab")) {
                    outname = moren + ".tab";
                } else if (name.equals("qumtc" + ".tab")) {
                    outname = "区划面图层" + ".tab";
                } else if (name.equals("qumtc" + ".idt")) {
                    outname = "区划面图层" + ".idt";
                } else if (name.equals(ass_line_name + ".idt")) {
                    outname = xiantuceng + ".idt";
                } else if (name.equals(ass_point_name + ".idt")) {
                    outname = diantuceng + ".idt";
                } else if (name.equals(ass_polygon_name + ".idt")) {
                    outname = miantuceng + ".idt";
                } else if (name.equals("default_" + ".idt")) {
                    outname = moren + ".idt";
                }


                String outFileName = path + outname;
                file = new File(outFileName);
                if (!file.exists()) {
                    OutputStream myOutput = new FileOutputStream(outFileName);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                    myOutput.flush();
                    myOutput.close();
                    myInput.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen directly. Confirming finishes the activity and then asks
        // RtsApp to exit the whole app; cancelling only closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.xitongtishi)).setMessage(getString(R.string.dialog_content));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.queding), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 如果不调用这个方法，那么对话框不会被移除会一直在界面上
                FirstActivity.this.finish();
                RtsApp.getInstance().exit();
            }
        });
        builder.setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 如果不调用这个方法，那么对话框不会被移除会一直在界面上
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 如果资源中的地图包比本地的大，就需要将之前的包删除，从而替换
     *
     * @param path
     * @param zipName
     * @param delectPath
     */
    private void replaceZip(String path, String zipName, String delectPath) {
        // Compares the on-disk zip's length with the bundled asset's available() count. When the
        // local file is shorter, delectPath is deleted: the whole folder the zip lives in, not
        // just the zip. For example, a local 1,000 bytes against 2,000 in the asset removes the
        // folder. A missing zip, or an equal or larger size, leaves everything as it is.
        File coorsFile = new File(path);
        if (coorsFile.exists()) {
            try {
                int available = getApplication().getAssets().open(zipName).available();
                if (coorsFile.length() < available) {
                    FileUtils.deleteFile(delectPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    // 登陆相关控件
    private EditText shoujihao, password;

    /**
     * Login widgets are looked up at the end of QuanXianPass, and the dialogs are created there
     * too. The chooser is created lazily by the permissions branch.
     */
    private Button sign_in_button;
    private ImageView select_password;
    private Button mBT_register, mBT_changepass;
    private ZhuCeDialog zhuCeDialog;

    private SelectMuBanDialog selectMuBanDialog;//选择模板对话框

    /**
     * The relative template path from the data-template answer. downLoadTemplate tags its result
     * with the same value, which is how the unzip branch recognizes it.
     */
    private String urlList;
    private String APKUrl = "";

    private SharedPreferences preferences;//共享文件
    private GpsDialog gpsDialog;

    /**
     * Saves the typed user name and password before sending, so the form is prefilled next time
     * and offline entry has a password to check, even if this login then fails. The card id from
     * HelloNeon.GetCardID and the device model are sent along with the credentials.
     */
    private void login(String userid, String userpwd) {
        String model = SystemUtil.getSystemModel();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userid);
        paramsMap.put("userpwd", userpwd);
        paramsMap.put("pid", HelloNeon.GetCardID());
        paramsMap.put("pxh", model);

        SharedPrefUtils.setSetting(FirstActivity.this, "user_name", userid);
        Url.getUrl().setUesrName(userid);
        SharedPrefUtils.setSetting(FirstActivity.this, "userpwd", userpwd);
        Url.getUrl().setPassWord(userpwd);
        // Every request callback in this class has the same shape. A transport failure posts code
        // 2 with the exception text. A body whose Result is true posts code 3 with Content as the
        // result. Otherwise Content's rstMsg is posted as a failure. Each post is tagged with this
        // endpoint's URL.
        OkhttpUtil.okHttpGet(Url.getUrl().getLogin(), paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getLogin());
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = JSON.parseObject(body);
                    Message mess = new Message();
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getLogin());
                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);
                    } else {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        String rstMsg = contentJson.getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put(key_tableName, Url.getUrl().getLogin());
                        jsonObject1.put(key_result, rstMsg);

                        mess.obj = jsonObject1;
                        handler.sendMessage(mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 获取APK地址
     */
    private void getGetAPKPath() {
        // The version check takes no parameters, so it can run before anyone has logged in. Its
        // answer is routed by the handler's APK branch.
        String url = Url.getUrl().getGetAPKPath();
        OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = JSON.parseObject(body);
                    Message mess = new Message();
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getGetAPKPath());
                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);
                    } else {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        String rstMsg = contentJson.getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put(key_tableName, Url.getUrl().getGetAPKPath());
                        jsonObject1.put(key_result, rstMsg);

                        mess.obj = jsonObject1;
                        handler.sendMessage(mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getGetAPKPath());
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户在此项目中的角色
     */
    public void getUserRolePermission() {
        // Needs UUserid and dbSecret, which the login branch sets, and the project type, which
        // setGoProject sets, so it only runs after a project has been chosen.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        // DC_TYPE
        paramsMap.put("type", RtsApp.getProjectType());
        OkhttpUtil.okHttpGet(Url.getUrl().getGetUserRolePermission(), paramsMap, new CallBackUtil.CallBackString() {

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = JSON.parseObject(body);
                    Message mess = new Message();
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getGetUserRolePermission());
                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);
                    } else {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        String rstMsg = contentJson.getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put(key_tableName, Url.getUrl().getGetUserRolePermission());
                        jsonObject1.put(key_result, rstMsg);

                        mess.obj = jsonObject1;
                        handler.sendMessage(mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getGetUserRolePermission());
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 用户系统权限
     */
    public void getUserSystemPermissions() {
        // Sends the same user id and secret, but as a POST instead of a GET. It runs after
        // deleteGc's cleanup, through the deleteSuccess branch.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        OkhttpUtil.okHttpPost(Url.getUrl().getGetUserSystemPermissions(), paramsMap, new CallBackUtil.CallBackString() {

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = JSON.parseObject(body);
                    Message mess = new Message();
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getGetUserSystemPermissions());
                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);
                    } else {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        String rstMsg = contentJson.getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put(key_tableName, Url.getUrl().getGetUserSystemPermissions());
                        jsonObject1.put(key_result, rstMsg);

                        mess.obj = jsonObject1;
                        handler.sendMessage(mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getGetUserSystemPermissions());
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取数据模板
     */
    private void getDataTemplate() {
        // Asks for the template package of the current project type. The answer's urlList is
        // handled by the data-template branch, which starts downLoadTemplate.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        // DC_TYPE
        paramsMap.put("type", RtsApp.getProjectType());
        OkhttpUtil.okHttpGet(Url.getUrl().getGetDataTemplate(), paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getGetDataTemplate());
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = JSON.parseObject(body);
                    Message mess = new Message();
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getGetDataTemplate());
                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);
                    } else {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        String rstMsg = contentJson.getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put(key_tableName, Url.getUrl().getGetDataTemplate());
                        jsonObject1.put(key_result, rstMsg);

                        mess.obj = jsonObject1;
                        handler.sendMessage(mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载模板
     *
     * @param zipUrl
     */
    private void downLoadTemplate(final String zipUrl) {
        // The relative template path is appended to the server address. The file is saved as
        // DC_TYPE + ".zip" in template storage, which is exactly the file intoSystem checks for on
        // later launches. The payload's URL is the relative path, matching the urlList field.
        String url = Url.getUrl().getIp() + zipUrl;
        String dir = PathFile.getTabStoragePath();
        String fileName = RtsApp.DC_TYPE + ".zip";
        OkhttpUtil.okHttpDownloadFile(url, new CallBackUtil.CallBackFile(dir, fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, zipUrl);
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                try {
                    Message mess = new Message();
                    String contentStr = response.getAbsolutePath();
                    JSONObject sendJson = new JSONObject();
                    sendJson.put(key_result, contentStr);
                    sendJson.put(key_tableName, zipUrl);
                    mess.what = huoquSuccess;
                    mess.obj = sendJson;
                    handler.sendMessage(mess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Progress is shown as raw byte counts, current over total.
                String showStr = currentBytes + "/" + totalBytes;
                PromUtil.setLoadingMessage(showStr);
            }
        });
    }

    /**
     * 下载APK
     *
     * @param apkUrl
     */
    private void downLoadApk(final String apkUrl) {
        PromUtil.showLodingDialog(FirstActivity.this, "正在下载安装包,请稍后...");
        String url = apkUrl;
        String dir = PathFile.getsystempath();
        // The file name is everything after the last slash, so ".../pkg/app.apk" is saved as
        // "app.apk" in the system folder. A URL without a slash keeps its whole text as the name.
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        String name = dir + fileName;
        OkhttpUtil.okHttpDownloadFile(url, new CallBackUtil.CallBackFile(dir, fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, apkUrl);
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                try {
                    Message mess = new Message();
                    String contentStr = response.getAbsolutePath();
                    JSONObject sendJson = new JSONObject();
                    sendJson.put(key_result, contentStr);
                    sendJson.put(key_tableName, apkUrl);
                    mess.what = huoquSuccess;
                    mess.obj = sendJson;
                    handler.sendMessage(mess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Integer division truncates to whole megabytes. For example, 5,500,000 bytes
                // gives 5,500,000 / 1024 = 5371, then 5371 / 1024 = 5, so it shows "5MB".
                int currMb = (int) (currentBytes / 1024 / 1024);
                int totalMb = (int) (totalBytes / 1024 / 1024);
                String showStr = currMb + "MB" + "/" + totalMb + "MB";
                PromUtil.setLoadingMessage(showStr);
            }
        });
    }

    /**
     * 创建工程
     */
    private void createGongcheng() {

        // Builds a template from whatever .tab files the package unpacked into the DC_TYPE folder,
        // each added as layer type 1. Which layers are writable depends on the type. For "森林督查"
        // only the survey and check layers, which also get fixed colours. For the other two types
        // only the layer named exactly like the type. Any other type leaves every package layer
        // read-only.
        String savePath = PathFile.getTabStoragePath() + RtsApp.DC_TYPE + "/";
        File[] files = new File(savePath).listFiles();
        List<CreateLayerModle> f2xList = new ArrayList<CreateLayerModle>();
        if (files != null && files.length > 0) {
            // 有图层文件 解析工程名字
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (name.endsWith(".tab")) {
                    String showName = name.substring(0, name.lastIndexOf("."));
                    CreateLayerModle m_model = new CreateLayerModle();
                    m_model.setF2x(true);
                    m_model.setLayerType(1);
                    m_model.setSourcePath(savePath + showName + ".tab");
                    short m_swrite = 0;
                    // 判断可写图层是哪个
                    if (RtsApp.DC_TYPE.equals("森林督查")) {

                        if (showName.equals(RtsApp.DC_TYPE + "调查")) {
                            m_swrite = 1;
                            m_model.setColorStr("#0523FF");
                        } else if (showName.equals("抽查图层")) {
                            m_swrite = 1;
                            m_model.setColorStr("#2DFF05");
                        } else {
                            m_swrite = 0;
                        }

                    } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
                        if (showName.equals(RtsApp.DC_TYPE)) {
                            m_swrite = 1;
                        } else {
                            m_swrite = 0;
                        }
                    } else if (RtsApp.DC_TYPE.equals("自然保护地")) {
                        if (showName.equals(RtsApp.DC_TYPE)) {
                            m_swrite = 1;
                        } else {
                            m_swrite = 0;
                        }
                    }
                    m_model.setM_swrite(m_swrite);


                    m_model.setLocalSourceName(showName);
                    f2xList.add(m_model);
                }
            }
        }
        // The three standard layers are always appended after the package layers, and all three
        // are writable.
        short d_swrite = 1;
        CreateLayerModle d_model = new CreateLayerModle();
        d_model.setF2x(true);
        d_model.setLayerType(3);
        d_model.setSourcePath(PathFile.getTabStoragePath() + diantuceng + ".tab");
        d_model.setLocalSourceName(diantuceng);
        d_model.setM_swrite(d_swrite);
        f2xList.add(d_model);

        CreateLayerModle x_model = new CreateLayerModle();
        x_model.setF2x(true);
        x_model.setLayerType(2);
        x_model.setSourcePath(PathFile.getTabStoragePath() + xiantuceng + ".tab");
        x_model.setLocalSourceName(xiantuceng);
        x_model.setM_swrite(d_swrite);
        f2xList.add(x_model);

        CreateLayerModle m_model = new CreateLayerModle();
        m_model.setF2x(true);
        m_model.setLayerType(1);
        m_model.setSourcePath(PathFile.getTabStoragePath() + miantuceng + ".tab");
        m_model.setM_swrite(d_swrite);
        m_model.setLocalSourceName(miantuceng);
        f2xList.add(m_model);
        try {
            XmlUtils.createXmlByModles(PathFile.getLayerModelStoragePath() + RtsApp.DC_TYPE + ".xml", f2xList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The arguments are left, right, top and bottom in degrees. This is the fixed extent given
        // to every project this method creates.
        dRECT settingDrect = new dRECT(99.865376, 129.367384, 51.486686, 9.790513);


        PathFile.getLayerModelStoragePath();
        String mobanPath = PathFile.getLayerModelStoragePath() + RtsApp.DC_TYPE + ".xml";
        // 创建采集工程

        String gcName = Url.getUrl().getUUserid() + RtsApp.DC_TYPE;

        String gcPath = PathFile.getRootGcPath() + gcName + "/";

        String rmpPath = gcPath + gcName + ".rmp";

        File gcFile = new File(rmpPath);
        // An existing project is reused, so a new template package only takes effect once the
        // project folder has been removed, as deleteGc and intoSystem do.
        if (!gcFile.exists()) {
            // 采集工程不存在，创建采集工程，坐标系为CGCS2000


            JNICoorSystems coorSys = new JNICoorSystems();
            // The project uses geographic CGCS2000 coordinates, so the degree extent above is used
            // without conversion.
            coorSys.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BLDMS);
            coorSys.setEllipse(JNICoorSystems.EllipseType.CGCS2000Ellip);
            String coorName = "CGCS 2000坐标";
            dRECT rect = settingDrect;
            String[] info = new String[]{zhangsan,
                    TimeUtils.getTime(TimeUtils.getCurrentTimeInLong(), TimeUtils.MY_DATE_FORMAT_DATE)};
            rmpPath = Utils.CreateGongcheng(gcPath, mobanPath, gcName + ".rmp",
                    rect, coorName, coorSys, info);

        }

        // The path is stored three ways, as in initLoadMap. The stored path is what lets the next
        // launch enter offline.
        Utils.SetRmpPath(FirstActivity.this, rmpPath);

        // 设置标记
        Utils.SetRmpPathBiaoji(FirstActivity.this, rmpPath);
        // 全局设置当前加载的打开项目路径
        PathFile.setRmpPath(rmpPath);

    }


    /**
     * 接收权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the grant results to PermissionsUtils, which decides whether to call
        // passPermissons or forbitPermissons on permissionsResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(FirstActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 获取是否有地图选项
     */
    private void getSDEServerConfig() {
        // Only requested for the "森林督查" type, after the role answer. Its answer syncs the lianjie
        // table and then calls intoSystem.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        // DC_TYPE
        paramsMap.put("type", RtsApp.getProjectType());
        OkhttpUtil.okHttpGet(Url.getUrl().getGetSDEServerConfig(), paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getGetSDEServerConfig());
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = JSON.parseObject(body);
                    Message mess = new Message();
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getGetSDEServerConfig());
                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);
                    } else {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject contentJson = JSON.parseObject(contentStr);
                        String rstMsg = contentJson.getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put(key_tableName, Url.getUrl().getGetSDEServerConfig());
                        jsonObject1.put(key_result, rstMsg);

                        mess.obj = jsonObject1;
                        handler.sendMessage(mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 删除工程
     *
     * @return 总是返回true
     */
    private boolean deleteGc() {

        // The file checks and deletion run on their own thread. Deletion happens only when the
        // check-layer database is absent. It removes the user's project folder, the unpacked
        // "森林督查" template folder and its zip, and clears the stored project path so intoSystem
        // must build the project again. deleteSuccess is posted in every case.
        new Thread() {
            @Override
            public void run() {
                String gcName = Url.getUrl().getUUserid() + "森林督查";
                String gcPath = PathFile.getRootGcPath() + gcName + "/";
                // 看下抽查图层存不存在 只要有就是之前安装过的
                String sldcPath = PathFile.getRootGcPath() + gcName + "/采集数据/" + "抽查图层" + ".db";
                if (!new File(sldcPath).exists()) {
                    // 抽查图层不存在，删除旧工程、缓存和解压的模板
                    Utils.deleteFile(gcPath);
                    String basepath = PathFile.getTabStoragePath() + "森林督查" + "/";
                    String savePath = PathFile.getTabStoragePath() + "森林督查" + ".zip";
                    if (new File(basepath).exists()) {
                        Utils.deleteFile(basepath);
                    }
                    if (new File(savePath).exists()) {
                        Utils.deleteFile(savePath);
                    }
                    // 删除之前设置的地图相关参数
                    Utils.SetRmpPath(FirstActivity.this, "");
                }
                handler.sendEmptyMessage(deleteSuccess);
            }
        }.start();
        return true;
    }


    /**
     * 进入系统
     */
    private void intoSystem() {
        // A stored project path containing user id + DC_TYPE means this user's project already
        // exists and entry goes ahead at once. Otherwise the downloaded package decides the next
        // step.
        String rmpPath = Utils.GetRmpPath(FirstActivity.this);
        if (rmpPath.contains(Url.getUrl().getUUserid() + RtsApp.DC_TYPE)) {
            // 进入系统
            handler.sendEmptyMessage(1);
            PromUtil.dismissLodingDialog();
        } else {
            // 判读之前是否下载过模板包
            String savePath = PathFile.getTabStoragePath() + RtsApp.DC_TYPE + ".zip";
            File file = new File(savePath);
            // A marker file in the unpacked folder, "3.txt" or "new1.txt" depending on the type,
            // decides whether the existing package is usable. Without it the zip and folder are
            // deleted and downloaded again; for "退耕还林" old project folders with that name go too.
            // "自然保护地" uses the zip without a marker check. Any other type does nothing here.
            if (file.exists()) {
                // 文件包存在将其解压 创建工程
                if ("森林督查".equals(RtsApp.DC_TYPE)) {
                    // 看下3.txt有没有，如果没有就删除原来的文件重新下载
                    String basepath = PathFile.getTabStoragePath() + RtsApp.DC_TYPE + "/";
                    String filePath3 = basepath + "3" + ".txt";
                    if (new File(filePath3).exists()) {
                        // 有模板 创建工程
                        handler.sendEmptyMessage(-10);
                    } else {
                        file.delete();
                        Utils.deleteFile(basepath);
                        // 重新下载
                        getDataTemplate();
                    }
                } else if ("退耕还林".equals(RtsApp.DC_TYPE)) {
                    String basepath = PathFile.getTabStoragePath() + RtsApp.DC_TYPE + "/";
                    String filePath3 = basepath + "new1" + ".txt";
                    if (new File(filePath3).exists()) {
                        // 有模板 创建工程
                        handler.sendEmptyMessage(-10);
                    } else {
                        file.delete();
                        Utils.deleteFile(basepath);
                        // 重新下载时 如果存在工程 要删除
                        String gcPath = PathFile.getRootGcPath();
                        File[] files = new File(gcPath).listFiles();
                        if (files != null && files.length > 0) {
                            //不为空 有文件夹，则立即删除
                            for (File file2 : files) {
                                if (file2.getName().contains("退耕还林")) {
                                    Utils.deleteFile(file2.getAbsolutePath());
                                }
                            }
                        }
                        getDataTemplate();
                    }
                } else if ("自然保护地".equals(RtsApp.DC_TYPE)) {
                    // 有模板 创建工程
                    handler.sendEmptyMessage(-10);
                }


            } else {

                // 没有下载模板包 去下载
                getDataTemplate();
            }
        }
    }

    /**
     * 不能联网进入系统
     */
    private boolean notNetThenIntoSystem() {
        // Rebuilds the session from saved preferences. Entry needs a non-empty password, secret,
        // user id, system permissions, ApplicationID and roles, plus a stored project path
        // containing user id + DC_TYPE; name and organisation may be empty. DC_TYPE is restored
        // into RtsApp even when the check fails. Returns whether code 1 was posted; the startup
        // worker shows the login prompt on false.
        boolean enter = true;
        String user_pinfzhineg = SharedPrefUtils.getSetting(FirstActivity.this, "user_pinfzhineg");
        String user_pwd = SharedPrefUtils.getSetting(FirstActivity.this, "userpwd");
        String UUserid = SharedPrefUtils.getSetting(FirstActivity.this, "UUserid");

        String trueName = SharedPrefUtils.getSetting(FirstActivity.this, "trueName");
        String UserOrg = SharedPrefUtils.getSetting(FirstActivity.this, "UserOrg");
        String systemPermissions = SharedPrefUtils.getSetting(FirstActivity.this, "systemPermissions");
        String ApplicationID = SharedPrefUtils.getSetting(FirstActivity.this, "ApplicationID");
        RtsApp.DC_TYPE = SharedPrefUtils.getSetting(FirstActivity.this, "DC_TYPE");
        String roles = SharedPrefUtils.getSetting(FirstActivity.this, "roles");

        String rmpPath = Utils.GetRmpPath(FirstActivity.this);
        if (!"".equals(user_pwd) && !"".equals(user_pinfzhineg) && !"".equals(UUserid)
                && !"".equals(systemPermissions) && !"".equals(ApplicationID) && !"".equals(roles)
                && rmpPath.contains(UUserid + RtsApp.DC_TYPE)) {
            Url.getUrl().setUesrPz(user_pinfzhineg);
            Url.getUrl().setUUserid(UUserid);
            Url.getUrl().setTrueName(trueName);
            Url.getUrl().setUserOrg(UserOrg);
            Url.getUrl().setSystemPermissions(systemPermissions);
            Url.getUrl().setApplicationID(ApplicationID);
            Url.getUrl().setRoles(roles);
            // 进入系统
            handler.sendEmptyMessage(1);
        } else {
            enter = false;
        }
        return enter;

    }
}
