/*
 * Runs the media screen's photo path against a fed camera: a back camera turned 90 degrees is
 * registered and the camera feed is given a 640-by-480 blue JPEG. The test opens the media dialog,
 * takes the photo despite the missing GPS fix, hands the preview its surface by hand, captures,
 * and saves under the proposed name. It then checks the media table row, the grid tile, the PNG
 * written under the photo folder and its watermark pixels. Last, it checks that the settings open
 * on the rb_shuiyin page.
 */
package com.solsadex.swlc.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solsadex.stubs.device.ShadowCameraFeed;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.MediaSettingFragment;
import com.solsadex.swlc.media.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The map's media button: a photo taken with the camera dialog (the device's camera handing back a plain blue
 * picture) is saved under the photo folder with its watermark drawn on it, and listed in the media table; the
 * media settings then show the watermark's fields.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CameraDialog2Test {

	@Test
	public void photoIsTakenSavedWithItsWatermarkAndListed() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Registered before the activity starts, so the camera dialog finds a back-facing camera
		// with id 0.
		ShadowCamera.addCameraInfo(0, back);
		Bitmap blue = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		new Canvas(blue).drawColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ShadowCameraFeed.setPicture(jpeg.toByteArray());

		MainActivity activity = MainScreens.start("media-photo");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.ib_media).performClick();
		MainScreens.settle();
		MediaPlayMainDialog media = (MediaPlayMainDialog) activity.getSupportFragmentManager().findFragmentByTag("mediaPlayMainDialog");
		media.getView().findViewById(R.id.media_rg_photo).performClick();
		// no GPS fix yet: take the photo anyway
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		MainScreens.settle();

		CameraDialog2 camera = (CameraDialog2) activity.getSupportFragmentManager().findFragmentByTag("cameraDialog");
		TextureView preview = (TextureView) camera.getView().findViewById(R.id.camera_surfView);
		// the system hands the preview its surface
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
		camera.getView().findViewById(R.id.camera_capture).performClick();
		MainScreens.settle();
		// the shot taken: retake and save are on the screen
		for (int id : new int[] {R.id.camera_again, R.id.camera_save}) {
			View button = camera.getView().findViewById(id);
			// isShown together with a non-empty global visible rect requires the button to be
			// actually on screen, not merely set visible.
			assertTrue(button.isShown() && button.getGlobalVisibleRect(new Rect()));
			assertTrue(MainScreens.showsWord(((ImageView) button).getDrawable())); // 重拍, 保存
		}
		camera.getView().findViewById(R.id.camera_save).performClick();
		Dialog save = null;
		// Polls at most 50 rounds of Start.settle(100) until the newest dialog holds the save
		// button; save keeps the last dialog read.
		for (int i = 0; i < 50 && (save = ShadowDialog.getLatestDialog()).findViewById(R.id.save_media_file_save) == null; i++) {
			Start.settle(100);
		}
		// The proposed default name is read so the table row and the file can be found by it.
		String name = ((android.widget.EditText) save.findViewById(R.id.save_media_file_name)).getText().toString();
		save.findViewById(R.id.save_media_file_save).performClick();
		// Waits at most 50 rounds for the save dialog to close, which the test takes as the save
		// being done.
		for (int i = 0; i < 50 && save.isShowing(); i++) {
			Start.settle(100);
		}

		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.query(null, "where type = '3'", null);
		assertEquals(1, rows.size());
		assertEquals(name, rows.get(0).get("name"));
		GridView grid = (GridView) media.getView().findViewById(R.id.photo_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// the photo's tile: open, details and delete each say so
		for (int id : new int[] {R.id.media_photo_item_open, R.id.media_photo_item_attribute, R.id.media_photo_item_delete}) {
			assertTrue(MainScreens.showsWord(((ImageView) grid.getChildAt(0).findViewById(id)).getDrawable()));
		}
		File photo = new File(MediaFileUtils.mediapath + MediaFileUtils.path_photo + name + ".png");
		// The path column holds the path below mediapath, while the file itself is opened under
		// mediapath.
		assertEquals(MediaFileUtils.path_photo + name + ".png", rows.get(0).get("path"));
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(photo)) {
			saved = BitmapFactory.decodeStream(in);
		}
		assertTrue(name, name.startsWith("PH-"));
		// the watermark: yellow text on the blue picture
		int yellow = 0;
		for (int y = 0; y < saved.getHeight(); y++) {
			for (int x = 0; x < saved.getWidth(); x++) {
				int pixel = saved.getPixel(x, y);
				// Pure blue has red and green near 0, and JPEG shifts stay far below 128. A pixel
				// high in both therefore comes from what was drawn over the picture, and more than
				// 100 such pixels are required.
				if (Color.red(pixel) > 128 && Color.green(pixel) > 128) {
					yellow++;
				}
			}
		}
		assertTrue("yellow pixels: " + yellow, yellow > 100);

		// the media settings open on the watermark's fields
		media.getView().findViewById(R.id.mediaplay_shezhi).performClick();
		MainScreens.settle();
		MediaSettingFragment settings = (MediaSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("mediaSettingFragment");
		// The settings' child fragment is tagged with the radio button's id turned into a string.
		assertTrue(settings.getChildFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_shuiyin)).isVisible());
	}
}
