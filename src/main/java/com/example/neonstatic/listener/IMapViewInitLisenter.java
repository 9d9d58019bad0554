/*
 * Callback with no arguments, run after map view initialization completes.
 */
package com.example.neonstatic.listener;

public interface IMapViewInitLisenter {
	/**
	 * 初始化完成后被调用
	 */
	void hasInitialized();

}
