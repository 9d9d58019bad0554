/*
 * Zoomable ImageView. A ScaleGestureDetector turns two-finger pinches into scale changes on the
 * view's own Matrix, clamped to 1x through 4x, and one-finger moves pan the image only while it is
 * zoomed. The first pinch copies the fit-center matrix the view was using and switches to the
 * MATRIX scale type. Returning to 1x switches back to FIT_CENTER. While zoomed, the view asks its
 * parent not to intercept, so a ViewPager pages only at 1x.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the photo viewer that zooms with two fingers (1x to 4x) and pans with one.
 */
public class PinchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Current zoom relative to the fit-center size, kept between 1 and MAX_SCALE.
	 */
	private float scale = 1f;
	private float lastX;
	private float lastY;

	public PinchImageView(Context context) {
		this(context, null);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				// The factor is recomputed from the clamped scale so the matrix moves only as far
				// as allowed. For example, at 3.5x a pinch factor of 1.5 would give 5.25, which is
				// clamped to 4, so the matrix scales by 4 / 3.5, about 1.14.
				factor = newScale / scale;
				scale = newScale;
				// This has to run before postScale so the first zoom builds on the picture's
				// current fit-center placement rather than an identity matrix.
				startMatrix();
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(imageMatrix);
				// Back at 1x, any pan offset is dropped and FIT_CENTER centers the picture again.
				if (scale == 1f) {
					resetZoom();
				}
				return true;
			}
		});
	}

	private void startMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			imageMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	private void resetZoom() {
		scale = 1f;
		imageMatrix.reset();
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a pinch is tracked even where the switch below
		// ignores the event.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning only with one finger and no pinch in progress keeps a pinch's focus movement
			// from also being applied as a pan.
			if (scale > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(imageMatrix);
			}
			// The last position is updated on every move, even when not panning, so a pan that
			// starts later begins without a jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking moves to another finger: pointer 1 if pointer 0
			// lifted, otherwise pointer 0. This keeps the next single-finger move from jumping.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		default:
			break;
		}
		// 放大时自己处理拖动，不放大时交给ViewPager翻页
		if (scale > 1f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning true claims the whole gesture, so this view keeps receiving the move and
		// pointer-up events.
		return true;
	}
}
