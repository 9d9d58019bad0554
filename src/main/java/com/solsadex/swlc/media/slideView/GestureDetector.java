/*
 * Feeds touch events in and reports scaling and dragging state to a listener.
 */
package com.solsadex.swlc.media.slideView;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);

}
