/*
 * Shows one feature's attribute form in a window added straight to the WindowManager, in one of
 * three modes chosen by `where`: 1 edits the selected feature, 2 views it and 3 edits the layer's
 * template row to copy values onto every selected feature. showFormPopupWindow loads the row on a
 * worker thread and builds the form with CreateFormUtils, and a main-thread Handler then attaches
 * the form. onClick saves, copies or opens media using the state that show left behind:
 * m_EditLayer, iFieldValueSet, createFormUtils, selectXbid and where. dissmissFormDialog removes
 * the window, drops the form and unregisters the badge receiver, and every close path goes through
 * it.
 */
package com.solsadex.swlc.popouwindow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IPopwindow;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.PhotoFiledDialog;
import com.solsadex.swlc.dialog.XbyXllbDialog;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.MediaPlayMainDialog;
import com.solsadex.swlc.utils.CreateFormUtils;
import com.solsadex.swlc.utils.DownLoadUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.SoftHideKeyBoardUtil;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载详细数据pop
 */
public class FormDialog  implements View.OnClickListener, IPopwindow {
    float mStartX = 0;
    float mStartY = 0;
    /**
     * One parameter object is reused for every show: the constructor sets type, format, gravity
     * and keyboard mode once, and each show overwrites only position and size.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Screen height in pixels; the half-screen modes derive both their height and their y offset
     * from it.
     */
    private int height;
    private LinearLayout ll_createLayout;
    private LinearLayout ll_all;
    /**
     * The system WindowManager that the inflated view v is added to and removed from.
     */
    private WindowManager formDialog;
    /**
     * 表单展示方式
     */
    private String zhanshiType;
    /**
     * Inflated once in the constructor and re-added on each show, so it must be removed before it
     * is added again.
     */
    private View v;

    /**
     * 判断返回位置
     */
    private int where;

    /**
     * 表单布局
     */
    private TextView tv_form_title;
    private TextView tv_form_fanhui;
    private TextView tv_form_queding;
    private TextView tv_form_media;
    private TextView tv_form_fushu;
    private TextView tv_form_index;
    private LinearLayout ll_table;

    /**
     * 属性专题和属性复制布局
     */
    private TextView tv_form_sxzt;
    private TextView tv_form_sxfz;
    private ShuXingZtDialog shuXingZtPopupWindow;

    /**
     * 辅助布局
     */
    private LinearLayout ll_shortcut;
    private ImageView iv_zhiding;
    private ImageView iv_zhidi;

    /**
     * 刷新广播
     */
    private Myreciver myrecive;
    /**
     * True while myrecive is registered; it keeps show from registering twice and dismiss from
     * unregistering a receiver that was never registered, which would throw
     * IllegalArgumentException.
     */
    private boolean myreciveType = false;

    /**
     * One instance is created per FormDialog and handed to every CreateFormUtils built by show.
     */
    private XbyXllbDialog xbyXllbDialog;

    /**
     * activity的上下文
     */
    private Context context;

    /**
     * 数据库字段
     */
    private IFieldValueSet iFieldValueSet;
    /**
     * Field list of iFieldValueSet, filled on the worker thread and passed to createLinearLayout.
     */
    private List<IFieldValuePair> date_list;
    /**
     * Built on the worker thread and set to null by every close path, so clicks that arrive before
     * loading finishes or after a close find it null.
     */
    private CreateFormUtils createFormUtils;
    /**
     * Created in show on the calling thread; it handles message 51 (form built) and 888 (open the
     * media dialog).
     */
    private Handler handler;
    /**
     * The anchor view passed to show.
     */
    private View showView;
    private SoftHideKeyBoardUtil softHideKeyBoardUtil;

    /**
     * id
     */
    private int selectXbid;

    /**
     * 图层
     */
    private IVectorLayer fromSxztLayer;
    private IVectorLayer m_EditLayer;
    /**
     * Media folder key of the form "<layer name without extension>/<photo key values joined by
     * '-'>"; it is built by the media click and read when the media dialog opens.
     */
    private String xbpath;

    /**
     * Confirmation shown when leaving with unsaved edits: the positive button stamps TIME2 where
     * it applies, saves and closes, and the negative button discards the edits and closes.
     */
    private AlertDialog alertdialog;

    /**
     * Set by show and cleared by dismiss; dismiss skips its window teardown when this is false, so
     * a second dismiss does not call removeView again.
     */
    public boolean isshowing;
    private int default_width;
    private int default_height;
    private DownLoadUtils downLoadUtils;
    private PhotoFiledDialog photoFiledDialog;
    private FragmentManager fragmentManager;
    /**
     * Layer path with the base path removed, set by the media click and passed to the media
     * dialog.
     */
    private String newpath;
    /**
     * Media count recorded by the first GetAudioFileUrl call; later calls compare against it to
     * detect added or deleted media.
     */
    private int firstPicIndex = 0;
    private RelativeLayout rl_midea;
    /**
     * Supplied by the CreateFormUtils scroll callback and null until then, so before that the top
     * and bottom buttons do nothing.
     */
    private   ScrollView scrollview;

    /**
     * Static, so its value is shared by every FormDialog; it is set in mode 1 when a feature is
     * selected and cleared on dismiss.
     */
    private static boolean haveZhuce = false;


    private boolean isMap = false;

    /**
     * Called by the soft-keyboard listener with a new height; only the quanping mode resizes, and
     * the half-screen modes keep a fixed height.
     */
    private void updatePosition(int height) {
        if(context.getString(R.string.quanping).equals(zhanshiType)) {
            windowParams.height = height;
            formDialog.updateViewLayout(v, windowParams);
        }
    }

    /**
     * Inflates the form view, sets the window parameters for the stored display mode, wires the
     * click targets and builds the save-confirmation dialog; nothing is shown until
     * showFormPopupWindow.
     */
    public FormDialog(Context m_context, ShuXingZtDialog shuXingZtPopupWindow, FragmentManager flagment) {
        this.fragmentManager = flagment;
        this.context = m_context;
        this.shuXingZtPopupWindow = shuXingZtPopupWindow;
        height = DpUtil.getScreenHeight(context);

        // 加载布局
        v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bs_activity_form, null, true);
        // 解析控件
        windowParams = new WindowManager.LayoutParams();
        formDialog = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.format = PixelFormat.RGBA_8888;
        // With top-left gravity, x and y are offsets from the screen's top-left corner, which is
        // how the xiaping mode places the window at half the screen height.
        windowParams.gravity = Gravity.LEFT + Gravity.TOP;
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        zhanshiType = SharedPrefUtils.getSysSetting(context, "表单展示方式");
        int x = 0, y = 0;
        // In spite of its name, this local holds the window height. Example: with a 2000 px
        // screen, shangping gives height 1000 at y 0, and xiaping gives height 1000 at y 1000.
        int width = height;
        if (context.getString(R.string.quanping).equals(zhanshiType)) {
            // 全屏展示
            x = 0;
            y = 0;
            width = height;
            // FLAG_NOT_TOUCH_MODAL passes touches outside the window through to the windows behind
            // it, so the map stays usable while the form is open.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.x = x;
            windowParams.y = y;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        } else if (context.getString(R.string.shangping).equals(zhanshiType)) {
            // 上屏展示
            x = 0;
            y = 0;
            width = height / 2;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.x = x;
            windowParams.y = y;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = width;

        } else if (context.getString(R.string.xiaping).equals(zhanshiType)) {
            x = 0;
            y = height / 2;
            width = height / 2;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.x = x;
            windowParams.y = y;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = width;
        }
        windowParams.token = v.getWindowToken();
        v.setFocusableInTouchMode(true);        //  让布局中的控件可以获取到焦点

        tv_form_fanhui = (TextView) v.findViewById(R.id.tv_form_fanhui);
        tv_form_fanhui.setOnClickListener(this);

        tv_form_title = (TextView) v.findViewById(R.id.tv_form_title);
        tv_form_queding = (TextView) v.findViewById(R.id.tv_form_queding);
        tv_form_queding.setOnClickListener(this);

        tv_form_media = (TextView) v.findViewById(R.id.tv_form_media);

        rl_midea = (RelativeLayout) v.findViewById(R.id.rl_midea);
        rl_midea.setOnClickListener(this);

        ll_table = (LinearLayout) v.findViewById(R.id.ll_table);

        // 属性专题，属性复制
        tv_form_sxzt = (TextView) v.findViewById(R.id.tv_form_sxzt);
        tv_form_sxfz = (TextView) v.findViewById(R.id.tv_form_sxfz);
        tv_form_sxzt.setOnClickListener(this);
        tv_form_sxfz.setOnClickListener(this);

        tv_form_index = (TextView) v.findViewById(R.id.tv_form_index);
        ll_shortcut = (LinearLayout) v.findViewById(R.id.ll_shortcut);

        //辅助布局
        iv_zhiding = (ImageView) v.findViewById(R.id.iv_zhiding);
        iv_zhidi = (ImageView) v.findViewById(R.id.iv_zhidi);

        iv_zhiding.setOnClickListener(this);
        iv_zhidi.setOnClickListener(this);

        shuXingZtPopupWindow.setIsxPopWindowDissmiss(new ShuXingZtDialog.IsxPopWindowDissmiss() {
            @Override
            public void dismiss() {
            }
        });

        alertdialog = new AlertDialog.Builder(m_context)
                .setTitle(R.string.tishi)
                .setMessage(context.getString(R.string.sfbcsj))
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before saving, TIME2 gets the current time in milliseconds when
                        // RtsApp.DC_TYPE is one of three survey types and the layer name contains
                        // that type's marker text; the layer is expected to have a TIME2 field.
                        String layerName = m_EditLayer.GetLayerName();
                        if (RtsApp.DC_TYPE.equals("森林督查")) {
                            if (layerName.contains("森林督查调查") || layerName.contains("抽查图层")) {
                                iFieldValueSet.getMapFieldSet().get("TIME2").setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                            }
                        } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
                            if (layerName.contains("退耕还林")) {
                                iFieldValueSet.getMapFieldSet().get("TIME2").setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                            }
                        } else if (RtsApp.DC_TYPE.equals("自然保护地")) {
                            if (layerName.contains("自然保护地")) {
                                iFieldValueSet.getMapFieldSet().get("TIME2").setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                            }
                        }
                        // Saves first, then clears the form and drops createFormUtils, so the next
                        // show builds a fresh one.
                        createFormUtils.savePair();
                        if (ll_table != null) {
                            ll_table.removeAllViews();
                            createFormUtils = null;
                        }
                        dissmissFormDialog();
                    }
                }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ll_table != null) {
                            ll_table.removeAllViews();
                            createFormUtils = null;
                        }
                        dissmissFormDialog();
                    }
                }).create();

        xbyXllbDialog = new XbyXllbDialog(context);
    }

    @Override
    public void showFormPopupWindow(final View v, int where, int Xbid, boolean isMap) {

        downLoadUtils = new DownLoadUtils(context);
        // Must run first: it removes v if it is still attached, since adding an attached view
        // again throws. It also unregisters the receiver, which the block below registers again.
        dissmissFormDialog();
        this.showView = v;
        this.where = where;
        this.selectXbid = Xbid;
        isshowing = true;

        if (myreciveType==false) {
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("属性角标");
            myrecive = new Myreciver();
            context.registerReceiver(myrecive, filter);
            myreciveType = true;
        }

        switch (where) {
            case 1:

                // -100 means no feature is selected; the copy, assign and media controls are shown
                // only when there is a real id.
                if (selectXbid != -100) {
                    if(!haveZhuce){
                        haveZhuce = true;
                    }
                    tv_form_sxfz.setVisibility(View.VISIBLE);
                    tv_form_sxzt.setVisibility(View.VISIBLE);
                    rl_midea.setVisibility(View.VISIBLE);

                } else {
                    // 无选中元素是多媒体不可用
                    rl_midea.setVisibility(View.GONE);
                }

                // Created only in mode 1, which is also the only mode that shows the media button
                // that uses it.
                photoFiledDialog = new PhotoFiledDialog(context);

                tv_form_title.setText(R.string.shuxing);

                m_EditLayer = RtsApp.getIMapFragmenty().getShowFormLayer();
                // Takes the baseline media count for the badge; with true it only records the
                // count, so it runs safely before createFormUtils exists.
                GetAudioFileUrl(true);


                break;

            case 2:

                tv_form_title.setText(R.string.fuzhi);
                rl_midea.setVisibility(View.GONE);
                m_EditLayer = RtsApp.getIMapFragmenty().getShowFormLayer();
                break;

            case 3:

                tv_form_sxzt.setVisibility(View.GONE);
                tv_form_sxfz.setVisibility(View.GONE);
                rl_midea.setVisibility(View.GONE);
                tv_form_title.setText(R.string.sxplfz);
                // Mode 3 takes its layer from UpdateInfosDialog's static field instead of the map
                // fragment.
                m_EditLayer = UpdateInfosDialog.showFormLayer;
                break;
        }

        // 在子线程中进行消息传递
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Sent by the worker once the form layout is built; this case closes the
                    // loading dialog that show opened.
                    case 51:
                        PromUtil.dismissLodingDialog();
                        //添加表单
                        ll_table.addView(ll_createLayout);
                        //获取不需要点的字段uuid和行政区划
                        // Not in batch mode (3): its form is the layer's template row, which is no feature.
                        if (where != 3 && (createFormUtils.getAllZiduan().containsKey("Uid") || createFormUtils.getAllZiduan().containsKey("XIAN"))) {
                            if (createFormUtils.getAllZiduan().containsKey("Uid")) {
                                IFieldValuePair iFieldValuePair = createFormUtils.getAllZiduan().get("Uid");
                                String str = iFieldValuePair.getFieldValue().toString();
                                // An empty Uid gets a new UUID.
                                if ("".equals(str) || str == null) {
                                    iFieldValuePair.setFieldValue(Utils.getUUID());
                                }
                            }
                            if (createFormUtils.getAllZiduan().containsKey("XIAN")) {
                                IFieldValuePair iFieldValuePair = createFormUtils.getAllZiduan().get("XIAN");
                                String str = iFieldValuePair.getFieldValue().toString();
                                if ("".equals(str) || str == null) {
                                    // An empty XIAN is filled from the administrative region that
                                    // contains the feature's centroid; coordinates are swapped
                                    // when the map is projected, and the first name returned is
                                    // used.
                                    GEOPOINT centerGeo = HelloNeon.GetCentroid(m_EditLayer.GetLayerPath(), selectXbid);
                                    if (HelloNeon.GetMapCoor().isProject()) {
                                        centerGeo.switchXY();
                                    }
                                    String[] xian = HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath() + "china/shp/area.shp", centerGeo);
                                    if (xian != null && xian.length > 0) {
                                        String xian1 = xian[0];
                                        iFieldValuePair.setFieldValue(xian1);
                                    }
                                }
                            }

                            // Saves right away, so the generated Uid or XIAN is stored even if the
                            // user closes without confirming.
                            createFormUtils.savePair();
                        }

                        createFormUtils.setOnscrollheight(new CreateFormUtils.Onscroll() {
                            @Override
                            public void setisHeight(ScrollView scroll) {
                                scrollview = scroll;
                                isscroll(scroll);
                            }

                            @Override
                            public void setvisity() {
                            }
                        });

                        createFormUtils.setfristLayout();
                        break;

                    // Posted by the media click when no download is needed; it opens the media
                    // dialog for xbpath and the current feature, passing Uid when the row has one.
                    case 888:
                        String[] names = {xbpath, selectXbid + ""};      //媒体文件名称
                        MediaPlayMainDialog mediaPlayMainDialog = new MediaPlayMainDialog(context);

                        if(iFieldValueSet.getMapFieldSet().containsKey("Uid")){
                            String uidStr = iFieldValueSet.getMapFieldSet().get("Uid").getFieldValue().toString();
                            mediaPlayMainDialog.setTxUid(uidStr);
                        }
                        mediaPlayMainDialog.dialogShow(names,newpath,m_EditLayer,createFormUtils);
                        mediaPlayMainDialog.show(fragmentManager,"mediaPlayMainDialog");
                        break;
                }
            }
        };

        // Lets DownLoadUtils post to this show's handler; a new one is bound on every show.
        downLoadUtils.setformHandler(handler);//设置绑定handler到downloadUtils

        // With no layer, no form is loaded, so the loading dialog below is not shown either.
        if (m_EditLayer != null) {
            // Loads the template row in mode 3 and the selected row otherwise, attaches the
            // layer's field listeners, then builds the whole form layout away from the UI thread.
            new Thread() {
                @Override
                public void run() {
                    if (where == 3) {
                        iFieldValueSet = GeoDbUtil.getIGeoDbHelper()
                                .getLayerDbHandle(m_EditLayer, null).getTemplate();
                        date_list = iFieldValueSet.getFieldVlaueSet();
                        //构造form表格获得所有字段信息
                        GeoDbUtil.getIGeoDbHelper()
                                .getLayerDbHandle(m_EditLayer, null).optionLisenerToRow(iFieldValueSet);
                    } else {
                        //初始化字段信息，获得所有字段信息
                        iFieldValueSet = GeoDbUtil.getIGeoDbHelper()
                                .getLayerDbHandle(m_EditLayer, null).getRowById(selectXbid);
                        date_list = iFieldValueSet.getFieldVlaueSet();
                        //构造form表格获得所有字段信息
                        GeoDbUtil.getIGeoDbHelper()
                                .getLayerDbHandle(m_EditLayer, null).optionLisenerToRow(iFieldValueSet);
                    }
                    // Gives this worker thread a Looper before CreateFormUtils is built, since
                    // creating a Handler on a thread without one throws; the looper is prepared
                    // but never run.
                    Looper.prepare();
                    createFormUtils = new CreateFormUtils(context, m_EditLayer, iFieldValueSet, GeoDbUtil.getIGeoDbHelper()
                            .getLayerDbHandle(m_EditLayer, null).getFieldCheck(), xbyXllbDialog);
                    createFormUtils.setDjSourceId(R.drawable.form_tree_ex, R.drawable.form_tree_ec,
                            R.layout.bs_form_pro_item_idt, R.id.pro_item_idtlist,
                            R.drawable.form_boder, R.layout.bs_form_dialog_list_item,
                            R.id.id_treenode_icon, R.id.id_treenode_label);
                    //获取createLayout
                    ll_createLayout = createFormUtils.createLinearLayout(date_list, true, m_EditLayer.GetLayerPath(), selectXbid);

                    // Hands the built layout to the UI thread; ll_createLayout and createFormUtils
                    // are read there in case 51.
                    handler.sendEmptyMessage(51);
                }
            }.start();
        }

        if (formDialog != null) {

            int x = 0, y = 0;
            int width = height;
            // The stored display mode is read again only when isMap is true; otherwise the window
            // takes the full screen height at 0,0.
            if (isMap) {
                zhanshiType = SharedPrefUtils.getSysSetting(context, "表单展示方式");
                if (context.getString(R.string.quanping).equals(zhanshiType)) {
                    // 全屏展示
                    x = 0;
                    y = 0;
                    width = height;
                } else if (context.getString(R.string.shangping).equals(zhanshiType)) {
                    // 上屏展示
                    x = 0;
                    y = 0;
                    width = height / 2;
                } else if (context.getString(R.string.xiaping).equals(zhanshiType)) {
                    x = 0;
                    y = height / 2;
                    width = height / 2;
                }
            }
            windowParams.x = x;
            windowParams.y = y;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = width;

            // Attaches the form shell right away; the fields appear when message 51 arrives.
            formDialog.addView(this.v, windowParams);

            // Shown only when a layer exists, because only then will message 51 arrive and close
            // it.
            if (m_EditLayer != null) {
                PromUtil.showLodingDialog(context, context.getString(R.string.zzjzsjqsh));
            }
            //添加软键盘监听
            softHideKeyBoardUtil = new SoftHideKeyBoardUtil(context);
            softHideKeyBoardUtil.setIupdateHeight(new SoftHideKeyBoardUtil.IupdateHeight() {
                @Override
                public void OnUpdateHeight(int updateHeight) {
                    updatePosition(updateHeight);
                }
            });
        }
    }


    /**
     * Dispatches on the view id. For confirm, the branch depends on the mode that show stored.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        // 表单确定
        if (id == R.id.tv_form_queding) {

                switch (where) {
                    case 1:

                        // Saves only with a real selection and a built form; a click before
                        // loading finishes finds createFormUtils null and does nothing.
                        if (selectXbid != -100 && createFormUtils != null) {

                            //根据调查类型和图层名称判断是否需要加时间
                            String layerName = m_EditLayer.GetLayerName();
                            if (RtsApp.DC_TYPE.equals("森林督查")) {
                                if (layerName.contains("森林督查调查") || layerName.contains("抽查图层")) {
                                    iFieldValueSet.getMapFieldSet().get("TIME2")
                                            .setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                                }
                            } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
                                if (layerName.contains("退耕还林")) {
                                    iFieldValueSet.getMapFieldSet().get("TIME2")
                                            .setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                                }
                            } else if (RtsApp.DC_TYPE.equals("自然保护地")) {
                                if (layerName.contains("自然保护地")) {
                                    iFieldValueSet.getMapFieldSet().get("TIME2")
                                            .setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                                }
                            }

                            createFormUtils.savePair();
                            // Re-renders only this feature, then clears the changed-field list so
                            // that leaving afterward does not prompt to save.
                            HelloNeon.UniqueRenderUpdatePart(m_EditLayer.GetLayerPath(), new long[]{selectXbid}, new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
                            createFormUtils.getUpdateZiduan().clear();
                            // Labels are regenerated for this feature and the map redrawn only
                            // when the layer shows labels.
                            if (m_EditLayer.isShowLabel()){
                                m_EditLayer.updateNote(new long[]{selectXbid});
                                RtsApp.getIMapFragmenty().getIMapView().RefreshGeoData();
                            }

                            Toast.makeText(context, context.getString(R.string.baocunchengong), Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case 2:
                        //退出功能
                        onClick(tv_form_fanhui);
                        break;

                    // Copies every field edited in the template form onto each feature currently
                    // selected on the layer, then refreshes rendering and labels and closes.
                    case 3:

                        if (m_EditLayer != null) {
                            long[] seleXbs = m_EditLayer.getSelectXbIds();
                            List<Object> ids = new ArrayList<Object>();
                            List<String> names = createFormUtils.getUpdateZiduan();

                            //拉框属性复制时，FINISH字段为修改状态，将finish置成1
                            if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == m_EditLayer.getRenderType()) {
                                if (names != null && names.size() > 0) {
                                    Map<String, IFieldValuePair> allZiduan = createFormUtils.getAllZiduan();
                                    if (allZiduan.containsKey("FINISH")) {
                                        IFieldValuePair iFieldValuePair = allZiduan.get("FINISH");
                                        iFieldValuePair.setFieldValue("1");
                                        names.add("FINISH");
                                    }
                                }
                            }

                            //拉框属性复制时，FINISH字段为修改状态，将finish置成1
                            if (names != null && names.size() > 0) {
                                Map<String, IFieldValuePair> allZiduan = createFormUtils.getAllZiduan();
                                if (allZiduan.containsKey("FINISH")) {
                                    IFieldValuePair iFieldValuePair = allZiduan.get("FINISH");
                                    iFieldValuePair.setFieldValue("1");
                                    names.add("FINISH");
                                }
                            }


                            //添加属性复制的信息
                            for (long l : seleXbs) {
                                int tid = (int) l;
                                ids.add(tid);
                            }
                            iFieldValueSet.copyValue2id(ids, names);

                            //拉框属性复制时，FINISH字段为修改状态，根据FINISH是否为1改变渲染
                            if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == m_EditLayer.getRenderType()) {
                                Map<String, IFieldValuePair> allZiduan = createFormUtils.getAllZiduan();
                                if (allZiduan.containsKey("FINISH")) {
                                    HelloNeon.UniqueRenderUpdate(m_EditLayer.GetLayerPath(), new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER_FINISHED));
                                }
                            }

                            if (m_EditLayer.isShowLabel()){
                                if (seleXbs != null && seleXbs.length > 0){
                                    m_EditLayer.updateNote(seleXbs);
                                }
                                RtsApp.getIMapFragmenty().getIMapView().RefreshGeoData();
                            }
                            if (ll_table != null) {
                                ll_table.removeAllViews();
                            }
                            HelloNeon.UniqueRenderUpdatePart(m_EditLayer.GetLayerPath(), seleXbs, new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
                            dissmissFormDialog();
                        }
                        break;
                }

        //退出按钮
        } else if (id == R.id.tv_form_fanhui) {

                List<String> updateZiduan = null;
                if (createFormUtils != null) {
                    updateZiduan = createFormUtils.getUpdateZiduan();
                }

                // Prompts only when a feature is selected and fields were changed; otherwise it
                // discards the form, releases the layer's database handle for the path and closes.
                if (selectXbid != -100 && updateZiduan != null && updateZiduan.size() > 0) {
                    alertdialog.show();
                } else {
                    if (ll_table != null) {
                        ll_table.removeAllViews();
                        createFormUtils = null;
                    }
                    GeoDbUtil.getIGeoDbHelper().removeDbMap(m_EditLayer.GetLayerPath());
                    dissmissFormDialog();
                }

        // 属性赋值
        } else if (id == R.id.tv_form_sxzt) {

                // Assignment needs a source row stored earlier by the copy button, and the source
                // must be the same layer path as the form's layer; each failed check shows its own
                // toast.
                IFieldValueSet fromSxztIFieldValueSet = RtsApp.getIMapFragmenty().getFromSxztIFieldValueSet();
                if (fromSxztIFieldValueSet != null) {
                    String fromPath = RtsApp.getIMapFragmenty().getFromSxztLayer().GetLayerPath();

                    if (m_EditLayer != null) {
                        String toPath = m_EditLayer.GetLayerPath();
                        if (fromPath.equals(toPath)) {
                            shuXingZtPopupWindow.showSxztPopupWindow((View) RtsApp.getIMapFragmenty().getIMapView(),
                                    fromSxztIFieldValueSet, selectXbid, createFormUtils);
                        } else {
                            Toast.makeText(context, context.getString(R.string.fzdsjhxzdsjbsytygtcqcxzehzcxfz), 3).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.qxzyzzwztmbdxb), 3).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.qxfzygxbdsj), 3).show();
                }

        // 多媒体
        } else if (id == R.id.rl_midea) {
                AlertDialog.Builder uptate_builder = new AlertDialog.Builder(context);

                // Builds the media key from the fields named in the layer's photo-field setting,
                // stored under layer path plus the setting suffix; with no setting,
                // photoFiledDialog is opened to choose the fields.
                String LayerPath = m_EditLayer.GetLayerPath();
                newpath = LayerPath.replace(PathFile.getBasePath(), "");

                String LayerName = m_EditLayer.GetLayerName();
                // Strips the extension when the layer name contains a dot; otherwise the whole
                // name is used.
                String m_name = LayerName.contains(".") ? LayerName.substring(0, LayerName.lastIndexOf(".")) : LayerName;

                String Keyname = SharedPrefUtils.getSysSetting(context, LayerPath + "拍照字段");
                if (Keyname.equals("") || Keyname == null) {


                    photoFiledDialog.showdialog(LayerName);

                } else {

                    String[] split = Keyname.split(",");
                    String keyvalue = "";


                    StringBuilder sbBuffer = new StringBuilder();
                    // Joins the key field values with commas and collects the descriptions of
                    // empty fields; PAN_NO_TB may be empty.
                    for (int i = 0; i < split.length; i++) {

                        IFieldValuePair pair = createFormUtils.getPairByKey(split[i]);
                        String value = pair.getFieldValue().toString();
                        String name = pair.getNameMs();
                        keyvalue = keyvalue + value + ",";

                        if (value == null || value.equals("")) {
                            if (!"PAN_NO_TB".equals(pair.getName())) {
                                sbBuffer.append(name + ",");
                            }
                        }
                    }

                    // Any empty key field cancels opening media and lists the empty fields in a
                    // toast.
                    if (!sbBuffer.toString().equals("")) {
                        Toast.makeText(context, sbBuffer.toString()+context.getString(R.string.bunengweikong), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Drops the trailing comma. Example: fields A,B with values 12 and 3 give
                    // "12,3," then "12,3" then "12-3", so layer "name.shp" yields xbpath
                    // "name/12-3".
                    keyvalue = keyvalue.substring(0, keyvalue.lastIndexOf(","));

                    String s = keyvalue.replace(",", "-");
                    xbpath = m_name + "/" + s;
                    // If another feature already uses this xbpath, the user must confirm before
                    // the media dialog opens on the shared folder.
                    boolean isexist = getxbpathExist(xbpath);
                    if (isexist) {

                        uptate_builder.setTitle(R.string.xitongtishi).setMessage(context.getString(R.string.yqtxbcfljxtqdsym))
                                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String[] names = {xbpath, selectXbid + ""};      //媒体文件名称
                                        MediaPlayMainDialog mediaPlayMainDialog = new MediaPlayMainDialog(context);

                                        if(iFieldValueSet.getMapFieldSet().containsKey("Uid")){
                                            String uidStr = iFieldValueSet.getMapFieldSet().get("Uid").getFieldValue().toString();
                                            mediaPlayMainDialog.setTxUid(uidStr);
                                        }
                                        mediaPlayMainDialog.dialogShow(names,newpath,m_EditLayer,createFormUtils);
                                        mediaPlayMainDialog.show(fragmentManager,"mediaPlayMainDialog");
                                    }
                                }).setNegativeButton(R.string.quxiao, null);
                        AlertDialog dialog = uptate_builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        return;
                    }


                    //解决当前图层名为null的情况
                    String currLayerName = "";
                    if(m_EditLayer.GetLayerName()!=null){
                        currLayerName = m_EditLayer.GetLayerName();
                        if(currLayerName.contains(".")){
                            currLayerName = currLayerName.substring(0,currLayerName.lastIndexOf("."));
                        }
                    }



                    // Only the two named layers download their photos first, and only when the
                    // network is up; in every other case message 888 opens the media dialog right
                    // away.
                    boolean goPic = false;
                    //在线情况下需要下载全部照片，否则直接拍照
                    if(currLayerName.equals("森林督查调查")){
                        goPic = true;
                    }else if(currLayerName.equals("抽查图层")){
                        goPic = true;
                    }
                    if (NetUtil.checkNet(context) && goPic) {
                        PromUtil.showLodingDialog(context, "正在下载照片...");
                        String where = " where rygid =" + selectXbid;
                        String layerName = m_EditLayer.GetLayerName();
                        downLoadUtils.getDownLoadFile(where, RtsApp.getProjectType(), layerName);
                    } else {
                        handler.sendEmptyMessage(888);
                    }

                }

        // 滚到顶部
        } else if (id == R.id.iv_zhiding) {
                if (scrollview != null) {
                    scrollview.fullScroll(View.FOCUS_UP);
                }

        // 滚到底部
        } else if (id == R.id.iv_zhidi) {
                if (scrollview != null) {
                    scrollview.fullScroll(View.FOCUS_DOWN);
                }

        // 属性复制
        } else if (id == R.id.tv_form_sxfz) {


                // Reads the row as stored in the database, not the values in the form, and keeps
                // it with its layer on the map fragment for a later assign.
                fromSxztLayer = m_EditLayer;

                IFieldValueSet fromSxztIFieldValueSet2 = GeoDbUtil.getIGeoDbHelper()
                        .getLayerDbHandle(m_EditLayer, null).getRowById(selectXbid);


                if (fromSxztIFieldValueSet2 != null) {
                    RtsApp.getIMapFragmenty().setFromSxztIFieldValueSet(fromSxztIFieldValueSet2);
                    RtsApp.getIMapFragmenty().setFromSxztLayer(fromSxztLayer);
                    Toast.makeText(context, context.getString(R.string.sxfzcg), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.sxfzsb), Toast.LENGTH_SHORT).show();
                }

        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when the resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断该路径是否已被其他小班使用（存在于数据库中）
     *
     * @param xbPath
     * @return true表示存在，false表示不存在
     */
    public boolean getxbpathExist(String xbPath) {
        boolean isExist = false;
        if (xbPath != null && !"".equals(xbPath)) {
            List<String> resultField = new ArrayList<>();
            resultField.add("xbpath");
            String where = " where rygid!='" + selectXbid + "'and xbpath=" + DatabaseUtils.sqlEscapeString(xbPath);

            List<LinkedHashMap<String, String>> query = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
                    .query(null, where,null);

            if (query != null && query.size() > 0) {
                isExist = true;
            }
        }
        return isExist;
    }

    @Override
    public void dissmissFormDialog() {

        if (isshowing) {
            softHideKeyBoardUtil.setIupdateHeight(null);
            if(haveZhuce){
                haveZhuce = false;
            }
            if (ll_table != null) {
                ll_table.removeAllViews();
                createFormUtils = null;
            }

            if (formDialog != null) {
                formDialog.removeView(v);
            }

            isshowing = false;
        }
        if (myreciveType==true) {
            context.unregisterReceiver(myrecive);
            myreciveType = false;
        }

    }

    /**
     * 刷新角标
     */
    public void GetAudioFileUrl(boolean isfrist) {
        if (tv_form_index != null) {
            String getLayerPath = m_EditLayer.GetLayerPath();
            String newpath = getLayerPath.replace(PathFile.getBasePath(), "");

                // Nothing is counted or updated while PathFile.getRmpPath() is null.
                if (PathFile.getRmpPath() != null) {
                    int Size = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").querySize("where rygid='" + selectXbid + "' and fourstr=" + DatabaseUtils.sqlEscapeString(newpath));


                    if (Size > 0) {
                        tv_form_index.setVisibility(View.VISIBLE);
                        tv_form_index.setText(Size + "");
                    } else {
                        tv_form_index.setVisibility(View.GONE);
                    }


                    if(isfrist == true){
                        firstPicIndex = Size;
                    }else{
                        if(firstPicIndex != Size){


                            String layerName = m_EditLayer.GetLayerName();
                            if (RtsApp.DC_TYPE.equals("森林督查")) {
                                if (layerName.contains("森林督查调查") || layerName.contains("抽查图层")) {
                                    iFieldValueSet.getMapFieldSet().get("TIME2")
                                            .setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                                }
                            } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
                                if (layerName.contains("退耕还林")) {
                                    iFieldValueSet.getMapFieldSet().get("TIME2")
                                            .setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                                }
                            } else if (RtsApp.DC_TYPE.equals("自然保护地")) {
                                if (layerName.contains("自然保护地")) {
                                    iFieldValueSet.getMapFieldSet().get("TIME2")
                                            .setFieldValue(TimeUtils.getCurrentTimeInLong() + "");
                                }
                            }
                            createFormUtils.savePair();

                        }
                    }


                }

        }
    }

    /**
     * True only when the ScrollView's first child is taller than the view itself; before layout
     * both heights are 0, so it returns false.
     */
    public boolean isscroll(ScrollView scroll) {
        boolean isscrollheight = false;
        if(scroll.getChildCount() > 0){
            View inerview = scroll.getChildAt(0);
            if (inerview != null) {
                int mheight = inerview.getHeight();

                if (mheight > scroll.getHeight()) {//说明可以滑动
                    isscrollheight = true;
                } else {  //说明不能滑动
                    isscrollheight = false;
                }
            }
        }
        return isscrollheight;
    }



    // 接收广播
    public class Myreciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("属性角标")) {
                if(tv_form_index!=null){
                    String shuliang = intent.getStringExtra("角标");
                    if (PathFile.getRmpPath() != null) {
                        if (shuliang.equals("")) {
                            tv_form_index.setVisibility(View.GONE);
                        } else {
                            tv_form_index.setVisibility(View.VISIBLE);
                            tv_form_index.setText(shuliang);
                        }
                    }
                }

            }
        }
    }



}
