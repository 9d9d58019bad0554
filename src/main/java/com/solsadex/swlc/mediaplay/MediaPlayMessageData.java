/*
 * Holds a list of media records together with an integer that marks their kind.
 */
package com.solsadex.swlc.mediaplay;

import java.util.List;

public class MediaPlayMessageData {
	public List<MediaBean> dataList;
	public int dataType;
	public MediaPlayMessageData(List<MediaBean> dataList,int dataType){
		this.dataList=dataList;
		this.dataType=dataType;
	}
}
