/*
 * Identifies one video of one user, printed as "userId.videoID" like the camid of
 * RecVideoContentItem, and usable as a hash key through matching equals and hashCode.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.annotation.SuppressLint;

//用户视频ID
@SuppressLint("DefaultLocale")
public class UsrVideoId{
    public String userId;
    public short videoID;

    public UsrVideoId(){
    }

    public UsrVideoId(String userId, short videoID) {
        this.userId = userId;
        this.videoID = videoID;
    }

    @Override
    public String toString() {
        // User "u1" with video 2 prints "u1.2".
        return String.format("%s.%d", userId, videoID);
    }

    protected void UsrVideoId_setUserId(String uid){
        this.userId = uid;
    }

    protected String UsrVideoId_getUserId(){
        return this.userId;
    }

    protected short UsrVideoId_getVideoID() {
        return videoID;
    }

    protected void UsrVideoId_setVideoID(short vid) {
        this.videoID = vid;
    }

    @Override
    public boolean equals(Object o){
        if(o==null || !(o instanceof UsrVideoId)) {
            return false;
        }
        UsrVideoId uvc = (UsrVideoId)o;
        // A null userId on this side throws. hashCode is overridden below to match.
        return this.videoID == uvc.videoID && this.userId.equals(uvc.userId);
    }

    @Override
    public int hashCode(){
        // Combines the same two fields that equals checks; a null userId counts as 0, so a null
        // user with video 3 hashes to 3.
        return 31 * (userId == null ? 0 : userId.hashCode()) + videoID;
    }
}
