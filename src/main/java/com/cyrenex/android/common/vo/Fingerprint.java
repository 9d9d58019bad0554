/*
 * Holds one collected fingerprint as a plain serializable value object: collection time, its ID,
 * numId, the collection point, a location-source code, the fingerprint items and a direction
 * angle. Each field is read and written only through its own getter and setter, with no checks or
 * derived values.
 */
package com.cyrenex.android.common.vo;

import java.util.List;

/**
 * POP平台指纹的VO.
 */
public class Fingerprint extends BaseVO {
    /** 指纹采集时间 */
    private long collectDate;
    /** 指纹的唯一ID */
    private long fingerprintId;
    /** 数字楼层ID */
    private int numId;
    /** 指纹采集点 */
    private Location location;
    /** GPS定位结果/网络定位结果 */
    private int locationSource;
    /** 指纹 */
    private List<FingerprintItem> fingerprintItems;
    /** 指纹方向 */
    private long angle;

    public long getFingerprintId() {
        return fingerprintId;
    }

    public void setFingerprintId(long fingerprintId) {
        this.fingerprintId = fingerprintId;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The Location reference is stored as given, and null is accepted and handed back as is.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public int getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(int locationSource) {
        this.locationSource = locationSource;
    }

    public List<FingerprintItem> getFingerprintItems() {
        return fingerprintItems;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getFingerprintItems.
     */
    public void setFingerprintItems(List<FingerprintItem> fingerprintItems) {
        this.fingerprintItems = fingerprintItems;
    }

    public long getAngle() {
        return angle;
    }

    public void setAngle(long angle) {
        this.angle = angle;
    }

    public long getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(long collectDate) {
        this.collectDate = collectDate;
    }

    public int getNumId() {
        return numId;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

}
