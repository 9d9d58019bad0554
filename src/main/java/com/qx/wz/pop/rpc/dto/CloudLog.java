/*
 * Holds one cloud log record as plain fields. It can be built in one constructor call or filled
 * field by field through a no-argument constructor and a getter and setter per field.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * One cloud log entry, stored as JSON in the local database and uploaded in batches;
 * short names as in Track: ak=appKey, did=deviceId, tid=trackId.
 */
public class CloudLog {
    /**
     * The fields keep the short wire names, and so do the accessors (getAk, getDid, getTid); only
     * the full constructor's parameters use the long names.
     */
    private String ak;
    private String did;
    private long tid;
    /**
     * In CloudLogReporter this is milliseconds since the epoch, stamped with
     * System.currentTimeMillis().
     */
    private long time;
    private String level;
    /**
     * An int count; CloudLogReporter sets it to 1 for each single immediate report.
     */
    private int count;
    private String type;
    private String extras;

    public CloudLog() {
    }

    /**
     * Assigns the parameters to the fields in declaration order. Swapping the three adjacent
     * String arguments level, type and extras compiles without error.
     */
    public CloudLog(String appKey, String deviceId, long trackId, long time, String level, int count, String type, String extras) {
        this.ak = appKey;
        this.did = deviceId;
        this.tid = trackId;
        this.time = time;
        this.level = level;
        this.count = count;
        this.type = type;
        this.extras = extras;
    }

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
