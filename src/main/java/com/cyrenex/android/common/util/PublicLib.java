/*
 * Reads app and phone facts from the Android package and telephony services and returns fallback
 * values instead of errors. A package info that is not found gives 0 or an empty version name. A
 * telephony call that returns null or throws a runtime exception, such as a SecurityException
 * without the phone permission, gives an empty string. getThrowableMsg turns a throwable's full
 * stack trace into one string.
 */
package com.cyrenex.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * App and phone facts the SDK reports with its track; empty when the system does not give them
 * (no permission, no SIM).
 */
public class PublicLib {

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getPhoneNum(Context context) {
        // Catching RuntimeException also covers a missing telephony service: tm is then null, and
        // the call throws a NullPointerException that is caught here.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getThrowableMsg(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only, which already holds versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
