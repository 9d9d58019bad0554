/*
 * Helpers around the app's own package and an update file. The version name and code are read from
 * PackageManager, falling back to an empty string and 0 when the lookup fails. Downloads are
 * handed to the system DownloadManager and saved into the public Downloads folder. An install
 * screen can be opened for a local APK path, and a plain file can be deleted.
 */
package com.solsadex.swlc.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** 安装包的版本、下载和安装 */
public class DownAPKUtil {

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Looks up this app's own package with flags 0, which still fills basic fields such as
			// the version name and code.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 用系统下载器把 url 下载到外部存储的下载目录，名为 apkName */
	public static long download(Context context, String url, String apkName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
		request.setTitle(apkName);
		request.setMimeType("application/vnd.android.package-archive");
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Returns the DownloadManager id at once while the system service runs the download, so
		// completion has to be tracked through that id.
		return dm.enqueue(request);
	}

	/** 打开系统安装界面安装 apkPath */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK allows this to start from any Context, including one that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		// Returns false when the path is missing or names a folder, and also when the delete
		// itself fails.
		return file.isFile() && file.delete();
	}
}
