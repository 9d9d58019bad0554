/*
 * Lets the user download web map tiles for offline use, or check how much space a download would
 * take. The user picks a map source, a zoom level and a rectangle, typed in one of four coordinate
 * formats or taken from the screen, the selected features or a region dialog. `getCheckDrect`
 * parses and checks the typed rectangle, and `setfanweiForMap` writes a rectangle back into the
 * fields. Size checks and downloads run on worker threads or listener callbacks, which post
 * numbered messages to `handler`; its handlers update the shared counters, the progress text and
 * the final dialog. `setFragmentValue` must supply the current OfflineMap before the view is
 * built, because `initView` reads its type right away.
 */
package com.solsadex.swlc.otherfragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IProgressStepListener;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.BaiduOfflineStaticMapCls;
import com.example.neonstatic.webdownmap.GMapType;
import com.example.neonstatic.webdownmap.IStaticMapPreProcess;
import com.example.neonstatic.webdownmap.NormalOffMapDownCls;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.TileMapInfoCls;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ExistOffLineMap;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ExistMapAdapter;
import com.solsadex.swlc.dialog.DownLoadDialog;
import com.solsadex.swlc.dialog.XingzhengquyuDialog;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.fragment.BaseFragment;
import com.solsadex.swlc.fragment.MapFragment;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.service.DownLoadPicService;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.view.HorProgressbar;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 离线地图设置
 */
public class YhOfflineMapFragment extends BaseFragment implements OnClickListener {
    /**
     * Message codes for `handler`. Listeners and worker threads post these values, so changing one
     * means changing every sender. The numbers do not run in declaration order: 6 is declared
     * after 7, and the tile progress code is 36. The handler also reacts to -2, which has no named
     * constant.
     */
    public static final int handler_count_configIsContain = 1;// 文件可以判断配置文件信息中的坐标范围
    public static final int handler_count_finish = 2;//切片计算
    public static final int handler_count_dissmiss = 3;//切片计算
    public static final int handler_downLoad_haveConfig = 4;//下载0级地图之前
    public static final int handler_downLoad_noConfig = 5;//下载0级地图
    public static final int handler_downLoad_noConfiging = 7;//下载0级地图过程中
    /**
     * Tiles finished so far in the download that already has a config file. It is static, so every
     * instance of this fragment shares one count. `cancleDownload` sets it back to 0, and the code
     * 6 and code 36 handlers add one per message.
     */
    public static int downTimes = 0;
    public static final int handler_downLoad_haveConfiging = 6;//有配置文件 直接下载
    public static final int handler_downLoad_finish = 8;//下载完成
    public static final int  handler_delaty_zuobiaoType=9;
    /**
     * Handled in exactly the same way as code 6: each message counts one more finished tile
     * against `qiePianSize`.
     */
    public static final int handler_down_progress=36;//下载0级以外的进度


    private TextView iv_back;
    private RelativeLayout rl_mapName;
    private RelativeLayout rl_selectLevel;
    private LinearLayout ll_selectDrect;
    private LinearLayout ll_fanwei;
    private View view_line;
    private Context context;
    private NiceSpinner sp_map_type;
    private NiceSpinner sp_dfm_type;
    private Button btn_getScreeRect;
    private Button btn_getXbRect;
    private EditText lt_jd_d;
    private EditText lt_jd_f;
    private EditText lt_jd_m;
    private EditText lt_wd_d;
    private EditText lt_wd_f;
    private EditText lt_wd_m;
    private EditText rb_jd_d;
    private EditText rb_jd_f;
    private EditText rb_jd_m;
    private EditText rb_wd_d;
    private EditText rb_wd_f;
    private EditText rb_wd_m;
    private TextView tv_jd_dl;
    private TextView tv_wd_dl;
    private TextView tv_jd_dr;
    private TextView tv_wd_dr;
    private EditText et_dataName;
    private HorProgressbar horprogressbar;

    private TextView tv_jd_d_text_l;
    private TextView tv_jd_f_text_l;
    private TextView tv_jd_m_text_l;
    private TextView tv_wd_d_text_l;
    private TextView tv_wd_f_text_l;
    private TextView tv_wd_m_text_l;

    private TextView tv_jd_d_text_r;
    private TextView tv_jd_f_text_r;
    private TextView tv_jd_m_text_r;
    private TextView tv_wd_d_text_r;
    private TextView tv_wd_f_text_r;
    private TextView tv_wd_m_text_r;

    /**
     * Zoom level used for counting and downloading tiles. The level bar and the existing-map
     * picker set it; choosing a map type resets it to 16, and non-"0" map types use 15.
     */
    private int currentLevel = 16;//当前地图进度的级别
    /**
     * Equals the position picked in `sp_dfm_type`. Position 3 exists only when the map coordinate
     * system is projected, because that option is added to the list only in that case.
     */
    private int zuobiaoType = 0;//0为经纬度度分秒 1为经纬度度分 2为经纬度度 3为投影坐标系

    private TextView tv_jisuan_daxiao;
    private TextView tv_zhijie_down;
    private TextView tv_qiepianSizeInfo;

    private IMapView m_mapView;//地图控件
    private IMap m_map;
    private Map<String, OfflineMap> all_map;
    private String mapType = "";

    private ITileMapLoad offiTileMapLoad;//离线地图的图片加载
    private List<String> allMaptyplist;//所有地图的集合
    /**
     * Tile downloader for the chosen map source. `initMapdownLoad` replaces it, cancelling the old
     * one first. It stays null until a source with a known code is picked, and `countMapSize` does
     * nothing while it is null.
     */
    public IStaticMapPreProcess mapDownload;//下载类
    private ILoadDataAndDraw iLoadDateAndDraw;

    private IOffineZoomMap zoom;

    private OfflineMap currOfflineMap;

    /**
     * Assumed size of one tile in KB. Size estimates multiply the tile count by this and divide by
     * 1024 to get MB.
     */
    private float m_singelPicSize = 130;//单张图片的大小
    private String dataName;

    /**
     * Last checked download rectangle, in geographic degrees. The size button sets it, and the
     * code 1, 4 and 5 handlers and the finish dialog read it later, so those handlers see whatever
     * rectangle the last size check stored.
     */
    private dRECT getDrectFromEditTextView;

    /**
     * Progress percentage and the "done/total" text. Listener callbacks write them, and the
     * handler reads them when it builds the progress line in the download dialog.
     */
    private int xz_step = 0;
    private String xz_txtStr = "";

    /**
     * Number of tiles the current download is expected to fetch; -1 means nothing has been counted
     * yet. It is the denominator for the percentage, and reaching it triggers the finish message.
     */
    private int qiePianSize = -1;

    /**
     * Whether the download button is active. Every change to the inputs sets it to false; only a
     * successful size check with enough free space sets it to true. `setButtonDownload` applies it
     * to the button.
     */
    private boolean isCouldDown = false;

    /**
     * Type code of the map being edited. It is copied from `currOfflineMap` in `initView` and
     * again in `initMapdownLoad`. The codes "0", "1", "7", "8" and "10" choose which rectangle
     * source and which UI rows are used.
     */
    private String offLinetype;

    private Button btn_selectfanwei;
    private XingzhengquyuDialog selectDialog;
    /**
     * Rectangle from the region dialog or from a picked existing map. While it is set, a change of
     * coordinate format re-displays it instead of the screen extent; taking the screen or feature
     * extent clears it.
     */
    private dRECT selectfanwei = null;

    private ImageView select_exist;
    private List<ExistOffLineMap> existOffLineMaps;
    private ExistMapAdapter existMapAdapter;
    private RelativeLayout rl_xingzheng;
    private Locale locale = Locale.CHINA;

    /**
     * Service binder used for the tile counts and cancellation of the non-"0" map types. It is
     * read from `MapFragment.huizhiPic` at the end of `initView`.
     */
    public DownLoadPicService.Mybinder myBinder;

    private String latLonDegreeMinuteSecondLabel;
    private String latLonDegreeMinuteLabel;
    private String latLonDegreeLabel;
    private String planeCoordinateLabel;
    private String noNetworkMessage;
    private String emptyMapNameMessage;
    private String selectLevelFirstMessage;
    private String remainingDownloadLabel;
    private String zhangtupian;
    private String availableSpaceLabel;
    private String sufficientSpaceSuffix;
    private String insufficientSpaceSuffix;
    private String calcFailedMessage;
    private String downloadingPrefix;
    private String pieceSeparator;
    private String completeDialogMessage;
    private String tishi;
    private String positiveButtonText;
    private String negativeButtonText;
    private String calculatingMessage;
    private String leftTopLongitudeLabel;
    private String leftTopLatitudeLabel;
    private String rightBottomLongitudeLabel;
    private String rightBottomLatitudeLabel;
    private String leftTopXHint;
    private String leftTopYHint;
    private String rightBottomXHint;
    private String rightBottomYHint;
    private String leftNotLessThanRightMessage;
    private String outOfRangeMessage;
    private String leftNotLessThanRightLonMessage;
    private String topNotLessThanBottomMessage;
    private String topNotLessThanBottomLatMessage;
    private DownLoadDialog downLoadDialog;

    /**
     * Must be called before the back button or the finish dialog is used, since both call the
     * `zoom` field without a null check.
     */
    public void setIOffinceZooMap(IOffineZoomMap zoomMap) {
        this.zoom = zoomMap;
    }

    /**
     * Callback to the host. `zoom` receives the saved tile folder (empty for non-"0" types) and
     * the rectangle to show; `updateWangluo` is called when the user leaves through the back
     * button.
     */
    public interface IOffineZoomMap {
        void zoom(String filepath, dRECT drect);

        void updateWangluo();
    }

    /**
     * Reads the strings before building the views, because `initView` uses the format labels for
     * the coordinate spinner. The region row is hidden for an English locale and shown for
     * Chinese; any other locale keeps the layout's default visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.bs_activity_offline_map2, container, false);
        context = getActivity();
        initString();
        initView(view);
        selectDialog = new XingzhengquyuDialog(context);
        locale = LocalManageUtil.getSetLanguageLocale(context);

        if (locale.equals(Locale.CHINA)) {
            rl_xingzheng.setVisibility(View.VISIBLE);
        } else if (locale.equals(Locale.ENGLISH)) {
            rl_xingzheng.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Loads every user-facing message into fields once, so the handlers and listeners do not look
     * resources up again. It needs `context`, so it must run after `context` is assigned.
     */
    private void initString() {
        latLonDegreeMinuteSecondLabel = context.getString(R.string.jwddfm);
        latLonDegreeMinuteLabel = context.getString(R.string.jwddf);
        latLonDegreeLabel = context.getString(R.string.jwdd);
        planeCoordinateLabel = context.getString(R.string.pingmianzuobiao);
        noNetworkMessage = context.getString(R.string.qjcwl);
        emptyMapNameMessage = context.getString(R.string.sjbmbnwk);
        selectLevelFirstMessage = context.getString(R.string.qxzxsdj);
        remainingDownloadLabel = context.getString(R.string.xuxiazai);
        zhangtupian = context.getString(R.string.zhangtupian);
        availableSpaceLabel = context.getString(R.string.sjbjsycckjw);
        sufficientSpaceSuffix = context.getString(R.string.kjczkyxz);
        insufficientSpaceSuffix = context.getString(R.string.sykjbzjyjddtjbhcs);
        calcFailedMessage = context.getString(R.string.jssbqcxjs);
        downloadingPrefix = context.getString(R.string.szxzdtyxz);
        pieceSeparator = context.getString(R.string.ztpjd);
        completeDialogMessage = context.getString(R.string.sfzjsfddt);
        tishi = context.getString(R.string.tishi);
        positiveButtonText = context.getString(R.string.shi);
        negativeButtonText = context.getString(R.string.fou);
        calculatingMessage = context.getString(R.string.zzjsdx);
        leftTopLongitudeLabel = context.getString(R.string.zsjjd);
        leftTopLatitudeLabel = context.getString(R.string.zsjwd);
        rightBottomLongitudeLabel = context.getString(R.string.yxjjd);
        rightBottomLatitudeLabel = context.getString(R.string.yxjwd);
        leftTopXHint = context.getString(R.string.zuoshangjiaox);
        leftTopYHint = context.getString(R.string.zuoshangjiaoy);
        rightBottomXHint = context.getString(R.string.youxiaojiaox);
        rightBottomYHint = context.getString(R.string.youxiaojiaoy);
        leftNotLessThanRightMessage = context.getString(R.string.zsjxyxyyxjx);
        outOfRangeMessage = context.getString(R.string.dqpmzbfwtdqxzygjxdfw);
        leftNotLessThanRightLonMessage = context.getString(R.string.zsjjdyxyyxjjd);
        topNotLessThanBottomMessage = context.getString(R.string.zsjyydyyxjy);
        topNotLessThanBottomLatMessage = context.getString(R.string.zsjwdydyyxjwd);
    }


    /**
     * Finds the views, wires every listener and decides which rows are visible for the current map
     * type. It also posts message 9, which restores the saved selections 50 ms later, once the
     * spinners are ready.
     */
    private void initView(View view) {

        // `currOfflineMap` comes only from `setFragmentValue`. If that has not been called yet,
        // `offLinetype` stays null and the final branch below shows the full editing layout.
        if (currOfflineMap != null) {
            offLinetype = currOfflineMap.getType();
        }
        rl_mapName = (RelativeLayout) view.findViewById(R.id.rl_mapName);
        rl_selectLevel = (RelativeLayout) view.findViewById(R.id.rl_selectLevel);
        ll_selectDrect = (LinearLayout) view.findViewById(R.id.ll_selectDrect);
        ll_fanwei = (LinearLayout) view.findViewById(R.id.ll_fanwei);
        view_line = view.findViewById(R.id.view_line);
        // The map view and map come from the app-wide map fragment. The screen-extent button, the
        // feature button and the projected-coordinate conversions all use them.
        m_mapView = RtsApp.getIMapFragmenty().getIMapView();//获取地图控件
        m_map = RtsApp.getIMapFragmenty().getIMap();

        // Maps show names to OfflineMap entries. The keys are matched against the show names
        // listed in the map-type spinner.
        all_map = RtsApp.getILayerManagerFragment().getAllOfflineMap(context);
        if (null != m_mapView) {
            iLoadDateAndDraw = m_mapView.getLoadDataDrawCtrl();
        }
        if (null != iLoadDateAndDraw) {
            offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
        }
        sp_map_type = (NiceSpinner) view.findViewById(R.id.sp_map_type);
        sp_dfm_type = (NiceSpinner) view.findViewById(R.id.sp_dfm_type);
        btn_getScreeRect = (Button) view.findViewById(R.id.btn_getScreeRect);
        btn_getXbRect = (Button) view.findViewById(R.id.btn_getXbRect);
        select_exist = (ImageView) view.findViewById(R.id.select_exist);
        rl_xingzheng = (RelativeLayout) view.findViewById(R.id.rl_xingzheng);
        // Opens a drop-down under the name field that lists offline maps already saved on the
        // device; picking one fills in the type, name, level and range.
        select_exist.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                final PopupWindow pw = new PopupWindow(context);
                pw.setWidth(et_dataName.getWidth());
                // Fixed popup height in pixels; the width follows the name field.
                pw.setHeight(450);
                if (existOffLineMaps != null) {
                    existOffLineMaps.clear();
                }
                // The list is rebuilt from disk on every open, so maps saved since the last open
                // show up.
                existOffLineMaps = getCanLoadMaptypeList();
                ListView lv = new ListView(context);
                existMapAdapter = new ExistMapAdapter(context, existOffLineMaps);
                lv.setAdapter(existMapAdapter);


                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A picked entry fills the form in this order: type, name and level first,
                        // then `initMapdownLoad` builds the downloader for that type, and only
                        // then is the saved range written into the fields in the current format.
                        ExistOffLineMap existOffLineMap = existOffLineMaps.get(position);
                        String parentName = existOffLineMap.getParentName();
                        String mapName = existOffLineMap.getMapName();
                        String level = existOffLineMap.getLevel();

                        if (mapName != "") {
                            mapType = parentName;
                            dataName = mapName;
                            sp_map_type.setText(mapType);
                            et_dataName.setText(dataName);
                            // The level string comes from `getLevel`, which yields "0" when no
                            // numeric subfolder exists.
                            currentLevel = Integer.parseInt(level);
                            horprogressbar.setProgress(currentLevel);

                            initMapdownLoad(mapType);
                            selectfanwei = existOffLineMap.getdRECT();
                            setfanweiForMap(selectfanwei, zuobiaoType);
                        }

                        if (pw != null) {
                            pw.dismiss();
                        }
                    }
                });

                pw.setContentView(lv);
                pw.setFocusable(true);
                // Elevation exists only from Lollipop on; older devices get a shadow drawable
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pw.setElevation(16);
                    pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_drawable));
                } else {
                    pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drop_down_shadow));
                }
                pw.showAsDropDown(et_dataName);
            }
        });


        downLoadDialog = new DownLoadDialog(context, this);

        btn_getScreeRect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any new range makes the previous size check stale, so downloading is blocked
                // until the size is computed again.
                isCouldDown = false;
                setButtonDownload();
                //取当前的地理范围
                dRECT drect = GeoConversion.GetNewGeoExtent(m_mapView.GetCurrentExtent(), m_map.GetMapCoor());
                // The current view extent is converted into geographic degrees by
                // `GetNewGeoExtent` before it is shown in the fields.
                setfanweiForMap(drect, zuobiaoType);

                // Clears the region choice so that a later change of format re-reads the screen
                // extent instead.
                if (selectfanwei != null) {
                    selectfanwei = null;
                }
            }
        });
        // Whether features are selected is checked only here, when the view is built; selections
        // made later do not re-enable the button.
        IVectorLayer[] xbVectorLayers = m_map.getSelectedLayer();
        if (null != xbVectorLayers && xbVectorLayers.length > 0) {
            btn_getXbRect.setEnabled(true);
        } else {
            btn_getXbRect.setEnabled(false);
        }

        // Builds the extent of all selected features: one rectangle per layer from its selected
        // ids, merged with `union` into the first one, then converted into geographic degrees.
        btn_getXbRect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isCouldDown = false;
                setButtonDownload();
                dRECT drect = null;

                IVectorLayer[] selectLayers = m_map.getSelectedLayer();
                if (!(selectLayers == null || selectLayers.length <= 0)) {
                    for (IVectorLayer vLay : selectLayers) {
                        long[] selectXbIDs = vLay.getSelectXbIds();
                        dRECT curDRECT = GeoConversion.GetDRECTByIds(vLay.GetLayerPath(), selectXbIDs);
                        if (drect != null) {
                            drect.union(curDRECT);
                        } else {
                            drect = curDRECT;
                        }
                    }
                }
                dRECT drect2 = GeoConversion.GetNewGeoExtent(drect, m_map.GetMapCoor());
                setfanweiForMap(drect2, zuobiaoType);

                if (selectfanwei != null) {
                    selectfanwei = null;
                }

            }
        });

        iv_back = (TextView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        lt_jd_d = (EditText) view.findViewById(R.id.lt_jd_d);
        lt_jd_f = (EditText) view.findViewById(R.id.lt_jd_f);
        lt_jd_m = (EditText) view.findViewById(R.id.lt_jd_m);
        lt_wd_d = (EditText) view.findViewById(R.id.lt_wd_d);
        lt_wd_f = (EditText) view.findViewById(R.id.lt_wd_f);
        lt_wd_m = (EditText) view.findViewById(R.id.lt_wd_m);

        rb_jd_d = (EditText) view.findViewById(R.id.rb_jd_d);
        rb_jd_f = (EditText) view.findViewById(R.id.rb_jd_f);
        rb_jd_m = (EditText) view.findViewById(R.id.rb_jd_m);
        rb_wd_d = (EditText) view.findViewById(R.id.rb_wd_d);
        rb_wd_f = (EditText) view.findViewById(R.id.rb_wd_f);
        rb_wd_m = (EditText) view.findViewById(R.id.rb_wd_m);

        tv_jd_dl = (TextView) view.findViewById(R.id.tv_jd_dl);
        tv_wd_dl = (TextView) view.findViewById(R.id.tv_wd_dl);
        tv_jd_dr = (TextView) view.findViewById(R.id.tv_jd_dr);
        tv_wd_dr = (TextView) view.findViewById(R.id.tv_wd_dr);

        tv_jd_d_text_l = (TextView) view.findViewById(R.id.tv_jd_d_text_l);
        tv_jd_f_text_l = (TextView) view.findViewById(R.id.tv_jd_f_text_l);
        tv_jd_m_text_l = (TextView) view.findViewById(R.id.tv_jd_m_text_l);
        tv_wd_d_text_l = (TextView) view.findViewById(R.id.tv_wd_d_text_l);
        tv_wd_f_text_l = (TextView) view.findViewById(R.id.tv_wd_f_text_l);
        tv_wd_m_text_l = (TextView) view.findViewById(R.id.tv_wd_m_text_l);

        tv_jd_d_text_r = (TextView) view.findViewById(R.id.tv_jd_d_text_r);
        tv_jd_f_text_r = (TextView) view.findViewById(R.id.tv_jd_f_text_r);
        tv_jd_m_text_r = (TextView) view.findViewById(R.id.tv_jd_m_text_r);
        tv_wd_d_text_r = (TextView) view.findViewById(R.id.tv_wd_d_text_r);
        tv_wd_f_text_r = (TextView) view.findViewById(R.id.tv_wd_f_text_r);
        tv_wd_m_text_r = (TextView) view.findViewById(R.id.tv_wd_m_text_r);

        et_dataName = (EditText) view.findViewById(R.id.et_dataName);
        // Not focusable, so the name is filled in only by the existing-map picker or from
        // `currOfflineMap`.
        et_dataName.setFocusable(false);


        horprogressbar = (HorProgressbar) view.findViewById(R.id.horprogressbar);
        // Moving the level bar sets the zoom level and makes any earlier size check stale.
        horprogressbar.setOnCurrentProgressListeren(new HorProgressbar.OnCurrentProgressListeren() {
            @Override
            public void currentProgress(int progress) {
                currentLevel = progress;
                isCouldDown = false;
                setButtonDownload();
            }
        });

        tv_jisuan_daxiao = (TextView) view.findViewById(R.id.tv_jisuan_daxiao);
        tv_zhijie_down = (TextView) view.findViewById(R.id.tv_zhijie_down);
        tv_qiepianSizeInfo = (TextView) view.findViewById(R.id.tv_qiepianSizeInfo);

        // Its order follows `all_map.values()`, and the spinner position is used as an index into
        // this same list, so the list must not be rebuilt while the spinner is showing it.
        allMaptyplist = getAllMaptypeList();//所有的地图类型
        SpinnerWindow.show(context, sp_map_type, allMaptyplist);
        sp_map_type.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                isCouldDown = false;
                setButtonDownload();
                // Picking a type resets the level to 16 before `initMapdownLoad`; that method may
                // then lower it to 15 for types it cannot download itself, and the bar shows the
                // final value.
                mapType = allMaptyplist.get(position);
                currentLevel = 16;
                initMapdownLoad(mapType);// 根据所选则的地图类型来调整
                horprogressbar.setProgress(currentLevel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Positions 0, 1 and 2 are degree-minute-second, degree-minute and decimal degrees;
        // `zuobiaoType` takes these positions directly.
        List<String> dfmList = new ArrayList<String>();
        dfmList.add(latLonDegreeMinuteSecondLabel);

        dfmList.add(latLonDegreeMinuteLabel);
        dfmList.add(latLonDegreeLabel);

        // Planar coordinates are offered only when the map coordinate system is projected, because
        // `getCheckDrect` converts them through that system.
        if (m_map.GetMapCoor().isProject()) {
            dfmList.add(planeCoordinateLabel);
        }

        SpinnerWindow.show(context, sp_dfm_type, dfmList);

        sp_dfm_type.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                isCouldDown = false;
                setButtonDownload();
                // Re-displays the same range in the new format, either the stored region choice or
                // the current screen extent, so the fields never mix formats.
                zuobiaoType = position;
                //更改完格式之后 需要把范围也对应更改 这样不会看起来及其不合理

                if (selectfanwei != null) {
                    setfanweiForMap(selectfanwei, zuobiaoType);
                } else {
                    //取当前的地理范围
                    dRECT drect = GeoConversion.GetNewGeoExtent(m_mapView.GetCurrentExtent(), m_map.GetMapCoor());
                    setfanweiForMap(drect, zuobiaoType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Computes how many tiles the range needs and whether they fit in free storage; the result
        // reaches the screen through message 2.
        tv_jisuan_daxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前是否有网络连接
                if ("0".equals(offLinetype)) {
                    // For type "0", a map name is required, because it becomes the folder the size
                    // check writes into.
                    dataName = et_dataName.getText().toString().trim();
                    if (dataName == null || "".equals(dataName)) {
                        Toast.makeText(context, emptyMapNameMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Null here means the range was rejected, and `getCheckDrect` has already
                    // shown a toast.
                    getDrectFromEditTextView = getCheckDrect(zuobiaoType);
                    if (getDrectFromEditTextView != null) {
                        boolean netStatus = NetUtil.checkNet(context);//判断当前网络状态
                        if (netStatus) {
                            if (getDrectFromEditTextView != null) {
                                // The actual count happens asynchronously: `countMapSize` starts
                                // with message 1 and ends with message 2.
                                countMapSize(mapType, getDrectFromEditTextView, dataName);//计算大小
                            }
                        } else {
                            Toast.makeText(context, noNetworkMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                } else if ("7".equals(offLinetype)||"1".equals(offLinetype)||"8".equals(offLinetype)||"10".equals(offLinetype)) {
                    // Types "7", "8" and "10" use the typed range. Type "1" ignores the fields and
                    // uses the full extent of a base layer file.
                    if ("7".equals(offLinetype)||"8".equals(offLinetype)||"10".equals(offLinetype)) {
                        getDrectFromEditTextView = getCheckDrect(zuobiaoType);
                    } else {
                        // The base layer file name depends on `RtsApp.DC_TYPE`, and one of the
                        // three survey types uses a different file suffix.
                        JNICoorSystems mapCoor = HelloNeon.GetMapCoor();
                        String path="";
                        if("退耕还林".equals(RtsApp.DC_TYPE)){
                            path = PathFile.getMapDatePath() + RtsApp.DC_TYPE+".f2x";
                        }else if("森林督查".equals(RtsApp.DC_TYPE)){
                            path = PathFile.getMapDatePath() + RtsApp.DC_TYPE+"底图.f2x";
                        }else if("自然保护地".equals(RtsApp.DC_TYPE)){
                            path = PathFile.getMapDatePath() + RtsApp.DC_TYPE+".f2x";
                        }
                        // Stops with a toast when the base layer file holds no edges, before its
                        // extent is read.
                        int edgeCnt = HelloNeon.GetEdgeCnt(path);
                        if (edgeCnt <= 0) {
                            Toast.makeText(context, "底图没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        IVectorLayer projectTuhaoLay = m_map.getVectLayerByPath(path);
                        // The layer extent is in map units; for a projected system it is converted
                        // into geographic degrees on a copy, so the layer's own rectangle is left
                        // unchanged.
                        getDrectFromEditTextView = projectTuhaoLay.GetDataRect();
                        if (mapCoor.isProject()) {
                            getDrectFromEditTextView = GeoConversion.GetNewGeoExtent(getDrectFromEditTextView.cloneNew(), mapCoor);
                        }
                    }
                    if (getDrectFromEditTextView != null) {
                        boolean netStatus = NetUtil.checkNet(context);//判断当前网络状态
                        if (netStatus) {
                            if (getDrectFromEditTextView != null) {
                                // The service counts the tiles synchronously, at a fixed level 15,
                                // for this map's show name and id.
                                long count = myBinder.DownloadByExtentCount(getDrectFromEditTextView,currOfflineMap.getShowname(),15, currOfflineMap.getId());
                                String cunchuSize;
                                if (count > 0) {
                                    // KB to MB. For example, 1000 tiles times 130 KB is 130000 KB,
                                    // divided by 1024 is about 126.95 MB.
                                    float cunchuSizeTemp = (float) count * m_singelPicSize / 1024;

                                    long sdCard = readSDCard();
                                    String showMapSize;
                                    String showSdSize;
                                    // Sizes above 925 MB are shown in GB. For example, 8000 tiles
                                    // give 1015.6 MB, which is shown as 0.99GB after rounding half
                                    // up to two places.
                                    if (cunchuSizeTemp > 925) {
                                        BigDecimal b = new BigDecimal((double) (cunchuSizeTemp / 1024));
                                        showMapSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB";
                                    } else {
                                        BigDecimal b = new BigDecimal((double) cunchuSizeTemp);
                                        showMapSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
                                    }

                                    if (sdCard > 925) {
                                        BigDecimal b = new BigDecimal((double) (sdCard / 1024));
                                        showSdSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB";
                                    } else {
                                        BigDecimal b = new BigDecimal((double) sdCard);
                                        showSdSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
                                    }

                                    // Downloading is allowed only when the estimate is strictly
                                    // below the free space in MB. The message text also differs:
                                    // the insufficient case puts the data name after the map type.
                                    if (cunchuSizeTemp < sdCard) {
                                        isCouldDown = true;
                                        cunchuSize = mapType+ remainingDownloadLabel + count + zhangtupian + "，" + showMapSize + availableSpaceLabel + showSdSize + sufficientSpaceSuffix;
                                    } else {
                                        isCouldDown = false;
                                        cunchuSize = mapType + "-" + dataName+remainingDownloadLabel + count +zhangtupian + "，" + showMapSize + availableSpaceLabel + showSdSize + insufficientSpaceSuffix;
                                    }
                                } else {
                                    cunchuSize = calcFailedMessage;
                                }
                                // Reuses code 2, so the handler shows this text and keeps the
                                // count in `qiePianSize` exactly as in the type "0" path.
                                Message mess = new Message();
                                mess.what = 2;
                                mess.obj = cunchuSize;
                                mess.arg1 = (int)count;
                                handler.sendMessage(mess);
                            }
                        } else {
                            Toast.makeText(context, noNetworkMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }

            }
        });

        // Opens the download dialog for the range. The dialog gets `handler`, so progress and
        // completion come back as messages 4 to 8 and 36.
        tv_zhijie_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch tests `currOfflineMap.getType()` directly, unlike the size button,
                // which tests `offLinetype`; it throws if no map was set.
                if ("0".equals(currOfflineMap.getType())) {
                    if (currentLevel == 0) {
                        Toast.makeText(context, selectLevelFirstMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Level 0 is refused first, then an empty name, before any range check runs.
                    dataName = et_dataName.getText().toString().trim();
                    if (dataName == null || "".equals(dataName)) {
                        Toast.makeText(context, emptyMapNameMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    OfflineMap offLineMap = all_map.get(mapType);
                    // Tiles go to a subfolder named after the data name under the type's save
                    // path.
                    String savePath = offLineMap.getSavePath() + "/" + dataName + "/";
                    dRECT drect = getCheckDrect(zuobiaoType);

                    if (drect != null) {
                        boolean netStatus = NetUtil.checkNet(context);//判断当前网络状态
                        if (netStatus) {
                            if (drect != null) {
                                // The range passed here is the freshly checked one, not
                                // `getDrectFromEditTextView`.
                                downLoadDialog.showDialog(handler, drect, savePath, currOfflineMap);
                            }
                        } else {
                            Toast.makeText(context, noNetworkMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                } else if ("7".equals(offLinetype)||"1".equals(offLinetype)||"8".equals(offLinetype)||"10".equals(offLinetype)) {

                    dRECT drect = null;

                    String showname = currOfflineMap.getShowname();
                    // Other types save under the shared offline map folder, in a subfolder named
                    // after the show name.
                    String savePath = PathFile.getOfflineMapPath() + showname + "/";
                    if ("7".equals(offLinetype)||"8".equals(offLinetype)||"10".equals(offLinetype)) {
                        drect = getCheckDrect(zuobiaoType);
                    } else {
                        JNICoorSystems mapCoor = HelloNeon.GetMapCoor();
                        String path = "";
                    	if("退耕还林".equals(RtsApp.DC_TYPE)){
                    		path = PathFile.getMapDatePath() + RtsApp.DC_TYPE+".f2x";
                    	}else if("森林督查".equals(RtsApp.DC_TYPE)){
                    		path = PathFile.getMapDatePath() + RtsApp.DC_TYPE+"底图.f2x";
                    	}else if("自然保护地".equals(RtsApp.DC_TYPE)){
                    		path = PathFile.getMapDatePath() + RtsApp.DC_TYPE+".f2x";
                    	}
                        IVectorLayer projectTuhaoLay = m_map.getVectLayerByPath(path);
                        drect = projectTuhaoLay.GetDataRect();
                        if (mapCoor.isProject()) {
                            drect = GeoConversion.GetNewGeoExtent(drect.cloneNew(), mapCoor);
                        }
                    }


                    if (drect != null) {
                        boolean netStatus = NetUtil.checkNet(context);//判断当前网络状态
                        if (netStatus) {
                            if (drect != null) {
                                downLoadDialog.showDialog(handler, drect, savePath, currOfflineMap);
                            }
                        } else {
                            Toast.makeText(context, noNetworkMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

            }
        });

        // Delayed so that the spinners are populated before message 9 restores the selections.
        handler.sendEmptyMessageDelayed(9, 50);

        btn_selectfanwei = (Button) view.findViewById(R.id.btn_selectfanwei);
        btn_selectfanwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The region dialog returns a name and rectangle. The rectangle is kept as
                // `selectfanwei`, shown in the current format, and blocks downloading until the
                // size is checked again.
                selectDialog.showDialog(new XingzhengquyuDialog.SelectListener() {
                    @Override
                    public void onFinish(String mapName, dRECT dRECT) {
                        selectfanwei = dRECT;
                        setfanweiForMap(selectfanwei, zuobiaoType);
                        isCouldDown = false;
                        setButtonDownload();
                    }
                });
            }
        });

        // Read after the listeners are set up; the size button's non-"0" path depends on it.
        myBinder = MapFragment.huizhiPic.getMyBinder();

        // Types "7", "8" and "10" hide the name and level rows and lock the spinner to this map.
        // Type "1" also hides the range rows, since it always uses the base layer extent.
        if ("7".equals(offLinetype)) {
            sp_map_type.setEnabled(false);
            rl_mapName.setVisibility(View.GONE);
            rl_selectLevel.setVisibility(View.GONE);
            sp_map_type.setText(currOfflineMap.getShowname());
        } else if("1".equals(offLinetype)){
            sp_map_type.setEnabled(false);
            rl_mapName.setVisibility(View.GONE);
            rl_selectLevel.setVisibility(View.GONE);
            ll_selectDrect.setVisibility(View.GONE);
            ll_fanwei.setVisibility(View.GONE);
            sp_map_type.setText(currOfflineMap.getShowname());
        }else if("8".equals(offLinetype)) {
            sp_map_type.setEnabled(false);
            rl_mapName.setVisibility(View.GONE);
            rl_selectLevel.setVisibility(View.GONE);
            sp_map_type.setText(currOfflineMap.getShowname());
        }else if("10".equals(offLinetype)) {
            sp_map_type.setEnabled(false);
            rl_mapName.setVisibility(View.GONE);
            rl_selectLevel.setVisibility(View.GONE);
            sp_map_type.setText(currOfflineMap.getShowname());
        } else {
            // Every other type, including "0", shows all rows but still locks the type spinner and
            // the existing-map picker, so the map set through `setFragmentValue` stays the one
            // being edited.
            sp_map_type.setEnabled(false);
            select_exist.setEnabled(false);
            rl_mapName.setVisibility(View.VISIBLE);
            rl_selectLevel.setVisibility(View.VISIBLE);
            ll_selectDrect.setVisibility(View.VISIBLE);
            ll_fanwei.setVisibility(View.VISIBLE);
        }


    }


    //计算离线地图的大小 大小等于 此区间内离线地图的切片数量*每张切片图片的大小（130kb）
    private void countMapSize(String m_mapType, dRECT drect, String dateName) {
        // Needs `mapDownload` from `initMapdownLoad`; with no downloader the loading dialog is
        // never shown and nothing happens.
        if (mapDownload != null) {
            OfflineMap map = all_map.get(m_mapType);
            // This path joins the save path and the name with no slash, while the direct download
            // inserts "/" between them.
            final String savePath = map.getSavePath() + dateName + "/";
            PromUtil.showLodingDialog(context, true, calculatingMessage);
            // Creates the folder off the main thread, then hands the path to message 1; the
            // message is sent whether the folder already existed or was just created.
            new Thread() {
                @Override
                public void run() {
                    File file = new File(savePath);
                    // Obtained with `handler` as its target, so `sendToTarget` delivers it to the
                    // main thread.
                    Message mess = Message.obtain(handler);
                    mess.what = 1;
                    mess.obj = savePath;
                    if (file.exists()) {
                        mess.sendToTarget();
                    } else {
                        file.mkdirs();
                        mess.sendToTarget();
                    }
                }
            }.start();
        }

    }

    /**
     * Main-thread state machine for counting and downloading. Workers and listeners only post
     * codes, and all text and dialog updates happen here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // Prepares the downloader to fetch the config for the range; its listener then counts
            // the tiles once step -1 arrives.
            if (msg.what == 1) {// 文件可以判断配置文件信息中的坐标范围
                final String savePath = (String) msg.obj;
                final dRECT drect = getDrectFromEditTextView;
                // Must be set before `doDownload`, so the config lands in the folder
                // `countMapSize` prepared.
                mapDownload.setParentDirectory(savePath);// 绝对目录
                // Drops the listeners from any earlier size check or download, so one step is not
                // handled twice.
                mapDownload.clearListener();
                mapDownload.addProStepLiser(new IProgressStepListener() {
                    @Override
                    public void progrStepChanged(int step) {
                        // Step -2 only closes the loading dialog, through message -2.
                        if (step == -2) {
                            handler.sendEmptyMessage(-2);
                        }
                        // Step -1 means the config step finished. The count is computed here in
                        // the callback and posted as message 2.
                        if (step == -1) {
                            Message mess = new Message();
                            mess.what = handler_count_finish;

                            // Points the tile loader at this folder, so `CountDownloadByExtent`
                            // reads its config.
                            offiTileMapLoad.setMapTopDic(savePath);

                            String calSizeStr = "";
                            // Falls back to the second config name; with neither file present the
                            // result is the failure text and a count of 0.
                            File configFile = new File(savePath + TileMapInfoCls.M_ConfigName);
                            if (!configFile.exists()) {
                                configFile = new File(savePath + TileMapInfoCls.M_ConfigName2);
                            }
                            int countInt = 0;
                            if (configFile.exists()) {
                                // Counts at `currentLevel` and reads the shared rectangle field,
                                // not the local `drect`, so both must still describe the same
                                // range.
                                countInt = offiTileMapLoad.CountDownloadByExtent(getDrectFromEditTextView, currentLevel);

                                // Same estimate as the type "1" path. For example, 500 tiles at
                                // 130 KB give about 63.48 MB; anything over 925 MB is shown in GB.
                                float cunchuSizeTemp = countInt * m_singelPicSize / 1024;

                                long sdCard = readSDCard();
                                String showMapSize;
                                String showSdSize;

                                if (cunchuSizeTemp > 925) {
                                    BigDecimal b = new BigDecimal((double) (cunchuSizeTemp / 1024));
                                    showMapSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB";

                                } else {
                                    BigDecimal b = new BigDecimal((double) cunchuSizeTemp);
                                    showMapSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
                                }

                                if (sdCard > 925) {
                                    BigDecimal b = new BigDecimal((double) (sdCard / 1024));
                                    showSdSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB";
                                } else {
                                    BigDecimal b = new BigDecimal((double) sdCard);
                                    showSdSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
                                }
                                // Only an estimate strictly below free space enables downloading;
                                // `setButtonDownload` then runs in message 2.
                                if (cunchuSizeTemp < sdCard) {
                                    isCouldDown = true;
                                    calSizeStr = mapType + "-" + dataName + remainingDownloadLabel + countInt + zhangtupian + "，" + showMapSize + availableSpaceLabel + showSdSize + sufficientSpaceSuffix;
                                } else {
                                    isCouldDown = false;
                                    calSizeStr = mapType + "-" + dataName + remainingDownloadLabel + countInt + zhangtupian + "，" + showMapSize + availableSpaceLabel + showSdSize + insufficientSpaceSuffix;
                                }

                            } else {
                                calSizeStr = calcFailedMessage;
                            }
                            mess.obj = calSizeStr;
                            mess.arg1 = countInt;
                            handler.sendMessage(mess);
                        }
                    }
                });
                // `setRegion` takes left, bottom, right, top, which is not the dRECT constructor's
                // order.
                mapDownload.setRegion(drect.getLeft(), drect.getBottom(), drect.getRight(), drect.getTop());// 经度范围
                // Called with true here and with false in the full download of message 5.
                mapDownload.doDownload(true);
            } else if (msg.what == handler_count_finish) {//切片数量计算完毕

                // The count is kept as the denominator for later progress. The button is refreshed
                // only when tiles were counted, so a count of 0 leaves it as it was.
                qiePianSize = msg.arg1;
                String countAndStr = (String) msg.obj;
                tv_qiepianSizeInfo.setText(countAndStr);
                if (msg.arg1 > 0) {
                    setButtonDownload();
                }
                PromUtil.dismissLodingDialog();

            } else if (msg.what == handler_downLoad_haveConfig) {//有当前设定级别的配置文件  单个或多个图片下载
                // Recounts at the current level, then asks the tile loader to fetch them; each
                // tile reports back with code 6.
                qiePianSize = offiTileMapLoad.CountDownloadByExtent(getDrectFromEditTextView, currentLevel);
                offiTileMapLoad.DownloadByExtent(getDrectFromEditTextView, currentLevel, handler, handler_downLoad_haveConfiging);
            } else if (msg.what == handler_downLoad_noConfig) {//没有当前下载的配置文件 下载0级图片
                // No config yet: the downloader fetches everything up to `currentLevel` into the
                // given folder and reports through the step listener.
                final String savePutPath = (String) msg.obj;
                final dRECT getDrect = getDrectFromEditTextView;
                mapDownload.clearListener();
                mapDownload.addProStepLiser(new IProgressStepListener() {
                    @Override
                    public void progrStepChanged(int step) {
                        if (step == -2) {
                            handler.sendEmptyMessage(-2);
                        }
                        // Positive steps are tiles done out of `getTotalNum()`. For example, step
                        // 30 of 120 gives 0.25, shown as 25%. A total of 0 leaves the percentage
                        // as it was.
                        if (step > 0) {
                            int totalNum = mapDownload.getTotalNum();
                            if (totalNum > 0) {
                                double temp = (double) step / totalNum;
                                xz_step = (int) (temp * 100);
                            }
                            xz_txtStr = step + "/" + totalNum;
                            handler.sendEmptyMessage(handler_downLoad_noConfiging);
                            // Finish is posted when the step equals the total; a step that skips
                            // past the total sends no finish message.
                            if (step == totalNum) {
                                handler.sendEmptyMessage(handler_downLoad_finish);
                            }
                        }
                    }
                });

                // The directory, region and end level must all be set before `doDownload(false)`
                // starts the work.
                mapDownload.setParentDirectory(savePutPath);// 绝对目录
                mapDownload.setRegion(getDrect.getLeft(), getDrect.getBottom(), getDrect.getRight(), getDrect.getTop());// 经度范围
                mapDownload.setEndLevel(currentLevel);
                mapDownload.doDownload(false);

            } else if (msg.what == handler_downLoad_haveConfiging) {//有配置文件的下载过程 下载完成进度
                // `isfinish` stops counting once the finish message has gone out, so late tiles do
                // not raise the finish dialog again.
                if (!isfinish) {
                    downTimes += 1;
                    // For example, after 37 of 150 tiles the text is "37/150" and 37/150 = 0.246
                    // gives 24%, since the cast to int truncates.
                    int totalNum = qiePianSize;
                    if (totalNum > 0) {
                        double temp = (double) downTimes / totalNum;
                        xz_step = (int) (temp * 100);
                    }
                    xz_txtStr = downTimes + "/" + totalNum;
                    // Finish fires only on an exact match with `qiePianSize`. If it is -1 or 0, no
                    // finish message comes from this path.
                    if (downTimes == totalNum) {
                        isfinish = true;
                        handler.sendEmptyMessage(handler_downLoad_finish);
                    }
                    String show_str = downloadingPrefix + xz_txtStr + pieceSeparator + xz_step + "%。";

                    downLoadDialog.getShowTextView().setText(show_str);
                }


            } else if(msg.what == handler_down_progress){
                if (!isfinish) {

                	downTimes = downTimes + 1;
                    int totalNum = qiePianSize;
                    if (totalNum > 0) {
                        double temp = (double) downTimes / totalNum;
                        xz_step = (int) (temp * 100);
                    }
                    xz_txtStr = downTimes + "/" + totalNum;
                    if (downTimes == totalNum) {
                        isfinish = true;
                        handler.sendEmptyMessage(handler_downLoad_finish);
                    }
                    String show_str = downloadingPrefix + xz_txtStr +pieceSeparator + xz_step + "%。";
                    downLoadDialog.getShowTextView().setText(show_str);
                }
            }else if (msg.what == handler_downLoad_noConfiging) {//没有配置文件的下载过程
                // Only redraws the text; the values were already computed by the step listener in
                // message 5.
                String show_str = downloadingPrefix + xz_txtStr + pieceSeparator + xz_step + "%。";
                downLoadDialog.getShowTextView().setText(show_str);
            } else if (msg.what == handler_downLoad_finish) {//下载完成
                // Asks whether to show the downloaded map. Yes closes the dialog, leaves this
                // screen and hands the folder and range to `zoom`; no keeps the screen open.
                AlertDialog alertdialog = new AlertDialog.Builder(context).setTitle(tishi).setMessage(completeDialogMessage).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadDialog.dismissDialog();

                        String type = currOfflineMap.getType();
                        if ("0".equals(type)) {

                            // The folder is read before `cancleDownload` runs and before the
                            // screen changes, and then passed to `zoom`.
                            String path = mapDownload.getParentDirectory();

                            cancleDownload();

                            RtsApp.getIMainActivity().inAndOutOtherFragment(null, false);

                            // The range is re-read from the fields, so edits made during the
                            // download change what is shown.
                            dRECT drect = getCheckDrect(zuobiaoType);
                            zoom.zoom(path, drect);

                        } else {

                            dRECT drect = null;
                            // Types "7", "8" and "10" re-read the fields, since their range was
                            // typed; type "1" reuses the extent stored during the size check.
                            if ("7".equals(type)||"8".equals(type)||"10".equals(type)) {
                                drect = getCheckDrect(zuobiaoType);
                            } else {
                                drect = getDrectFromEditTextView;
                            }
                            // Stops the service's running job before leaving this screen.
                            MapFragment.huizhiPic.getMyBinder().BreakSearch();

                            RtsApp.getIMainActivity().inAndOutOtherFragment(null, false);
                            zoom.zoom("", drect);
                        }


                    }
                }).setNegativeButton(negativeButtonText, null).create();
                alertdialog.show();
                // Shows the completion marker in the download dialog whichever button is later
                // pressed.
                downLoadDialog.getDownMapWancheng().setVisibility(View.VISIBLE);
            } else if (msg.what == handler_delaty_zuobiaoType) {
                // Resets the format to position 0, then restores the selections from
                // `currOfflineMap`. This only runs if the map's name is in the type list.
                sp_dfm_type.setSelectedIndex(0);
                if (currOfflineMap != null) {
                    // Its return value is not used here.
                    getCanLoadMaptypeList();
                    String offLineType = currOfflineMap.getType();
                    String offLineName = "";
                    // Type "0" maps are listed under their parent name; other types are listed
                    // under their show name.
                    if ("0".equals(offLineType)) {
                        offLineName = currOfflineMap.getParentName();
                    } else {
                        offLineName = currOfflineMap.getShowname();
                    }

                    if (allMaptyplist.contains(offLineName)) {
                        int select = allMaptyplist.indexOf(offLineName);
                        if ("0".equals(offLineType)) {
                            sp_map_type.setSelectedIndex(select);
                            String offLineMapName = currOfflineMap.getShowname();
                            et_dataName.setText(offLineMapName);

                            String path = currOfflineMap.getSavePath();

                            // The range comes from the saved config and the level from the highest
                            // numeric subfolder; levels below 5, including the 0 that means none
                            // found, become 16.
                            dRECT configDrect = Utils.getConfigRect(path);
                            setfanweiForMap(configDrect, zuobiaoType);
                            //判断该地图等级
                            String level = getLevel(path);
                            currentLevel = Integer.parseInt(level);
                            if (currentLevel < 5) {
                                currentLevel = 16;
                            }

                        } else {
                            // Non-"0" types always start at level 15, the same level the service
                            // count uses.
                            currentLevel = 15;
                        }
                        horprogressbar.setProgress(currentLevel);
                    }
                }
            } else if(msg.what==-2){
            	// Step -2 ends the wait without showing a result.
            	PromUtil.dismissLodingDialog();
            }

        }

        ;
    };

    /**
     * Lets the download dialog reset or set the flag that stops progress counting.
     */
    public void setfinish(boolean isfinish) {
        this.isfinish = isfinish;
    }

    private boolean isfinish;


    /**
     * 根据所选择的地图类型初始化下载的类型
     *
     * @param papType
     */
    private void initMapdownLoad(String papType) {
        // Unknown names leave the downloader and views unchanged. A known name with a null map
        // code leaves `offLinetype` unchanged too.
        OfflineMap offlineMap = all_map.get(papType);
        if (offlineMap != null) {
            String mapType = offlineMap.getMaptype();//地图类型
            if (mapType != null) {
                if (mapType.equals("BD")) {//百度地图
                    // The old downloader is cancelled before it is replaced, so its work does not
                    // continue after the switch.
                    if (mapDownload != null) {
                        mapDownload.cancel();
                        mapDownload = null;
                    }
                    mapDownload = new BaiduOfflineStaticMapCls(m_map.GetMapCoor());
                    setViewVisible();
                } else if (mapType.equals("OC")) {//欧空局
                    if (mapDownload != null) {
                        mapDownload.cancel();
                        mapDownload = null;
                    }
                    mapDownload = new NormalOffMapDownCls(m_map.GetMapCoor());
                    // Each web source uses `NormalOffMapDownCls` with its own layer style string;
                    // only "BD" uses the separate class.
                    mapDownload.setLayerStyle("oco");
                    setViewVisible();
                } else if (mapType.equals("GT")) {//谷歌地图
                    if (mapDownload != null) {
                        mapDownload.cancel();
                        mapDownload = null;
                    }
                    mapDownload = new NormalOffMapDownCls(m_map.GetMapCoor());
                    mapDownload.setLayerStyle("y");
                    // Sources with variants read the variant from the map's `getHouzhui` value
                    // through `GMapType.importByString`.
                    mapDownload.setGoogleType(GMapType.importByString(offlineMap.getHouzhui()));
                    setViewVisible();
                } else if (mapType.equals("GTNF")) {//谷歌地图H
                    if (mapDownload != null) {
                        mapDownload.cancel();
                        mapDownload = null;
                    }
                    mapDownload = new NormalOffMapDownCls(m_map.GetMapCoor());
                    mapDownload.setLayerStyle("ns");
                    mapDownload.setGoogleType(GMapType.importByString(offlineMap.getHouzhui()));
                    setViewVisible();
                } else if (mapType.equals("TianDT")) {//天地图
                    if (mapDownload != null) {
                        mapDownload.cancel();
                        mapDownload = null;
                    }
                    mapDownload = new NormalOffMapDownCls(m_map.GetMapCoor());
                    mapDownload.setLayerStyle("tdt");
                    mapDownload.setGoogleType(GMapType.importByString(offlineMap.getHouzhui()));
                    setViewVisible();
                } else if (mapType.equals("ESRI")) {//ESRI地图
                    if (mapDownload != null) {
                        mapDownload.cancel();
                        mapDownload = null;
                    }
                    mapDownload = new NormalOffMapDownCls(m_map.GetMapCoor());
                    mapDownload.setLayerStyle("aol");
                    mapDownload.setGoogleType(GMapType.importByString(offlineMap.getHouzhui()));
                    setViewVisible();
                } else {//离线地图

                    // Codes not listed above create no downloader. They use level 15 and hide the
                    // name and level rows, since those apply only to the web sources.
                    currentLevel = 15;

                    rl_mapName.setVisibility(View.GONE);
                    rl_selectLevel.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                }

                // Updates the type, so the size and download buttons pick their branch from the
                // newly chosen map.
                offLinetype = offlineMap.getType();
            }
        }
    }


    /**
     * Undoes the hiding done for non-web sources when the user switches back to a web source.
     */
    private void setViewVisible() {
        rl_mapName.setVisibility(View.VISIBLE);
        rl_selectLevel.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
    }

    //获得所有地图的名称
    private List<String> getAllMaptypeList() {
        // Returns an empty list when there are no maps; both branches return the same list.
        List<String> list = new ArrayList<String>();
        if (all_map != null && all_map.size() > 0) {
            for (OfflineMap offMap : all_map.values()) {
                list.add(offMap.getShowname());
            }
            return list;
        } else {
            return list;
        }
    }


    /**
     * Reads the eight fields and returns the range in geographic degrees, or null after a toast.
     * For a projected type the fields hold X and Y; otherwise they hold degree, minute and second
     * parts. The result is the intersection with `RtsApp.settingDrect`, not the raw input.
     */
    private dRECT getCheckDrect(int zuobiaoType) {

        dRECT drect = null;
        dRECT settingDrect = new dRECT();
        // Only the degree fields are read; the minute and second fields are disabled and empty in
        // this format.
        if (zuobiaoType == 3) {//投影坐标

            double ltdx = 0;
            double ltdy = 0;

            double rbdx = 0;
            double rbdy = 0;

            // An empty field makes `parseDouble` throw, so any blank X or Y returns null with no
            // toast.
            try {
            String lt_dx_str = lt_jd_d.getText().toString();
            if (lt_dx_str != null) {
                ltdx = Double.parseDouble(lt_dx_str);
            }
            String lt_dy_str = lt_wd_d.getText().toString();
            if (lt_dy_str != null) {
                ltdy = Double.parseDouble(lt_dy_str);
            }
            String rb_dx_str = rb_jd_d.getText().toString();
            if (rb_dx_str != null) {
                rbdx = Double.parseDouble(rb_dx_str);
            }
            String rb_dy_str = rb_wd_d.getText().toString();
            if (rb_dy_str != null) {
                rbdy = Double.parseDouble(rb_dy_str);
            }
            } catch (NumberFormatException e) {
                return null;
            }

            // For example, X values 400000 and 600000 give a width of 200000. That passes, while a
            // width or height over 2600000 map units is refused.
            double fazhi = 2600000;//投影坐标下允许的最大范围差

            // Width is right X minus left X, and height is top Y minus bottom Y, so a reversed
            // entry gives a negative value here and is caught by the order checks below.
            double DX = rbdx - ltdx;
            double DY = ltdy - rbdy;

            double max = Math.max(DX, DY);

            if (max > fazhi) {
                Toast.makeText(context, outOfRangeMessage, 3).show();
                return null;
            }

            // The constructor takes left, right, top, bottom; the rectangle is converted from map
            // units into degrees before the common checks.
            settingDrect = GeoConversion.GetNewGeoExtent(new dRECT(ltdx, rbdx, ltdy, rbdy), m_map.GetMapCoor());

        } else {
            // Blank parts default to "0". For example, a degree of 112 with blank minutes and
            // seconds is read as 112° 0' 0".
            String[] jd_lt = new String[3];
            String lt_jd_dStr = lt_jd_d.getText().toString();
            if (lt_jd_dStr != null && !lt_jd_dStr.equals("")) {
                jd_lt[0] = lt_jd_dStr;
            } else {
                jd_lt[0] = "0";
            }

            String lt_jd_fStr = lt_jd_f.getText().toString();
            if (lt_jd_fStr != null && !lt_jd_fStr.equals("")) {
                jd_lt[1] = lt_jd_fStr;
            } else {
                jd_lt[1] = "0";
            }

            String lt_jd_mStr = lt_jd_m.getText().toString();
            if (lt_jd_mStr != null && !lt_jd_mStr.equals("")) {
                jd_lt[2] = lt_jd_mStr;
            } else {
                jd_lt[2] = "0";
            }

            // Each triple is combined by `LatLogUtil.shuzuToJdWd`; in degree-only and
            // degree-minute formats the unused parts arrive as "0".
            double ltjd = LatLogUtil.shuzuToJdWd(jd_lt);

            String[] wd_lt = new String[3];
            String lt_wd_dStr = lt_wd_d.getText().toString();
            if (lt_wd_dStr != null && !lt_wd_dStr.equals("")) {
                wd_lt[0] = lt_wd_dStr;
            } else {
                wd_lt[0] = "0";
            }

            String lt_wd_fStr = lt_wd_f.getText().toString();
            if (lt_wd_fStr != null && !lt_wd_fStr.equals("")) {
                wd_lt[1] = lt_wd_fStr;
            } else {
                wd_lt[1] = "0";
            }

            String lt_wd_mStr = lt_wd_m.getText().toString();
            if (lt_wd_mStr != null && !lt_wd_mStr.equals("")) {
                wd_lt[2] = lt_wd_mStr;
            } else {
                wd_lt[2] = "0";
            }


            double ltwd = LatLogUtil.shuzuToJdWd(wd_lt);


            String[] jd_rb = new String[3];
            String rb_jd_dStr = rb_jd_d.getText().toString();
            if (rb_jd_dStr != null && !rb_jd_dStr.equals("")) {
                jd_rb[0] = rb_jd_dStr;
            } else {
                jd_rb[0] = "0";
            }

            String rb_jd_fStr = rb_jd_f.getText().toString();
            if (rb_jd_fStr != null && !rb_jd_fStr.equals("")) {
                jd_rb[1] = rb_jd_fStr;
            } else {
                jd_rb[1] = "0";
            }

            String rb_jd_mStr = rb_jd_m.getText().toString();
            if (rb_jd_mStr != null && !rb_jd_mStr.equals("")) {
                jd_rb[2] = rb_jd_mStr;
            } else {
                jd_rb[2] = "0";
            }
            double rbjd = LatLogUtil.shuzuToJdWd(jd_rb);

            String[] wd_rb = new String[3];
            String rb_wd_dStr = rb_wd_d.getText().toString();
            if (rb_wd_dStr != null && !rb_wd_dStr.equals("")) {
                wd_rb[0] = rb_wd_dStr;
            } else {
                wd_rb[0] = "0";
            }

            String rb_wd_fStr = rb_wd_f.getText().toString();
            if (rb_wd_fStr != null && !rb_wd_fStr.equals("")) {
                wd_rb[1] = rb_wd_fStr;
            } else {
                wd_rb[1] = "0";
            }

            String rb_wd_mStr = rb_wd_m.getText().toString();
            if (rb_wd_mStr != null && !rb_wd_mStr.equals("")) {
                wd_rb[2] = rb_wd_mStr;
            } else {
                wd_rb[2] = "0";
            }

            double rbwd = LatLogUtil.shuzuToJdWd(wd_rb);

            settingDrect.setLeft(ltjd);
            settingDrect.setTop(ltwd);
            settingDrect.setRight(rbjd);
            settingDrect.setBottom(rbwd);

        }
        // The left edge must be strictly less than the right and the bottom strictly less than the
        // top; equal values are refused as well. Format 0 gets its own message wording.
        if (!(settingDrect.getLeft() < settingDrect.getRight())) {
            String showStr = "";
            if (zuobiaoType == 0) {
                showStr = leftNotLessThanRightMessage;
            } else {
                showStr = leftNotLessThanRightLonMessage;
            }

            Toast.makeText(context, showStr, Toast.LENGTH_SHORT).show();
            drect = null;
        } else if (!(settingDrect.getBottom() < settingDrect.getTop())) {
            String showStr = "";
            if (zuobiaoType == 0) {
                showStr = topNotLessThanBottomMessage;
            } else {
                showStr = topNotLessThanBottomLatMessage;
            }
            Toast.makeText(context, showStr, Toast.LENGTH_SHORT).show();
            drect = null;
        } else {

            //展示整个中国所包含的范围
            dRECT qgdrect = RtsApp.settingDrect;

            // The typed range is clipped to the configured national rectangle.
            drect = settingDrect.IsIntersect(qgdrect);//只能去出来正确的或者相交的
        }


        return drect;
    }


    /**
     * Writes a rectangle in degrees into the fields in the chosen format, and sets input types,
     * enabled states and labels to match. A null rectangle changes nothing.
     */
    private void setfanweiForMap(dRECT rmpdrect, int zuobiaoType) {
        if (rmpdrect != null) {

            // Works on a copy, so clamping never changes the caller's rectangle, which may be the
            // stored `selectfanwei`.
            dRECT rmpDrect = new dRECT(rmpdrect.getLeft(), rmpdrect.getRight(), rmpdrect.getTop(), rmpdrect.getBottom());//全局地图的坐标
            //展示整个中国所包含的范围
            dRECT qgdrect = RtsApp.settingDrect;

            //经纬度
            if (qgdrect.getLeft() >= Math.abs(rmpDrect.getLeft()) || Math.abs(rmpDrect.getLeft()) >= qgdrect.getRight()) {//超出范围时取全国范围的边界
                // Each edge whose absolute value falls outside the national bounds is replaced by
                // that bound. For a bound from 70 to 140, a left of 65 becomes 70.
                rmpDrect.setLeft(qgdrect.getLeft());
            }

            if (qgdrect.getTop() <= Math.abs(rmpDrect.getTop()) || qgdrect.getBottom() >= Math.abs(rmpDrect.getTop())) {
                rmpDrect.setTop(qgdrect.getTop());
            }

            if (qgdrect.getRight() <= Math.abs(rmpDrect.getRight()) || qgdrect.getLeft() >= Math.abs(rmpDrect.getRight())) {
                rmpDrect.setRight(qgdrect.getRight());
            }

            if (qgdrect.getBottom() >= Math.abs(rmpDrect.getBottom()) || qgdrect.getTop() <= Math.abs(rmpDrect.getBottom())) {
                rmpDrect.setBottom(qgdrect.getBottom());
            }

            // Formats with no fraction digits and at least two integer digits; for example,
            // 512345.678 becomes "512346".
            DecimalFormat dcfor = new DecimalFormat("00");


            // Projected format: only the four degree fields are used, holding X and Y converted
            // from the clamped degrees through the map coordinate system.
            if (zuobiaoType == 3) {//投影坐标
                setEditEnableFalse();

                setEditInputDecimal(lt_jd_d);
                lt_jd_d.setEnabled(true);
                lt_jd_f.setEnabled(false);
                lt_jd_m.setEnabled(false);

                setEditInputDecimal(lt_wd_d);
                lt_wd_d.setEnabled(true);
                lt_wd_f.setEnabled(false);
                lt_wd_m.setEnabled(false);

                setEditInputDecimal(rb_jd_d);
                rb_jd_d.setEnabled(true);
                rb_jd_f.setEnabled(false);
                rb_jd_m.setEnabled(false);

                setEditInputDecimal(rb_wd_d);
                rb_wd_d.setEnabled(true);
                rb_wd_f.setEnabled(false);
                rb_wd_m.setEnabled(false);


                dRECT geoxyRb = GeoConversion.LongLatiRectToProRect(rmpDrect, m_map.GetMapCoor());

                double dxL = geoxyRb.getLeft();
                double dyL = geoxyRb.getTop();
                double dxR = geoxyRb.getRight();
                double dyR = geoxyRb.getBottom();


                BigDecimal dxLbd = new BigDecimal(dxL);
                String dxLbdstr = dcfor.format(dxLbd);
                lt_jd_d.setText(dxLbdstr);
                lt_jd_f.setText("");
                lt_jd_m.setText("");

                BigDecimal dyLbd = new BigDecimal(dyL);
                String dyLbdstr = dcfor.format(dyLbd);
                lt_wd_d.setText(dyLbdstr);
                lt_wd_f.setText("");
                lt_wd_m.setText("");


                BigDecimal dxRbd = new BigDecimal(dxR);
                String dxRbdstr = dcfor.format(dxRbd);
                rb_jd_d.setText(dxRbdstr);
                rb_jd_f.setText("");
                rb_jd_m.setText("");

                BigDecimal dyRbd = new BigDecimal(dyR);
                String dyRbdstr = dcfor.format(dyRbd);
                rb_wd_d.setText(dyRbdstr);
                rb_wd_f.setText("");
                rb_wd_m.setText("");

            } else if (zuobiaoType == 0) {//经纬度
                // Format 0 fills all three parts from `jdWdToshuzu`; degrees and minutes take
                // integers only, while seconds keep the input type they already had.
                String[] lt_jdStr = LatLogUtil.jdWdToshuzu(rmpDrect.getLeft());
                String[] lt_wdStr = LatLogUtil.jdWdToshuzu(rmpDrect.getTop());

                String[] rb_jdStr = LatLogUtil.jdWdToshuzu(rmpDrect.getRight());
                String[] rb_wdStr = LatLogUtil.jdWdToshuzu(rmpDrect.getBottom());

                lt_jd_d.setText(lt_jdStr[0]);
                lt_jd_f.setText(lt_jdStr[1]);
                lt_jd_m.setText(lt_jdStr[2]);

                lt_wd_d.setText(lt_wdStr[0]);
                lt_wd_f.setText(lt_wdStr[1]);
                lt_wd_m.setText(lt_wdStr[2]);

                rb_jd_d.setText(rb_jdStr[0]);
                rb_jd_f.setText(rb_jdStr[1]);
                rb_jd_m.setText(rb_jdStr[2]);

                rb_wd_d.setText(rb_wdStr[0]);
                rb_wd_f.setText(rb_wdStr[1]);
                rb_wd_m.setText(rb_wdStr[2]);

                setEditEnable();
                setEditInputNumer(lt_jd_d);
                setEditInputNumer(lt_jd_f);
                lt_jd_d.setEnabled(true);
                lt_jd_f.setEnabled(true);
                lt_jd_m.setEnabled(true);

                setEditInputNumer(lt_wd_d);
                setEditInputNumer(lt_wd_f);
                lt_wd_d.setEnabled(true);
                lt_wd_f.setEnabled(true);
                lt_wd_m.setEnabled(true);

                setEditInputNumer(rb_jd_d);
                setEditInputNumer(rb_jd_f);
                rb_jd_d.setEnabled(true);
                rb_jd_f.setEnabled(true);
                rb_jd_m.setEnabled(true);

                setEditInputNumer(rb_wd_d);
                setEditInputNumer(rb_wd_f);
                rb_wd_d.setEnabled(true);
                rb_wd_f.setEnabled(true);
                rb_wd_m.setEnabled(true);

            } else if (zuobiaoType == 1) {//度分

                // Format 1 fills degrees and decimal minutes; the second fields are cleared and
                // disabled.
                String[] lt_jdStr2 = LatLogUtil.jdWdToshuzuDuFen(rmpDrect.getLeft());
                String[] lt_wdStr2 = LatLogUtil.jdWdToshuzuDuFen(rmpDrect.getTop());

                String[] rb_jdStr2 = LatLogUtil.jdWdToshuzuDuFen(rmpDrect.getRight());
                String[] rb_wdStr2 = LatLogUtil.jdWdToshuzuDuFen(rmpDrect.getBottom());


                lt_jd_d.setText(lt_jdStr2[0]);
                lt_jd_f.setText(lt_jdStr2[1]);
                lt_jd_m.setText("");
                lt_wd_d.setText(lt_wdStr2[0]);
                lt_wd_f.setText(lt_wdStr2[1]);
                lt_wd_m.setText("");


                rb_jd_d.setText(rb_jdStr2[0]);
                rb_jd_f.setText(rb_jdStr2[1]);
                rb_jd_m.setText("");

                rb_wd_d.setText(rb_wdStr2[0]);
                rb_wd_f.setText(rb_wdStr2[1]);
                rb_wd_m.setText("");
                setEditEnable();

                setEditInputNumer(lt_jd_d);
                setEditInputDecimal(lt_jd_f);
                lt_jd_d.setEnabled(true);
                lt_jd_f.setEnabled(true);
                lt_jd_m.setEnabled(false);

                setEditInputNumer(lt_wd_d);
                setEditInputDecimal(lt_wd_f);

                lt_wd_d.setEnabled(true);
                lt_wd_f.setEnabled(true);
                lt_wd_m.setEnabled(false);

                setEditInputNumer(rb_jd_d);
                setEditInputDecimal(rb_jd_f);
                rb_jd_d.setEnabled(true);
                rb_jd_f.setEnabled(true);
                rb_jd_m.setEnabled(false);

                setEditInputNumer(rb_wd_d);
                setEditInputDecimal(rb_wd_f);
                rb_wd_d.setEnabled(true);
                rb_wd_f.setEnabled(true);
                rb_wd_m.setEnabled(false);

            } else if (zuobiaoType == 2) {//度文本数据

                // Format 2 writes decimal degrees rounded to six places into the degree fields
                // only.
                lt_jd_d.setText(Utils.roundHalfUp(rmpDrect.getLeft(), 6) + "");
                lt_jd_f.setText("");
                lt_jd_m.setText("");

                lt_wd_d.setText(Utils.roundHalfUp(rmpDrect.getTop(), 6) + "");
                lt_wd_f.setText("");
                lt_wd_m.setText("");


                rb_jd_d.setText(Utils.roundHalfUp(rmpDrect.getRight(), 6) + "");
                rb_jd_f.setText("");
                rb_jd_m.setText("");

                rb_wd_d.setText(Utils.roundHalfUp(rmpDrect.getBottom(), 6) + "");
                rb_wd_f.setText("");
                rb_wd_m.setText("");

                setEditEnable();

                setEditInputDecimal(lt_jd_d);
                lt_jd_d.setEnabled(true);
                lt_jd_f.setEnabled(false);
                lt_jd_m.setEnabled(false);

                setEditInputDecimal(lt_wd_d);
                lt_wd_d.setEnabled(true);
                lt_wd_f.setEnabled(false);
                lt_wd_m.setEnabled(false);

                setEditInputDecimal(rb_jd_d);
                rb_jd_d.setEnabled(true);
                rb_jd_f.setEnabled(false);
                rb_jd_m.setEnabled(false);

                setEditInputDecimal(rb_wd_d);
                rb_wd_d.setEnabled(true);
                rb_wd_f.setEnabled(false);
                rb_wd_m.setEnabled(false);
            }
        }
    }


    /**
     * Digits only, with no decimal point or sign.
     */
    void setEditInputNumer(EditText edit) {
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Digits with a decimal point, with no sign.
     */
    void setEditInputDecimal(EditText edit) {
        /*TYPE_NUMBER_FLAG_DECIMAL*/
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//度格式保留小数点 的做法
    }

    /**
     * Restores the longitude and latitude labels and shows the unit text next to every part field.
     */
    void setEditEnable() {
        tv_jd_dl.setText(leftTopLongitudeLabel);

        tv_wd_dl.setText(leftTopLatitudeLabel);

        tv_jd_dr.setText(rightBottomLongitudeLabel);

        tv_wd_dr.setText(rightBottomLatitudeLabel);

        tv_jd_d_text_l.setVisibility(View.VISIBLE);
        tv_jd_f_text_l.setVisibility(View.VISIBLE);
        tv_jd_m_text_l.setVisibility(View.VISIBLE);
        tv_wd_d_text_l.setVisibility(View.VISIBLE);
        tv_wd_f_text_l.setVisibility(View.VISIBLE);
        tv_wd_m_text_l.setVisibility(View.VISIBLE);

        tv_jd_d_text_r.setVisibility(View.VISIBLE);
        tv_jd_f_text_r.setVisibility(View.VISIBLE);
        tv_jd_m_text_r.setVisibility(View.VISIBLE);
        tv_wd_d_text_r.setVisibility(View.VISIBLE);
        tv_wd_f_text_r.setVisibility(View.VISIBLE);
        tv_wd_m_text_r.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps in X and Y labels and hides the unit texts, while still keeping their space in the
     * layout.
     */
    void setEditEnableFalse() {
        tv_jd_dl.setText(leftTopXHint);

        tv_wd_dl.setText(leftTopYHint);

        tv_jd_dr.setText(rightBottomXHint);

        tv_wd_dr.setText(rightBottomYHint);

        tv_jd_d_text_l.setVisibility(View.INVISIBLE);
        tv_jd_f_text_l.setVisibility(View.INVISIBLE);
        tv_jd_m_text_l.setVisibility(View.INVISIBLE);
        tv_wd_d_text_l.setVisibility(View.INVISIBLE);
        tv_wd_f_text_l.setVisibility(View.INVISIBLE);
        tv_wd_m_text_l.setVisibility(View.INVISIBLE);

        tv_jd_d_text_r.setVisibility(View.INVISIBLE);
        tv_jd_f_text_r.setVisibility(View.INVISIBLE);
        tv_jd_m_text_r.setVisibility(View.INVISIBLE);
        tv_wd_d_text_r.setVisibility(View.INVISIBLE);
        tv_wd_f_text_r.setVisibility(View.INVISIBLE);
        tv_wd_m_text_r.setVisibility(View.INVISIBLE);
    }



    /**
     * Leaving through the back view tells the host through `updateWangluo` first, then closes this
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                zoom.updateWangluo();
                RtsApp.getIMainActivity().inAndOutOtherFragment(null, false);
                break;
            default:
                break;
        }
    }

    /**
     * 获取sd卡的可用空间（MB）
     */
    public long readSDCard() {
        // Returns free external storage in whole MB, or 0 when no storage is mounted; the size
        // checks compare their estimate against this.
        String state = Environment.getExternalStorageState();
        long resultStr = 0;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long BLOCK_SIZE = sf.getBlockSize();

            long AVAILABLE_BLOCKS = sf.getAvailableBlocks();//获得空闲块的数量

            // For example, 1000000 free blocks of 4096 bytes give 4096000000 bytes, which is 3906
            // MB after the two integer divisions.
            resultStr = (AVAILABLE_BLOCKS * BLOCK_SIZE) / 1024 / 1024;
        }
        return resultStr;
    }

    /**
     * Must be called before `onCreateView`, since `initView` and message 9 read this map to set up
     * the screen.
     */
    @Override
    public void setFragmentValue(Object value) {
        currOfflineMap = (OfflineMap) value;
    }

    /**
     * This screen hands no value back.
     */
    @Override
    public Object getFragmentValue() {
        return null;
    }

    @Override
    public void onBack() {
    }

    @Override
    public void setIMapActivity(IMainActivity activity) {

    }

    /**
     * Resets the shared tile counter even when no downloader exists. Otherwise it detaches the
     * listeners before cancelling, so a cancelled job posts no more progress, and also stops the
     * tile loader's sub-downloads.
     */
    public void cancleDownload() {

        downTimes = 0;
        if (mapDownload != null) {
            downTimes = 0;
            mapDownload.clearListener();
            mapDownload.cancel();
            if(offiTileMapLoad!=null){
            	offiTileMapLoad.cancelDownloadSub();
            }
            
        }
    }


    //获得本地已存在的离线地图
    private List<ExistOffLineMap> getCanLoadMaptypeList() {
        // Scans each map type's save folder; every subfolder counts as a saved map, listed with
        // its config range and highest level.
        List<ExistOffLineMap> list = new ArrayList<ExistOffLineMap>();
        if (all_map != null && all_map.size() > 0) {
            for (OfflineMap offMap : all_map.values()) {
                File file = new File(offMap.getSavePath());

                if (file.exists()) {
                    File offFile = new File(offMap.getSavePath());
                    File[] files = offFile.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {// 文件夹里的所有文件是可以被使用的离线地图

                            File[] files_bili = f.listFiles();

                            // A folder needs more than one entry to be listed, so empty folders
                            // and folders holding a single file are skipped.
                            if (files_bili != null && files_bili.length > 1) {

                                ExistOffLineMap existOffLineMap = new ExistOffLineMap(
                                        offMap.getShowname(),
                                        f.getName(),
                                        Utils.getConfigRect(f.getAbsolutePath() + "/"),
                                        getLevel(f.getAbsolutePath() + "/"));

                                list.add(existOffLineMap);

                            }

                        }

                    }
                }
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Returns the largest numeric child name as a string. For example, children "10", "12" and
     * "cfg" give "12", since "cfg" parses as 0. A missing or empty folder gives "0".
     */
    public String getLevel(String path) {
        File levelFile = new File(path);
        final File[] file = levelFile.listFiles();

        int level = 0;

        if (file != null && file.length > 0) {
            for (File f : file) {
                String name = f.getName();
                int m_level = 0;
                try {
                    m_level = Integer.parseInt(name);
                } catch (NumberFormatException e) {
                    m_level = 0;
                    e.printStackTrace();
                }
                if (m_level >= level) {
                    level = m_level;
                }
            }
        }
        return level + "";

    }

    /**
     * The button only changes look and clickability. Any input change sets `isCouldDown` false
     * before calling this, and a successful size check sets it true.
     */
    private void setButtonDownload() {

        if (isCouldDown) {
            tv_zhijie_down.setClickable(true);
            tv_zhijie_down.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_download_jsdx));
        } else {
            tv_zhijie_down.setClickable(false);
            tv_zhijie_down.setBackgroundColor(Color.parseColor("#F2F2F1"));
        }
    }

}
