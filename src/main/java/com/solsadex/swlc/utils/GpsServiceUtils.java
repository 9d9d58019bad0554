/*
 * Wraps a Context to read the location-provider settings, to check whether GpsService or the
 * service class "com.solsadex.swlc.wxposition.GpsServiceHuace" is running, and to start or stop
 * GpsService. Every constructor call overwrites the static instance, so getInstance returns the
 * most recently built object. startService and stopService share the m_canStart flag: start
 * launches the service once, and only stopService re-arms it. The device-specific start methods
 * only stop GpsService, and the stop methods do nothing.
 */
package com.solsadex.swlc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.solsadex.swlc.R;
import com.solsadex.swlc.wxposition.GpsService;

import java.util.List;

public class GpsServiceUtils {

	private Context activity;
	private static GpsServiceUtils m_instance;
	private boolean m_canStart = true;

	private boolean m_canStartNf = true;

	private boolean m_backGps = false;// 待机模式是否启动gps
	private boolean m_canhuaceNf = true;

	public GpsServiceUtils(Context content) {
		activity = content;
		// Every construction replaces the shared instance, so later getInstance calls return this
		// object whatever context they pass.
		m_instance = this;
	}

	/**
	 * Creates an instance only when none exists; otherwise the con argument is ignored.
	 */
	public static GpsServiceUtils getInstance(Context con) {
		if (m_instance == null) {
			m_instance = new GpsServiceUtils(con);
		}
		return m_instance;
	}

	/** 检测GPS定位和网络定位的开关状态 */
	public boolean gpsGpsStatus() {
		boolean gpsStatue = Settings.Secure.isLocationProviderEnabled(
				activity.getContentResolver(),
				LocationManager.GPS_PROVIDER);
		boolean netWorkStatue = Settings.Secure.isLocationProviderEnabled(
				activity.getContentResolver(),
				LocationManager.NETWORK_PROVIDER);

		// True when either GPS or network location is switched on in settings.
		return gpsStatue || netWorkStatue;
	}

	/**
	 * 判断服务是否开启
	 */
	public boolean getServiceStatus() {
		// Scans at most 100 running services and matches by the service's class name.
		ActivityManager myManager = (ActivityManager) activity
				.getSystemService("activity");
		List runningService = myManager.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			boolean flag = (((ActivityManager.RunningServiceInfo) runningService
					.get(i)).service
					.getClassName().toString()
					.equals(GpsService.class.getName()));
			if (flag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断华测服务是否开启
	 */
	public boolean getServicehuaceStatus() {
		ActivityManager myManager = (ActivityManager) activity
				.getSystemService("activity");
		// Same scan as getServiceStatus, but it matches a fixed class-name string.
		List runningService = myManager.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			boolean flag = (((ActivityManager.RunningServiceInfo) runningService
					.get(i)).service
					.getClassName().toString()
					.equals("com.solsadex.swlc.wxposition.GpsServiceHuace"));
			if (flag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 跳转到设置界面
	 */
	public void setHardwareGps() {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(intent);
	}

	/**
	 * 启动Gps服务
	 */
	public void startService() {
		String gpsFrom = SharedPrefUtils.getSysSetting(
				activity, "sys_shebiey");
		// The service is started only when the "sys_shebiey" setting is empty or equals the
		// TYPE_IN string resource.
		if (gpsFrom.equals("")
				|| gpsFrom.equals(activity
						.getString(com.solsadex.swlc.R.string.TYPE_IN))) {

			// m_canStart blocks repeated starts; it is cleared here and set again only by
			// stopService.
			if (m_canStart) {
				Intent intent = new Intent(activity,
						GpsService.class);
				activity.startService(intent);
				m_canStart = false;
			}
		}
	}

	/**
	 * 停止Gps服务
	 */
	public void stopService() {
		// Stops the service and re-arms m_canStart only when the service is found running; if it
		// has already died, m_canStart stays false and startService will not launch it again.
		if (getServiceStatus()) {
			Intent intent = new Intent(activity,
					GpsService.class);
			activity.stopService(intent);
			m_canStart = true;
		}

	}

	/**
	 * 是否开启后台Gps
	 */
	public boolean isBackGps() {
		// Reads "locat_back", which defaults to true, and caches it in m_backGps on every call.
		m_backGps = SharedPrefUtils.getBooleanValue(
				activity, "locat_back", true);
		return m_backGps;
	}

	/**
	 * 开启南方手机Gps
	 */
	public void startSounthGps() {
		// Starting this device's GPS only stops GpsService here.
		stopService();
	}

	/**
	 * 停止南方手机Gps
	 */
	public void stopSounthGps() {
	}

	/**
	 * 开启华测手机Gps
	 */
	public void starthuaceGps() {
		stopService();
	}

	/**
	 * 停止华测手机Gps
	 */
	public void stophuaceGps() {
	}

}
