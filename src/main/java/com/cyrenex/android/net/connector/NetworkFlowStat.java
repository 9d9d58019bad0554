/*
 * Counts the bytes sent and received over HTTP, optionally appends them to a timestamped file
 * under external storage, and posts each count as an event on PopEventBus. The stream wrappers
 * tally bytes one at a time and report on close(), while countSize measures response header names
 * and values. Both feed logVolume, which opens the log file lazily and writes one comma-separated
 * line per report.
 */
package com.cyrenex.android.net.connector;

import android.os.Environment;

import com.cyrenex.android.common.eventbus.MessageEvent;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NetworkFlowStat {

    public final static String IN = "IN";
    public final static String OUT = "OUT";

    /**
     * Checked at class load and again on each report. The static block runs only once, so turning
     * the flag on later relies on openPrintStream to create the file.
     */
    public static boolean LOG_NETWORKFLOW_COUNT = false;

    private static PrintStream mPrintStream;

    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

    static {

        try {
            if (LOG_NETWORKFLOW_COUNT) {
                File path = Environment.getExternalStorageDirectory();

                // The log goes into a location directory under external storage, named by its
                // creation time with a .networkflow suffix. mkdir creates only that last
                // directory.
                File logDir = new File(path.getAbsolutePath() + "/location/");

                if (!logDir.exists()) {
                    logDir.mkdir();
                }

                File logFile = new File(logDir.getAbsolutePath() + "/" + mSimpleDateFormat.format(new Date()) + ".networkflow");

                mPrintStream = new PrintStream(new FileOutputStream(logFile, true));
            }
        } catch (Exception e) {
            Ulog.e("NetworkFlowStat", "Failed to create log file", e);
        }

    }

    private static final String TAG = "NetworkFlowStat";

    /**
     * Does nothing unless logging is on. It sums the default-charset byte lengths of every header
     * name and value and reports the total as IN, without separators or line endings.
     */
    public static void countSize(Map<String, List<String>> head) {
        if (LOG_NETWORKFLOW_COUNT) {

            int size = 0;
            if (head != null) {

                for (Map.Entry<String, List<String>> entry : head.entrySet()) {
                    size += entry.getKey().getBytes().length;
                    List<String> list = entry.getValue();
                    if (list != null) {
                        for (String value : list) {
                            size += value.getBytes().length;
                        }
                    }
                }
                logVolume(NetworkFlowStat.IN, size);
            }
        }
    }

    /**
     * Synchronized so that concurrent first reports create a single file. It returns at once when
     * a stream exists, and a failure leaves it null so the next report tries again.
     */
    private static synchronized void openPrintStream() {
        if (mPrintStream != null) {
            return;
        }
        try {
            File logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/location/");
            if (!logDir.exists()) {
                logDir.mkdir();
            }
            File logFile = new File(logDir.getAbsolutePath() + "/" + mSimpleDateFormat.format(new Date()) + ".networkflow");
            mPrintStream = new PrintStream(new FileOutputStream(logFile, true));
        } catch (Exception e) {
            Ulog.e(TAG, "Failed to create log file", e);
        }
    }

    /**
     * Writing to the file needs the flag, but the event with the category and the size as a string
     * is posted on every call. With the flag off, only the wrappers reach this method, because
     * countSize checks the flag first.
     */
    private static void logVolume(String category, long size) {
        if (LOG_NETWORKFLOW_COUNT) {
            openPrintStream();
            if (mPrintStream != null) {
                mPrintStream.println(mSimpleDateFormat.format(new Date()) + "," + category + "," + size);
            }
        }
        PopEventBus.getDefault().post(new MessageEvent(11, category, size + ""));

    }

    /**
     * 对于going 的流量计算
     */
    public static class InputStreamWrapper extends InputStream {
        private InputStream mInputStream;
        private long size;

        public InputStreamWrapper(InputStream is) {
            mInputStream = is;
        }

        /**
         * InputStream's default array reads loop over read(), so every byte passes through this
         * counter.
         */
        @Override
        public int read() throws IOException {
            size++;
            return mInputStream.read();
        }

        @Override
        public void close() throws IOException {
            logVolume(NetworkFlowStat.IN, size);
            mInputStream.close();
        }
    }

    /**
     * 对于outing的流量计算
     */
    public static class OutputStreamWrapper extends OutputStream {
        private OutputStream mOutputStream;
        private long size;

        public OutputStreamWrapper(OutputStream os) {
            mOutputStream = os;
        }

        @Override
        public void write(int b) throws IOException {
            mOutputStream.write(b);
            size++;
        }

        @Override
        public void close() throws IOException {
            logVolume(NetworkFlowStat.OUT, size);
            mOutputStream.close();
        }
    }
}
