/*
 * Carries four integer settings of the server configuration as a bean with a no-argument
 * constructor and setters. It extends BaseServerConfig, which adds no fields, so these four values
 * are all it holds.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * Server configuration of an SDK (JSON from getServerConfig); intervals in seconds.
 */
public class ServerConfig extends BaseServerConfig {
    /**
     * Int fields never set stay 0. A reader must treat 0 as unset rather than as a zero-second
     * interval.
     */
    private int uploadLocationSecond;
    private int uploadLogSecond;
    /**
     * Both GGA settings are plain ints with no range check, so any value set is stored as given.
     */
    private int sendGGASendTime;
    private int userSetGGATime;

    public ServerConfig() {
    }

    public int getUploadLocationSecond() {
        return uploadLocationSecond;
    }

    public void setUploadLocationSecond(int uploadLocationSecond) {
        this.uploadLocationSecond = uploadLocationSecond;
    }

    public int getUploadLogSecond() {
        return uploadLogSecond;
    }

    public void setUploadLogSecond(int uploadLogSecond) {
        this.uploadLogSecond = uploadLogSecond;
    }

    public int getSendGGASendTime() {
        return sendGGASendTime;
    }

    public void setSendGGASendTime(int sendGGASendTime) {
        this.sendGGASendTime = sendGGASendTime;
    }

    public int getUserSetGGATime() {
        return userSetGGATime;
    }

    public void setUserSetGGATime(int userSetGGATime) {
        this.userSetGGATime = userSetGGATime;
    }
}
