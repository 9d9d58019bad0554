/*
 * Makes a picture-kind content item whose resource ID is stored in the data map under
 * "resourceid".
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Rect;

public class RecPicContentItem extends RecContentItem {
	public RecPicContentItem(String resID,Rect rect) {
		super(REC_VCONTENT_TYPE.RECVTP_PIC, rect);
		setPicContent(resID);
	}
	private void setPicContent(String resID){
		this.data.put("resourceid", resID);
	}
}
