/*
 * Builds a small tree of files under the project root, binds FileSearchService as a client would,
 * and collects each path the search posts to a main-looper Handler as a what-1 message. The test
 * passes only if both .rmp files are reported, the one at the top and the one two folders down,
 * and nothing else.
 */
package com.solsadex.swlc.wxposition;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsadex.swlc.Start;
import com.solsadex.swlc.utils.OpenProject;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Project search on storage (the project list binds FileSearchService): every .rmp below the root, nested ones too. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileSearchServiceTest {

	@Test
	public void findsRmpFilesAtTopAndNestedLevels() throws Exception {
		OpenProject.launch();
		File root = new File(PathFile.getRootGcPath(), "search");
		File top = new File(root, "a.rmp");
		File nested = new File(root, "b/c/c.rmp");
		nested.getParentFile().mkdirs();
		top.createNewFile();
		nested.createNewFile();
		// A file that is not .rmp, beside the nested folder, which must not be reported.
		new File(root, "b/notes.txt").createNewFile();

		final List<String> found = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					found.add((String) msg.obj);
				}
			}
		};
		FileSearchService service = Robolectric.buildService(FileSearchService.class).create().get();
		FileSearchService.Mybinder binder = (FileSearchService.Mybinder) service.onBind(new Intent());
		binder.startSearch(handler, root.getAbsolutePath() + "/");
		// With the main looper paused, the posted messages are handled only while this waits.
		Start.settle(500);

		// Sorting makes the check independent of the order the folders are walked;
		// "…/search/a.rmp" sorts before "…/search/b/c/c.rmp".
		Collections.sort(found);
		assertEquals(2, found.size());
		assertEquals(top.getAbsolutePath(), found.get(0));
		assertEquals(nested.getAbsolutePath(), found.get(1));
	}
}
