/*
 * Builds the settings screen as a fragment: it inflates a layout of clickable rows, then a delayed
 * handler message binds those rows to one shared click listener that opens dialogs or forwards the
 * action to the host. It also downloads a help archive when the local help page is missing, unzips
 * it and shows it. The main-thread Handler is the hub: message 1 sets up the UI, 112 reports a
 * failed download, 113 starts the unzip, and -10 opens the extracted help page. initListenr must
 * run before init, because init attaches clickLister and would otherwise attach null.
 * iMainActivity and jumpListeren come from the host and are used without null checks by several
 * click branches.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.CoorSysDialog;
import com.solsadex.swlc.dialog.DrowSettingDialog;
import com.solsadex.swlc.dialog.ErrorDialog;
import com.solsadex.swlc.dialog.MyInfoDialog;
import com.solsadex.swlc.dialog.PhotoFiledDialog;
import com.solsadex.swlc.dialog.PhotoFiledXinxiDialog;
import com.solsadex.swlc.dialog.SurveyTabManageDialog;
import com.solsadex.swlc.dialog.UserGuideSettingDialog;
import com.solsadex.swlc.engine.UpZipEngine;
import com.solsadex.swlc.mediaplay.ScreenDialog;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;
import com.solsadex.swlc.otherfragment.CoorModelFragment;
import com.solsadex.swlc.otherfragment.GpsSettingDialog;
import com.solsadex.swlc.otherfragment.SystemDialog;
import com.solsadex.swlc.popouwindow.CheckUpdatePopupWindow;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.GetApkCodeForServer;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 个人中心界面
 *
 */
public class SettingFragment extends BaseFragment {

    /**
     * Captured in onCreateView and passed to every dialog this fragment creates.
     */
    private Activity activity;
    /**
     * Set only through setIMapActivity; the project-manager and trail rows dereference it
     * directly, so it must be set before they are clicked.
     */
    private IMainActivity iMainActivity;
    private SystemDialog systemDialog;
    private CoorSysDialog coorSysDialog;
    /**
     * Created when message 1 is handled, and recreated on demand in the feedback branch if still
     * null.
     */
    private ErrorDialog dialog;
    private GpsSettingDialog gpsSettingDialog;
    private PhotoFiledDialog photoFiledDialog;
    private PhotoFiledXinxiDialog photoFiledXinxiDialog;
    private MyInfoDialog myInfoDialog;
    private DrowSettingDialog drowSettingDialog;
    private SurveyTabManageDialog surveyTabManageDialog;
    private CheckUpdatePopupWindow checkUpdatePop;
    private CoorModelFragment coorModelFragment;
    private UserGuideSettingDialog userGuideSettingDialog;

    private View view;
    private RelativeLayout rl_setSystem;
    private RelativeLayout rl_setGps;
    private RelativeLayout rl_setDrow;
    private RelativeLayout rl_setProjectManager;
    private RelativeLayout rl_setCoorSystem;
    private RelativeLayout rl_setDataDictionary;
    private RelativeLayout rl_setLayerTemplate;
    private RelativeLayout rl_setSoftRegister;
    private RelativeLayout rl_managTrail;
    private RelativeLayout rl_setHelp;
    private RelativeLayout rl_setCheckUpdate;
    private RelativeLayout rl_setAboutSystem;
    private RelativeLayout rl_setfankui;
    private RelativeLayout rl_managScreen;
    private RelativeLayout rl_finish;
    private RelativeLayout rl_switchZh;
    private RelativeLayout rl_setphoto;
    private RelativeLayout rl_my_info;
    private RelativeLayout rl_setphoto_xinxi;
    private RelativeLayout rl_surveyTabManage;
    private RelativeLayout rl_caozuoshouce;

    /**
     * Created when message 1 is handled, before any row has a listener, so no click can reach it
     * while it is null.
     */
    private FastClickUtils fastClickUtils;
    private ScreenDialog screenDialog;
    /**
     * Created in onCreateView without an explicit Looper, so it is bound to the thread that runs
     * onCreateView and handleMessage runs there.
     */
    private Handler handler;
    private TextView tv_newapk;
    private TextView tv_BanBenHao;
    private OnJumpListeren jumpListeren;

    /**
     * Stays null until initListenr runs; init copies this reference into every row, so calling
     * init first would leave the rows without a listener.
     */
    View.OnClickListener clickLister = null;
    /**
     * Message codes used in handleMessage; 1 and -10 are compared as literals instead.
     */
    private final int downLoadShibai = 112;
    private final int huoquSuccess = 113;
    private final int deleteSuccess = 115;
    /**
     * Keys of the JSONObject carried in msg.obj: tableName holds the download URL, result holds
     * the file path or the exception text.
     */
    private final String key_tableName = "tableName";
    private final String key_result = "result";
    /**
     * Assigned in downLoadHelp; the success branch unzips only when the URL in the message equals
     * this value.
     */
    private String APKUrl = "";
    /**
     * Created in onCreateView, before message 1 is posted, so it exists by the time a 113 message
     * arrives.
     */
    private UpZipEngine upZipTab;

    /**
     * Must be called before the coordinate-system confirm or the draw-setting row is used, since
     * both call jumpListeren without a null check.
     */
    public void setOnjumpListeren(OnJumpListeren jump) {
        this.jumpListeren = jump;
    }

    public SettingFragment() {
    }

    /**
     * Returns the inflated view at once; view binding is deferred until the handler receives
     * message 1 about 100 ms later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.bs_fragment_setting, container, false);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Order inside this branch matters: clickLister is built before init attaches it,
                // and tv_newapk is bound in init before the version-check callback can make it
                // visible.
                if (msg.what == 1) {
                    dialog = new ErrorDialog(getActivity());
                    initListenr();
                    init();
                    fastClickUtils = new FastClickUtils();
                    GetApkCodeForServer apkdata = new GetApkCodeForServer(getActivity());
                    apkdata.setOnListeren(new GetApkCodeForServer.ImListener() {
                        @Override
                        public void cancle() {
                            // The red new-version badge is hidden in init and shown only when
                            // GetApkCodeForServer invokes this callback.
                            tv_newapk.setVisibility(View.VISIBLE);
                        }

                    });
                } else if (msg.what == downLoadShibai) {//操作手册下载失败
                    // msg.obj is the JSONObject built in onFailure: result is the exception text
                    // and tableName is the download URL.
                    JSONObject zhdObject = (JSONObject) msg.obj;
                    String shibaiStr = zhdObject.getString(key_result);
                    String tempshibaiStr = zhdObject.getString(key_tableName);
                    Toast.makeText(activity, shibaiStr + "|||" + tempshibaiStr, 5).show();
                    PromUtil.dismissLodingDialog();
                    // This local AlertDialog shadows the ErrorDialog field named dialog; the field
                    // is not changed here.
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle("提示")//标题
                            .setMessage(tempshibaiStr + "|||" + shibaiStr)//内容
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();

                                }
                            }).create();
                    dialog.show();//显示

                } else if (msg.what == huoquSuccess) {//操作手册下载成功
                    // result holds the absolute path of the downloaded file; it is wrapped in a
                    // one-element list and extracted into the system files directory.
                    JSONObject zhdObject = (JSONObject) msg.obj;
                    String contentStr = zhdObject.getString(key_result);
                    String currUrl = zhdObject.getString(key_tableName);
                    if (currUrl.equals(APKUrl)) {
                        List<String> list = new ArrayList<String>();
                        list.add(contentStr);
                        upZipTab.setZipList(list, PathFile.getXitongwjPath());
                        // The handler is passed to the unzip engine along with the file list.
                        upZipTab.startUpZip(handler);
                    }
                } else if (msg.what == -10) {//点击查看操作手册后的解压
                    // Dismisses the loading dialog opened in downLoadHelp, then shows the help
                    // page only if it exists at the expected path after extraction.
                    PromUtil.dismissLodingDialog();
                    String datdStr = PathFile.getXitongwjPath() + "swlchelp/swlchelp.html";
                    File filedata = new File(datdStr);
                    if (filedata.exists()) {
                        userGuideSettingDialog.showDialog(datdStr);
                    } else {
                        Toast.makeText(activity, "帮助文档不存在!", 3).show();
                    }
                }
            }
        };
        upZipTab = new UpZipEngine();
        // The thread only posts a delayed message; the UI setup still runs in handleMessage on the
        // handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }).start();

        return view;
    }

    /**
     * Binds every row to the shared clickLister, except the user-manual row, which gets its own
     * listener further down. tv_BanBenHao shows RtsApp.banbenNum.
     */
    private void init() {
        tv_newapk = (TextView) view.findViewById(R.id.tv_newapk);
        tv_newapk.setVisibility(View.GONE);
        rl_setSystem = (RelativeLayout) view.findViewById(R.id.rl_setSystem);
        rl_setGps = (RelativeLayout) view.findViewById(R.id.rl_setGps);
        rl_setDrow = (RelativeLayout) view.findViewById(R.id.rl_setDrow);
        rl_my_info = (RelativeLayout) view.findViewById(R.id.rl_my_info);
        rl_setphoto = (RelativeLayout) view.findViewById(R.id.rl_setphoto);
        rl_setphoto_xinxi = (RelativeLayout) view.findViewById(R.id.rl_setphoto_xinxi);
        rl_setProjectManager = (RelativeLayout) view.findViewById(R.id.rl_setProjectManager);
        rl_setCoorSystem = (RelativeLayout) view.findViewById(R.id.rl_setCoorSystem);
        rl_setDataDictionary = (RelativeLayout) view.findViewById(R.id.rl_setDataDictionary);
        rl_setLayerTemplate = (RelativeLayout) view.findViewById(R.id.rl_setLayerTemplate);
        rl_setSoftRegister = (RelativeLayout) view.findViewById(R.id.rl_setSoftRegister);
        rl_setHelp = (RelativeLayout) view.findViewById(R.id.rl_setHelp);
        rl_setCheckUpdate = (RelativeLayout) view.findViewById(R.id.rl_setCheckUpdate);
        rl_setAboutSystem = (RelativeLayout) view.findViewById(R.id.rl_setAboutSystem);
        rl_setfankui = (RelativeLayout) view.findViewById(R.id.rl_setfankui);
        rl_finish = (RelativeLayout) view.findViewById(R.id.rl_finish);
        rl_switchZh = (RelativeLayout) view.findViewById(R.id.rl_switchZh);
        rl_managTrail = (RelativeLayout) view.findViewById(R.id.rl_managTrail);
        rl_surveyTabManage = (RelativeLayout) view.findViewById(R.id.rl_surveyTabManage);
        rl_managScreen = (RelativeLayout) view.findViewById(R.id.rl_managScreen);
        tv_BanBenHao = (TextView) view.findViewById(R.id.tv_BanBenHao);
        rl_setSystem.setOnClickListener(clickLister);
        rl_setGps.setOnClickListener(clickLister);
        rl_setDrow.setOnClickListener(clickLister);
        rl_setProjectManager.setOnClickListener(clickLister);
        rl_setCoorSystem.setOnClickListener(clickLister);
        rl_setDataDictionary.setOnClickListener(clickLister);
        rl_setLayerTemplate.setOnClickListener(clickLister);
        rl_setSoftRegister.setOnClickListener(clickLister);
        rl_setHelp.setOnClickListener(clickLister);
        rl_setCheckUpdate.setOnClickListener(clickLister);
        rl_setAboutSystem.setOnClickListener(clickLister);
        rl_setfankui.setOnClickListener(clickLister);
        rl_finish.setOnClickListener(clickLister);
        rl_switchZh.setOnClickListener(clickLister);
        rl_managTrail.setOnClickListener(clickLister);
        rl_managScreen.setOnClickListener(clickLister);
        rl_my_info.setOnClickListener(clickLister);
        rl_setphoto.setOnClickListener(clickLister);
        rl_setphoto_xinxi.setOnClickListener(clickLister);
        rl_surveyTabManage.setOnClickListener(clickLister);
        tv_BanBenHao.setText(RtsApp.banbenNum);
        rl_caozuoshouce = (RelativeLayout) view.findViewById(R.id.rl_caozuoshouce);
        userGuideSettingDialog = new UserGuideSettingDialog(activity);
        // Three cases: if the local help page exists it is shown at once, otherwise it is
        // downloaded when the network is available, and otherwise a toast asks the user to
        // connect.
        rl_caozuoshouce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String datdStr = PathFile.getXitongwjPath() + "swlchelp/swlchelp.html";
                File dateFile = new File(datdStr);
                if (dateFile.exists()) {
                    userGuideSettingDialog.showDialog(datdStr);
                } else {
                    if (NetUtil.checkNet(activity)) {//网络已开启
                        downLoadHelp();
                    } else {
                        Toast.makeText(activity, "请链接网络，下载操作手册！", 3).show();
                    }
                }
            }
        });
    }

    /**
     * The save name is the part of the URL after its last slash, so a URL ending in /docs/help.zip
     * is saved as help.zip inside the system files directory. All results are posted to the
     * handler instead of touching the UI here.
     */
    private void downLoadHelp() {
        APKUrl = Url.getUrl().getSwlchelp();
        PromUtil.showLodingDialog(activity, "正在下载操作手册,请稍后...");
        String filePth = APKUrl;
        String fileStr = PathFile.getXitongwjPath();
        String nameStr = APKUrl.substring(APKUrl.lastIndexOf("/") + 1);
        String totalUrl = fileStr + nameStr;
        OkhttpUtil.okHttpDownloadFile(filePth, new CallBackUtil.CallBackFile(fileStr, nameStr) {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, APKUrl);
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
                    sendJson.put(key_tableName, APKUrl);
                    mess.what = huoquSuccess;
                    mess.obj = sendJson;
                    handler.sendMessage(mess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long total, long current) {
                int currSum = (int) (total / 1024 / 1024);
                int allSum = (int) (current / 1024 / 1024);
                String showStr = currSum + "MB/" + allSum + "MB";
                PromUtil.setLoadingMessage(showStr);
            }
        });
    }

    /**
     * One listener dispatches on view id. A throttle keyed "clickLister" runs before every branch,
     * and some branches check a second key of their own. Dialogs are created on first use and
     * cached in fields, so a reopened dialog is the same instance.
     */
    private void initListenr() {
        clickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (fastClickUtils.isFastClick("clickLister")) {
                    return;
                }
                if (id == R.id.rl_setSystem) {
                    if (null == systemDialog) {
                        systemDialog = new SystemDialog(activity);
                    }
                    systemDialog.showDialog();
                } else if (id == R.id.rl_setProjectManager) {
                    // Forwards the action by clicking the ib_open button inside the map fragment's
                    // view, which must already be created.
                    iMainActivity.getMapFragment().getView().findViewById(R.id.ib_open).performClick();
                } else if (id == R.id.rl_setCoorSystem) {
                    if (null == coorSysDialog) {
                        coorSysDialog = new CoorSysDialog(activity);
                        // The confirm callback is registered only when the dialog is first
                        // created, and it hands the chosen ContentValues to jumpListeren.
                        coorSysDialog.setIQueding(new CoorSysDialog.IQueding() {
                            @Override
                            public void queding(ContentValues content) {
                                jumpListeren.setopendandtool(content);
                            }
                        });
                    }
                    coorSysDialog.show();
                } else if (id == R.id.rl_setDataDictionary) {
                } else if (id == R.id.rl_setLayerTemplate) {
                    if (null == coorModelFragment) {
                        coorModelFragment = new CoorModelFragment(activity);
                    }
                    coorModelFragment.dialogshow();
                } else if (id == R.id.rl_setSoftRegister) {
                } else if (id == R.id.rl_setHelp) {
                } else if (id == R.id.rl_setCheckUpdate) {
                    if (null == checkUpdatePop) {
                        checkUpdatePop = new CheckUpdatePopupWindow(activity);
                    }
                    // The popup is anchored to this fragment's root view.
                    checkUpdatePop.showPopuWindow(view);
                } else if (id == R.id.rl_setAboutSystem) {
                } else if (id == R.id.rl_setfankui) {
                    if (null == dialog) {
                        dialog = new ErrorDialog(activity);
                    }
                    dialog.showDialog();
                } else if (id == R.id.rl_finish) {
                    // Leaves the screen through the activity's own back handling.
                    activity.onBackPressed();
                } else if (id == R.id.rl_switchZh) {
                    // Uses the main activity reference held by RtsApp, not the iMainActivity
                    // field.
                    RtsApp.getIMainActivity().onMyBackPressed(1);
                } else if (id == R.id.rl_setGps) {
                    if (null == gpsSettingDialog) {
                        gpsSettingDialog = new GpsSettingDialog(activity);
                    }
                    gpsSettingDialog.showDialog();
                } else if (id == R.id.rl_managTrail) {
                    // Switches the host to fragment index 0 first, then clicks the trail-control
                    // button in the map fragment's view.
                    iMainActivity.toFragmen(false, 0);
                    iMainActivity.getMapFragment().getView().findViewById(R.id.ib_trailcontrol).performClick();
                } else if (id == R.id.rl_managScreen) {
                    // Checked after the shared "clickLister" throttle, so this row passes through
                    // two throttle keys.
                    if (fastClickUtils.isFastClick("rl_managScreen")) {
                        return;
                    }
                    if (null == screenDialog) {
                        screenDialog = new ScreenDialog(activity);
                    }
                    screenDialog.showDialog();
                } else if (id == R.id.rl_my_info) {
                    if (fastClickUtils.isFastClick("rl_my_info")) {
                        return;
                    }
                    if (null == myInfoDialog) {
                        myInfoDialog = new MyInfoDialog(activity);
                    }
                    myInfoDialog.dialogShow();
                } else if (id == R.id.rl_setDrow) {
                    // Passes the row id to the host, which decides where to navigate.
                    jumpListeren.setjump(R.id.rl_setDrow);
                } else if (id == R.id.rl_setphoto) {
                    if (fastClickUtils.isFastClick("rl_setphoto")) {
                        return;
                    }
                    if (null == photoFiledDialog) {
                        photoFiledDialog = new PhotoFiledDialog(activity);
                    }
                    photoFiledDialog.showdialog(null);
                }else if(id == R.id.rl_setphoto_xinxi){
                    if (fastClickUtils.isFastClick("rl_setphoto_xinxi")) {
                        return;
                    }
                    if (null == photoFiledXinxiDialog) {
                        photoFiledXinxiDialog = new PhotoFiledXinxiDialog(activity);
                    }
                    photoFiledXinxiDialog.showdialog();
                }else if(id == R.id.rl_surveyTabManage) {
                    if (null == surveyTabManageDialog) {
                        surveyTabManageDialog = new SurveyTabManageDialog(activity);
                    }
                    surveyTabManageDialog.showDialog();
                }
            }
        };
    }


    /**
     * Row clicks are handled by clickLister, not by this override.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void setFragmentValue(Object value) {
    }

    /**
     * This fragment exposes no value to its host.
     */
    @Override
    public Object getFragmentValue() {
        return null;
    }

    @Override
    public void onResume() {
        // Calls hideBottom on every resume, before the superclass resume runs.
        hideBottom();
        super.onResume();
    }

    @Override
    public void setIMapActivity(IMainActivity i) {
        this.iMainActivity = i;
    }

    /**
     * Callbacks to the host: setjump receives a clicked row id (here only R.id.rl_setDrow), and
     * setopendandtool receives the values confirmed in the coordinate-system dialog.
     */
    public interface OnJumpListeren {
        void setjump(int i);

        void setopendandtool(ContentValues content);
    }
    @Override
    public void onBack() {

    }
}
