/*
 * Maps mark codes 0 to 3 to constants and back. valueOf never returns null: any other code maps to
 * redefault, whose value is 666666.
 */
package com.example.neonstatic.xnet;

public enum mark_type {
	insertMark(0),updateMark(1),deleteMark(2),seaOther(3),redefault(666666);
	private int value = 0;

	private mark_type(int value) {    //必须是private的，否则编译错误
		this.value = value;
	}
	public int value() {
		return this.value;
	}
	public static mark_type valueOf(int value) {    //手写的从int到enum的转换函数
		switch (value) {
		case 0:
			return insertMark;
		case 1:
			return updateMark;
		case 2:
			return deleteMark;
		case 3:
			return seaOther;
		default:
			return redefault;
		}
	}
}
