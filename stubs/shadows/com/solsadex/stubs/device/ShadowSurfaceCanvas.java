/*
 * Stand-in for the device's drawing surface behind a SurfaceView (Robolectric shadow): Robolectric's own
 * surface holder hands out no canvas (lockCanvas gives null), so nothing drawn on a surface runs. This
 * holder hands out a Canvas on a Bitmap of the view's size; what is posted stays in that bitmap.
 * Listed for all runs in robolectric.properties.
 */
package com.solsadex.stubs.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowSurfaceCanvas extends ShadowSurfaceView {

	@RealObject
	private SurfaceView surfaceView;
	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** The surface's holder: its canvas draws on one bitmap kept for the view. */
	public class CanvasHolder extends FakeSurfaceHolder {

		private Bitmap surface;

		@Override
		public synchronized Canvas lockCanvas() {
			if (surface == null) {
				surface = Bitmap.createBitmap(Math.max(1, surfaceView.getWidth()), Math.max(1, surfaceView.getHeight()),
						Bitmap.Config.ARGB_8888);
			}
			return new Canvas(surface);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}
	}
}
