/*
 * Reads identity data of the running app from its own PackageManager entry: a key stored as
 * manifest meta-data, the version code and name, and the package name. Each method looks up the
 * Context's package on its own, and a null Context yields an empty string or zero. The key and
 * package-name lookups print a lookup failure and return an empty string, while both version
 * lookups throw an Error.
 */
package com.qx.wz.util.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    public static String getAppKey(Context context){
        if (context == null){
            return "";
        }
        try {
            // GET_META_DATA is what fills applicationInfo.metaData; without it the bundle stays
            // null and the method returns an empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
            if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.applicationInfo.metaData == null){
                return "";
            }
            // The entry may hold a non-string value such as a number, so it is read as Object and
            // turned into text with toString.
            Object obj = packageInfo.applicationInfo.metaData.get("com.cyrenex.api.appKey");
            if (obj == null){
                return "";
            }
            return obj.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        if (context != null)
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null)
                    return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing own package becomes an unchecked Error here instead of a 0 result, and
                // it propagates unless the caller catches Error.
                throw new Error("Get versionCode error : "
                        + e.getMessage());
            }
        return 0;
    }

    public static String getVersionName(Context context) {
        if (context == null)
            return "";
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
                version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new Error("Get versionName error : " + e.getMessage());
        }

        return version;
    }

    public static String getAppPackageName(Context context) {
        if (context == null)
            return "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
                return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
