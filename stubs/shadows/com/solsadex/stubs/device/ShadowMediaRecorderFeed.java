/*
 * Stand-in for the device microphone behind android.media.MediaRecorder under Robolectric:
 * Robolectric's own ShadowMediaRecorder, except that stopping leaves in the output file the
 * recording the run fed in (setRecording), as a recorder leaves its encoded sound there.
 */
package com.solsadex.stubs.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMediaRecorderFeed extends ShadowMediaRecorder {

	private static byte[] recording = new byte[0];

	/** The encoded sound the microphone gives from now on. */
	public static void setRecording(byte[] encoded) {
		recording = encoded;
	}

	@Resetter
	public static void resetRecording() {
		recording = new byte[0];
	}

	@Implementation
	protected void stop() {
		super.stop();
		if (getOutputPath() == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(recording);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
