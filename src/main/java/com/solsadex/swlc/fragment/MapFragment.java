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

public class MapFragment extends BaseFragment implements IMapFragment {
	/**
	 * What message value the login retry uses; the callback below posts the literal 777 directly,
	 * so both must stay equal.
	 */
	private static final int MSG_LOGIN = 777;
	/**
	 * Public message codes for other classes posting to this fragment's handler.
	 */
	public static final int MSG_jieshou = 778;
	public static final int MSG_juejue = 779;

	public DelicateNode delicateNode;

	public IMapView m_mainMapV;
	public IMap m_map;
	public MapView mapView;
	public MaptoolsEngine maptoolEngine;
	public Handler handler;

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
	private boolean isswipe;
	protected boolean issdhs;
	public static TextView tv_editlayer;
	private int usingid;
	private int unenableid;
	private int enableid;
	protected int daohangtype;
	private String[] currRate;
	private boolean notifiesShow = false;
	private boolean defaultShow = false;
	private int selectXbNum = 0;
	private List<String> canEditList;
	/**
	 * Private message codes for the fragment's own handler; they must differ from MSG_LOGIN,
	 * MSG_jieshou, MSG_juejue and show_myView.
	 */
	private final int handler_canUndo = 188, handler_canRedo = 189, handler_changeState = 199, handler_canchangeBg = 450;
	public boolean isfristLocation;
	private List<Integer> loadList;
	private LinearLayout ib_fullMap, ib_dingwei,ll_navig_title_menu;
	private RelativeLayout rl_compass, rl_right_tools, rl_showInfo,rl_navgTitle,rl_showResult;
	private boolean isOpenLeftTools = true;
	private boolean isOpenRightTools = false;
	private boolean currentGetNodeisSingel = false;
	private boolean openSnapNodetools = false;
	private boolean openGetNode = false;
	private boolean showCentCursor = false;
	private LinearLayout ib_tuceng;

	private IFieldValueSet fromSxztIFieldValueSet;
	private IVectorLayer fromSxztLayer;
	public IVectorLayer showFormLayer;
	private IGeometryEditor geoEditor;
	private IToolManager toolManager;
	private GddhTools gddhTools;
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
	private String rmpPath;
	private String guijiStr;
	private String time;
	private DuozhiCtEngine duozhiCtEngine;

	private View Gps_huidian_setting;
	private IVectorLayer[] AllIVectorLayer;
	private List<String> switchList;
	private List<String> shpChangeList;
	private int[] beforeIds;
	private Activity activity;
	private CompassDialog compassDialog;
	private MapInfoshowDialog infoshowDialog;

	private RelativeLayout rl_location,rl_left,rl_right;
	private UpdateInfosDialog updateInfosPopupWindow;
	private ShuXingZtDialog shuXingZtPopupWindow;
	private Map<ViewType, List<String>> toolNamesMap;
	private NavigSettingDialog navigSettingDialog;
	private TrailPopupwindow trailpopwindow;
	private PutNavigateDialog newPutLocatDialog;
	private ZbhdPopupWindow zbhdPopupWindow;
	private NavigationPopouwindow navigPopupWindow;
	public NoEditLayerPopupWindow noEditLayerPopupWindow;
	private LayerShowPopupWindow layerShowPopupWindow;
	private MagnifierView magnifierView;
	private HorizontalScrollView hs_gongju;
	private HorizontalScrollView hs_huizhi;
	private HorizontalScrollView hs_xuanze;
	private DownLoadUtils downLoadUtils;
	private ManagerDownLoadUtils managerDownLoadUtils;
	private TextView tv_navSet;
	private LinearLayout ll_blc;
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
	private FastClickUtils fastClickUtils;
	private SwipeshowL swipeshowL;
	private BddhTools bddhTools;
	private DrawZybNewShapeL drawZybNewShapeL;
	private boolean nearHintDialog = false;
	private boolean isquxiaocanClick = false;
	public TrailNowCmd trailNowCmd;
	private Button btn_lsfinish;
	private NodeDaochuEngine nodeDaochuEngine;
	private int mDevDensiDpi;
	private float xDensiDpi;
	private DisplayMetrics display;
	private int default_width;
	private int default_height;
	private double bilv;
	private Vibrator vibrator;
	private Uri uri;

	/**
	 * Lets other components open an activity through this fragment's context.
	 */
	IMyListener myListener = new IMyListener() {
		@Override
		public void addItem(Intent intent) {
			startActivity(intent);
		}
	};
	private boolean pointChexiaoTouch = false;
	private boolean pointhuifuTouch = false;
	private double pxNum;
	private double sjPxNum;

	private NowTrail trailDrawPoint;

	private Context context;
	private ExportXYDialog exportXYDialog;

	private PhotoShowL photoShowL;

	public boolean drawPointingByGuiji = false;
	public boolean firstLoad = false;
	private boolean addPoint = true;
	private DanPointTools danpointtool;
	private boolean navigStatue = false;
	private ListView lv_navig_show;
	public NavigationAdapter navigShowAdapter;
	private String forwordShengcode = "";
	private String daohangzuobiao;
	private IVectorLayer gjlayer;
	private UpdateInfoL updateInfoL;
	public static HuizhiPic huizhiPic;
	private String  qxztx;
	private PopupWindow     setvisiableLayerPw;
	private String qican;
	private CeliangPylL celiangPylL;
	private String mi;
	private List<String> cxZdlistDitu;
	private String dqzzjxhccm;
	private HuanchongCmEngine huanchongCmEngine;
	private IVectorLayer selectOneLayer;
	private ProjtMngeFragment projtMnge;
	private MediaPlayer mMediaPlayer;
	private String m_callerID;
	private String m_param;
	private MeetInfo m_meetInfo;
	private String m_callID;
	private LoginDat mLoginData = null;
	private LocationCmd locationCmd;
	private MediaPlaySaveDataDialog savemediaDialog;
	private ToolsMoreDialog toolsMoreDialog;
	private LeadPicDialog picdialog;
	private IMainActivity iMainActivity;
	private ScreenDialog screenDialog;
	private ScaleSetingDialog scaleDialog;
	public FormDialog formPopupWindow;
	private ExcelUtils excelUtils;
	private MoveShapeL moveShapeL;
	private StartLoadFragment startLoadFragment;
	public static String my_callID = "";
    public static NavigationL navigationL;
	private List<String> cxZdlist;
	/**
	 * Stores the callback that is told when loading starts; it replaces any earlier one.
	 */
	public void setStartLoad(StartLoadFragment startLoadFragment) {
		this.startLoadFragment = startLoadFragment;

	}

	/**
	 * Video SDK manager callbacks: they keep the login alive by posting MSG_LOGIN to the handler,
	 * and turn incoming calls into a ringing accept/reject dialog. The handler and activity fields
	 * must be set before the SDK invokes them.
	 */
	private CRMgrCallback mMgrCallback = new CRMgrCallback() {

		@Override
		public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String stream) {
			// Drop any pending login retry first, so the one posted below is the only one queued
			// and failures never stack several retries.
			handler.removeMessages(777);
			// A login-state error is handled by logging out and retrying at once; any other
			// failure waits ten seconds before the next login attempt through the same message.
			if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR) {
				VideoSDKHelper.getInstance().logout();
				handler.sendEmptyMessage(777);
			} else {
				// retry the login after ten seconds
				handler.sendEmptyMessageDelayed(777, 10 * 1000);
			}
		}

		@Override
		public void loginSuccess(String usrID, String cookie) {
			// A successful login cancels any retry still queued from an earlier failure or line
			// drop.
			handler.removeMessages(777);
			// Reads mLoginData, so this field must be set before a login can succeed; it starts as
			// null.
			VideoSDKHelper.getInstance().setNickName(mLoginData.nickName);
		}

		@Override
		public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
			// A dropped line triggers an immediate fresh login; clearing first keeps a single
			// pending MSG_LOGIN message.
			handler.removeMessages(777);
			handler.sendEmptyMessage(777);
		}

		@Override
		public void notifyCallIn(final String callID, final MeetInfo meetInfo, final String callerID, final String param) {
			// The call ID is also kept in a static field so other classes can read it without a
			// reference to this fragment; it is overwritten by every incoming call.
			my_callID = callID;
			
			m_callID = callID;
			m_meetInfo = meetInfo;
			m_callerID = callerID;
			m_param = param;

			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

			// This local player shadows the mMediaPlayer field, which stays untouched; the dialog
			// buttons below stop and release this local instance.
			final MediaPlayer mMediaPlayer = MediaPlayer.create(activity, uri);
			if (mMediaPlayer != null) {
				// MediaPlayer.create returns an already prepared player, so stop() then prepare()
				// resets it synchronously before looping is turned on; the inner null checks
				// cannot fail inside this branch.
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
				// Runs even if one of the calls above threw, since each exception is only printed.
				mMediaPlayer.start();
			} else {
				// No player could be created for the default ringtone, so the user is told by
				// toast and the invitation dialog is still shown.
				Toast.makeText(context, context.getString(R.string.qszmrls), Toast.LENGTH_LONG).show();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Title and message are fixed strings rather than resources; the message is the caller
			// ID followed by the invitation text.
			builder.setTitle("提示").setMessage(callerID + "邀请您进入会议");
			// The dialog cannot be dismissed with Back or an outside tap, so every invitation ends
			// in an accept or a reject and the ringtone is always stopped by one of the buttons.
			builder.setCancelable(false);
			builder.setPositiveButton("同意", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					}

					// The call is accepted before the meeting screen is opened, using the meeting
					// ID and password from the invitation.
					QualerexVideoMgr.getInstance().acceptCall(callID, meetInfo, "", "");
					// meetInfo is the object delivered with the call; its ID and password are
					// passed on unchanged.
					enterMeetingActivity(meetInfo.ID, meetInfo.pswd, false);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("拒绝", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					}

					// Rejecting only answers the SDK; the IDs saved in the fields above are left
					// as they were.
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
	 * Implemented by the host to learn when the start-up load begins.
	 */
	public interface StartLoadFragment {
		public void onStartLoadFragment();
	}

}
