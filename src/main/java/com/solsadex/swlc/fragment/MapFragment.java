/*
 * Runs the main map screen. It builds the map view, registers the drawing, measuring, selection
 * and navigation tools with MaptoolsEngine, and keeps the toolbar buttons in step with editor and
 * tool-state callbacks. It also loads project (rmp) files and their basemaps, and answers incoming
 * video-call invitations. Setup runs onCreateView, then initView (the Handler, touch tools and
 * most buttons), then initMapView (editor and map listeners), then initTools (tool registration
 * and the remaining buttons). When the map view reports that it is initialized, showFilesChoose
 * calls switchXiangmu. That method loads the project on a worker thread and posts message 136, so
 * loadRmpAfterCz finishes on the main thread. Worker threads post numbered messages to the one
 * handler for their UI work, and most tool switches pass the shared switchList to setUsing or
 * clickForSpan.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.MapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.utils.MagnifierView;
import com.solsadex.metting.tools.VideoSDKHelper;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.IMyListener;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.adapter.NavigationAdapter;
import com.solsadex.swlc.dialog.CompassDialog;
import com.solsadex.swlc.dialog.ExportXYDialog;
import com.solsadex.swlc.dialog.LeadPicDialog;
import com.solsadex.swlc.dialog.MapInfoshowDialog;
import com.solsadex.swlc.dialog.NavigSettingDialog;
import com.solsadex.swlc.dialog.PutNavigateDialog;
import com.solsadex.swlc.dialog.ScaleSetingDialog;
import com.solsadex.swlc.dialog.TblbCxDialog;
import com.solsadex.swlc.dialog.ToolsMoreDialog;
import com.solsadex.swlc.engine.DuozhiCtEngine;
import com.solsadex.swlc.engine.HuanchongCmEngine;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.engine.NodeDaochuEngine;
import com.solsadex.swlc.maptools.BddhTools;
import com.solsadex.swlc.maptools.CeliangPylL;
import com.solsadex.swlc.maptools.DanPointTools;
import com.solsadex.swlc.maptools.DelicateNode;
import com.solsadex.swlc.maptools.DrawZybNewShapeL;
import com.solsadex.swlc.maptools.GddhTools;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.MoveShapeL;
import com.solsadex.swlc.maptools.NavigationL;
import com.solsadex.swlc.maptools.PhotoShowL;
import com.solsadex.swlc.maptools.SwipeshowL;
import com.solsadex.swlc.maptools.TrailNowCmd;
import com.solsadex.swlc.maptools.UpdateInfoL;
import com.solsadex.swlc.mediaplay.MediaPlaySaveDataDialog;
import com.solsadex.swlc.mediaplay.ScreenDialog;
import com.solsadex.swlc.otherfragment.ProjtMngeFragment;
import com.solsadex.swlc.popouwindow.FormDialog;
import com.solsadex.swlc.popouwindow.LayerShowPopupWindow;
import com.solsadex.swlc.popouwindow.NavigationPopouwindow;
import com.solsadex.swlc.popouwindow.NoEditLayerPopupWindow;
import com.solsadex.swlc.popouwindow.ShuXingZtDialog;
import com.solsadex.swlc.popouwindow.TrailPopupwindow;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;
import com.solsadex.swlc.popouwindow.ZbhdPopupWindow;
import com.solsadex.swlc.service.HuizhiPic;
import com.solsadex.swlc.utils.DownLoadUtils;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.ManagerDownLoadUtils;
import com.solsadex.swlc.utils.NowTrail;
import com.solsadex.swlc.view.MultiDirectionSlidingDrawer;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.service.ShipinConnectUtils;
import com.solsadex.swlc.utils.Url;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.dialog.HintAlertDialog;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.maptools.CopyShapeCmd;
import com.solsadex.swlc.maptools.DeleteShapeCmd;
import com.solsadex.swlc.maptools.DeleteShapeCmdXby;
import com.solsadex.swlc.maptools.FangdaCmd;
import com.solsadex.swlc.maptools.FullExtentCmd;
import com.solsadex.swlc.maptools.GetPointColorL;
import com.solsadex.swlc.maptools.GudaoShapeCmd;
import com.solsadex.swlc.maptools.HebingShapeCmd;
import com.solsadex.swlc.maptools.ShowInfoL;
import com.solsadex.swlc.maptools.SuoxiaoCmd;
import com.solsadex.swlc.maptools.TyGetPointInfoL;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.MediaBean;
import com.solsadex.swlc.mediaplay.MediaPlayMainDialog;
import com.solsadex.swlc.popouwindow.ZbhdPoint;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SenorManager;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;
import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import android.graphics.drawable.ColorDrawable;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.FileUtils;
import java.util.Locale;
import android.content.ContentValues;
import android.graphics.Point;
import android.util.Log;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.editortools.ICanFinishStateUpdate;
import com.example.neonstatic.editortools.ISketchFinish;
import com.example.neonstatic.editortools.ISketchFinishNotify;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.listener.IGeoShapeChanged;
import com.example.neonstatic.listener.IHandlingInfoListener;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.listener.IOperationListener;
import com.example.neonstatic.listener.ISketchAddUserPoint;
import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.maptools.IToolControlBase;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.utils.ToolChangType;
import com.example.neonstatic.webmap.BackGroundType;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.TileMapInfoCls;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.otherfragment.SystemDialog;
import com.solsadex.swlc.utils.OfflineUtils;
import com.solsadex.swlc.utils.TimeUtils;
import java.util.LinkedHashMap;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import com.example.neonstatic.XbGeoInfo;
import java.util.Arrays;
import android.widget.AdapterView;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.ShowFieldInfo;
import com.solsadex.swlc.adapter.CurrentLayerAdapter;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.utils.HaveTrail;
import com.solsadex.swlc.utils.ZrbhqAddShpUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.solsadex.swlc.utils.XmlUtils;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.solsadex.swlc.adapter.VisiableLayerAdapter;
import com.solsadex.swlc.adapter.VisiableOfflineAdapter;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.XmlSetUtils;
import org.dom4j.DocumentException;
import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.render.INavigateTileMap;
import com.solsadex.swlc.service.OfflineXiBeiYuan;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.NetUtil;
import java.util.Iterator;
import java.util.Set;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.utils.GeoDbUtil;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.solsadex.metting.tools.MeetingActivity;
import com.solsadex.metting.tools.SettingActivity;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;
import com.solsadex.swlc.service.DownLoadPicService;
import okhttp3.Call;

public class MapFragment extends BaseFragment implements IMapFragment {
	/**
	 * Message number for doLogin. The handler's switch, the login callbacks and onResume all write
	 * the bare literal 777, so a change to this value has to be made in those places as well.
	 */
	private static final int MSG_LOGIN = 777;
	/**
	 * Posting 778 stops and releases the ringing player, accepts the call that notifyCallIn saved
	 * in m_callID and m_meetInfo, and opens the meeting screen without creating a meeting. Posting
	 * 779 stops the ringer and rejects that saved call. Both read the saved fields, so they only
	 * make sense after an invitation has arrived.
	 */
	public static final int MSG_jieshou = 778;
	public static final int MSG_juejue = 779;

	/**
	 * Public field. In this class it is only created and registered as a touch listener on the map
	 * view in initView.
	 */
	public DelicateNode delicateNode;

	/**
	 * m_mainMapV and mapView hold the same MapView once initView has run. m_map stays null until
	 * switchXiangmu's worker thread fetches it from the view, so code that can run before the
	 * first project load has to check it.
	 */
	public IMapView m_mainMapV;
	public IMap m_map;
	public MapView mapView;
	public MaptoolsEngine maptoolEngine;
	/**
	 * Created in initView on the thread that runs onCreateView, so every message is handled on the
	 * main thread. The worker threads here (shape copy, trail capture, hold-to-undo and
	 * hold-to-redo, project switching) post numbered messages to it for their UI work, and the
	 * editor listeners in initMapView post to it as well.
	 */
	public Handler handler;

	/**
	 * Rebuilt each time showSetEditLayerPopupWindow runs, and returned by getCurrentLayerPw; it is
	 * null until the chooser has been opened once.
	 */
	public PopupWindow setCurrentLayerPw;

	private TblbCxDialog selectDialog;

	private MultiDirectionSlidingDrawer multiDirectionSlidingDrawer;
	private TextView iv_daohang_set;
	private TextView tv_notify, tv_scale_bg, tv_selectXbNum, tv_stopselectShp,tv_show,
			tv_baidu, tv_gaode, tv_blc, tv_tuceng_level, tv_fangyang,tv_show_juli,tv_show_dis_fangwei,
			iv_showAllpoint;
	private TextView tv_show_dis_azi;
	private TextView tv_delete;
	private ImageView pb_showMap,tv_flod;
	private ImageView iv_right_tools, iv_compass_zhizhen;
	private View view;
	/**
	 * True while the "卷帘工具" tool is in use, as reported by the tool-state listener.
	 * closeJuanLianTools only returns to panning when it is set, and the long press on
	 * ib_juanlian_tuceng checks it too.
	 */
	private boolean isswipe;
	/**
	 * Free-hand point mode for drawing, toggled by ib_sdhd. Switching it on lets drawZybNewShapeL
	 * accept touches, and while it is true a newly created feature turns on node snapping.
	 * setUsing, clickForSpan, stoplxgj, ib_pan, the start of trail capture and finished sketches
	 * all clear it.
	 */
	protected boolean issdhs;
	public static TextView tv_editlayer;
	/**
	 * usingid, unenableid and enableid are the pressed, disabled and normal backgrounds of
	 * ib_sdhd. changeEditingLayer swaps the trio by shape type (types 1, 2 and 3 get the sdhm,
	 * sdhx and sdhd drawables), and every later state change of ib_sdhd reads whichever trio is
	 * current.
	 */
	private int usingid;
	private int unenableid;
	private int enableid;
	/**
	 * Records which navigation the navigation popup started. 0 is the built-in point list read
	 * from the saved .xls file; 1 and 2 are the two external navigation tools. Turning navigation
	 * off with ib_navig branches on this value.
	 */
	protected int daohangtype;
	/**
	 * Rate labels currently offered by spin_sampleRate. initgjhdView swaps it between the
	 * time-based row and the distance-based row when the sample type changes, and the rate
	 * listener indexes into it.
	 */
	private String[] currRate;
	/**
	 * True while rl_showResult already shows handling info. notifiesHandlingInfo then only
	 * replaces the text, instead of reopening the panel and setting the three-button row again.
	 * Closing the result panel elsewhere sets it back to false.
	 */
	private boolean notifiesShow = false;
	/**
	 * Fold state of the navigation panel, toggled by tv_flod. When true, updateNavigHint writes
	 * distance and azimuth into the compact text rows; when false, it updates the first row of
	 * navigShowAdapter. updateNavig and the built-in navigation start reset it to false.
	 */
	private boolean defaultShow = false;
	/**
	 * Number of selected features summed over all selected layers. The selection listener added in
	 * loadRmpAfterCz recomputes it, handler message 137 shows it, and ib_info and ib_jingtiao
	 * branch on it.
	 */
	private int selectXbNum = 0;
	/**
	 * Layer file names that may be made editable for the current RtsApp.DC_TYPE, built at the end
	 * of onCreateView. The second selection listener in loadRmpAfterCz uses it to decide between
	 * telling the user to enable editing and saying the layer cannot be edited.
	 */
	private List<String> canEditList;
	/**
	 * Named codes for handler messages. 188, 189 and 450 match cases in the handler's switch,
	 * which, like the editor listeners, writes the numbers directly.
	 */
	private final int handler_canUndo = 188, handler_canRedo = 189, handler_changeState = 199, handler_canchangeBg = 450;
	/**
	 * Set to true at the end of each project load by switchXiangmu's worker thread; nothing in
	 * this class reads it.
	 */
	public boolean isfristLocation;
	private List<Integer> loadList;
	private LinearLayout ib_fullMap, ib_dingwei,ll_navig_title_menu;
	private RelativeLayout rl_compass, rl_right_tools, rl_showInfo,rl_navgTitle,rl_showResult;
	/**
	 * Panel flags. clickForLogo flips the left panel and iv_right_tools flips the right one. While
	 * the right panel is open the sliding drawer is hidden, and setGone hides rl_right only when
	 * this flag says it is open.
	 */
	private boolean isOpenLeftTools = true;
	private boolean isOpenRightTools = false;
	/**
	 * These four are captured in onPause and replayed by handler message 450 after onResume: which
	 * snap button was last used, whether snapping was on in the editor's snap environment, whether
	 * the "捕捉节点" command was running, and whether the centre cursor was shown.
	 */
	private boolean currentGetNodeisSingel = false;
	private boolean openSnapNodetools = false;
	private boolean openGetNode = false;
	private boolean showCentCursor = false;
	private LinearLayout ib_tuceng;

	/**
	 * Held for the attribute-paste dialogs, which read and write them through the IMapFragment
	 * getters and setters; nothing else in this class touches them.
	 */
	private IFieldValueSet fromSxztIFieldValueSet;
	private IVectorLayer fromSxztLayer;
	/**
	 * Layer whose feature form was last opened. It is set before
	 * formPopupWindow.showFormPopupWindow is called, and ExtentChanged calls clearChoosedId on it
	 * on every extent change.
	 */
	public IVectorLayer showFormLayer;
	private IGeometryEditor geoEditor;
	private IToolManager toolManager;
	private GddhTools gddhTools;
	/**
	 * Localized strings filled by initGuoJiHua. Several act as keys as well as labels. tv_notify's
	 * text is compared with jietu, jslxdtjp and jsydtx, and the scale setting is compared with
	 * szblc and xdblc. The GPS config is compared with wucan, sancan, sican, qican, touyingxyh and
	 * kongjianxyz, and trail layer names are matched against guijiStr.
	 */
	private String TYPE_IN;
	private String radio;
	private String gpsjdbnlxcj;
	private String kongjianxyz;
	private String xdblc;
	private String szblc;
	private String jietu;
	private String qianmi;
	private String sancan;
	private String sican;
	private String wucan;
	private String mbdlb;
	private String fgsxpzwj;
	private String touyingxyh;
	private String gsjmyfxcgqbzcggn;
	private String dqmyxhqshcs;
	private String jsydtx;
	private String mydyzbcs;
	private String jslxdtjp;
	/**
	 * Path of the loaded project, assigned inside switchXiangmu and returned by getFragmentValue.
	 * showFilesChoose uses a local variable of the same name.
	 */
	private String rmpPath;
	private String guijiStr;
	private String time;
	private DuozhiCtEngine duozhiCtEngine;

	/**
	 * Settings view taken from the main activity by initgjhdView. Its end button stops trail
	 * capture and hides the view.
	 */
	private View Gps_huidian_setting;
	/**
	 * Refilled by showSetEditLayerPopupWindow. huancunDBDate and loadRmpAfterCz declare locals
	 * with the same name, so they do not change this field.
	 */
	private IVectorLayer[] AllIVectorLayer;
	/**
	 * Reusable list of tool names. Each caller clears it, adds names, and passes it to setUsing or
	 * clickForSpan. Because toolNamesMap stores this same list instance, refilling it later also
	 * changes what the map holds.
	 */
	private List<String> switchList;
	/**
	 * Column list ("Uid") queried by ShapeHasChanged for each changed feature of an investigation
	 * layer.
	 */
	private List<String> shpChangeList;
	private int[] beforeIds;
	private Activity activity;
	/**
	 * Both are released in onDestroy. infoshowDialog is only built by loadRmpAfterCz, so
	 * rl_showInfo clicks do nothing before the first project has loaded.
	 */
	private CompassDialog compassDialog;
	private MapInfoshowDialog infoshowDialog;

	private RelativeLayout rl_location,rl_left,rl_right;
	private UpdateInfosDialog updateInfosPopupWindow;
	private ShuXingZtDialog shuXingZtPopupWindow;
	/**
	 * Single-entry map handed to maptoolEngine.setToolsUsing. setUsing and clickForSpan clear it
	 * and put the tool list under ViewType.general.
	 */
	private Map<ViewType, List<String>> toolNamesMap;
	private NavigSettingDialog navigSettingDialog;
	private TrailPopupwindow trailpopwindow;
	private PutNavigateDialog newPutLocatDialog;
	private ZbhdPopupWindow zbhdPopupWindow;
	private NavigationPopouwindow navigPopupWindow;
	/**
	 * Read-only feature window, used from ib_info and from updateInfoL for layers whose getCanEdit
	 * is false.
	 */
	public NoEditLayerPopupWindow noEditLayerPopupWindow;
	private LayerShowPopupWindow layerShowPopupWindow;
	/**
	 * Taken from the activity's layout rather than the fragment's; importMapView connects it to or
	 * disconnects it from the map view.
	 */
	private MagnifierView magnifierView;
	private HorizontalScrollView hs_gongju;
	private HorizontalScrollView hs_huizhi;
	private HorizontalScrollView hs_xuanze;
	/**
	 * Both are created in loadRmpAfterCz, which starts a download at once when the network is
	 * available.
	 */
	private DownLoadUtils downLoadUtils;
	private ManagerDownLoadUtils managerDownLoadUtils;
	private TextView tv_navSet;
	private LinearLayout ll_blc;
	/**
	 * View id to (ViewType to drawable id), filled by maptoolEngine.putBackgroud. Handler messages
	 * 188 and 189, hasCreateNewFeature and switchXiangmu read entries for ib_chexiao, ib_huifu,
	 * ib_deleteShp and ib_deleteTx directly, so those buttons must have been registered first.
	 */
	private Map<Integer, Map<ViewType, Integer>> backgroud_map;
	private ImageButton ib_hebing, ib_jiediandaochu;
	private LinearLayout ib_currentLayer, ll_three, ll_change_mapradio;
	private LinearLayout ib_juanlian_tuceng;
	private LinearLayout ll_bottom;
	private LinearLayout ib_open;
	private LinearLayout ib_quxiaoxz;
	private ImageButton ib_bianjiegengxin, ib_chexiao, ib_common, ib_danxuan, ib_deleteShp, ib_deleteTx,
			ib_duoxuan, ib_fangda, ib_finish, ib_fuzhiTx, ib_fxgh, ib_getNode, ib_getPointInfo, ib_gongju,
			ib_gpsGetPoint, ib_gudao, ib_huanchongCm, ib_huifu, ib_info, ib_jingtiao, ib_lxgj,
			ib_mearsureArea, ib_mearsureline, ib_more_tools, ib_moveShp, ib_newShp, ib_nodeAdd,
			ib_nodeMove, ib_nodedelete, ib_point_chexiao, ib_point_huifu, ib_queryPosition, ib_quxiao,
			ib_screen, ib_screen_manager, ib_sdhd, ib_selectShp, ib_singlegetNode, ib_split, ib_szhd,
			ib_txfz, ib_unGroup, ib_zbhd;
	/**
	 * Debounces clicks by string key, and each caller passes its own key.
	 * showSetEnableLayerPopuWindow replaces the instance with a new one.
	 */
	private FastClickUtils fastClickUtils;
	private SwipeshowL swipeshowL;
	private BddhTools bddhTools;
	private DrawZybNewShapeL drawZybNewShapeL;
	/**
	 * Copy of the last argument to updateNavig. While it is true and the current target is closer
	 * than the stored hint distance, hint_near shows the arrival dialog and the flag goes back to
	 * false.
	 */
	private boolean nearHintDialog = false;
	/**
	 * Set true when a drawing tool becomes active or one of those tools is disabled. Handler
	 * message 1 enables ib_quxiao only while it is true, and otherwise greys out both ib_quxiao
	 * and ib_fxgh. Only the node-tool branch of the tool-state listener sets it back to false.
	 */
	private boolean isquxiaocanClick = false;
	/**
	 * Trail recording command. It is passed to TrailPopupwindow, and switchXiangmu clicks it off
	 * when it is in use.
	 */
	public TrailNowCmd trailNowCmd;
	private Button btn_lsfinish;
	private NodeDaochuEngine nodeDaochuEngine;
	/**
	 * Density figures from the display metrics: densityDpi is the bucketed density, and xdpi is
	 * the measured horizontal density. The scale code turns screen width into centimetres with the
	 * first and one centimetre into pixels with the second.
	 */
	private int mDevDensiDpi;
	private float xDensiDpi;
	private DisplayMetrics display;
	private int default_width;
	private int default_height;
	/**
	 * pxNum divided by sjPxNum. Case 5, ll_blc and loadRmpAfterCz recompute it with the same
	 * formula, and the scale-bar label multiplies the map ratio by it.
	 */
	private double bilv;
	private Vibrator vibrator;
	private Uri uri;

	/**
	 * Given to the two navigation touch tools, which hand back an Intent; the fragment starts that
	 * activity for them.
	 */
	IMyListener myListener = new IMyListener() {
		@Override
		public void addItem(Intent intent) {
			startActivity(intent);
		}
	};
	/**
	 * Volatile because the hold-to-undo and hold-to-redo worker loops read these flags while the
	 * touch listener on the main thread clears them on ACTION_UP or ACTION_CANCEL.
	 */
	private volatile boolean pointChexiaoTouch = false;
	private volatile boolean pointhuifuTouch = false;
	/**
	 * pxNum is Conversion's pixel count for one centimetre at xdpi. sjPxNum is the screen width
	 * divided by Conversion's centimetre width at densityDpi. If these come to 118 and 126 pixels
	 * per centimetre, bilv is about 0.94.
	 */
	private double pxNum;
	private double sjPxNum;

	/**
	 * Created on the first ib_lxgj click, with 302 when the sys_shebiey setting equals TYPE_IN and
	 * 303 otherwise. Handler message 3 drains its collected plane points into the editor.
	 */
	private NowTrail trailDrawPoint;

	private Context context;
	private ExportXYDialog exportXYDialog;

	/**
	 * Photo display tool. updateMediaType and updateMediaStatue pass it the element at index 2 of
	 * their flag arrays.
	 */
	private PhotoShowL photoShowL;

	/**
	 * True while trail capture is feeding points into the sketch; the capture thread keeps posting
	 * message 3 every 500 ms while it stays true. Most point-input buttons stop capture first,
	 * release the wake lock and turn follow mode off.
	 */
	public boolean drawPointingByGuiji = false;
	/**
	 * When true, the next onResume skips showing the pb_showMap placeholder and clears the flag.
	 */
	public boolean firstLoad = false;
	/**
	 * Set by updatTrailRela. Handler message 3 only moves trail points into the editor while it is
	 * true.
	 */
	private boolean addPoint = true;
	/**
	 * Single-point tool. openDandtool hands it content values and switches to it, and its finish
	 * callback switches back to panning with photo display.
	 */
	private DanPointTools danpointtool;
	/**
	 * Whether navigation mode is on. ib_navig opens the navigation popup when it is false and
	 * shuts navigation down when it is true; switchXiangmu also turns it off.
	 */
	private boolean navigStatue = false;
	private ListView lv_navig_show;
	/**
	 * Created on first use by setNavigValue(..., 310) and tv_delete, and replaced by hint_near.
	 * updateNavigHint uses it when the panel is unfolded, so one of those paths must have created
	 * it first.
	 */
	public NavigationAdapter navigShowAdapter;
	/**
	 * First two characters of the region code at the last map centre. ExtentChanged only rewrites
	 * the basemap show flags and calls updateOffLine when this value changes.
	 */
	private String forwordShengcode = "";
	private String daohangzuobiao;
	/**
	 * Trail layer. It is found among the project's layers by the name guijiStr + ".f2x", or added
	 * from the trail directory when it is missing; it is left unchanged when neither exists.
	 * getguijilayer returns it.
	 */
	private IVectorLayer gjlayer;
	/**
	 * Feature info tool. Its goForm callback opens the editable form, and goNoEditLayerForm opens
	 * the read-only window.
	 */
	private UpdateInfoL updateInfoL;
	public static HuizhiPic huizhiPic;
	private String  qxztx;
	/**
	 * Swipe-layer chooser. It is built by showSetEnableLayerPopuWindow and dismissed by each
	 * adapter's confirm callback before the swipe tool starts.
	 */
	private PopupWindow     setvisiableLayerPw;
	private String qican;
	/**
	 * Offset measuring tool. setClPyl and setPiliangClPyl give it raster layers, and btn_lsfinish
	 * clears its parameters before saving rasters.
	 */
	private CeliangPylL celiangPylL;
	private String mi;
	private List<String> cxZdlistDitu;
	private String dqzzjxhccm;
	private HuanchongCmEngine huanchongCmEngine;
	/**
	 * The last layer with a selection, as seen by the selection listener. When selectXbNum is 1,
	 * it is the layer that holds that single feature.
	 */
	private IVectorLayer selectOneLayer;
	/**
	 * Project manager dialog. Its open callback goes straight into switchXiangmu, and ib_open
	 * shows it only when it is not already showing.
	 */
	private ProjtMngeFragment projtMnge;
	/**
	 * Ringtone player for invitations. notifyCallIn replaces it, and the dialog buttons and
	 * messages 778 and 779 stop it, release it and set it to null.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Data of the pending invitation, saved by notifyCallIn so that messages 778 and 779 can
	 * accept or reject it later.
	 */
	private String m_callerID;
	private String m_param;
	private MeetInfo m_meetInfo;
	private String m_callID;
	/**
	 * Login data of the most recent attempt, assigned by doLogin; loginSuccess reads its nickName.
	 */
	private LoginDat mLoginData = null;
	/**
	 * Location command. Trail capture turns its follow mode on and off, shaxinGpsSetting passes it
	 * the marker bitmap and type, and loadRmpAfterCz gives it infoshowDialog's handler.
	 */
	private LocationCmd locationCmd;
	private MediaPlaySaveDataDialog savemediaDialog;
	private ToolsMoreDialog toolsMoreDialog;
	private LeadPicDialog picdialog;
	private IMainActivity iMainActivity;
	private ScreenDialog screenDialog;
	private ScaleSetingDialog scaleDialog;
	/**
	 * Feature form dialog, sharing shuXingZtPopupWindow with the batch update dialog. It is
	 * public, and ib_info, updateInfoL, onEvent and piliangFizhi open it.
	 */
	public FormDialog formPopupWindow;
	/**
	 * Writes the built-in navigation points into an .xls cache when navigation stops, and gives
	 * the path read back when navigation starts.
	 */
	private ExcelUtils excelUtils;
	private MoveShapeL moveShapeL;
	/**
	 * Told through onStartLoadFragment when handler message 136 finishes loading a project.
	 */
	private StartLoadFragment startLoadFragment;
	/**
	 * Static copy of the most recent incoming call ID; each invitation overwrites it.
	 */
	public static String my_callID = "";
    /**
     * Static, so it refers to the navigation tool of the most recently created map view;
     * updateNavigatePaint and initNavigateByDown use it.
     */
    public static NavigationL navigationL;
	private List<String> cxZdlist;
	/**
	 * Must be called before any project finishes loading, because handler message 136 calls
	 * onStartLoadFragment on this field without a null check.
	 */
	public void setStartLoad(StartLoadFragment startLoadFragment) {
		this.startLoadFragment = startLoadFragment;

	}

	/**
	 * Video SDK callbacks, registered in onCreateView. Login failures and dropped connections
	 * schedule message 777, so retries go through doLogin on the main thread. Each path calls
	 * removeMessages first, which keeps a single retry queued.
	 */
	private CRMgrCallback mMgrCallback = new CRMgrCallback() {

		// For CRVIDEOSDK_LOGINSTATE_ERROR, the helper logs out and message 777 is posted at once;
		// any other error takes the delayed branch.
		@Override
		public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String stream) {
			handler.removeMessages(777);
			if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) {
				VideoSDKHelper.getInstance().logout();
				handler.sendEmptyMessage(777);
			} else {
				// retry the login after ten seconds
				handler.sendEmptyMessageDelayed(777, 10 * 1000);
			}
		}

		// Cancels any queued retry, then sets the nickname from mLoginData, which doLogin assigned
		// when it started this login.
		@Override
		public void loginSuccess(String usrID, String cookie) {
			handler.removeMessages(777);
			VideoSDKHelper.getInstance().setNickName(mLoginData.nickName);
		}

		// A dropped connection triggers an immediate new login through message 777.
		@Override
		public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
			handler.removeMessages(777);
			handler.sendEmptyMessage(777);
		}

		// Saves the call in fields and in my_callID so messages 778 and 779 can act on it later.
		// It then starts a looping ringtone and shows an invitation dialog that cannot be
		// cancelled. The dialog's buttons act on the callID and meetInfo captured here, not on the
		// fields.
		@Override
		public void notifyCallIn(final String callID, final MeetInfo meetInfo, final String callerID, final String param) {
			my_callID = callID;
			
			m_callID = callID;
			m_meetInfo = meetInfo;
			m_callerID = callerID;
			m_param = param;

			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

			// The ringing player is kept in the mMediaPlayer field, so the dialog buttons below and
			// the accept/reject messages stop and release the same instance.
			mMediaPlayer = MediaPlayer.create(activity, uri);
			if (mMediaPlayer != null) {
				// MediaPlayer.create returns a player that is already prepared. stop and then
				// prepare return it to the prepared state, so setLooping and start apply.
				// Exceptions are only printed, and start is called either way.
				try {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
					}
					if (mMediaPlayer != null) {
						mMediaPlayer.prepare();
						mMediaPlayer.setLooping(true);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mMediaPlayer.start();
			} else {
				// create returns null when no default ringtone is available; the user gets a
				// toast, and the invitation dialog is still shown, without sound.
				Toast.makeText(context, context.getString(R.string.qszmrls), Toast.LENGTH_LONG).show();
			}

			// Title, message and button labels are fixed Chinese literals rather than string
			// resources. The dialog cannot be dismissed without choosing.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示").setMessage(callerID + "邀请您进入会议");
			builder.setCancelable(false);
			builder.setPositiveButton("同意", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Each button stops the ringer, releases it and sets the field to null before
					// acting, so a later 778 or 779 finds no player to stop.
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}

					// Accepts with empty extra strings, then opens MeetingActivity to join the
					// invited meeting's ID with its password (createMeeting false).
					QualerexVideoMgr.getInstance().acceptCall(callID, meetInfo, "", "");
					enterMeetingActivity(meetInfo.ID, meetInfo.pswd, false);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("拒绝", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}

					QualerexVideoMgr.getInstance().rejectCall(callID);
					dialog.dismiss();
				}
			});

			builder.show();
		}
	};
	private LinearLayout ib_trailcontrol;
	private LinearLayout ib_navig;
	private LinearLayout ib_media;
	private LinearLayout ib_pan;
	private ImageButton ib_suoxiao;
	public static final int show_myView = 100;

	/**
	 * Callback that handler message 136 runs once a project has finished loading.
	 */
	public interface StartLoadFragment {
		public void onStartLoadFragment();
	}



    /**
     * Builds the fragment: inflates the layout, runs initView, initMapView and initTools in that
     * order, creates the project manager and navigation settings dialogs, registers with EventBus
     * and the video SDK, and fills canEditList. The project is not loaded here; loading starts
     * when the map view reports that it is initialized.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and activity refer to the same object; the rest of the class uses them
        // interchangeably for strings, dialogs and preferences.
        activity = getActivity();
        context = activity;
        view = inflater.inflate(R.layout.bs_fragment_map,container,false);
        // ib_sdhd starts with the point-type drawables, until changeEditingLayer picks a trio for
        // the editing layer.
        enableid = R.drawable.ib_sdhd;
        usingid = R.drawable.ib_sdhd_press;
        unenableid = R.drawable.ib_sdhd_false;
        fastClickUtils= new FastClickUtils();
        excelUtils = new ExcelUtils(context);
        // ADJUST_PAN makes the window pan rather than resize when the soft keyboard opens, so the
        // map surface keeps its size.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cxZdlist = new ArrayList<>();
        cxZdlist.add("rygid");
        cxZdlist.add("PAN_NO_TB");
        cxZdlist.add("XIAN");
        cxZdlist.add("Uid");
        cxZdlistDitu = new ArrayList<>();
        cxZdlistDitu.add("rygid");
        cxZdlistDitu.add("PAN_NO_TB");
        cxZdlistDitu.add("XIAN");
        // Registers this fragment with RtsApp. switchXiangmu and the batch-edit callbacks reach
        // the map through RtsApp.getIMapFragmenty().
        RtsApp.setIMapFragment(this);
        HelloNeon.SetSelXBFillClr( 0x00000000);
        ShipinConnectUtils.getConnectUtils(activity);
        // The matching unregister happens in onDestroyView.
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
        // The order matters. initView creates the handler, geoEditor, toolManager, maptoolEngine
        // and the buttons. initMapView attaches listeners to geoEditor and the map view. initTools
        // registers tools and wires buttons, all of which must already exist.
        initView();
        initMapView();
        initTools();
        projtMnge = new ProjtMngeFragment(activity);
        navigSettingDialog=new NavigSettingDialog(context);
        HelloNeon.SetUnselXBFillClr(0);
        updateNavig(false);
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mMediaPlayer = MediaPlayer.create(activity, uri);
        // Choosing a project in the manager dialog goes through switchXiangmu with the chosen
        // path.
        projtMnge.setIopenProject(new ProjtMngeFragment.IopenProject() {
            @Override
            public void openProject(String rmpPath) {
                MapFragment.this.switchXiangmu(rmpPath);
            }
        });
        // Lets EventBus deliver Medio events to onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initGuoJiHua();
        // handler is assigned in initView above. huizhiPic is static, so each new view replaces the instance shared by all
        // MapFragment objects.
        huizhiPic = new HuizhiPic(context, handler);
        canEditList = new ArrayList<>();
		// The editable-layer list depends on the survey type. Only one of the three types adds
		// role-dependent layers.
		if(RtsApp.DC_TYPE.equals("森林督查")){
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
            canEditList.add("区划面图层.f2x");
            // getRoleLevel goes into gdType and getRoleType into gdLevel. For example, level 1
            // with type 3 adds both extra layers, any non-zero level with type 6 adds only
            // "森林督查调查.f2x", and level 0 adds neither.
            int gdType = Url.getUrl().getRoleLevel();//职务级别
            int gdLevel = Url.getUrl().getRoleType();//班组类型
            if (gdType!=0) {
                if (gdType==1 && gdLevel<6) {
                    canEditList.add("森林督查调查.f2x");
                    canEditList.add("抽查图层.f2x");
                } else if (gdLevel == 6) {
                    canEditList.add("森林督查调查.f2x");
                }
            }
        }else if(RtsApp.DC_TYPE.equals("退耕还林")){
            canEditList.add("退耕还林.f2x");
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
        }else if(RtsApp.DC_TYPE.equals("自然保护地")){
            canEditList.add("自然保护地.f2x");
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
        }
        return view;
    }
    /**
     * Caches localized strings once per view. Several are compared later with text stored or shown
     * elsewhere, so they have to match exactly what the same resources produce there.
     */
    private void initGuoJiHua(){
        guijiStr = activity.getString(R.string.guiji);
        xdblc = activity.getString(R.string.xdblc);
        szblc = activity.getString(R.string.szblc);
        qianmi = activity.getString(R.string.qianmi);
        mi = activity.getString(R.string.mi);
        dqzzjxhccm = activity.getString(R.string.dqzzjxhccm);
        dqmyxhqshcs = activity.getString(R.string.dqmyxhqshcs);
        gpsjdbnlxcj = activity.getString(R.string.gpsjdbnlxcj);
        TYPE_IN = activity.getString(R.string.TYPE_IN);
        qxztx = activity.getString(R.string.qxztx);
        jietu = activity.getString(R.string.jietu);
        gsjmyfxcgqbzcggn = activity.getString(R.string.gsjmyfxcgqbzcggn);
        jslxdtjp = activity.getString(R.string.jslxdtjp);
        jsydtx = activity.getString(R.string.jsydtx);
        daohangzuobiao = activity.getString(R.string.daohangzuobiao);
        fgsxpzwj = activity.getString(R.string.fgsxpzwj);
        sancan=activity.getString(R.string.sancan);
        sican=activity.getString(R.string.sican);
        qican=activity.getString(R.string.qican);
        wucan=activity.getString(R.string.wucan);
        touyingxyh=activity.getString(R.string.touyingxyh);
        kongjianxyz=activity.getString(R.string.kongjianxyz);
        mydyzbcs=activity.getString(R.string.mydyzbcs);
        mbdlb=activity.getString(R.string.mbdlb);
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Releases what onCreateView and loadRmpAfterCz set up: the compass registration, the info
     * dialog, the EventBus subscription, and the connections held by the shared huizhiPic and
     * ShipinConnectUtils.
     */
    @Override
    public void onDestroy() {
        if(compassDialog!=null){
            compassDialog.unregister();
        }
        if(compassDialog!=null){
            compassDialog.destory();
        }
        if(infoshowDialog!=null){
            infoshowDialog.destory();
        }
        EventBus.getDefault().unregister(this);
        huizhiPic.closeConnect();
        ShipinConnectUtils.getConnectUtils(activity).closeConnect();
        super.onDestroy();

    }


    /**
     * EventBus calls this for each posted Medio event. It only forwards to the open form dialog,
     * passing false to GetAudioFileUrl.
     */
    public void onEvent(Medio event) {

        if (formPopupWindow != null) {
            formPopupWindow.GetAudioFileUrl(false);
        }
    }

	/**
	 * Creates the handler, takes the map view, editor and tool manager from the layout, and builds
	 * MaptoolsEngine, every touch tool and every map command. It also wires most buttons.
	 * initMapView and initTools rely on the views found here.
	 */
	private void initView() {
		// 获取屏幕尺寸
		display = activity.getResources().getDisplayMetrics();
		// Base sizes for popups: 85% of the screen width and 65% of the height. On a 1080×1920
		// screen that is 918×1248 pixels.
		default_width = (int) (display.widthPixels * 0.85);
		default_height = (int) (display.heightPixels * 0.65);

		// Only used below to choose the radius of the last-point circle.
		float den = display.density;
		mDevDensiDpi = display.densityDpi;
		xDensiDpi = display.xdpi;
		// Codes 1, 2, 3 and 15 refresh sketch buttons, 5 the scale label, 8 and 9 undo and redo
		// one sketch step, and 136 finishes a project load. 137 shows the selection count, 188,
		// 189 and 450 handle undo/redo state and resume, and 777 to 779 belong to the video call.
		// The remaining codes show or hide the map or the loading dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Posted when the editor says the sketch can finish, and after points are added.
				// Finish is always enabled. Direction reversal is enabled for types 1 and 2 with
				// more than one vertex and disabled for type 3.
				case 1:
					// 判断编辑图层 是否为面
					IVectorLayer currentLayer = geoEditor.getEditingLayer();
					int currenttype = -1;
					if (currentLayer != null) {
						currenttype = currentLayer.getShapType();
					}
					setImageButtonstate(ib_finish, true, R.drawable.map_ej_selector_finish);
					if (currenttype == 1 && geoEditor.getDrawPointList().size() > 1) {
						setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
					} else if (currenttype == 2 && geoEditor.getDrawPointList().size() > 1) {
						setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
					} else if (currenttype == 3 && geoEditor.getDrawPointList().size() > 0) {
						setImageButtonstate(ib_fxgh, false, R.drawable.tp_fxgh_enable_false);
					}

					// isquxiaocanClick, set by the tool-state listener, decides whether cancel is
					// offered; without it both cancel and direction reversal are greyed out.
					if (isquxiaocanClick) {
						setImageButtonstate(ib_quxiao, true, R.drawable.map_ej_selector_quxiao);
						if (currenttype != 3) {
							int dou = geoEditor.getDrawPointList().size();
						}
					} else {
						setImageButtonstate(ib_quxiao, false, R.drawable.tp_quxiao_enable_false);
						setImageButtonstate(ib_fxgh, false, R.drawable.tp_fxgh_enable_false);
					}
					break;

				// There is no break after case 2, so after disabling finish it also runs the case
				// 3 trail-point drain.
				case 2:// 地图绘制完成
					setImageButtonstate(ib_finish, false, R.drawable.tp_finish_enable_false);
				// Posted every 500 ms by the trail capture thread. It moves all collected plane
				// points into the sketch, empties the collector, and posts message 1 once the
				// vertex count allows finishing.
				case 3:

					if (trailDrawPoint != null) {
						List<GEOPOINT> gethavaAdd = trailDrawPoint.getPlaneList();
						if (gethavaAdd.size() > 0 && addPoint) {
							for (GEOPOINT newLocalPoint : gethavaAdd) {
								// On projected maps the point is filtered by its Y value. Y
								// between 1,000,000 and 10,000,000 is swapped first; Y in
								// (100,000, 1,000,000) or (10,000,000, 100,000,000) is added as
								// is; any other value is dropped. For example, 3,500,000 is
								// swapped, 500,000 is kept and 50,000 is skipped.
								if (m_map.GetMapCoor().isProject()) {
									double y_value = newLocalPoint.getY();
									if (y_value > 1000000 && y_value < 10000000) {
										newLocalPoint.switchXY();
										geoEditor.AddLocalPoint(newLocalPoint);
									} else if (y_value > 100000 && y_value < 1000000 || y_value > 10000000 && y_value < 100000000) {
										geoEditor.AddLocalPoint(newLocalPoint);
									}
								} else {
									newLocalPoint.switchXY();
									geoEditor.AddLocalPoint(newLocalPoint);
								}
							}
							trailDrawPoint.cleanPoint();

							// Type 3 keeps a single vertex, so its sketch is cleared after the
							// drain. The same thresholds as elsewhere follow: message 1 for type 3
							// always, for type 2 above one vertex, and for type 1 above two.
							IVectorLayer layer = geoEditor.getEditingLayer();
							if (layer != null) {
								int type = layer.getShapType();
								if (type == 3) {
									geoEditor.ClearPoints();
								}
								if (type == 3) {
									handler.sendEmptyMessage(1);
								} else if (type == 2) {
									if (geoEditor.getDrawPointList().size() > 1) {
										handler.sendEmptyMessage(1);
									}
								} else if (type == 1) {
									int dou = geoEditor.getDrawPointList().size();
									if (dou > 2) {
										handler.sendEmptyMessage(1);
									}
								}
							}
						}
					}
					break;
				// Scale label. The setting "set_blc" picks the mode and defaults to szblc, which
				// shows the ratio text and hides the bar. xdblc shows a one-centimetre bar and
				// labels it with the ground distance it covers.
				case 5:
					String sType = szblc;
					String typeStyle = SharedPrefUtils.getSysSetting(context, "set_blc");
					if (!"".equals(typeStyle)) {
						sType = typeStyle;
					}
					// Recomputes bilv each time, because the map width can change between extents.
					Conversion conV = new Conversion();
					double widthCm = conV.Pixels2Cm(m_mainMapV.getWidthDev(), mDevDensiDpi);
					sjPxNum = (double) m_mainMapV.getWidthDev() / widthCm;
					pxNum = conV.Cm2Pixels(1, xDensiDpi);
					bilv = pxNum / sjPxNum;
					if (sType.equals(szblc)) {
						int dou = (int) (m_mainMapV.GetMapRadio());
						radio = "1:" + dou;
						tv_scale_bg.setVisibility(View.GONE);
					} else if (sType.equals(xdblc)) {
						// The bar is pxNum pixels wide, that is, one centimetre on screen as
						// measured with xdpi.
						int widthbilitiao = (int) Utils.roundHalfUp(pxNum,0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthbilitiao, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER_HORIZONTAL;
						tv_scale_bg.setLayoutParams(params);
						tv_scale_bg.setVisibility(View.VISIBLE);

						// At 1:N, one screen centimetre covers N cm, which is N/100 metres; bilv
						// corrects that for the density mismatch. With bilv 0.5, ratio 10,000
						// gives 50 and the mi unit. Ratio 500,000 gives 2500, which is shown as
						// 2.5 with the qianmi unit, rounded half-up to one decimal.
						double dou = m_mainMapV.GetMapRadio() / 100 * bilv;
						if (dou >= 1000) {
							double showdouble_x = dou / 1000;
							BigDecimal bigDecimalX = new BigDecimal(showdouble_x);
							double showdouble = bigDecimalX.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
							radio = showdouble + qianmi;
						} else {
							int showdouble = (int) Math.round(dou);
							radio = showdouble + mi;
						}
						if (radio.equals("0米")) {
							radio = "1米";
						}

					}
					tv_blc.setText(radio);
					break;
				// Codes 6 and 7 open and close the shared loading dialog for callers outside the
				// handler.
				case 6:

					PromUtil.showLodingDialog(activity, context.getString(R.string.zzjzsjqsh));
					break;
				case 7:
					PromUtil.dismissLodingDialog();
					break;
				// The hold-to-undo thread posts this every 200 ms, and each message undoes one
				// sketch step; case 9 redoes one.
				case 8:
					geoEditor.sketchUndo();
					break;
				case 9:
					geoEditor.sketchRedo();
					List<GEOPOINT> localPointList = geoEditor.getLocalPointList();
					break;
				// Same finish, reverse-direction and cancel rules as case 1, but checked against
				// the editing layer's type. Finish needs more than two vertices for type 1, more
				// than one for type 2 and at least one for type 3. Cancel needs at least one
				// vertex for any type.
				case 15:
					IVectorLayer currentEditorLayer = geoEditor.getEditingLayer();
					int mytype = -1;
					if (currentEditorLayer != null) {
						mytype = currentEditorLayer.getShapType();
						if (mytype == 1 && geoEditor.getDrawPointList().size() > 2) {
							setImageButtonstate(ib_finish,true,R.drawable.map_ej_selector_finish);
						} else if (mytype == 2 && geoEditor.getDrawPointList().size() > 1) {
							setImageButtonstate(ib_finish,true,R.drawable.map_ej_selector_finish);
						} else if (mytype == 3 && geoEditor.getDrawPointList().size() > 0) {
							setImageButtonstate(ib_finish,true,R.drawable.map_ej_selector_finish);
							setImageButtonstate(ib_fxgh,false,R.drawable.tp_fxgh_enable_false);
						}
						if (mytype == 1 && geoEditor.getDrawPointList().size() > 1) {
							setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
						} else if (mytype == 2 && geoEditor.getDrawPointList().size() > 1) {
							setImageButtonstate(ib_fxgh,true,R.drawable.map_ej_selector_fxgh);
						} else if (mytype == 3) {
							setImageButtonstate(ib_fxgh,false,R.drawable.tp_fxgh_enable_false);
						} else {
							setImageButtonstate(ib_fxgh,false,R.drawable.tp_fxgh_enable_false);
						}
					}
					if (mytype == 1 && geoEditor.getDrawPointList().size() > 0) {
						setImageButtonstate(ib_quxiao,true,R.drawable.map_ej_selector_quxiao);
					} else if (mytype == 2 && geoEditor.getDrawPointList().size() > 0) {
						setImageButtonstate(ib_quxiao,true,R.drawable.map_ej_selector_quxiao);
					} else if (mytype == 3 && geoEditor.getDrawPointList().size() > 0) {
						setImageButtonstate(ib_quxiao,true,R.drawable.map_ej_selector_quxiao);
					} else {
						setImageButtonstate(ib_quxiao,false,R.drawable.tp_quxiao_enable_false);
					}

					break;
				// Shows the map in place of the placeholder, then connects or disconnects the
				// magnifier, depending on whether the stored setting equals "true".
				case 100:
					mapView.setVisibility(View.VISIBLE);
					pb_showMap.setVisibility(View.GONE);
					String fangdajing = SharedPrefUtils.getSysSetting(context, "\u653e\u5927\u955c");
					boolean equals = fangdajing.equals("true");
					importMapView(equals);
					break;
				// Posted by onPause half a second after the fragment pauses.
				case 130:
					mapView.setVisibility(View.GONE);
					break;
				// Posted first by switchXiangmu's worker thread; the dialog stays up until
				// loadRmpAfterCz dismisses it.
				case 135:
					// 栅格切换
					PromUtil.showLodingDialog(activity, false, context.getString(R.string.zzqhgcqsh));
					break;
				// Runs on the main thread after switchXiangmu's worker has loaded the project.
				// loadRmpAfterCz builds the dialogs and basemaps for that project, and then
				// startLoadFragment is told that loading is done.
				case 136:
					loadRmpAfterCz();
					startLoadFragment.onStartLoadFragment();
					break;
				// Shows the selection count and the stop-selection label only while something is
				// selected.
				case 137:
					if (selectXbNum > 0) {
						tv_stopselectShp.setVisibility(View.VISIBLE);
						tv_selectXbNum.setVisibility(View.VISIBLE);
						tv_selectXbNum.setText(selectXbNum + "");
					} else {
						tv_stopselectShp.setVisibility(View.GONE);
						tv_selectXbNum.setText(selectXbNum + "");
						tv_selectXbNum.setVisibility(View.GONE);
					}
					break;
				// arg1 is 0 when the editor reports that undo is possible (CanUndo maps true to
				// 0). The undo button is enabled only when the undo layer list is non-empty and
				// arg1 is 0. The point-undo button is refreshed too, unless it is being held down.
				case 188:
					List<String> using = toolManager.getUsingNames(true);
					int canUn = msg.arg1;
					if (geoEditor.getUndoLyrStrList().size() > 0) {
						if (canUn == 0) {
							Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.enableBackgroud);
							ib_chexiao.setBackgroundResource(pictureId);
							ib_chexiao.setClickable(true);
						} else {
							Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.unEnableBackgroud);
							ib_chexiao.setBackgroundResource(pictureId);
							ib_chexiao.setClickable(false);
						}
						// The refresh argument is inverted: false while layer-level undo exists
						// and true when the undo list is empty. setPointChexiaoBg uses it to
						// decide whether type-3 layers may enable point undo.
						if(!pointChexiaoTouch){
							setPointChexiaoBg(false);
						}
					} else {
						Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.unEnableBackgroud);
						ib_chexiao.setBackgroundResource(pictureId);
						ib_chexiao.setClickable(false);
						if(!pointChexiaoTouch){
							setPointChexiaoBg(true);
						}
					}
					break;
				// Mirror of 188 for redo. It reads the redo layer list and arg1 from CanRedo, and
				// refreshes point redo through setPointhuifuBg.
				case 189:
					List<String> usingrefor = toolManager.getUsingNames(true);
					int canRe = msg.arg1;
					if (geoEditor.getRedoLyrStrList().size() > 0) {
						if (canRe == 0) {
							Integer pictureId = backgroud_map.get(ib_huifu.getId()).get(ViewType.enableBackgroud);
							ib_huifu.setBackgroundResource(pictureId);
							ib_huifu.setClickable(true);
						} else {
							Integer pictureId = backgroud_map.get(ib_huifu.getId()).get(ViewType.unEnableBackgroud);
							ib_huifu.setBackgroundResource(pictureId);
							ib_huifu.setClickable(false);
						}
						if(!pointhuifuTouch){
							setPointhuifuBg(false);
						}
					} else {
						Integer pictureId = backgroud_map.get(ib_huifu.getId()).get(ViewType.unEnableBackgroud);
						ib_huifu.setBackgroundResource(pictureId);
						ib_huifu.setClickable(false);
						if(!pointhuifuTouch){
							setPointhuifuBg(true);
						}
					}
					break;
				// Code 347 leaves swipe mode and closes the loading dialog; code 407 is posted
				// when the shape-copy thread finishes.
				case 347:
					closeJuanLianTools();
					PromUtil.dismissLodingDialog();
					break;
				case 407:
					PromUtil.dismissLodingDialog();
					break;
				// Posted one second after onResume. It restores the centre cursor and the "捕捉节点"
				// command state saved by onPause, refreshes undo and redo, and then clicks the
				// snap button that was last used.
				case 450:
					geoEditor.setShowCentCursor(showCentCursor);
					List<String> getNoteList = new ArrayList<String>();
					getNoteList.add("捕捉节点");
					m_mainMapV.getCommandManage().setEnable(getNoteList, openGetNode);

					geoEditor.updateReUndo();
					if (openSnapNodetools) {
						if (currentGetNodeisSingel) {
							// 单点捕捉
							clickSinglegetNode();
						} else {
							// 连续捕捉
							clickLainxugetNode();
						}
					}
					break;
				// Login retries all pass through here, so doLogin always runs on the main thread.
				case 777:
					doLogin();
					break;
				// Same as the dialog's accept button, but it uses the call saved in fields, so
				// another class can accept by posting MSG_jieshou.
				case 778:
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
					QualerexVideoMgr.getInstance().acceptCall(m_callID, m_meetInfo, "", "");
					enterMeetingActivity(m_meetInfo.ID, m_meetInfo.pswd,false);
					break;
				case 779:
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
					QualerexVideoMgr.getInstance().rejectCall(m_callID);
					break;


				default:
					break;
				}
			}

		};

		// The same MapView is held both as mapView and through the IMapView interface as
		// m_mainMapV.
		mapView = (MapView) view.findViewById(R.id.mapView);
		m_mainMapV = mapView;
		// The magnifier lives in the activity's layout, so it is found through the activity rather
		// than the fragment's view.
		magnifierView = (MagnifierView) activity.findViewById(R.id.magnifierView);
		geoEditor = m_mainMapV.getGeoEditor();
		// On screens with density 1.5 or above, the last-point circle radius is 55 instead of 30.
		if (den >= 1.5) {
			geoEditor.setLastPtCirRadius(55);
		} else {
			geoEditor.setLastPtCirRadius(30);
		}
		m_mainMapV.setSurfaceDestroyedAtChildThread(true);
		// 获取工具管理者对象
		toolManager = m_mainMapV.getToolManage();
		// 初始化 背景与按钮的 对应关系
		backgroud_map = new HashMap<Integer, Map<ViewType, Integer>>();
		// 连接各自的 button 与 distToolsName 产生关系
		toolNamesMap = new HashMap<ViewType, List<String>>();

		// 地图工具引擎 初始化编辑工具 连接mapview mbutton
		maptoolEngine = new MaptoolsEngine(activity, toolManager, m_mainMapV, backgroud_map);
		// The touch tools kept in fields here are the ones other methods use later. These are
		// drawZybNewShapeL's touch switch and colours, navigationL's paint, updateInfoL's form
		// callback, moveShapeL's anchor, photoShowL's media flags, and swipeshowL in the swipe
		// layer lists. The rest are registered and then only reached through the map view.
		drawZybNewShapeL = new DrawZybNewShapeL(activity, m_mainMapV);
		m_mainMapV.addTouchListener(drawZybNewShapeL);
		
		navigationL = new NavigationL(activity, m_mainMapV);
		m_mainMapV.addTouchListener(navigationL);

		updateInfoL = new UpdateInfoL(activity, m_mainMapV);
		m_mainMapV.addTouchListener(updateInfoL);

		TyGetPointInfoL tygetpointtool = new TyGetPointInfoL(activity, mapView);
		mapView.addTouchListener(tygetpointtool);
		
		GetPointColorL mappointcolortool = new GetPointColorL(activity, mapView);
		mapView.addTouchListener(mappointcolortool);
		moveShapeL = new MoveShapeL(activity, mapView);
		mapView.addTouchListener(moveShapeL);
        photoShowL = new PhotoShowL(activity, mapView);
        mapView.addTouchListener(photoShowL);
        ShowInfoL mappointinfotool = new ShowInfoL(activity, mapView);
        m_mainMapV.addTouchListener(mappointinfotool);
		ib_juanlian_tuceng = (LinearLayout) view.findViewById(R.id.ib_juanlian_tuceng);
		swipeshowL = new SwipeshowL(activity, mapView, ib_juanlian_tuceng);
		m_mainMapV.addTouchListener(swipeshowL);



		// 工具类 活动监听
		gddhTools = new GddhTools(activity, mapView, myListener);
		m_mainMapV.addTouchListener(gddhTools);

		bddhTools = new BddhTools(activity, mapView, myListener);
		m_mainMapV.addTouchListener(bddhTools);

		delicateNode = new DelicateNode(activity, m_mainMapV);
		mapView.addTouchListener(delicateNode);

		danpointtool = new DanPointTools(activity, mapView);
		m_mainMapV.addTouchListener(danpointtool);
		// When a single point has been placed, the tool switches back to panning with photo
		// display. switchList is created further down in initView, but the callback only runs
		// later.
		danpointtool.setOnfinishlisteren(new DanPointTools.FinishListeren() {
			@Override
			public void finish() {
				if(switchList !=null){
					switchList.clear();
				}
				switchList.add("默认漫游工具");
				switchList.add("拍照显示");
				setUsing(switchList);
			}
		});

		celiangPylL = new CeliangPylL(activity,mapView);
		mapView.addTouchListener(celiangPylL);

		// 添加和地图操作相关的工具
		m_mainMapV.addMapCommand(new FangdaCmd(activity, mapView));
		m_mainMapV.addMapCommand(new SuoxiaoCmd(activity, mapView));
		m_mainMapV.addMapCommand(new HebingShapeCmd(activity, mapView));
		m_mainMapV.addMapCommand(new DeleteShapeCmd(activity, mapView));
		m_mainMapV.addMapCommand(new DeleteShapeCmdXby(activity, mapView));
		m_mainMapV.addMapCommand(new GudaoShapeCmd(activity, mapView));
		m_mainMapV.addMapCommand(new FullExtentCmd(activity, mapView));

		// locationCmd and trailNowCmd are kept in fields: trail capture toggles locationCmd's
		// follow mode, and switchXiangmu and the trail popup drive trailNowCmd directly.
		locationCmd = new LocationCmd(activity, m_mainMapV);
		mapView.addMapCommand(locationCmd);
		trailNowCmd = new TrailNowCmd(activity, m_mainMapV);
	    mapView.addMapCommand(trailNowCmd);
		mapView.addMapCommand(new CopyShapeCmd(activity, m_mainMapV));
		// goForm only opens the editable form for a valid feature id (above -1) and records its
		// layer in showFormLayer, so later form code knows which layer it edits.
		updateInfoL.setIgoForm(new UpdateInfoL.IgoForm() {
			@Override
			public void goForm(IVectorLayer updateSelectLayer, int updateSelectXbid) {
				if (updateSelectXbid > -1) {
					showFormLayer = updateSelectLayer;
					formPopupWindow.showFormPopupWindow(ib_info, 1, updateSelectXbid, true);
				}

			}

			@Override
			public void goNoEditLayerForm(IVectorLayer updateSelectLayer, int updateSelectXbid) {
				noEditLayerPopupWindow.showNoEditLayerPopupWindow(ib_info, updateSelectLayer, updateSelectXbid);

			}
		});
		// The attribute-paste dialog is shared by the single-feature form built here and the batch
		// update dialog built in loadRmpAfterCz.
		shuXingZtPopupWindow = new ShuXingZtDialog(activity);
		FragmentManager manager = getFragmentManager();
		formPopupWindow = new FormDialog(activity, shuXingZtPopupWindow, manager);
		noEditLayerPopupWindow = new NoEditLayerPopupWindow(activity);

		switchList = new ArrayList<String>();

		rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
		iv_right_tools = (ImageView) view.findViewById(R.id.iv_right_tools);
		rl_right_tools = (RelativeLayout) view.findViewById(R.id.rl_right_tools);
		// Toggling the right panel also closes any open node-export window, and hides the sliding
		// drawer while the panel is open.
		iv_right_tools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpenRightTools = !isOpenRightTools;
				nodeDaochuEngine.dissMissDaochuWindow();
				if (isOpenRightTools) {
					iv_right_tools.setBackgroundResource(R.drawable.tools_right_on);
					rl_right.setVisibility(View.VISIBLE);
					multiDirectionSlidingDrawer.setVisibility(View.GONE);
				} else {
					iv_right_tools.setBackgroundResource(R.drawable.tools_right_off);
					rl_right.setVisibility(View.INVISIBLE);
					multiDirectionSlidingDrawer.setVisibility(View.VISIBLE);
				}

			}
		});

		ib_pan = (LinearLayout) view.findViewById(R.id.ib_pan);

		ib_quxiaoxz = (LinearLayout) view.findViewById(R.id.ib_quxiaoxz);
		// Clears the selection and returns to panning. It is refused while the sketch still has
		// local points, so an unfinished drawing is never dropped here.
		ib_quxiaoxz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(geoEditor != null && geoEditor.getLocalPointList().size()>0){
					Toast.makeText(context, activity.getString(R.string.dqcyghztqxjsghzjxgnqh), Toast.LENGTH_SHORT).show();
				}else {
				closeJuanLianTools();
				IVectorLayer[] selectedLayer = m_map.getSelectedLayer();
				if (selectedLayer != null && selectedLayer.length > 0) {
					dRECT extent = null;
					// Merges the bounds of every selected feature on every selected layer. A null
					// bound at the start is replaced by the first non-null bound; a null bound
					// later is skipped.
					for (IVectorLayer layer : selectedLayer) {
						if (layer != null) {
							if (layer.getSelectXbIds().length > 0) {
								String lyrPathStr = layer.GetLayerPath();
								long[] selxbids = layer.getSelectXbIds();
								if (selxbids != null && selxbids.length > 0) {
									for (int i = 0; i < selxbids.length; i++) {
										long rygid = selxbids[i];
										dRECT oneExtent = GeoConversion.GetXBBound(lyrPathStr, rygid);
										if (extent != null) {
											if (oneExtent != null) {
												extent.union(oneExtent);
											}
										} else {
											extent = oneExtent;
										}
									}
								}
							}
						}
					}
					// The selection is cleared before the redraw, so only the merged rectangle is
					// repainted, without the highlights.
					m_map.clearSelection();
					clickForSpan();
					if (extent != null) {
						m_mainMapV.RefreshGeoDataPart(extent);
					}
				}
			}}
		});

		ib_danxuan = (ImageButton) view.findViewById(R.id.ib_danxuan);
		// The selection mode is stored under the preference "选择模式" as 0 for single and 1 for
		// multiple; ib_selectShp and tv_stopselectShp read it back.
		ib_danxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = context.getSharedPreferences("选择模式", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("选择模式", 0);
				edit.commit();
				setXzBackground(false);
				m_mainMapV.getSelectSetting().setMultiSelectMode(false);
			}
		});
		ib_duoxuan = (ImageButton) view.findViewById(R.id.ib_duoxuan);
		ib_duoxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = context.getSharedPreferences("选择模式",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("选择模式", 1);
				edit.commit();
				setXzBackground(true);
				m_mainMapV.getSelectSetting().setMultiSelectMode(true);
			}
		});

		ib_deleteTx = (ImageButton) view.findViewById(R.id.ib_deleteTx);
		ib_fuzhiTx = (ImageButton) view.findViewById(R.id.ib_fuzhiTx);

		// Opens the navigation points popup, which is only created in loadRmpAfterCz.
		tv_navSet = (TextView) view.findViewById(R.id.tv_navSet);
		tv_navSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				navigPopupWindow.showPopuwindow(tv_navSet);
			}
		});
		ib_newShp = (ImageButton) view.findViewById(R.id.ib_newShp);
		// putBackgroud takes the button id followed by its disabled, enabled and in-use drawables;
		// maptoolEngine swaps between them as tool state changes.
		maptoolEngine.putBackgroud(R.id.ib_newShp, R.drawable.tp_xj_enable_false, R.drawable.tp_xj_enable_true, R.drawable.tp_xj_using_true);

		ib_screen = (ImageButton) view.findViewById(R.id.ib_screen);
		// Enters screenshot mode. It switches to panning with photo display, clears the sketch and
		// hides the map chrome, then writes jietu into tv_notify. btn_lsfinish detects that text
		// to save the shot.
		ib_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(switchList !=null){
					switchList.clear();
				}
				switchList.add("默认漫游工具");
				switchList.add("拍照显示");
				setUsing(switchList);

				drawPointingByGuiji = false;
				geoEditor.ClearPoints();
				ll_three.setVisibility(View.GONE);
				setGone();
				tv_notify.setText(jietu);
			}
		});

		ib_screen_manager = (ImageButton) view.findViewById(R.id.ib_screen_manager);
		ib_screen_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps under the same key within the debounce window are ignored, and a
				// new ScreenDialog is built for each accepted tap.
				if ( !fastClickUtils.isFastClick("rl_managScreen")) {
					screenDialog = new ScreenDialog(context);
					screenDialog.showDialog();
				}
			}
		});

		ib_txfz = (ImageButton) view.findViewById(R.id.ib_txfz);
		maptoolEngine.putBackgroud(R.id.ib_txfz, R.drawable.tp_txfz_enable_false, R.drawable.selector_copy_shape, R.drawable.selector_copy_shape);
		ib_selectShp = (ImageButton) view.findViewById(R.id.ib_selectShp);
		maptoolEngine.putBackgroud(R.id.ib_selectShp, R.drawable.tp_txxz_enable_false, R.drawable.tp_txxz_enable_true, R.drawable.tp_txxz_using_true);

		ib_deleteShp = (ImageButton) view.findViewById(R.id.ib_deleteShp);
		maptoolEngine.putBackgroud(R.id.ib_deleteShp, R.drawable.tp_txsc_enable_false, R.drawable.selector_shanchushape, R.drawable.tp_txsc_using_true);

		ib_deleteTx = (ImageButton) view.findViewById(R.id.ib_deleteTx);
		maptoolEngine.putBackgroud(R.id.ib_deleteTx, R.drawable.shanchutuxing1, R.drawable.selector_shanchushapeforxby, R.drawable.shanchutuxing3);

		ib_moveShp = (ImageButton) view.findViewById(R.id.ib_moveShp);
		maptoolEngine.putBackgroud(R.id.ib_moveShp, R.drawable.tp_txpy_enable_false, R.drawable.tp_txpy_enable_true, R.drawable.tp_txpy_using_true);

		ib_chexiao = (ImageButton) view.findViewById(R.id.ib_chexiao);
		maptoolEngine.putBackgroud(R.id.ib_chexiao, R.drawable.tp_txcx_enable_false, R.drawable.selector_chexiao, R.drawable.tp_txcx_using_true);

		ib_huifu = (ImageButton) view.findViewById(R.id.ib_huifu);
		maptoolEngine.putBackgroud(R.id.ib_huifu, R.drawable.tp_txhf_enable_false, R.drawable.selector_huifu, R.drawable.tp_txhf_using_true);
		ib_nodeMove = (ImageButton) view.findViewById(R.id.ib_nodeMove);
		maptoolEngine.putBackgroud(R.id.ib_nodeMove, R.drawable.tp_jdyd_enable_false, R.drawable.tp_jdyd_enable_true, R.drawable.tp_jdyd_using_true);
		ib_nodedelete = (ImageButton) view.findViewById(R.id.ib_nodedelete);
		maptoolEngine.putBackgroud(R.id.ib_nodedelete, R.drawable.tp_jdsc_enable_false, R.drawable.tp_jdsc_enable_true, R.drawable.tp_jdsc_using_true);
		ib_nodeAdd = (ImageButton) view.findViewById(R.id.ib_nodeAdd);
		maptoolEngine.putBackgroud(R.id.ib_nodeAdd, R.drawable.tp_jdzj_enable_false, R.drawable.tp_jdzj_enable_true, R.drawable.tp_jdzj_using_true);

		ib_split = (ImageButton) view.findViewById(R.id.ib_split);
		maptoolEngine.putBackgroud(R.id.ib_split, R.drawable.tp_fgtx_enable_false, R.drawable.tp_fgtx_enable_true, R.drawable.tp_fgtx_using_true);

		ib_hebing = (ImageButton) view.findViewById(R.id.ib_hebing);
		maptoolEngine.putBackgroud(R.id.ib_hebing, R.drawable.tp_hb_enable_false, R.drawable.tp_hb_enable_true, R.drawable.tp_hb_using_true);

		ib_gudao = (ImageButton) view.findViewById(R.id.ib_gudao);
		// Island and break-apart are one-shot commands run by name; swipe mode is closed first.
		maptoolEngine.putBackgroud(R.id.ib_gudao, R.drawable.tp_gd_enable_false, R.drawable.tp_gd_enable_true, R.drawable.tp_gd_enable_true);
		ib_gudao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				maptoolEngine.clickForView("孤岛");
			}
		});

		ib_common = (ImageButton) view.findViewById(R.id.ib_common);
		maptoolEngine.putBackgroud(R.id.ib_common, R.drawable.tp_ggb_enable_false, R.drawable.tp_ggb_enable_true, R.drawable.tp_ggb_using_true);

		ib_unGroup = (ImageButton) view.findViewById(R.id.ib_unGroup);
		maptoolEngine.putBackgroud(R.id.ib_unGroup, R.drawable.tp_ds_enable_false, R.drawable.tp_ds_enable_true, R.drawable.tp_ds_using_true);
		ib_unGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				maptoolEngine.clickForView("打散");
			}
		});

		ib_finish = (ImageButton) view.findViewById(R.id.ib_finish);
		// ib_finish uses the same selector for all three states. Its enabled look is set directly
		// by setImageButtonstate elsewhere.
		maptoolEngine.putBackgroud(ib_finish.getId(), R.drawable.map_ej_selector_finish, R.drawable.map_ej_selector_finish, R.drawable.map_ej_selector_finish);
		ib_fullMap = (LinearLayout) view.findViewById(R.id.ib_fullMap);
		maptoolEngine.putBackgroud(R.id.ib_fullMap, R.drawable.selector_bg_corner, R.drawable.selector_bg_corner, R.drawable.corner_round_pressed);

		ib_dingwei = (LinearLayout) view.findViewById(R.id.ib_dingwei);
		maptoolEngine.putBackgroud(R.id.ib_dingwei, R.drawable.selector_bg_corner, R.drawable.selector_bg_corner, R.drawable.corner_round_pressed);
		
		ib_trailcontrol = (LinearLayout) view.findViewById(R.id.ib_trailcontrol);
		// The trail popup is created once and reused; it receives trailNowCmd and the
		// main-activity interface.
		ib_trailcontrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeJuanLianTools();
				if(trailpopwindow == null){
					trailpopwindow = new TrailPopupwindow(activity, ib_trailcontrol, trailNowCmd, iMainActivity);
				}
				trailpopwindow.show();
			}});
		
		
		ib_fxgh = (ImageButton) view.findViewById(R.id.ib_fxgh);

		ib_getPointInfo = (ImageButton) view.findViewById(R.id.ib_getPointInfo);
		maptoolEngine.putBackgroud(R.id.ib_getPointInfo, R.drawable.tp_hqzb_enable_false, R.drawable.tp_hqzb_enable_true, R.drawable.tp_hqzb_using_true);

		ib_mearsureArea = (ImageButton) view.findViewById(R.id.ib_mearsureArea);
		maptoolEngine.putBackgroud(R.id.ib_mearsureArea, R.drawable.tp_lsmj_enable_false, R.drawable.tp_lsmj_enable_true, R.drawable.tp_lsmj_using_true);
		ib_mearsureline = (ImageButton) view.findViewById(R.id.ib_mearsureline);
		maptoolEngine.putBackgroud(R.id.ib_mearsureline, R.drawable.tp_lsjl_enable_false, R.drawable.tp_lsjl_enable_true, R.drawable.tp_lsjl_using_true);

		// The two snap buttons are not registered with putBackgroud. The tool-state listener and
		// the snap click methods set their backgrounds directly.
		ib_getNode = (ImageButton) view.findViewById(R.id.ib_getNode);
		ib_singlegetNode = (ImageButton) view.findViewById(R.id.ib_singlegetNode);

		ib_bianjiegengxin = (ImageButton)view.findViewById(R.id.ib_bianjiegengxin);
		maptoolEngine.putBackgroud(R.id.ib_bianjiegengxin, R.drawable.tp_bjgx_enable_false, R.drawable.tp_bjgx_enable_true, R.drawable.tp_bjgx_using_true);

		ib_info = (ImageButton) view.findViewById(R.id.ib_info);
		maptoolEngine.putBackgroud(R.id.ib_info, R.drawable.tp_sxxg_enable_false, R.drawable.map_yj_selector_sxxg, R.drawable.tp_sxxg_using_true);

		// Point undo and point redo are also managed by hand, through setPointChexiaoBg,
		// setPointhuifuBg and their touch listeners.
		ib_point_chexiao = (ImageButton) view.findViewById(R.id.ib_point_chexiao);
		ib_point_huifu = (ImageButton) view.findViewById(R.id.ib_point_huifu);

		ib_jingtiao = (ImageButton) view.findViewById(R.id.ib_jingtiao);
		maptoolEngine.putBackgroud(R.id.ib_jingtiao, R.drawable.ib_jdlb_false, R.drawable.ib_jdlb, R.drawable.ib_jdlb_press);

		ib_szhd = (ImageButton) view.findViewById(R.id.ib_szhd);
		ib_currentLayer = (LinearLayout) view.findViewById(R.id.ib_currentLayer);
		// Closes any node-export window, then shows the list of editable layers anchored on this
		// button.
		ib_currentLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nodeDaochuEngine.dissMissDaochuWindow();
				showSetEditLayerPopupWindow(ib_currentLayer);
			}
		});
		tv_stopselectShp = (TextView) view.findViewById(R.id.tv_stopselectShp);
		// A long press clears the selection and returns to panning; a short click, wired in
		// initTools, re-enters selection mode. Both are refused while the sketch has local points.
		tv_stopselectShp.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if(geoEditor != null && geoEditor.getLocalPointList().size()>0){
					Toast.makeText(context, R.string.dqcyghztqxjsghzjxgnqh, Toast.LENGTH_SHORT).show();
				}else {
					maptoolEngine.clickForView("取消选择");
					clickForSpan();
				}
				return true;
			}
		});

		tv_selectXbNum = (TextView) view.findViewById(R.id.tv_selectXbNum);
		// Static, so it always refers to the view of the most recently created MapFragment.
		// changeEditingLayer writes the layer name and shape label into it.
		tv_editlayer = (TextView) view.findViewById(R.id.tv_editlayer);
		hs_huizhi=(HorizontalScrollView) view.findViewById(R.id.hs_huizhi);
		hs_gongju=(HorizontalScrollView) view.findViewById(R.id.hs_gongju);
		hs_xuanze=(HorizontalScrollView) view.findViewById(R.id.hs_xuanze);
		ll_three=(LinearLayout) view.findViewById(R.id.ll_three);
		ib_gongju=(ImageButton)view.findViewById(R.id.ib_gongju);
		// Returns to panning and, unless setUsing refused because a sketch is in progress, shows
		// the tools bar and clears the sketch.
		ib_gongju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(switchList !=null){
					switchList.clear();
				}
				switchList.add("默认漫游工具");
				boolean flag = setUsing(switchList);
				if(!flag){
					hs_huizhi.setVisibility(View.GONE);
					hs_xuanze.setVisibility(View.GONE);
					hs_gongju.setVisibility(View.VISIBLE);
					ib_gongju.setBackgroundResource(R.drawable.gongju3);
					if(geoEditor != null){
						geoEditor.ClearPoints();
					}
				}
			}});

		rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);

		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

		rl_showResult = (RelativeLayout) view.findViewById(R.id.rl_showResult);
		tv_notify = (TextView) view.findViewById(R.id.tv_notify);

		btn_lsfinish = (Button) view.findViewById(R.id.btn_lsfinish);
		// One button finishes several modes, and the text in tv_notify says which one. jietu saves
		// a screenshot, jslxdtjp stores raster offsets, and jsydtx ends a shape move; any other
		// text just finishes the geometry.
		btn_lsfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String key = tv_notify.getText().toString();
				if (jietu.equals(key)) {
					savemediaDialog = new MediaPlaySaveDataDialog(activity);

					// The time string for both the file name and the media bean comes from one
					// currentTimeMillis call.
					long videoMillis = System.currentTimeMillis();
					time = MediaFileUtils.getDateforment(videoMillis);
					// The file name and the bean path share "SC-" plus the formatted time, so they
					// point to the same PNG; a shot within the same second as a saved one takes
					// "-2", "-3"... after it. Type "5" marks a screenshot.
					String name = "SC-" + time;
					for (int n = 2; new File(MediaFileUtils.mediapath + MediaFileUtils.path_screen + name + ".png").exists(); n++) {
						name = "SC-" + time + "-" + n;
					}

					// The bean gets a fresh UUID, the path relative to the media folder, and type
					// "5". The dialog takes the bean, the map view and the scale text, and does
					// the saving.
					MediaBean bean = new MediaBean();
					bean.setId(MediaFileUtils.getUUID());
					bean.setName(name);
					bean.setPath(MediaFileUtils.path_screen + name + ".png");
					bean.setTime(time);
					bean.setType("5");
					savemediaDialog.setDialogData(null, 5, bean);
					savemediaDialog.setMapView(m_mainMapV);
					// Same metre label as the scale bar in handler case 5, worked out from the
					// current ratio and bilv, so the saved image can be annotated with it.
					double dou = m_mainMapV.GetMapRadio() / 100 * bilv;
					if (dou >= 1000) {
						double showdouble_x = dou / 1000;
						BigDecimal bigDecimalX = new BigDecimal(showdouble_x);
						double showdouble = bigDecimalX.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						radio = showdouble + qianmi;
					} else {
						int showdouble = (int) Math.round(dou);
						radio = showdouble + mi;
					}
					if (radio.equals("0米")) {
						radio = "1米";
					}

					// After handing over the scale text, the chrome hidden by setGone comes back,
					// and the right panel reopens if it was open.
					savemediaDialog.setRadioStr(radio);
					tv_notify.setText("");
					setVisible();
					if (isOpenRightTools) {
						rl_right.setVisibility(View.VISIBLE);
					}
				} else {
					// Every non-screenshot mode first finishes the current geometry and closes the
					// result panel.
					if (geoEditor != null) {
						geoEditor.finishGeometry();
						notifiesShow = false;
						rl_showResult.setVisibility(View.GONE);
					}
					// Raster offsets are stored by returning to panning, clearing the offset
					// tool's parameters, and saving the raster layers back into the project file.
					if (jslxdtjp.equals(key)) {
						// 栅格存储
						maptoolEngine.setSpanTools();
						celiangPylL.clearSetCanshu();
						Utils.saveRasterLayer2Rmp();
					} else if (jsydtx.equals(key)) {
						maptoolEngine.setSpanTools();
					}
				}
			}
		});

		ib_open = (LinearLayout) view.findViewById(R.id.ib_open);
		// Opens the project manager only when it is not already showing. nodeDaochuEngine is
		// checked for null here because it is created only after a project loads.
		ib_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (nodeDaochuEngine != null) {
					nodeDaochuEngine.dissMissDaochuWindow();
				}
				boolean dialogshow = projtMnge.isShowDialog();
				if (!dialogshow) {
					projtMnge.showDiaslog();
				}
			}
		});
		ib_media = (LinearLayout) view.findViewById(R.id.ib_media);
		// Debounced under "ib_media"; each accepted tap builds and shows a new media dialog.
		ib_media.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nodeDaochuEngine.dissMissDaochuWindow();
				if(!fastClickUtils.isFastClick("ib_media")){
					FragmentManager fragmentManager = getFragmentManager();
					MediaPlayMainDialog mediaPlayMainDialog = new MediaPlayMainDialog(context);
					mediaPlayMainDialog.dialogShow(null,"",null,null);
					mediaPlayMainDialog.show(fragmentManager, "mediaPlayMainDialog");
				}
			}
		});

		// 功能菜单： 放大缩小
		ib_fangda = (ImageButton) view.findViewById(R.id.ib_fangda);
		maptoolEngine.putBackgroud(R.id.ib_fangda, R.drawable.map_fangda, R.drawable.map_fangda, R.drawable.map_fangda);
		ib_suoxiao = (ImageButton) view.findViewById(R.id.ib_suoxiao);
		maptoolEngine.putBackgroud(R.id.ib_suoxiao, R.drawable.map_suoxiao, R.drawable.map_suoxiao, R.drawable.map_suoxiao);
		// Shows the tile level written by getLevel.
		tv_tuceng_level=(TextView)view.findViewById(R.id.tv_tuceng_level);
		// 信息展示
		rl_showInfo = (RelativeLayout) view.findViewById(R.id.rl_showInfo);
		// Does nothing until loadRmpAfterCz has built infoshowDialog, or while the dialog is
		// already showing.
		rl_showInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean flag = infoshowDialog == null || infoshowDialog.isShowDialog();
				if (!flag) {
					if (infoshowDialog != null) {
						infoshowDialog.dialogShow();
					}
				}

			}
		});
		iv_compass_zhizhen = (ImageView) view.findViewById(R.id.iv_compass_zhizhen);
		rl_compass = (RelativeLayout) view.findViewById(R.id.rl_compass);
		// A rotation position of 0 from SenorManager shows a hint dialog instead of the compass.
		compassDialog = new CompassDialog(activity, iv_compass_zhizhen);
		rl_compass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (SenorManager.getInstance(activity).getrotatePosition() == 0) {
					HintAlertDialog hint = new HintAlertDialog(activity);
					hint.show(false,gsjmyfxcgqbzcggn);
				} else {
					compassDialog.dialogShow();
				}

			}
		});

		// 取消编辑
		ib_quxiao = (ImageButton) view.findViewById(R.id.ib_quxiao);
		// Asks for confirmation, then clears the sketch and the capture info on every vector layer
		// and greys out the buffer button.
		ib_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.quxiao))
						.setMessage(activity.getString(R.string.nsfqdyqx))
						.setCancelable(false)
						.setPositiveButton(activity.getString(R.string.shi), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// While the editor refuses new points (the buffer state that
								// ib_finish ends), cancelling only shows a toast.
								if(!geoEditor.getCanAddPoint()){
									Toast.makeText(activity, dqzzjxhccm, 2).show();
								}else {
									if (geoEditor != null) {
										geoEditor.ClearPoints();

										// Capture info is cleared on every vector layer, not only
										// the editing layer.
										IVectorLayer[] iVectorLayer = m_map.getVectorLayers();
										for (int i = 0; i < iVectorLayer.length; i++) {
											IVectorLayer layer = iVectorLayer[i];
											GeoConversion.ClearCaptureInfo(layer.GetLayerPath());
										}
									}
									setImageButtonstate(ib_huanchongCm,false,R.drawable.hccm_no);
									List<String> usingNames = toolManager.getUsingNames(true);
									if (!usingNames.contains("新建资源宝图形")
											&& !usingNames.contains("边界更新")
											&& !usingNames.contains("分割图形")) {
										usingNames.contains("公共边");
									}
								}

							}
						}).setNegativeButton(activity.getString(R.string.fou), null);
				builder.show();
			}
		});
		//  GPS工具
		ib_gpsGetPoint = (ImageButton) view.findViewById(R.id.ib_gpsGetPoint);
		// 连续轨迹
		ib_lxgj = (ImageButton) view.findViewById(R.id.ib_lxgj);
		// 坐标互动
		ib_zbhd = (ImageButton) view.findViewById(R.id.ib_zbhd);
		// Any running trail capture is stopped (wake lock released, follow mode off) before the
		// coordinate entry popup opens.
		ib_zbhd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!geoEditor.getCanAddPoint()){
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}else {
					if (drawPointingByGuiji) {
						trailDrawPoint.stopAddPoint();
						drawPointingByGuiji = false;
						RtsApp.getIMainActivity().getWakeLock().release();
						ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						locationCmd.setZhuizhong(false);
					}
					zbhdPopupWindow.showZbhdPopupWindow(ib_zbhd);
				}
			}
		});

		// 实地获点
		ib_sdhd = (ImageButton) view.findViewById(R.id.ib_sdhd);
		// Each tap flips issdhs. Turning it on stops trail capture, lets the point tool take
		// touches, applies the sketch colour, and seeds the sketch from
		// Utils.addGeoPointToGeoEditor when it is empty. Turning it off only blocks touches and
		// restores the normal icon.
		ib_sdhd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				issdhs = !issdhs;
				if (issdhs) {
					if (drawPointingByGuiji) {
						trailDrawPoint.stopAddPoint();
						drawPointingByGuiji = false;
						RtsApp.getIMainActivity().getWakeLock().release();
						drawZybNewShapeL.setCanTouch(true);
						ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						locationCmd.setZhuizhong(false);
					}
					drawZybNewShapeL.setCanTouch(true);
					// A stored colour of 0 means no colour was chosen, so yellow is used, as in
					// setHuaMianColor.
					int color = SharedPrefUtils.getIntSysSetting(context, "设置勾绘实体颜色");
					if (color == 0) {
						color = Color.YELLOW;
					}
					drawZybNewShapeL.setSketchLineColor(color);
					drawZybNewShapeL.setSketchNodeColor(color);
					ib_sdhd.setBackgroundResource(usingid);
					// A starting point is added only when the sketch has no local points, so
					// turning the mode on in the middle of a sketch keeps the existing vertices.
					if (geoEditor.getLocalPtCut() <= 0) {
						Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler, true);
					}
				} else {
					drawZybNewShapeL.setCanTouch(false);
					ib_sdhd.setBackgroundResource(enableid);
				}
			}
		});

		zbhdPopupWindow = new ZbhdPopupWindow(activity);
		// Adds each entered coordinate to the sketch and posts message 1 once the vertex count for
		// the layer type is reached. It then moves the map to the first local point and clears the
		// popup's list.
		zbhdPopupWindow.setIstartZbhd(new ZbhdPopupWindow.IstartZbhd() {
			@Override
			public void startZbhd(List<ZbhdPoint> hzPointList) {
				if (geoEditor != null) {
					if (hzPointList != null && hzPointList.size() > 0) {
						for (ZbhdPoint zbhdPoint : hzPointList) {
							HzPoint hzPoint = zbhdPoint.getPoint();
							geoEditor.AddLocalPoint(hzPoint.getAddGeopoint());
						}
					}
					int poinSize = geoEditor.getDrawPointList().size();
					// With no editing layer, the type-2 threshold applies, meaning more than one
					// vertex.
					int type = 2;
					if (geoEditor.getEditingLayer() != null) {
						type = geoEditor.getEditingLayer().getShapType();
					}
					switch (type) {
					case 1:
						if (poinSize > 2) {
							handler.sendEmptyMessage(1);
						}
						break;
					case 2:
						if (poinSize > 1) {
							handler.sendEmptyMessage(1);
						}
						break;
					case 3:
						if (poinSize > 0) {
							handler.sendEmptyMessage(1);
						}
						break;
					}

					// Local points are stored with X and Y in the opposite order from what MoveTo
					// takes, so a clone is swapped before moving; the stored point itself is left
					// unchanged.
					if (geoEditor.getLocalPointList().size() > 0) {
						GEOPOINT Geo = geoEditor.getLocalPointList().get(0);
						GEOPOINT moveGeo = Geo.cloneNew();
						moveGeo.switchXY();
						m_mainMapV.MoveTo(moveGeo);
					}
					zbhdPopupWindow.clearHzPoint();
				}

			}
		});

		tv_blc = (TextView) view.findViewById(R.id.tv_blc);
		// The initial label is the plain ratio, until the first extent change posts message 5.
		int dou = (int) (m_mainMapV.GetMapRadio());
		radio = "1:" + dou;
		tv_blc.setText(radio);
		tv_scale_bg = (TextView) view.findViewById(R.id.tv_scale_bg);

		scaleDialog = new ScaleSetingDialog(activity, m_mainMapV);
		ll_blc = (LinearLayout) view.findViewById(R.id.ll_blc);
		// bilv is recomputed before the scale dialog opens, because the dialog converts between
		// ratio and bar length with it.
		ll_blc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();

				Conversion conV = new Conversion();
				double widthCm = conV.Pixels2Cm(m_mainMapV.getWidthDev(), mDevDensiDpi);
				sjPxNum = (double) m_mainMapV.getWidthDev() / widthCm;
				pxNum = conV.Cm2Pixels(1, xDensiDpi);
				bilv = pxNum / sjPxNum;
				scaleDialog.dialogShow(bilv);
			}
		});

		rl_navgTitle = (RelativeLayout) view.findViewById(R.id.rl_navgTitle);
		rl_location = (RelativeLayout) view.findViewById(R.id.rl_location);
		tv_show_juli = (TextView) view.findViewById(R.id.tv_show_juli);
		tv_show_dis_fangwei = (TextView) view.findViewById(R.id.tv_show_dis_fangwei);
		rl_navgTitle.setVisibility(View.GONE);
		// 导航 pop
		ll_navig_title_menu = (LinearLayout) view.findViewById(R.id.ll_navig_title_menu);
		tv_show_dis_azi = (TextView) view.findViewById(R.id.tv_show_dis_azi);
		tv_flod = (ImageView) view.findViewById(R.id.tv_flod);
		iv_showAllpoint = (TextView) view.findViewById(R.id.iv_showAllpoint);
		iv_daohang_set = (TextView) view.findViewById(R.id.iv_daohang_set);
		// Folding hides the settings buttons, fades out the menu (312) and shows the location row
		// when navigation points exist; unfolding reverses this (313).
		tv_flod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				defaultShow = !defaultShow;
				if (defaultShow) {
					if (NavigationUtil.getInstance().getNavigList().size() > 0) {
						rl_location.setVisibility(View.VISIBLE);
					}
					tv_navSet.setVisibility(View.GONE);
					tv_delete.setVisibility(View.GONE);
					iv_showAllpoint.setVisibility(View.GONE);
					iv_daohang_set.setVisibility(View.GONE);
					tv_show_dis_azi.setText(activity.getString(R.string.dhxxts));
					setNavigValue(View.GONE, 312);
					tv_flod.setBackgroundResource(R.drawable.navig_arrow_down);
				} else {
					tv_navSet.setVisibility(View.VISIBLE);
					tv_delete.setVisibility(View.VISIBLE);
					iv_showAllpoint.setVisibility(View.VISIBLE);
					iv_daohang_set.setVisibility(View.VISIBLE);
					tv_show_dis_azi.setText(activity.getString(R.string.mbdlb));
					rl_location.setVisibility(View.GONE);
					setNavigValue(View.VISIBLE, 313);
					tv_flod.setBackgroundResource(R.drawable.navig_arrow_up);
				}
				// When GpsInfo has no confirmed fix, the text is refreshed from its last stored
				// location, so the panel matches the new fold state.
				if(!GpsInfo.getInstance(activity).isTrueLocat()) {
					Location beforLocat = GpsInfo.getInstance(activity).getCurrLocat();
					updateNavigHint(beforLocat);
				}
			}
		});
		boolean showNaviLine = SharedPrefUtils.getBooleanValue(context, "navigline_show", false);
		if (showNaviLine) {
			iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
		} else {
			iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_gray);
		}
		// The state is stored as the string "true" or "false" in "navigline_show" and read back
		// with getBooleanValue; shaxinGpsSetting reads it too.
		iv_showAllpoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean showNaviLine = SharedPrefUtils.getBooleanValue(context, "navigline_show", false);
				showNaviLine = !showNaviLine;
				SharedPrefUtils.setSysSetting(context, "navigline_show", "" + showNaviLine);
				if (showNaviLine) {
					iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
				} else {
					iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_gray);
				}
			}
		});
		iv_daohang_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nodeDaochuEngine.dissMissDaochuWindow();
				navigSettingDialog.showDialog();
			}
		});

		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		// After confirmation, clears all navigation points, creating the adapter if needed so the
		// list refreshes, and hides the location row.
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.xitongtishi))
                        .setMessage(activity.getString(R.string.qdqksymbd))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.queding), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                NavigationUtil.getInstance().cleanAllPoints(true);
                                if (navigShowAdapter == null) {
                                    List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
                                    navigShowAdapter = new NavigationAdapter(activity, navaigation, 1, true);
                                    lv_navig_show.setAdapter(navigShowAdapter);
                                }
                                navigShowAdapter.notifyDataDaoHangSetChanged();
                                rl_location.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton(activity.getString(R.string.quxiao), null);
                builder.show();
			}
		});

		lv_navig_show = (ListView) view.findViewById(R.id.lv_navig_show);

		// Placeholder image. onResume shows it unless firstLoad is set, and message 100 hides it
		// and shows the map.
		pb_showMap = (ImageView) view.findViewById(R.id.pb_showMap);
		ib_tuceng = (LinearLayout) view.findViewById(R.id.ib_tuceng);
		// Closes swipe mode and any node-export window, shows the layer popup, and removes the
		// "iv_layerManager" fragment.
		ib_tuceng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				nodeDaochuEngine.dissMissDaochuWindow();
				layerShowPopupWindow.showLayerShowPopupWindow(ib_tuceng, m_mainMapV);
				MyFragmentManager.getInstance().RemoveFragment("iv_layerManager",
						false, null);
			}
		});



		loadList = new ArrayList<Integer>();

		exportXYDialog = new ExportXYDialog(activity);
		ib_navig = (LinearLayout) view.findViewById(R.id.ib_navig);
		// When navigation is off, a tap opens the navigation type popup. When it is on, a tap
		// turns it off; what follows depends on daohangtype.
		ib_navig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nodeDaochuEngine.dissMissDaochuWindow();
				if (!fastClickUtils.isFastClick(arg0.getId() + "")) {
					closeJuanLianTools();
					if (!navigStatue) {
						shownavigpoupowindsw(ib_navig);
					} else {
						navigStatue = false;
						ib_navig.setBackgroundResource(R.drawable.corner_round);
						if (daohangtype == 0) {
							if (defaultShow) {
								rl_location.setVisibility(View.GONE);
							}
							setNavigValue(View.GONE, 310);
							if (NavigationUtil.getInstance().getNavigsNum() > 0) {
								// Built-in navigation keeps its remaining points in the .xls
								// cache, or deletes the cache file once no points are left, so the
								// next start reads only points still pending.
								excelUtils.huancunXYExcel(context.getString(R.string.dhzdbc));
							} else {
								String excelXYPth = PathFile.getExportPath() + daohangzuobiao + "/" + context.getString(R.string.dhzdbc) + ".xls";
								File file = new File(excelXYPth);
								if (file.exists()) {
									file.delete();
								}
							}
							updateNavig(false);
						} else if (daohangtype == 1) {
							clickForSpan();
						} else if (daohangtype == 2) {
							clickForSpan();
						}
					}
				}
			}
		});
		ib_jiediandaochu = (ImageButton) view.findViewById(R.id.ib_jiediandaochu);
		// Node export needs exactly one selected layer holding exactly one selected feature;
		// anything else only shows a toast.
		ib_jiediandaochu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IVectorLayer[] allSelectLayer = m_map.getSelectedLayer();
				String qxzygxbjxjddc = activity.getString(R.string.qxzygxbjxjddc);
				if (allSelectLayer.length == 1) {
					IVectorLayer selectLayer = allSelectLayer[0];
					long[] selectxbids = selectLayer.getSelectXbIds();
					if (selectxbids.length == 1) {
						nodeDaochuEngine.showNodeDaochuWindow(m_mainMapV, selectLayer);
					} else {
						Toast.makeText(context, qxzygxbjxjddc, 3).show();
					}

				} else {

					Toast.makeText(context, qxzygxbjxjddc, 3).show();
				}
			}
		});
		// 坐标定位
		ib_queryPosition = (ImageButton) view.findViewById(R.id.ib_queryPosition);
		// Shows the centre cursor, then the coordinate dialog; its confirm callback, set in
		// loadRmpAfterCz, moves the map to the entered point.
		ib_queryPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				geoEditor.setShowCentCursor(true);
				newPutLocatDialog.show();

			}
		});
		// 更多工具
		ib_more_tools = (ImageButton) view.findViewById(R.id.ib_more_tools);
		// The dialog is created here only if loadRmpAfterCz has not yet built it, and is shown
		// only when it is not already showing.
		ib_more_tools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toolsMoreDialog == null) {
					toolsMoreDialog = new ToolsMoreDialog(context);
				}
				boolean showDialog = toolsMoreDialog.isShowDialog();
				if (!showDialog) {
					toolsMoreDialog.showDialog(context,m_map);
				}

			}
		});
		ib_huanchongCm = (ImageButton) view.findViewById(R.id.ib_huanchongCm);
		// The buffer window gets the editing layer and the views it shows or hides; it is refused
		// while the editor blocks new points.
		ib_huanchongCm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!geoEditor.getCanAddPoint()){
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}else {
					huanchongCmEngine.showNodeDaochuWindow(m_mainMapV, geoEditor.getEditingLayer(), ib_quxiaoxz, ll_three, ib_finish);
				}
			}
		});
		ll_change_mapradio=(LinearLayout)view.findViewById(R.id.ll_change_mapradio);

		// Sliding drawer that iv_right_tools hides while the right panel is open.
		multiDirectionSlidingDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);

		shpChangeList = new ArrayList<String>();
		shpChangeList.add("Uid");

	}

    /**
     * Navigation type popup. It is built per call from default_height and default_width and
     * centred vertically on the anchor button.
     */
    protected void shownavigpoupowindsw(View showLocat) {

        LayoutInflater navigPop = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = navigPop.inflate(R.layout.navi_pop, null, true);
        // The height is 3/16 of default_height: 1248 gives 234 pixels. The width is 30% of
        // default_width for the Chinese locale and 40% otherwise, so 918 gives 275 or 367 pixels.
        double popwheight = default_height * 0.25 / 4 * 3;
        int popwidth;
        if (LocalManageUtil.getSetLanguageLocale(activity).equals(Locale.CHINA)){
            popwidth  = (int) (default_width * 0.3);
        }else {
            popwidth = (int) (default_width * 0.4);
        }
        final PopupWindow trailPop = new PopupWindow(layout, popwidth,
                (int) popwheight);

        trailPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        trailPop.setFocusable(true);
        trailPop.setOutsideTouchable(true);

        int[] location = new int[2];
        showLocat.getLocationOnScreen(location);
        // Centring: the popup's top is the anchor's centre minus half the popup height, and it
        // sits 8 pixels inside the anchor's right edge.
        final int showy = location[1] + showLocat.getHeight() / 2
                - (int) (popwheight) / 2;
        trailPop.showAtLocation(showLocat, Gravity.LEFT | Gravity.TOP,
                showLocat.getWidth() - 8, showy);

        tv_fangyang = (TextView) layout.findViewById(R.id.tv_fangyang);
        tv_gaode = (TextView) layout.findViewById(R.id.tv_gaode);
        tv_baidu = (TextView) layout.findViewById(R.id.tv_baidu);

        // Built-in navigation: loads the saved navigation points and starts navigating along them
        tv_fangyang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trailPop.dismiss();
                // Built-in navigation: sets daohangtype 0, highlights the navigation button,
                // reloads pending points from the .xls cache when it exists, and opens the panel
                // unfolded.
                daohangtype = 0;
                navigStatue = true;

                ib_navig.setBackgroundResource(R.drawable.corner_round_pressed);
                String filepath = excelUtils.getExcelXYFilePath(context.getString(R.string.dhzdbc));
                File file = new File(filepath);
                if (file.exists()) {
                    // Each row is split on commas, and fields 1 and 2 become X and Y. A row with
                    // fewer than three fields, or with non-numeric values there, makes parsing
                    // throw.
                    List<String> points = FileUtils.getReadExceltoList(filepath);
                    List<GEOPOINT> navigs = new ArrayList<>();
                    if (points != null) {
                        for (int i = 0; i < points.size(); i++) {
                            String[] splits = points.get(i).split(",");
                            HzPoint hzPoint = new HzPoint();
                            GEOPOINT geopoint = new GEOPOINT();
                            geopoint.setX(Double.parseDouble(splits[1]));
                            geopoint.setY(Double.parseDouble(splits[2]));
                            hzPoint.setDaohangGeopoint(geopoint);
                            navigs.add(geopoint);
                        }
                    }
                    NavigationUtil.getInstance().addNavigationList(null, navigs, true);
                }
                // 0 here equals View.VISIBLE; the 310 call refreshes the list, and the 313 call
                // fades the menu in.
                setNavigValue(0, 310);
                tv_navSet.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                iv_showAllpoint.setVisibility(View.VISIBLE);
                iv_daohang_set.setVisibility(View.VISIBLE);
                tv_show_dis_azi.setText(activity.getString(R.string.mbdlb));
                rl_location.setVisibility(View.GONE);
                setNavigValue(0, 313);
                tv_flod.setBackgroundResource(R.drawable.navig_arrow_up);//导航之后修改此按钮图标
                defaultShow = false;


            }
        });

        // Types 1 and 2 hand navigation to the two external navigation tools registered in
        // initTools. ib_navig stays highlighted until the tool-state listener sees that tool
        // switch off.
        tv_gaode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ib_navig.setBackgroundResource(R.drawable.corner_round_pressed);
                trailPop.dismiss();
                navigStatue = true;
                daohangtype = 1;
                if (switchList != null) {//增加手动进行导航选择
                    switchList.clear();
                }
                switchList.add("默认漫游工具");
                switchList.add("高德导航");
                setUsing(switchList);

            }
        });

        tv_baidu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ib_navig.setBackgroundResource(R.drawable.corner_round_pressed);
                trailPop.dismiss();
                navigStatue = true;
                daohangtype = 2;

                if (switchList != null) {//增加手动进行导航选择
                    switchList.clear();
                }
                switchList.add("默认漫游工具");
                switchList.add("百度导航");
                setUsing(switchList);

            }
        });
    }

    /**
     * Hides the map chrome for screenshot and result modes, and shows rl_showResult; setVisible
     * restores everything except rl_right.
     */
    void setGone() {
        rl_showInfo.setVisibility(View.INVISIBLE);
        rl_compass.setVisibility(View.INVISIBLE);
        ib_tuceng.setVisibility(View.INVISIBLE);
        ib_dingwei.setVisibility(View.VISIBLE);
        ib_navig.setVisibility(View.INVISIBLE);
        ll_blc.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.INVISIBLE);
        hs_huizhi.setVisibility(View.GONE);
        hs_gongju.setVisibility(View.GONE);
        hs_xuanze.setVisibility(View.GONE);
        rl_showResult.setVisibility(View.VISIBLE);

        if (isOpenRightTools) {// 如果打开，关闭
            rl_right.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * In map view type 0 the navigation button stays hidden, matching contralViewByType.
     */
    void setVisible() {
        rl_showInfo.setVisibility(View.VISIBLE);
        rl_compass.setVisibility(View.VISIBLE);
        ib_tuceng.setVisibility(View.VISIBLE);
        ib_dingwei.setVisibility(View.VISIBLE);
        if (RtsApp.mapViewType==0){
            ib_navig.setVisibility(View.GONE);
        }else {
            ib_navig.setVisibility(View.VISIBLE);
        }

        ll_bottom.setVisibility(View.VISIBLE);
        hs_gongju.setVisibility(View.VISIBLE);
        rl_showResult.setVisibility(View.GONE);
    }
	/**
	 * Attaches the editor and map listeners. Most of them only post handler messages or restyle
	 * buttons, but ExtentChanged and ShapeHasChanged also write to databases.
	 */
	private void initMapView(){
    	geoEditor.addOperatChange(new IOperationListener(){
			@Override
			public void CanUndo(boolean canUn) {
				// The boolean is packed into arg1 as 0 for true and 1 for false; handler cases 188
				// and 189 decode it.
				Message mess=new Message();
				mess.what=188;
				mess.arg1=canUn?0:1;
				handler.sendMessage(mess);
			}
			@Override
			public void CanRedo(boolean canRe) {
				Message mess=new Message();
				mess.what=189;
				mess.arg1=canRe?0:1;
				handler.sendMessage(mess);
			}});
    	// A sketch that can finish, with a screen point, posts 1 to enable finishing; anything
    	// else posts 2, which disables finish and also drains trail points.
    	geoEditor.setCanfinishState(new ICanFinishStateUpdate(){
			@Override
			public void canFinishUpdate(boolean newVal, Point pt) {
				if(newVal&&pt!=null){
					handler.sendEmptyMessage(1);
				}
				else{
					handler.sendEmptyMessage(2);
				}
			}});
    	// Keeps the label, the ib_sdhd drawables and the trail button in step with the editing
    	// layer. The label is the layer name up to its last dot, then "|" and the shape word, so
    	// the name must contain a dot.
    	geoEditor.addEditLayerChanging(new IEditingLayerChangLiser(){
			@Override
			public void changeEditingLayer(IVectorLayer origEditLyr,IVectorLayer newEditLyr) {
				if(newEditLyr!=null){
					tv_editlayer.setVisibility(View.VISIBLE);
					String layername=newEditLyr.GetLayerName();
					String name=layername.substring(0, layername.lastIndexOf("."))+"|";
					if(newEditLyr.getShapType()==1){
						enableid=R.drawable.ib_sdhm;
						usingid=R.drawable.ib_sdhm_press;
						unenableid=R.drawable.ib_sdhm_false;
						name+=context.getString(R.string.mian);
						setImageButtonstate(ib_lxgj, true, R.drawable.gjhd2);
					}else if(newEditLyr.getShapType()==2){
						enableid=R.drawable.ib_sdhx;
						usingid=R.drawable.ib_sdhx_press;
						unenableid=R.drawable.ib_sdhx_false;
						name+=context.getString(R.string.xian);
						setImageButtonstate(ib_lxgj, true, R.drawable.gjhd2);
					}else if(newEditLyr.getShapType()==3){
						enableid=R.drawable.ib_sdhd;
                        usingid=R.drawable.ib_sdhd_press;
                        unenableid=R.drawable.ib_sdhd_false;
                        name+=context.getString(R.string.dian);
                        setImageButtonstate(ib_lxgj, true, R.drawable.gjhd1);
					}
					tv_editlayer.setText(name);
					if(issdhs){
						ib_sdhd.setBackgroundResource(usingid);
					}else{
						ib_sdhd.setBackgroundResource(enableid);
					}
				}
				else{
					// When editing is switched off, point mode is cleared, the sdhd trio goes back
					// to the point drawables, the drawing bars are hidden and the map returns to
					// panning.
					issdhs=false;
					enableid=R.drawable.ib_sdhd;
					usingid=R.drawable.ib_sdhd_press;
					unenableid=R.drawable.ib_sdhd_false;
					tv_editlayer.setVisibility(View.GONE);
					hs_huizhi.setVisibility(View.GONE);
					ib_sdhd.setBackgroundResource(enableid);
					ll_three.setVisibility(View.GONE);
					if(hs_xuanze!=null){
						hs_xuanze.setVisibility(View.GONE);	
					}
					setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
					maptoolEngine.setSpanTools();
				}
				
				
			}});
    	// On every extent change: refreshes the scale label and tile level, checks whether the
    	// centre moved into another region (which switches basemaps), and checks whether it moved
    	// into another projection zone (which switches the map's coordinate system).
    	m_mainMapV.addExtentListener(new IExtentChangeListener(){
			public void ExtentChanged(dRECT newRect) {
				if(showFormLayer!=null){
					showFormLayer.clearChoosedId();
				}
                // The scale label is refreshed through message 5 rather than directly.
                handler.sendEmptyMessage(5);
                getLevel();
                GEOPOINT inGeoPt = newRect.getCentrePoint();
                double bilichi = m_mainMapV.GetMapRadio();
                
                if (m_map != null && m_map.GetMapCoor() != null){
                	// The point is built with the centre's Y and X in swapped order; for
                	// geographic maps, switchXY swaps them back before the region lookup.
                	GEOPOINT weizhiGeo = new GEOPOINT(inGeoPt.getY(), inGeoPt.getX());
                	if (!m_map.GetMapCoor().isProject())// 如果为大地坐标系须对进行点坐标进行转换
                		weizhiGeo.switchXY();
                	String[] byPosition = HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath()+"china/shp/area.shp", weizhiGeo);
                	if(byPosition!=null&&byPosition.length>0){
                		String code=byPosition[0];
                		// The province code is the first two characters of the region code, for
                		// example "123456" gives "12". The show flags are rewritten only when this
                		// code changes.
                		String shengCode=code.substring(0, 2);
                		if(!forwordShengcode.equals(shengCode)){
                			forwordShengcode=shengCode;
                			
                			// All type '1' rows in the lianjie table are hidden, then the rows
                			// whose DQCODE matches the new province are shown; updateOffLine then
                			// swaps the loaded basemaps to match.
                			String whereAll=" type='1' ";
                			
        					ContentValues contValall = new ContentValues();
        					contValall.put("show", 0);
        					RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getDb().updateTableRow("lianjie", contValall, whereAll, true);
                			
                			String where=" DQCODE='"+shengCode+"'";
        					ContentValues contVal = new ContentValues();
        					contVal.put("show", 1);
        					RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getDb().updateTableRow("lianjie", contVal, where, true);
        					
        					updateOffLine();
                		}
                	}
                }
                
                
                // Zone switching only runs at scales of 1:100,000 or larger, for a non-zero
                // centre, and once a coordinate system is loaded.
                if (bilichi <= 100000
                        && inGeoPt.getX() != 0
                        && inGeoPt.getY() != 0&&m_map != null
                            && m_map.GetMapCoor() != null){
                	GEOPOINT resultGeo;
                	if (m_map.GetMapCoor().isProject())
                	{
                		resultGeo = HelloNeon.ProjectCoorXYToGeoBLEx(inGeoPt,
                                m_map.GetMapCoor(), JNICoorSystems.EllipseType.CGCS2000Ellip,
                                null);
                	}
                	else
                	{
                		resultGeo = inGeoPt.cloneNew();
                		if (resultGeo.getX()<85)
                			resultGeo.switchXY();
                	}
                	// Rounds the longitude to the nearest multiple of 3. For 113.2, (113.2 - 1.5)
                	// / 3 = 37.2, truncated to 37, and (37 + 1) × 3 = 114; 112.4 gives 36, then
                	// 111.
                	int y = (int) ((resultGeo.getX() - 1.5) / 3) ;
                	y = (y+1)*3;
                	
                	// When the map's central meridian differs, the row whose id equals the new
                	// meridian in the cgcs2000 database supplies the new coordinate system.
                	int id = m_map.GetMapCoor().getNCenterLongitude();
                	if (id!=y){
                		// 连接上数据库修改坐标系信息。
                		String where = " where id = '" + y + "'";
                		List<LinkedHashMap<String, String>> linkedHashMaps = RtsApp
                                .getSigleDbHelper()
                                .GetSigleDbHelper(
                                        PathFile.getXitongwjPath()
                                                + Contents.china_cgcs2000+".db",
                                        Contents.china_cgcs2000).query(
                                        null, where, "");
                		// The centre is reprojected into the new system, and the same ratio is set
                		// again before moving, so the view keeps its place and scale.
                		if (linkedHashMaps.size()>0){
                			Map<String, String> map = linkedHashMaps.get(0);
                			JNICoorSystems coors = HelloNeon
                                    .CoorStrToCoorObj(map
                                            .get("coorInfo"));
                			GEOPOINT forWordCenterPoint = HelloNeon
                                    .GeoBLToProjectCoorXYEx(
                                            resultGeo,
                                            JNICoorSystems.EllipseType.CGCS2000Ellip, coors,
                                            null);
                			m_map.SetMapCoor(coors);
                			m_mainMapV.SetMapRadio((int) bilichi);
                			m_mainMapV.MoveTo(forWordCenterPoint);
                		}
                		
                	}
                }
			}});
    	// Every tool state change first restyles the tool's registered button through
    	// maptoolEngine.setBackgroud, then applies extra rules for the snap buttons, node tools,
    	// drawing tools, swipe and navigation.
    	m_mainMapV.addToolStateListener(new IToolStateChangeLiser(){
			@Override
			public void changeState(ToolStateChangedInfo changInfo) {
				
				String toolNameStr=changInfo.getToolName();
				if(toolNameStr!=null){
					Log.i("tool", toolNameStr);
					// getNewValue is turned into a boolean through its string form, so only a
					// value whose text is "true" counts as true.
					boolean newVal=Boolean.valueOf(changInfo.getNewValue().toString());
					ToolChangType type=changInfo.getType();
					maptoolEngine.setBackgroud(toolNameStr,type,newVal);
					List<String> using_trueList = toolManager.getUsingNames(true);
					/**捕捉节点工具的处理*/
					if("捕捉节点".equals(toolNameStr)){
						// Enable changes show or grey both snap buttons. Using changes mark only
						// the button matching currentGetNodeisSingel as pressed.
						if(type==ToolChangType.Enable){
							if(newVal){
								setImageButtonstate(ib_singlegetNode, true, R.drawable.tp_singel_jdpz_enable_true);
								ib_singlegetNode.setBackgroundResource(R.drawable.tp_singel_jdpz_enable_true);
		                		setImageButtonstate(ib_getNode, true, R.drawable.tp_jdpz_enable_true);
		                		ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_true);
							}else{
								ib_singlegetNode.setBackgroundResource(R.drawable.tp_single_jdpz_enable_false);
		                		ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_false);
							}
						}else if(type==ToolChangType.Using){
							if(newVal){
								if(currentGetNodeisSingel){
									ib_singlegetNode.setBackgroundResource(R.drawable.tp_single_jdpz_using_true);
								}else{
									ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_using_true);
								}
							}else{
								if(currentGetNodeisSingel){
									ib_singlegetNode.setBackgroundResource(R.drawable.tp_singel_jdpz_enable_true);
								}else{
									ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_true);
								}
							}
						}
					}
					// Node-edit and merge tools show the drawing bar but disable every point-input
					// button. When one stops, the bars are hidden unless another drawing or node
					// tool is still in use.
					if("节点移动".equals(toolNameStr)||"节点增加".equals(toolNameStr)||"节点删除".equals(toolNameStr)||"合并".equals(toolNameStr)){
						if(type!=ToolChangType.Enable){
							if(type==ToolChangType.Using)
							{
							    if(newVal)
							    {
							        hs_huizhi.setVisibility(View.VISIBLE);
							        hs_xuanze.setVisibility(View.GONE);
							        if (!using_trueList.contains("新建资源宝图形")){
							        	ll_three.setVisibility(View.GONE);
							        }
							        hs_gongju.setVisibility(View.GONE);
							        ib_gongju.setBackgroundResource(R.drawable.gongju2);
  							        ib_zbhd.setBackgroundResource(R.drawable.zbhd1);
							        isquxiaocanClick = false;
							        setImageButtonstate(ib_szhd, false, R.drawable.tp_szhd_enable_false);
							        setImageButtonstate(ib_zbhd, false, R.drawable.zbhd1);
							        setImageButtonstate(ib_sdhd, false, unenableid);
							        setImageButtonstate(ib_gpsGetPoint, false, R.drawable.gps_getpoint1);
							        setImageButtonstate(ib_lxgj, false, R.drawable.gjhd1);
							    }
							    else
							    {
							    	// The stopping tool is removed from the in-use list first, so
							    	// it does not count as still active in the check below.
							    	if (using_trueList.contains(toolNameStr)){
							    		using_trueList.remove(toolNameStr);
							    	}
							    	if (!using_trueList.contains("新建资源宝图形") 
							    			&& !using_trueList.contains("边界更新")
							    			&& !using_trueList.contains("分割图形") 
							    			&& !using_trueList.contains("公共边")
							    			&& !using_trueList.contains("节点移动")
							    			&& !using_trueList.contains("节点增加")
							    			&& !using_trueList.contains("节点删除")) {
							    		hs_huizhi.setVisibility(View.GONE);
								        ll_three.setVisibility(View.GONE);
								        hs_xuanze.setVisibility(View.GONE);
							    	}
							        
							    }
							}
						}
					}
					// Drawing and selection tools: losing Enable allows cancel. Becoming used
					// shows the drawing bar, with the three-button row only when mapViewType is
					// not 0, and enables point input. Tools other than new shape also turn point
					// mode off.
					if("新建资源宝图形".equals(toolNameStr)
							||"图形选择".equals(toolNameStr)
							 ||"边界更新".equals(toolNameStr)
							 ||"分割图形".equals(toolNameStr)
							 ||"公共边".equals(toolNameStr)){
						if(type==ToolChangType.Enable){
							if(!newVal){
								isquxiaocanClick = true;
							}
						}else if(type==ToolChangType.Using){
							if(newVal){
								hs_huizhi.setVisibility(View.VISIBLE);
								if (RtsApp.mapViewType == 0) {
									ll_three.setVisibility(View.GONE);
								}else{
									ll_three.setVisibility(View.VISIBLE);
								}
								hs_gongju.setVisibility(View.GONE);
								hs_xuanze.setVisibility(View.GONE);
								ib_gongju.setBackgroundResource(R.drawable.gongju2);
								setImageButtonstate(ib_szhd, true, R.drawable.map_ej_selector_szhd);
								setImageButtonstate(ib_zbhd, true, R.drawable.map_ej_selector_zbhd);
								if (!"新建资源宝图形".equals(toolNameStr)) {
									setImageButtonstate(ib_sdhd, false, unenableid);
		                            issdhs = false;
								}
								setImageButtonstate(ib_gpsGetPoint, true, R.drawable.map_ej_selector_gpshd);
								if (drawPointingByGuiji) {
		                            setImageButtonstate(ib_lxgj, true, R.drawable.gjhd3);
		                        }else{
		                        	setImageButtonstate(ib_lxgj, true, R.drawable.gjhd2);
		                        }
								isquxiaocanClick = true;
							}else{
					    		if (using_trueList.contains(toolNameStr)){
						    		using_trueList.remove(toolNameStr);
						    	}
						    	if (!using_trueList.contains("新建资源宝图形") 
						    			&& !using_trueList.contains("边界更新")
						    			&& !using_trueList.contains("分割图形") 
						    			&& !using_trueList.contains("公共边")
						    			&& !using_trueList.contains("节点移动")
						    			&& !using_trueList.contains("节点增加")
						    			&& !using_trueList.contains("节点删除")) {
						    		hs_huizhi.setVisibility(View.GONE);
							        ll_three.setVisibility(View.GONE);
							        hs_xuanze.setVisibility(View.GONE);
						    	}
								
							}
						}
					}
					// For the new-shape tool, the ib_sdhd and trail buttons show their current
					// state rather than being greyed out; stopping the tool greys all point-input
					// buttons.
					if("新建资源宝图形".equals(toolNameStr)&&type==ToolChangType.Using){
						if(newVal){
							setImageButtonstate(ib_szhd, true,  R.drawable.map_ej_selector_szhd);
							setImageButtonstate(ib_zbhd, true, R.drawable.map_ej_selector_zbhd);
                            if (issdhs == true) {
                                setImageButtonstate(ib_sdhd, true, usingid);
                            } else {
                                setImageButtonstate(ib_sdhd, true, enableid);
                            }
                            setImageButtonstate(ib_gpsGetPoint, true,
                                    R.drawable.map_ej_selector_gpshd);
                            if (drawPointingByGuiji == true) {
                                setImageButtonstate(ib_lxgj, true,
                                        R.drawable.gjhd3);
                            }else {
                            	setImageButtonstate(ib_lxgj, true,
                                        R.drawable.gjhd2);
							} 
						}
						else
						{
							setImageButtonstate(ib_szhd, false, R.drawable.tp_szhd_enable_false);
							setImageButtonstate(ib_zbhd, false, R.drawable.zbhd1);
	                        setImageButtonstate(ib_sdhd, false, unenableid);
	                        setImageButtonstate(ib_gpsGetPoint,false,R.drawable.gps_getpoint1);
	                        setImageButtonstate(ib_lxgj, false, R.drawable.gjhd1);
						}
					}
					
					/**
					 * 卷帘切换背景
					 */
					if ("卷帘工具".equals(toolNameStr)
							&& type == ToolChangType.Using) {
						
						// The swipe button shows pressed while the swipe tool is in use, and
						// isswipe follows it.
						if (newVal) {
							ib_juanlian_tuceng
									.setBackgroundResource(R.drawable.corner_round_pressed);
							isswipe = true;
						} else {
							ib_juanlian_tuceng
									.setBackgroundResource(R.drawable.selector_bg_corner);
							isswipe = false;
						}
					}
					
					/**
					 * 导航关闭时还原背景
					 */
					if(("高德导航".equals(toolNameStr)||("百度导航".equals(toolNameStr))) && type == ToolChangType.Using){
						if(!newVal){
							ib_navig.setBackgroundResource(R.drawable.corner_round);
						}
					}
				}
				
			}});
    	new HashMap<Integer, Map<ViewType, Integer>>();
    	new ArrayList<Map<Integer, String>>();
    	// After any drawing or node tool finishes a sketch, the map returns to the default tool
    	// and point mode is cleared.
    	geoEditor.addSketchFinishLiser(new ISketchFinishNotify(){
			@Override
			public void HadSketchFinish(ISketchFinish finishSender,int[] geoId) {
				String toolName=finishSender.getName();
				if(toolName!=null){
                    if (toolName.equals("新建资源宝图形") || toolName.equals("分割图形")
                            || toolName.equals("公共边") || toolName.equals("边界更新")
                            || toolName.equals("节点移动") || toolName.equals("节点增加")
                            || toolName.equals("节点删除") || toolName.equals("合并")) {
                        if (switchList != null) {
                            switchList.clear();
                        }
                        switchList.add("默认漫游工具");
                        setUsing(switchList);
                        if (issdhs) {
                            issdhs = !issdhs;
                        }
                    }
				}
			}});
    	// infoStr is "key;value". For example, "量算面积;12.5" shows 12.5 with the area unit, a key
    	// ending in "量算距离" adds the length unit, and any other key shows the value alone. An empty
    	// string hides the panel.
    	toolManager.addHandlingInfoLiser(new IHandlingInfoListener(){
			@Override
			public void notifiesHandlingInfo(String infoStr) {
                String areaUnit = Utils.getCurrentSetAreaStr(activity);
            	String lengthUnit = Utils.getCurrentSetLengthStr(activity);
				if(!infoStr.equals("")){
					String[] inforStrs=infoStr.split(";");
					String notifyText="";
					if(inforStrs.length>1){
						String key=inforStrs[0];
						String value=inforStrs[1];
						if(key.endsWith("量算面积")){
							notifyText=value+areaUnit;
						}else if(key.endsWith("量算距离")){
							notifyText=value+lengthUnit;
						}else if(key.endsWith("量算偏移量")){
							notifyText=value;
						}else if(inforStrs!=null&&inforStrs.length>1){
							notifyText=value;
						}
						// The first message opens the panel and sets the three-button row (hidden
						// for offset and move-shape keys, and in map view type 0). Later messages
						// only replace the text.
						if(notifiesShow){
							tv_notify.setText(notifyText);
						}else{
							rl_showResult.setVisibility(View.VISIBLE);
							if(key.endsWith("量算偏移量")||key.endsWith("移动图形")){
								ll_three.setVisibility(View.GONE);
							}else{
								if (RtsApp.mapViewType == 0) {
									ll_three.setVisibility(View.GONE);
								}else{
									ll_three.setVisibility(View.VISIBLE);		
								}
							}
							tv_notify.setText(notifyText);
							notifiesShow=true;
						}
					}
				}else{
					rl_showResult.setVisibility(View.GONE);
					notifiesShow=false;
				}
			}});
    	// Runs once the map view is ready. It loads the last project through showFilesChoose, sets
    	// the initial button backgrounds, configures the file basemap, zooms to the saved extent
    	// and sets the drawing colours.
    	m_mainMapV.addViewInitializeLiser(new IMapViewInitLisenter(){
			@Override
			public void hasInitialized() {
				showFilesChoose(view);
				maptoolEngine.initViewBackgroud();
				
	        	if (m_map != null && m_map.GetMapCoor() != null){
	        		//加载离线地图
	        		String currentType = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
	        		if (currentType != null && !currentType.equals("")) {
						String mapTopDic = currentType;
						//检查配置文件
						File file = new File(mapTopDic + TileMapInfoCls.M_ConfigName);
						// The tile directory needs its main config file, or the alternate name as
						// a fallback; otherwise no file basemap is set up.
						if (!file.exists()) {
							file = new File(mapTopDic + TileMapInfoCls.M_ConfigName2);
						}
						if (file.exists()) {
							// 加载并启用离线地图
							if (m_mainMapV != null) {
								ILoadDataAndDraw iLoadDateAndDraw = m_mainMapV.getLoadDataDrawCtrl();
								if (iLoadDateAndDraw != null) {
									ITileMapLoad offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
									iLoadDateAndDraw.setBackGroundType(BackGroundType.OfflineMap);
									offiTileMapLoad.setMapTopDic(mapTopDic);
									OfflineUtils.setCorrectDb(activity, offiTileMapLoad, mapTopDic);
									
									// Horizontal and vertical offsets are stored per basemap path;
									// a missing or empty value means 0.
									double xOffset = 0, yOffset = 0;
									String xOffsetStr = Utils.getHxPyl(activity, currentType);
									String YOffsetStr = Utils.getZxPyl(activity, currentType);
									if (xOffsetStr != null && !xOffsetStr.equals("")) {
										xOffset = Double.parseDouble(xOffsetStr);
									}
									if (YOffsetStr != null && !YOffsetStr.equals("")) {
										yOffset = Double.parseDouble(YOffsetStr);
									}
									offiTileMapLoad.setOffset(xOffset, yOffset);
									offiTileMapLoad.updateMap();
									// Tile downloading stays on unless the "在线地图" setting is the
									// string "false".
									offiTileMapLoad.setWhileDnld(!SharedPrefUtils.getSysSetting(activity, "在线地图").equals("false"));
									m_mainMapV.RefreshGeoData();
								}
							}
						}
					}else {
						
						// With no file basemap chosen, the background is plain white.
						if (m_mainMapV != null) {
							ILoadDataAndDraw iLoadDateAndDraw = m_mainMapV.getLoadDataDrawCtrl();
							iLoadDateAndDraw.setBackGroundType(BackGroundType.WhiteColor);
						}

					}
	        	}
				// Zooms only when the map has a full extent; the saved current extent of the
				// project is used rather than the full one.
				if(m_mainMapV!=null&&m_map!=null&&m_map.getFullRect()!=null){
					m_mainMapV.ZoomToExtent(HelloNeon.GetCurShowScope(PathFile.getRmpPath()));
				}
				m_mainMapV.RefreshGeoData();
				
				// huizhiPic receives the map view and whatever m_map holds at this point.
				SystemDialog.initMapSetColor();
				huizhiPic.initHuizhi(m_mainMapV, m_map);
			}});
    	// Runs after the point tool creates a feature. It enables snapping in point mode, updates
    	// the label and undo button, refreshes unique rendering, and fills the investigation
    	// record for the new feature.
    	drawZybNewShapeL.addCreateShpListener(new ICreateShpListener(){
			@Override
			public void hasCreateNewFeature(IVectorLayer layer,
					int rygid, double[] coorXArr, double[] coorYArr) {
				// In point mode each new feature turns node snapping on, so the next point can
				// attach to existing vertices.
				if(issdhs){
					List<String> getNoteList=new ArrayList<String>();
					getNoteList.add("捕捉节点");
					m_mainMapV.getCommandManage().setEnable(getNoteList, true);
				}
				
				String layerPath=layer.GetLayerPath();
        		// 设置是否显示标注
        		if (layer.isShowLabel()) {
        			layer.updateNote(new long[] { rygid });
        		}
        		
        		// A new feature is always undoable, so the undo button is enabled directly instead
        		// of waiting for message 188.
        		Integer pictureId = backgroud_map.get(ib_chexiao.getId())
                        .get(ViewType.enableBackgroud);
        		ib_chexiao.setBackgroundResource(pictureId);
        		ib_chexiao.setClickable(true);
                // 如果启用渲染，更新此图层的渲染属性表
                if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == layer.getRenderType()) {
                	// The unique-value render file is regenerated so the new feature gets its
                	// style.
                	layerPath = layer.GetLayerPath();
                    HelloNeon.UniqueRenderUpdate(layerPath, new StructDef.RenderStyle(
                            StructDef.RenderType.UNIQUE_RENDER_FINISHED));// 重新生成渲染属性文件.
                } 
                // Survey and spot-check layers get a record in the layer's .db file, named after
                // the layer, with rygid, a new Uid, an empty TIME1, TIME2 set to now, and XIAN
                // from the region containing the feature's centroid.
                String layerName=layer.GetLayerName();
                if(layerName!=null&&(layerName.contains(RtsApp.DC_TYPE)||layerName.contains("抽查图层"))){
                	String name=layerName.substring(0, layerName.lastIndexOf("."));
					String dbPath = PathFile.getMapDatePath() +name + ".db";
					Map<String, String> maptop=new HashMap<String, String>();
					maptop.put("rygid",rygid+"");
					maptop.put("Uid", Utils.getUUID());
					maptop.put("TIME1","");
					maptop.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
                	//设置行政区等相关信息。
                	GEOPOINT centerGeo=HelloNeon.GetCentroid(layer.GetLayerPath(), rygid);
                	// On geographic maps the centroid is swapped before the region lookup, the
                	// same handling ExtentChanged uses.
                	if (!m_map.GetMapCoor().isProject())// 如果为大地坐标系须对原始点坐标进行转换
					{
						centerGeo.switchXY();
					}
					String[] byPosition = HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath()+"china/shp/area.shp", centerGeo);
					if(byPosition!=null&&byPosition.length>0){
						String code=byPosition[0];
						maptop.put("XIAN",code);
					}
					RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").update(maptop);
                }
             
			}});
    	// Keeps the investigation database in step with geometry edits: Uids, renumbered
    	// sub-feature ids and timestamps, plus a partial redraw. Merges and undoable operations
    	// arrive as a before and after pair.
    	geoEditor.addShapeChangedLiser(new IGeoShapeChanged(){
			// Keys collected in the before event of a merge, or of an operation without a tool,
			// and renumbered in the matching after event.
			List<String> m_chgJoinIds=new ArrayList<String>();
			@Override
			public void ShapeHasChanged(IVectorLayer vectLyr,int[] featIds,IToolControlBase tool, boolean isBefore,
					dRECT forwordDRect) {
				String dbPath="";
				boolean isDiacha=false;
				String layerName=vectLyr.GetLayerName();
                // Only layers whose name contains DC_TYPE + "调查", or "抽查图层", are investigation
                // layers with a matching .db file.
                if (layerName != null&&(layerName.contains(RtsApp.DC_TYPE+"调查")||layerName.contains("抽查图层"))) {
                	String name=layerName.substring(0, layerName.lastIndexOf("."));
					dbPath = PathFile.getMapDatePath() +name + ".db";
					isDiacha=true;
				}
				String tooosName;
				if(isDiacha&&featIds!=null&&featIds.length>0){
					tooosName="";
					if(tool!=null){
						tooosName=tool.getToolName();
					}
					boolean baoliu=false;
					// Makes sure each changed feature keeps a Uid and updates its TIME2.
					for(int i:featIds){
						long rygid=i;
						String	where=" where rygid='"+rygid+"'";
						List<LinkedHashMap<String, String>> mapList = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(shpChangeList, where, "");
						Map<String, String> maptop=new HashMap<String, String>();
						if(mapList!=null&&mapList.size()>0){
							String uid=mapList.get(0).get("Uid");
							// For "打散" the first part keeps the original Uid and every later part
							// gets a new one; other tools only fill in a missing Uid.
							if(tooosName.equals("打散")){
								if(!baoliu){
									baoliu=true;
								}else{
									maptop.put("Uid", Utils.getUUID());
								}
							}else{
								if(uid==null||"".equals(uid)){
									maptop.put("Uid", Utils.getUUID());
								}
							}
						}
						maptop.put("rygid",rygid+"");
						maptop.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
						RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").update(maptop);
					}
					
				}
				// Merge, island and break-apart end by returning to panning.
				if(tool!=null){
					tooosName=tool.getToolName();
					if (tooosName.equals("合并") || tooosName.equals("孤岛") || tooosName.equals("打散"))
                    {
                        clickForSpan();
                    }
					if (isDiacha) {
						// After a split, every distinct "XIAN,PAN_NO_TB" pair among the resulting
						// features is renumbered once by updateByXianPanNO.
						if (tooosName.equals("分割图形")) {
							if (!isBefore){
								List<String> queryList=new ArrayList<String>();
								List<String> corfldLis=new ArrayList<String>();
                                corfldLis.add("rygid");
                                corfldLis.add("XIAN");
                                corfldLis.add("PAN_NO_TB");
                                if(featIds.length>0){
                                	for(int id:featIds){
                                		String where=" where rygid="+id;
                                		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(corfldLis, where, "");
                            			if(data!=null&&data.size()>0){
                            				LinkedHashMap<String, String> map = data.get(0);
                    						String XIAN = map.get("XIAN");
                    						String PAN_NO_TB = map.get("PAN_NO_TB");
                    						if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
                    							String queryValue=XIAN+","+PAN_NO_TB;
                    							if(!queryList.contains(queryValue)){
                    								queryList.add(queryValue);
                    							}
                    						}
                            			}
                                	}
                                	if(queryList!=null&&queryList.size()>0){
                                		for(String string:queryList){
                                			updateByXianPanNO(dbPath, string);
                                		}
                                	}
                                }
							}
                        } else if (tooosName.equals("合并")) {
                            // Merge keys are gathered before the change, because the source
                            // features stop existing afterwards; the after event renumbers them.
                            if (isBefore) {
                                m_chgJoinIds.clear();
								List<String> ziduans=new ArrayList<String>();
                                ziduans.add("rygid");
                                ziduans.add("XIAN");
                                ziduans.add("PAN_NO_TB");
                                if(featIds.length>0){
                                	for(int id:featIds){
                                		String where=" where rygid="+id;
                                		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(ziduans, where, "");
                            			if(data!=null&&data.size()>0){
                            				LinkedHashMap<String, String> map = data.get(0);
                    						String XIAN = map.get("XIAN");
                    						String PAN_NO_TB = map.get("PAN_NO_TB");
                    						if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
                    							String queryValue=XIAN+","+PAN_NO_TB;
                    							if(!m_chgJoinIds.contains(queryValue)){
                    								m_chgJoinIds.add(queryValue);
                    							}
                    						}
                            			}
                                	}
                                }
                            } else {
                                if (m_chgJoinIds != null && m_chgJoinIds.size() > 0) {
                                    for (String string : m_chgJoinIds) {
                                    	updateByXianPanNO(dbPath, string);
                                    }
                                }
                            }
                        }else if (tooosName.equals("打散")) {
                            // Break-apart renumbers after the change, like split.
                            if (!isBefore) {
                            	List<String> queryList=new ArrayList<String>();
								List<String> corfldLis=new ArrayList<String>();
                                corfldLis.add("rygid");
                                corfldLis.add("XIAN");
                                corfldLis.add("PAN_NO_TB");
                                if(featIds.length>0){
                                	for(int id:featIds){
                                		String where=" where rygid="+id;
                                		List<LinkedHashMap<String, String>> data = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS").query(corfldLis, where, "");
                            			if(data!=null&&data.size()>0){
                            				LinkedHashMap<String, String> map = data.get(0);
                    						String XIAN = map.get("XIAN");
                    						String PAN_NO_TB = map.get("PAN_NO_TB");
                    						if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
                    							String queryValue=XIAN+","+PAN_NO_TB;
                    							if(!queryList.contains(queryValue)){
                    								queryList.add(queryValue);
                    							}
                    						}
                            			}
                                	}
                                	if(queryList!=null&&queryList.size()>0){
                                		for(String string:queryList){
                                			updateByXianPanNO(dbPath, string);
                                		}
                                	}
                                }
                            }
                        }
					}
					// Redraws only the union of the changed features' bounds, plus the rectangle
					// the editor gives for their previous extent.
					if (vectLyr != null&&featIds.length>0) {
						dRECT extent=null;
		                for (int i1 = 0; i1 < featIds.length; i1++) {
		        			long rygid = featIds[i1];
		        			dRECT oneExtent = GeoConversion.GetXBBound(vectLyr.GetLayerPath(), rygid);
		        			if(extent!=null){
		        				if(oneExtent!=null){
		        					extent.union(oneExtent);
		        				}
		        			}else{
		        				extent=oneExtent;
		        			}
		        			
		        		}
		                if(extent!=null){
		                	if(forwordDRect!=null){
		                		extent.union(forwordDRect);
		                	}
		                	m_mainMapV.RefreshGeoDataPart(extent);
		                }
		            }
				}else{
					// With no tool, only investigation layers are handled: the before event
					// collects keys and the after event renumbers them.
					if(!"".equals(dbPath)){
						if(!isBefore){
							
			                for (String xbJoinStr : m_chgJoinIds) {
			                	updateByXianPanNO(dbPath, xbJoinStr);
			                }
			                // Features that no longer have bounds are removed from the selection,
			                // so the selection only lists features that still exist.
			                if(vectLyr!=null){
			                	long[] selectIds = vectLyr.getSelectXbIds();
								List<Long> list=new ArrayList<Long>();
			                	if(selectIds!=null){
			                		for(long l:selectIds){
										list.add(l);
									}
			                	}
			                	for(int rygid:featIds){
			                		dRECT bound = GeoConversion.GetXBBound(vectLyr.GetLayerPath(), rygid);
			                		if(bound==null){
			                			if(list.contains((long)rygid)){
			                				list.remove((long)rygid);
			                			}
			                		}
			                	}
								long[] newselectIds=new long[list.size()];
								for(int i=0;i<newselectIds.length;i++){
									newselectIds[i]=list.get(i);
								}
			                	vectLyr.setSelectXbIds(newselectIds);
			                }
						
						}else{
							m_chgJoinIds.clear();
							List<String> ziduans=new ArrayList<String>();
							ziduans.add("rygid");
                            ziduans.add("XIAN");
                            ziduans.add("PAN_NO_TB");
							for(int id:featIds){
								String where = " where rygid=" + id;
								List<LinkedHashMap<String, String>> data = RtsApp
										.getSigleDbHelper()
										.GetSigleDbHelper(dbPath,
												"DefTabRTS").query(
												ziduans, where, "");
								if(data!=null&&data.size()>0){
									LinkedHashMap<String, String> map = data
											.get(0);
									String XIAN = map.get("XIAN");
									String PAN_NO_TB = map.get("PAN_NO_TB");
									if(PAN_NO_TB!=null&&!"".equals(PAN_NO_TB)){
										String queryValue=XIAN+","+PAN_NO_TB;
										if(!m_chgJoinIds.contains(queryValue)){
											m_chgJoinIds.add(queryValue);
										}
									}
								}
								
							}
							
						}
					}
				}
				// Labels are refreshed for the whole current selection, not only the changed
				// features.
				if(vectLyr!=null){
					if(vectLyr.isShowLabel()&&featIds!=null&&featIds.length>0){
						long[] rygids=new long[featIds.length]; 
						for(int i=0;i<featIds.length;i++){
							rygids[i]=featIds[i];
						}
						vectLyr.updateNote(vectLyr.getSelectXbIds());
					}
	                // 如果启用渲染，则改变此地物的渲染状态
	                if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == vectLyr.getRenderType()) {
	                	// Unique rendering: each changed feature gets FINISH = "1" in the layer's
	                	// own .db file, the render file is regenerated, and the listener returns.
	                	String layerPath=vectLyr.GetLayerPath();
	                	String layerdbPath=layerPath.substring(0,layerPath.lastIndexOf("."))+".db";
	                	IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(layerdbPath, "DefTabRTS");
	                	if (featIds!=null&&featIds.length>0){
	                		for (int i : featIds) {
	                			long rygid = i;
	                			ContentValues map = new ContentValues();
	                			map.put("FINISH", "1");
	                			dbHelper.getDb().updateTableRow("DefTabRTS", map, " rygid= " + rygid, true);
                			}
	                		HelloNeon.UniqueRenderUpdate(layerPath, new StructDef.RenderStyle(
		                            StructDef.RenderType.UNIQUE_RENDER_FINISHED));
	                		return;
	                	}
	                	
	                } 
				}
			}});
    	// The buffer button is enabled while drawing a new shape on a type-1 layer with more than
    	// one local point, and disabled in every other case of that tool.
    	geoEditor.addUserPointAddLiser(new ISketchAddUserPoint() {
            @Override
            public void hasAddUserPoint(Point newAddPt) {
            }

            @Override
            public void hasAddGeoPoint(GEOPOINT geoPt) {
            	List<String> list = toolManager.getUsingNames(true);
            	if (list.contains("新建资源宝图形")) {
            		if (geoEditor.getEditingLayer() != null) {
                		// 这里为点线面的判断。
                		int mytype = geoEditor.getEditingLayer().getShapType();
                		if (mytype == 1 && geoEditor.getLocalPtCut() > 1) {
                			// 启用缓冲查询。
                			setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
                			setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
                		} else {
                			// 禁用缓冲查询。
                			setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                		}
                	} else {
                		// 禁用缓冲查询。
                		setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                	}
				}
            	
                
            }
        });
    	
    }// 编辑器功能主体

	
	/**
	 * update 根据线、盘号更新数据库 以20160520101037,1666-2012-102来更新
	 */
	public void updateByXianPanNO(String dbPath, String query) {

		// query is "XIAN,PAN_NO_TB", and both values are quoted with sqlEscapeString before being
		// joined into the where clause.
		String[] keyVal = query.split(",");
		StringBuffer wherCoorBf = new StringBuffer(" where ");
		wherCoorBf.append("XIAN");
		wherCoorBf.append("=");
		wherCoorBf.append(DatabaseUtils.sqlEscapeString(keyVal[0]));
		wherCoorBf.append(" and ");
		wherCoorBf.append("PAN_NO_TB");
		wherCoorBf.append("=");
		String PAN_NO_TB_V = keyVal[1];
		wherCoorBf.append(DatabaseUtils.sqlEscapeString(PAN_NO_TB_V));
		String where = wherCoorBf.toString();
		List<String> corfldLis = new ArrayList<String>();
		corfldLis.add("rygid");

		/**
		 * 第一步，先执行查询，找出所有符合条件的信息 ，找到后循环更新，然后执行更新操作
		 */

		List<LinkedHashMap<String, String>> data = RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(dbPath, "DefTabRTS")
				.query(corfldLis, where, "");
		// A single match has its HSXBH cleared. Several matches are numbered in query order: three
		// rows with PAN_NO_TB 102 become 102-1, 102-2 and 102-3. Each updated row gets TIME2 set
		// to now.
		if (data != null && data.size() > 0) {
			if (data.size() == 1) {
				String rygid = data.get(0).get("rygid");
				Map<String, String> maptop = new HashMap<String, String>();
				maptop.put("rygid", rygid);
				maptop.put("HSXBH", "");
				maptop.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
				RtsApp.getSigleDbHelper()
						.GetSigleDbHelper(dbPath,
								"DefTabRTS").update(maptop);
			} else {
				for (int i = 0; i < data.size(); i++) {
					String rygid = data.get(i).get("rygid");
					Map<String, String> updateMap = new HashMap<String, String>();
					updateMap.put("rygid", rygid);
					updateMap.put("HSXBH", PAN_NO_TB_V + "-"
							+ (i + 1));
					updateMap.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
					RtsApp.getSigleDbHelper()
							.GetSigleDbHelper(dbPath,
									"DefTabRTS")
							.update(updateMap);
				}
			}
		}
	}
	
	/**
	 * Sets the background and enabled state together; callers pass the drawable matching the
	 * state.
	 */
	private void setImageButtonstate(View v, boolean click, int bictureId) {
		v.setBackgroundResource(bictureId);
		v.setEnabled(click);

	}
	
	/**
	 * Switches the active tools to the given list. It returns true when it refused because the
	 * sketch still has local points, so callers change their panels only when it returns false. On
	 * success it clears issdhs.
	 */
	private boolean setUsing(List<String> list) {
		boolean using = false;

		if (geoEditor != null && geoEditor.getLocalPointList().size() > 0) {
			Toast.makeText(context, R.string.dqcyghztqxjsghzjxgnqh,
					Toast.LENGTH_SHORT).show();
			using = true;
			return using;
		}
		if (toolNamesMap != null) {
			toolNamesMap.clear();
		}
		issdhs = false;
		toolNamesMap.put(ViewType.general, list);
		maptoolEngine.setToolsUsing(toolNamesMap);
		return using;
	}

	// 注册地图工具并设置各按钮的事件
	private void initTools()
	{

		/******************************************点工具**************************************************************/
		maptoolEngine.initTools(ViewType.general, "默认漫游工具", null);//默认漫游
		// Each call binds a tool name to a ViewType group and, where given, to its button.
		// ViewType.general holds the modal tools that setUsing switches between. Names used
		// elsewhere in this class have to match these strings exactly.
		maptoolEngine.initTools(ViewType.general, "卷帘工具", null);//卷帘
		maptoolEngine.initTools(ViewType.general, Contents.tn_danpoint, null);	//画单点
		maptoolEngine.initTools(ViewType.general, "新建资源宝图形", ib_newShp);//新建图形
		/******************************************面、线工具**************************************************************/
		maptoolEngine.initTools(ViewType.general, "图形选择", ib_selectShp);//图形选择
		maptoolEngine.initTools(ViewType.general, "节点移动", ib_nodeMove);//节点移动
		maptoolEngine.initTools(ViewType.general, "节点删除", ib_nodedelete);//节点删除
		maptoolEngine.initTools(ViewType.general, "节点增加", ib_nodeAdd);//节点增加
		
		maptoolEngine.initTools(ViewType.general, "分割图形", ib_split);//分割图形
		maptoolEngine.initTools(ViewType.general, "公共边", ib_common);//公共边
		
		maptoolEngine.initTools(ViewType.general, "边界更新", ib_bianjiegengxin);//边界更新
		
		maptoolEngine.initTools(ViewType.general, "通用获取坐标", ib_getPointInfo);//通用获取坐标
		maptoolEngine.initTools(ViewType.general, "获取底图颜色", null);//获取底图颜色
		
		maptoolEngine.initTools(ViewType.general, "量算面积", ib_mearsureArea);//量算面积

		maptoolEngine.initTools(ViewType.general, "量算距离", ib_mearsureline);//量算距离
		
		
		maptoolEngine.initTools(ViewType.general, "属性", ib_info);//属性
		
		maptoolEngine.initTools(ViewType.general, "移动图形", ib_moveShp);//移动图形
		maptoolEngine.initTools(ViewType.general, "拍照显示", null);//拍照显示
		maptoolEngine.initTools(ViewType.general, "导航", null);//导航
		maptoolEngine.initTools(ViewType.general, "量算偏移量", null);//量算偏移量
		
		/******************************************撤销、恢复**************************************************************/
		maptoolEngine.initTools(ViewType.operateStack, "撤销", ib_chexiao);
		// Undo and redo go in the operateStack group, and the finish button goes in its own
		// finishSketch group.
		maptoolEngine.initTools(ViewType.operateStack, "恢复", ib_huifu);
		
		/******************************************完成绘制**************************************************************/
		maptoolEngine.initTools(ViewType.finishSketch, "确定", ib_finish);
		
		/******************************************单击即执行的工具**************************************************************/
		maptoolEngine.initTools(ViewType.clickView, "合并", ib_hebing);
		// clickView tools run once when clicked, rather than staying active.
		maptoolEngine.initTools(ViewType.clickView, "打散", ib_unGroup);
		maptoolEngine.initTools(ViewType.clickView, "图形复制", ib_txfz);
		maptoolEngine.initTools(ViewType.clickView, "孤岛", ib_gudao);
		
		maptoolEngine.initTools(ViewType.clickView, "删除图形", ib_deleteShp);
		maptoolEngine.initTools(ViewType.clickView, "删除图形西北院", ib_deleteTx);
		
		maptoolEngine.initTools(ViewType.clickView, "全图", ib_fullMap);
		maptoolEngine.initTools(ViewType.clickView, "定位", ib_dingwei);
		
		// Tools registered without a button are only reached by name, from dialogs or other tools.
		maptoolEngine.initTools(ViewType.clickView, "历史轨迹", null);
		maptoolEngine.initTools(ViewType.general, "精调节点", ib_jingtiao);
		
		maptoolEngine.initTools(ViewType.general, "高德导航", null);
		maptoolEngine.initTools(ViewType.general, "百度导航", null);
		
		maptoolEngine.initTools(ViewType.clickView, "地图放大", ib_fangda);
		maptoolEngine.initTools(ViewType.clickView, "地图缩小", ib_suoxiao);
		
		
		
		// 全图
		ib_fullMap.setOnClickListener(new View.OnClickListener() {
			// Full extent and locate both leave swipe mode before running.
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				maptoolEngine.clickForView("全图");
			}
		});

		// 定位
		ib_dingwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				maptoolEngine.clickForView("定位");
			}
		});

		// 删除图形
		ib_deleteShp.setOnClickListener(new View.OnClickListener() {
			// After confirmation, deletes the selected features, then finishes any geometry, hides
			// the result panel and returns to panning.
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(context.getString(R.string.tishi)).setMessage(context.getString(R.string.qdsctx));
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.queding), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						maptoolEngine.clickForView("删除图形");
						if(geoEditor!=null)
						{
							geoEditor.finishGeometry();
							notifiesShow = false;
							
							rl_showResult.setVisibility(View.GONE);
						}
						maptoolEngine.setSpanTools();
					}
				});
				builder.setNegativeButton(context.getString(R.string.quxiao), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// 删除图形（与上面的删除功能相同）
		ib_deleteTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(context.getString(R.string.tishi)).setMessage(context.getString(R.string.qdsctx));
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.queding), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						maptoolEngine.clickForView("删除图形");
						if(geoEditor!=null)
						{
							geoEditor.finishGeometry();
							notifiesShow = false;
							
							rl_showResult.setVisibility(View.GONE);
						}
						maptoolEngine.setSpanTools();
					}
				});
				builder.setNegativeButton(context.getString(R.string.quxiao), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// 复制图形：把森林督查图层中选中的图斑复制到抽查图层
		ib_fuzhiTx.setOnClickListener(new View.OnClickListener() {

			// Copies selected features from the survey or base layer into the spot-check layer.
			// More than one selected layer is rejected, and a selection in any other layer is
			// rejected too.
			@Override
			public void onClick(View arg0) {
				IVectorLayer[] selectedLayers = m_map.getSelectedLayer();
				boolean havaselectTb = false;
				if (selectedLayers == null || selectedLayers.length  < 2) {
					if (selectedLayers != null) {
						for (IVectorLayer layer : selectedLayers) {
							String layerName = layer.GetLayerName();
							layerName = layerName.substring(0, layerName.lastIndexOf("."));
							if (layerName.equals("森林督查调查")
									|| layerName.equals("森林督查底图")) {
								havaselectTb = true;
							}
						}
					}
				} else {
					Toast.makeText(activity, "只能选择一个图层进行复制。",
							3).show();
					return;
				}
				if (!havaselectTb) {
					Toast.makeText(
							activity,
							"请选择自查图层，抽查图层的数据，复制到抽查图层中。",
							3).show();
					return;
				}
				PromUtil.showLodingDialog(activity, "正在复制数据...");
				// The copy runs on a worker thread, which reads the selected layers again and
				// posts 407 to close the loading dialog when done.
				new Thread() {
					@Override
					public void run() {
						IVectorLayer[] selectedLayers = m_map.getSelectedLayer();
						// 复制到抽查图层下
						if (selectedLayers != null && selectedLayers.length > 0) {
							String ccBasePath = new StringBuilder(
									String.valueOf(PathFile.getMapDatePath())).append("抽查图层")
									.toString();
							String ccPath = new StringBuilder(ccBasePath)
									.append(".db").toString();
							String ccF2xPath = new StringBuilder(ccBasePath)
									.append(".f2x").toString();
							// 获取抽查图层下所有字段。
							String[] dbNames = RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(ccPath, "DefTabRTS")
									.getFormColumnNames("DefTabRTS");
							// The target's column names limit which source fields are copied.
							List<String> stringA = Arrays.asList(dbNames);
							for (IVectorLayer layer : selectedLayers) {
								String layerName = layer.GetLayerName();
								layerName = layerName.substring(0,
										layerName.lastIndexOf("."));
								boolean ditu = false;
								if (layerName.equals("森林督查调查"))
									ditu = false;
								else if (layerName.equals("森林督查底图"))
									ditu = true;
								else
									continue;
								String drBasePath = new StringBuilder(
										String.valueOf(PathFile.getMapDatePath())).append(
										layerName).toString();
								String drDbPath = new StringBuilder(
										drBasePath).append(".db").toString();
								String drF2x = new StringBuilder(drBasePath)
										.append(".f2x").toString();
								// Each selected feature's attribute row is read from the source
								// layer's .db file by rygid.
								long[] rygids = layer.getSelectXbIds();
								if (rygids.length > 0) {
									for (long rygid : rygids) {
										String cxwhere = " where rygid=" + rygid;
										List<LinkedHashMap<String, String>> date = RtsApp.getSigleDbHelper().GetSigleDbHelper(drDbPath, "DefTabRTS").query(null, cxwhere, "");
										
										if (date != null && date.size() > 0) {
											LinkedHashMap<String, String> map = date.get(0);
											String s = map.get("rygid");
											String PAN_NO_TB = map.get("PAN_NO_TB");
											String XIAN = map.get("XIAN");
											String ccWhere;
											// 底图按 PAN_NO_TB 与 XIAN 查重，调查图层按 Uid 查重
											if(ditu)
											{
												ccWhere = " where PAN_NO_TB='"
														+ String.valueOf(PAN_NO_TB).replace("'", "''")
														+ "' and XIAN='" + String.valueOf(XIAN).replace("'", "''") +"'";
											}
											else
											{
												String Uid = map.get("Uid");
												ccWhere = " where Uid='"
														+ String.valueOf(Uid).replace("'", "''")
														+ "'";
											}
												
											
											// querySize counts target rows that already carry the
											// same key. The geometry is copied only when there are
											// none, so running the copy twice does not duplicate
											// records.
											int size = RtsApp
													.getSigleDbHelper()
													.GetSigleDbHelper(ccPath,
															"DefTabRTS").querySize(ccWhere);
											// The geometry goes across as WKT. AddFeatureEx
											// returns the new feature id, and a value above 0
											// means success.
											if (size <= 0) {
												String wkt = HelloNeon
														.GetGeometryWKT(drF2x,
																rygid);
												XbGeoInfo xbGeoInfo = HelloNeon
														.WKTToXbGeoInfo(wkt);
												long addrygid = HelloNeon
														.AddFeatureEx(
																ccF2xPath,
																xbGeoInfo,
																StructDef.CreatePolygonMode.FREE_MODE,
																-1, null, null);
												if (addrygid > 0) {
													Map<String, String> updateHashMap = new HashMap<String, String>();
													// Only columns that exist in the target are copied.
													// rygid then becomes the new id, TIME1 is cleared,
													// TIME2 is set to now, a blank Uid is replaced with
													// a new one, and OBJECTID is cleared.
													for (String string : stringA) {
														if (map.containsKey(string)) {
															String value = map
																	.get(string);
															updateHashMap.put(
																	string,
																	value);
														}
													}
													updateHashMap
															.put("rygid",
																	addrygid
																			+ "");
													updateHashMap
														.put("TIME1",
																"");
													updateHashMap
														.put("TIME2",
																TimeUtils.getCurrentTimeInLong()
																		+ "");
													
													String uidStr = updateHashMap.get("Uid");
													if(uidStr==null || "".equals(uidStr))
													{
														updateHashMap.put("Uid",
																Utils.getUUID());
													}
													
													updateHashMap
															.put("OBJECTID",
																	"");

													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(
																	ccPath,
																	"DefTabRTS")
															.update(updateHashMap);

												}
											}
										}
									}
								}
							}
						}

						handler.sendEmptyMessage(407);

					}
				}.start();

			}
		});

		// 平移：清除选择并刷新所选图斑的范围
		ib_pan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pan leaves point mode, hides the centre cursor and swipe mode, returns to
				// panning, then clears the selection and redraws the area it covered.
				issdhs = false;
				ib_sdhd.setBackgroundResource(enableid);
				geoEditor.setShowCentCursor(false);
				closeJuanLianTools();
				clickForSpan();
				IVectorLayer[] selectedLayers = m_map.getSelectedLayer();
				if (selectedLayers != null && selectedLayers.length > 0) {
					dRECT selectedRect = null;
					for (IVectorLayer selectedLayer : selectedLayers) {
						if (selectedLayer != null
								&& selectedLayer.getSelectXbIds().length > 0) {
							String lyrPathStr = selectedLayer.GetLayerPath();
							long[] selxbids = selectedLayer.getSelectXbIds();
							if (selxbids != null && selxbids.length > 0) 
							{
								for (int i = 0; i < selxbids.length; i++) {
									long rygid = selxbids[i];
									dRECT oneExtent = GeoConversion.GetXBBound(
											lyrPathStr, rygid);
									if (selectedRect != null) 
									{
										if (oneExtent != null) 
										{
											selectedRect.union(oneExtent);
										}
									} 
									else
									{
										selectedRect = oneExtent;
									}
								}
							}
						}
					}
					// The selection is cleared even when no bounds were found; the redraw only
					// happens when there is a rectangle.
					m_map.clearSelection();
					if (selectedRect != null)
						m_mainMapV.RefreshGeoDataPart(selectedRect);
				}
			}
		});

		// 卷帘图层
		ib_juanlian_tuceng.setLongClickable(true);
		// A long press leaves the swipe tool when it is active; a short tap opens the layer
		// chooser that starts it.
		ib_juanlian_tuceng.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isswipe) {
					if (switchList != null) {
						switchList.clear();
					}

					maptoolEngine.setSpanTools();
				}
				return true;
				
			}
		});

		// 卷帘图层
		ib_juanlian_tuceng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetEnableLayerPopuWindow();
			}
		});

		// 完成绘制
		ib_finish.setOnClickListener(new View.OnClickListener() {
			// Stops trail capture, ends the buffer state if active, closes the buffer window,
			// finishes the geometry, and greys out finish and buffer.
			@Override
			public void onClick(View arg0) {
				if (drawPointingByGuiji)
				{
					trailDrawPoint.stopAddPoint();
					drawPointingByGuiji = false;
					RtsApp.getIMainActivity().getWakeLock().release();
					ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
					locationCmd.setZhuizhong(false);
				}


				List<String> strList = toolManager.getUsingNames(true);

				if (!strList.contains("新建资源宝图形")
						&& !strList.contains("边界更新")
						&& !strList.contains("分割图形"))
				{
					strList.contains("公共边");
				}
				// In the buffer state the sketch is replaced by the buffer points, keeping snap
				// data, and new points are allowed again.
				if(!geoEditor.getCanAddPoint())
				{
					geoEditor.setCanAddPoint(true);
					List<GEOPOINT> huanchongPoint = geoEditor.getHcLocalPointList();
					if(huanchongPoint.size() > 0)
					{
						geoEditor.ClearPointsOutSnap();
						for(GEOPOINT point:huanchongPoint)
						{
							geoEditor.AddLocalPoint(point);
						}
					}
				}
					
				huanchongCmEngine.dissMissDaochuWindow();
				
				geoEditor.finishGeometry();
				setImageButtonstate(ib_finish, false, R.drawable.tp_finish_enable_false);
				setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
			}
		});

		// 撤销节点
		ib_chexiao.setOnClickListener(new View.OnClickListener() {
			// Undoing while a shape is being moved first finishes the move and returns to panning,
			// then undoes.
			@Override
			public void onClick(View arg0) {
				closeJuanLianTools();
				List<String> strList = toolManager.getUsingNames(true);
				if (strList.contains("移动图形")) {

					if(geoEditor!=null)
					{
						geoEditor.finishGeometry();
						notifiesShow = false;
						rl_showResult.setVisibility(View.GONE);
					}
					maptoolEngine.setSpanTools();
				}
				geoEditor.Undo();
			}
		});

		// 恢复节点
		ib_huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				closeJuanLianTools();

				// Redo only leaves swipe mode first.
				geoEditor.Redo();
			}
		});

		// 选择图形
		ib_selectShp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Selection mode restores the single or multiple choice stored under "选择模式" before
				// switching tools.
				if (switchList != null) {
					switchList.clear();
				}

				int select_mode = context.getSharedPreferences("选择模式",Context.MODE_PRIVATE).getInt("选择模式", 0);
				if (select_mode == 0) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(false);
					setXzBackground(false);
				} else if (select_mode == 1) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(true);
					setXzBackground(true);
				}

				switchList.add("图形选择");

				switchList.add("默认漫游工具");
				// The selection bar appears only when setUsing accepted the switch.
				boolean flag = setUsing(switchList);
				if (!flag) {
					hs_huizhi.setVisibility(View.GONE);
					hs_gongju.setVisibility(View.GONE);
					ll_three.setVisibility(View.GONE);
					hs_xuanze.setVisibility(View.VISIBLE);
				}
			}
		});

		// 取消手动选择图形
		tv_stopselectShp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same switch as ib_selectShp, reached from the stop-selection label shown next to
				// the selection count.
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("图形选择");

				switchList.add("默认漫游工具");

				int select_mode = context.getSharedPreferences("选择模式",
						Context.MODE_PRIVATE).getInt("选择模式",0);
				if (select_mode == 0) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(false);
					setXzBackground(false);
				} else if (select_mode == 1) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(true);
					setXzBackground(true);
				}
				
				boolean flag = setUsing(switchList);

				if (!flag) {
					hs_huizhi.setVisibility(View.GONE);
					ll_three.setVisibility(View.GONE);
					ll_three.setVisibility(View.GONE);
					
					hs_xuanze.setVisibility(View.VISIBLE);
				}
			}
		});

		// 新建图形
		ib_newShp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignored while the new-shape tool is already active. Otherwise it needs an
				// editing layer; without one, the layer popup opens with a hint.
				List<String> selectTools = toolManager.getUsingNames(true);
				if(selectTools!=null && selectTools.size()>0){
					if(selectTools.contains("新建资源宝图形")){
						return;
					}
				}
				hs_xuanze.setVisibility(View.GONE);
				IVectorLayer	geoEditorEditingLayer = geoEditor.getEditingLayer();
				// 判断当前编辑图层
				if (geoEditorEditingLayer != null) {
					if (switchList != null) {
						switchList.clear();
					}
					switchList.add("新建资源宝图形");

					switchList.add("默认漫游工具");
					boolean flag = setUsing(switchList);
					if (!flag) {
						// The trail button uses the type-3 drawable on point layers, where trail
						// capture is refused, and the normal one otherwise; touches stay off until
						// point mode is chosen.
						if (geoEditorEditingLayer.getShapType() == 3) {
							ib_lxgj.setBackgroundResource(R.drawable.gjhd1);
						} else {
							ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						}
						drawZybNewShapeL.setCanTouch(false);
					}
				} else {
					String qxzdqbjtc = activity.getString(R.string.qxzdqbjtc);
					layerShowPopupWindow.showLayerShowPopupWindow(ib_tuceng, m_mainMapV);
					Toast.makeText(getActivity(), qxzdqbjtc, 3).show();
				}

			}
		});

		// 图形属性
		ib_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// One selected feature opens its form, editable or read-only. Several selected
				// features open the batch update dialog. With none selected, the attribute tool is
				// activated, so the next tap on the map picks a feature.
				if (selectXbNum > 0) {
					if (selectXbNum == 1) {
						if (selectOneLayer != null) {
							// The first selected id of selectOneLayer is the single selected
							// feature.
							int updateSelectXbid = (int) selectOneLayer.getSelectXbIds()[0];
							if (selectOneLayer.getCanEdit()) {
								if (updateSelectXbid > -1) {
									showFormLayer = selectOneLayer;
									formPopupWindow.showFormPopupWindow(ib_info,1,
											updateSelectXbid,true);
								}
							} else {
								noEditLayerPopupWindow.showNoEditLayerPopupWindow(ib_info,selectOneLayer,
										updateSelectXbid);
							}
							// When the stored form display mode equals the xiaping string, the
							// selection is cleared and the attribute tool is activated after the
							// form opens.
							String zhanshiType = SharedPrefUtils.getSysSetting(context, "表单展示方式");
							if(context.getString(R.string.xiaping).equals(zhanshiType))
							{
								selectOneLayer.clearSelection();
								if (switchList != null) {
									switchList.clear();
								}

								switchList.add("属性");

								switchList.add("默认漫游工具");

								boolean flag = setUsing(switchList);

								if (!flag) {
									hs_huizhi.setVisibility(View.GONE);
									hs_xuanze.setVisibility(View.GONE);										
									ll_three.setVisibility(View.GONE);
									hs_gongju.setVisibility(View.GONE);
									ib_gongju.setBackgroundResource(R.drawable.gongju2);
								}	
							}
						}
					} else {
						updateInfosPopupWindow.showUpdateInfosPopupWindow(formPopupWindow);
					}
				} else {
					if (switchList != null) {
						switchList.clear();
					}

					switchList.add("属性");

					switchList.add("默认漫游工具");

					boolean flag = setUsing(switchList);

					if (!flag) {
						hs_huizhi.setVisibility(View.GONE);
						hs_xuanze.setVisibility(View.GONE);
						ll_three.setVisibility(View.GONE);
						hs_gongju.setVisibility(View.GONE);
						ib_gongju.setBackgroundResource(R.drawable.gongju2);
					}
				}
			}
		});

		// 精调节点
		ib_jingtiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Fine node adjustment needs a selection; otherwise a toast shows qxztx.
				if (selectXbNum > 0) {
					if (switchList != null) {
						switchList.clear();
					}

					switchList.add("默认漫游工具");

					switchList.add("精调节点");

					setUsing(switchList);

				} else {
					Toast.makeText(activity, qxztx, 3).show();
				}
			}
		});

		// 添加屏幕中心点
		ib_szhd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Adds the screen centre as a vertex. Type 3 clears the sketch first so it keeps
				// one point, then the usual thresholds decide whether message 1 enables finishing.
				if (!geoEditor.getCanAddPoint() ) 
				{
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}
				else
				{
					if (drawPointingByGuiji)
					{
						trailDrawPoint.stopAddPoint();
						drawPointingByGuiji = false;
						RtsApp.getIMainActivity().getWakeLock().release();
						ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						locationCmd.setZhuizhong(false);
					}
					
					if(geoEditor !=null){					
						IVectorLayer editLayer = geoEditor.getEditingLayer();
						if(editLayer !=null){
							int shpTp = editLayer.getShapType();
							if(shpTp == 3){
								geoEditor.ClearPoints();
							}
							geoEditor.addCenterPt();
							if(shpTp == 3){
								handler.sendEmptyMessage(1);
							}else if(shpTp == 2){
								if (geoEditor.getDrawPointList().size() > 1) {
									handler.sendEmptyMessage(1);
								}
							}else if(shpTp == 1){
								if (geoEditor.getDrawPointList().size() > 2) {
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				}
			}
		});

		// 改变绘制方向
		ib_fxgh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reversing direction is refused while trail capture is running.
				if (drawPointingByGuiji) {
					Toast.makeText(activity,
							activity.getString(R.string.zzjxlxcd), 3)
							.show();
				}
				else
				{
					if (geoEditor != null) {
						geoEditor.ContraryDraw();
					}
				}
			}
		});

		// 连续获取节点
		ib_getNode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLainxugetNode();
			}
		});
		
		// 单个获取节点
		ib_singlegetNode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSinglegetNode();
			}
		});
		
		// 按住时连续撤销点
		ib_point_chexiao.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL are handled, and false is
				// returned, so the button's normal click handling still runs.
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					pointChexiaoTouch = true;
					ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_using_true);
					// Holding the button sends message 8 every 200 ms until ACTION_UP or
					// ACTION_CANCEL clears the flag.
					new Thread(){
						public void run() {
							while(pointChexiaoTouch){
								handler.sendEmptyMessage(8);
								
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// On release, the button is restyled through setPointChexiaoBg, with the
					// argument telling whether the new-shape tool is in use, and the result panel
					// is closed.
					pointChexiaoTouch = false;
					List layerList1 = toolManager.getUsingNames(true);
					if (!layerList1.contains("新建资源宝图形")) {
						setPointChexiaoBg(false);
					}else{
						setPointChexiaoBg(true);
					}
					rl_showResult.setVisibility(View.GONE);
					notifiesShow = false;
					break;
				}
				return false;
			}
		});
		
		// 按住时连续恢复点
		ib_point_huifu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Redo counterpart of the hold-to-undo listener: it posts 9 every 200 ms until
				// release, then restyles through setPointhuifuBg.
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					pointhuifuTouch = true;
					ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_using_true);
					new Thread(){
						public void run() {
							while(pointhuifuTouch){
								handler.sendEmptyMessage(9);
								
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					pointhuifuTouch = false;
					List layerList1 = toolManager.getUsingNames(true);
					if (!layerList1.contains("新建资源宝图形")) {
						setPointhuifuBg(false);
					}else{
						setPointhuifuBg(true);
					}
					rl_showResult.setVisibility(View.GONE);
					notifiesShow = false;
					break;
				}
				return false;
			}
			});
		
		// GPS定点
		ib_gpsGetPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adds the current GPS fix as a vertex and centres the map on it. It needs a fix
				// and a state where the editor accepts points, and it stops trail capture first.
				if (!geoEditor.getCanAddPoint() ) 
				{
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}
				else
				{
					if (drawPointingByGuiji)
					{ 
						trailDrawPoint.stopAddPoint();
						drawPointingByGuiji = false;
						RtsApp.getIMainActivity().getWakeLock().release();
						ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						locationCmd.setZhuizhong(false);
					}
					
					boolean haveLocation = GpsInfo.getInstance(activity).havaLaotion();
					if (!haveLocation) 
					{
						Toast.makeText(activity, dqmyxhqshcs, Toast.LENGTH_LONG).show();
					}
					else
					{
						double lon = GpsInfo.getInstance(activity).getLog();
						double lat = GpsInfo.getInstance(activity).getLat();
						// The WGS84 fix is converted to map coordinates for the move and to a
						// device point for AddEdgeDrawPoint; the two conversions receive the fix
						// with its arguments in different orders.
						GEOPOINT p = GeoConversion.GeoWGS842Xy(new GEOPOINT(lon,lat), m_map.GetMapCoor());
						m_mainMapV.MoveTo(p);
						
						Point pt = GeoConversion.Wgs84PointsToDevice(new GEOPOINT(lat, lon), m_map.GetMapCoor());
						IVectorLayer editLayer = geoEditor.getEditingLayer();
						if(editLayer !=null){
							int shpTp = editLayer.getShapType();
							if(shpTp == 3){
								geoEditor.ClearPoints();
							}
							geoEditor.AddEdgeDrawPoint(pt);
							if(shpTp == 3){
								handler.sendEmptyMessage(1);
							}else if(shpTp == 2){
								if(geoEditor.getDrawPointList().size() > 1){
									handler.sendEmptyMessage(1);
								}
							}else if(shpTp == 1){
								if(geoEditor.getDrawPointList().size() > 2){
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				}
			}
		});

		// 按轨迹连续采点
		ib_lxgj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts or stops continuous capture from the GPS trail. It is refused on type-3
				// layers, and it needs a fix to start.
				if (!geoEditor.getCanAddPoint() ) 
				{
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}
				else
				{
					IVectorLayer editLayer = geoEditor.getEditingLayer();
					if (editLayer.getShapType() == 3) {
						Toast.makeText(activity, gpsjdbnlxcj, Toast.LENGTH_LONG).show();
					} else {
						// The recorder is created once, and the device type setting picks its
						// constructor argument.
						if (trailDrawPoint == null) {
							String sbid = SharedPrefUtils.getSysSetting(activity,"sys_shebiey");
							if (sbid.equals(TYPE_IN)) {
								trailDrawPoint = new NowTrail(302);
							} else {
								trailDrawPoint = new NowTrail(303);
							}
						}
						if (!drawPointingByGuiji) {
							boolean havaLaotion = GpsInfo.getInstance(activity).havaLaotion();
							if (!havaLaotion) {
								Toast.makeText(activity, dqmyxhqshcs, Toast.LENGTH_LONG).show();
							} else {
								// Starting turns point mode and point touches off, holds the wake
								// lock, and switches location follow mode on while capture runs.
								issdhs = false;
								ib_sdhd.setBackgroundResource(enableid);
								drawPointingByGuiji = true;
								RtsApp.getIMainActivity().getWakeLock().acquire();
								drawZybNewShapeL.setCanTouch(false);
								trailDrawPoint.startAddPoint(false,activity);

								// The capture thread keeps posting message 3 every 500 ms while
								// drawPointingByGuiji stays true; clearing the flag stops it.
								new Thread() {
									public void run() {
										while (drawPointingByGuiji) {
											handler.sendEmptyMessage(3);

											try {
												Thread.sleep(500);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}.start();
								ib_lxgj.setBackgroundResource(R.drawable.gjhd3);
								locationCmd.setZhuizhong(true);
							}
						} else {

							// Stopping releases the wake lock and turns touches back on, so the
							// user can keep drawing by hand.
							trailDrawPoint.stopAddPoint();
							drawPointingByGuiji = false;
							RtsApp.getIMainActivity().getWakeLock().release();
							ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
							locationCmd.setZhuizhong(false);
							drawZybNewShapeL.setCanTouch(true);
						}
					}
				}
			}
		});

		// 地图放大
		ib_fangda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Debounced per button. Any running draw thread is cancelled before zooming, and
				// the tile level label is refreshed afterwards.
				if (!fastClickUtils.isFastClick("ib_fangda")) 
				{
					closeJuanLianTools();
					m_mainMapV.getLoadDataDrawCtrl().CancelThread();
					maptoolEngine.clickForView("地图放大");
					getLevel();
					
				}
			}
		});

		//地图缩小
		ib_suoxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!fastClickUtils.isFastClick("ib_suoxiao")) {

					closeJuanLianTools();
					m_mainMapV.getLoadDataDrawCtrl().CancelThread();
					maptoolEngine.clickForView("地图缩小");
					getLevel();
				}
				
			}
		});

		// 移动图形
		ib_moveShp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the move tool, using the selected shape's bounds as the anchor when the
				// whole shape is on screen. Otherwise it uses the on-screen part, which must be
				// big enough.
				dRECT center = moveShapeL.getSelectXbdRect();

				if (center != null) {
					dRECT screent = m_mainMapV.GetCurrentExtent();
					if (screent.isContainRect(center)) {
						if (switchList != null) {
							switchList.clear();
						}
						switchList.add("移动图形");
						setUsing(switchList);

						moveShapeL.setMiaodian(center);

					} else {
						// 图形与屏幕的相交部分须足够大才能移动
						dRECT insect = screent.IsIntersect(center);
						// The visible part must be at least 1/15 of the screen extent in both
						// directions. For a 1500×900 extent, that is 100×60 map units.
						double percentHei = screent.getHeight() / 15;
						double percentWid = screent.getWidth() / 15;
						if (insect == null || insect.getWidth() < percentWid
								|| insect.getHeight() < percentHei) {
							Toast.makeText(context,
									context.getString(R.string.qjxzdtxyddpmstfwn), 3)
									.show();
						} else {
							if (switchList != null) {
								switchList.clear();
							}
							switchList.add("移动图形");
							setUsing(switchList);

							moveShapeL.setMiaodian(insect);
						}
					}

				} else {
					Toast.makeText(activity, activity.getString(R.string.qjxzdtxyddpmstfwn),
							3).show();
				}
			}
		});

		// 边界更新
		ib_bianjiegengxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Boundary update, split and shared edge each switch to their tool, then call
				// Utils.addGeoPointToGeoEditor with false (ib_sdhd passes true).
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("默认漫游工具");
				switchList.add("边界更新");
				
				setUsing(switchList);
				Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler,false);
			}
		});

		// 分割图形
		ib_split.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("默认漫游工具");
				switchList.add("分割图形");
				setUsing(switchList);
				Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler,false);
			}
		});

		// 公共边
		ib_common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("默认漫游工具");
					switchList.add("公共边");
				setUsing(switchList);
				Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler,false);
			}
		});
	}
	    
	
	/**
	 * Resets to panning with photo display, without setUsing's check for an unfinished sketch. It
	 * also restores the chrome, hides the tool bars, stops trail capture and clears the sketch. It
	 * always returns false.
	 */
	private boolean clickForSpan(){
		
		boolean zxSuccess = false;
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("拍照显示");
		if (toolNamesMap != null) {
			toolNamesMap.clear();
		}
		issdhs = false;
		toolNamesMap.put(ViewType.general, switchList);
		maptoolEngine.setToolsUsing(toolNamesMap);	
		setVisible();   //刷新选择时候触发的底部菜单
		hs_huizhi.setVisibility(View.GONE);
		hs_gongju.setVisibility(View.GONE);
		hs_xuanze.setVisibility(View.GONE);
		ll_three.setVisibility(View.GONE);
		ib_gongju.setBackgroundResource(R.drawable.gongju2);
		
		//停止绘制手工轨迹
		if (drawPointingByGuiji) {
			// Trail capture is stopped and the wake lock released only when capture was running;
			// the flag is cleared either way.
			trailDrawPoint.stopAddPoint();
			RtsApp.getIMainActivity().getWakeLock().release();
			ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
			locationCmd.setZhuizhong(false);
		}
		drawPointingByGuiji = false;
		geoEditor.ClearPoints();
		return zxSuccess;
		
	}
	
	/**
	 * Switches to another project. On the calling thread it resets the trail, navigation and undo
	 * state, and saves and closes the current map; a worker thread then loads the new file and
	 * hands over to message 136.
	 */
	@Override
	public void switchXiangmu(String m_rmpPath) {
		
		// The marker receives rmpPath before the field is updated, so it holds the outgoing
		// project's path; loadRmpAfterCz resets the marker to an empty string.
		Utils.SetRmpPathBiaoji(activity, rmpPath);
		
		//移除原有的Fragment
		MyFragmentManager.getInstance().removeAllFragment();
		
		
		//重置人轨迹
		if (trailNowCmd.isUsing()) {
			// An active trail recording is clicked off, and the popup shows the new state.
			trailNowCmd.OnClick();
			trailpopwindow.updateShow(trailNowCmd);
		}
		//重置导航
		NavigationUtil.getInstance().cleanAllPoints(true);
		
		if (navigStatue) {
			rl_navgTitle.setVisibility(View.GONE);
			navigStatue = false;
			ib_navig.setBackgroundResource(R.drawable.corner_round);
		}
		HaveTrail.cleanResult();
		trailNowCmd.toTrailFragmen();
		
		// The field is updated only after the outgoing project has been handled, but before
		// saveLayer, which saves through PathFile.getRmpPath.
		rmpPath = m_rmpPath;
		//保存当前的m_map对象，便于老project保存相关
		if (m_map != null) {
			// saveLayer writes the current extent and closes the map, so it has to run before the
			// worker loads the new file into the same map view.
			saveLayer(m_map);
		}
		//去掉选中
		if(m_map != null){
			m_map.clearSelection();
		}
		//恢复撤销回复为灰色
		Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.unEnableBackgroud);
		// Undo, redo and both delete buttons start greyed out for the new project.
		ib_chexiao.setBackgroundResource(pictureId);
		ib_chexiao.setClickable(false);	
		
		Integer ib_huifupictureId = backgroud_map.get(ib_huifu.getId()).get(ViewType.unEnableBackgroud);
		ib_huifu.setBackgroundResource(ib_huifupictureId);
		ib_huifu.setClickable(false);	
		
		Integer ib_deleteShpPictureId = backgroud_map.get(ib_deleteShp.getId()).get(ViewType.unEnableBackgroud);
		ib_deleteShp.setBackgroundResource(ib_deleteShpPictureId);
		ib_deleteShp.setClickable(false);	

		Integer ib_deleteShpPictureId2 = backgroud_map.get(ib_deleteTx.getId()).get(ViewType.unEnableBackgroud);
		ib_deleteTx.setBackgroundResource(ib_deleteShpPictureId2);
		ib_deleteTx.setClickable(false);	
		
		// The worker shows the switching dialog, stores the new path, loads the project into the
		// map view's map, creates the default layer and adds any survey-type layers. It then posts
		// 136, so the rest of setup runs on the main thread.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(135);
				
				Utils.SetRmpPath(activity, rmpPath);
				PathFile.setRmpPath(rmpPath);
				MediaFileUtils.getMediaFileUtils(getActivity());
				iMainActivity.setLoadMapDate(true);
				
				m_map = m_mainMapV.getMap();
				m_map.LoadRmp(rmpPath);// 加载地图
				m_map.setCheckType(RtsApp.checkType);
				Utils.createMoRenLayer(rmpPath);
				
				// Survey type "森林督查" adds "区划面图层.f2x" from its .tab template the first time, when
				// the layer file is missing.
				if(RtsApp.DC_TYPE.equals("森林督查")){//如果是森督项目只加载区划面图层
					String qhmtcLayerStr = PathFile.getMapDatePath() + "区划面图层"
							+ ".f2x";
					File file = new File(qhmtcLayerStr);
					String dictionary = PathFile.getTabStoragePath();
					if(!file.exists()){
						CreateLayerModle createLayerModle = new CreateLayerModle();
						createLayerModle.setF2x(true);
						createLayerModle.setLayerType(1);
						createLayerModle.setSourcePath(dictionary + "qhmtc.tab");
						createLayerModle.setLocalSourceName("区划面图层");

						if (createLayerModle.isF2x()) {

							String layerPath = PathFile.getMapDatePath()
									+ createLayerModle.getLocalSourceName()
									+ ".f2x";
							String tabPath = createLayerModle.getSourcePath();
							if (new File(tabPath).exists()) {
								LayerIdentity layer = GeoConversion
										.CreateF2xLayer(layerPath, tabPath,
												createLayerModle.getLayerType());
								// Both a new layer and one that already exists continue: the layer
								// is configured, added to the map and the project, and its .idt
								// file is copied beside it.
								if (layer.szLayerName
										.equals("CreateNewLayer_Success")
										|| layer.szLayerName
												.equals("Layer_exist")) {
									String yuanpath = tabPath.substring(0,
											tabPath.lastIndexOf("/") + 1);
									String muBiaoPath = PathFile.getMapDatePath();
									String name = createLayerModle
											.getLocalSourceName()
											+ ".idt";
									createLayerModle.getColorStr();
									// The template's write flag decides editing: 0 makes the layer
									// read-only, and 1 makes it editable.
									short m_swrite = createLayerModle
											.getM_swrite();
									if (layer != null) {
										layer.setRenderType(StructDef.RenderType.NON_RENDER);
										layer.setOutLineColor(HelloNeon
												.andToWinColor(-256));
										layer.szLayerName = layerPath;
										layer.setAlpha(250);
										if (m_swrite == 0) {
											layer.setCanEdit(false);
										} else if (m_swrite == 1) {
											layer.setCanEdit(true);
										}
										RtsApp.getIMapFragmenty().getIMap().AddF2x(layerPath);
											
										GeoConversion.AddF2xToRmp(rmpPath, layer);
										Utils.CopyFile(yuanpath, muBiaoPath, name, name);
									}
								}
							}

						}
					}
					
				}else if(RtsApp.DC_TYPE.equals("自然保护地")){
					//切工程时加载自然保护地图层
					ZrbhqAddShpUtils addUtils = new ZrbhqAddShpUtils();
					// Survey type "自然保护地" adds its layers through ZrbhqAddShpUtils on every
					// project switch.
					addUtils.addZrbhqShp(context, rmpPath, m_map);
				}
				
				
				// Loading has finished, so message 136 can build the rest on the main thread.
				isfristLocation = true;
				handler.sendEmptyMessage(136);
			}
		}.start();
	}

	/**
	 * Sets each vector layer's inherited attributes (the fields carried over to new parts) to its
	 * display fields, except fields of type 9 and input types 21 to 24 and 27.
	 */
	private void huancunDBDate() {
		IVectorLayer[] AllIVectorLayer = m_map.getVectorLayers();
		if (AllIVectorLayer != null && AllIVectorLayer.length > 0) {
			for (int i = 0; i < AllIVectorLayer.length; i++) {
				IVectorLayer ivlayer = AllIVectorLayer[i];
				List<String> selfiledStr = new ArrayList<String>();

				for (int j = 0; j < ivlayer.getAllDisplayProperty().length; j++) {
					ShowFieldInfo showFieldInfo = ivlayer
							.getAllDisplayProperty()[j];
					String dataName = showFieldInfo
							.getStrFieldName();
					showFieldInfo.getStrFieldMS();
					int type = showFieldInfo.getNrtsFieldType();
					int inputType = showFieldInfo
							.getNrtsInputType();
					if (type != 9
							&& inputType != 21
							&& inputType != 22
							&& inputType != 23
							&& inputType != 24
							&& inputType != 27) {
						selfiledStr.add(dataName);
					}

				}
				String[] selfiledStrs = selfiledStr.toArray(new String[selfiledStr
						.size()]);
				HelloNeon.SetInheritedAttributes(
						ivlayer.GetLayerPath(), selfiledStrs);
				new Thread() {
					public void run() {
					}
				}.start();
			}

		}
	}
	
	/**
	 * Returns the num-th path segment from the end. For "a/b/c/d", num 1 gives "d" and num 2 gives
	 * "c". num must not exceed the number of slashes, or the last substring call throws.
	 */
	private String getSubStr(String str,int num){
	    String result = "";
	    for(int i=0;i<num;i++){
	        int lastFirst = str.lastIndexOf('/');
	        result = str.substring(lastFirst+1);
	        str = str.substring(0, lastFirst);
	    }
	    return result;
	}
	
	/** 判断是否有可编辑图层**/
	private boolean haveEditLayer(){
		// The first editable layer becomes the editing layer, and editing is turned off on every
		// later layer. It returns whether any editable layer was found.
		boolean haveEditLayer =false;
		IVectorLayer[] AllIVectorLayer =  m_map.getVectorLayers();
		for (IVectorLayer iVectorLayer : AllIVectorLayer) {
			if(haveEditLayer){
				iVectorLayer.setCanEdit(false);
				continue;
			}
			if (iVectorLayer.getCanEdit()) {
				haveEditLayer=true;
				String lyrName = iVectorLayer.GetLayerPath();
				geoEditor.setEditingLayer(lyrName);
			}
		}
		return haveEditLayer;
		
	}

	@Override
	public void setFragmentValue(Object obj) {
		
	}

	@Override
	public Object getFragmentValue() {
		// Returns the loaded project's path.
		return rmpPath;
	}

	
	
	public void showSetEditLayerPopupWindow(View ib_currentLayer){
		// Lists the editable layers in a popup. Picking one makes it visible and the editing
		// layer, after stopping any trail capture.
		if (m_map != null) {
			
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(
					R.layout.bs_pw_all_can_editlayer, null, true);
			
			final ListView lv_all_canEditLayer = (ListView) layout
					.findViewById(R.id.lv_all_canEditLayer);
			

			if (AllIVectorLayer != null) {
				AllIVectorLayer = null;
			}

			AllIVectorLayer = m_map.getVectorLayers();
			final List<IVectorLayer> listVectorLayer = new ArrayList<IVectorLayer>();

			for (int i = 0; i < AllIVectorLayer.length; i++) {
				IVectorLayer ivlayer = AllIVectorLayer[i];
				if (ivlayer.getCanEdit()){
					listVectorLayer.add(ivlayer);
				}

			}
			final CurrentLayerAdapter adapter = new CurrentLayerAdapter(activity,
					listVectorLayer,m_mainMapV);
			lv_all_canEditLayer.setAdapter(adapter);

			// Each row takes default_height / 16, plus one row of padding, up to 75% of
			// default_height. With 1248, three layers give 312 pixels, and the cap of 936 is
			// reached at 11 layers.
			double popwheight = default_height * 0.25 / 4 * (listVectorLayer.size()+1);
			if (popwheight > default_height * 0.75) {
				popwheight = default_height * 0.75;
			}
			int popupHeight = (int) popwheight;
			setCurrentLayerPw = new PopupWindow(layout,
					(int) (default_width * 0.6), popupHeight);
			setCurrentLayerPw.setBackgroundDrawable(new ColorDrawable(0));
			setCurrentLayerPw.setFocusable(true);
			setCurrentLayerPw.setOutsideTouchable(true);
			int[] location = new int[2];
			ib_currentLayer.getLocationOnScreen(location);
			int locationX = location[0];
			int location_y = location[1];

			// The popup sits 9.5% of default_width from the left edge and 8 pixels above the
			// anchor's top.
			setCurrentLayerPw.showAtLocation(ib_currentLayer, Gravity.TOP
					| Gravity.LEFT, (int) (default_width * 0.095),
					location_y - 8);
			
			lv_all_canEditLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					
					// Capture is stopped before the layer changes, so trail points never go into a
					// different layer.
					if (drawPointingByGuiji) {
						stoplxgj();
					}
					IVectorLayer Interface = listVectorLayer
							.get(position);
					Interface.setCanEdit(true);
					Interface.setVisable((short) 1);
					String lyrName = Interface.GetLayerPath();
					geoEditor.setEditingLayer(lyrName);

					adapter.notifyDataSetChanged();
					setCurrentLayerPw.dismiss();

				}
			});

		}
	}

	private void showFilesChoose(View view) {
		// Loads the project last stored by Utils.SetRmpPath; an empty path means no project, and
		// nothing is loaded.
		String rmpPath = Utils.GetRmpPath(activity);
		if (rmpPath.length() != 0) {
			switchXiangmu(rmpPath);
		}else{
			return;
		}
	}

	
	/**
	 * 开始执行前往动作
	 */
	@Override
	public void initNavigateByDown() {
		// Switches to the navigation tool and sets navigationL's navigation type to true.
		openNavigL();
		navigationL.SetTypeOfNavig(true);
	}

	public void openNavigL(){
		
		// Switches to panning plus the navigation tool, then scrolls the navigation list to its
		// last entry.
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("导航");
		setUsing(switchList);
		
		int size = NavigationUtil.getInstance().getNavigsNum();
		if (size > 0) {
			lv_navig_show.setSelection(size - 1);
		}
	}
	
	public void closeNavigL(){
		// Leaves navigation for panning with photo display, the same tools clickForSpan uses, but
		// through setUsing's check.
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("拍照显示");
		setUsing(switchList);
		
	}
	
	
	public void setClPyl(String currentName,IRasterLayer iRasterLayer,int index){
		// Offset measuring needs the tool active before celiangPylL gets the layer, name and
		// index.
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("量算偏移量");
		setUsing(switchList);
		celiangPylL.setCurrentPyName(currentName, iRasterLayer,index);
	}
	
	public void setPiliangClPyl(IRasterLayer[] iRasterLayer){
		if (switchList != null) {
			switchList.clear();
		}
		switchList.add("默认漫游工具");
		switchList.add("量算偏移量");
		setUsing(switchList);
		celiangPylL.setCurrentPyNamePiLiang(iRasterLayer);
		
	}
	
	
	/**
	 * Reapplies the location, navigation and trail display settings from stored preferences.
	 */
	@Override
	public void shaxinGpsSetting() {
		//定位点符号
		String path = SharedPrefUtils.getSysSetting(context, "locat_bmp");
		updateLocatBmp(path);
		//图片类型
		String bmpType = SharedPrefUtils.getSysSetting(context, "locat_bmptype");
		updateLocatBmpType(bmpType);
		//导航路径色值 宽度
		int color = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "navigline_color"));
		// Colour, width and alpha are stored as strings and parsed with Integer.parseInt, so each
		// must hold an integer, or a NumberFormatException is thrown.
		int width = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "navigline_width"));
		int alpha = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "navigline_alpha"));
		updateNavigatePaint(color,width,alpha);
		
		//轨迹线色值 宽度 透明度
		int color_t = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "trail_color"));
		int width_t = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "trail_width"));
		int alpha_t = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "trail_alpha"));
		updateTraiHavePaint(color_t,width_t,alpha_t);
		
		boolean showNaviLine = SharedPrefUtils.getBooleanValue(context,"navigline_show", false);
		if(showNaviLine){
			iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
		}else{
			iv_showAllpoint.setBackgroundResource(R.drawable.corner_round_gray);
		}
		
	}


	public void updateTraiHavePaint(int color_t, int width_t, int alpha_t) {
	}
	
	public void updateNavigatePaint(int color, int width,int alpha) {
		// navigationL is static, so this restyles the navigation tool of the most recently created
		// map view.
		navigationL.updatePaint(color,width,alpha);
	}
	
	public void updateLocatBmp(String path) {
		locationCmd.initBmp(path);
	}
	
	public void updateLocatBmpType(String type) {
		locationCmd.initBmpType(type);
	}
	
	public void updateTrail() {
		// Redraws the map only when at least one trail has been loaded.
		int num = HaveTrail.getNumTrail();
		if (num > 0) {
			mapView.RefreshGeoData();// 刷新地图得到标记在地图上
		}
		
	}
	public void updateNavig(boolean nearHintDialog) {
		// Stores the flag, resets the fold state, and enables delete only while navigation points
		// exist. When the hint is requested and enabled, it measures the distance from the current
		// fix to the current target.
		this.nearHintDialog = nearHintDialog;
		defaultShow = false;
		tv_show_dis_azi.setText(mbdlb);
		if (NavigationUtil.getInstance().getNavigsNum() > 0) {
			tv_delete.setEnabled(true);
			if (this.nearHintDialog) {
				boolean nearHint = SharedPrefUtils.getBooleanValue(activity, "navig_hintshow",true);
				if (nearHint) {
					
					String nearHintDis = SharedPrefUtils.getSysSetting(activity, "navig_hintdis");
					int hintDistance = Integer.parseInt(nearHintDis);
					NavigatClass currNavigatClass = NavigationUtil.getInstance().getCurrentNavigatClass();
					if (currNavigatClass != null) {
						double currentLog = GpsInfo.getInstance(activity).getLog();
						double currentLat = GpsInfo.getInstance(activity).getLat();
						GEOPOINT locatPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(currentLog,currentLat), m_map.GetMapCoor());
						GEOPOINT planeGeopoint = currNavigatClass.getPlane();
						//当前位置与导航方位算离导航点的距离
						double disPlane = Math.round(HelloNeon.GetGeoDistance(locatPlane.getX(), locatPlane.getY(), planeGeopoint.getX(), planeGeopoint.getY(),m_map.GetMapCoor()) * 100) / 100;
						// The distance is rounded to hundredths with long arithmetic, so the
						// division truncates to whole units: 123.456 becomes 12346 / 100 = 123
						// before it is compared with "navig_hintdis", which must be an integer
						// string.
						boolean ifdialogShow = disPlane < hintDistance;
						if (ifdialogShow && this.nearHintDialog) {
							hint_near();
							this.nearHintDialog = false;
						}
					}
				}
			}
		}else{
			tv_delete.setEnabled(false);
		}
		
	}                        //点编辑器。

    /**
     * 保存地图文档及当前范围，然后关闭地图文档
     */
    public void saveLayer(IMap m_map) {
        // Saves the project and its current extent, stops drawing, resets the ratio to 1000,
        // cancels the load thread and closes the map. The extent is read first, because it has to
        // be taken before the map closes.
        dRECT drect = mapView.GetCurrentExtent();
        m_map.SaveRmp(PathFile.getRmpPath());
        if (drect != null) {

            String L_Path = PathFile.getRmpPath();
            m_map.setRmpExtent(L_Path, drect);
        }

        HelloNeon.ExitDraw();
        // The ratio is reset before the map closes, so the next project starts at 1:1000 until its
        // saved extent is applied.
        m_mainMapV.SetMapRadio(1000);
        m_mainMapV.getLoadDataDrawCtrl().CancelThread();
        m_map.CloseRmp();
    }

    private boolean rmpIsTrue() {
        // Checks that the loaded layers match the project file's layer list in count and order:
        // vectors first, as name + ".f2x", then rasters matching the remaining names.
        IVectorLayer[] vectors = m_map.getVectorLayers();
        IRasterLayer[] rasters = m_map.getRasterLayers();
        List<String> allLayers = XmlUtils.getAllLayerNames(PathFile.getRmpPath());
        if ((vectors.length + rasters.length) != allLayers.size()) {
            return false;

        } else {
            int vectSize = 0;
            if (vectors != null && vectors.length > 0) {
                vectSize = vectors.length;
                for (int i = 0; i < vectors.length; i++) {
                    IVectorLayer itemVect = vectors[i];
                    String path = itemVect.GetLayerPath();
                    // For example, vectors a.f2x and b.f2x, raster c.tif, and names [a, b, c.tif]
                    // pass. Swapping a and b fails at index 0.
                    if (!path.endsWith(allLayers.get(i) + ".f2x")) {
                        return false;
                    }
                }
            }
            if (rasters != null && rasters.length > 0) {
                for (int i = 0; i < rasters.length; i++) {
                    IRasterLayer itemVect = rasters[i];
                    String path = itemVect.GetLayerPath();
                    if (!path.endsWith(allLayers.get(i + vectSize))) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public synchronized void updateNavigHint(Location newLocat) {
        // Synchronized, so location updates do not interleave their writes to the panel. It shows
        // the distance and azimuth from the new fix to the current navigation target.
        if (newLocat != null) {
            NavigatClass currentNavigatClass = NavigationUtil.getInstance().getCurrentNavigatClass();
            if (currentNavigatClass != null) {
                double currentLog = newLocat.getLongitude();
                double currentLat = newLocat.getLatitude();
                GEOPOINT locatPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(currentLog, currentLat), m_map.GetMapCoor());
                NavigatClass firstNavigs = currentNavigatClass;
                GEOPOINT planeGeopoint = firstNavigs.getPlane();
                // Rounded to two decimals, and above 1000 shown in km. For example, 1534.567
                // becomes 1534.57, then 1.53 km after half-up rounding to two places.
                double distance = Math.round(HelloNeon.GetGeoDistance(locatPlane.getX(), locatPlane.getY(), planeGeopoint.getX(), planeGeopoint.getY(), m_map.GetMapCoor()) * 100) / 100.0;
                String danwei;
                if (distance > 1000) {
                    distance = distance * 0.001;
                    danwei = "km";
                } else {
                    danwei = "m";
                }
                BigDecimal disBigSum = new BigDecimal(distance);
                double disShowSum = disBigSum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                String distanceShow = String.valueOf(disShowSum) + danwei;
                // The azimuth is rounded to tenths and then divided by 10 in long arithmetic, so
                // it is truncated to whole degrees: 45.67 becomes 457 / 10 = 45.
                int navigAngel = (int) (Math.round(HelloNeon.GetGeoAzimath(locatPlane.getY(), locatPlane.getX(), planeGeopoint.getY(), planeGeopoint.getX(), m_map.GetMapCoor()) * 10) / 10);
                // Folded, the compact rows show the text; unfolded, the first list row is updated
                // instead.
                if (defaultShow) {
                    tv_show_dis_azi.setText(activity.getString(R.string.dhxxts));
                    tv_show_juli.setText(activity.getString(R.string.dmbdjl) + distanceShow + ", ");
                    tv_show_dis_fangwei.setText(activity.getString(R.string.mbdfwj) + navigAngel + "°");
                } else {
                    tv_show_dis_azi.setText(activity.getString(R.string.mbdlb));
                    navigShowAdapter.updateFirst(distance, navigAngel);
                }
            }
        }
    }

    public void updateMediaType(boolean[] photoType) {
        // Only the flag at index 2 of the array is passed on.
        photoShowL.changeType(photoType[2]);
    }



    public void updateMediaStatue(boolean[] photoShow) {
        photoShowL.changeShow(photoShow[2]);
    }

    public void setNavigValue(int show, int other) {
        // The visibility is always applied to the menu. 312 fades it out over 500 ms, 313 fades it
        // in from 0.1, and 310 also shows or hides the navigation title and refreshes the list,
        // creating the adapter on first use.
        ll_navig_title_menu.setVisibility(show);
        switch (other) {
            case 312:                       //导航布局和详细布局隐藏
                Animation mHiddenAction = new AlphaAnimation(1.0F, 0.0F);
                mHiddenAction.setDuration(500);
                ll_navig_title_menu.startAnimation(mHiddenAction);

                break;
            case 313:                                //显示导航布局
                Animation mShowAction = new AlphaAnimation(0.1F, 1.0F);
                mShowAction.setDuration(500);
                ll_navig_title_menu.startAnimation(mShowAction);

                break;
            case 310:                          //更新导航数据布局
                rl_navgTitle.setVisibility(show);
                if (navigShowAdapter == null) {
                    List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
                    navigShowAdapter = new NavigationAdapter(activity, navaigation, 1, true);
                    lv_navig_show.setAdapter(navigShowAdapter);
                }
                navigShowAdapter.notifyDataDaoHangSetChanged();

                break;
            default:
                break;
        }
    }

    /**
     * 距离预警功能。显示提示框
     */
    @SuppressWarnings("unused")
    private void hint_near() {
        // Plays a looping ringtone and asks whether to drop the reached target. Confirming deletes
        // the current navigation point and rebuilds the list; either button stops the local
        // player.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);               //*获取系统默认响铃
        final MediaPlayer mMediaPlayer = MediaPlayer.create(activity, uri);                            //*设置铃声
        if (mMediaPlayer != null) {                                                    //判断程序中是否设置铃声，如果有。就开启，否则屏蔽
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                if (mMediaPlayer != null) {

                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(true);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle(R.string.tishi);
            dialogBuilder.setMessage(R.string.dqyjjdhdsftzxlbscdhd);
            // The local player declared above, not the field used for invitations, is stopped
            // here.
            dialogBuilder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    NavigationUtil.getInstance().deleteCurrentNavigatClass();
                    List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
                    navigShowAdapter = new NavigationAdapter(activity, navaigation, 1, true);
                    lv_navig_show.setAdapter(navigShowAdapter);
                }
            });
            dialogBuilder.setNegativeButton(R.string.bushanchu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                }
            });
            dialogBuilder.show();
        } else {
            Toast.makeText(context,
                    context.getString(R.string.qszmrls),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public IVectorLayer getShowFormLayer() {
        return showFormLayer;
    }

    @Override
    public void setShowFormLayer(IVectorLayer showFormLayer) {
        this.showFormLayer = showFormLayer;
    }

    @Override
    public PopupWindow getCurrentLayerPw() {
        return setCurrentLayerPw;
    }

    private void setPointhuifuBg(boolean guanliantuceng) {
        // Restyles point redo from the count of vertices available to redo. A true argument keeps
        // type-3 layers from enabling it and also sets the buffer button, which needs more than
        // one local point.
        IVectorLayer currentEditorLayer = geoEditor.getEditingLayer();
        int type = -1;
        if (currentEditorLayer != null) {
            type = currentEditorLayer.getShapType();
        }

        if (geoEditor.backLocaPtCount() > 0) {
            if (guanliantuceng) {
                if (type != 3) {
                    ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_enable_true);
                    ib_point_huifu.setEnabled(true);
                }

                if (geoEditor.getLocalPtCut() > 1) {
                    setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
                } else {
                    setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                }
            } else {
                ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_enable_true);
                ib_point_huifu.setEnabled(true);
            }
        } else {
            if (geoEditor.getLocalPtCut() > 1) {
                setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
            } else {
                setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
            }
            ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_enable_false);
            ib_point_huifu.setEnabled(false);
        }

        // With no vertices left, finish is greyed out, unless a node tool is active, and direction
        // reversal is disabled.
        if (geoEditor.getDrawPointList() == null || geoEditor.getDrawPointList().size() <= 0) {
            List<String> usingTools = toolManager.getUsingNames(true);
            if (!(usingTools.contains("节点移动") || usingTools.contains("节点增加") || usingTools.contains("节点删除"))) {
                ib_finish.setBackgroundResource(R.drawable.tp_finish_enable_false);
            }
            setImageButtonstate(ib_fxgh, false, R.drawable.tp_fxgh_enable_false);
        }

    }

    public void updatTrailRela(boolean isAdd) {
        // Controls whether handler message 3 feeds trail points into the sketch.
        addPoint = isAdd;

    }


    public void updateTrail(dRECT allRect, boolean show) {
        // Zooms to the trail's extent when one is given; the show flag has no effect here.
        if (allRect != null) {
            mapView.ZoomToExtent(allRect);
        }
    }

    @Override
    public void onDestroyView() {
        QualerexVideoMgr.getInstance().unregisterCallback(mMgrCallback);
        super.onDestroyView();
    }

    private void setPointChexiaoBg(boolean guanliantuceng) {
        // Restyles point undo from the local vertex count. Any vertex enables point undo (except
        // on type-3 layers when the argument is true) and cancel; with none, point undo, cancel,
        // buffer and possibly finish are disabled.
        IVectorLayer currentEditorLayer = geoEditor.getEditingLayer();
        int type = -1;
        if (currentEditorLayer != null) {
            type = currentEditorLayer.getShapType();
        }

        if (geoEditor.getLocalPtCut() > 0) {
            if (guanliantuceng) {
                if (type != 3) {
                    ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_enable_true);
                    ib_point_chexiao.setEnabled(true);
                }

                if (geoEditor.getLocalPtCut() > 1) {
                    setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
                } else {
                    setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                }

            } else {
                ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_enable_true);
                ib_point_chexiao.setEnabled(true);
            }

            setImageButtonstate(ib_quxiao, true, R.drawable.map_ej_selector_quxiao);
        } else {

            setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
            ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_enable_false);
            ib_point_chexiao.setEnabled(false);

            setImageButtonstate(ib_quxiao, false, R.drawable.tp_quxiao_enable_false);
            if (geoEditor.getDrawPointList() == null || geoEditor.getDrawPointList().size() <= 0) {
                List<String> usingTools = toolManager.getUsingNames(true);
                if (!(usingTools.contains("节点移动") || usingTools.contains("节点增加") || usingTools.contains("节点删除"))) {
                    ib_finish.setBackgroundResource(R.drawable.tp_finish_enable_false);
                }
            }

        }

    }

    @Override
    public void onPause() {
        // A short-lived thread schedules message 130, which hides the map view 500 ms after
        // pausing.
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(130, 500);
            }
        }.start();
        // The snap and cursor state is saved here so that message 450 can restore it after resume.
        List<String> trueList = m_mainMapV.getCommandManage().getUsingNames(true);
        if (trueList != null) {
            if (trueList.contains("捕捉节点")) {
                openGetNode = true;
            } else {
                openGetNode = false;
            }
        }
        openSnapNodetools = geoEditor.getSnapEnvironment().getUsing();
        showCentCursor = geoEditor.getShowCentCursor();

        super.onPause();
    }

    @Override
    public void onResume() {
        // Shows the placeholder unless firstLoad is set, schedules the state restore for one
        // second later, and starts a video login when none is active.
        hideBottom();
        if (!firstLoad) {
            pb_showMap.setVisibility(View.VISIBLE);
        } else {
            firstLoad = false;
        }
        handler.sendEmptyMessageDelayed(450, 1000);

        // Any queued retry is removed first, so only one login request is pending.
        if (!VideoSDKHelper.getInstance().isLogin()) {
            handler.removeMessages(777);
            handler.sendEmptyMessage(777);
        }
        super.onResume();
    }

    @Override
    public void onBack() {

    }

    @Override
    public void Addpoints(String tempString) {
        // Forwards a coordinate string to the coordinate entry popup.
        zbhdPopupWindow.getCoordinate(tempString);
    }

    @Override
    public void setIMapActivity(IMainActivity IMainActivity) {
        this.iMainActivity = IMainActivity;
    }

    @Override
    public IMapView getIMapView() {
        return m_mainMapV;
    }

    @Override
    public IMap getIMap() {
        return m_map;
    }


    private void initgjhdView(){
        // Sets up the trail capture settings view from stored preferences. Sample type, rate and
        // follow mode are saved as soon as they change.
        Gps_huidian_setting = RtsApp.getIMainActivity().getFigaiView();
        final NiceSpinner spin_sampleType = (NiceSpinner) Gps_huidian_setting.findViewById(R.id.spin_sampleType);
        final String[] sampleTypeStr = new String[]{"按时间间隔采样", "按距离长度采样"};
        SpinnerWindow.show(activity, spin_sampleType, sampleTypeStr);
        final NiceSpinner spin_sampleRate = (NiceSpinner) Gps_huidian_setting.findViewById(R.id.spin_sampleRate);
        // Row 0 holds the time rates and row 1 the distance rates; the selected sample type's
        // index chooses the row.
        final String[][] rate = new String[][]{
                {"1秒", "2秒", "3秒", "4秒", "5秒", "10秒", "20秒", "30秒", "40秒", "50秒", "60秒", "2分钟", "3分钟", "4分钟", "5分钟"},
                {"1米", "3米", "5米", "10米", "20米", "30米", "40米", "50米", "60米", "70米", "100米"}
        };
        currRate = rate[0];
        CheckBox ck_gps_zhuizong = (CheckBox) Gps_huidian_setting.findViewById(R.id.ck_gps_zhuizong);
        TextView tv_jieshu = (TextView) Gps_huidian_setting.findViewById(R.id.tv_jieshu);

        // The stored sample type is matched by its text against the two choices; an unknown value
        // leaves the spinner's default.
        String sampleType = SharedPrefUtils.getSysSetting(activity, "sys_guijiHdcaijWay");
        spin_sampleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currRate = rate[position];
                SpinnerWindow.show(activity, spin_sampleRate, currRate);

                SharedPrefUtils.setSysSetting(activity, "sys_guijiHdcaijWay", sampleTypeStr[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        for (int i = 0; i < sampleTypeStr.length; i++) {
            String itemRate = sampleTypeStr[i];
            if (sampleType.equals(itemRate)) {
                spin_sampleType.setSelectedIndex(i);
                break;
            }
        }


        // The stored rate is matched against currRate as it stands when this loop runs.
        final  String  guijHdcountsStr = SharedPrefUtils.getSysSetting(activity, "sys_guijHdcounts");
        String guijizhuijiong = SharedPrefUtils.getSysSetting(activity, "sys_guijizhuizong");
        if(guijizhuijiong.equals("true")){
            ck_gps_zhuizong.setChecked(true);
        }else{
            ck_gps_zhuizong.setChecked(false);
        }

        spin_sampleRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPrefUtils.setSysSetting(activity, "sys_guijHdcounts",  currRate[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        for (int i=0;i<currRate.length;i++){
            String serd = currRate[i];
            if(serd.equals(guijHdcountsStr)){
                spin_sampleRate.setSelectedIndex(i);
                break;
            }
        }
        ck_gps_zhuizong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtils.setSysSetting(activity, "sys_guijizhuizong", isChecked+"");
            }
        });
        tv_jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending here stops capture, turns point touches back on, switches follow mode off
                // and hides the view.
                trailDrawPoint.stopAddPoint();
                drawPointingByGuiji = false;
                //打开地图的点图层触摸。
                drawZybNewShapeL.setCanTouch(true);
                ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
                locationCmd.setZhuizhong(false);
                Gps_huidian_setting.setVisibility(View.GONE);
                Gps_huidian_setting.setVisibility(View.GONE);
            }
        });
    }
    public void clickForLogo(){
        // Flips the left panel between visible and gone.
        isOpenLeftTools = !isOpenLeftTools;
        if(isOpenLeftTools){
            rl_left.setVisibility(View.VISIBLE);
        }else{
            rl_left.setVisibility(View.GONE);
        }
    }
    @Override
    public void importMapView(boolean inOrRemove) {
        // Connects the magnifier to the map view, or disconnects it; nothing happens before the
        // map view exists.
        if (m_mainMapV != null) {
            if (inOrRemove) {
                magnifierView.importMapView(m_mainMapV);
            } else {
                magnifierView.removeMapViewConnect();
            }
        }
    }
    public void openDandtool(ContentValues values) {
        // The single-point tool gets its content values before it becomes active.
        danpointtool.setContentValues(values);
        if (switchList != null)
            switchList.clear();
        switchList.add("默认漫游工具");
        switchList.add(Contents.tn_danpoint);
        setUsing(switchList);
    }

    public void showSetEnableLayerPopuWindow() {
        // Builds the swipe chooser with three lists: visible vector layers other than trail
        // layers, visible rasters, and the basemaps currently loaded. Confirming in any list
        // closes the popup and starts the swipe tool.
        if (m_map != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.bs_pw_all_can_visilayer, null, true);
            ListView lv_all_visiVLayer = (ListView) layout.findViewById(R.id.lv_all_visiVLayer);
            ListView lv_all_visiRLayer = (ListView)layout.findViewById(R.id.lv_all_visiRLayer);
            ListView lv_all_wangluo = (ListView)layout.findViewById(R.id.lv_all_wangluo);
            ILayerInterface[] layerVectorLayers = m_map.getVectorLayers();
            ILayerInterface[] layerRasterLayers = m_map.getRasterLayers();

            List<ILayerInterface> layerVectorvisiable = new ArrayList<ILayerInterface>();
            List<ILayerInterface> layerRastervisiable = new ArrayList<ILayerInterface>();

            // Layers whose names start with guijiStr are left out of the swipe list.
            for (int i = 0; i < layerVectorLayers.length; i++) {
                if (layerVectorLayers[i].IsVisable()) {
                    if(!layerVectorLayers[i].GetLayerName().startsWith(guijiStr)){
                        layerVectorvisiable.add(layerVectorLayers[i]);
                    }
                }
            }
            for (int i = 0; i < layerRasterLayers.length; i++) {
                if (layerRasterLayers[i].IsVisable()) {
                    layerRastervisiable.add(layerRasterLayers[i]);
                }
            }
            VisiableLayerAdapter adapter = new VisiableLayerAdapter(context, layerVectorvisiable, mapView, swipeshowL);
            // Each adapter gets the same confirm behaviour: dismiss the popup, then start the
            // swipe tool.
            adapter.setOnquedingListeren(new VisiableLayerAdapter.OnquedingListener() {
                @Override
                public void setqueding() {
                    setvisiableLayerPw.dismiss();
                    if (switchList != null)
                        switchList.clear();
                    switchList.add("卷帘工具");
                    setUsing(switchList);
                }
            });
            lv_all_visiVLayer.setAdapter(adapter);

            VisiableLayerAdapter adapter2 = new VisiableLayerAdapter(context,layerRastervisiable,mapView,swipeshowL);
            adapter2.setOnquedingListeren(new VisiableLayerAdapter.OnquedingListener() {
                @Override
                public void setqueding() {
                    setvisiableLayerPw.dismiss();
                    if (switchList != null)
                        switchList.clear();
                    switchList.add("卷帘工具");
                    setUsing(switchList);
                }
            });
            lv_all_visiRLayer.setAdapter(adapter2);

            fastClickUtils = new FastClickUtils();
            // Candidate basemaps are keyed by save path. They come from the downloadable file
            // maps, from tpk packages, and from lianjie rows with show = 1, the last keyed
            // "offLineId" + id.
            Map<String, OfflineMap> all_map = LayerWangluoFragment.initDownMap(activity);
            Map<String, OfflineMap> canloadMapList =  LayerWangluoFragment.getCanLoadMaptypeList(all_map);
            //tpk方式的离线地图加载
            List<OfflineMap> tpkList = LayerWangluoFragment.getTpktypeList();
            if(tpkList!=null&&tpkList.size()>0){
                for(OfflineMap offlineMap:tpkList){
                    canloadMapList.put(offlineMap.getSavePath(), offlineMap);
                }
            }

            // Rows of the lianjie table that are currently shown are read in type order.
            IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
            dbHelper.setTableName("lianjie");
            String   where = " where show = 1";
            String   ordersql = " order by type ";

            List<ContentValues> datas = dbHelper.getQuery(null, where,ordersql );
            if(datas!=null&&datas.size()>0){
                for(ContentValues contentValues :datas){
                    //组合OfflineMap
                    String   type = contentValues.getAsString("type");
                    String id = contentValues.getAsString("id");
                    String showname =contentValues.getAsString("mapName");
                    OfflineMap offlineMap = new OfflineMap(showname,type,id);
                    offlineMap.setSavePath("offLineId" + id);
                    //将其装备到集合中
                    canloadMapList.put(offlineMap.getSavePath(), offlineMap);
                }
            }
            //只留下正在加载的数据
            String resultShow = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
            // The loaded list is the comma-separated setting. Only entries found among the
            // candidates appear, each marked as loading.
            List<String> showOffLine = new ArrayList<String>();
            if(resultShow.contains(",")){
                String[]  str = resultShow.split(",");
                for(String string:str){
                    showOffLine.add(string);
                }
            }else{
                showOffLine.add(resultShow);
            }
            List<OfflineMap>  offlineMapList = new ArrayList<>();
            for(String string:showOffLine){
                if(canloadMapList.containsKey(string)){
                    OfflineMap  OfMap = canloadMapList.get(string);
                    OfMap.setLoading(true);
                    offlineMapList.add(OfMap);
                }
            }

            VisiableOfflineAdapter  offLineAdapter = new VisiableOfflineAdapter(context,offlineMapList,mapView,swipeshowL);
            offLineAdapter.setOnquedingListeren(new VisiableOfflineAdapter.OnquedingListener() {
                @Override
                public void setqueding() {
                    setvisiableLayerPw.dismiss();
                    if(switchList!=null){
                        switchList.clear();
                    }
                    switchList.add("卷帘工具");
                    setUsing(switchList);
                }
            });
            lv_all_wangluo.setAdapter(offLineAdapter);
            //找到添加图层的按钮的位置
            double popwheight = default_height * 0.85;
            // The popup is 60% of default_width by 85% of default_height, centred vertically on
            // the swipe button.
            setvisiableLayerPw = new PopupWindow(layout, (int)(default_width*0.6), (int)popwheight);
            setvisiableLayerPw.setBackgroundDrawable(new ColorDrawable(0x000000));
            setvisiableLayerPw.setFocusable(true);
            setvisiableLayerPw.setOutsideTouchable(true);
            int location[] = new int[2];
            ib_juanlian_tuceng.getLocationOnScreen(location);//获得javaView的坐标
            int location_x = location[0];
            int location_y = location[1];
            int showy = location_y + ib_juanlian_tuceng.getHeight() / 2 - (int) popwheight / 2;
            setvisiableLayerPw.showAtLocation(ib_juanlian_tuceng, Gravity.LEFT | Gravity.TOP, ib_juanlian_tuceng.getWidth() - 8, showy);
        }
    }
    public boolean stoplxgj() {
        // Called by the editable-layer chooser and the layer popup's selection callback when
        // capture is running, before the editing layer changes.
        issdhs = false;
        boolean islxgj = false;
        // Point-layer touch is turned off here whether or not trail drawing was active; an active
        // trail capture is stopped, and the result reports whether it was.
        drawZybNewShapeL.setCanTouch(false);
        if (drawPointingByGuiji) {
            islxgj = true;
            trailDrawPoint.stopAddPoint();
            drawPointingByGuiji = false;
            RtsApp.getIMainActivity().getWakeLock().release();
            ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
            locationCmd.setZhuizhong(false);
        }
        return islxgj;
    }

    @Override
    public  IVectorLayer getguijilayer(){
        return  gjlayer ;
    }
    public  void fristZoom(Location now){
        // Centres on the current fix at ratio 1:20,000 only when the map has no data extent.
        dRECT dataFullRect = m_map.getDataFullRect();
        if(dataFullRect == null){
            GEOPOINT currentPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(now.getLongitude(), now.getLatitude()), m_map.GetMapCoor());
            m_mainMapV.CenterAtRadio(currentPlane, 20000);
        }
    }
    private void setXzBackground(boolean isDuoXuan) {
        // Marks which selection mode button is pressed.
        if (isDuoXuan) {
            ib_danxuan.setBackgroundResource(R.drawable.iv_danx_enable_true);
            ib_duoxuan.setBackgroundResource(R.drawable.iv_duox_using_true);
        } else {
            ib_danxuan.setBackgroundResource(R.drawable.iv_danx_using_true);
            ib_duoxuan.setBackgroundResource(R.drawable.iv_duox_enable_true);
        }
    }
    @Override
    public void setGuijiPaint(Paint nowPaint) {
        trailNowCmd.setpaint(nowPaint);
    }
    public  void  resertLayerSelect(){
        // Sets each layer's existing selection again; layers with an empty selection are skipped.
        IVectorLayer[] allLayers = m_map.getVectorLayers();
        if(allLayers!=null&&allLayers.length>0){
            for(IVectorLayer  iVectorLayer :allLayers){
                 long[]  xbids = iVectorLayer.getSelectXbIds();
                if(xbids!=null&&xbids.length>0){
                    iVectorLayer.setSelectXbIds(xbids);
                }
            }
        }
    }
    private void setFengeSuxing(IVectorLayer layer){
        // shape type 1: polygon layers only
        if(layer.getShapType()==1){
            String layerName = layer.GetLayerName();
            // The extension after the last dot is dropped; a name with no dot is used whole, as
            // AreaFiledsDialog names the same file.
            if (layerName.contains(".")) {
                layerName = layerName.substring(0, layerName.lastIndexOf("."));
            }
            //判断分割属性文件夹的地图图层属性文件
            String basePath = PathFile.getBasePath() + fgsxpzwj + "/";
            File baseFile = new File(basePath);
            if(!baseFile.exists()){
                baseFile.mkdirs();
            }
            String xmlpath = basePath +  layerName + ".xml";
            // The survey layer always gets the asset sldbdc.xml copied over its config, and a
            // fixed outline colour saved to the layer's .idt file.
            if(layerName.equals(RtsApp.DC_TYPE+"调查")){//是调查类型
                Utils.forceCopyFileFromAssets(basePath,"sldbdc.xml",layerName+".xml");
                layer.setOutLineColor( Color.parseColor("#0523FF"));
                m_map.UpdateVecLyrIdt(new IVectorLayer[]{layer});
            }
            File layerXmlFile = new File(xmlpath);
            // Fields whose entry has isselect "true" become inherited attributes; a config that
            // fails to parse is only logged.
            if(layerXmlFile.exists()){
                try {
                    List<Map<String, String>> fengeZdlist = XmlSetUtils.getpzListByXML(xmlpath);
                    List<String> selfiledStr = new ArrayList<>();
                    for(int j=0;j<fengeZdlist.size();j++){
                        Map<String, String> map = fengeZdlist.get(j);
                        String isSelect = map.get("isselect");
                        if(isSelect.equals("true")){
                            selfiledStr.add(map.get("dbName"));
                        }
                    }
                    String[] selectFiledStr = selfiledStr.toArray(new String[selfiledStr.size()]);
                    HelloNeon.SetInheritedAttributes(layer.GetLayerPath(), selectFiledStr);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void clickSinglegetNode() {
        // Ends with the snap command on in single-point mode. If it already runs in single mode,
        // one call is made. If it runs in continuous mode, two calls are made before the mode
        // changes. If it is not running, one call is made.
        List<String> trueList = m_mainMapV.getCommandManage().getUsingNames(true);
        if (trueList != null) {
            currentGetNodeisSingel = true;
            if (trueList.contains("捕捉节点")) {
                if (geoEditor.getSnapEnvironment().getSingleGetNodeMode()) {
                    maptoolEngine.clickForView("捕捉节点");
                } else {
                    maptoolEngine.clickForView("捕捉节点");
                    maptoolEngine.clickForView("捕捉节点");
                }
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(true);
            } else {
                maptoolEngine.clickForView("捕捉节点");
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(true);
            }
        }
        ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_true);
    }
    private void clickLainxugetNode() {
        // Continuous counterpart of clickSinglegetNode, with the call counts for the two modes
        // swapped; the other snap button gets its enabled look.
        List<String> trueList = m_mainMapV.getCommandManage().getUsingNames(true);
        if (trueList != null) {
            currentGetNodeisSingel = false;
            if (trueList.contains("捕捉节点")) {
                if (!geoEditor.getSnapEnvironment().getSingleGetNodeMode()) {
                    maptoolEngine.clickForView("捕捉节点");
                } else {
                    maptoolEngine.clickForView("捕捉节点");
                    maptoolEngine.clickForView("捕捉节点");
                }
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(false);
            } else {
                maptoolEngine.clickForView("捕捉节点");
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(false);
            }
        }
        ib_singlegetNode.setBackgroundResource(R.drawable.tp_singel_jdpz_enable_true);

    }
	private void loadRmpAfterCz() {
		// Main-thread half of a project load. It upgrades the media table, builds the per-project
		// engines and dialogs, selects the editing layer, and adds selection listeners. It also
		// applies the GPS transform, loads the basemaps, sets up the trail layer, survey fields
		// and tools dialog, and may start a download.
		RtsApp.canUpLocal = true;
		int mapShowType = SharedPrefUtils.getIntSysSetting(context, "界面模式");
		RtsApp.mapViewType = mapShowType;

		// Inherited attributes are set before anything else reads the layers' display fields.
		huancunDBDate();

		huanchongCmEngine = new HuanchongCmEngine(activity);
		duozhiCtEngine = new DuozhiCtEngine(activity, view, m_mainMapV, handler);
		MediaFileUtils.getMediaFileUtils(this.activity);
		// The media table gains the columns fangweijiao and xianshiweizhi when they are missing,
		// so older databases keep working.
		boolean haveConn1 = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.checkColumnExists2("fangweijiao");
		if (!haveConn1) {
			String addSql = " ALTER TABLE medio ADD COLUMN fangweijiao varchar";
			RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").getDb().m_sqliteDb
					.execSQL(addSql);
		}

		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.checkColumnExists2("xianshiweizhi");
		if (!haveConn) {
			String addSql = " ALTER TABLE medio ADD COLUMN xianshiweizhi varchar";
			RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").getDb().m_sqliteDb
					.execSQL(addSql);
		}

		// The info dialog and node-export engine are created here, which is why the buttons that
		// use them only work after a project has loaded.
		infoshowDialog = new MapInfoshowDialog(activity, view);
		nodeDaochuEngine = new NodeDaochuEngine(activity, view);
		locationCmd.setHandler(infoshowDialog.hander);

		if (RtsApp.getICxFragmenty() != null)
			RtsApp.getICxFragmenty().clearCxTiaojian();

		if (zbhdPopupWindow != null) {
			zbhdPopupWindow.clearHzPoint();
		}
		tv_editlayer.setVisibility(View.GONE);

		Utils.CopyFileFromAssets(PathFile.getMapDatePath(), "zhuanhuancanshu.db");

		// The sketch and undo/redo history are cleared for the new project, and the map goes back
		// to panning.
		geoEditor.ClearPoints();
		geoEditor.ClearUndoRedoList();
		infoshowDialog.mapGpsinfoInit();

		clickForSpan();

		// The batch update dialog's callbacks open the paste dialog, the batch form for the first
		// selected feature, or a single form through RtsApp's fragment and activity.
		updateInfosPopupWindow = new UpdateInfosDialog(activity, m_map, shuXingZtPopupWindow);
		updateInfosPopupWindow.setIPiLiangCaozuo(new UpdateInfosDialog.IPiLiangCaozuo() {

			@Override
			public void shuxingzhantie(IFieldValueSet ifvs, IVectorLayer layer) {
				shuXingZtPopupWindow.showSxztPopupWindow((View) m_mainMapV, ifvs, layer);
			}

			@Override
			public void piliangFizhi(IVectorLayer vlayer) {
				int updateSelectXbid = (int) vlayer.getSelectXbIds()[0];
				formPopupWindow.showFormPopupWindow((View) m_mainMapV, 3, updateSelectXbid, false);
			}

			@Override
			public void goOneForm(IVectorLayer vlayer, long selId) {
				RtsApp.getIMapFragmenty().setShowFormLayer(vlayer);
				RtsApp.getIMainActivity().getPopuWindow().showFormPopupWindow((View) m_mainMapV, 1, (int) selId,
						false);
			}
		});

		// Screen-picking starts navigation through initNavigateByDown; any other add opens the
		// navigation tool and runs the near-target check.
		navigPopupWindow = new NavigationPopouwindow(context);
		navigPopupWindow.setIaddPoint(new NavigationPopouwindow.IaddPoint() {

			@Override
			public void onScreenAdd(boolean ispmqd) {
				navigationL.setpmqd(ispmqd);
				initNavigateByDown();
			}

			@Override
			public void onOtherAdd() {
				openNavigL();
				updateNavig(true);
			}
		});

		layerShowPopupWindow = new LayerShowPopupWindow(activity, m_mainMapV);
		layerShowPopupWindow.setISelectLayer(new LayerShowPopupWindow.ISelectLayer() {

			@Override
			public void OnSelectLayer(IVectorLayer vlayer) {
				if (MapFragment.this.drawPointingByGuiji) {
					stoplxgj();
				}
			}
		});

		Utils.initAreaLenthDanwei(activity);

		// 当前设置的放大镜状态，打开放大镜窗口
		String fangdajingfrist = SharedPrefUtils.getSysSetting(activity, "放大镜");

		// The magnifier follows the stored "放大镜" setting, which is "true" when enabled.
		boolean openfrist = fangdajingfrist.equals("true") ? true : false;
		importMapView(openfrist);
		// The first editable layer is made visible and becomes the editing layer, with its path
		// cut at the first dot.
		IVectorLayer[] vctLyrArr = m_map.getVectorLayers();
		if (vctLyrArr.length > 0) {
			for (IVectorLayer editLayer : vctLyrArr) {
				if (editLayer.getCanEdit()) {
					editLayer.setVisable((short) 1);
					String lyrName = editLayer.GetLayerPath();
					lyrName = lyrName.substring(0, lyrName.indexOf("."));
					geoEditor.setEditingLayer(lyrName);
					break;
				}
			}
		}

		// Recounts selected features over all selected layers on every selection change and posts
		// 137 to show the total.
		m_map.addMapSelChangedLiser(new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
				selectXbNum = 0;
				IVectorLayer[] selectLayer = m_map.getSelectedLayer();
				for (IVectorLayer iv : selectLayer) {
					if (iv.hasSelection()) {
						selectXbNum += iv.getSelectXbIds().length;
						selectOneLayer = iv;
					}
				}
				handler.sendEmptyMessage(137);
			}
		});

		NavigationUtil.getInstance().switchProject();

		HaveTrail.loadTrail();

		// The GPS transform comes from gps_pz.xml: GPS_TYPE chooses the number of parameters, and
		// GPS_FANGSHI chooses between the 2D and 3D variant.
		ContentValues content = GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath() + "gps_pz.xml");
		String coorType = content.getAsString("GPS_TYPE");
		String coorFangshi = content.getAsString("GPS_FANGSHI");
		CoorTransMethod coorTransMethod = new CoorTransMethod();
		// wucan means no transform.
		if (wucan.equals(coorType)) {
			coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_None);
		} else if (sancan.equals(coorType)) {

			// sancan uses the three shifts plus the ellipsoid deltas. It is 2D for touyingxyh, 3D
			// for kongjianxyz, and not set for any other method.
			String isCustomized = content.getAsString("IsCustomized");
			float dx = content.getAsFloat("GPS_DX");
			float dy = content.getAsFloat("GPS_DY");
			float dz = content.getAsFloat("GPS_DZ");
			float da = content.getAsFloat("GPS_DA");
			float df = content.getAsFloat("GPS_DF");

			CoorTransParas paras = new CoorTransParas();
			paras.setDealtaX(dx);
			paras.setDealtaY(dy);
			paras.setDealtaZ(dz);
			paras.setDealtaA(da);
			paras.setDealtaF(df);
			if ("true".equals(isCustomized)) {
				paras.SetIsCustomized(true);
			} else {
				paras.SetIsCustomized(false);
			}

			if (touyingxyh.equals(coorFangshi)) {
				coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Three);
				coorTransMethod.setParas_2D(paras);
			} else if (kongjianxyz.equals(coorFangshi)) {
				coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Three);
				coorTransMethod.setParas_3D(paras);

			}
		} else if (sican.equals(coorType)) {
			// sican always uses the 2D four-parameter similarity, with shifts, scale and rotation.
			float dx = content.getAsFloat("GPS_DX");
			float dy = content.getAsFloat("GPS_DY");
			String isCustomized = content.getAsString("IsCustomized");
			float da = content.getAsFloat("GPS_DA");
			float df = content.getAsFloat("GPS_DF");

			float scale = content.getAsFloat("GPS_SCALE");
			float alpha = content.getAsFloat("GPS_ALPHA");

			CoorTransParas paras = new CoorTransParas();
			if ("true".equals(isCustomized)) {
				paras.SetIsCustomized(true);
			} else {
				paras.SetIsCustomized(false);
			}
			paras.setDealtaX(dx);
			paras.setDealtaY(dy);
			paras.setDealtaA(da);
			paras.setDealtaF(df);
			paras.setScale(scale);
			paras.setAlpha(alpha);
			coorTransMethod.setParas_2D(paras);
			coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_SimilarityFour);

		} else if (qican.equals(coorType)) {
			// qican uses seven parameters for 2D or 3D, as sancan does.
			String isCustomized = content.getAsString("IsCustomized");
			float dx = content.getAsFloat("GPS_DX");
			float dy = content.getAsFloat("GPS_DY");
			float dz = content.getAsFloat("GPS_DZ");
			float da = content.getAsFloat("GPS_DA");
			float df = content.getAsFloat("GPS_DF");
			float ex = content.getAsFloat("GPS_EX");
			float ey = content.getAsFloat("GPS_EY");
			float ez = content.getAsFloat("GPS_EZ");
			float scale = content.getAsFloat("GPS_SCALE");

			CoorTransParas paras = new CoorTransParas();
			if ("true".equals(isCustomized)) {
				paras.SetIsCustomized(true);
			} else {
				paras.SetIsCustomized(false);
			}

			paras.setDealtaX(dx);
			paras.setDealtaY(dy);
			paras.setDealtaZ(dz);
			paras.setDealtaA(da);
			paras.setDealtaF(df);
			paras.seteX(ex);
			paras.seteY(ey);
			paras.seteZ(ez);
			// A scale above 1 is stored as 0 instead.
			scale = scale > 1 ? 0 : scale;
			paras.setScale(scale);
			if (touyingxyh.equals(coorFangshi)) {
				coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Seven);
				coorTransMethod.setParas_2D(paras);
			} else if (kongjianxyz.equals(coorFangshi)) {
				coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Seven);
				coorTransMethod.setParas_3D(paras);
			}
			paras.setAlpha(0.0);
		}
		Utils.SetCoordTransParas(coorTransMethod);

		String pointPath = PathFile.getPointPath();
		File file = new File(pointPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The loaded basemap list is comma-separated; with nothing stored, a default folder under
		// the offline map path is used.
		String resultShow = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
		if ("".equals(resultShow)) {

			resultShow = PathFile.getOfflineMapPath() + "天地图影像/全国/";
		}
		List<String> showOffLine = new ArrayList<String>();
		if (resultShow.contains(",")) {
			String[] offlineCd = resultShow.split(",");
			for (String string : offlineCd) {
				showOffLine.add(string);
			}
		} else {
			showOffLine.add(resultShow);
		}

		// Entries are sorted by prefix. For example, "tpkLineIdX,offLineId7,/maps/a/" gives
		// tpkName "X", service id 7 at index 1, and the file map at index 2, so each keeps its
		// list position as its draw index.
		Contents.tpkName = "";
		if (Contents.offLineId != null) {
			Contents.offLineId.clear();
		}
		String online = SharedPrefUtils.getSysSetting(activity, "在线地图");
		boolean onLine_map = online.equals("false") ? false : true;
		Map<Integer, String> loadOffline = new LinkedHashMap<>();
		int index = -1;
		for (String loadStr : showOffLine) {
			index++;
			if (loadStr.startsWith("tpkLineId")) {
				loadStr = loadStr.replace("tpkLineId", "").toString();
				Contents.tpkName = loadStr;
			} else if (loadStr.startsWith("offLineId")) {
				loadStr = loadStr.replace("offLineId", "").toString();
				Contents.offLineId.put(index, loadStr);
			} else {
				loadOffline.put(index, loadStr);
			}
		}

		// File basemaps go through LayerWangluoFragment.offlineSwitch, with online downloading on
		// unless the setting is "false".
		if (loadOffline != null && loadOffline.size() > 0) {
			LayerWangluoFragment.offlineSwitch(activity, loadOffline, onLine_map, m_mainMapV);
		}

		m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().clear();
		/* xibeiyuan离线地图加载执行 */
		if (Contents.offLineId != null && Contents.offLineId.size() > 0) {
			// Service basemaps are rebuilt from their lianjie rows, and each is drawn at its list
			// position.
			OfflineXiBeiYuan.onLineDraw = onLine_map;

			Set<Integer> onlineSet = Contents.offLineId.keySet();
			for (Iterator<Integer> iterator = onlineSet.iterator(); iterator.hasNext();) {
				INavigateTileMap NavigateTile;
				int level = iterator.next();
				String mapIdStr = Contents.offLineId.get(level);

				String where = " where id= '" + mapIdStr + "'";
				List<ContentValues> localOffline = RtsApp.getSigleDbHelper().GetSigleDbHelper(
						PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").getQuery(null, where, "");
				if (localOffline != null && localOffline.size() > 0) {
					ContentValues result = localOffline.get(0);
					StringBuilder paraStrBuil = new StringBuilder();
					String ip = result.getAsString("ip");
					String nianfen = result.getAsString("nianfen");
					String account = result.getAsString("account");
					String passwd = result.getAsString("passwd");
					String fuwuName = result.getAsString("fuwuName");
					String mapName = result.getAsString("mapName");
					String layerTitle = result.getAsString("layerTitle");
					String tileMatrixSet = result.getAsString("TileMatrixSet");
					String type = result.getAsString("type");
					String resolution = result.getAsString("resolution");
					String scale = result.getAsString("scale");
					String lodsStr = result.getAsString("lods");

					// The parameter string depends on the service type. "7" joins six fields with
					// ";", "8" is ip;nianfen, "10" is ip plus ";", and "1" appends five fields,
					// each followed by ";". Other types get an empty string.
					if ("7".equals(type)) {
						paraStrBuil.append(ip);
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

					} else if ("8".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
						paraStrBuil.append(nianfen);
					} else if ("10".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
					} else if ("1".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
						paraStrBuil.append(fuwuName);
						paraStrBuil.append(";");
						paraStrBuil.append(resolution);
						paraStrBuil.append(";");
						paraStrBuil.append(scale);
						paraStrBuil.append(";");
						paraStrBuil.append(lodsStr);
						paraStrBuil.append(";");

					}

					double xMin = result.getAsDouble("xMin");
					double yMin = result.getAsDouble("yMin");
					double xMax = result.getAsDouble("xMax");
					double yMax = result.getAsDouble("yMax");
					dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin);

					// An empty maxLevel means 0.
					int maxLevel = 0;
					String levelStr = result.get("maxLevel").toString();
					if (levelStr != null && !"".equals(levelStr)) {
						maxLevel = result.getAsInteger("maxLevel");
					}
					result.getAsString("style");

					String mapPath = PathFile.getOfflineMapPath() + mapName;

					NavigateTile = new OfflineXiBeiYuan(m_mainMapV, mapPath, mapName, fuwuDrect,
							maxLevel, m_map.GetMapCoor(), type, paraStrBuil.toString());
					NavigateTile.setCavasIndex(level);

					// Offsets are stored under "offLineId" + id, the same key as the saved list
					// entry.
					double xOffset = 0;
					double yOffset = 0;
					String savaPath = "offLineId" + mapIdStr;
					String xOffsetStr = Utils.getHxPyl((Context) activity, savaPath);
					String YOffsetStr = Utils.getZxPyl((Context) activity, savaPath);
					if (xOffsetStr != null && !xOffsetStr.equals("")) {
						xOffset = Double.parseDouble(xOffsetStr);
					}
					if (YOffsetStr != null && !YOffsetStr.equals("")) {
						yOffset = Double.parseDouble(YOffsetStr);
					}
					NavigateTile.setXOffset(xOffset);
					NavigateTile.setYOffset(yOffset);
					m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().add(NavigateTile);

				}

			}

			m_mainMapV.getLoadDataDrawCtrl().setBackGroundType(BackGroundType.OfflineMap);

		}
		// With no file basemap and no service basemap (a tpk alone does not count), the background
		// is white.
		if (loadOffline.size() <= 0 && Contents.offLineId.size() <= 0) {
			m_mainMapV.getLoadDataDrawCtrl().setBackGroundType(BackGroundType.WhiteColor);
		}
		PromUtil.dismissLodingDialog();

		// Per layer: applies split attributes, sets up the trail layer, adds survey fields, and
		// records the photo fields for survey layers.
		IVectorLayer[] AllIVectorLayer = m_map.getVectorLayers();
		List<IVectorLayer> listVectorLayer = new ArrayList<IVectorLayer>();
		boolean createGuiJiTuceng = true;

		for (int i = 0; i < AllIVectorLayer.length; i++) {
			IVectorLayer ivlayer = AllIVectorLayer[i];

			setFengeSuxing(ivlayer);

			// On the trail layer, undo is switched off and only today's selected trails stay
			// visible.
			if (ivlayer.GetLayerName().equals(guijiStr + ".f2x")) {
				createGuiJiTuceng = false;
				gjlayer = ivlayer;
				// 清除map中无效的点
				HelloNeon.ClearVectorLayerInvalidData(gjlayer.GetLayerPath());
				// 关闭轨迹图层的操作记录保存
				HelloNeon.SetUndoLimit(gjlayer.GetLayerPath(), 0);// 最多可撤销0次
				// 轨迹图层只显示今日的轨迹要素
				String gjDbPath = new String(
						gjlayer.GetLayerPath().substring(0, gjlayer.GetLayerPath().lastIndexOf(".")) + ".db");
				// Visible trails are rows with 起始时间 at or after today, 结束时间 at or before today,
				// and isselect 'true', compared as strings against the date-only format.
				IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(gjDbPath, "DefTabRTS");
				dbHelper.setTableName("DefTabRTS");
				String cuurrentDateStr = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
				List<ContentValues> maplist = dbHelper.getQuery(Arrays.asList(new String[] { "rygid" }),
						"where 起始时间>='" + cuurrentDateStr + "' and 结束时间<='" + cuurrentDateStr + "'"
								+ " and isselect = 'true'",
						null);
				if (maplist != null && maplist.size() > 0) {
					long[] rygids = new long[maplist.size()];
					for (int j = 0; j < rygids.length; j++) {
						rygids[j] = maplist.get(j).getAsLong("rygid");
					}
					HelloNeon.SetVisibleFids(gjlayer.GetLayerPath(), rygids);
				}
			}
			// Survey types "森林督查" and "退耕还林" add the MIANJI field to their layers when it is
			// missing.
			if ("森林督查".equals(RtsApp.DC_TYPE)) {
				if (ivlayer.GetLayerName().contains("森林督查调查") || ivlayer.GetLayerName().contains("抽查图层")) {
					addZiduan(ivlayer);
				}
			} else if ("退耕还林".equals(RtsApp.DC_TYPE)) {
				if (ivlayer.GetLayerName().contains("退耕还林")) {
					addZiduan2(ivlayer);
				}
			}

			HelloNeon.GetLayerCoor(ivlayer.GetLayerPath());
			if (ivlayer.getCanEdit()) {
				listVectorLayer.add(ivlayer);
			}

			// Photos taken on survey or spot-check layers record XIAN, PAN_NO_TB and Uid, stored
			// as a setting keyed by layer path.
			if (ivlayer.GetLayerName().contains(RtsApp.DC_TYPE) || ivlayer.GetLayerName().contains("抽查图层")) {
				SharedPrefUtils.setSysSetting(context, ivlayer.GetLayerPath() + "拍照字段", "XIAN,PAN_NO_TB,Uid");
			}
		}

		// When the project has no trail layer, it is added from the trail directory if that file
		// exists.
		if (createGuiJiTuceng) {
			String linewenjian = activity.getString(R.string.linewenjian);
			String guijiPath = PathFile.getTrailPath() + linewenjian + "/" + guijiStr + ".f2x";
			File guijiFiel = new File(guijiPath);
			if (guijiFiel.exists()) {
				gjlayer = m_map.AddF2x(guijiPath);
			}
		}

		// An editing layer that is no longer editable in this project is dropped, and the map
		// returns to panning.
		if (geoEditor != null && geoEditor.getEditingLayer() != null) {
			if (!listVectorLayer.contains(geoEditor.getEditingLayer())) {
				geoEditor.setEditingLayer(null);
				iMainActivity.getMaptoolsEngine().setSpanTools();
			}
		}

		// The view goes to the extent saved in the project.
		m_mainMapV.ZoomToExtent(HelloNeon.GetCurShowScope(PathFile.getRmpPath()));// 跳转到当前显示范围

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The switch marker set in switchXiangmu is cleared once loading is done.
		Utils.SetRmpPathBiaoji(context, "");

		// Confirming a coordinate in this dialog moves the map to it.
		newPutLocatDialog = new PutNavigateDialog(context, true);
		newPutLocatDialog.setOnQuedingListeren(new PutNavigateDialog.OnQueding() {

			@Override
			public void queding(boolean isadd, int result, GEOPOINT tempPlane) {
				m_mainMapV.MoveTo(tempPlane);
			}
		});

		// The tools dialog offers three choices: a sum of selected areas and lengths, the base-map
		// colour picker tool, and a buffer option that does nothing here.
		toolsMoreDialog = new ToolsMoreDialog(context);
		toolsMoreDialog.setOnIselectTools(new ToolsMoreDialog.IselectTools() {

			@Override
			public void Onselect(String toolsName) {
				// Areas of type-1 features and lengths of type-2 features are summed over all
				// selected layers, rounded to three decimals, and shown only when positive.
				if ("求和工具".equals(toolsName)) {
					IVectorLayer[] selectLayer = m_map.getSelectedLayer();
					if (null == selectLayer || selectLayer.length <= 0) {
						Toast.makeText(context, activity.getString(R.string.qxzqhdxb), 3).show();
						return;
					}

					String areaUnit = Utils.getCurrentSetAreaStr(activity);
					String lengthUnit = Utils.getCurrentSetLengthStr(activity);
					double mianjiAll = 0;
					double cangduAll = 0;
					for (IVectorLayer ivl : selectLayer) {
						if (ivl.getShapType() == 1) {
							long[] selXbids = ivl.getSelectXbIds();
							String vectorLayrPath = ivl.GetLayerPath();
							for (long xbId : selXbids) {
								mianjiAll += HelloNeon.GetXBArea(vectorLayrPath, xbId);

							}

						} else if (ivl.getShapType() == 2) {
							long[] selXbids = ivl.getSelectXbIds();
							String vectorLayrPath = ivl.GetLayerPath();
							for (long xbId : selXbids) {
								cangduAll += HelloNeon.GetXBLength(vectorLayrPath, xbId);
							}
						}
					}

					String notifyText = activity.getString(R.string.xuanzhongxiaoban) + "\n";
					Boolean showqiuhe = false;
					if (mianjiAll > 0) {
						mianjiAll = Utils.roundHalfUp(mianjiAll, 3);
						notifyText += (activity.getString(R.string.mianji) + ":") + mianjiAll + areaUnit + "\n";
						showqiuhe = true;
					}
					if (cangduAll > 0) {
						cangduAll = Utils.roundHalfUp(cangduAll, 3);
						notifyText += activity.getString(R.string.changdu) + ":" + cangduAll + lengthUnit;
						showqiuhe = true;
					}
					if (showqiuhe) {
						rl_showResult.setVisibility(View.VISIBLE);
						tv_notify.setText(notifyText);
					}

				} else if ("获取底图颜色".equals(toolsName)) {
					if (switchList != null) {
						switchList.clear();
					}

					switchList.add("默认漫游工具");
					switchList.add("获取底图颜色");
					setUsing(switchList);
				} else if ("缓冲成面".equals(toolsName)) {
					// 缓冲成面此处暂不处理
				}
			}
		});

		// 计算当前屏幕上一厘米等于多少像素
		Conversion conV = new Conversion();

		// Same computation as handler case 5: pixels per centimetre from densityDpi and from xdpi,
		// and their ratio.
		double widthCm = conV.Pixels2Cm(m_mainMapV.getWidthDev(), mDevDensiDpi);

		sjPxNum = m_mainMapV.getWidthDev() / widthCm;

		// 按 xDensiDpi 计算一厘米对应的像素数
		pxNum = conV.Cm2Pixels(1, xDensiDpi);

		// 计算实际像素数与1厘米对应像素数的比率
		bilv = pxNum / sjPxNum;

		// Turns on automatic correction of layer coordinates for everything loaded afterwards.
		HelloNeon.SetIsAutoCorrectLayerCoordinate(true); // 自动纠正图层坐标

		SharedPrefUtils.gps_sample_time = context.getString(R.string.asjjgcy);
		SharedPrefUtils.gps_sample_distance = context.getString(R.string.ajlcdcy);

		// Applies the simple or full toolbar layout stored under "界面模式".
		contralViewByType(RtsApp.mapViewType);

		// 下载项目：一进来判断当前网络是否可用，可用则下载
		downLoadUtils = new DownLoadUtils(activity);
		managerDownLoadUtils = new ManagerDownLoadUtils(activity);
		// With network: role type 6 downloads at once. Types "森林督查" and "退耕还林" show the region
		// picker when nothing has been downloaded yet. Everyone else downloads at once.
		if (NetUtil.checkNet(context)) {
			int level = Url.getUrl().getRoleType();
			if (level == 6) {
				downLoadUtils.startDownload("");
			} else if (RtsApp.DC_TYPE.equals("森林督查") || RtsApp.DC_TYPE.equals("退耕还林")) {
				if (managerDownLoadUtils.getDateSize() <= 0) {
					if (selectDialog == null) {
						selectDialog = new TblbCxDialog(activity);
						selectDialog.setQueryWhere(Url.getUrl().getShengWhere(), Url.getUrl().getShiWhere(),
								Url.getUrl().getXianWhere());
					}
					selectDialog.showDialog(new TblbCxDialog.SelectListener() {

						@Override
						public void onFinish(String shengName, String shiName, int maxLevel, String shengCode) {
							// The region code is cut by the picked level: "123456" gives "12" at
							// level 0, "1234" at level 1, and the whole code at level 2; any other
							// level sends an empty code.
							String downcode = "";
							if (maxLevel == 0) {
								downcode = shengCode.substring(0, 2);
							} else if (maxLevel == 1) {
								downcode = shengCode.substring(0, 4);
							} else if (maxLevel == 2) {
								downcode = shengCode;
							}

							managerDownLoadUtils.startDownload(downcode, maxLevel);
						}
					}, "1");
				}
			} else {
				downLoadUtils.startDownload("");
			}
		}
		// A new selection on a layer that cannot be edited shows a toast: layers in canEditList
		// are told to enable editing, and others are named as not editable.
		m_map.addMapSelChangedLiser((new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
				if (!vectLyr.getCanEdit()) {
					if ((null != newSelIds) && (newSelIds.length > 0)) {
						String layerName = vectLyr.GetLayerName();
						if (canEditList.contains(layerName)) {
							Toast.makeText(context, "请在图层管理-矢量图层管理中打开编辑功能", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, layerName + "不能编辑", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}));

	}

	@Override
	public IFieldValueSet getFromSxztIFieldValueSet() {
		return fromSxztIFieldValueSet;
	}

	@Override
	public void setFromSxztIFieldValueSet(IFieldValueSet fromSxztIFieldValueSet) {
		this.fromSxztIFieldValueSet = fromSxztIFieldValueSet;
	}

	@Override
	public IVectorLayer getFromSxztLayer() {
		return fromSxztLayer;
	}

	@Override
	public void setFromSxztLayer(IVectorLayer fromSxztLayer) {
		this.fromSxztLayer = fromSxztLayer;
	}

	@Override
	public UpdateInfosDialog getUpdateInfosPopupWindow() {
		return updateInfosPopupWindow;
	}

	@Override
	public void setHuaMianColor() {
		// A stored colour of 0 means none was set, so yellow is used; both lines and nodes of the
		// sketch get the colour.
		int drewsetType = SharedPrefUtils.getIntSysSetting(context, "设置勾绘实体颜色");
		int color = drewsetType;
		if (drewsetType == 0) {
			// 默认
			color = Color.YELLOW;
		}
		drawZybNewShapeL.setSketchLineColor(color);
		drawZybNewShapeL.setSketchNodeColor(color);
	}

	private void getLevel() {
		// Shows the last tile level 500 ms later when "xianshiType" is "xianshi", and 0 otherwise.
		final ITileMapLoad offiTileMapLoad;
		if (m_mainMapV != null) {
			ILoadDataAndDraw iLoadDateAndDraw = m_mainMapV.getLoadDataDrawCtrl();
			if (iLoadDateAndDraw != null) {
				offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (SharedPrefUtils.getSysSetting(activity,"xianshiType").equals("xianshi")) {
							int level = offiTileMapLoad.getLastTileMapLevel();
							tv_tuceng_level.setText(level + "");
						} else {
							tv_tuceng_level.setText("0");
						}
					}
				}, 500);
			}
		}
	}

	@Override
	public void onClick(View v) {
       
	}
	
	@Override
	public boolean getJuanlianState(){
		return isswipe;
	}
	
	@Override
	public void closeJuanLianTools(){
		// Leaves swipe mode for panning; does nothing when the swipe tool is not active.
		if (isswipe) {
			if (switchList != null) {
				switchList.clear();// 释放资源
			}
			maptoolEngine.setSpanTools();
		}
	}

	@Override
	public FragmentManager getMapFragmentManager() {
		return getFragmentManager();
	}
	
	public void contralViewByType(int type){
		// Type 0 hides the right panel, the scale control and most point-input buttons; type 1
		// shows them. Any other value leaves the layout unchanged.
		if(type ==0 ){
			rl_right_tools.setVisibility(View.GONE);
			rl_right.setVisibility(View.GONE);
			ll_blc.setVisibility(View.GONE);
			ll_change_mapradio.setVisibility(View.GONE);
			ib_lxgj.setVisibility(View.GONE);
			ib_szhd.setVisibility(View.GONE);
			ib_zbhd.setVisibility(View.GONE);
			ib_fxgh.setVisibility(View.GONE);
			ib_huanchongCm.setVisibility(View.GONE);
			ib_navig.setVisibility(View.GONE);
			ib_deleteTx.setVisibility(View.VISIBLE);
		}else if(type ==1){
			rl_right_tools.setVisibility(View.VISIBLE);
			rl_right.setVisibility(View.VISIBLE);
			ll_blc.setVisibility(View.VISIBLE);
			ll_change_mapradio.setVisibility(View.VISIBLE);
			ib_lxgj.setVisibility(View.VISIBLE);
			ib_szhd.setVisibility(View.VISIBLE);
			ib_zbhd.setVisibility(View.VISIBLE);
			ib_fxgh.setVisibility(View.VISIBLE);
			ib_huanchongCm.setVisibility(View.VISIBLE);
			ib_navig.setVisibility(View.VISIBLE);
			ib_deleteTx.setVisibility(View.VISIBLE);
		}
	}
	
	private void addZiduan(IVectorLayer updateLayer){
		// Makes sure a survey layer has its deleteTable and a MIANJI field. When the field is
		// missing, it is added to the .tab header, and the layer's cached field info is rebuilt.
		String path = updateLayer.GetLayerPath();
		String name = updateLayer.GetLayerName();
		String qianmianName = name.substring(0,name.lastIndexOf("."));
		String filename = path.substring(0,path.lastIndexOf("."));
		String database = filename+".db";
		// deleteTable is created only when missing.
		String sql1="CREATE TABLE if not exists 'deleteTable' " +
				"(Uid VARCHAR," +
				"rygid VARCHAR, " +
				"scstate VARCHAR, " +
				"TIME1 VARCHAR, " +
				"TIME2 VARCHAR " +
				")";
		RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "deleteTable").dbExe(sql1);
		// The MIANJI column in DefTabRTS is the marker that the upgrade has been done.
		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "DefTabRTS").checkColumnExists2("MIANJI");
		if(!haveConn){//不存在
			//复制idt
			String tabFilename = filename+".tab";
			String tabType = RtsApp.DC_TYPE;
			String yuanPathIdt = PathFile.getTabStoragePath()+tabType+"/"+qianmianName+".idt";
			String pathIdt = filename+".idt";
			if(new File(tabFilename).exists()){
				TabHeadInfo ofti = new TabHeadInfo();
				TabFieldInfo[] tabFieldInfoArr = HelloNeon.GetTabInfo(tabFilename, ofti);
				// The new field is appended after the existing ones, so 12 fields become 13, with
				// MIANJI at index 12 and its index flag false.
				TabFieldInfo[] infos = new TabFieldInfo[tabFieldInfoArr.length+1];
				TabFieldInfo addInfo1 = new TabFieldInfo();
				addInfo1.strFieldName = "MIANJI";
				addInfo1.FieldType = 1;
				addInfo1.ComInputType = 24;
				addInfo1.nFieldWidth = 100;
				addInfo1.nFieldDecimal = 0;
				addInfo1.strFieldMS = "MIANJI";
				addInfo1.strDefaultValue = "";
				addInfo1.strComDir = "MIANJI";
				addInfo1.strExplain = "";
				boolean[] indflag = new boolean[infos.length];
				for (int i = 0; i < tabFieldInfoArr.length; i++) {
					indflag[i] = ofti.IndexFlag[i];
					infos[i] = tabFieldInfoArr[i];
				}
				 //把刚添加的字段放在数组的最后一位
				infos[infos.length-1] = addInfo1;
				 //把索引的标识放到最后一位
				indflag[infos.length-1] = false;
				ofti.nTotalFieldNum = infos.length;
				ofti.IndexFlag = indflag;
				//保存
				HelloNeon.SaveTabInfo(tabFilename, ofti, infos);
				// A matching .idt template from the survey type's tab folder replaces the layer's
				// own file.
				Utils.forceCopyFile(yuanPathIdt, pathIdt);

				
				// The cached database mapping and the layer's .xml file are dropped, so both are
				// rebuilt from the new header.
				GeoDbUtil.getIGeoDbHelper().removeDbMap(path);
				String xml = path+".xml";
			  	File file = new File(xml);
			  	if(file.exists()){
			  		file.delete();
			  	}
				// 设置属性编辑属性
				ShowFieldInfo[] showFieldInfos=HelloNeon.GetAttriteWriteSet(updateLayer.GetLayerPath());
				// The layer's display fields are reloaded from the saved header.
				updateLayer.setDisplayProperty(showFieldInfos);
				ShowFieldInfo[] showFieldInfos2 = GeoConversion.GetAllShowFieldInfo(tabFilename);
				updateLayer.setAllDisplayProperty(showFieldInfos2);
			}
		}
	}

	private void addZiduan2(IVectorLayer updateLayer){
		// Same upgrade as addZiduan for the other survey type; only the field label differs.
		String path = updateLayer.GetLayerPath();
		String name = updateLayer.GetLayerName();
		String qianmianName = name.substring(0,name.lastIndexOf("."));
		String filename = path.substring(0,path.lastIndexOf("."));
		String database = filename+".db";
		String sql1="CREATE TABLE if not exists 'deleteTable' " +
				"(Uid VARCHAR," +
				"rygid VARCHAR, " +
				"scstate VARCHAR, " +
				"TIME1 VARCHAR, " +
				"TIME2 VARCHAR " +
				")";
		RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "deleteTable").dbExe(sql1);
		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "DefTabRTS").checkColumnExists2("MIANJI");
		if(!haveConn){//不存在
			//复制idt
			String tabFilename = filename+".tab";
			String tabType = RtsApp.DC_TYPE;
			String yuanPathIdt = PathFile.getTabStoragePath()+tabType+"/"+qianmianName+".idt";
			String pathIdt = filename+".idt";
			if(new File(tabFilename).exists()){
				TabHeadInfo ofti = new TabHeadInfo();
				TabFieldInfo[] tabFieldInfoArr = HelloNeon.GetTabInfo(tabFilename, ofti);
				TabFieldInfo[] infos = new TabFieldInfo[tabFieldInfoArr.length+1];
				TabFieldInfo addInfo1 = new TabFieldInfo();
				addInfo1.strFieldName = "MIANJI";
				addInfo1.FieldType = 1;
				addInfo1.ComInputType = 24;
				addInfo1.nFieldWidth = 100;
				addInfo1.nFieldDecimal = 0;
				addInfo1.strFieldMS = "面积";
				addInfo1.strDefaultValue = "";
				addInfo1.strComDir = "MIANJI";
				addInfo1.strExplain = "";
				boolean[] indflag = new boolean[infos.length];
				for (int i = 0; i < tabFieldInfoArr.length; i++) {
					indflag[i] = ofti.IndexFlag[i];
					infos[i] = tabFieldInfoArr[i];
				}
				 //把刚添加的字段放在数组的最后一位
				infos[infos.length-1] = addInfo1;
				 //把索引的标识放到最后一位
				indflag[infos.length-1] = false;
				ofti.nTotalFieldNum = infos.length;
				ofti.IndexFlag = indflag;
				//保存
				HelloNeon.SaveTabInfo(tabFilename, ofti, infos);
				//复制
				Utils.forceCopyFile(yuanPathIdt, pathIdt);
				
				GeoDbUtil.getIGeoDbHelper().removeDbMap(path);
				String xml = path+".xml";
			  	File file = new File(xml);
			  	if(file.exists()){
			  		file.delete();
			  	}
				// 设置属性编辑属性
				ShowFieldInfo[] showFieldInfos=HelloNeon.GetAttriteWriteSet(updateLayer.GetLayerPath());
				updateLayer.setDisplayProperty(showFieldInfos);
				ShowFieldInfo[] showFieldInfos2 = GeoConversion.GetAllShowFieldInfo(tabFilename);
				updateLayer.setAllDisplayProperty(showFieldInfos2);
			}
		}
	}

    /**
     * 离线底图更新
     */
    private void updateOffLine() {
        // Runs when the map centre enters another province. It swaps the loaded service basemaps
        // marked 前期 or 后期 for the rows now shown, saves the updated list, and rebuilds every
        // service basemap.
        Utils.setCurrentLoadOfflineMap(activity, "order", "");
        String onLine = SharedPrefUtils.getSysSetting(
                activity, "在线地图");
        boolean onLine_map = true;
        if (onLine.equals("false"))
            onLine_map = false;

        if (Contents.offLineId != null && Contents.offLineId.size() > 0) {
            //首先处理当前显示的离线底图 如果包含前期和后期 则将会缓存起来
            String currwhere = " where type ='1' and show ='1'";
            // Among the type '1' rows now shown, the last row whose name contains 前期 and the last
            // containing 后期 become the replacements.
            List<ContentValues> currShowDate = RtsApp.getSigleDbHelper()
                    .GetSigleDbHelper(
                            PathFile.getXitongwjPath() + "arcgispz.db",
                            "lianjie").getQuery(null, currwhere, "");
            ContentValues qianqi = null;
            ContentValues houqi = null;
            // Next, the loaded service basemaps of type '1' with the same words are found, with
            // their draw index and id.
            if (currShowDate != null && currShowDate.size() > 0) {
                for (ContentValues contentValues : currShowDate) {
                    String mapName = contentValues.getAsString("mapName");
                    if (mapName.contains("前期")) {
                        qianqi = contentValues;
                    } else if (mapName.contains("后期")) {
                        houqi = contentValues;
                    }
                }
            }

            OfflineXiBeiYuan.onLineDraw = onLine_map;
            Set<Integer> levels = Contents.offLineId.keySet();
            Iterator<Integer> itt = levels.iterator();
            int qianqilevel = -1;
            int houqiLevel = -1;
            String qianqiId = "";
            String houqiId = "";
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
            // A replacement takes the old draw index. When no replacement is shown, the old entry
            // is removed. Entries at index 0 are never changed.
            if (qianqi != null) {
                if (qianqilevel > 0) {
                    String id = qianqi.getAsString("id");
                    Contents.offLineId.put(qianqilevel, id);
                }
            } else {
                if (qianqilevel > 0) {
                    Contents.offLineId.remove(qianqilevel);
                }
            }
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

            // The saved list is rewritten in the same order. For example, "/maps/a/,offLineId3",
            // with id 3 being the loaded 前期 map at index 1 and 9 the new one, becomes
            // "/maps/a/,offLineId9". Removed entries are dropped.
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
            for (String loadStr : showOffLine){
                if(loadStr.startsWith("offLineId")){
                    String saveStr = "";
                    String mapName = loadStr.replace("offLineId", "").toString();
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
            // The trailing comma is removed; an empty result clears the setting.
            if(currShowStr.length() > 1){
                String saveResult = currShowStr.deleteCharAt(currShowStr.lastIndexOf(",")).toString();
                Utils.setCurrentLoadOfflineMap(activity,PathFile.getOfflineMapPath(),saveResult);
            }else{
                Utils.setCurrentLoadOfflineMap(activity,PathFile.getOfflineMapPath(),"");
            }
        }

        //清空已加载的瓦片底图后重新加载
        m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().clear();
        // Every service basemap is rebuilt from its row, so the new ids take effect.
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
                    // An empty maxLevel means 0.
                    final String levelStr = value.getAsString("maxLevel");
                    if (levelStr != null && !"".equals(levelStr)) {
                        maxLevel = value.getAsInteger("maxLevel");
                    } else {
                        maxLevel = 0;
                    }
                    // The parameter string depends on the type: "7" joins six fields, "9" five
                    // (without nianfen), and "8" and "10" use ip followed by ";".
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
                        // A type '1' row without lods is completed over the network. Its basemap
                        // is added later from the response callback, and the synchronous add below
                        // is skipped.
                        if (lodsStr == null || "".equals(lodsStr)) {
                            final int m_level = level;
                            final String my_fuwuName = fuwuName;
                            final String m_mapName = mapName;
                            final String m_type = type;
                            // The service description's tileInfo.lods gives the first level's
                            // resolution and scale, and fullExtent gives the bounds. maxLevel is
                            // the number of levels minus 1.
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
                                        String id = Contents.offLineId.get(m_level);
                                        updateMap.put("id", id);
                                        updateMap.put("resolution", resolution);
                                        updateMap.put("scale", m_scale);
                                        updateMap.put("xMin", xMin+"");
                                        updateMap.put("yMin", yMin+"");
                                        updateMap.put("xMax", xMax+"");
                                        updateMap.put("yMax", yMax+"");
                                        updateMap.put("lods", lodsStr);
                                        // The row is updated before the basemap is added, and the
                                        // basemap is added only when the update succeeds. Any
                                        // failure is only printed, and that basemap stays out.
                                        final int m_maxLevel = list.size() - 1;
                                        updateMap.put("maxLevel", m_maxLevel+"");
                                        boolean datas = RtsApp.getSigleDbHelper()
                                                .GetSigleDbHelper(
                                                        PathFile.getXitongwjPath() + "arcgispz.db",
                                                        "lianjie").update(updateMap);
                                        if (datas) {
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
                    // Rows that already carry all the fields are added directly, with their draw
                    // index.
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
                    naviTileMap.setCavasIndex(level);
                    m_mainMapV.getLoadDataDrawCtrl()
                            .getNavigateTilemapManage().add(naviTileMap);
                }
            }
            // Once any service basemap is loaded, the background switches to the offline tile
            // mode.
            m_mainMapV.getLoadDataDrawCtrl().setBackGroundType(
                    BackGroundType.OfflineMap);

        }
        // The layer manager fragment is closed, whether or not any basemap changed.
        MyFragmentManager.getInstance().RemoveFragment(
                "iv_layerManager", false, null);
    }



    private void doLogin() {
        // Starts a login unless one is already active. Server, account and password come from the
        // default preferences, with built-in fallbacks; an empty value shows a toast and stops.
        handler.removeMessages(777);
        if(!VideoSDKHelper.getInstance().isLogin()) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String server = sharedPreferences.getString("server", "www.qualerex.com");
            String authAccount = sharedPreferences.getString("account", "10000000000");
            String authPswd = sharedPreferences.getString("password",SettingActivity.DEFAULT_PSWD);
            String privAcnt = Url.getUrl().getUesrName();
            // The nickname joins the user's organisation and real name with "_".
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
            if (TextUtils.isEmpty(nickName)) {
                VideoSDKHelper.getInstance().showToast(R.string.meeting_null_nickname);
                return;
            }

            // The private account is the app user's name from Url.
            doLogin(server, authAccount, authPswd, nickName, privAcnt);


        }
    }

    /**
     * Sends the login asynchronously; the result comes back through mMgrCallback. mLoginData is
     * kept so that loginSuccess can set the nickname.
     */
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
        // MeetingActivity reads its meeting ID, password and create flag from static fields, so
        // they are set before the activity starts.
        Intent intent = new Intent(activity, MeetingActivity.class);
        MeetingActivity.mMeetID = meetID;
        MeetingActivity.mMeetPswd = meetPswd;
        MeetingActivity.mBCreateMeeting = createMeeting;
        startActivity(intent);
    }

}
