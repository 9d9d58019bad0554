/*
 * Stand-in for the device camera (android.hardware.Camera under Robolectric): Robolectric's own
 * ShadowCamera, except that, as on a device, focusing finishes and a picture comes back later on the
 * main thread, and the JPEG handed back is the picture the run fed in (setPicture) rather than an
 * empty array. The cameras themselves are added by the run (ShadowCamera.addCameraInfo).
 */
package com.solsadex.stubs.device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowCameraFeed extends ShadowCamera {

	private static byte[] picture = new byte[0];

	@RealObject
	private Camera camera;

	/** The JPEG the lens sees from now on. */
	public static void setPicture(byte[] jpeg) {
		picture = jpeg;
	}

	@Resetter
	public static void reset() {
		picture = new byte[0];
	}

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (hasRequestedAutoFocus()) {
					invokeAutoFocusCallback(true, camera);
				}
			}
		});
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		final byte[] taken = picture;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (raw != null) {
					raw.onPictureTaken(null, camera);
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(taken, camera);
				}
			}
		});
	}
}
