/*
 * Maps response codes 5 through 11 to seven constants and back through value() and valueOf(int).
 */
package com.example.neonstatic.xnet;

public enum emRespond {
	emRespondSend(5),
	emRespondGet(6),
	emRespondEof(7),
	emRespondSendSucceed(8),
	emRespondSendFail(9),
	emRespondGetSucceed(10),
	emRespondGetFail(11)
	;
	
	private int value = 0; 
	private emRespond(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	/**
	 * Codes below 5 or above 11 reach the default and return null; a new constant also needs its
	 * own case here.
	 */
	public static emRespond valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case 5: return emRespondSend;
		case 6: return emRespondGet;
		case 7: return emRespondEof;
		case 8: return emRespondSendSucceed;
		case 9: return emRespondSendFail;
		case 10: return emRespondGetSucceed;
		case 11: return emRespondGetFail;
		default:  return null;}}
}
