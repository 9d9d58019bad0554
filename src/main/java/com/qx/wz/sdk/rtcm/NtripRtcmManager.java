/*
 * Manages one RTCM correction session: it validates credentials, fetches server config and an
 * NTRIP account, starts the NTRIP algorithm, and relays its data and status codes to registered
 * listeners. Callers construct it, call requestRtcmUpdate, then feed positions with sendGGA; close
 * ends the session. Setup runs on a private HandlerThread through NetworkWaitTask, and log
 * records, warnings, RTCM data and output locations become Messages whose what code (1, 2, 3, 5)
 * dispatchMessage handles on that thread. RTCM data is forwarded only while GGA input keeps
 * arriving within the timeout.
 */
package com.qx.wz.sdk.rtcm;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.cyrenex.android.common.beans.AppInfo;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.NmeaLocationConversion;
import com.cyrenex.android.common.util.ObjectPool;
import com.cyrenex.android.common.util.PublicLib;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.common.util.network.NetworkChangedCallback;
import com.cyrenex.android.common.util.network.NetworkManager;
import com.cyrenex.android.common.util.nmea.parser.GGAParser;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.dataservice.common.NetworkFlowType;
import com.qx.wz.dataservice.dataManager.ChipDiffDataManager;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.ntrip.NtripAlgorithm;
import com.qx.wz.ntrip.NtripChangedCallback;
import com.qx.wz.ntrip.NtripSnippet;
import com.qx.wz.ntrip.WzNtripSetting;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.NtripAccount;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.result.NtripAccountResult;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.util.internal.CommonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * aNTRIP实现类
 */
public class NtripRtcmManager implements ConditionsTrueDo.ConditionsTrueListener, NetworkChangedCallback, NtripChangedCallback, WzRtcmManager {

    /**
     * 连续多长时间没有发送GGA，停止发送RTCM数据(GGA超时控制)，单位秒
     */
    long gapTimeoutSecond = 25000;
    /**
     * 接收到GGA时间戳
     */
    volatile long lastGgaTime = 0;


    /**
     * 初始化成功
     */
    final int stateInitialized = 1;
    /**
     * 请求成功
     */
    final int stateRequested = 2;
    /**
     * 发送gga过
     */
    final int stateSending = 3;
    /**
     * 可以推流
     */
    final int stateStreaming = 4;
    /**
     * 关闭
     */
    final int stateClosed = 5;
    /**
     * RTCM从未初始化
     */
    final int stateIdle = 0;
    /**
     * The guards compare this numerically (state < stateInitialized, state < stateRequested), so
     * the order of the constant values matters.
     */
    volatile int state = stateIdle;
    WzNtripSetting ntripSetting;

    /**
     * Records passed to enqueueLogRecord are released back into this pool after dispatchMessage
     * saves them.
     */
    ObjectPool<CloudLogRecord> logRecordPool;
    // 选择任务
    ConditionsTrueDo<CloudLogRecord> flagGate;
    private Context appContext;
    String appKey;
    String secret;
    String deviceId;
    private long trackId;
    String deviceType;
    private HandlerThread handlerThread;
    Handler handler;
    /**
     * 上次发送GGA的时间戳,单位毫秒
     */
    private long lastGgaSendTime = 0;
    /**
     * 第一次发送的时间是否发送GGA成功
     */
    private boolean sendGgaStatus;
    /**
     * Receives status and RTCM data; close sets it to null, after which notifyStatus and
     * dispatchMessage skip delivery.
     */
    Set<WzRtcmListener> listeners = new HashSet<>();
    private double latitude;
    private double longitude;
    NetworkManager networkManager;
    private Map<String, String> extras;
    /**
     * Last registered listener, kept so onNetworkChanged can repeat requestRtcmUpdate with it.
     */
    WzRtcmListener listener;
    /**
     * Set in NetworkWaitTask's finally block once a setup attempt has ended; gates the reconnect
     * handling in onNetworkChanged.
     */
    boolean requested;
    final int statusCodeOne = 1;
    final int statusCodeTwo = 2;
    final int statusCodeThree = 3;
    final int statusCodeFour = 4;
    final int statusCodeFive = 5;
    NtripAlgorithm ntripAlgorithm;
    private WzRtcmAccount rtcmAccount;
    ServerConfig serverConfig;
    /**
     * True after the first accepted track upload, so uploadTrack uploads at most once per manager.
     */
    boolean trackUploaded;
    CloudLogReporter cloudLogReporter;
    PopApiServiceFactory apiServiceFactory;
    ShadowService shadowService;
    ChipDiffDataManager chipDiffDataManager;

    boolean ntripReady = false;
    private final String sdkVersion = "v2.1.1";//sdk版本

    /**
     * True while serverConfig holds the built-in default, which makes fetchServerConfig ask the
     * server again on its next call.
     */
    boolean useDefaultConfig;

    private final String defaultHost = "rtd.ntrip.service.example";
    private final String mountPoint = "RTCM32_RTD_15";
    private final String dataFormat = "RTCM3";

    @Override
    public void getParam(Object obj) {
        // ConditionsTrueListener method, registered with flagGate in the constructor; the object
        // is treated as a log record and queued for the handler thread.
        enqueueLogRecord((CloudLogRecord) obj);
    }

    public NtripRtcmManager(Context context, String appKey, String secret, String deviceId, String deviceType,
                            WzNtripSetting setting) throws WzException {
        // Checks run in order appKey, secret, deviceId, deviceType, and the first empty one
        // throws. The listener set is still empty here, so only the exception reaches the caller.
        if (TextUtils.isEmpty(appKey)) {
            raiseError(WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getMessage());
        }
        if (TextUtils.isEmpty(secret)) {
            raiseError(WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_SECRET.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_SECRET.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            raiseError(WzRtcmCode.QXWZ_STATUS_ILLEGAL_DEVICE_ID.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_DEVICE_ID.getMessage());
        }
        if (TextUtils.isEmpty(deviceType)) {
            raiseError(WzRtcmCode.QXWZ_STATUS_ILLEGAL_DEVICE_TYPE.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_DEVICE_TYPE.getMessage());
        }

        // When the switcher's config type is 1, its default host is replaced with defaultHost.
        if (WzSdkSwitcher.getInstance().getConfigType() == 1) {
            WzSdkSwitcher.getInstance().setDefault_host(defaultHost);
        }

        logRecordPool = new ObjectPool<CloudLogRecord>();
        cloudLogReporter = new CloudLogReporter(0L, appKey, secret, context);

        // Set early and never lowered, so requestRtcmUpdate's initial-state check passes on any
        // instance whose constructor returned.
        state = stateInitialized;

        flagGate = new ConditionsTrueDo<CloudLogRecord>(this);


        applySetting(setting);

        appContext = context.getApplicationContext();
        this.appKey = appKey;
        this.secret = secret;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        trackId = CommonUtils.generateTrackId();

        // Thread named after the app package; RtcmHandler passes every message sent through
        // handler to dispatchMessage on this thread.
        handlerThread = new HandlerThread(context.getPackageName());
        handlerThread.start();
        handler = new RtcmHandler(this, handlerThread.getLooper());

        NetworkManager.init(context);
        networkManager = NetworkManager.getIntance();
        // Makes onNetworkChanged fire on connectivity changes; close unregisters it.
        networkManager.registerCallback(this);

        apiServiceFactory = PopApiServiceFactory.getInstance(Protocol.REST, appKey, secret, context);
        shadowService = apiServiceFactory.getShadowService();
        chipDiffDataManager = ChipDiffDataManager.getChipDiffDataManager(context, appKey, secret,
                this.deviceId, trackId, WzSdkType.ANDROID_RTCM_SDK);
    }

    @Override
    public void requestRtcmUpdate(WzRtcmListener listener, double latitude, double longitude,
                                  Map<String, String> extras) throws Exception {
        if (listener == null) {
            raiseError(WzRtcmCode.QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getCode(),
                    WzRtcmCode.QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getMessage());
        }
        // Registration precedes the state check, so the listener stays registered even when
        // raiseError throws next.
        this.listener = listener;
        listeners.add(listener);

        if (state < stateInitialized) {
            raiseError(WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(),
                    WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }

        try {
            this.state = stateRequested;
            this.extras = extras;
            this.latitude = latitude;
            this.longitude = longitude;

            // Setup runs asynchronously; this returns before account or config are known, and
            // outcomes reach listeners as status codes.
            handler.post(new NetworkWaitTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendGGA(double latitude, double longitude) throws Exception {
        sendGgaThrottled(latitude, longitude, null);
    }

    @Override
    public void sendGGA(String gga) throws Exception {
        if (TextUtils.isEmpty(gga)) {
            raiseError(WzRtcmCode.QXWZ_STATUS_ILLEGAL_GGA.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_GGA.getMessage());
        }
        // In a GGA sentence, latitude and longitude are fields 2 and 4, their hemispheres fields 3
        // and 5. A sentence with fewer than six fields throws an index exception here.
        String[] array = gga.split(",");
        if (array != null && array.length > 0) {
            String lat = array[2];
            String lon = array[4];
            double latitude = NmeaLocationConversion.nmeaToDot(lat);
            double longitude = NmeaLocationConversion.nmeaToDot(lon);
            if ("S".equals(array[3])) {
                latitude = -latitude;
            }
            if ("W".equals(array[5])) {
                longitude = -longitude;
            }
            sendGgaThrottled(latitude, longitude, gga);
        }
    }

    /**
     * Shared by both sendGGA overloads; gga is null when only coordinates were given.
     */
    void sendGgaThrottled(double latitude, double longitude, String gga) throws Exception {
        /**
         * 只有初始化成功了才能发送GGA
         */
        if (state < stateRequested) {
            raiseError(WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(),
                    WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }

        // Updated on every call, throttled or not, because onRtcmDatachanged uses it to decide
        // whether RTCM data may still be forwarded.
        lastGgaTime = System.currentTimeMillis();

        // Throttling starts only after the algorithm reports a successful send. With
        // sendGGASendTime 60, a call 30 s after the last send returns here; one 60 s or more after
        // goes through and resets lastGgaSendTime. serverConfig is set by then, since
        // ntripAlgorithm is created only in startNtrip, which NetworkWaitTask calls after
        // fetchServerConfig.
        if (sendGgaStatus) {
            if (System.currentTimeMillis() - lastGgaSendTime >= serverConfig.getSendGGASendTime() * 1000L) {
            } else {
                return;
            }
        }
        // The send is recorded in the cloud log through onStatusChanged before it reaches the
        // algorithm.
        state = stateSending;
        onStatusChanged(CloudLogCode.RTCM_SENDGGA.getCode(), null);

        lastGgaSendTime = System.currentTimeMillis();

        // Before startNtrip has run nothing is sent and sendGgaStatus stays false, so no
        // throttling applies yet.
        if (ntripAlgorithm != null) {
            ntripAlgorithm.sendGga(latitude, longitude);
            sendGgaStatus = ntripAlgorithm.getSendGGAStatus();
        }

        //发送out_Location
        Location location = new Location("GGA");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Exceptions from building or queueing the location are dropped so they cannot fail the
        // GGA send.
        try {
            sendOutLocation(location, gga);
        } catch (Exception e) {
        }
    }

    @Override
    public void removeUpdate(WzRtcmListener listener) {
        try {
            // After close the set is null; the resulting exception is swallowed and the call does
            // nothing.
            listeners.remove(listener);
        } catch (Exception e) {
        }
    }

    @Override
    public WzRtcmAccount getRtcmAccount() {
        return rtcmAccount;
    }

    @Override
    public void close() {
        try {
            // Readiness is cleared and the algorithm stopped before listeners are dropped;
            // removeCallbacksAndMessages(null) then discards queued messages and any pending
            // NetworkWaitTask repost.
            ntripReady = false;
            flagGate.setFlag(ntripReady);
            state = stateClosed;
            if (ntripAlgorithm != null) {
                ntripAlgorithm.stop();
            }
            ntripAlgorithm = null;
            // Cleared so later connectivity changes do not restart setup.
            requested = false;

            listeners = null;

            handler.removeCallbacksAndMessages(null);

            networkManager.unregisterCallback(this);

            chipDiffDataManager.closeDataManager();
        } catch (Exception e) {

        }
    }

    /**
     * Uses the coordinates saved by requestRtcmUpdate. The first call creates and starts the
     * algorithm; later calls find it present and send those coordinates as a GGA instead.
     */
    final void startNtrip() throws Exception {
        if (ntripAlgorithm == null) {
            ntripAlgorithm = new NtripAlgorithm(appContext, ntripSetting, latitude, longitude);
            ntripAlgorithm.start();
        } else {
            sendGGA(latitude, longitude);
        }
    }

    NtripUserInfo acquireAccount2(String appKey, String secret) {
        return acquireAccountWithRetry(appKey, secret);
    }

    private NtripUserInfo acquireAccountWithRetry(String appKey, String secret) {
        boolean getNtripUserInfo = true;
        WzException exception = null;
        int retry = 0;
        NtripAccount ntripAccount = null;
        NtripUserInfo ntripAccountProvider = null;
        NtripAccountResult result;
        // At most six attempts (retry 0 through 5). Each WzException counts one failure; a
        // returned account or an empty result ends the loop at once.
        while (getNtripUserInfo && retry <= 5) {
            try {
                if (ntripAccount == null || ntripAccount.getId() == -1L) {
                    result = apiServiceFactory.getSdkService().acquireAccount(appKey, secret);
                    ResultChecker.checkResult(result);
                    ntripAccount = result.getData();
                }
                if (ntripAccount != null) {
                    getNtripUserInfo = false;
                    ntripAccountProvider = new NtripUserInfo(ntripAccount.getId(), ntripAccount.getName(), ntripAccount.getPassword());
                    // Credentials go into ntripSetting, the object startNtrip hands to the
                    // algorithm.
                    ntripSetting.setUser(ntripAccount.getName());
                    ntripSetting.setPassword(ntripAccount.getPassword());
                    ntripSetting.setNtripUserId(ntripAccount.getId());
                    Ulog.d("NtripAccount", "NAME = " + ntripAccount.getName() + " ID = " + ntripAccount.getId());
                    break;
                }
                // 没有返回账号数据时不再重试
                break;
            } catch (WzException e) {
                exception = e;
            }

            retry++;
            // The user-limit error ends retrying immediately.
            if (exception != null && exception.getCode() == WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getCode()) {
                //上报注册账号最大数
                onStatusChanged(CloudLogCode.RTCM_MAX_USER.getCode(), null);
                notifyStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getMessage());
                break;
            }
            // After the fifth failure the failure status is reported, and the loop still makes a
            // sixth attempt since retry 5 satisfies retry <= 5.
            if (retry == 5) {
                //上报多次请求
                onStatusChanged(CloudLogCode.RTCM_REQUESTMANYTIME.getCode(), null);
                notifyStatus(WzRtcmCode.QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE.getCode(),
                        WzRtcmCode.QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE.getMessage());
            }
        }
        // A null result leaves rtcmAccount unchanged.
        saveAccount(ntripAccountProvider);
        return ntripAccountProvider;
    }

    private void saveAccount(NtripUserInfo ntripAccountProvider) {
        if (ntripAccountProvider != null) {
            // The same instance is updated in place, so a reference from getRtcmAccount sees later
            // account values.
            if (rtcmAccount == null) {
                rtcmAccount = new WzRtcmAccount();
            }
            rtcmAccount.setWzNtripUserId(ntripAccountProvider.getUserId());
            rtcmAccount.setWzNtripUserName(ntripAccountProvider.getUserName());
            rtcmAccount.setWzNtripPassword(ntripAccountProvider.getPassword());
        }
    }

    @Override
    public void onRtcmDatachanged(NtripSnippet snippet) {
        long now = System.currentTimeMillis();
        try {
            // The inbound byte count is saved before the timeout check, so dropped data is still
            // counted; a null snippet throws here and is caught.
            chipDiffDataManager.saveNetworkFlow(deviceId, NetworkFlowType.IN_NTRIP.name(), snippet.getCount(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forwarding needs the last GGA within gapTimeoutSecond seconds. With 120, a snippet
        // arriving 121 s after the last sendGGA (121000 > 120000 ms) is dropped.
        if ((now - lastGgaTime) > gapTimeoutSecond * 1000) {
            //GGA不再超时范围
        } else {
            if (snippet != null && handler != null) {
                // Buffer, offset and count are wrapped in an RtcmSnippet and delivered to
                // listeners on the handler thread.
                RtcmSnippet rtcmSnippet = new RtcmSnippet(snippet.getBuffer(), snippet.getOffset(),
                        snippet.getCount());
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = rtcmSnippet;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onStatusChanged(final int code, String message) {
        CloudLogCode cloudLog = CloudLogCode.getCloudLog(code);
        // Only these four codes reach listeners; every code, mapped or not, is saved to the cloud
        // log below.
        switch (cloudLog) {
            //连接成功
            case NTRIP_ALREADY_CONNECT:
                notifyStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_CONNECTED.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NTRIP_CONNECTED.getMessage());
                break;
            //连接关闭
            case NTRIP_FINILLY_CLOSE:
                notifyStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_DISCONNECTED.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NTRIP_DISCONNECTED.getMessage());
                break;
            //未授权
            case NTRIP_UNAUTHORIZED:
                notifyStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_UNAUTHORIZED.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NTRIP_UNAUTHORIZED.getMessage());
                break;
            //拿到了差分
            case NTRIP_ICY_200_OK:
                notifyStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getMessage());
                break;
        }

        try {
            chipDiffDataManager.saveCloudLog(String.valueOf(code), message, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知状态
     */
    public void notifyStatus(int code, String msg) {
        if (listeners != null && !listeners.isEmpty()) {
            // An empty message is replaced with appKey and deviceId so listeners always get text.
            if (TextUtils.isEmpty(msg)) {
                msg = "appKey:" + appKey + ",deviceId:" + deviceId;
            }
            // Listeners run on whichever thread called notifyStatus.
            for (WzRtcmListener listener : listeners) {
                listener.onStatusChanaged(code, msg);
            }
        }
    }

    public void raiseError(int code, String message) throws WzException {
        // Listeners hear the code before the exception reaches the caller.
        notifyStatus(code, message);
        throw new WzException(code, message);
    }

    @Override
    public void onErrorChanged(String level, WzException e) {
        try {
            // The level argument is unused; the exception is posted as message 2 and reported as a
            // warning on the handler thread.
            if (handler != null && e != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void getGGA(String gga) {
        try {
            // Outbound traffic is recorded as the GGA string's character count.
            chipDiffDataManager.saveNetworkFlow(deviceId, NetworkFlowType.OUT_NTRIP.name(), gga.length(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        if (connected) {
            // Ignored until a setup attempt has ended. If the algorithm never started, the whole
            // request repeats with the saved listener and parameters; otherwise only a failed
            // track upload or a default config is retried.
            if (requested) {
                if (ntripAlgorithm == null) {
                    try {
                        requestRtcmUpdate(listener, latitude, longitude, extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    uploadTrack();
                    fetchServerConfig();
                }
            }
        } else {
            notifyStatus(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(),
                    WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
        }
    }

    /**
     * Synchronized because NetworkWaitTask and onNetworkChanged both call it. It fetches only when
     * no config exists or the default is in use, so a server config, once obtained, is kept.
     */
    synchronized void fetchServerConfig() {
        if (serverConfig == null || useDefaultConfig) {
            try {
                serverConfig = apiServiceFactory.getServerConfigService().getServerConfig(deviceId, appKey,
                        WzSdkType.ANDROID_RTCM_SDK.name());
            } catch (WzException e) {
                e.printStackTrace();
            }
            // A failed or empty fetch installs the built-in default, whose sendGGASendTime 60 and
            // userSetGGATime 120 then drive GGA throttling and the timeout.
            if (serverConfig == null) {
                useDefaultConfig = true;
                String defaultConfig = "{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10," +
                        "\"slowUploadLocationSecond\":30," +
                        "\"uploadLocationSecond\":60," +
                        "\"uploadLogLevel\":\"DEBUG\"," +
                        "\"uploadLogSecond\":60," +
                        "\"quickUploadMinDistance\":50," +
                        "\"slowUploadMinDistance\":100," +
                        "\"waypointSendTime\":300," +
                        "\"cloudLogSendTime\":300,\"networkFlowSendTime\":300," +
                        "\"sendGGASendTime\":60,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10," +
                        "\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true," +
                        "\"isUploadWarning\":true,\"userSetGGATime\":120}";
                serverConfig = JSON.parseObject(defaultConfig, ServerConfig.class);
            } else {
                useDefaultConfig = false;
            }
        }
    }

    final void uploadTrack() {
        try {
            // A null result or a code other than 0 is logged and leaves the flag false, so the
            // next call uploads again.
            if (!trackUploaded) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppVersionCode(PublicLib.getVersionCode(appContext));
                appInfo.setAppVersionName(PublicLib.getVersionName(appContext));
                appInfo.setAppPackageName(PublicLib.getAppPackageName(appContext));
                appInfo.setPhoneNumber(PublicLib.getPhoneNum(appContext));
                appInfo.setImei(PublicLib.getIMEI(appContext));
                String moreinfo;
                moreinfo = JSON.toJSONString(appInfo);
                Track track = new Track(appKey, deviceId, trackId, new Date().getTime(), WzSdkType.ANDROID_RTCM_SDK.name(), sdkVersion,
                        "Android", Build.VERSION.RELEASE, Build.MODEL, null, moreinfo);
                Result result = shadowService.uploadTrack(track);
                if (result != null && result.getCode() == 0) {
                    trackUploaded = true;
                } else {
                    onStatusChanged(CloudLogCode.SAVE_TRACK_FAILURE.getCode(), CloudLogCode.SAVE_TRACK_FAILURE.getMsg());
                    trackUploaded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enqueueLogRecord(CloudLogRecord logRecord) {
        try {
            // Saved on the handler thread as message 1, which then releases the record to
            // logRecordPool.
            if (handler != null && logRecord != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = logRecord;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    private void applySetting(WzNtripSetting setting) {
        if (setting == null) {
            // Without a setting, the built-in mount point and RTCM3 format are used. Either way
            // sdk type and version are written into the object, which for a supplied setting is
            // the caller's own instance.
            ntripSetting = new WzNtripSetting(mountPoint, dataFormat);
        } else {
            ntripSetting = setting;
        }
        ntripSetting.setSdkType(WzSdkType.ANDROID_RTCM_SDK.name());
        ntripSetting.setSdkVersion(sdkVersion);
    }

    void sendOutLocation(Location location, String gga) throws Exception {
        WzOutLocation config = new WzOutLocation(location);

        String fixQuality = "";
        String satelliteCount = "";
        String horizontalDop = "";
        String dgpsAge = "";
        String qualityFlag = "";
        // Without a sentence every parsed field stays empty; each getter has its own try, so one
        // unparsable field leaves only that field empty.
        if (!TextUtils.isEmpty(gga)) {
            GGAParser ggaParser = new GGAParser(gga);
            try {
                fixQuality = String.valueOf(String.valueOf(ggaParser.getFixQuality().toInt()));
            } catch (Exception e) {
            }
            try {
                satelliteCount = String.valueOf(ggaParser.getSatelliteCount());
            } catch (Exception e) {

            }
            try {
                horizontalDop = String.valueOf(ggaParser.getHorizontalDOP());
            } catch (Exception e) {
            }
            try {
                dgpsAge = String.valueOf(ggaParser.getDgpsAge());
            } catch (Exception e) {
            }
            try {
                qualityFlag = String.valueOf(ggaParser.getFixQuality().toInt());
            } catch (Exception e) {
            }
        }
        // Every extra key is written, with empty strings where the sentence gives no value and a
        // fixed error flag.
        if (config.getExtraMap() == null) {
            config.setExtraMap(new HashMap<String, String>());
        }
        config.getExtraMap().put(WzOutLocation.FIX_QUALITY, fixQuality);
        config.getExtraMap().put(WzOutLocation.SATELLITES_IN_USE, satelliteCount);
        config.getExtraMap().put(WzOutLocation.BEIDOU_IN_USE, "");
        config.getExtraMap().put(WzOutLocation.CN0_GREAT_THAN_40, "");

        config.getExtraMap().put(WzOutLocation.HORIZONTAL_DILUTION, horizontalDop);
        config.getExtraMap().put(WzOutLocation.DGPS_AGE, dgpsAge);
        config.getExtraMap().put(WzOutLocation.QUALITY_FLAG, qualityFlag);

        config.getExtraMap().put(WzOutLocation.ERROR_FLAG, "00");

        config.getExtraMap().put(WzOutLocation.GNSS_CPU, "");
        config.getExtraMap().put(WzOutLocation.INS_CPU, "");
        config.getExtraMap().put(WzOutLocation.LIVE_COUNT, "");
        config.getExtraMap().put(WzOutLocation.ACCURACY_RANGE, "");

        config.setTech(5);

        // Saved through chipDiffDataManager on the handler thread as message 5.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = config;
            handler.sendMessage(msg);
        }
    }

    void dispatchMessage(Message msg) {
        // Exceptions from any case are swallowed so one bad message cannot stop the handler
        // thread.
        try {
            /**
             * type区分消息，1 .CloudLog对象
             */
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof CloudLogRecord) {
                        CloudLogRecord record = (CloudLogRecord) msg.obj;
                        chipDiffDataManager.saveCloudLog(String.valueOf(record.code), null, 0, record.extra);
                        logRecordPool.release(record);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof WzException) {
                        WzException e = (WzException) msg.obj;
                        cloudLogReporter.report(deviceId, "android_warning",
                                PublicLib.getThrowableMsg(e), null, WzSdkType.ANDROID_RTCM_SDK.name());
                    }
                    break;
                case 3:
                    if (msg.obj instanceof RtcmSnippet) {
                        RtcmSnippet snippet = (RtcmSnippet) msg.obj;
                        if (listeners != null && !listeners.isEmpty()) {
                            // Listeners get RTCM data on the handler thread, not the algorithm
                            // callback's thread.
                            for (WzRtcmListener listener : listeners) {
                                listener.onRtcmDatachanged(snippet);
                            }
                        }
                    }
                    break;
                case 5:
                    if (msg.obj instanceof WzOutLocation) {
                        WzOutLocation location = (WzOutLocation) msg.obj;
                        chipDiffDataManager.saveLocation(location);
                    }
                default:
                    break;

            }
        } catch (Exception e) {
        }
    }
}
