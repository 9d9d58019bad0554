/*
 * Subscribes to location fixes, GNSS satellite status and NMEA sentences, and rebroadcasts each
 * one as an Intent carrying a Bundle of extras. The three listeners are built once in the
 * constructor. getLocation registers them, and it runs on every bind, on every start command and
 * on each ResetCanshu call. A location fix first passes isBetterLocation and then
 * updateToNewLocation, which may convert the coordinates to the map's ellipsoid, stores the
 * results in fields, broadcasts them, and calls saveCurrTime. saveCurrTime throttles a time write
 * and a position upload by elapsed GPS time. onDestroy unregisters all three listeners.
 */
package com.solsadex.swlc.wxposition;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.otherfragment.SystemDialog;
import com.solsadex.swlc.utils.FilterUtil;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.UpLoadUtils;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ShowToast")
public class GpsService extends Service {

    /**
     * Created lazily on the first onBind and reused for later binds.
     */
    private Mybinder mybinder; // 定义个绑定服务类,扩展Binder类

    // 位置管理类的引用
    private LocationManager locationManager;
    // 卫星状态信息改变事件的接口实现事件
    private GnssStatus.Callback gpsStatusListener;
    private LocationListener locationListener;
    OnNmeaMessageListener myNmeaListener;
    /**
     * -181 and -91 lie outside valid longitude and latitude ranges and mark "no fix"; saveCurrTime
     * checks for exactly these values before uploading.
     */
    private double log = -181; // 经度
    private double lat = -91; // 纬度
    /**
     * Raw provider coordinates, kept alongside log and lat, which may hold ellipsoid-converted
     * values instead.
     */
    private  double m_logOrig = -181;
    private  double m_latOrig = -91;
    private float acury;// 精度
    private int altd;// 海拔
    private long bear;// 方向角
    private float speed;// 速度
    private long gpsTime;// gps时间
    /**
     * Replaced with a new list on every satellite status callback.
     */
    private ArrayList<GpsSatelliteList> satelliteList = null;
    int time = 1;
    int distance = 0;
    /**
     * The last fix accepted by isBetterLocation; each new fix is compared against it.
     */
    private Location lastLocation;
    /**
     * GPS-time stamps in ms of the last time write and the last upload in saveCurrTime. Both start
     * at 0, so the first fix with an epoch timestamp passes both thresholds.
     */
    private long before = 0;
    private long LocalBefore = 0;

    public class Mybinder extends Binder {

        public void ResetCanshu() {
            // Lets a bound client re-run getLocation so that the current sys_netdingwei preference
            // is read again.
            getLocation();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mybinder == null)
            mybinder = new Mybinder();
        // Registration runs on every bind as well as on every start command; requesting updates
        // again with the same listener replaces the earlier request instead of adding a second
        // one.
        getLocation();
        return mybinder;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    // Service每次通过startService()方法启动的时候都会被回调
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getLocation();
        // 服务被系统杀死后重新创建
        return Service.START_STICKY;
    }

    /**
     * @category 获得定位信息
     */
    private void getLocation() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean netlocation = SharedPrefUtils.getBooleanValue(this, "sys_netdingwei", false);
        if (netlocation) {
            // Network fixes are requested with a 1000 ms minimum interval and a 0 m minimum
            // distance. When the preference is off, removeUpdates drops every request made with
            // this listener, including the GPS one, which is then requested again just below.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            GpsInfo.jiange = 60000;
        } else {
            locationManager.removeUpdates(locationListener);
            GpsInfo.jiange = 5000;
        }
        // GPS updates are requested whatever the preference says.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        locationManager.registerGnssStatusCallback(gpsStatusListener);
        locationManager.addNmeaListener(myNmeaListener);
        SystemDialog.flag = false;
    }

    /**
     * Only builds the listener objects; nothing is registered until getLocation runs.
     */
    public GpsService() {
        // 解析GPGSA语句中的PDOP、HDOP、VDOP并广播
        myNmeaListener = new OnNmeaMessageListener() {
            private String latestPdop;
            private String latestHdop;
            private String latestVdop;
            @Override
            public void onNmeaMessage(String nmea, long timestamp) {
                // Handles GSA sentences: under the NMEA standard, fields 15, 16 and 17 hold PDOP,
                // HDOP and VDOP, and the last field carries the "*checksum" suffix, which is
                // stripped. Example: "...,1.8,1.0,1.5*33" gives split[17] = "1.5*33", so
                // latestVdop becomes "1.5". The latest* fields live on this listener, so a missing
                // field keeps its previous value.
                if (nmea != null && !"".equals(nmea)){
                    String[] split = nmea.split(",");
                    // Only the "$GPGSA" talker matches; GSA sentences with any other prefix are
                    // ignored.
                    if(split[0].equalsIgnoreCase("$GPGSA")){
                        if(split.length>15){
                            if(split[15]!=null){
                                latestPdop=split[15];
                            }
                        }
                        if(split.length>16){
                            if(split[16]!=null){
                                latestHdop=split[16];
                            }
                        }
                        if(split.length>17){
                            // A field that starts with '*' means VDOP is empty and the checksum
                            // follows at once; in that case the previous value is kept.
                            if(split[17]!=null && !split[17].startsWith("*")){
                                if(!"".equals(split[17])){
                                    latestVdop=split[17].split("\\*")[0];
                                }else{
                                    latestVdop="";
                                }
                            }
                        }
                        // Sent for every matching sentence; a value stays null until its field has
                        // been seen at least once.
                        Intent intent = new Intent("android.intent.DPOH.zyb");
                        Bundle bundle = new Bundle();
                        bundle.putString("Pdop", latestPdop);
                        bundle.putString("Hdop", latestHdop);
                        bundle.putString("Vdop", latestVdop);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }


                }

            }
        };
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                switch (status) {
                    default:
                        break;
                }
            }

            // 位置提供器可用时立即调用此函数
            @Override
            public void onProviderEnabled(String provider) {

            }

            // 位置提供器不可用时立即调用此函数
            @Override
            public void onProviderDisabled(String provider) {

            }

            // 位置信息发送变化时调用
            @Override
            public void onLocationChanged(Location location) {
                // A rejected fix leaves lastLocation unchanged and produces no broadcast.
                if (isBetterLocation(location, lastLocation)) {
                    updateToNewLocation(location);
                    // jiange follows the provider of the fix just accepted: 60000 for network,
                    // 5000 otherwise.
                    if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                        GpsInfo.jiange = 60000;
                    } else {
                        GpsInfo.jiange = 5000;
                    }
                    lastLocation = location;
                }
            }
        };

        /* 卫星状态信息改变事件 */
        gpsStatusListener = new GnssStatus.Callback() {

            // 卫星状态改变
            @Override
            public void onSatelliteStatusChanged(GnssStatus gpsStatus) {
                        // One entry per satellite index from 0 to getSatelliteCount() - 1;
                        // getCn0DbHz, the carrier-to-noise density, is stored as the Snr value.
                        satelliteList = new ArrayList<>();
                        for (int satellite = 0; satellite < gpsStatus.getSatelliteCount(); satellite++) {
                            GpsSatelliteList sate = new GpsSatelliteList();
                            sate.setmAzimuth(gpsStatus.getAzimuthDegrees(satellite));
                            sate.setmElevation(gpsStatus.getElevationDegrees(satellite));
                            sate.setmSnr(gpsStatus.getCn0DbHz(satellite));
                            sate.setmPrn(gpsStatus.getSvid(satellite));
                            sate.setmHasAlmanac(gpsStatus.hasAlmanacData(satellite));
                            sate.setmHasEphemeris(gpsStatus.hasEphemerisData(satellite));
                            sate.setmUsedInFix(gpsStatus.usedInFix(satellite));
                            satelliteList.add(sate);
                        }
                        Intent intent = new Intent("android.intent.statusbroad.zyb");
                        Bundle bundle = new Bundle();
                        // The whole list travels as a single Serializable extra.
                        bundle.putSerializable("satelliteList", satelliteList);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
            }
        };


    }

    /**
     * Example: the current fix is at t=10000 ms with 10 m accuracy. A new fix at t=10500 with 15 m
     * from the same provider has a delta under 1000 and is less accurate, but not by more than
     * 200, so it is accepted. The same fix from another provider is rejected. Any fix at t=11001
     * or later is accepted.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean bl = false;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            bl = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > 1000;
            boolean isSignificantlyOlder = timeDelta < -1000;
            boolean isNewer = timeDelta > 0;

            // If it's been more than a second since the current location, use the new location
            if (isSignificantlyNewer) {
                bl = true;
                // If the new location is more than a second older, it is worse
            } else if (isSignificantlyOlder) {
                bl = false;
            } else {

                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    bl = true;
                } else if (isNewer && !isLessAccurate) {
                    bl = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    bl = true;
                }
            }
        }
        return bl;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * 更新定位信息，地图为非WGS84椭球的投影坐标系时转换经纬度，并广播
     */
    private void updateToNewLocation(Location location) {
        // When the location is null or FilterUtil.geoFilter returns false, every field is reset to
        // its sentinel and the broadcast below still goes out.
        if (location != null && FilterUtil.geoFilter(location)) {
            log = location.getLongitude();
            lat = location.getLatitude();
            altd = (int) location.getAltitude();
            m_logOrig = location.getLongitude();
            m_latOrig = location.getLatitude();
            if (RtsApp.getIMapFragmenty() != null && RtsApp.getIMapFragmenty().getIMap() != null) {
                JNICoorSystems jniCoor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
                // Converts only when the map's coordinate system is projected on a non-WGS84
                // ellipsoid. The WGS84 point is projected into the map's system with
                // RtsApp.getCoorTransMethod and then turned back into longitude and latitude on
                // the map's ellipsoid; m_logOrig and m_latOrig keep the raw values.
                if (jniCoor != null && jniCoor.isProject()) {
                    JNICoorSystems.EllipseType el = jniCoor.getEllipse();
                    if (el != JNICoorSystems.EllipseType.WGS84Ellip) {
                        GEOPOINT wgs84pt = new GEOPOINT(log, lat);
                        GEOPOINT geopoint = HelloNeon.GeoBLToProjectCoorXYEx(wgs84pt, JNICoorSystems.EllipseType.WGS84Ellip, jniCoor, RtsApp.getCoorTransMethod());
                        GEOPOINT correctLogLat = HelloNeon.ProjectCoorXYToGeoBLEx(geopoint, jniCoor, jniCoor.getEllipse(), null);
                        log = correctLogLat.getX();
                        lat = correctLogLat.getY();
                    }
                }
            }
            acury = location.getAccuracy();
            bear = (long) location.getBearing();
            speed = location.getSpeed();
            gpsTime = location.getTime();
            // Runs only for fixes that pass the filter.
            saveCurrTime();
        } else {
            m_logOrig = -181;
            m_latOrig = -91;
            log = -181; // 经度
            lat = -91; // 纬度
            acury = -1;// 精度
            altd = -1;// 海拔
            bear = -1;// 方向角
            speed = -1;// 速度
            gpsTime = -1;// gps时间
        }
        // Sent in both branches. "time" is the fix time, "sendtime" is the wall clock at sending,
        // and "gps" is always true.
        Intent intent = new Intent("android.intent.locationbroad.zyb");
        Bundle bundle = new Bundle();
        bundle.putDouble("log", log);
        bundle.putDouble("lat", lat);
        bundle.putDouble("m_logOrig", m_logOrig);
        bundle.putDouble("m_latOrig", m_latOrig);
        bundle.putFloat("acury", acury);
        bundle.putInt("altd", altd);
        bundle.putLong("bear", bear);
        bundle.putFloat("speed", speed);
        bundle.putLong("time", gpsTime);
        long beforTime = new Date().getTime();
        bundle.putLong("sendtime", beforTime);
        bundle.putBoolean("gps", true);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void saveCurrTime() {
        // 1800000 ms is 30 minutes of GPS time between WriteCurrentTime calls, and 300000 ms is 5
        // minutes between uploads. Example: with before=0 and a fix at 1800001, the write runs and
        // before becomes 1800001.
        if (gpsTime - before > 1800000) {
            HelloNeon.WriteCurrentTime(gpsTime, RtsApp.checkType);
            before = gpsTime;
        }
        if (gpsTime - LocalBefore > 300000 && m_logOrig != -181 && m_latOrig != -91) {
            // Advances even when the network check or canUpLocal blocks the upload, so the next
            // attempt waits another 5 minutes.
            LocalBefore = gpsTime;
            // Raw coordinates, not the converted ones, formatted as "longitude,latitude".
            String weizhi = m_logOrig + "," + m_latOrig;
            if (NetUtil.checkNet(Contents.MAIN) && RtsApp.canUpLocal) {
                UpLoadUtils.getUpLoadUtils(Contents.MAIN).GetRealTimeState(weizhi);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Removes the location, satellite status and NMEA registrations made in getLocation.
            locationManager.removeUpdates(locationListener);
            locationManager.unregisterGnssStatusCallback(gpsStatusListener);
            locationManager.removeNmeaListener(myNmeaListener);
            locationListener = null;
            gpsStatusListener = null;
        }
    }
}
