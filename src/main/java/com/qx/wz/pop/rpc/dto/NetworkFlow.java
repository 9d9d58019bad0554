/*
 * Holds one network flow record, keyed like CloudLog by app key, device id and track id, with a
 * time, a category name and a count. It is a bean filled by the full constructor or field by
 * field.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * Bytes counted for one category (IN_NTRIP, OUT_NTRIP, IN, OUT) of a track, as uploaded.
 */
public class NetworkFlow {
    private String ak;
    private String did;
    private long tid;
    private long time;
    /**
     * Category is a free string, and nothing here limits it to particular names.
     */
    private String category;
    /**
     * The count is a long, unlike CloudLog's int count, so a byte total above 2147483647 still
     * fits.
     */
    private long count;
    private String extras;

    public NetworkFlow() {
    }

    public NetworkFlow(String appKey, String deviceId, long trackId, long time, String category, long count, String extras) {
        this.ak = appKey;
        this.did = deviceId;
        this.tid = trackId;
        this.time = time;
        this.category = category;
        this.count = count;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
