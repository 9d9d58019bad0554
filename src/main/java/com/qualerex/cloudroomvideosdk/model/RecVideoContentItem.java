/*
 * Makes a video-kind content item whose "camid" entry joins user and video IDs, so "u1" and 2 give
 * "u1.2".
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

//混音录制视频项
//camid格式为: "用户ID.视频ID"
public class RecVideoContentItem extends RecContentItem{
    public RecVideoContentItem(String userId, short vid, Rect contentRt) {
        super(REC_VCONTENT_TYPE.RECVTP_VIDEO, contentRt);
        this.data.put("camid", String.format("%s.%d", userId, vid));
    }
}
