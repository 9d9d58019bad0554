/*
 * Callback that passes a raw Android MotionEvent on to a listener.
 */
package com.example.neonstatic.listener;

import android.view.MotionEvent;

public interface IViewTouchListener {
	/**
	 * 触发事件
	 * @param event
	 */
	 void triggerTouchAction(MotionEvent event);

}
