package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.MapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.MagnifierView;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.adapter.NavigationAdapter;
import com.solsadex.swlc.dialog.CompassDialog;
import com.solsadex.swlc.dialog.ExportXYDialog;
import com.solsadex.swlc.dialog.HintAlertDialog;
import com.solsadex.swlc.dialog.MapInfoshowDialog;
import com.solsadex.swlc.dialog.NavigSettingDialog;
import com.solsadex.swlc.dialog.ScaleSetingDialog;
import com.solsadex.swlc.dialog.ToolsMoreDialog;
import com.solsadex.swlc.engine.HuanchongCmEngine;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.maptools.BddhTools;
import com.solsadex.swlc.maptools.CeliangPylL;
import com.solsadex.swlc.maptools.CopyShapeCmd;
import com.solsadex.swlc.maptools.DanPointTools;
import com.solsadex.swlc.maptools.DeleteShapeCmd;
import com.solsadex.swlc.maptools.DeleteShapeCmdXby;
import com.solsadex.swlc.maptools.DelicateNode;
import com.solsadex.swlc.maptools.DrawZybNewShapeL;
import com.solsadex.swlc.maptools.FangdaCmd;
import com.solsadex.swlc.maptools.FullExtentCmd;
import com.solsadex.swlc.maptools.GddhTools;
import com.solsadex.swlc.maptools.GetPointColorL;
import com.solsadex.swlc.maptools.GudaoShapeCmd;
import com.solsadex.swlc.maptools.HebingShapeCmd;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.MoveShapeL;
import com.solsadex.swlc.maptools.NavigationL;
import com.solsadex.swlc.maptools.PhotoShowL;
import com.solsadex.swlc.maptools.ShowInfoL;
import com.solsadex.swlc.maptools.SuoxiaoCmd;
import com.solsadex.swlc.maptools.SwipeshowL;
import com.solsadex.swlc.maptools.TrailNowCmd;
import com.solsadex.swlc.maptools.TyGetPointInfoL;
import com.solsadex.swlc.maptools.UpdateInfoL;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.MediaBean;
import com.solsadex.swlc.mediaplay.MediaPlayMainDialog;
import com.solsadex.swlc.mediaplay.MediaPlaySaveDataDialog;
import com.solsadex.swlc.mediaplay.ScreenDialog;
import com.solsadex.swlc.popouwindow.FormDialog;
import com.solsadex.swlc.popouwindow.LayerShowPopupWindow;
import com.solsadex.swlc.popouwindow.NavigationPopouwindow;
import com.solsadex.swlc.popouwindow.NoEditLayerPopupWindow;
import com.solsadex.swlc.popouwindow.ShuXingZtDialog;
import com.solsadex.swlc.popouwindow.TrailPopupwindow;
import com.solsadex.swlc.popouwindow.ZbhdPoint;
import com.solsadex.swlc.popouwindow.ZbhdPopupWindow;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SenorManager;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.view.MultiDirectionSlidingDrawer;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends BaseFragment implements IMapFragment {
	public static NavigationL navigationL;
	// 当前编辑图层文本
	public static TextView tv_editlayer;
	private Activity activity;
	private Map<Integer, Map<ViewType, Integer>> backgroud_map;
	private BddhTools bddhTools;
	private double bilv;
	private Button btn_lsfinish;
	private CeliangPylL celiangPylL;
	private CompassDialog compassDialog;
	private Context context;
	private DanPointTools danpointtool;
	protected int daohangtype;
	private String daohangzuobiao;
	private int default_height;
	private int default_width;
	public DelicateNode delicateNode;
	private DisplayMetrics display;
	private String dqzzjxhccm;
	private DrawZybNewShapeL drawZybNewShapeL;
	private int enableid;
	private ExcelUtils excelUtils;
	private ExportXYDialog exportXYDialog;
	private FastClickUtils fastClickUtils;
	public FormDialog formPopupWindow;
	private GddhTools gddhTools;
	private IGeometryEditor geoEditor;
	private String gsjmyfxcgqbzcggn;
	public Handler handler;
	private HorizontalScrollView hs_gongju;
	private HorizontalScrollView hs_huizhi;
	private HorizontalScrollView hs_xuanze;
	private HuanchongCmEngine huanchongCmEngine;
	private IMainActivity iMainActivity;
	private ImageButton ib_bianjiegengxin;
	private ImageButton ib_chexiao;
	private ImageButton ib_common;
	private LinearLayout ib_currentLayer;
	private ImageButton ib_danxuan;
	private ImageButton ib_deleteShp;
	private ImageButton ib_deleteTx;
	private LinearLayout ib_dingwei;
	private ImageButton ib_duoxuan;
	private ImageButton ib_fangda;
	private ImageButton ib_finish;
	private LinearLayout ib_fullMap;
	private ImageButton ib_fuzhiTx;
	private ImageButton ib_fxgh;
	private ImageButton ib_getNode;
	private ImageButton ib_getPointInfo;
	private ImageButton ib_gongju;
	private ImageButton ib_gpsGetPoint;
	private ImageButton ib_gudao;
	private ImageButton ib_hebing;
	private ImageButton ib_huanchongCm;
	private ImageButton ib_huifu;
	private ImageButton ib_info;
	private ImageButton ib_jiediandaochu;
	private ImageButton ib_jingtiao;
	private LinearLayout ib_juanlian_tuceng;
	private ImageButton ib_lxgj;
	private ImageButton ib_mearsureArea;
	private ImageButton ib_mearsureline;
	private LinearLayout ib_media;
	private ImageButton ib_more_tools;
	private ImageButton ib_moveShp;
	private LinearLayout ib_navig;
	private ImageButton ib_newShp;
	private ImageButton ib_nodeAdd;
	private ImageButton ib_nodeMove;
	private ImageButton ib_nodedelete;
	private LinearLayout ib_open;
	private LinearLayout ib_pan;
	private ImageButton ib_point_chexiao;
	private ImageButton ib_point_huifu;
	private ImageButton ib_queryPosition;
	private ImageButton ib_quxiao;
	private LinearLayout ib_quxiaoxz;
	private ImageButton ib_screen;
	private ImageButton ib_screen_manager;
	private ImageButton ib_sdhd;
	private ImageButton ib_selectShp;
	private ImageButton ib_singlegetNode;
	private ImageButton ib_split;
	private ImageButton ib_suoxiao;
	private ImageButton ib_szhd;
	private LinearLayout ib_trailcontrol;
	private LinearLayout ib_tuceng;
	private ImageButton ib_txfz;
	private ImageButton ib_unGroup;
	private ImageButton ib_zbhd;
	private MapInfoshowDialog infoshowDialog;
	protected boolean issdhs;
	private ImageView iv_compass_zhizhen;
	private TextView iv_daohang_set;
	private ImageView iv_right_tools;
	private TextView iv_showAllpoint;
	private String jietu;
	private String jslxdtjp;
	private String jsydtx;
	private LayerShowPopupWindow layerShowPopupWindow;
	private LinearLayout ll_blc;
	private LinearLayout ll_bottom;
	private LinearLayout ll_change_mapradio;
	private LinearLayout ll_navig_title_menu;
	private LinearLayout ll_three;
	private List<Integer> loadList;
	private LocationCmd locationCmd;
	private ListView lv_navig_show;
	private int mDevDensiDpi;
	private MediaPlayer mMediaPlayer;
	private String m_callID;
	public IMapView m_mainMapV;
	public IMap m_map;
	private MeetInfo m_meetInfo;
	private MagnifierView magnifierView;
	public MapView mapView;
	public MaptoolsEngine maptoolEngine;
	private String mbdlb;
	private String mi;
	private MoveShapeL moveShapeL;
	private MultiDirectionSlidingDrawer multiDirectionSlidingDrawer;
	private NavigationPopouwindow navigPopupWindow;
	private NavigSettingDialog navigSettingDialog;
	public NavigationAdapter navigShowAdapter;
	private ImageView pb_showMap;

	private void initView() {
		// 获取屏幕尺寸
		display = activity.getResources().getDisplayMetrics();
		// Default popup size is 85% of the screen width and 65% of the screen height, truncated to
		// whole pixels.
		default_width = (int) (display.widthPixels * 0.85);
		default_height = (int) (display.heightPixels * 0.65);

		float den = display.density;
		mDevDensiDpi = display.densityDpi;
		xDensiDpi = display.xdpi;
		// Message codes posted by the map tools. The handler binds to the looper of the thread
		// running initView, so every branch below may touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 判断编辑图层 是否为面
					IVectorLayer currentLayer = geoEditor.getEditingLayer();
					int currenttype = -1;
					if (currentLayer != null) {
						currenttype = currentLayer.getShapType();
					}
					setImageButtonstate(ib_finish, true, R.drawable.map_ej_selector_finish);
					// fxgh is enabled only for types 1 and 2 with at least 2 drawn points. For
					// type 3 it stays disabled.
					if (currenttype == 1 && geoEditor.getDrawPointList().size() > 1) {
						setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
					} else if (currenttype == 2 && geoEditor.getDrawPointList().size() > 1) {
						setImageButtonstate(ib_fxgh, true, R.drawable.map_ej_selector_fxgh);
					} else if (currenttype == 3 && geoEditor.getDrawPointList().size() > 0) {
						setImageButtonstate(ib_fxgh, false, R.drawable.tp_fxgh_enable_false);
					}

					// When cancelling is not allowed, both quxiao and fxgh are greyed out,
					// whatever the point count.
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

				case 2:// 地图绘制完成
					setImageButtonstate(ib_finish, false, R.drawable.tp_finish_enable_false);
				// Case 2 has no break. It disables the finish button and then falls into case 3,
				// which imports the pending trail points.
				case 3:

					if (trailDrawPoint != null) {
						List<GEOPOINT> gethavaAdd = trailDrawPoint.getPlaneList();
						if (gethavaAdd.size() > 0 && addPoint) {
							for (GEOPOINT newLocalPoint : gethavaAdd) {
								if (m_map.GetMapCoor().isProject()) {
									double y_value = newLocalPoint.getY();
									// For projected maps, a Y between 1,000,000 and 10,000,000 is
									// taken as swapped and is flipped before adding. A Y in
									// (100,000, 1,000,000) or (10,000,000, 100,000,000) is added
									// as it is. Any other Y, including the exact bounds, is
									// dropped without notice.
									if (y_value > 1000000 && y_value < 10000000) {
										newLocalPoint.switchXY();
										geoEditor.AddLocalPoint(newLocalPoint);
									} else if (y_value > 100000 && y_value < 1000000 || y_value > 10000000 && y_value < 100000000) {
										geoEditor.AddLocalPoint(newLocalPoint);
									}
								} else {
									// For geographic maps every trail point is swapped before it
									// goes to the editor.
									newLocalPoint.switchXY();
									geoEditor.AddLocalPoint(newLocalPoint);
								}
							}
							// The buffer is cleared only after the loop, so the next message 2 or
							// 3 does not add the same points again.
							trailDrawPoint.cleanPoint();

							IVectorLayer layer = geoEditor.getEditingLayer();
							if (layer != null) {
								int type = layer.getShapType();
								// On type 3 layers the editor's points are cleared right after
								// being added, and message 1 then refreshes the buttons.
								if (type == 3) {
									geoEditor.ClearPoints();
								}
								if (type == 3) {
									handler.sendEmptyMessage(1);
								} else if (type == 2) {
									// Button refresh thresholds: type 2 needs at least 2 drawn
									// points, type 1 needs at least 3, and type 3 refreshes on any
									// batch.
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
				case 5:
					String sType = szblc;
					// An empty stored setting keeps the default style szblc.
					String typeStyle = SharedPrefUtils.getSysSetting(context, "set_blc");
					if (!"".equals(typeStyle)) {
						sType = typeStyle;
					}
					Conversion conV = new Conversion();
					double widthCm = conV.Pixels2Cm(m_mainMapV.getWidthDev(), mDevDensiDpi);
					// sjPxNum is pixels per cm from densityDpi and pxNum is pixels per cm from
					// xdpi. bilv corrects for the gap between them. For example, 189 px/cm against
					// 196.9 px/cm gives a bilv of about 1.04.
					sjPxNum = (double) m_mainMapV.getWidthDev() / (double) widthCm;
					pxNum = conV.Cm2Pixels(1, xDensiDpi);
					bilv = pxNum / sjPxNum;
					// In numeric mode the label is "1:" plus the integer part of the map ratio,
					// and the bar is hidden.
					if (sType.equals(szblc)) {
						int dou = (int) (m_mainMapV.GetMapRadio());
						radio = "1:" + dou;
						tv_scale_bg.setVisibility(View.GONE);
					} else if (sType.equals(xdblc)) {
						// In bar mode the bar is one physical centimetre wide, rounded half-up to
						// whole pixels.
						int widthbilitiao = (int) Utils.roundHalfUp(pxNum,0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthbilitiao, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER_HORIZONTAL;
						tv_scale_bg.setLayoutParams(params);
						tv_scale_bg.setVisibility(View.VISIBLE);

						// The ratio divided by 100 gives metres per centimetre at that scale, then
						// bilv is applied. A ratio of 50,000 with bilv 1.04 gives 520, shown in
						// metres. A value of 2,500 or more becomes kilometres with one decimal, so
						// 2,500 shows as 2.5.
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
						// Very large scales round to 0, so the label is held at 1 to keep it
						// non-zero.
						if (radio.equals("0米")) {
							radio = "1米";
						}

					}
					tv_blc.setText(radio);
					break;
				case 6:

					PromUtil.showLodingDialog(activity, context.getString(R.string.zzjzsjqsh));
					break;
				case 7:
					PromUtil.dismissLodingDialog();
					break;
				case 8:
					geoEditor.sketchUndo();
					break;
				case 9:
					geoEditor.sketchRedo();
					List<GEOPOINT> localPointList = geoEditor.getLocalPointList();
					break;
				case 15:
					IVectorLayer currentEditorLayer = geoEditor.getEditingLayer();
					int mytype = -1;
					if (currentEditorLayer != null) {
						mytype = currentEditorLayer.getShapType();
						// The finish button needs 3 points for type 1, 2 for type 2 and 1 for type
						// 3. With no editing layer, mytype stays -1 and only quxiao is updated, to
						// disabled.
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
				case 100:
					mapView.setVisibility(View.VISIBLE);
					pb_showMap.setVisibility(View.GONE);
					// The magnifier is on only when the stored value is exactly "true". Any other
					// value, including an empty one, turns it off.
					String fangdajing = SharedPrefUtils.getSysSetting(context, "\u653e\u5927\u955c");
					boolean equals = fangdajing.equals("true");
					importMapView(equals);
					break;
				case 130:
					mapView.setVisibility(View.GONE);
					break;
				case 135:
					// 栅格切换
					PromUtil.showLodingDialog(activity, false, context.getString(R.string.zzqhgcqsh));
					break;
				case 136:
					loadRmpAfterCz();
					break;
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
				case 188:
					List<String> using = toolManager.getUsingNames(true);
					int canUn = msg.arg1;
					if (geoEditor.getUndoLyrStrList().size() > 0) {
						if (canUn == 0) {
							// This lookup needs ib_chexiao to have been registered through
							// putBackgroud, which initView does. arg1 == 0 means undo is allowed.
							Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.enableBackgroud);
							ib_chexiao.setBackgroundResource(pictureId);
							ib_chexiao.setClickable(true);
						} else {
							Integer pictureId = backgroud_map.get(ib_chexiao.getId()).get(ViewType.unEnableBackgroud);
							ib_chexiao.setBackgroundResource(pictureId);
							ib_chexiao.setClickable(false);
						}
						// The point-undo background is changed only while that button is not being
						// touched, so a press state is not overwritten.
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
				case 347:
					closeJuanLianTools();
					PromUtil.dismissLodingDialog();
					break;
				case 407:
					PromUtil.dismissLodingDialog();
					break;
				case 450:
					// Restores the centre cursor, node snapping and undo/redo state after a tool
					// switch, then reopens the snap mode that was active.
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
				case 777:
					doLogin();
					break;
				case 778:
					// The ringing player is stopped and released before the call is accepted or
					// rejected.
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					}
					QualerexVideoMgr.getInstance().acceptCall(m_callID, m_meetInfo, "", "");
					enterMeetingActivity(m_meetInfo.ID, m_meetInfo.pswd,false);
					break;
				case 779:
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					}
					QualerexVideoMgr.getInstance().rejectCall(m_callID);
					break;


				default:
					break;
				}
			}

		};

		mapView = (MapView) view.findViewById(R.id.mapView);
		m_mainMapV = mapView;
		magnifierView = (MagnifierView) activity.findViewById(R.id.magnifierView);
		geoEditor = m_mainMapV.getGeoEditor();
		// Screens with a density of 1.5 or more get a larger last-point circle, 55 instead of 30,
		// so it stays easy to hit.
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
		toolNamesMap = new HashMap<Integer, String>();

		// 地图工具引擎 初始化编辑工具 连接mapview mbutton
		maptoolEngine = new MaptoolsEngine(activity, toolManager, m_mainMapV, backgroud_map);
		drawZybNewShapeL = new DrawZybNewShapeL(activity, m_mainMapV);
		// Touch listeners are registered one after another on the same map view, and each tool is
		// attached here once.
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
		// When single-point drawing finishes, the active tools reset to roaming plus photo
		// display.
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

		locationCmd = new LocationCmd(activity, m_mainMapV);
		mapView.addMapCommand(locationCmd);
		trailNowCmd = new TrailNowCmd(activity, m_mainMapV);
	    mapView.addMapCommand(trailNowCmd);
		mapView.addMapCommand(new CopyShapeCmd(activity, m_mainMapV));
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
		shuXingZtPopupWindow = new ShuXingZtDialog(activity);
		FragmentManager manager = getFragmentManager();
		formPopupWindow = new FormDialog(activity, shuXingZtPopupWindow, manager);
		noEditLayerPopupWindow = new NoEditLayerPopupWindow(activity);

		switchList = new ArrayList<String>();

		rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
		iv_right_tools = (ImageView) view.findViewById(R.id.iv_right_tools);
		rl_right_tools = (RelativeLayout) view.findViewById(R.id.rl_right_tools);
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
		ib_quxiaoxz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the selection is refused while a sketch holds points, so the sketch and
				// the selection cannot diverge.
				if(geoEditor != null && geoEditor.getLocalPointList().size()>0){
					Toast.makeText(context, activity.getString(R.string.dqcyghztqxjsghzjxgnqh), Toast.LENGTH_SHORT).show();
				}else {
				closeJuanLianTools();
				IVectorLayer[] selectedLayer = m_map.getSelectedLayer();
				if (selectedLayer != null && selectedLayer.length > 0) {
					dRECT extent = null;
					for (IVectorLayer layer : selectedLayer) {
						if (layer != null) {
							if (layer.getSelectXbIds().length > 0) {
								String lyrPathStr = layer.GetLayerPath();
								long[] selxbids = layer.getSelectXbIds();
								if (selxbids != null && selxbids.length > 0) {
									for (int i = 0; i < selxbids.length; i++) {
										long rygid = selxbids[i];
										dRECT oneExtent = GeoConversion.GetXBBound(lyrPathStr, rygid);
										// The refresh area is the union of the bounds of all
										// selected features. A null bound is skipped, and the
										// first non-null bound seeds the union.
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
					// The selection is cleared before the redraw, and only the merged area is
					// refreshed rather than the whole map.
					m_map.clearSelection();
					clickForSpan();
					if (extent != null) {
						// If no bound could be read, nothing is redrawn here.
						m_mainMapV.RefreshGeoDataPart(extent);
					}
				}
			}}
		});

		ib_danxuan = (ImageButton) view.findViewById(R.id.ib_danxuan);
		ib_danxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection mode is persisted: 0 for single and 1 for multiple. commit writes
				// synchronously before the map setting changes.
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

		tv_navSet = (TextView) view.findViewById(R.id.tv_navSet);
		tv_navSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				navigPopupWindow.showPopuwindow(tv_navSet);
			}
		});
		ib_newShp = (ImageButton) view.findViewById(R.id.ib_newShp);
		maptoolEngine.putBackgroud(R.id.ib_newShp, R.drawable.tp_xj_enable_false, R.drawable.tp_xj_enable_true, R.drawable.tp_xj_using_true);

		ib_screen = (ImageButton) view.findViewById(R.id.ib_screen);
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
		// The finish button uses the same drawable for every state; its enabled look is driven by
		// setImageButtonstate.
		maptoolEngine.putBackgroud(ib_finish.getId(), R.drawable.map_ej_selector_finish, R.drawable.map_ej_selector_finish, R.drawable.map_ej_selector_finish);
		ib_fullMap = (LinearLayout) view.findViewById(R.id.ib_fullMap);
		maptoolEngine.putBackgroud(R.id.ib_fullMap, R.drawable.selector_bg_corner, R.drawable.selector_bg_corner, R.drawable.corner_round_pressed);

		ib_dingwei = (LinearLayout) view.findViewById(R.id.ib_dingwei);
		maptoolEngine.putBackgroud(R.id.ib_dingwei, R.drawable.selector_bg_corner, R.drawable.selector_bg_corner, R.drawable.corner_round_pressed);
		
		ib_trailcontrol = (LinearLayout) view.findViewById(R.id.ib_trailcontrol);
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

		ib_getNode = (ImageButton) view.findViewById(R.id.ib_getNode);
		ib_singlegetNode = (ImageButton) view.findViewById(R.id.ib_singlegetNode);

		ib_bianjiegengxin = (ImageButton)view.findViewById(R.id.ib_bianjiegengxin);
		maptoolEngine.putBackgroud(R.id.ib_bianjiegengxin, R.drawable.tp_bjgx_enable_false, R.drawable.tp_bjgx_enable_true, R.drawable.tp_bjgx_using_true);

		ib_info = (ImageButton) view.findViewById(R.id.ib_info);
		maptoolEngine.putBackgroud(R.id.ib_info, R.drawable.tp_sxxg_enable_false, R.drawable.map_yj_selector_sxxg, R.drawable.tp_sxxg_using_true);

		ib_point_chexiao = (ImageButton) view.findViewById(R.id.ib_point_chexiao);
		ib_point_huifu = (ImageButton) view.findViewById(R.id.ib_point_huifu);

		ib_jingtiao = (ImageButton) view.findViewById(R.id.ib_jingtiao);
		maptoolEngine.putBackgroud(R.id.ib_jingtiao, R.drawable.ib_jdlb, R.drawable.ib_jdlb, R.drawable.ib_jdlb_press);

		ib_szhd = (ImageButton) view.findViewById(R.id.ib_szhd);
		ib_currentLayer = (LinearLayout) view.findViewById(R.id.ib_currentLayer);
		ib_currentLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nodeDaochuEngine.dissMissDaochuWindow();
				showSetEditLayerPopupWindow(ib_currentLayer);
			}
		});
		tv_stopselectShp = (TextView) view.findViewById(R.id.tv_stopselectShp);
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
		tv_editlayer = (TextView) view.findViewById(R.id.tv_editlayer);
		hs_huizhi=(HorizontalScrollView) view.findViewById(R.id.hs_huizhi);
		hs_gongju=(HorizontalScrollView) view.findViewById(R.id.hs_gongju);
		hs_xuanze=(HorizontalScrollView) view.findViewById(R.id.hs_xuanze);
		ll_three=(LinearLayout) view.findViewById(R.id.ll_three);
		ib_gongju=(ImageButton)view.findViewById(R.id.ib_gongju);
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
		btn_lsfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String key = tv_notify.getText().toString();
				// The notify text decides what this button completes. A screenshot saves media,
				// while the other texts finish the sketch and may store the raster.
				if (jietu.equals(key)) {
					savemediaDialog = new MediaPlaySaveDataDialog(activity);

					long videoMillis = System.currentTimeMillis();
					time = MediaFileUtils.getDateforment(videoMillis);
					// The file name and the bean path share "SC-" plus the formatted time, so they
					// point to the same PNG. Type "5" marks a screenshot.
					File file = new File(MediaFileUtils.mediapath + MediaFileUtils.path_screen + "SC-" + time + ".png");

					MediaBean bean = new MediaBean();
					bean.setId(MediaFileUtils.getUUID());
					bean.setName("SC-" + time);
					bean.setPath(MediaFileUtils.path_screen + "SC-" + time + ".png");
					bean.setTime(time);
					bean.setType("5");
					savemediaDialog.setDialogData(null, 5, bean);
					savemediaDialog.setMapView(m_mainMapV);
					// Same scale computation as message 5, using the bilv from the last scale
					// update.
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

					savemediaDialog.setRadioStr(radio);
					tv_notify.setText("");
					setVisible();
					if (isOpenRightTools) {
						rl_right.setVisibility(View.VISIBLE);
					}
				} else {
					if (geoEditor != null) {
						geoEditor.finishGeometry();
						notifiesShow = false;
						rl_showResult.setVisibility(View.GONE);
					}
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
		ib_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nodeDaochuEngine.dissMissDaochuWindow();
				boolean dialogshow = projtMnge.isShowDialog();
				if (!dialogshow) {
					projtMnge.showDiaslog();
				}
			}
		});
		ib_media = (LinearLayout) view.findViewById(R.id.ib_media);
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
		tv_tuceng_level=(TextView)view.findViewById(R.id.tv_tuceng_level);
		// 信息展示
		rl_showInfo = (RelativeLayout) view.findViewById(R.id.rl_showInfo);
		rl_showInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean flag = infoshowDialog.isShowDialog();
				if (!flag) {
					if (infoshowDialog != null) {
						infoshowDialog.dialogShow();
					}
				}

			}
		});
		iv_compass_zhizhen = (ImageView) view.findViewById(R.id.iv_compass_zhizhen);
		rl_compass = (RelativeLayout) view.findViewById(R.id.rl_compass);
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
		ib_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.quxiao))
						.setMessage(activity.getString(R.string.nsfqdyqx))
						.setCancelable(false)
						.setPositiveButton(activity.getString(R.string.shi), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// While getCanAddPoint is false, cancelling only shows a notice
								// and the sketch is kept.
								if(!geoEditor.getCanAddPoint()){
									Toast.makeText(activity, dqzzjxhccm, 2).show();
								}else {
									if (geoEditor != null) {
										geoEditor.ClearPoints();

										IVectorLayer[] iVectorLayer = m_map.getVectorLayers();
										for (int i = 0; i < iVectorLayer.length; i++) {
											IVectorLayer layer = iVectorLayer[i];
											// Capture info is cleared on every vector layer, not
											// only on the editing layer.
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
		ib_zbhd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!geoEditor.getCanAddPoint()){
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}else {
					if (drawPointingByGuiji) {
						// Stopping the trail capture also releases the wake lock and turns off
						// location follow, so both stay paired with drawPointingByGuiji.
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
					int color = SharedPrefUtils.getIntSysSetting(context, "设置勾绘实体颜色");
					// A stored colour of 0 means none was set, so the sketch falls back to yellow.
					if (color == 0) {
						color = Color.YELLOW;
					}
					drawZybNewShapeL.setSketchLineColor(color);
					drawZybNewShapeL.setSketchNodeColor(color);
					ib_sdhd.setBackgroundResource(usingid);
					// The current GPS point is added only when the sketch holds no local points
					// yet.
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
					// With no editing layer, the point count is checked as for type 2.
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

					if (geoEditor.getLocalPointList().size() > 0) {
						GEOPOINT Geo = geoEditor.getLocalPointList().get(0);
						// The map is moved on a swapped clone, so the point stored in the editor
						// keeps its axis order.
						GEOPOINT moveGeo = Geo.cloneNew();
						moveGeo.switchXY();
						m_mainMapV.MoveTo(moveGeo);
					}
					// Imported points are cleared from the popup so they are not added twice.
					zbhdPopupWindow.clearHzPoint();
				}

			}
		});

		tv_blc = (TextView) view.findViewById(R.id.tv_blc);
		// Initial label in "1:" form, shown before the first message 5 recomputes it.
		int dou = (int) (m_mainMapV.GetMapRadio());
		radio = "1:" + dou;
		tv_blc.setText(radio);
		tv_scale_bg = (TextView) view.findViewById(R.id.tv_scale_bg);

		scaleDialog = new ScaleSetingDialog(activity, m_mainMapV);
		ll_blc = (LinearLayout) view.findViewById(R.id.ll_blc);
		ll_blc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();

				Conversion conV = new Conversion();
				double widthCm = conV.Pixels2Cm(m_mainMapV.getWidthDev(), mDevDensiDpi);
				sjPxNum = (double) m_mainMapV.getWidthDev() / (double) widthCm;
				pxNum = conV.Cm2Pixels(1, xDensiDpi);
				// Recomputed on each click so the dialog gets the current screen ratio.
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
				// Without a real fix, the hint is refreshed from the last known location.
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
		iv_showAllpoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean showNaviLine = SharedPrefUtils.getBooleanValue(context, "navigline_show", false);
				showNaviLine = !showNaviLine;
				// The boolean is stored as the text "true" or "false".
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
                                // The adapter is created on first use, here bound to the now
                                // emptied list.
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

		pb_showMap = (ImageView) view.findViewById(R.id.pb_showMap);
		ib_tuceng = (LinearLayout) view.findViewById(R.id.ib_tuceng);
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
						// When navigation ends in type 0, the remaining targets are saved to the
						// Excel cache. If there are none, any old file with that name is deleted.
						if (daohangtype == 0) {
							if (defaultShow) {
								rl_location.setVisibility(View.GONE);
							}
							setNavigValue(View.GONE, 310);
							if (NavigationUtil.getInstance().getNavigsNum() > 0) {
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
		ib_jiediandaochu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IVectorLayer[] allSelectLayer = m_map.getSelectedLayer();
				String qxzygxbjxjddc = activity.getString(R.string.qxzygxbjxjddc);
				// Node export needs exactly one selected layer with exactly one selected feature.
				// Otherwise a notice is shown.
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
		ib_queryPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				geoEditor.setShowCentCursor(true);
				newPutLocatDialog.show();

			}
		});
		// 更多工具
		ib_more_tools = (ImageButton) view.findViewById(R.id.ib_more_tools);
		ib_more_tools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created once and reused, and shown only when it is not already open.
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

		multiDirectionSlidingDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);

		shpChangeList = new ArrayList<String>();
		// The shape change list always starts with "Uid".
		shpChangeList.add("Uid");

	}
}
