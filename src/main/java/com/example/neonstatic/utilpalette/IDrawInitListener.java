/*
 * Listener registered through IDrawView.addDrawViewInitListener to learn when the view is ready.
 */
package com.example.neonstatic.utilpalette;

public interface IDrawInitListener {
	/**
	 * 该接口声明了当DrawView准备就绪之后的监听
	 * 提醒DrawView已经准备就绪*/
	void DrawViewHasInit();
}
