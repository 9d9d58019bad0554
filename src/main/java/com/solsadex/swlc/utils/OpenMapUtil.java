/*
 * Detects two map apps by package name through the application context's PackageManager.
 */
package com.solsadex.swlc.utils;

import android.content.pm.PackageManager;

import com.solsadex.swlc.a.RtsApp;

/**
 * Checks whether the third-party navigation apps (AMap, Baidu Map) are installed.
 */
public class OpenMapUtil {

	/** 高德地图包名 */
	public static final String PN_GAODE_MAP = "com.autonavi.minimap";
	/** 百度地图包名 */
	public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

	/** 是否安装高德地图 */
	public static boolean isGdMapInstalled() {
		return isInstalled(PN_GAODE_MAP);
	}

	/** 是否安装百度地图 */
	public static boolean isBaiduMapInstalled() {
		return isInstalled(PN_BAIDU_MAP);
	}

	private static boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// reaching the next line means the app is present. Other exceptions are not caught
			// here.
			RtsApp.getContextObject().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
