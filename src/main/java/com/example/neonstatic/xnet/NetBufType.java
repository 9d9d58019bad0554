/*
 * Maps buffer type codes 0 to 6 to constants and back through value() and valueOf(int).
 */
package com.example.neonstatic.xnet;

public enum NetBufType {
	NetBufType_NULL(0),
	NetBufType_File(1),
	NetBufType_Folder(2),
	NetBufType_Str(3),
	NetBufType_FileHead(4),
	NetBufType_FileEnd(5),
	NetBufType_FileAPP(6),
	;

	private int value = 0; 
	private NetBufType(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	/**
	 * This overloads the built-in valueOf(String); a code outside 0 to 6 returns null, so callers
	 * must check for null.
	 */
	public static NetBufType valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case 0: return NetBufType_NULL;
		case 1: return NetBufType_File;
		case 2: return NetBufType_Folder;
		case 3: return NetBufType_Str;
		case 4: return NetBufType_FileHead;
		case 5: return NetBufType_FileEnd;
		case 6: return NetBufType_FileAPP;
		default:  return null;}}
}
