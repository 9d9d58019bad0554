/*
 * Tests the video path of the media dialog end to end without a camera. Tapping the video button
 * must start a capture intent for result. The test then does the camera app's part: it writes
 * bytes to the EXTRA_OUTPUT file, registers a frame for that path with the metadata-retriever
 * shadow and delivers RESULT_OK. It accepts the save dialog's suggested name, waits for the dialog
 * to close, and checks the "medio" table and the thumbnail file.
 */
package com.solsadex.swlc.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.media.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The media screen's video button: the camera app is asked for a video (request code 6); it records into the
 * file the app named and hands the result back to MainActivity, which saves the video and its first frame.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayVideoTest {

	@Test
	public void recordedVideoComesBackAndIsSaved() throws Exception {
		MainActivity activity = MainScreens.start("media-video");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.ib_media).performClick();
		MainScreens.settle();
		MediaPlayMainDialog media = (MediaPlayMainDialog) activity.getSupportFragmentManager().findFragmentByTag("mediaPlayMainDialog");
		media.getView().findViewById(R.id.media_rg_video).performClick();

		// Robolectric records the request instead of launching anything, so the intent, its
		// request code and its output Uri can be read here.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.intent.getAction());
		assertEquals(6, request.requestCode);
		// the camera app records into the file it was given, then returns
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A few non-empty bytes, so the file exists with a nonzero length for the check below.
		Files.write(new File(output.getPath()).toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// A 32×24 frame at time 1 for this path, so extracting a frame yields a bitmap; it becomes
		// the .png checked at the end.
		ShadowMediaMetadataRetriever.addFrame(output.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
		// receiveResult matches the stored request for this intent and calls onActivityResult with
		// its code, 6.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(output));
		Dialog save = ShadowDialog.getLatestDialog();
		// The prefilled name is read back and used to build both expected paths.
		String name = ((EditText) save.findViewById(R.id.save_media_file_name)).getText().toString();
		save.findViewById(R.id.save_media_file_save).performClick();
		// Saving finishes off the main thread; the dialog closing marks completion, polled up to
		// 50 rounds.
		for (int i = 0; i < 50 && save.isShowing(); i++) {
			Start.settle(100);
		}

		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.query(null, "where type = '4'", null);
		assertEquals(1, rows.size());
		// The path is stored relative to mediapath: the video folder, the name, then ".mp4".
		assertEquals(MediaFileUtils.path_video + name + ".mp4", rows.get(0).get("path"));
		assertTrue(new File(output.getPath()).length() > 0);
		assertTrue(new File(MediaFileUtils.mediapath + MediaFileUtils.path_video + name + ".png").isFile());
	}
}
