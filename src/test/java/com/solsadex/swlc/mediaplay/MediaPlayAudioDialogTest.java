/*
 * Records a voice note through the media screen with the recorder feed set to a fixed byte array,
 * then saves it under the proposed name. It checks the type "2" row in the media table: its .amr
 * path under the audio folder, a duration below ten seconds, and file contents equal to the fed
 * bytes. dialogWith finds each dialog by a view it must hold.
 */
package com.solsadex.swlc.mediaplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.solsadex.stubs.device.ShadowMediaRecorderFeed;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;

/** The media screen's voice button: a voice note recorded from the microphone is saved as .amr and listed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayAudioDialogTest {

	@Test
	public void recordedVoiceNoteIsSavedAndListed() throws Exception {
		byte[] sound = "#!AMR\n<frames>".getBytes(StandardCharsets.US_ASCII);
		ShadowMediaRecorderFeed.setRecording(sound);
		MainActivity activity = MainScreens.start("media-voice");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.ib_media).performClick();
		MainScreens.settle();
		MediaPlayMainDialog media = (MediaPlayMainDialog) activity.getSupportFragmentManager().findFragmentByTag("mediaPlayMainDialog");
		media.getView().findViewById(R.id.media_rg_frequency).performClick();
		// Found by a view it holds, since the newest shown dialog may be a different one.
		Dialog recorder = dialogWith(R.id.frequency_dialog_start);
		recorder.findViewById(R.id.frequency_dialog_start).performClick();
		// Lets the recording run before saving; the duration pattern below accepts 00:00:00
		// through 00:00:09.
		Start.settle(1500);
		recorder.findViewById(R.id.frequency_dialog_save).performClick();
		Dialog save = dialogWith(R.id.save_media_file_save);
		String name = ((EditText) save.findViewById(R.id.save_media_file_name)).getText().toString();
		save.findViewById(R.id.save_media_file_save).performClick();
		// Waits at most 50 rounds of Start.settle(100) for the save dialog to close.
		for (int i = 0; i < 50 && save.isShowing(); i++) {
			Start.settle(100);
		}

		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.query(null, "where type = '2'", null);
		assertEquals(1, rows.size());
		assertEquals(MediaFileUtils.path_audio + name + ".amr", rows.get(0).get("path"));
		assertTrue(rows.get(0).get("duration"), rows.get(0).get("duration").matches("00:00:0[0-9]"));
		// The saved file must be byte for byte what the feed handed the recorder, so saving must
		// copy the recording unchanged.
		assertArrayEquals(sound, Files.readAllBytes(new File(MediaFileUtils.mediapath + rows.get(0).get("path")).toPath()));
	}

	/** The latest dialog on screen that holds that view (the pages behind show their loading dialogs too). */
	private static Dialog dialogWith(int viewId) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from newest to oldest and returns the first dialog still showing that contains the
		// view. It returns null when none does, which makes the caller's next findViewById throw.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
				return shown.get(i);
			}
		}
		return null;
	}
}
