/*
 * Holds the latest fix delivered by a broadcast and shares it as a singleton. getInstance creates
 * the receiver and registers it on the application context for the location action. onReceive
 * copies the bundle into fields, builds a WGS84 Location from the raw values, and passes the
 * previous and new Location to the listener. Unregist unregisters and drops the instance, so the
 * next getInstance registers a new receiver, and a listener set on the old object no longer hears
 * updates.
 */
package com.solsadex.swlc.wxposition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;

/**
 * The app's current GPS state: receives GpsService's "android.intent.locationbroad.zyb"
 * broadcasts and hands the last fix to the map, tools and dialogs.
 * getLog/getLat are on the map's ellipsoid, getLogOrig/getLatOrig are raw WGS84.
 */
public class GpsInfo extends BroadcastReceiver {

	/** 位置上报间隔(毫秒)，由GpsService按定位方式设置 */
	public static int jiange = 5000;
	/** 设备标识，用于位置上报 */
	public static String imeivalue = "";

	private static GpsInfo instance;

	private Context m_context;
	/** -181/-91 表示无定位 */
	private double log = -181;
	private double lat = -91;
	private double m_logOrig = -181;
	private double m_latOrig = -91;
	private int altd = -1;
	private float acury = -1;
	private long bear = -1;
	private float speed = -1;
	private long gpsTime = -1;
	private Location currLocat;
	private boolean havaLaotion = false;
	private boolean chafen = false;
	private ILocatChanged locatChanged;

	/** 定位变化回调 */
	public interface ILocatChanged {
		void LocatChanged(Location old, Location now);
	}

	public GpsInfo() {
	}

	public static synchronized GpsInfo getInstance(Context context) {
		if (instance == null) {
			instance = new GpsInfo();
			// Registering on the application context ties the receiver to the app rather than to
			// the calling activity.
			instance.m_context = context.getApplicationContext();
			IntentFilter filter = new IntentFilter();
			filter.addAction(GpsContents.broadcast);
			instance.m_context.registerReceiver(instance, filter);
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with another action or with no extras leave the state untouched.
		if (!GpsContents.broadcast.equalsIgnoreCase(intent.getAction()) || intent.getExtras() == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		// Missing keys fall back to the no-fix values, so a bundle without log or lat makes
		// isTrueLocat false.
		log = bundle.getDouble("log", -181);
		lat = bundle.getDouble("lat", -91);
		m_logOrig = bundle.getDouble("m_logOrig", -181);
		m_latOrig = bundle.getDouble("m_latOrig", -91);
		acury = bundle.getFloat("acury", -1);
		altd = bundle.getInt("altd", -1);
		bear = bundle.getLong("bear", -1);
		speed = bundle.getFloat("speed", -1);
		gpsTime = bundle.getLong("time", -1);
		// This flag is recomputed on each broadcast, overwriting any value set through
		// setHavaLaotion.
		havaLaotion = isTrueLocat();

		Location old = currLocat;
		Location now = new Location("gps");
		// The Location is built from the raw pair, not from log/lat. It is created even without a
		// fix, in which case it holds -181/-91.
		now.setLongitude(m_logOrig);
		now.setLatitude(m_latOrig);
		now.setAltitude(altd);
		now.setAccuracy(acury);
		now.setBearing(bear);
		now.setSpeed(speed);
		now.setTime(gpsTime);
		currLocat = now;
		if (locatChanged != null) {
			locatChanged.LocatChanged(old, now);
		}
	}

	/** 当前是否为有效定位 */
	public boolean isTrueLocat() {
		// Only log and lat are tested, and only against the exact sentinel values.
		return log != -181 && lat != -91;
	}

	public boolean havaLaotion() {
		return havaLaotion;
	}

	public void setHavaLaotion(boolean havaLaotion) {
		this.havaLaotion = havaLaotion;
	}

	/** 经度(地图椭球) */
	public double getLog() {
		return log;
	}

	/** 纬度(地图椭球) */
	public double getLat() {
		return lat;
	}

	/** 经度(WGS84) */
	public double getLogOrig() {
		return m_logOrig;
	}

	/** 纬度(WGS84) */
	public double getLatOrig() {
		return m_latOrig;
	}

	public int getAltd() {
		return altd;
	}

	/** 最近一次收到的定位(WGS84)，尚未收到时为null */
	public Location getCurrLocat() {
		return currLocat;
	}

	/** 差分开关 */
	public void setChafen(boolean chafen) {
		this.chafen = chafen;
	}

	/** 解算状态: "2" 差分解, "1" 单点解, "0" 无定位 */
	public String getjiesuan() {
		if (!isTrueLocat()) {
			return "0";
		}
		// chafen changes only through setChafen, never from a broadcast.
		return chafen ? "2" : "1";
	}

	public void setOnLocatChanged(ILocatChanged locatChanged) {
		this.locatChanged = locatChanged;
	}

	/** 注销广播接收，下次getInstance重新注册 */
	public void Unregist() {
		// Locks on the class, the same lock getInstance uses, so a concurrent getInstance cannot
		// return the instance being cleared.
		synchronized (GpsInfo.class) {
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered, for example on a second Unregist. That exception is caught here.
				m_context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

	/**
	 * 位置上报报文: 设备标识,经度,纬度,高程,GPS时间,类型,状态,在线
	 */
	public String getSendLocation(String imei, String type, String state, String online) {
		// Doubles use Java's default formatting, so 113.5 is written as "113.5". With no fix, the
		// line carries -181.0 and -91.0.
		return imei + "," + m_logOrig + "," + m_latOrig + "," + altd + "," + gpsTime + "," + type + "," + state + "," + online;
	}
}
