/*
 * Holds one track point as a flat bean. It carries the identity fields shared with CloudLog and
 * NetworkFlow, the fix position and motion, two timestamps, receiver quality counts and flags,
 * device load figures and a free extras string. The 24-argument constructor assigns each parameter
 * to its field in declaration order. Every field has a getter and setter named after the short
 * field name.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * One location of a track with its GNSS quality values, stored as JSON and uploaded in batches;
 * ut is the upload time, time the fix time.
 */
public class Waypoint {
    private String ak;
    private String did;
    private long tid;
    private long time;
    /**
     * The position is kept as doubles, while speed and bearing below are floats. The constructor
     * takes these three values as latitude, longitude and altitude.
     */
    private double lat;
    private double lon;
    private double alt;
    private float speed;
    private float bearing;
    /**
     * Set from the constructor's uploadTime parameter and held apart from time; both are longs.
     */
    private long ut;
    /**
     * The fix quality and the in-use counts are plain ints with no range check, so any value
     * passed in is stored as given.
     */
    private int fixQuality;
    private int satellitesInUse;
    private int beidouInUse;
    /**
     * An int count; the name is kept exactly as the wire name, spelling included.
     */
    private int cn0GreatThan40;
    /**
     * This is the only double among the quality figures; the others are ints or strings.
     */
    private double horizontalDilution;
    private int dgpsAge;
    /**
     * The flag fields are strings, so their encoding is left to whoever fills them and to the
     * server.
     */
    private String qualityFlag;
    private String errorFlag;
    /**
     * The CPU figures and liveCount are ints with no unit given in this class.
     */
    private int gnssCpu;
    private int insCpu;
    private int liveCount;
    private String solutionFlag;
    private String accuracyRange;
    private String extras;

    public Waypoint() {
    }

    /**
     * Argument order must match each call site exactly. Several neighbours share a type (three
     * doubles, two floats, long runs of ints and strings), so swapped arguments compile without
     * any error.
     */
    public Waypoint(String appKey, String deviceId, long trackId, long time, double latitude, double longitude, double altitude, float speed, float bearing, long uploadTime, int fixQuality, int satellitesInUse, int beidouInUse, int cn0GreatThan40, double horizontalDilution, int dgpsAge, String qualityFlag, String errorFlag, int gnssCpu, int insCpu, int liveCount, String solutionFlag, String accuracyRange, String extras) {
        this.ak = appKey;
        this.did = deviceId;
        this.tid = trackId;
        this.time = time;
        this.lat = latitude;
        this.lon = longitude;
        this.alt = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.ut = uploadTime;
        this.fixQuality = fixQuality;
        this.satellitesInUse = satellitesInUse;
        this.beidouInUse = beidouInUse;
        this.cn0GreatThan40 = cn0GreatThan40;
        this.horizontalDilution = horizontalDilution;
        this.dgpsAge = dgpsAge;
        this.qualityFlag = qualityFlag;
        this.errorFlag = errorFlag;
        this.gnssCpu = gnssCpu;
        this.insCpu = insCpu;
        this.liveCount = liveCount;
        this.solutionFlag = solutionFlag;
        this.accuracyRange = accuracyRange;
        this.extras = extras;
    }

    /**
     * The accessors use the short names (getAk, getLat, getUt), so a bean-based serializer sees
     * the same names as the fields.
     */
    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Returns the value given as uploadTime, not the fix time held in time.
     */
    public long getUt() {
        return ut;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public int getFixQuality() {
        return fixQuality;
    }

    public void setFixQuality(int fixQuality) {
        this.fixQuality = fixQuality;
    }

    public int getSatellitesInUse() {
        return satellitesInUse;
    }

    public void setSatellitesInUse(int satellitesInUse) {
        this.satellitesInUse = satellitesInUse;
    }

    public int getBeidouInUse() {
        return beidouInUse;
    }

    public void setBeidouInUse(int beidouInUse) {
        this.beidouInUse = beidouInUse;
    }

    public int getCn0GreatThan40() {
        return cn0GreatThan40;
    }

    public void setCn0GreatThan40(int cn0GreatThan40) {
        this.cn0GreatThan40 = cn0GreatThan40;
    }

    public double getHorizontalDilution() {
        return horizontalDilution;
    }

    public void setHorizontalDilution(double horizontalDilution) {
        this.horizontalDilution = horizontalDilution;
    }

    public int getDgpsAge() {
        return dgpsAge;
    }

    public void setDgpsAge(int dgpsAge) {
        this.dgpsAge = dgpsAge;
    }

    public String getQualityFlag() {
        return qualityFlag;
    }

    public void setQualityFlag(String qualityFlag) {
        this.qualityFlag = qualityFlag;
    }

    public String getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(String errorFlag) {
        this.errorFlag = errorFlag;
    }

    public int getGnssCpu() {
        return gnssCpu;
    }

    public void setGnssCpu(int gnssCpu) {
        this.gnssCpu = gnssCpu;
    }

    public int getInsCpu() {
        return insCpu;
    }

    public void setInsCpu(int insCpu) {
        this.insCpu = insCpu;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public String getSolutionFlag() {
        return solutionFlag;
    }

    public void setSolutionFlag(String solutionFlag) {
        this.solutionFlag = solutionFlag;
    }

    public String getAccuracyRange() {
        return accuracyRange;
    }

    public void setAccuracyRange(String accuracyRange) {
        this.accuracyRange = accuracyRange;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
