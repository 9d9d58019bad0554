/*
 * Holds the fields of one message, set through plain accessors, and renders most of them as a
 * JSON-like object in toString. Enum fields are written as their integer codes, with 666666 in
 * place of any that is null, and bufInfo is nested as an object. uid_Pair is stored and returned
 * but is not written by toString.
 */
package com.example.neonstatic.xnet;

public class P2PTransMessage {
	private int index;		//信息编号
	private int response;   //服务器响应的信息
	private NetBufType bufType;  //服务器文件类型
	private NetBufInfo bufInfo;
	private emTableType tableType;  //表类型
	private boolean isDownload;          //下载标记
	private mark_type markType;  //服务器标记
	private Session_UID_Pair uid_Pair;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getResponse() {
		return response;
	}
	public void setResponse(int response) {
		this.response = response;
	}
	public NetBufType getBufType() {
		return bufType;
	}
	public void setBufType(NetBufType bufType) {
		this.bufType = bufType;
	}
	public NetBufInfo getBufInfo() {
		return bufInfo;
	}
	public void setBufInfo(NetBufInfo bufInfo) {
		this.bufInfo = bufInfo;
	}
	public emTableType getTableType() {
		return tableType;
	}
	public void setTableType(emTableType tableType) {
		this.tableType = tableType;
	}
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	public mark_type getMarkType() {
		return markType;
	}
	public void setMarkType(mark_type markType) {
		this.markType = markType;
	}
	public Session_UID_Pair getUid_Pair() {
		return uid_Pair;
	}
	public void setUid_Pair(Session_UID_Pair uid_Pair) {
		this.uid_Pair = uid_Pair;
	}
	@Override
	public String toString(){
		String reStr = new String();
		// Index and response are primitives and are always written; every entry ends with a comma
		// except markType, which also closes the brace.
		reStr = reStr + "{\"index\":"+index+",";
		reStr = reStr + "\"response\"" + ":" + response+",";
		if(bufType!=null)
			reStr = reStr + "\"bufType\":"+bufType.value()+",";
		else
			reStr = reStr + "\"bufType\":"+666666+",";
		// An unset bufInfo is written as an empty object.
		if(bufInfo!=null)
			reStr = reStr + "\"bufInfo\":{"+bufInfo.toString()+"}"+",";
		else
			reStr = reStr + "\"bufInfo\":{}"+",";
		if(tableType!=null)
			reStr = reStr + "\"tableType\":"+tableType.value()+",";
		else
			reStr = reStr + "\"tableType\":"+666666+",";
		// A primitive boolean, so it always prints as true or false with no null check.
		reStr = reStr + "\"isDownload\":" + isDownload +",";
		// mark_type.valueOf maps unknown codes to redefault, whose value is also 666666, so a null
		// markType and redefault print the same number.
		if(markType!=null)
			reStr = reStr + "\"markType\":"+markType.value()+"}";
		else
			reStr = reStr + "\"markType\":"+666666+"}";
		return reStr;
	}
}
