/*
 * Receives fling velocities, the scale factor with its focus point, and drag deltas.
 */
package com.solsadex.swlc.media.slideView;

public interface OnGestureListener {

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onDrag(float dx, float dy);

}
