/*
 * Runs an NTRIP v1 client on a worker thread that the constructor starts and that idles until
 * start() marks it started. Each session connects to the configured caster, sends a GET request
 * with optional Basic auth, sends one GGA sentence for the initial position, and checks the first
 * reply chunk for a caster status line. Unauthorized, source-table or unknown replies end the
 * session; an ICY 200 OK reply lets the bytes after the header's blank line, and every later read,
 * pass to the callback as NtripSnippet objects. A closed or stalled session is torn down, and
 * run() reconnects after 500 ms until stop(). Status codes pass through onStatusBack, which drops
 * a code equal to the one just before it; log codes are queued in a ConditionsTrueDo, whose
 * getParam hands codes back to onStatusBack.
 */
package com.qx.wz.ntrip;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.common.util.nmea.parser.GGAParser;
import com.cyrenex.android.common.util.nmea.util.Position;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.exception.WzException;
import com.qx.wz.util.WzUtils;
import com.qx.wz.util.internal.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NtripAlgorithm implements Runnable, ConditionsTrueDo.ConditionsTrueListener<Integer> {
    private static final String TAG = "NtripAlgorithm";

    /**
     * Lifecycle states: created until start(), started makes run() open sessions in a loop, and
     * stopped ends both the session read loop and run().
     */
    public final static int RUNNING_STATUS_CREATED = 1;
    public final static int RUNNING_STATUS_STARTED = 2;
    public final static int RUNNING_STATUS_STOPPED = 3;

    private final static String NTRIP_ICY_200_OK = "ICY 200 OK";
    private final static String NTRIP_SOURCETABLE_200_OK = "SOURCETABLE 200 OK";
    private final static String NTRIP_UNAUTHORIZED = "HTTP/1.0 401 Unauthorized";
    private final static String NTRIP_UNAUTHORIZED_2 = "HTTP 401 Unauthorized";

    /**
     * Volatile because start() and stop() write it from caller threads while the worker thread
     * polls it.
     */
    private volatile int mRunningStatus = RUNNING_STATUS_CREATED;

    private WzNtripSetting mWzNtripSetting;
    private NtripChangedCallback mWzRtcmChangedCallback;

    private Context mApplicationContext;

    /**
     * Socket and streams of the current session only; processNtrip sets them and its finally block
     * closes and nulls them, so sendGga does nothing between sessions.
     */
    private Socket nsocket = null;
    private InputStream nis = null;
    private OutputStream nos = null;
    /**
     * Only "ntripv1" sends the HTTP request; any other value would treat the link as a raw TCP
     * stream that still receives the GGA.
     */
    private String nProtocol = "ntripv1";
    /**
     * Position sent as GGA at the start of every session; it is 0, 0 when the two-argument
     * constructor is used.
     */
    private double initLat;
    private double initLon;
    /**
     * True after a GGA write succeeds, false after one fails; the stall check in processNtrip only
     * applies while it is true.
     */
    private volatile boolean isSendGGA = false;

    /**
     * Last status code given to the callback; -1 lets the first real code through.
     */
    private int mLastFlag = -1;

    private ConditionsTrueDo<Integer> mConditions;

    /**
     * The worker thread starts here, so it exists as soon as the object does, but sits in the
     * one-second poll until start() is called.
     */
    public NtripAlgorithm(Context context, WzNtripSetting wzNtripSetting, double latitude, double longitude) {
        this.mApplicationContext = context.getApplicationContext();
        this.mWzNtripSetting = wzNtripSetting;
        this. initLat = latitude;
        this.initLon = longitude;

        mConditions = new ConditionsTrueDo<>(this);
        new Thread(this).start();
    }

    public NtripAlgorithm(Context context, WzNtripSetting wzNtripSetting) {
        this(context, wzNtripSetting, 0, 0);
    }

    @Override
    public void run() {
        cloudLogRecord(CloudLogCode.NTRIP_THREAD_START);

        // Gives this worker thread a Looper so code running on it can create Handlers; the loop
        // itself never calls Looper.loop().
        Looper.prepare();
        // Started: run one session, then wait 500 ms before reconnecting. Created: poll once a
        // second. An IOException (including a failed connect) retries at once, while any other
        // exception waits 500 ms first.
        while (mRunningStatus != RUNNING_STATUS_STOPPED) {
            try {
                if (mRunningStatus == RUNNING_STATUS_STARTED) {
                    processNtrip();
                    Thread.sleep(500);
                } else {
                    Thread.sleep(1000);
                }
            } catch (IOException e) {
                cloudLogRecord(CloudLogCode.NTRIP_IO_ERROR);
            } catch (Exception e) {
                cloudLogRecord(CloudLogCode.NTRIP_RUNTIME_ERROR);
                WzUtils.sleepInMillis(500);
            }
        }
        Ulog.i(TAG, "WzOutLocationChipDiffAlgorithm stopped!");
        cloudLogRecord(CloudLogCode.NTRIP_THREAD_FINISH);

    }


    /**
     * Only flips the status; the worker notices within about a second and opens the first session.
     */
    public void start() throws WzException {
        cloudLogRecord(CloudLogCode.NTRIP_START);
        mRunningStatus = RUNNING_STATUS_STARTED;
    }


    /**
     * Closing the socket from this thread makes a read blocked in processNtrip throw, so the
     * session ends without waiting for the 20 s read timeout; run() then sees stopped and exits.
     */
    public void stop() throws WzException {
        mRunningStatus = RUNNING_STATUS_STOPPED;
        cloudLogRecord(CloudLogCode.NTRIP_STOP);

        if (nsocket != null) {
            try {
                nsocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null callback is ignored, so once set the callback can't be cleared; setting one also
     * raises mConditions' flag.
     */
    public void setChangedCallback(NtripChangedCallback callback) {
        if (callback != null) {
            this.mWzRtcmChangedCallback = callback;
            mConditions.setFlag(true);
        }

    }

    /**
     * Copies a fixed GGA template, replaces only its position, appends CRLF and writes it through
     * sendGga(String); without an open session output stream nothing is sent.
     */
    public void sendGga(double latitude, double longitude) {
        GGAParser gga = new GGAParser("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");
        gga.setPosition(new Position(latitude, longitude));
        String ggaLine = gga.toString();
        sendGga(ggaLine + "\r\n");
    }

    //used to support the Ntrip v1 protocol or a raw TCP/IP connection
    private void processNtrip() throws Exception {
        // The finally block below runs on every exit path, including a failed connect, so each
        // session releases its socket before run() tries again.
        try {
            SocketAddress sockaddr;
            // Host and port are read fresh for each session, so setWzNtripSetting takes effect on
            // the next reconnect.
            sockaddr = new InetSocketAddress(mWzNtripSetting.getHost(), mWzNtripSetting.getPort());

            nsocket = new Socket();
            long tryConnectTime = System.currentTimeMillis();
            // Waits up to 10 s; a failed connect throws out of processNtrip before the connected
            // status is reported.
            nsocket.connect(sockaddr, 10000);
            onStatusBack(CloudLogCode.NTRIP_ALREADY_CONNECT.getCode(), null);

            if (nsocket.isConnected()) {
                // Each read now waits at most 20 s, and a timeout is counted rather than ending
                // the session.
                nsocket.setSoTimeout(20000);
                //定义 Data Stream,用于接收流数据
                nis = nsocket.getInputStream();
                //IO Stream  定义输出流，用于向 ntripCaster 发送请求 request，并从 nis 读取响应
                nos = nsocket.getOutputStream();

                boolean firstLine = true;


                if (nProtocol.equals("ntripv1")) {
                    //Example: NtripCaster 与 ntripClient 通信请求协议，资源挂载点名称为： mountpoint
                    String requestmsg = "GET /" + mWzNtripSetting.getMountpoint() + " HTTP/1.0\r\n";
                    // The track id makes each request's User-Agent unique.
                    String UUID = CommonUtils.generateTrackId() + "";
                    requestmsg += "User-Agent: NTRIP_QX TRACK_" + UUID + "\r\n";
                    requestmsg += "Accept: */*\r\n";
                    requestmsg += "Connection: close\r\n";
                    requestmsg += "Sdk-Type: " + mWzNtripSetting.getSdkType() + "\r\n";
                    requestmsg += "Sdk-Version: " + mWzNtripSetting.getSdkVersion() + "\r\n";

                    // ToBase64 output already ends with CRLF
                    if (mWzNtripSetting.getUser() != null && mWzNtripSetting.getUser().length() > 0) {
                        requestmsg += "Authorization: Basic " + ToBase64(mWzNtripSetting.getUser() + ":" + mWzNtripSetting.getPassword());
                    }

                    // The blank line ends the request headers.
                    requestmsg += "\r\n";
                    // credentials are masked before logging
                    String logMsg = requestmsg.replaceAll("(Authorization: Basic )\\S+", "$1***");
                    Ulog.d(TAG, "Ntrip pramas = " + logMsg);
                    nos.write(requestmsg.getBytes());
                    Ulog.i(TAG, logMsg);
                } else { // 纯 TCP/IP 连接
                    Ulog.i(TAG, "This is a raw TCP/IP connection");
                }

                // rtcm stays false until the first reply chunk has been checked, and then every
                // later chunk is treated as correction data.
                byte[] buffer = new byte[4096];
                boolean rtcm = false;
                // 向 nos 写需用发送的 GGA 数据
                sendGga(initLat, initLon);

                // lastTime 0 means no read has succeeded yet, which disables the stall check;
                // timeOutInt counts back-to-back read timeouts.
                long lastTime = 0;
                int timeOutInt = 0;
                while (mRunningStatus != RUNNING_STATUS_STOPPED) {
                    int count = -1;
                    try {
                        long diss = System.currentTimeMillis() - lastTime;
                        // The session ends when a GGA has been sent and a read has succeeded, and
                        // then either more than 150 s pass since the last read, or in the data
                        // phase more than 6 timeouts happen in a row; with 20 s timeouts that is
                        // the 7th, about 140 s.
                        if (lastTime != 0 && isSendGGA == true && (diss > 150000 || (rtcm && timeOutInt > 6))) {
                            isSendGGA = false;
                            cloudLogRecord(CloudLogCode.NTRIP_TIMEOUT_MANYTIMES);
                            return;
                        }
                        // Returns -1 once the caster closes the stream, which ends the session
                        // below.
                        count = nis.read(buffer, 0, buffer.length);
                        timeOutInt = 0;
                        lastTime = System.currentTimeMillis();
                    }
                    catch (java.net.SocketTimeoutException e) {
                        // A timeout on an open socket is counted and the loop retries; on a closed
                        // socket the session ends.
                        if (!nsocket.isClosed() && !nsocket.isOutputShutdown()) {
                            timeOutInt++;
                            cloudLogRecord(CloudLogCode.NTRIP_TIMEOUT);
                        } else {
                            cloudLogRecord(CloudLogCode.NTRIP_TIMEOUT_ALREADY_CLOSE);
                            return;
                        }
                        continue;
                    }
                    // A read of 0 bytes is ignored, and -1 ends the session.
                    if (count >= 0) {
                        if (count > 0) {
                            if (!rtcm) {
                                // Only the first chunk is checked for a status line, so it must
                                // begin in the first read.
                                if (firstLine) {
                                    String ntripMountPointInfo = new String(buffer, 0, count);
                                    Ulog.i(TAG, "Ntrip received first line: " + ntripMountPointInfo);
                                    PopEventBus.debug(ntripMountPointInfo);
                                    // Compares the longest status string's length, capped at the
                                    // bytes read. The lengths are 10, 18 and 25, giving 25; with
                                    // count 12 only 12 bytes are compared. The 21-character second
                                    // unauthorized string fits within 25.
                                    int checkBuffSize = NTRIP_ICY_200_OK.length();
                                    if (checkBuffSize <= NTRIP_SOURCETABLE_200_OK.length()) {
                                        checkBuffSize = NTRIP_SOURCETABLE_200_OK.length();
                                    }

                                    if (checkBuffSize <= NTRIP_UNAUTHORIZED.length()) {
                                        checkBuffSize = NTRIP_UNAUTHORIZED.length();
                                    }

                                    if (checkBuffSize > count) {
                                        checkBuffSize = count;
                                    }

                                    String responseInfo = new String(buffer, 0, checkBuffSize);
                                    if (responseInfo.startsWith(NTRIP_UNAUTHORIZED) || responseInfo.startsWith(NTRIP_UNAUTHORIZED_2)) {
                                        PopEventBus.debug("=============NTRIP_UNAUTHORIZED ===========");
                                        onStatusBack(CloudLogCode.NTRIP_UNAUTHORIZED.getCode(), null);
                                        return;
                                    } else if (responseInfo.startsWith(NTRIP_SOURCETABLE_200_OK)) {
                                        cloudLogRecord(CloudLogCode.NTRIP_SOURCETABLE_200_OK);
                                        PopEventBus.debug("=============NTRIP_SOURCETABLE_200_OK ===========");
                                        return;
                                    } else if (!responseInfo.startsWith(NTRIP_ICY_200_OK)) {
                                        cloudLogRecord(CloudLogCode.NTRIP_UNKNOWN_ERROR);
                                        PopEventBus.debug("=============NO NTRIP_ICY_200_OK ===========");
                                        return;
                                    } else {
                                        onStatusBack(CloudLogCode.NTRIP_ICY_200_OK.getCode(), null);
                                        PopEventBus.debug("=============NTRIP_ICY_200_OK ===========");
                                    }

                                    firstLine = false;
                                }
                                // Looks for the CRLF CRLF that ends the reply header, and the
                                // bound keeps i + 3 inside the data read. For "ICY 200 OK\r\n\r\n"
                                // followed by 50 bytes (count 64), i = 10 matches and the 50 bytes
                                // go to the callback. With no match nothing is sent from this
                                // chunk.
                                for (int i = 0; i < count - 3; i++) {

                                    if (buffer[i] == 13 && buffer[i + 1] == 10 && buffer[i + 2] == 13 && buffer[i + 3] == 10) {
                                        if (i + 4 < count) {
                                            int len = count - (i + 4);
                                            try {
                                                byte[] data = new byte[len];
                                                System.arraycopy(buffer, i + 4, data, 0, len);
                                                NtripSnippet ntripSnippet = new NtripSnippet(data, 0, len);
                                                onCallBack(ntripSnippet);

                                            } catch (Exception e) {
                                            }
                                        }
                                        break;
                                    }
                                }

                                // Set even when no header end was found, so later chunks are
                                // forwarded whole and the timeout count rule applies.
                                rtcm = true;

                            } else {
                                // Copied because buffer is reused by the next read while the
                                // callback may keep the snippet.
                                byte[] data = new byte[count];
                                System.arraycopy(buffer, 0, data, 0, count);
                                NtripSnippet ntripSnippet = new NtripSnippet(data, 0, count);
                                onCallBack(ntripSnippet);
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        } finally {
            // Nulling the fields lets the next session start fresh; exceptions while closing are
            // ignored so the close status is still attempted.
            try {
                if (nis != null) {
                    nis.close();
                    nis = null;
                }
                if (nos != null) {
                    nos.close();
                    nos = null;
                }
                if (nsocket != null) {
                    nsocket.close();
                    nsocket = null;
                }
                onStatusBack(CloudLogCode.NTRIP_FINILLY_CLOSE.getCode(), null);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Exceptions from the callback go to the debug bus and don't end the session.
     */
    private void onCallBack(NtripSnippet rtcmSnippet) {
        if (mWzRtcmChangedCallback != null) {
            try {
                mWzRtcmChangedCallback.onRtcmDatachanged(rtcmSnippet);
            } catch (Exception e) {
                PopEventBus.debug(e);
            }
        }
    }

    /**
     * Only a code equal to the one just before it is dropped. Two failed connects in a row each
     * report the close code, and the second is suppressed. Without a callback mLastFlag stays
     * unchanged.
     */
    private void onStatusBack(int code, String msg) {
        if (mWzRtcmChangedCallback != null) {
            // 避免重复回调相同状态
            if (mLastFlag == code) {
                return;
            }
            mLastFlag = code;
            try {
                mWzRtcmChangedCallback.onStatusChanged(code, msg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only NtripRunError reaches the callback; other codes, or no callback, do nothing.
     */
    void error(NtripErrorCode errorCode, String errorInfo, Throwable cause) {
        if (mWzRtcmChangedCallback != null && errorCode == NtripErrorCode.NtripRunError) {
            WzException exception = new WzException(errorCode.getCode(), errorInfo, cause);
            mWzRtcmChangedCallback.onErrorChanged(errorInfo, exception);
        }
    }

    /**
     * Queues the code in mConditions instead of calling the callback directly; null codes are
     * skipped.
     */
    void cloudLogRecord(CloudLogCode logCode) {
        if (logCode != null) {
            mConditions.add(logCode.getCode());
        }
    }

    /**
     * @brief 向 Ntrip Caster 发送 GGA 数据
     */
    private void sendGga(String gga) {
        // The callback's getGGA sees the sentence before it is written; flush pushes it out at
        // once, and isSendGGA records whether that worked.
        if (nos != null) {
            try {
                if (mWzRtcmChangedCallback != null) {
                    mWzRtcmChangedCallback.getGGA(gga);
                }
                nos.write(gga.getBytes());
                nos.flush();
                isSendGGA = true;
            } catch (IOException e) {
                isSendGGA = false;
                cloudLogRecord(CloudLogCode.NTRIP_WIRTE_IO_ERROR);
            }
        }
    }

    /**
     * Base64.CRLF makes the encoder end its output with CR LF, which HTTP headers need; the bytes
     * use the platform default charset.
     */
    private String ToBase64(String in) {
        return Base64.encodeToString(in.getBytes(), Base64.CRLF);
    }

    /**
     * Null is ignored; the new setting is used from the next connect.
     */
    public void setWzNtripSetting(WzNtripSetting setting) {
        if (setting != null) {
            this.mWzNtripSetting = setting;
        }
    }

    /**
     * Reflects the most recent GGA write, and is also cleared when a stall ends a session.
     */
    public boolean getSendGGAStatus() {
        return isSendGGA;
    }

    /**
     * Listener hook for mConditions; codes arriving here share onStatusBack's duplicate check with
     * session status codes.
     */
    @Override
    public void getParam(Integer result) {
        onStatusBack(result, null);
    }
}
