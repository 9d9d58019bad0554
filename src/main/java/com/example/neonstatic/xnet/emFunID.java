/*
 * Maps function IDs to constants and back: codes -1 to 4 and 1000 to 1005 are listed, and
 * valueOf(int) returns null for any code between or outside those ranges.
 */
package com.example.neonstatic.xnet;

public enum emFunID {
	emFunNull(-1),
	emFunClosed(0),
	emFunTimeout(1),
	emFunError(2),
	emFunConnected(3),
	emFunDisconnected(4),
	emFunBase(1000),
	emFunLogin(1001),
	emFunLogout(1002),
	emFunSession(1003),
	emFunFile(1004),
	emFunLoadFile(1005),
	;
	private int value = 0; 
	private emFunID(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	/**
	 * This is a switch, not a loop over values(), so a new constant also needs its own case here
	 * or valueOf will return null for it.
	 */
	public static emFunID valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case -1: return emFunNull;
		case 0: return emFunClosed;
		case 1: return emFunTimeout;
		case 2: return emFunError;
		case 3: return emFunConnected;
		case 4: return emFunDisconnected;
		case 1000: return emFunBase;
		case 1001: return emFunLogin;
		case 1002: return emFunLogout;
		case 1003: return emFunSession;
		case 1004: return emFunFile;
		case 1005: return emFunLoadFile;
		default:  return null;}}
}
