/*
 * Robolectric tests of the media dialog's photo page, run with a paused looper, so work only
 * advances inside the settle calls and the polling loops. photoPage sets the stage for both tests:
 * it writes a small PNG, inserts a matching row into the "medio" table, opens the media dialog
 * from the map and lays out the grid until it shows a tile. photoOpensInTheViewer taps that tile's
 * open control and waits for the viewer page to hold a bitmap. photoInfoIsExportedToTxt checks the
 * select-all control's contrast while toggling the tile, then exports and reads back the text
 * file.
 */
package com.solsadex.swlc.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.media.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The media screen's photo page, with a photo taken earlier: open it in the viewer, export the photos' info to txt. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayPhotoFragmentTest {

	@Test
	public void photoOpensInTheViewer() throws Exception {
		GridView photos = photoPage("media-viewer");
		photos.getChildAt(0).findViewById(R.id.media_photo_item_open).performClick();
		MainScreens.settle();
		// The viewer is taken as the most recently shown dialog, so no other dialog may open
		// between the tap and this line.
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.mediaplay_look_number)).getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.mediaplay_look_viewpager);
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.mediaplay_lookphoto_image);
		// The bitmap is loaded off the main looper, so this polls up to 50 settle rounds; if it
		// never arrives, the assertion below fails instead of hanging.
		for (int i = 0; i < 50 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Start.settle(100);
		}
		// the photo is loaded into the page
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoInfoIsExportedToTxt() throws Exception {
		GridView photos = photoPage("media-txt");
		// 全选 reads on its ground before a tap, with every tile selected, and deselected again
		LinearLayout all = ((View) photos.getParent()).getRootView().findViewById(R.id.photo_check_all);
		// The check runs before each of the three taps. The odd number of taps leaves the single
		// tile selected, so the export below has one photo to write.
		for (int taps = 0; taps < 3; taps++) {
			// The background is drawn and sampled at (24, 24), inside its edges. 4.5 is the WCAG
			// AA contrast ratio for normal text.
			assertTrue(ColorUtils.calculateContrast(((TextView) all.getChildAt(1)).getCurrentTextColor(), MainScreens.drawn(all.getBackground()).getPixel(24, 24)) >= 4.5);
			photos.getChildAt(0).performClick();
		}
		((View) photos.getParent()).getRootView().findViewById(R.id.photo_export_txt).performClick();
		// The export button lives in the page's view tree, reached through the root view, while
		// the save prompt it opens is a dialog.
		Dialog export = ShadowDialog.getLatestDialog();
		assertTrue(MainScreens.showsWord(((ImageView) export.findViewById(R.id.mediaplay_export_txt_image)).getDrawable()));
		String path = ((TextView) export.findViewById(R.id.mediaplay_export_txt_path)).getText().toString();
		// The full suggested path is fixed in advance, so any change to the file naming or to the
		// photo folder fails here.
		assertEquals(MediaFileUtils.mediapath + MediaFileUtils.path_photo + "photo-2026-12-14(1).txt", path);
		export.findViewById(R.id.bt_dialog_save).performClick();
		// The save writes the file asynchronously; this waits for it to exist.
		for (int i = 0; i < 50 && !new File(path).isFile(); i++) {
			Start.settle(100);
		}
		// The extra settle gives the writer time to finish, because the file can exist before its
		// content is complete.
		Start.settle(200);
		String txt = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		// Y comes before X: setCrentY gave 3000000.0 and setCrentX gave 500000.0. Each value
		// follows a comma and two spaces, after the name PH-1.
		assertTrue(txt, txt.startsWith("PH-1,  3000000.0,  500000.0,"));
	}

	/** The map's media button with one photo in the media table; the photo page's grid once it lists it. */
	private static GridView photoPage(String project) throws Exception {
		MainActivity activity = MainScreens.start(project);
		MainScreens.showMap(activity);
		// The type is "3" because the video test queries type '4' for videos. The coordinates set
		// here come back in the exported txt.
		MediaBean photo = new MediaBean();
		photo.setId(MediaFileUtils.getUUID());
		photo.setName("PH-1");
		photo.setType("3");
		photo.setTime("2026-12-14-08-00-00");
		photo.setCrentX("500000.0");
		photo.setCrentY("3000000.0");
		// The stored path is relative; MediaFileUtils.mediapath is put in front of it when the
		// file is written below.
		photo.setPath(MediaFileUtils.path_photo + "PH-1.png");
		// FileOutputStream does not create parent folders, so the photo folder is made first.
		new File(MediaFileUtils.mediapath + MediaFileUtils.path_photo).mkdirs();
		try (FileOutputStream out = new FileOutputStream(MediaFileUtils.mediapath + photo.getPath())) {
			// A blank 64×48 PNG is enough for the viewer to decode a BitmapDrawable.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The row is inserted before the media button is tapped, so the page finds it when it
		// first loads.
		RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").insert(MediaPlayUtils.getMediaBeanMap(photo));

		activity.findViewById(R.id.ib_media).performClick();
		MainScreens.settle();
		MediaPlayMainDialog media = (MediaPlayMainDialog) activity.getSupportFragmentManager().findFragmentByTag("mediaPlayMainDialog");
		GridView grid = (GridView) media.getView().findViewById(R.id.photo_gridView);
		// Robolectric does not lay out the grid by itself, so each round settles, then measures
		// and lays out at 480×800 until a child view exists. After 50 rounds the grid is returned
		// possibly empty, and getChildAt(0) in the caller would then fail.
		for (int i = 0; i < 50 && grid.getChildCount() == 0; i++) {
			Start.settle(100);
			grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 480, 800);
		}
		return grid;
	}
}
