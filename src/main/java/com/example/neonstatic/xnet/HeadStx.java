/*
 * Maps the single code 884414 to its one constant and back; any other integer yields null.
 */
package com.example.neonstatic.xnet;

public enum HeadStx {
	emStx(884414),
	;
	private int value = 0; 
	private HeadStx(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	public static HeadStx valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case 884414: return emStx;
		default:  return null;}}
}
