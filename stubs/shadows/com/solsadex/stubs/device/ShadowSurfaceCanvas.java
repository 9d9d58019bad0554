/*
 * Stand-in for the device's drawing surface behind a SurfaceView (Robolectric shadow): Robolectric's own
 * surface holder hands out no canvas (lockCanvas gives null), so nothing drawn on a surface runs. This
 * holder hands out a Canvas on a Bitmap of the view's size; what is posted stays in that bitmap. As on a
 * phone, lockCanvas waits for the display's next frame (a 60 Hz vsync tick), and the surface is gone once
 * the view leaves its window (its activity destroyed, its dialog closed): the holder's callbacks hear
 * surfaceDestroyed and lockCanvas gives null from then on.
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
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(SurfaceView.class)
public class ShadowSurfaceCanvas extends ShadowSurfaceView {

	/** The display's refresh: 60 frames a second. */
	private static final long FRAME_NANOS = 1_000_000_000L / 60;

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

	/** Leaving the window takes the surface away before the view's own detaching. */
	@Implementation
	protected void onDetachedFromWindow() {
		holder.destroy();
		reflector(SurfaceViewReflector.class, surfaceView).onDetachedFromWindow();
	}

	/** The surface's holder: its canvas draws on one bitmap kept for the view. */
	public class CanvasHolder extends FakeSurfaceHolder {

		private Bitmap surface;
		private volatile boolean destroyed;

		@Override
		public Canvas lockCanvas() {
			long wait = FRAME_NANOS - System.nanoTime() % FRAME_NANOS;
			try {
				Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			synchronized (this) {
				if (destroyed) {
					return null;
				}
				if (surface == null) {
					surface = Bitmap.createBitmap(Math.max(1, surfaceView.getWidth()), Math.max(1, surfaceView.getHeight()),
							Bitmap.Config.ARGB_8888);
				}
				return new Canvas(surface);
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		void destroy() {
			synchronized (this) {
				if (destroyed) {
					return;
				}
				destroyed = true;
				surface = null;
			}
			for (Callback callback : new ArrayList<>(getCallbacks())) {
				callback.surfaceDestroyed(this);
			}
		}
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {

		@Direct
		void onDetachedFromWindow();
	}
}
