/*
 * Exercises the feedback dialog that mails unsent error logs. Setup starts the mail server through
 * StandIns and records how many mails it already holds. It points the project into a temporary
 * folder and writes two logs there, one named with the "true-" prefix. One test checks that only
 * the unprefixed log is listed, that sending mails it with the note, and that the log is renamed
 * with the prefix. The other removes the active network and checks that nothing is sent and the
 * log keeps its name.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.solsadex.stubs.servers.MailServerStandIn;
import com.solsadex.swlc.R;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings → feedback: the unsent error logs are mailed with the user's note to the mail server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ErrorDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MailServerStandIn server;
	private int sent;
	private Activity activity;
	private File errors;

	@Before
	public void setUp() throws Exception {
		// the mail server the start brings up and sets in SendEmail
		StandIns.start(RuntimeEnvironment.getApplication());
		server = StandIns.mail();
		// Mails already on the server are counted so the assertions look only at mails this test
		// adds.
		sent = server.mails().size();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The project path is set before the error path is read, so the log directory sits under
		// this test's temporary folder.
		PathFile.setRmpPath(folder.getRoot() + "/forest/forest.rmp");
		errors = new File(PathFile.getErrorPath());
		errors.mkdirs();
		write(new File(errors, "2026-crash.txt"), "java.lang.NullPointerException at MapFragment");
		// A log whose name starts with "true-" counts as already sent and is left out of the
		// dialog's list.
		write(new File(errors, "true-2025-crash.txt"), "sent before");
	}

	private Dialog open() {
		new ErrorDialog(activity).showDialog();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void mailsUnsentLogsWithTheNoteAndMarksThemSent() throws Exception {
		Dialog dialog = open();
		ListView list = dialog.findViewById(R.id.lv_error_list);
		// Only the unprefixed log is offered for sending.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2026-crash.txt", list.getAdapter().getItem(0));

		((EditText) dialog.findViewById(R.id.et_add_content)).setText("map freezes on zoom");
		dialog.findViewById(R.id.bt_sure).performClick();
		// Sending finishes after the click, so the test settles up to 100 × 100 ms until a new
		// mail arrives, then 300 ms more for the toast, rename and dismissal.
		for (int i = 0; i < 100 && server.mails().size() == sent; i++) {
			Start.settle(100);
		}
		Start.settle(300);

		assertEquals(sent + 1, server.mails().size());
		// The new mail sits at index sent, just after the mails counted in setUp.
		String raw = server.mails().get(sent).raw;
		assertTrue(raw.contains("map freezes on zoom"));
		assertTrue(raw.contains("2026-crash.txt"));
		assertEquals(activity.getString(R.string.tijiaochenggong), ShadowToast.getTextOfLatestToast());
		// A sent log is renamed with the "true-" prefix, so the next opening will not list it
		// again.
		assertTrue(new File(errors, "true-2026-crash.txt").exists());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the dialog shows a connection prompt instead of sending.
		shadowOf(manager).setActiveNetworkInfo(null);
		Dialog dialog = open();
		dialog.findViewById(R.id.bt_sure).performClick();
		Start.settle(300);

		assertEquals(activity.getString(R.string.qljwlhzszzgwmfkwt), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.mails().size());
		// The log keeps its unprefixed name because nothing was mailed.
		assertTrue(new File(errors, "2026-crash.txt").exists());
	}

	private static void write(File file, String text) throws Exception {
		// The try-with-resources block closes the writer, so the text is on disk before the dialog
		// reads the directory.
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
	}
}
