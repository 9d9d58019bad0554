/*
 * Maps user type codes 0 to 3 to constants and back; valueOf(int) returns null for any other code.
 */
package com.example.neonstatic.xnet;

public enum NetUserType {
	NetUserType_NULL(0),
	NetUserType_User(1),
	NetUserType_Admin(2),
	NetUserType_Guest(3),
	;

	private int value = 0; 
	private NetUserType(int val) { 
		this.value = val;
	}
	public int value() {
		return value;
	}

	public static NetUserType valueOf(int value) {    // 手写的从int到enum的转换函数
		switch (value) {
		case 0: return NetUserType_NULL;
		case 1: return NetUserType_User;
		case 2: return NetUserType_Admin;
		case 3: return NetUserType_Guest;
		default:  return null;}}
}
