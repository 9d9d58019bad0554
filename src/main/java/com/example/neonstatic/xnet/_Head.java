/*
 * Holds packet header fields: a 32-bit stx and three 16-bit shorts, set through accessors.
 * toString renders them as key-value pairs without enclosing braces.
 */
package com.example.neonstatic.xnet;

public class _Head {
	private int stx;
	private short pkglen;                  
	private short nFunID;
	private short nRespondID;
	
	public int getStx() {
		return stx;
	}
	public void setStx(int stx) {
		this.stx = stx;
	}
	public short getPkglen() {
		return pkglen;
	}
	public void setPkglen(short pkglen) {
		this.pkglen = pkglen;
	}
	public short getnFunID() {
		return nFunID;
	}
	public void setnFunID(short nFunID) {
		this.nFunID = nFunID;
	}
	public short getnRespondID() {
		return nRespondID;
	}
	public void setnRespondID(short nRespondID) {
		this.nRespondID = nRespondID;
	}
	
	@Override
	public String toString(){
		// Every value, numeric ones included, is wrapped in double quotes, and the caller must
		// supply the surrounding braces.
		String reStr = "\"stx\":"+'"'+stx+'"'+","
		+'"'+"pkglen"+'"'+":"+'"'+pkglen
		+'"'+","+'"'+"nFunID"+'"'+":"+'"'+nFunID
		+'"'+","+'"'+"nRespondID"+'"'+":"+'"'+nRespondID
		+'"';
		return reStr;
	}
}
