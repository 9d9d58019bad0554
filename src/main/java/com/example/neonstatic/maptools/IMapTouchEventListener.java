/*
 * A clickable map command that also receives raw touch events through TouchTrigger.
 */
package com.example.neonstatic.maptools;

import android.view.MotionEvent;

public interface IMapTouchEventListener extends IMapCommand
{
	/***
	 * 
	 * 触屏事件
	 */
	void TouchTrigger(MotionEvent event);
}
