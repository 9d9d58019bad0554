/*
 * The application class and a static registry. The platform calls attachBaseContext before
 * onCreate; it applies the saved locale and installs MultiDex. onCreate then stores the context
 * and builds the image loader, crash handler, RAM figure, language, bug reporting and video SDK.
 * Screens register themselves through the static setters, and the getters return null until that
 * has happened. The activities added to activityList are what exit and FinishAll act on;
 * onActivityCreate and onActivityDestroy keep a separate list.
 */
package com.solsadex.swlc.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.dRECT;
import com.solsadex.metting.tools.VideoSDKHelper;
import com.solsadex.swlc.error.CrashHandler;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.MyImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Global Context Service
 */
public class RtsApp extends MultiDexApplication {

	/**
	 * Stays null until setCoorTransMethod is called.
	 */
	private static CoorTransMethod coorTransMethod;
	public static String checkType = "zyb";
	public static String receiveUser = "recipient@mail.example";
	/**
	 * setCcuse replaces this reference rather than copying into it.
	 */
	private static List<String> ccuse = new ArrayList<String>();
	public static dRECT settingDrect = new dRECT(+73.441277, +135.086930,
			53.561771, 18.159829);
	/** 手机总内存 **/
	public static long maxMemory =50;
	/** 当前项目是否能使用 **/
	public static int isshiyong = 0;
	/** 当前版本类型 **/
	public static String banbenNum = "RTS.2017.04.17";
	/** appname */
	public static String AppName = "\u8d44\u6e90\u5b9d";
	/** 支持类型 1 单屏 2多屏 **/
	public static int photoType = 1;
	// 影像加载类型
	public static int mapViewType = 1;
	/** 调查类型 **/
	public static String DC_TYPE = "\u9000\u8015\u8fd8\u6797";
	/** 是否能从本地导入范围 **/
	public static boolean canUpLocal = false;

	/**
	 * 获取当前调查类型对应的项目类型编码
	 */
	public static String getProjectType() {
		// Maps the current DC_TYPE to a project code. With DC_TYPE's initial value, the second
		// branch matches and the method returns RFFM. Calling equals on the literal means a null
		// DC_TYPE falls through to the final return without throwing.
		if("\u68ee\u6797\u7763\u67e5".equals(RtsApp.DC_TYPE)){
			return "IDMP";
		}else if("\u9000\u8015\u8fd8\u6797".equals(RtsApp.DC_TYPE)){
			return "RFFM";
		}else if("\u81ea\u7136\u4fdd\u62a4\u5730".equals(RtsApp.DC_TYPE)){
			return "NRMS";
		}
		return "";
	}
	/**
	 * 通过对应code 找到对应工程名
	 */
	public static String getStringByCode(String code){
		// The inverse of getProjectType for the same three codes. An unknown or null code falls
		// through to the final return.
		if("IDMP".equals(code)){
			return "\u68ee\u6797\u7763\u67e5";
		}else if("RFFM".equals(code)){
			return "\u9000\u8015\u8fd8\u6797";
		}else if("NRMS".equals(code)){
			return "\u81ea\u7136\u4fdd\u62a4\u5730";
		}
		return "";
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before getInstance or getContextObject is used; both rely on this static
		// field.
		context = getApplicationContext();
		myloder = new MyImageLoader(context);
		// Installs the crash handler with the application context, so it does not hold on to any
		// activity.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(context);
		// Replaces the initial 50 with the rounded-up total RAM in gigabytes, or 0 if reading
		// fails.
		maxMemory = getTotalRam(context);
		// 切换语言
		LocalManageUtil.setApplicationLanguage(this);
		// 初始化腾讯Bug管理
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// The helper receives the context before initQualerexVideoSDK starts the SDK.
		VideoSDKHelper.getInstance().setContext(getApplicationContext());
		initQualerexVideoSDK();
	}

	/**
	 * 初始化
	 */
	private void initQualerexVideoSDK() {
		// Logs the SDK version and initializes with queuing turned off; calls stay on for
		// MapFragment's incoming-call handling.
		String ver = QualerexVideoSDK.getInstance()
				.GetQualerexVideoSDKVer();
		Log.d(TAG, "QualerexVideoSDKVer:" + ver);
		SdkInitDat sdkInitDat = new SdkInitDat();
		sdkInitDat.noCall = false;
		sdkInitDat.noQueue = true;
		// SDK data is written under external storage, in a /MeetingDemo folder.
		sdkInitDat.sdkDatSavePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/MeetingDemo";
		QualerexVideoSDK.getInstance().init(getApplicationContext(),
				sdkInitDat);
	}

	/**
	 * Tracks activities in mActivitys, which is a different list from activityList, the one used
	 * by exit and FinishAll.
	 */
	public void onActivityCreate(Activity activity) {
		mActivitys.add(activity);
	}

	public void onActivityDestroy(Activity activity) {
		mActivitys.remove(activity);
	}

	public void terminalApp() {
		// Undoes the SDK init performed in onCreate.
		QualerexVideoSDK.getInstance().uninit();
	}

	private List<Activity> activityList = new LinkedList<Activity>();

	private Handler mMainHandler = new Handler();
	private LinkedList<Activity> mActivitys = new LinkedList<Activity>();
	private static final String TAG = "DemoApp";

	private Runnable mKillRunnable = new Runnable() {
		public void run() {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	/**
	 * 获取系统总内存
	 * @param context
	 */
	public static int getTotalRam(Context context) {
		String path = "/proc/meminfo";// 系统内存信息文件
		String firstLine = null;
		int totalRam = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			// /proc/meminfo begins with a line such as "MemTotal:   3906000 kB"; splitting on
			// whitespace gives "3906000" at index 1. If the file is empty, readLine returns null,
			// and the exception is caught with firstLine left null.
			firstLine = br.readLine().split("\\s+")[1];
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (firstLine != null) {
			// The value is in kB, so it is divided by 1048576 to get GB and rounded up. For
			// example, 3906000 / 1048576 is about 3.72, which becomes 4.
			totalRam = (int) Math.ceil((Float.valueOf(firstLine).floatValue() / (1024 * 1024)));
		}

		return totalRam;// 大小为G
	}

	private static Context context;
	private static ISigleDbHelper isigHelper;
	private static MyImageLoader myloder;
	private static IMainActivity iMainvity;
	private static ILayerManagerFragment ILayerManager;
	private static IMapFragment iMapent;
	private static ICxFragment iCxFrnt;
	private static IxbDelete ixbDelete;
	private static RtsApp instance;

	public static RtsApp getInstance() {
		// Lazily casts the static context stored in onCreate; before onCreate runs, this returns
		// null.
		if (instance == null) {
			instance = (RtsApp) context;
		}
		return instance;
	}

	protected void attachBaseContext(Context base) {
		/*
		 * 多语言
		 */
		LocalManageUtil.saveSystemCurrentLanguage(base);
		// Records the system language first, then wraps base with the chosen locale.
		// MultiDex.install runs after super so that classes in secondary dex files can be loaded.
		super.attachBaseContext(LocalManageUtil.setLocal(base));
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the chosen locale after a configuration change, which could otherwise reset
		// it.
		LocalManageUtil.onConfigurationChanged(getApplicationContext());
	}

	public List<Activity> getActivities() {
		return activityList;
	}

	public void addActivity(Activity activity) {
		// Skips duplicates, so finishing the list calls finish once per activity.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 遍历所有Activity并finish
	public void exit() {
		// Finishes every tracked activity, empties the list, then kills the process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		if (activityList != null) {
			activityList.clear();
		}
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	public void FinishAll() {
		for (Activity activity : activityList) {
			// Keeps Contents.MAIN open. The list is not cleared, so finished activities stay in
			// it.
			if (activity != Contents.MAIN) {
				activity.finish();
			}
		}
	}

	public static CoorTransMethod getCoorTransMethod() {
		return coorTransMethod;
	}

	public static void setCoorTransMethod(CoorTransMethod coorTransMethod) {
		RtsApp.coorTransMethod = coorTransMethod;
	}

	public static Context getContextObject() {
		return context;
	}

	public static MyImageLoader getMyLoder() {
		return myloder;
	}

	/**
	 * Each static setter below stores the component that registers itself, and the matching getter
	 * returns null until that call has been made.
	 */
	public static void setIMainActivity(IMainActivity iMainActivity) {
		iMainvity = iMainActivity;
	}

	public static IMainActivity getIMainActivity() {
		return iMainvity;
	}

	public static void setILayerManagerFragment(ILayerManagerFragment ILayerM) {
		ILayerManager = ILayerM;
	}

	public static ILayerManagerFragment getILayerManagerFragment() {
		return ILayerManager;
	}

	public static void setIMapFragment(IMapFragment iMapFragment) {
		iMapent = iMapFragment;
	}

	public static IMapFragment getIMapFragmenty() {
		return iMapent;
	}

	public static void setICxFragment(ICxFragment iCxFragment) {
		iCxFrnt = iCxFragment;
	}

	public static ICxFragment getICxFragmenty() {
		return iCxFrnt;
	}

	public static void setSigleDbHelper(ISigleDbHelper isigleDbHelper) {
		isigHelper = isigleDbHelper;
	}

	public static ISigleDbHelper getSigleDbHelper() {
		return isigHelper;
	}

	public static List<String> getCcuse() {
		return ccuse;
	}

	public static void setCcuse(List<String> ccuse) {
		RtsApp.ccuse = ccuse;
	}

	public static void setIxbDelete(IxbDelete m_ixbDelete) {
		ixbDelete = m_ixbDelete;
	}

	public static IxbDelete getIxbDelete() {
		return ixbDelete;
	}
}
