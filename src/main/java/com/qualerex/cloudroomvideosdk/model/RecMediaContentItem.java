/*
 * Makes a media-kind content item for a rectangle, with no extra map entries.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

//混音录制媒体项
public class RecMediaContentItem extends RecContentItem{
	public RecMediaContentItem(Rect contentRt) {
		super(REC_VCONTENT_TYPE.RECVTP_MEDIA, contentRt);
	}
}
