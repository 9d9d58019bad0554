/*
 * Converts WzOutLocation objects into Waypoint records, serializes them to JSON with fastjson and
 * stores them through the inherited WzDBHelper. The constructor creates a WzLocationUploader,
 * which quit stops. insertLocation calls transformWaypointJson, which reads the quality and
 * satellite values from the location's extra map. The insert is skipped when that method returns
 * null.
 */
package com.qx.wz.dataservice.dataOperation;

import android.content.Context;
import android.text.TextUtils;

import com.cyrenex.android.common.beans.GpsFixQuality;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.dataUploader.WzLocationUploader;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.util.internal.DataUtils;
import com.qx.wz.util.internal.StringUtils;

import java.util.Date;

public class WzLocationService extends BaseDataOperationService {
    private Context mContext;
    private String mAppKey;
    private long mTrackId;
    private String mDeviceId;

    private WzLocationUploader mWzLocationUploader;

    public WzLocationService(Context context, String appKey, String appSecret, long trackId, String deviceId,
            WzSdkType sdkType) {
        super(context);

        this.mContext = context;
        this.mAppKey = appKey;
        this.mTrackId = trackId;
        this.mDeviceId = deviceId;
        if (mWzLocationUploader == null) {
            mWzLocationUploader = new WzLocationUploader(mContext, mAppKey, appSecret, trackId, deviceId, sdkType);
        }
    }

    /**
     * A null wzOutLocation throws a NullPointerException in transformWaypointJson. A location
     * without an extra map yields null JSON, which TextUtils.isEmpty treats as empty, so nothing
     * is stored.
     */
    public void insertLocation(WzOutLocation wzOutLocation) {
        String json = transformWaypointJson(wzOutLocation);
        if (!TextUtils.isEmpty(json)) {
            mWzDBHelper.insertWaypoint(json);
        }
    }

    @Override
    public void quit() {
        if (mWzLocationUploader != null) {
            mWzLocationUploader.quit();
        }
    }

    /**
     * Returns null when the extra map is null. Otherwise it builds a Waypoint from the location's
     * time, position, altitude, speed and bearing plus the parsed extra-map values, stamped with
     * the current time in milliseconds.
     */
    private String transformWaypointJson(WzOutLocation wzOutLocation) {
        String json = null;
        if (wzOutLocation.getExtraMap() != null) {
            // Starts at GpsFixQuality.INVALID and is replaced only when the map holds a non-blank
            // value. For example, a value of "4" gives fix_quality 4, while a non-numeric value
            // throws a NumberFormatException from Integer.valueOf.
            int fix_quality = GpsFixQuality.INVALID.toInt();
            String fix_quality_str = wzOutLocation.getExtraMap().get(WzOutLocation.FIX_QUALITY);
            if (StringUtils.isNotBlank(fix_quality_str)) {
                fix_quality = Integer.valueOf(fix_quality_str);
            }
            int satellitesInUse = DataUtils
                    .toInt(wzOutLocation.getExtraMap().get(WzOutLocation.SATELLITES_IN_USE));
            int beidouInUse = DataUtils.toInt(wzOutLocation.getExtraMap().get(WzOutLocation.BEIDOU_IN_USE));
            int cn0GreatThan40 = DataUtils.toInt(wzOutLocation.getExtraMap().get(WzOutLocation.CN0_GREAT_THAN_40));
            double horizontalDilution = DataUtils
                    .toDouble(wzOutLocation.getExtraMap().get(WzOutLocation.HORIZONTAL_DILUTION));
            int dgpsAge = DataUtils.toInt(wzOutLocation.getExtraMap().get(WzOutLocation.DGPS_AGE));
            String qualityFlag = wzOutLocation.getExtraMap().get(WzOutLocation.QUALITY_FLAG);
            String errorFlag = wzOutLocation.getExtraMap().get(WzOutLocation.ERROR_FLAG);
            int gnssCPU = DataUtils.toInt(wzOutLocation.getExtraMap().get(WzOutLocation.GNSS_CPU));
            int insCPU = DataUtils.toInt(wzOutLocation.getExtraMap().get(WzOutLocation.INS_CPU));
            int liveCount = DataUtils.toInt(wzOutLocation.getExtraMap().get(WzOutLocation.LIVE_COUNT));
            String accuracy_range = wzOutLocation.getExtraMap().get(WzOutLocation.ACCURACY_RANGE);
            Waypoint sendWayPoint = new Waypoint(mAppKey, mDeviceId, mTrackId, wzOutLocation.getTime(),
                    wzOutLocation.getLatitude(), wzOutLocation.getLongitude(), wzOutLocation.getAltitude(),
                    wzOutLocation.getSpeed(), wzOutLocation.getBearing(), (new Date()).getTime(), fix_quality,
                    satellitesInUse, beidouInUse, cn0GreatThan40, horizontalDilution, dgpsAge, qualityFlag, errorFlag,
                    gnssCPU, insCPU, liveCount, "", accuracy_range, null);
            json = JSON.toJSONString(sendWayPoint);
        }
        return json;
    }
}
