/*
 * Opens append-mode log files on external storage, one per day for each log kind, once logging is
 * switched on through the public isLogSave flag. createLogStream does all the work and the other
 * methods only choose its suffix. Callers must handle a null stream, which comes back while
 * logging is off, for an empty suffix, or when the directory or file can't be made.
 */
package com.qx.wz.util.internal;

import android.os.Environment;
import android.text.TextUtils;

import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.util.WzUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogStreamUtils {

	private static final String TAG = "LogStreamUtils";

	/**
	 * 建立一个文件流
	 */
	public static OutputStream  createLogStream(String suffix) {
		OutputStream out = null;
		if(!isLogSave||TextUtils.isEmpty(suffix)) return out;
		try {
			File path = Environment.getExternalStorageDirectory();
			File mFile = new File(path.getAbsolutePath() + "/BDJL/location/");
			if(!mFile.exists()) mFile.mkdirs();
			SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyyMMdd");
			// The name is the yyyyMMdd date with the suffix appended directly, with no separator
			// or extension, so each suffix gets a new file per calendar day and later calls that
			// day append to it.
			File log_file = new File(mFile.getAbsolutePath() +"/"+ mSimpleDateFormat.format(new Date()) + suffix);
			if(!log_file.exists())log_file.createNewFile();
			out = new FileOutputStream(log_file,true);
		} catch (Exception ex) {
            Ulog.d(TAG, " Failed to create log file "+WzUtils.getExceptionMsg(ex));
		}
		return out;
	}

	public static OutputStream createObserveLogStream() {
		return createLogStream("observe");
	}

	public static OutputStream createObserveSizeLogStream() {
		return createLogStream("observe_size");
	}

	public static OutputStream createNtripLogStream() {
		return createLogStream("ntrip");
	}

	public static OutputStream createNtripSizeLogStream() {
		return createLogStream("ntrip_size");
	}

	public static OutputStream createNmeaLogStream() {
		return createLogStream("nmea");
	}

	public static OutputStream createNmeaAccuracyLogStream() {
		return createLogStream("NmeaAccuracy");
	}

	public static OutputStream createNtripHeartBeatLogStream() {
		return createLogStream("ntrip_heart_beat");
	}

	public static OutputStream createSdkLogStream() {
		return createLogStream("sdk_debug");
	}

	/**
	 * Off by default; while false every factory method returns null without touching storage.
	 */
	public static boolean isLogSave = false;
}
