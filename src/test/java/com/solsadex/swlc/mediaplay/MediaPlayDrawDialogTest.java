package com.solsadex.swlc.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.neonstatic.utilpalette.DrawView;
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
import java.util.LinkedHashMap;
import java.util.List;

/** The media screen's sketch button: a stroke drawn on the sketch pad is saved as a picture and listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayDrawDialogTest {

	@Test
	public void sketchIsDrawnSavedAndListed() throws Exception {
		MainActivity activity = MainScreens.start("media-sketch");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.ib_media).performClick();
		MainScreens.settle();
		MediaPlayMainDialog media = (MediaPlayMainDialog) activity.getSupportFragmentManager().findFragmentByTag("mediaPlayMainDialog");
		media.getView().findViewById(R.id.media_rg_draw).performClick();
		Dialog pad = dialogWith(R.id.media_draw_drawView);
		DrawView drawView = (DrawView) pad.findViewById(R.id.media_draw_drawView);
		// the system gives the pad its surface
		drawView.surfaceChanged(drawView.getHolder(), PixelFormat.RGBA_8888, 480, 800);
		MainScreens.settle();
		// each sketch tool says what it is; undo says so while it can't and once it can
		for (int id : new int[] {R.id.media_draw_span, R.id.media_draw_drawsimple, R.id.media_draw_erase, R.id.media_draw_arrow,
				R.id.media_draw_addText, R.id.media_draw_undo, R.id.media_draw_redo, R.id.media_draw_clear}) {
			assertTrue(MainScreens.showsWord(pad.findViewById(id).getBackground()));
		}
		// before a stroke undo and redo look unusable: paler than a usable tool (绘制)
		double unusable = ground(pad.findViewById(R.id.media_draw_undo));
		assertTrue(unusable > ground(pad.findViewById(R.id.media_draw_drawsimple)));
		assertTrue(ground(pad.findViewById(R.id.media_draw_redo)) > ground(pad.findViewById(R.id.media_draw_drawsimple)));
		pad.findViewById(R.id.media_draw_drawsimple).performClick();
		long now = SystemClock.uptimeMillis();
		drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			drawView.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 20, 100 + i * 30, 0));
		}
		drawView.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 300, 400, 0));
		MainScreens.settle();
		assertTrue(drawView.getDrawStepHandle().canUndo()); // the stroke is a step on the pad
		assertTrue(MainScreens.showsWord(pad.findViewById(R.id.media_draw_undo).getBackground()));
		// then undo looks usable: darker than it was, lighter than 绘制 in use
		double usable = ground(pad.findViewById(R.id.media_draw_undo));
		assertTrue(usable < unusable && usable > ground(pad.findViewById(R.id.media_draw_drawsimple)));
		// the colour chooser's back button says 返回
		pad.findViewById(R.id.media_draw_select_color).performClick();
		Dialog colours = dialogWith(R.id.mediaplay_draw_select_color);
		assertTrue(MainScreens.showsWord(((ImageButton) colours.findViewById(R.id.dialog_draw_color_back)).getDrawable()));
		colours.findViewById(R.id.dialog_draw_color_back).performClick();
		pad.findViewById(R.id.media_draw_Save).performClick();
		Dialog save = null;
		for (int i = 0; i < 50 && (save = dialogWith(R.id.save_media_file_save)) == null; i++) {
			Start.settle(100);
		}
		String name = ((EditText) save.findViewById(R.id.save_media_file_name)).getText().toString();
		save.findViewById(R.id.save_media_file_save).performClick();
		for (int i = 0; i < 50 && save.isShowing(); i++) {
			Start.settle(100);
		}

		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.query(null, "where type = '1'", null);
		assertEquals(1, rows.size());
		assertEquals(MediaFileUtils.path_caotu + name + ".png", rows.get(0).get("path"));
		assertTrue(new File(MediaFileUtils.mediapath + rows.get(0).get("path")).length() > 0);
	}

	/** How light the ground (a corner) of the button's picture is. */
	private static double ground(View button) {
		return ColorUtils.calculateLuminance(((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0));
	}

	/** The latest dialog on screen that holds that view (the pages behind show their loading dialogs too). */
	private static Dialog dialogWith(int viewId) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
				return shown.get(i);
			}
		}
		return null;
	}
}
