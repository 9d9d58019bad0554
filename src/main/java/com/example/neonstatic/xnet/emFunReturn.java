/*
 * Maps return codes 1, 2 and 3 to three constants; valueOf(int) returns null for any other code,
 * including 0.
 */
package com.example.neonstatic.xnet;

public enum emFunReturn {
	emFunReturClose(1),
	emFunReturnSend(2),
	emFunReturnRecv(3),;
	
	private int value = 0; 
	private emFunReturn(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	public static emFunReturn valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case 1: return emFunReturClose;
		case 2: return emFunReturnSend;
		case 3: return emFunReturnRecv;
		default:  return null;}}
}
