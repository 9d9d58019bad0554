/*
 * Main screen of a map-based survey app: it hosts a map fragment and four tabs (layer management,
 * project management, query, settings) and switches between them when the top-bar buttons are
 * clicked. onCreate builds every fragment once and gives each this activity as its callback. It
 * also wires callbacks that first bring the map back through onClick(iv_map) and then zoom it to a
 * rectangle. onClick does the switching: it changes the visible fragment through the
 * MyFragmentManager singleton, records currentFragment and recolours the buttons in setBackGround.
 * The back key and the network results depend on that record and on the loaded-map flag. The
 * Handler processes delayed overlay hiding and sign-out results, and the start and stop callbacks
 * start or stop the GPS service depending on the background-GPS setting.
 */
package com.solsadex.swlc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IPopwindow;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ScreenListener;
import com.solsadex.swlc.dialog.DrowSettingDialog;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.engine.UpZipEngine;
import com.solsadex.swlc.error.Throwdialog;
import com.solsadex.swlc.fragment.BaseFragment;
import com.solsadex.swlc.fragment.CxFragment;
import com.solsadex.swlc.fragment.GpsNavigationFragment;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;
import com.solsadex.swlc.fragment.ManagerWorkFragment;
import com.solsadex.swlc.fragment.MapFragment;
import com.solsadex.swlc.fragment.SettingFragment;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.maptools.DelicateNode;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.MediaBean;
import com.solsadex.swlc.mediaplay.MediaPlaySaveDataDialog;
import com.solsadex.swlc.otherfragment.LayerModelFragment;
import com.solsadex.swlc.otherfragment.QueryZiduanFragment;
import com.solsadex.swlc.otherfragment.ShowZiduanFragment;
import com.solsadex.swlc.otherfragment.YhOfflineMapFragment;
import com.solsadex.swlc.service.ServiceEngine;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.UpLoadUtils;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.wxposition.GpsInfo;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.List;

/**
 * Fragments and helpers reach the activity through IMainActivity, for example to exit, return to
 * the map, take photos or record video, or open a full-screen fragment.
 */
public class MainActivity extends AutoLayoutActivity implements View.OnClickListener, IMainActivity {
	public static boolean downLoading = false;// 是否下载
	private int MAINACTIVITY = 2;
	private ImageView iv_logo, iv_setting;
	private TextView iv_map, iv_layerManager, iv_cx;
	public CxFragment cxFragment;
	public LayerModelFragment layerModelFragment = null;
	public LayerManagerFragmentNew layerManagerFragment = null;
	public MapFragment mapFragment = null;
	public QueryZiduanFragment queryZiduanFragment = null;
	public SettingFragment settingFragment = null;
	private ShowZiduanFragment showZiduanFragment = null;
	private ManagerWorkFragment managerWorkFragment = null;
	private TextView iv_manager_work;
	private YhOfflineMapFragment yhOfflineMapFragment;
	private DrowSettingDialog drowSettingDialog;// 标绘设置
	private RelativeLayout fl_content, fl_content_replace, fl_content_activity, fl_content_activity_above;
	private GpsNavigationFragment navigationFragment;
	private Handler handler;
	private Throwdialog errorDialog;
	/**
	 * Not always the fragment on screen: the settings tab records mapFragment and the project
	 * management tab records layerManagerFragment. This value decides which branch onClick(iv_map)
	 * and onMyBackPressed take.
	 */
	private BaseFragment currentFragment;
	private LinearLayout ll_fugai;
	private FragmentManager fragmentManager;
	/**
	 * Delay in milliseconds before handler message 1 hides the ll_fugai overlay that is shown
	 * while a tab switch is in progress.
	 */
	private int yanchishijian = 200;
	/**
	 * havejiazaishuju is set only through setLoadMapDate and must be true before any tab other
	 * than the map opens. otherFragment is true while inAndOutOtherFragment shows a fragment in
	 * fl_content_activity, and during that time back presses go to that fragment's onBack.
	 */
	private boolean havejiazaishuju = false, ifShowMapNavig = false, otherFragment = false;// 是否打开了其它的Fragment
	GpsServiceUtils m_serviceUtils;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	private RelativeLayout rl_baselayout;
	private ScreenListener screenListener;
	private FastClickUtils fastClickUtils;
	private String time;
	private String[] names;
	private String path;
	private String layerPath;
	/**
	 * Overwritten in onCreate by the string resource toolsChangeToast, so this literal is only the
	 * value before onCreate runs.
	 */
	private String tishiStr = "当前处于勾绘状态，请先结束勾绘，再进行功能切换!";
	/**
	 * Static, so each new instance's onCreate replaces it; onDestroy unregisters the receiver that
	 * this instance registered.
	 */
	private static ServiceEngine serviceEngine;
	/**
	 * Request code for the video capture intent, matched in onActivityResult. Photo capture uses
	 * request code 1 instead.
	 */
	private final int VIDEO_GRAPH = 6;
	private View Gps_huidian_setting;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bs_activity_main);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// The GDAL_DATA option is set before any map fragment is created, so the native GDAL code
		// can find its support files in the data folder under the system path.
		String gdalData = PathFile.getXitongwjPath() + "data";
		HelloNeon.SetGDALConfigOption("GDAL_DATA", gdalData);
		// Publishes this instance globally, so code outside the activity can reach it through
		// Contents.MAIN and RtsApp.
		Contents.MAIN = this;
		RtsApp.setIMainActivity(this);
		// 配置universalImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainActivity.this).build();
		// The image loader singleton must be initialised before any fragment asks it to load an
		// image.
		ImageLoader.getInstance().init(config);
		tishiStr = getString(R.string.toolsChangeToast);
		rl_baselayout = (RelativeLayout) findViewById(R.id.rl_baselayout);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_logo.setOnClickListener(this);
		iv_map = (TextView) findViewById(R.id.iv_map);
		iv_map.setOnClickListener(this);
		// The label of the map tab depends on the survey type held in RtsApp.DC_TYPE, which must
		// be non-null here. The account switch in onMyBackPressed resets it to an empty string,
		// which gives the second label.
		if( RtsApp.DC_TYPE.equals("自然保护地")){
			iv_map.setText("本地调查");
		}else{
			iv_map.setText("现地核查");
		}
		iv_layerManager = (TextView) findViewById(R.id.iv_layerManager);
		iv_layerManager.setOnClickListener(this);
		iv_cx = (TextView) findViewById(R.id.iv_cx);
		iv_cx.setOnClickListener(this);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		iv_manager_work = (TextView) findViewById(R.id.iv_manager_work);
		iv_manager_work.setOnClickListener(this);

		ll_fugai = (LinearLayout) findViewById(R.id.ll_fugai);
		fl_content = (RelativeLayout) findViewById(R.id.fl_content);
		fl_content_replace = (RelativeLayout) findViewById(R.id.fl_content_replace);
		fl_content_activity = (RelativeLayout) findViewById(R.id.fl_content_activity);
		fl_content_activity_above = (RelativeLayout) findViewById(R.id.fl_content_activity_above);

		fragmentManager = getSupportFragmentManager();
		{
			SharedPrefUtils.getSysSetting(MainActivity.this, "sys_guijizhuizong");
		}
		// Each fragment is created once for the life of the activity. onClick and onMyBackPressed
		// compare currentFragment against these exact instances, so replacing one would break
		// those comparisons.
		mapFragment = new MapFragment();
		mapFragment.setIMapActivity(this);
		layerManagerFragment = new LayerManagerFragmentNew();
		layerManagerFragment.setIMapActivity(this);
		managerWorkFragment = new ManagerWorkFragment();
		managerWorkFragment.setIMapActivity(this);
		cxFragment = new CxFragment();
		cxFragment.setIMapActivity(this);
		settingFragment = new SettingFragment();
		settingFragment.setIMapActivity(this);
		navigationFragment = new GpsNavigationFragment();
		navigationFragment.setIMapActivity(this);
		queryZiduanFragment = new QueryZiduanFragment();
		queryZiduanFragment.setIMapActivity(this);
		layerModelFragment = new LayerModelFragment();
		layerModelFragment.setIMapActivity(this);
		showZiduanFragment = new ShowZiduanFragment();
		showZiduanFragment.setIMapActivity(this);
		// 初始化GPS位置信息
		GpsInfo.getInstance(this);
		// 初始化GPS服务
		m_serviceUtils = new GpsServiceUtils(this);
		// 本地socket连接服务的广播监听
		serviceEngine = new ServiceEngine(this);
		// The broadcast receiver is registered here and unregistered in onDestroy.
		serviceEngine.registerSerReceiver();
		yhOfflineMapFragment = new YhOfflineMapFragment();
		yhOfflineMapFragment.setIMapActivity(this);
		drowSettingDialog = new DrowSettingDialog(this);
		{
			SharedPrefUtils.getBooleanValue(this, "locat_back", true);
		}

		{
			// The map is the first screen. It is shown without a back-stack entry and recorded as
			// currentFragment, so the first back press takes the map branch.
			MyFragmentManager.getInstance().changeFragment("iv_map", mapFragment, false, null);
			currentFragment = mapFragment;
			mapFragment.hideBottom();
			setBackGround(iv_map);
			mapFragment.firstLoad = true;
		}
		// Created on the main thread in onCreate, so every message below runs on the UI thread,
		// including those sent from network callbacks.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Message 1 is sent with a delay of yanchishijian after each tab switch, and
					// hides the overlay once the new fragment is in place.
					ll_fugai.setVisibility(View.GONE);
					break;
				case 7:
					// Message 7 carries a JSONObject with "result" and "tableName". Both are shown
					// in a toast and in a dialog, and the loading dialog is dismissed.
					JSONObject shibaiJSON = (JSONObject) msg.obj;
					String showStr = shibaiJSON.getString("result");
					String whereUrl = shibaiJSON.getString("tableName");
					Toast.makeText(MainActivity.this, showStr + "|||" + whereUrl, 5).show();
					PromUtil.dismissLodingDialog();

					new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage(whereUrl + "|||" + showStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
					break;

				case 8:
					// 退出账号的结果
					JSONObject shujuObject = (JSONObject) msg.obj;
					String shujucontent = shujuObject.getString("result");
					String shujucurrUrl = shujuObject.getString("tableName");
					// rstCode 为 2 表示退出成功
					if (shujucurrUrl.equals(Url.getUrl().getSignOut())) {
						int intValue = JSON.parseObject(shujucontent).getIntValue("rstCode");
						if( 2==intValue){
							Toast.makeText(MainActivity.this, "退出成功", Toast.LENGTH_LONG).show();
							PromUtil.dismissLodingDialog();
							exitApp(1);
						}else{
							Message mess = new Message();
							mess.what = 7;
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("tableName",Url.getUrl().getSignOut());
								jsonObject.put("result", "验证不通过");
								mess.obj = jsonObject;
								handler.sendMessage(mess);
							} catch (JSONException e) {
									e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
				}
			}

		};

		// When the map starts loading, the layer manager and query fragments are added. switchTag
		// is reset to -1 so that no sub-tab save runs until one is chosen.
		mapFragment.setStartLoad(new MapFragment.StartLoadFragment() {
			@Override
			public void onStartLoadFragment() {
				LayerManagerFragmentNew.switchTag = -1;
				MyFragmentManager.getInstance().AddFragment("iv_layerManager", layerManagerFragment);
				MyFragmentManager.getInstance().AddFragment("iv_cx", cxFragment);
			}
		});
		// Switching to the map comes first so that the zoom is applied to the visible map view.
		cxFragment.setIDwMapTools(new CxFragment.IDwMapTools() {
			@Override
			public void dwMapTools(dRECT dwDRect) {
				onClick(iv_map);
				mapFragment.m_mainMapV.ZoomToExtent(dwDRect);
			}
		});
		managerWorkFragment.setIDwMapTools(new ManagerWorkFragment.IDwMapTools() {
			@Override
			public void dwMapTools(dRECT dwDRect) {
				onClick(iv_map);
				mapFragment.m_mainMapV.ZoomToExtent(dwDRect);
			}
		});
		yhOfflineMapFragment.setIOffinceZooMap(new YhOfflineMapFragment.IOffineZoomMap() {
			@Override
           public void zoom(String path,dRECT showRect) {
				// An empty path zooms straight to the rectangle. Otherwise currentFragment is set
				// to layerManagerFragment first, so onClick(iv_map) runs the layer save and redraw
				// before zooming. In both cases the rectangle arrives in longitude and latitude
				// and is converted to the map's projected coordinates when the map is projected.
				if("".equals(path)){
					onClick(iv_map);
					  dRECT configPingmian = mapFragment.m_map.GetMapCoor().isProject() ? GeoConversion.LongLatiRectToProRect(showRect, mapFragment.m_map.GetMapCoor()) : showRect;
					mapFragment.m_mainMapV.ZoomToExtent(configPingmian);
				}else{
					currentFragment = layerManagerFragment;
					onClick(iv_map);
					dRECT rect = mapFragment.m_map.GetMapCoor().isProject() ? GeoConversion.LongLatiRectToProRect(showRect, mapFragment.m_map.GetMapCoor()) : showRect;
					mapFragment.m_mainMapV.ZoomToExtent(rect);
				}
           }

			@Override
			public void updateWangluo() {
				layerManagerFragment.wangluoFragment.notifiOffLineMapChange();
			}

		});
		// This callback zooms first and then switches to the map. The two offline-image callbacks
		// switch first and then hand the raster layers to the map.
		layerManagerFragment.setLayerZoom(new LayerZoom() {

			@Override
			public void layerZoom(dRECT dwDRect) {
				mapFragment.m_mainMapV.ZoomToExtent(dwDRect);
				onClick(iv_map);
			}

			@Override
			public void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer, int index) {
				onClick(iv_map);
				mapFragment.setClPyl(currentName, iRasterLayer, index);
			}

			@Override
			public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) {
				onClick(iv_map);
				mapFragment.setPiliangClPyl(iRasterLayer);
			}

		});

		// Reacts only when the change comes from the map screen. It refreshes the navigation list
		// and opens or closes it depending on how many navigation targets remain.
		NavigationUtil.getInstance().setINavigChanged(new NavigationUtil.INavigsNumChanger() {
			@Override
			public void navigchanged(int changType, int numb, boolean isMapJimian) {
				if (isMapJimian) {
					int size = NavigationUtil.getInstance().getNavigsNum();
					boolean updateShow = false;
					// The display is forced to update on change type 5, or on change type 1 when
					// the count is exactly 1. For example, with type 1 the first target (size 1)
					// triggers the update but the second (size 2) does not.
					if (changType == 5) {
						updateShow = true;
					} else if (changType == 1 && size == 1) {
						updateShow = true;
					}
					mapFragment.updateNavig(updateShow);
					if (size > 0) {
						mapFragment.openNavigL();
					} else if (size == 0) {
						mapFragment.closeNavigL();
					}

					// Pauses the calling thread for 200 ms after the navigation view is updated.
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void navigMuchChang(int changTyp, int size, boolean isMapJimian) {
				// Bulk changes always open the list and force an update. After a 200 ms pause the
				// geodata is redrawn.
				if (isMapJimian) {
					mapFragment.openNavigL();
					mapFragment.updateNavig(true);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mapFragment.mapView.RefreshGeoData();
				}
			}
		});
		// On the first valid location the map zooms there once and clears isfristLocation. Every
		// location update, including the first, refreshes the navigation hint.
		GpsInfo.getInstance(this).setOnLocatChanged(new GpsInfo.ILocatChanged() {
			@Override
			public void LocatChanged(Location old, Location now) {
				if (mapFragment.isfristLocation) {
					// A latitude or longitude of -1 is treated as no fix, so the first zoom waits
					// for a real position.
					if ((now.getLatitude() != -1) && (now.getLongitude() != -1)) { // 定位成功
						mapFragment.isfristLocation = false;
						mapFragment.fristZoom(now);
					}
				}
				mapFragment.updateNavigHint(now);
			}
		});
		fastClickUtils = new FastClickUtils();

		errorDialog = new Throwdialog(this);
		// 电源锁
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock is created but not acquired here. getWakeLock hands it out, so
		// acquiring and releasing it is left to the caller.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		screenListener = new ScreenListener(this);
		// The trail display is turned on when the user unlocks the device and off when the screen
		// turns off. Turning the screen on alone changes nothing.
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onUserPresent() {
				mapFragment.updatTrailRela(true);
			}

			@Override
			public void onScreenOn() {
			}

			@Override
			public void onScreenOff() {
				mapFragment.updatTrailRela(false);
			}
		});
		Gps_huidian_setting = findViewById(R.id.Gps_huidian_setting);
		
		// 绘制设置
		settingFragment.setOnjumpListeren(new SettingFragment.OnJumpListeren() {
			@Override
			public void setjump(int reul) {
				// Only the rl_setDrow view id opens the drawing settings dialog; other ids are
				// ignored.
				if (reul == R.id.rl_setDrow) {
					drowSettingDialog.showDialog();
				}

			}

			@Override
			public void setopendandtool(ContentValues values) {
				// 打开单点勾绘的页面
				onClick(iv_map);
				mapFragment.openDandtool(values);
			}

		});
	}

	/**
	 * Every non-map tab passes the same checks in order: a per-key fast-click debounce, the
	 * loaded-map flag, and canSwitchFragment, which blocks switching while a drawing is in
	 * progress. When a check fails, the tab is left unchanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_logo:
			break;
		case R.id.iv_map:// 地图
			if (fastClickUtils.isFastClick("iv_map")) {
				break;
			}
			// Leaving the layer manager saves the edited values of the active sub-tab (switchTag
			// 1, 2 or 3; -1 saves nothing). It then resets the layer selection, cancels all
			// navigation tools and redraws, so the changes are visible when the map comes back.
			if (currentFragment == layerManagerFragment) { // 如果当前的是图层管理，先保存输入框数值
				if (LayerManagerFragmentNew.switchTag == 1) {
					layerManagerFragment.shiliangFragment.saveIvectorAndIRaster();
				} else if (LayerManagerFragmentNew.switchTag == 2) {
					layerManagerFragment.shangeFragment.saveIvectorAndIRaster();
				} else if (LayerManagerFragmentNew.switchTag == 3) {
					layerManagerFragment.wangluoFragment.saveIvectorAndIRaster();
				}
				mapFragment.resertLayerSelect();
				// 重新绘制
				mapFragment.m_mainMapV.getDefaultNavigateTool().cancelNavigAll();
				mapFragment.m_mainMapV.RefreshGeoData();
			} else if (currentFragment == mapFragment) {

				// Tapping the map tab while already on the map re-applies the view type stored in
				// RtsApp.mapViewType.
				mapFragment.contralViewByType(RtsApp.mapViewType);
			}
			currentFragment = mapFragment;
			mapFragment.hideBottom();
			mapFragment.updateTrail();
			mapFragment.shaxinGpsSetting();
			setBackGround(iv_map);
			break;
		case R.id.iv_layerManager:// 图层管理
			if (fastClickUtils.isFastClick("iv_layerManager")) {
				break;
			}
			if (!havejiazaishuju) {
				Toast.makeText(MainActivity.this, getString(R.string.map_thishi), 3).show();
				break;
			}
			if (!canSwitchFragment()) {
				Toast.makeText(MainActivity.this, tishiStr, 3).show();
				break;
			}
			// When the map is left, its roll-up tool is closed first. This has no effect when
			// another tab is current.
			canSwitchMap2OtherFrg(currentFragment);
			fl_content_replace.setVisibility(View.VISIBLE);
			ll_fugai.setVisibility(View.VISIBLE);
			layerManagerFragment.setFragmentValue(mapFragment.m_mainMapV);
			MyFragmentManager.getInstance().changeFragment("iv_layerManager", layerManagerFragment, false, null);
			setBackGround(iv_layerManager);
			// The overlay is shown during the fragment swap and removed by message 1 after
			// yanchishijian ms.
			handler.sendEmptyMessageDelayed(1, yanchishijian);
			currentFragment = layerManagerFragment;
			break;
		case R.id.iv_setting:// 设置
			if (fastClickUtils.isFastClick("iv_setting")) {
				break;
			}
			if (!havejiazaishuju) {
				Toast.makeText(MainActivity.this, getString(R.string.map_thishi), 3).show();
				break;
			}
			if (!canSwitchFragment()) {
				Toast.makeText(MainActivity.this, tishiStr, 3).show();
				break;
			}
			canSwitchMap2OtherFrg(currentFragment);
			fl_content_replace.setVisibility(View.VISIBLE);
			ll_fugai.setVisibility(View.VISIBLE);
			MyFragmentManager.getInstance().changeFragment("iv_setting", settingFragment, false, null);
			setBackGround(iv_setting);
			handler.sendEmptyMessageDelayed(1, yanchishijian);
			// The settings tab records mapFragment as current, so a back press here takes the map
			// branch of onMyBackPressed and the next map tap skips the layer-save branch.
			currentFragment = mapFragment;
			break;
		case R.id.iv_manager_work:// 项目管理
			if (fastClickUtils.isFastClick("iv_manager_work")) {
				break;
			}
			if (!havejiazaishuju) {
				Toast.makeText(MainActivity.this, getString(R.string.map_thishi), 3).show();
				break;
			}
			if (!canSwitchFragment()) {
				Toast.makeText(MainActivity.this, tishiStr, 3).show();
				break;
			}
			canSwitchMap2OtherFrg(currentFragment);
			fl_content_replace.setVisibility(View.VISIBLE);
			ll_fugai.setVisibility(View.VISIBLE);
			// Project management gives the layer manager the map view and records
			// layerManagerFragment as current. Returning to the map therefore runs the layer-save
			// branch using the current switchTag.
			layerManagerFragment.setFragmentValue(mapFragment.m_mainMapV);
			MyFragmentManager.getInstance().changeFragment("iv_manager_work", managerWorkFragment, false, null);
			setBackGround(iv_manager_work);
			handler.sendEmptyMessageDelayed(1, yanchishijian);
			currentFragment = layerManagerFragment;
			break;
		case R.id.iv_cx:// 查询
			if (fastClickUtils.isFastClick("iv_cx")) {
				break;
			}
			if (!havejiazaishuju) {
				Toast.makeText(MainActivity.this, getString(R.string.map_thishi), 3).show();
				break;
			}
			if (!canSwitchFragment()) {
				Toast.makeText(MainActivity.this, tishiStr, 3).show();
				break;
			}
			canSwitchMap2OtherFrg(currentFragment);
			fl_content_replace.setVisibility(View.VISIBLE);
			ll_fugai.setVisibility(View.VISIBLE);
			MyFragmentManager.getInstance().changeFragment("iv_cx", cxFragment, false, null);
			setBackGround(iv_cx);
			handler.sendEmptyMessageDelayed(1, yanchishijian);
			currentFragment = cxFragment;
			break;
		default:
			break;
		}
	}

	/**
	 * Map popups and the point edit dialog are closed before any tab change. The chosen tab is
	 * then highlighted and the others reset: text tabs change colour, while the settings icon
	 * swaps between two drawables.
	 */
	private void setBackGround(View v) {
		if (mapFragment.delicateNode != null) {
			mapFragment.delicateNode.dialogDismis();
		}
		if (mapFragment.formPopupWindow != null) {
			mapFragment.formPopupWindow.dissmissFormDialog();
		}
		if (mapFragment.noEditLayerPopupWindow != null) {
			mapFragment.noEditLayerPopupWindow.dismissNoEditLayerPopupWindow();
		}
		int id = v.getId();
		int color_press_true = getResources().getColor(R.color.yellow_textcolor);
		int color_press_false = getResources().getColor(R.color.bg_title);
		if (id == R.id.iv_map) {
			iv_map.setBackgroundColor(color_press_true);
			iv_layerManager.setBackgroundColor(color_press_false);
			iv_manager_work.setBackgroundColor(color_press_false);
			iv_cx.setBackgroundColor(color_press_false);
			iv_setting.setBackgroundResource(R.drawable.top_setting);
			// Only the map tab shows fl_content. All other tabs hide it and show
			// fl_content_replace instead.
			fl_content.setVisibility(View.VISIBLE);
			fl_content_replace.setVisibility(View.GONE);
            // Message 100 is posted to the map's handler, and the map view is rebuilt with the
            // stored system setting compared against "true".
            if(mapFragment.handler != null){
            	mapFragment.handler.sendEmptyMessage(100);
            }
			boolean open = SharedPrefUtils.getSysSetting(MainActivity.this, "放大镜").equals("true")? true : false;
			mapFragment.importMapView(open);
		} else if (id == R.id.iv_layerManager) {
			iv_map.setBackgroundColor(color_press_false);
			iv_layerManager.setBackgroundColor(color_press_true);
			iv_manager_work.setBackgroundColor(color_press_false);
			iv_cx.setBackgroundColor(color_press_false);
			iv_setting.setBackgroundResource(R.drawable.top_setting);
			fl_content.setVisibility(View.GONE);
			fl_content_replace.setVisibility(View.VISIBLE);

		} else if (id == R.id.iv_setting) {
			iv_map.setBackgroundColor(color_press_false);
			iv_layerManager.setBackgroundColor(color_press_false);
			iv_cx.setBackgroundColor(color_press_false);
			iv_manager_work.setBackgroundColor(color_press_false);
			iv_setting.setBackgroundResource(R.drawable.top_setting_press);
			fl_content.setVisibility(View.GONE);
			fl_content_replace.setVisibility(View.VISIBLE);
		} else if (id == R.id.iv_manager_work) {
			iv_map.setBackgroundColor(color_press_false);
			iv_layerManager.setBackgroundColor(color_press_false);
			iv_cx.setBackgroundColor(color_press_false);
			iv_manager_work.setBackgroundColor(color_press_true);
			iv_setting.setBackgroundResource(R.drawable.top_setting);
			fl_content.setVisibility(View.GONE);
			fl_content_replace.setVisibility(View.VISIBLE);
		} else if (id == R.id.iv_cx) {
			iv_map.setBackgroundColor(color_press_false);
			iv_layerManager.setBackgroundColor(color_press_false);
			iv_cx.setBackgroundColor(color_press_true);
			iv_manager_work.setBackgroundColor(color_press_false);
			iv_setting.setBackgroundResource(R.drawable.top_setting);
			fl_content.setVisibility(View.GONE);
			fl_content_replace.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// The GPS service is stopped and the location listener removed before the broadcast and
		// screen receivers are unregistered.
		stopService();
		serviceEngine.unregisterSerReceiver();
		screenListener.unregisterListener();
		super.onDestroy();
	}

	private void stopService() {
		m_serviceUtils.stopService();
		GpsInfo.getInstance(this).Unregist();
	}

	@Override
	protected void onStop() {
		// When background GPS is enabled, the service keeps running while the activity is stopped.
		// Otherwise it is stopped here and restarted by onStart.
		if (!m_serviceUtils.isBackGps()) {
			m_serviceUtils.stopService();
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		if (!m_serviceUtils.isBackGps()) {
			String gpsFrom = SharedPrefUtils.getSysSetting(MainActivity.this, "sys_shebiey");
			// The service is started only when the stored GPS source setting equals the TYPE_IN
			// string resource. Any other source leaves it off.
			if (gpsFrom.equals(getString(R.string.TYPE_IN))) {
				m_serviceUtils.startService();
			}
		}
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		onMyBackPressed(0);
	}

	/**
	 * Type 0 quits the whole app and goes to the home screen. Type 1 finishes only this activity
	 * and is used after a successful sign-out. Any other value runs the cleanup but finishes
	 * nothing.
	 */
	@Override
	public void exitApp(int type) {
		// 关闭轨迹
		if(mapFragment.trailNowCmd.isUsing()){
			mapFragment.trailNowCmd.OnClick();
		}
		RtsApp.canUpLocal = false;
		// 退出时保存图层设置
		mapFragment.saveLayer(mapFragment.m_map);
		UpZipEngine.closeAllZipFile();
		GeoDbUtil.getIGeoDbHelper().clearDbMap();
		RtsApp.getSigleDbHelper().closedb();
		GpsInfo mInfo = GpsInfo.getInstance(this);
		// The exit location report is built and sent before stopService unregisters the location
		// listener.
		String value = mInfo.getSendLocation(GpsInfo.imeivalue, "1", "1", "0");
		GeoConversion.InetSendLocation(value);// 退出上报
		SharedPrefUtils.setSysSetting(MainActivity.this, "waibuZhuce", "false");
		stopService();

		if (type == 0) {
			finish();
			Contents.FIRST.finish();
			Intent intenn = new Intent();
			intenn.setAction("android.intent.action.MAIN");
			intenn.addCategory("android.intent.category.HOME");
			startActivity(intenn);
			RtsApp.getInstance().exit();
		} else if (type == 1) {
			// switchTag is reset so that a newly started map session does not save a stale layer
			// sub-tab.
			LayerManagerFragmentNew.switchTag = -1;
			finish();
		}
	}

	@Override
	public void inAndOutOtherFragment(BaseFragment target, boolean in) {
		if (in) {
			fl_content_activity.setVisibility(View.VISIBLE);
			otherFragment = true;
			MyFragmentManager.getInstance().changeFragment("switchJMTag", target, false, null);
		} else {
			fl_content_activity.setVisibility(View.GONE);
			MyFragmentManager.getInstance().removeFragment();
			otherFragment = false;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and requestCode are handled by two separate switches, so one result can
		// trigger both. resultCode 4 reads its extras from data, so data must not be null for that
		// case.
		switch (resultCode) {
		case 3:
			layerManagerFragment.notifiOffLineMapChange();
			break;
		case 4:
			String zhiyuResult = data.getExtras().getString("zhiyuResult");
			cxFragment.setCheckValue(zhiyuResult);
			break;
		default:
			break;
		}
		switch (requestCode) {
		// The file name comes from the "time" and "xbPath" values in the shared preferences file,
		// not from the fields set in videoGraph. For example, xbPath "A" gives video folder +
		// "A/VI-" + time + ".mp4", while an empty xbPath puts the file directly in the video
		// folder.
		case VIDEO_GRAPH:
			if (data != null && data.getData() != null) {
				MediaFileUtils.saveVideoImage();
				String path = "";
				SharedPreferences sp = this.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", MODE_PRIVATE);
				String time = sp.getString("time", "");
				if (!sp.getString("xbPath", "").equals("")) {
					path = sp.getString("xbPath", "") + "/";
					File file = new File(MediaFileUtils.mediapath + MediaFileUtils.path_video + path);
					// Creates the folder for a non-empty xbPath so that the file is found under
					// the same path that is stored in the MediaBean.
					if (!file.exists()) {
						file.mkdirs();
					}
				}
				File file = new File(MediaFileUtils.mediapath + MediaFileUtils.path_video + path + "VI-" + time + ".mp4");

				// The record gets a new UUID, type "4" and the video path relative to mediapath.
				// It is then passed to the save dialog, which stores it.
				MediaBean mediaBean = new MediaBean();
				mediaBean.setId(MediaFileUtils.getUUID());
				mediaBean.setName("VI-" + time);
				mediaBean.setRygid(sp.getString("rygid", ""));
				mediaBean.setXbpath(sp.getString("xbPath", ""));
				mediaBean.setFourstr(sp.getString("layerPath", ""));
				mediaBean.setPath(MediaFileUtils.path_video + path + "VI-" + time + ".mp4");
				mediaBean.setSize(MediaFileUtils.getByte(file.length()));
				mediaBean.setTime(time);
				mediaBean.setType("4");
				mediaBean.setFirstFrame(MediaFileUtils.path_video + path + "VI-" + time + ".mp4");
				new MediaPlaySaveDataDialog(this).setDialogData(null, 4, mediaBean);
			}
			break;
		default:
			break;
		}

	}

	// 照片拍照
	@Override
	public void photoPicture(String[] names, String layerPath) {
		// names and layerPath are stored in fields because takepicture reads names to choose the
		// subfolder.
		this.names = names;
		this.layerPath = layerPath;
		takepicture();
	}

	/**
	 * 录制视频
	 */
	@Override
	public void videoGraph(String[] names, String layerPath) {
		this.names = names;
		Intent intent_video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		long videoMillis = System.currentTimeMillis();
		// The timestamp and names[0] define the output file. When names is null, the video goes to
		// the root of the video folder.
		time = MediaFileUtils.getDateforment(videoMillis);
		path = "";
		if (names != null) {
			path = names[0] + "/";
		}
		this.layerPath = layerPath;
		Uri video = MediaFileUtils.GetVideoUri(time, path);
		intent_video.putExtra(MediaStore.EXTRA_OUTPUT, video);
		// Starting the capture intent can throw when no camera app can handle it. That exception
		// is caught and printed, and no result is returned.
		try {
			startActivityForResult(intent_video, VIDEO_GRAPH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateMedia() {
		String show = SharedPrefUtils.getSysSetting(MainActivity.this, "照片显示");
		// Of the four flags, only index 2 is taken from the setting; the other three stay false.
		boolean[] meidashow = new boolean[4];
		if (show.equals("true")) {
			meidashow[2] = true;
		} else {
			meidashow[2] = false;
		}
		mapFragment.updateMediaStatue(meidashow);
	}

	@Override
	public void updateMediaType() {
		String showType = SharedPrefUtils.getSysSetting(MainActivity.this, "照片显示类型");
		boolean[] meidaType = new boolean[4];
		if (showType.equals("true")) {
			meidaType[2] = true;
		} else {
			meidaType[2] = false;
		}
		mapFragment.updateMediaType(meidaType);

	}

	@Override
	protected void onResume() {
		Log.i("TAG", "ddddd");
		
		// A background thread waits 50 ms and then posts message 100 to the map handler.
		// sendEmptyMessage can be called from any thread, and the message is handled on that
		// handler's looper.
		new Thread(){
		 @Override
		 public void run() {
			 try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			if(mapFragment != null && mapFragment.handler != null){
				mapFragment.handler.sendEmptyMessage(100);
			}
		 }
		 
		}.start();
		super.onResume();	
	}

	@Override
	public IPopwindow getPopuWindow() {
		return mapFragment.formPopupWindow;
	}

	@Override
	public MaptoolsEngine getMaptoolsEngine() {
		return mapFragment.maptoolEngine;
	}

	@Override
	public void setLoadMapDate(boolean load) {
		havejiazaishuju = load;
	}

	@Override
	public boolean getLoadMapDate() {
		return havejiazaishuju;
	}

	@Override
	public BaseFragment getQueryZiduanFragment() {
		return queryZiduanFragment;
	}

	@Override
	public BaseFragment getMapFragment() {
		return mapFragment;
	}

	@Override
	public BaseFragment getLayerModelFragment() {
		return layerModelFragment;
	}

	@Override
	public BaseFragment getNavigationFragment() {
		return navigationFragment;
	}

	/**
	 * Returns null, as getProjtMngeFragment does, so callers must handle a missing fragment.
	 */
	@Override
	public BaseFragment getTrailsFragment() {
		return null;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	@Override
	public Throwdialog getErrorDialog() {
		return errorDialog;
	}

	@Override
	public void takepicture() {
		// The timestamp is also stored in the time field. The output URI is placed in the intent
		// so the camera writes to that file, and the result arrives with request code 1.
		Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long photoMillis = System.currentTimeMillis();
		time = MediaFileUtils.getDateforment(photoMillis);
		path = "";
		if (names != null) {
			path = names[0] + "/";
		}
		Uri image = MediaFileUtils.GetPhotoUri(time, path);
		intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, image);
		try {
			startActivityForResult(intent_photo, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void toFragmen(boolean otherFrag, int type) {
		if (otherFrag) {
			inAndOutOtherFragment(null, false);
		}
		if (type == 0) {
			onClick(iv_map);
		}
	}

	@Override
	public View getFigaiView() {
		return Gps_huidian_setting;
	}

	@Override
	public BaseFragment getShowZiduanFragment() {
		return showZiduanFragment;
	}

	@Override
	public BaseFragment getOfflineMapFragment() {
		return yhOfflineMapFragment;
	}

	@Override
	public BaseFragment getProjtMngeFragment() {
		return null;
	}

	/**
	 * Returns false only when the map's geometry editor holds at least one drawn point. If any
	 * object along the chain is null, switching is allowed.
	 */
	private boolean canSwitchFragment() {
		boolean canSwitch = true;
		if (RtsApp.getIMapFragmenty() != null && RtsApp.getIMapFragmenty().getIMapView() != null && RtsApp.getIMapFragmenty().getIMapView().getGeoEditor() != null) {
			List<Point> listDate = RtsApp.getIMapFragmenty().getIMapView().getGeoEditor().getDrawPointList();
			if (listDate != null && listDate.size() > 0) {
				canSwitch = false;
			}
		}
		return canSwitch;
	}

	private void canSwitchMap2OtherFrg(BaseFragment currentFragment) {
		if (currentFragment == mapFragment) {
			mapFragment.closeJuanLianTools();
		}
	}

	@Override
	public View getBaseView() {
		return rl_baselayout;
	}

	@Override
	public void reStart(Context context) {
		// The two flags clear the current task, so a fresh MainActivity becomes its only activity.
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onMyBackPressed(final int type) {
		if (type == 0) {
			if (currentFragment == mapFragment) {
				DelicateNode delicateNode = mapFragment.delicateNode;
				if (delicateNode != null && delicateNode.dialogDismis()) {// 如果点编辑框显示，则隐藏即可，然后直接返回
					return;
				}
				// With no map path set there is nothing to save, so the activity finishes without
				// asking.
				if (PathFile.getRmpPath() == null || PathFile.getRmpPath() == "") {
					finish();
				} else if (mapFragment.drawPointingByGuiji) {
					Toast.makeText(MainActivity.this, getString(R.string.gps_thishi), Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getString(R.string.xitongtishi)).setMessage(getString(R.string.dialog_content));
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.queding), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exitApp(type);
						}
					});
					builder.setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			} else if (otherFragment) {
				currentFragment.onBack();
			} else {
				onClick(iv_map);
			}
		} else if (type == 1) {
			// An account switch is processed only from the map screen and is ignored on other
			// tabs.
			if (currentFragment == mapFragment) {
				DelicateNode delicateNode = mapFragment.delicateNode;
				if (delicateNode != null && delicateNode.dialogDismis()) {// 如果点编辑框显示，则隐藏即可，然后直接返回
					return;
				}
				if (PathFile.getRmpPath() == null || PathFile.getRmpPath() == "") {
					finish();
				} else if (mapFragment.drawPointingByGuiji) {
					Toast.makeText(MainActivity.this, getString(R.string.gps_thishi), Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getString(R.string.xitongtishi)).setMessage("确定切换账号？");
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.queding), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored login and permission values are cleared before the
							// sign-out request is sent. The reply comes back to handler as message
							// 8, which calls exitApp(1) on success.
							SharedPrefUtils.setSetting(MainActivity.this, "user_pinfzhineg", "");
							SharedPrefUtils.setSetting(MainActivity.this, "UUserid", "");
							SharedPrefUtils.setSetting(MainActivity.this, "trueName", "");
							SharedPrefUtils.setSetting(MainActivity.this, "UserOrg", "");
							SharedPrefUtils.setSetting(MainActivity.this, "systemPermissions", "");
							SharedPrefUtils.setSetting(MainActivity.this, "ApplicationID", "");
							RtsApp.DC_TYPE ="";
							SharedPrefUtils.setSetting(MainActivity.this, "DC_TYPE", "");
							SharedPrefUtils.setSetting(MainActivity.this, "roles", "");
							dialog.dismiss();
							PromUtil.showLodingDialog(MainActivity.this, "正在退出账号...");
							UpLoadUtils.getUpLoadUtils(MainActivity.this).SignOut(handler);
						}
					});
					builder.setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		}

	}
}
