package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.INavigateTileMap;
import com.example.neonstatic.webmap.BackGroundType;
import com.solsadex.metting.tools.MeetingActivity;
import com.solsadex.metting.tools.SettingActivity;
import com.solsadex.metting.tools.VideoSDKHelper;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;
import com.solsadex.swlc.service.DownLoadPicService;
import com.solsadex.swlc.service.OfflineXiBeiYuan;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class MapFragment extends BaseFragment implements IMapFragment {

    public Handler handler;
    public IMapView m_mainMapV;
    public IMap m_map;

    private LoginDat mLoginData;             //登录数据
    private Activity activity;

    /**
     * 离线底图更新
     */
    private void updateOffLine() {
        // Resets the stored "order" entry to empty before the layers are rebuilt.
        Utils.setCurrentLoadOfflineMap(activity, "order", "");
        String onLine = SharedPrefUtils.getSysSetting(
                activity, "在线地图");
        boolean onLine_map = true;
        if (onLine.equals("false"))
            onLine_map = false;

        if (Contents.offLineId != null && Contents.offLineId.size() > 0) {
            //首先处理当前显示的离线底图 如果包含前期和后期 则将会缓存起来
            String currwhere = " where type ='1' and show ='1'";
            List<ContentValues> currShowDate = RtsApp.getSigleDbHelper()
                    .GetSigleDbHelper(
                            PathFile.getXitongwjPath() + "arcgispz.db",
                            "lianjie").getQuery(null, currwhere, "");
            ContentValues qianqi = null;
            ContentValues houqi = null;
            if (currShowDate != null && currShowDate.size() > 0) {
                // If more than one shown row names 前期 or 后期, the last one wins.
                for (ContentValues contentValues : currShowDate) {
                    String mapName = contentValues.getAsString("mapName");
                    if (mapName.contains("前期")) {
                        qianqi = contentValues;
                    } else if (mapName.contains("后期")) {
                        houqi = contentValues;
                    }
                }
            }

            // Set before any OfflineXiBeiYuan is built below, so every new tile map sees the
            // current online-map setting; any value other than "false" counts as online.
            OfflineXiBeiYuan.onLineDraw = onLine_map;
            Set<Integer> levels = Contents.offLineId.keySet();
            Iterator<Integer> itt = levels.iterator();
            int qianqilevel = -1;
            int houqiLevel = -1;
            String qianqiId = "";
            String houqiId = "";
            // Records which level currently holds a type "1" 前期 or 后期 map, and its id, so the slot
            // can be replaced below. If several levels match, the last one iterated wins.
            while (itt.hasNext()) {
                int level = itt.next();
                String mapIdStr = Contents.offLineId.get(level);
                String where = " where id= '" + mapIdStr + "'";
                List<ContentValues> datas = RtsApp.getSigleDbHelper()
                        .GetSigleDbHelper(
                                PathFile.getXitongwjPath() + "arcgispz.db",
                                "lianjie").getQuery(null, where, "");
                if (datas != null && datas.size() > 0) {
                    ContentValues value = datas.get(0);
                    String mapName = value.getAsString("mapName");
                    String type = value.getAsString("type");
                    if ("1".equals(type)) {
                        if (mapName.contains("前期")) {
                            qianqilevel = level;
                            qianqiId = mapIdStr;
                        } else if (mapName.contains("后期")) {
                            houqiLevel = level;
                            houqiId = mapIdStr;
                        }
                    }
                }
            }
            // If a 前期 map is currently shown, its id replaces the one held at the 前期 level, so the
            // visible 前期 basemap takes that drawing slot; if none is shown, the level is removed
            // and nothing is drawn there.
            if (qianqi != null) {
                // A level of -1 means no 前期 entry was found; level 0 is also never replaced or
                // removed here.
                if (qianqilevel > 0) {
                    String id = qianqi.getAsString("id");
                    Contents.offLineId.put(qianqilevel, id);
                }
            } else {
                if (qianqilevel > 0) {
                    Contents.offLineId.remove(qianqilevel);
                }
            }
            // Same rule for the 后期 slot as for 前期 above.
            if (houqi != null) {
                if (houqiLevel > 0) {
                    String id = houqi.getAsString("id");
                    Contents.offLineId.put(houqiLevel, id);
                }
            } else {
                if (houqiLevel > 0) {
                    Contents.offLineId.remove(houqiLevel);
                }
            }

            // The saved list is comma-joined; a single entry with no comma is kept whole, so an
            // empty string becomes one empty entry that is later re-appended on its own.
            String resultShow = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
            List<String> showOffLine = new ArrayList<>();
            if(resultShow.contains(",")){
                String[] str = resultShow.split(",");
                for (int i = 0; i < str.length; i++) {
                    String string = str[i];
                    showOffLine.add(string);
                }
            }else{
                showOffLine.add(resultShow);
            }
            //保存最新的离线底图id
            StringBuffer currShowStr = new StringBuffer();
            // Only entries prefixed with "offLineId" are rewritten; any other entry is copied back
            // unchanged in its original order.
            for (String loadStr : showOffLine){
                if(loadStr.startsWith("offLineId")){
                    String saveStr = "";
                    String mapName = loadStr.replace("offLineId", "").toString();
                    // An entry whose id matched the old 前期 layer is swapped for the id now stored
                    // at that level; if that level was removed from Contents.offLineId, the entry
                    // is dropped instead of saved.
                    if(!"".equals(qianqiId) && qianqiId.equals(mapName) ){
                        String currentId = Contents.offLineId.get(qianqilevel);
                        if(currentId != null && !"".equals(currentId)){
                            saveStr = "offLineId"+currentId;
                        }
                    } else if(!"".equals(houqiId) && houqiId.equals(mapName) ){
                        String currentId = Contents.offLineId.get(houqiLevel);
                        if(currentId != null && !"".equals(currentId)){
                            saveStr = "offLineId"+currentId;
                        }
                    } else{
                        saveStr = loadStr;
                    }
                    if(!"".equals(saveStr)){
                        currShowStr.append(saveStr);
                        currShowStr.append(",");
                    }
                }else{
                    currShowStr.append(loadStr);
                    currShowStr.append(",");
                }
            }
            // Every kept entry is followed by a comma, so removing the last comma yields e.g.
            // "offLineId12,abc" from "offLineId12,abc,". A buffer of length 1 can only be a lone
            // comma from an empty entry, and is saved as an empty string.
            if(currShowStr.length() > 1){
                String saveResult = currShowStr.deleteCharAt(currShowStr.lastIndexOf(",")).toString();
                Utils.setCurrentLoadOfflineMap(activity,PathFile.getOfflineMapPath(),saveResult);
            }else{
                Utils.setCurrentLoadOfflineMap(activity,PathFile.getOfflineMapPath(),"");
            }
        }

        //清空已加载的瓦片底图后重新加载
        m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().clear();
        if (Contents.offLineId != null && Contents.offLineId.size() > 0) {
            Set<Integer> levels = Contents.offLineId.keySet();
            Iterator<Integer> itt = levels.iterator();


            while (itt.hasNext()) {
                int level = itt.next();
                String mapIdStr = Contents.offLineId.get(level);
                String where = " where id= '" + mapIdStr + "'";
                List<ContentValues> datas = RtsApp.getSigleDbHelper()
                        .GetSigleDbHelper(
                                PathFile.getXitongwjPath() + "arcgispz.db",
                                "lianjie").getQuery(null, where, "");
                if (datas != null && datas.size() > 0) {
                    ContentValues value = datas.get(0);

                    StringBuilder paraStrBuil = new StringBuilder();
                    INavigateTileMap naviTileMap;

                    String type = value.getAsString("type");
                    final String m_ip = value.getAsString("ip");
                    final String mapName = value.getAsString("mapName");
                    final int maxLevel;
                    final String levelStr = value.getAsString("maxLevel");
                    // An empty or missing maxLevel column falls back to level 0.
                    if (levelStr != null && !"".equals(levelStr)) {
                        maxLevel = value.getAsInteger("maxLevel");
                    } else {
                        maxLevel = 0;
                    }
                    // Each type builds a different ";"-separated parameter string for
                    // OfflineXiBeiYuan; the field order matters to the consumer. Types 8 and 10
                    // pass only the address followed by ";".
                    if ("7".equals(type)) {
                        String nianfen = value.getAsString("nianfen");
                        String account = value.getAsString("account");
                        String passwd = value.getAsString("passwd");
                        String layerTitle = value
                                .getAsString("layerTitle");
                        String tileMatrixSet = value
                                .getAsString("TileMatrixSet");
                        paraStrBuil.append(m_ip);
                        paraStrBuil.append(";");
                        paraStrBuil.append(nianfen);
                        paraStrBuil.append(";");
                        paraStrBuil.append(account);
                        paraStrBuil.append(";");
                        paraStrBuil.append(passwd);
                        paraStrBuil.append(";");
                        paraStrBuil.append(layerTitle);
                        paraStrBuil.append(";");
                        paraStrBuil.append(tileMatrixSet);
                        value.getAsString("style");
                    } else if ("9".equals(type)) {
                        String account = value.getAsString("account");
                        String passwd = value.getAsString("passwd");
                        String layerTitle = value
                                .getAsString("layerTitle");
                        String tileMatrixSet = value
                                .getAsString("TileMatrixSet");
                        paraStrBuil.append(m_ip);
                        paraStrBuil.append(";");
                        paraStrBuil.append(account);
                        paraStrBuil.append(";");
                        paraStrBuil.append(passwd);
                        paraStrBuil.append(";");
                        paraStrBuil.append(layerTitle);
                        paraStrBuil.append(";");
                        paraStrBuil.append(tileMatrixSet);
                        value.getAsString("style");
                    } else if ("8".equals(type)) {
                        paraStrBuil.append(m_ip);
                        paraStrBuil.append(";");
                    } else if ("10".equals(type)) {
                        paraStrBuil.append(m_ip);
                        paraStrBuil.append(";");
                    } else if ("1".equals(type)) {
                        String fuwuName = value.getAsString("fuwuName");
                        final String resolution = value.getAsString("resolution");
                        final String m_scale = value.getAsString("scale");
                        String lodsStr = value.getAsString("lods");
                        // Without stored lods, the service metadata is fetched first; the tile map
                        // is added only after the response is parsed and written back, so this
                        // level appears later than the others and the loop continues without
                        // adding it now.
                        if (lodsStr == null || "".equals(lodsStr)) {
                            final int m_level = level;
                            final String my_fuwuName = fuwuName;
                            final String m_mapName = mapName;
                            final String m_type = type;
                            String url = String.format(DownLoadPicService.m_connFormat1_json, m_ip, my_fuwuName);
                            OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
                                @Override
                                public void onFailure(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        String tileInfoStr = jsonObject.getString("tileInfo");
                                        JSONObject tileInfo = JSON.parseObject(tileInfoStr);
                                        String lodsStr = tileInfo.getString("lods");
                                        // The first lods entry supplies resolution and scale, and
                                        // maxLevel is the lods count minus one; e.g. 20 lods give
                                        // maxLevel 19.
                                        List<Map> list = JSON.parseArray(lodsStr, Map.class);
                                        Map map = list.get(0);
                                        Object initialExtent = jsonObject.get("fullExtent");
                                        JSONObject fanweiobject = JSON.parseObject(initialExtent.toString());
                                        double xMin = fanweiobject.getDoubleValue("xmin");
                                        double yMin = fanweiobject.getDoubleValue("ymin");
                                        double xMax = fanweiobject.getDoubleValue("xmax");
                                        double yMax = fanweiobject.getDoubleValue("ymax");
                                        Object resolutionO = map.get("resolution");
                                        final String resolution = resolutionO.toString();
                                        Object m_scaleO = map.get("scale");
                                        final String m_scale = m_scaleO.toString();
                                        Map<String, String> updateMap = new HashMap<>();
                                        // The id is read again when the response arrives, so it
                                        // reflects whatever Contents.offLineId holds for this
                                        // level at that moment.
                                        String id = Contents.offLineId.get(m_level);
                                        updateMap.put("id", id);
                                        updateMap.put("resolution", resolution);
                                        updateMap.put("scale", m_scale);
                                        updateMap.put("xMin", xMin+"");
                                        updateMap.put("yMin", yMin+"");
                                        updateMap.put("xMax", xMax+"");
                                        updateMap.put("yMax", yMax+"");
                                        updateMap.put("lods", lodsStr);
                                        final int m_maxLevel = list.size() - 1;
                                        updateMap.put("maxLevel", m_maxLevel+"");
                                        boolean datas = RtsApp.getSigleDbHelper()
                                                .GetSigleDbHelper(
                                                        PathFile.getXitongwjPath() + "arcgispz.db",
                                                        "lianjie").update(updateMap);
                                        // The tile map is added only if the database update
                                        // succeeded; any parse or update error is printed and the
                                        // level stays empty. A failed request is ignored.
                                        if (datas) {
                                            // The constructor takes xMin, xMax, yMax, yMin in that
                                            // order, the same as the synchronous path below.
                                            dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin);
                                            StringBuilder paraStrBuil = new StringBuilder();
                                            paraStrBuil.append(m_ip);
                                            paraStrBuil.append(";");
                                            paraStrBuil.append(my_fuwuName);
                                            paraStrBuil.append(";");
                                            paraStrBuil.append(resolution);
                                            paraStrBuil.append(";");
                                            paraStrBuil.append(m_scale);
                                            paraStrBuil.append(";");
                                            paraStrBuil.append(lodsStr);
                                            paraStrBuil.append(";");
                                            String mapPath = PathFile.getOfflineMapPath() + m_mapName;
                                            INavigateTileMap naviTileMap = new OfflineXiBeiYuan(
                                                    m_mainMapV,
                                                    mapPath,
                                                    m_mapName,
                                                    fuwuDrect, m_maxLevel,
                                                    m_map.GetMapCoor(),
                                                    m_type,
                                                    paraStrBuil.toString());
                                            naviTileMap.setCavasIndex(
                                                    m_level);
                                            m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().add(naviTileMap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            continue;  //跳出本次循环
                        } else {
                            paraStrBuil.append(m_ip);
                            paraStrBuil.append(";");
                            paraStrBuil.append(fuwuName);
                            paraStrBuil.append(";");
                            paraStrBuil.append(resolution);
                            paraStrBuil.append(";");
                            paraStrBuil.append(m_scale);
                            paraStrBuil.append(";");
                            paraStrBuil.append(lodsStr);
                            paraStrBuil.append(";");
                        }
                    }
                    // These columns must be present for every row reaching here; a missing value
                    // cannot be unboxed to double.
                    double xMin = value.getAsDouble("xMin");
                    double yMin = value.getAsDouble("yMin");
                    double xMax = value.getAsDouble("xMax");
                    double yMax = value.getAsDouble("yMax");

                    dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin);
                    String mapPath = PathFile.getOfflineMapPath()
                            + mapName;
                    naviTileMap = new OfflineXiBeiYuan(
                            m_mainMapV,
                            mapPath,
                            mapName,
                            fuwuDrect, maxLevel,
                            m_map.GetMapCoor(),
                            type,
                            paraStrBuil.toString());
                    // The drawing slot index is the map key level, so each level draws in its own
                    // slot.
                    naviTileMap.setCavasIndex(level);
                    m_mainMapV.getLoadDataDrawCtrl()
                            .getNavigateTilemapManage().add(naviTileMap);
                }
            }
            // Set even when no level produced a tile map, and before any asynchronous tile map has
            // been added.
            m_mainMapV.getLoadDataDrawCtrl().setBackGroundType(
                    BackGroundType.OfflineMap);

        }
        MyFragmentManager.getInstance().RemoveFragment(
                "iv_layerManager", false, null);
    }



    private void doLogin() {
        // Pending 777 messages are removed before login so a queued retry does not start a second
        // attempt.
        handler.removeMessages(777);
        if(!VideoSDKHelper.getInstance().isLogin()) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // Preference values fall back to fixed defaults, so the empty checks below only fail
            // when an empty string was stored.
            String server = sharedPreferences.getString("server", "www.qualerex.com");
            String authAccount = sharedPreferences.getString("account", "10000000000");
            String authPswd = sharedPreferences.getString("password",SettingActivity.DEFAULT_PSWD);
            String privAcnt = Url.getUrl().getUesrName();
            String nickName = Url.getUrl().getUserOrg() + "_" + Url.getUrl().getTrueName();
            if (TextUtils.isEmpty(server)) {
                VideoSDKHelper.getInstance().showToast(R.string.meeting_null_server);
                return;
            }
            if (TextUtils.isEmpty(authAccount)) {
                VideoSDKHelper.getInstance().showToast(R.string.meeting_null_account);
                return;
            }
            if (TextUtils.isEmpty(authPswd)) {
                VideoSDKHelper.getInstance().showToast(R.string.meeting_null_pswd);
                return;
            }
            // nickName always contains "_", so it is never empty here.
            if (TextUtils.isEmpty(nickName)) {
                VideoSDKHelper.getInstance().showToast(R.string.meeting_null_nickname);
                return;
            }

            // Login only starts when the SDK reports no current session; otherwise this method
            // does nothing beyond clearing 777.
            doLogin(server, authAccount, authPswd, nickName, privAcnt);


        }
    }

    private void doLogin(String server, String authAcnt, String authPswd, String nickName, String privAcnt) {


        //设置服务器
        QualerexVideoSDK.getInstance().setServerAddr(server);

        //登录数据
        LoginDat loginDat = new LoginDat();
        loginDat.nickName = nickName;
        loginDat.privAcnt = privAcnt;
        loginDat.authAcnt = authAcnt;
        loginDat.authPswd = authPswd;
        /*SDK登录 异步接口*/
        QualerexVideoMgr.getInstance().login(loginDat);
        handler.removeMessages(777);
        mLoginData=loginDat;


    }

    /*启动会议主界面*/
    private void enterMeetingActivity(int meetID,String meetPswd, boolean createMeeting){
        Intent intent = new Intent(activity, MeetingActivity.class);
        // Meeting settings are handed over through static fields, so they must be set before
        // startActivity and are shared by all launches.
        MeetingActivity.mMeetID = meetID;
        MeetingActivity.mMeetPswd = meetPswd;
        MeetingActivity.mBCreateMeeting = createMeeting;
        startActivity(intent);
    }

    public interface StartLoadFragment {
        void onStartLoadFragment();
    }

}
