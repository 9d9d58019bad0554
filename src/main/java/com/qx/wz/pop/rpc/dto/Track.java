/*
 * Carries one device tracking record in a plain bean whose fields use short names. The long-named
 * constructor fills those fields, the getters and setters follow the short names, and toString
 * prints every field.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * 设备追踪信息，字段为缩写：ak=appKey，did=deviceId，tid=trackId，ct=createTime，
 * st=sdkType，sv=sdkVersion，on=osName，ov=osVersion，au=appUser
 */
public class Track {

    private String ak;
    private String did;
    /**
     * Defaults to 0 when the no-arg constructor is used.
     */
    private long tid;
    private long ct;
    private String st;
    private String sv;
    private String on;
    private String ov;
    private String model;
    private String au;
    private String extras;

    /**
     * Leaves every String field null and sets tid and ct to 0.
     */
    public Track() {
    }

    /**
     * Parameters map to fields by position, and nine of them are Strings, so two swapped arguments
     * still compile and end up in the wrong fields.
     */
    public Track(String appKey, String deviceId, long trackId, long createTime, String sdkType,
                 String sdkVersion, String osName, String osVersion, String model, String appUser, String extras) {
        this.ak = appKey;
        this.did = deviceId;
        this.tid = trackId;
        this.ct = createTime;
        this.st = sdkType;
        this.sv = sdkVersion;
        this.on = osName;
        this.ov = osVersion;
        this.model = model;
        this.au = appUser;
        this.extras = null;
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

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public String getOv() {
        return ov;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes and the two long fields without them. A
        // null string therefore shows as 'null', and a default record shows tid=0, ct=0.
        return "Track{" +
                "ak='" + ak + '\'' +
                ", did='" + did + '\'' +
                ", tid=" + tid +
                ", ct=" + ct +
                ", st='" + st + '\'' +
                ", sv='" + sv + '\'' +
                ", on='" + on + '\'' +
                ", ov='" + ov + '\'' +
                ", model='" + model + '\'' +
                ", au='" + au + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
