/*
 * Builds a manager work panel whose tiles upload data, open report pages, play video, list survey
 * patches, start region downloads and join video meetings. onCreateView creates the dialogs and
 * helpers first, and initViews then binds every tile, so no handler can run before its helper
 * exists. Region selection goes through TblbCxDialog and ends in MySelectListener.onFinish. There,
 * type "0" opens a TblbFragment filtered by a XIAN clause, and type "1" starts a
 * ManagerDownLoadUtils download. Meetings are entered by setting MeetingActivity's static fields
 * and then starting that activity.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.neonstatic.dRECT;
import com.solsadex.metting.tools.MeetingActivity;
import com.solsadex.metting.tools.SettingActivity;
import com.solsadex.metting.tools.UITool;
import com.solsadex.metting.tools.VideoSDKHelper;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.IntoMettingDialog;
import com.solsadex.swlc.dialog.TblbCxDialog;
import com.solsadex.swlc.dialog.ZhuCeDialog;
import com.solsadex.swlc.tbcx.fragment.TblbFragment;
import com.solsadex.swlc.utils.ManagerDownLoadUtils;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.UpLoadUtils;
import com.solsadex.swlc.utils.Url;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

public class ManagerWorkFragment extends BaseFragment {

    private View view;

    private ZhuCeDialog zhuCeDialog;

    private RelativeLayout rl_sjtb;// 数据同步

    private RelativeLayout rl_gzjd;// 工作进度

    private RelativeLayout rl_gzsk;// 工作实况

    private RelativeLayout rl_hpzb;// 航拍直播

    private RelativeLayout rl_tjfx;// 统计分析

    private RelativeLayout rl_qxgl;// 权限管理

    private RelativeLayout rl_tblb;// 图斑列表

    private Activity activity;

    private UpLoadUtils upLoadUtils;// 上传工具类

    private RelativeLayout rl_gofangjian;

    private ManagerDownLoadUtils managerDownLoadUtils;

    private TblbFragment tblbFragment;

    /**
     * Public static flag that no code in this class reads or writes.
     */
    public static boolean mBSettingChanged = false;

    private IntoMettingDialog intoMettingDialog;

    private TblbCxDialog selectDialog;

    private RelativeLayout rl_jdjc;
    /**
     * Shared by the region dialog and the saved-region shortcut, so both paths end in the same
     * onFinish logic; created in onCreateView.
     */
    private MySelectListener mySelectListener;

    /**
     * Shared by the report, live, video, patch-list and check tiles; branches on the clicked
     * view's id.
     */
    private OnClickListener onclick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_gzjd) {
                // Each web report URL carries the current user id and the value from getUesrPz as
                // query parameters and is shown inside zhuCeDialog under the given title.
                String url = "https://swlc.example:8020/IDMP/Overview/Statistics?UUserid="
                        + Url.getUrl().getUUserid()
                        + "&dbSecret="
                        + Url.getUrl().getUesrPz()
                        + "&applicationCode="
                        + RtsApp.getProjectType();

                zhuCeDialog.dialogShow(url, "工作进度");
            } else if (v.getId() == R.id.rl_gzsk) {

                String url = "https://swlc.example:8020/IDMP/MobileLiveVideo/Index?UUserid="
                        + Url.getUrl().getUUserid()
                        + "&dbSecret="
                        + Url.getUrl().getUesrPz() + "&type=2";
                zhuCeDialog.dialogShow(url, "工作实况");
            } else if (v.getId() == R.id.rl_hpzb) {
                Intent intent = new Intent(activity, GiraffePlayerActivity.class);
                activity.startActivity(intent);
            } else if (v.getId() == R.id.rl_tjfx) {
                String url = "https://swlc.example:8020/IDMP/MobileForestReport/ChartSituCheckIndex?UUserid="
                        + Url.getUrl().getUUserid()
                        + "&dbSecret="
                        + Url.getUrl().getUesrPz()
                        + "&type=2&applicationCode="
                        + RtsApp.getProjectType()
                        + "&Year=2019";
                zhuCeDialog.dialogShow(url, "统计分析");
            } else if (v.getId() == R.id.rl_qxgl) {
                Toast.makeText(activity, "正在调试", Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.rl_tblb) {
                // Role 6 lists every patch in the local survey database without asking for a
                // region; every other role is filtered by province, city or county.
                int roleLevel = Url.getUrl().getRoleType();
                if(roleLevel == 6){
                    String where = "";
                    String pathdb = PathFile.getMapDatePath() + "森林督查" + "调查.db";
                    // An empty where clause means getXblb returns all rows; the fragment opens
                    // only when at least one row exists.
                    List<LinkedHashMap<String, String>> data = getXblb(where, pathdb);
                    if (data != null && data.size() > 0) {
                        FragmentManager fragmentManager = RtsApp.getIMapFragmenty().getMapFragmentManager();
                        tblbFragment = new TblbFragment();
                        // The true flag is passed only on this role 6 path; the region path below
                        // passes false.
                        tblbFragment.setFromWhere(where, dwMapTools,true);
                        tblbFragment.show(fragmentManager, "tblbFragment");
                    } else {
                        Toast.makeText(activity, "没有查询到图班。", Toast.LENGTH_SHORT).show();
                    }
                }else {

                        // A region saved under these keys lets the user skip the selection dialog.
                        String sheng = SharedPrefUtils.getSysSetting(activity,"省0");
                        String shi = SharedPrefUtils.getSysSetting(activity,"市0");
                        String xian = SharedPrefUtils.getSysSetting(activity,"县0");
                        String code = SharedPrefUtils.getSysSetting(activity,"code0");
                        int leve = SharedPrefUtils.getIntSysSetting(activity,"leve0");

                        // With no saved code, the choices offered in the dialog are limited to
                        // regions that occur in the spot-check database's XIAN column.
                        if(code == null || "".equals(code)){
                            //拿到图斑数据下的县，查询出对应的省/市/县
                            List<String> shengCodeList = new ArrayList<>();
                            List<String> shiCodeList = new ArrayList<>();
                            List<String> xianCodeList = new ArrayList<>();
                            String sldc_cc_Path = PathFile.getMapDatePath() + "抽查图层" + ".db";
                            List<String> xianLists =  RtsApp.getSigleDbHelper().GetSigleDbHelper(sldc_cc_Path, "DefTabRTS").distinctQuery("XIAN","","");
                            if(xianLists != null && xianLists.size() > 0){
                                for(String string : xianLists){
                                    if(string == null || "".equals(string)){
                                        continue;
                                    }
                                    //省CODE
                                    String shengCode = string.substring(0,2).toString();
                                    if(!shengCodeList.contains(shengCode)){
                                        shengCodeList.add(shengCode);
                                    }
                                    //市CODE
                                    String shiCode = string.substring(0,4).toString();
                                    if(!shiCodeList.contains(shiCode)){
                                        shiCodeList.add(shiCode);
                                    }
                                    //县CODE
                                    String xianCode = string.substring(0,6).toString();
                                    if(!xianCodeList.contains(xianCode)){
                                        xianCodeList.add(xianCode);
                                    }
                                }


                                String shengWhere = "";
                                String shiWhere = "";
                                String xianWhere = "";
                                if(shengCodeList.size() > 0){
                                    // Builds an SQL IN list, e.g. codes "11" and "12" give " in
                                    // ('11','12')"; lastIndexOf removes only the trailing comma,
                                    // which exists because the list is non-empty.
                                    StringBuffer sb = new StringBuffer(" in (");
                                    for(String string : shengCodeList){
                                        sb.append("'");
                                        sb.append(string);
                                        sb.append("'");
                                        sb.append(",");
                                    }
                                    sb.deleteCharAt(sb.lastIndexOf(","));
                                    sb.append(")");
                                    shengWhere = sb.toString();
                                }
                                if(shiCodeList.size() > 0){
                                    StringBuffer sb = new StringBuffer(" in (");
                                    for(String string : shiCodeList){
                                        sb.append("'");
                                        sb.append(string);
                                        sb.append("'");
                                        sb.append(",");
                                    }
                                    sb.deleteCharAt(sb.lastIndexOf(","));
                                    sb.append(")");
                                    shiWhere = sb.toString();
                                }
                                if(xianCodeList.size() > 0){
                                    StringBuffer sb = new StringBuffer(" in (");
                                    for(String string : xianCodeList){
                                        sb.append("'");
                                        sb.append(string);
                                        sb.append("'");
                                        sb.append(",");
                                    }
                                    sb.deleteCharAt(sb.lastIndexOf(","));
                                    sb.append(")");
                                    xianWhere = sb.toString();
                                }

                                // Type "0" makes the dialog's result open the patch list rather
                                // than a download.
                                selectDialog.setQueryWhere(shengWhere,shiWhere,xianWhere);
                                selectDialog.showDialog(mySelectListener,"0");
                            }else{
                                Toast.makeText(activity, "没有查询到图班。", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            //使用已保存的省/市/县直接查询
                            mySelectListener.onFinish("0",sheng+shi+xian,leve, code);
                        }
                }
            } else if (v.getId() == R.id.rl_jdjc) {
                // Created lazily because initViews creates selectDialog only for the two survey
                // modes.
                if (selectDialog == null) {
                    selectDialog = new TblbCxDialog(activity);
                    selectDialog.setQueryWhere(Url.getUrl().getShengWhere(), Url.getUrl().getShiWhere(), Url.getUrl().getXianWhere());
                }
                // The region filters come from Url each time, so the dialog always shows the
                // current user's limits.
                selectDialog.setQueryWhere(Url.getUrl().getShengWhere(), Url.getUrl().getShiWhere(), Url.getUrl().getXianWhere());
                selectDialog.showDialog(mySelectListener,"1");
            }
        }
    };

    /**
     * Receives the chosen region as a level (0 province, 1 city, 2 county) and a code, and turns
     * it into a patch-list filter or a download code.
     */
    public class MySelectListener implements TblbCxDialog.SelectListener {
        @Override
        public void onFinish(String type, String nameStr, int level, String code) {
            if("0".equals(type)) {
                String where = "";
                // Levels 0 and 1 match XIAN by prefix, e.g. code "110101" at level 1 gives " where
                // XIAN like '1101%'"; level 2 matches the whole code anywhere in XIAN, and any
                // other level leaves the clause empty, which lists every row.
                if (level == 0) {
                    String shengCode = code.substring(0, 2);
                    where =  " where XIAN like '" + shengCode + "%'";
                } else if (level == 1) {
                    String shengshiCode = code.substring(0, 4);
                    where =  " where XIAN like '" + shengshiCode + "%'";
                } else if (level == 2) {
                    where =  " where XIAN like '%" + code + "%'";
                }

                FragmentManager fragmentManager = RtsApp.getIMapFragmenty().getMapFragmentManager();
                // The fragment is reused across selections and only gets a new filter before each
                // show.
                if (tblbFragment == null) {
                    tblbFragment = new TblbFragment();
                }
                tblbFragment.setFromWhere(where,dwMapTools,false);
                tblbFragment.show(fragmentManager, "tblbFragment");
            }else if("1".equals(type)){
                // Download scope is the same prefix rule, so level 0 with "110101" downloads under
                // "11"; an unknown level sends an empty code.
                String downcode = "";
                if (level == 0) {
                    String shengCode = code.substring(0, 2);
                    downcode = shengCode;
                } else if (level == 1) {
                    String shengshiCode = code.substring(0, 4);
                    downcode = shengshiCode;
                } else if (level == 2) {
                    downcode = code;
                }
                // The listener is passed on so the download helper can report back through the
                // same onFinish callback.
                managerDownLoadUtils.setWhere(true,mySelectListener);
                managerDownLoadUtils.startDownload(downcode, level);
            }
        }
    }

    /**
     * Map tool handed to each TblbFragment; it stays null until setIDwMapTools is called.
     */
    private IDwMapTools dwMapTools;

    public void setIDwMapTools(IDwMapTools dwMapTools) {
        this.dwMapTools = dwMapTools;
    }

    public interface IDwMapTools {
        void dwMapTools(dRECT d);
    }

    /**
     * Reads all columns of table DefTabRTS in the given database file, with rows as
     * column-to-value maps sorted by PAN_NO_TB.
     */
    private List<LinkedHashMap<String, String>> getXblb(String where, String pathdb) {
        String order = " order by PAN_NO_TB ";

        List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(pathdb, "DefTabRTS").query(null, where, order);

        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is cached before any helper or dialog is built, because each of them takes
        // it as its context.
        activity = getActivity();
        view = inflater.inflate(R.layout.bs_fragment_manager_work,
                container, false);

        rl_gofangjian = (RelativeLayout) view.findViewById(R.id.rl_gofangjian);

        upLoadUtils = new UpLoadUtils(activity);

        zhuCeDialog = new ZhuCeDialog(activity);

        mySelectListener = new MySelectListener();

        // initViews must come before the meeting-room listener, because it creates
        // intoMettingDialog.
        initViews(view);
        rl_gofangjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intoMettingDialog.dialogShow();
            }
        });
        return view;
    }

    private void initViews(View view) {
        // The meeting-room tile is enabled only while the video SDK reports a login; rl_gofangjian
        // is already set in onCreateView.
        enableOption(VideoSDKHelper.getInstance().isLogin());
        view.findViewById(R.id.btn_server_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        rl_sjtb = (RelativeLayout) view.findViewById(R.id.rl_sjtb);

        rl_sjtb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Upload starts only when NetUtil reports a network; otherwise a toast is shown.
                if (NetUtil.checkNet(activity)) {
                    upLoadUtils.startUpload();
                } else {
                    Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_gzjd = (RelativeLayout) view.findViewById(R.id.rl_gzjd);
        rl_gzsk = (RelativeLayout) view.findViewById(R.id.rl_gzsk);
        rl_hpzb = (RelativeLayout) view.findViewById(R.id.rl_hpzb);
        rl_tjfx = (RelativeLayout) view.findViewById(R.id.rl_tjfx);
        rl_qxgl = (RelativeLayout) view.findViewById(R.id.rl_qxgl);
        rl_tblb = (RelativeLayout) view.findViewById(R.id.rl_tblb);
        rl_jdjc = (RelativeLayout) view.findViewById(R.id.rl_jdjc);

        rl_gzjd.setOnClickListener(onclick);
        rl_gzsk.setOnClickListener(onclick);
        rl_hpzb.setOnClickListener(onclick);
        rl_tjfx.setOnClickListener(onclick);
        rl_qxgl.setOnClickListener(onclick);
        rl_tblb.setOnClickListener(onclick);
        rl_jdjc.setOnClickListener(onclick);

        // The patch-list tile is shown only in the forest inspection mode; both survey modes
        // create the region dialog and hide the check tile for role 6.
        if (RtsApp.DC_TYPE.equals("森林督查")) {
            rl_tblb.setVisibility(View.VISIBLE);
            selectDialog = new TblbCxDialog(activity);
            int level = Url.getUrl().getRoleType();
            if(level == 6){
                rl_jdjc.setVisibility(View.GONE);
            }else{
                rl_jdjc.setVisibility(View.VISIBLE);
            }
        } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
            rl_tblb.setVisibility(View.GONE);
            selectDialog = new TblbCxDialog(activity);
            int level = Url.getUrl().getRoleType();
            if(level == 6){
                rl_jdjc.setVisibility(View.GONE);
            }else{
                rl_jdjc.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other mode hides both region-based tiles, so selectDialog stays null until the
            // check tile creates it.
            rl_tblb.setVisibility(View.GONE);
            rl_jdjc.setVisibility(View.GONE);
        }


        managerDownLoadUtils = new ManagerDownLoadUtils(activity);

        intoMettingDialog = new IntoMettingDialog(activity);

        // Picking a room joins it through the eight-digit check, while creating one opens
        // MeetingActivity in create mode with ID 0.
        intoMettingDialog.setISelectItem(new IntoMettingDialog.ISelectItem() {
            @Override
            public void OnSelectItem(String fangjianNo) {
                enterMeeting(fangjianNo, "");
            }

            @Override
            public void OnCreateItem(String infoStr) {
                enterMeetingActivity(0, "", true);
            }
        });

    }

    @Override
    public void setFragmentValue(Object object) {
    }

    @Override
    public Object getFragmentValue() {
        return null;
    }

    @Override
    public void onBack() {

    }

    @Override
    public void setIMapActivity(IMainActivity mainActivity) {

    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * Random value from 1000 to 9999: Math.random() is in [0,1), so times 9 plus 1 is in [1,10),
     * and times 1000 truncates to 1000 through 9999. It is set once, when the class loads.
     */
    private static int ACOUNT_RANDOM = (int) ((Math.random() * 9 + 1) * 1000);

    @Override
    public void onResume() {
        hideBottom();
        super.onResume();
    }


    /**
     * The text must parse as a non-negative int and be exactly eight characters, e.g. "00001234"
     * passes as 1234 while "1234" and "abc" fail. A parse failure leaves -1, which is rejected
     * with a toast.
     */
    public void enterMeeting(String m_meetIDStr, String passWord) {
        //-1-表示非法入口
        String meetIDStr = m_meetIDStr;
        int meetID = -1;
        try {
            meetID = Integer.parseInt(meetIDStr);
        } catch (Exception e) {
        }
        if (meetID >= 0 && meetIDStr.length() == 8) {
            enterMeetingActivity(meetID, passWord, false);
        } else {
            VideoSDKHelper.getInstance().showToast(R.string.meeting_err_meetid_prompt);
            return;
        }
    }

    /**
     * Same check as the public overload, applied to a fixed room number with no password.
     */
    private void enterMeeting() {
        String meetIDStr = "44501023";
        int meetID = -1;
        try {
            meetID = Integer.parseInt(meetIDStr);
        } catch (Exception e) {
        }
        if (meetID >= 0 && meetIDStr.length() == 8) {
            enterMeetingActivity(meetID, "", false);
        } else {
            VideoSDKHelper.getInstance().showToast(R.string.meeting_err_meetid_prompt);
            return;
        }
    }


    /**
     * Shared dispatcher for the settings, enter-meeting and create-meeting button ids; initViews
     * wires only the settings button to it.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.btn_server_setting: {
                openSetting();
            }
            break;

            case R.id.btn_entermeeting:
                enterMeeting();
                break;

            case R.id.btn_createmeeting:
                enterMeetingActivity(0, "", true);
                break;
        }

    }

    private void openSetting() {
        Intent intent = new Intent(activity, SettingActivity.class);
        startActivity(intent);
    }

    private void showExitDialog() {
        UITool.showConfirmDialog(
                activity,
                getString(R.string.meeting_quit) + getString(R.string.meeting_app_name),
                new UITool.ConfirmDialogCallback() {

                    public void onOk() {
                    }

                    public void onCancel() {
                    }
                });
    }

    /**
     * Meeting parameters go through MeetingActivity's static fields rather than Intent extras, so
     * they are set before startActivity, and each call overwrites the values from the last one.
     */
    private void enterMeetingActivity(int meetID, String meetPswd, boolean createMeeting) {
        Intent intent = new Intent(activity, MeetingActivity.class);
        MeetingActivity.mMeetID = meetID;
        MeetingActivity.mMeetPswd = meetPswd;
        MeetingActivity.mBCreateMeeting = createMeeting;
        startActivity(intent);

    }

    /**
     * Affects only the meeting-room tile.
     */
    private void enableOption(boolean enable) {
        rl_gofangjian.setEnabled(enable);
    }

}
