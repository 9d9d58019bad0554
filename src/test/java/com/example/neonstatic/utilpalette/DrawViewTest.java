/*
 * Tests DrawView, a drawing pad over a background picture whose steps are kept in an SQLite file.
 * drawView builds a 400 by 300 pad, stroke feeds it touch events, steps counts the stored steps
 * and inkAcross samples an exported picture. Tools are switched with setUse on the tool settings
 * or by name through the tool manager. The tests cover saving with undo and redo, erasing across a
 * line, a quick pan that settles on the UI thread, and selection by tap.
 */
package com.example.neonstatic.utilpalette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.neonstatic.geodatabase.CurrentGeoDbHelper;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void stroke(DrawView view, float[][] points) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// The first point is DOWN, the last is UP and every point between is MOVE; a two-point
			// array makes a tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are spaced 20 ms apart in event time, all sharing one down time.
			MotionEvent event = MotionEvent.obtain(time, time + i * 20, action, points[i][0], points[i][1], 0);
			view.onTouchEvent(event);
			event.recycle();
		}
	}

	private static int steps(String dbPath) {
		// Opened read-only after the pad has written it; each stored step is one row of table
		// cache.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select count(*) from cache", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	/** A 400 x 300 pad over a blank background picture, its steps kept in dbPath. */
	private DrawView drawView(String dbPath) throws IOException {
		File background = folder.newFile("background.png");
		FileOutputStream out = new FileOutputStream(background);
		// A new ARGB_8888 bitmap is fully transparent, so any pixel that later has alpha comes
		// from drawing.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As FirstActivity sets it up at start.
		GeoDbUtil.setIGeoDbHelper(CurrentGeoDbHelper.getSingleGeoDbHelper(activity));
		DrawView view = new DrawView(activity);
		view.setDrawTempFile(dbPath);
		view.setBkgroundPicUrl(background.getAbsolutePath());
		// Gives the pad its 400 by 300 size, the same size as the background.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 400, 300);
		return view;
	}

	@Test
	public void drawnStrokeIsSavedAsAStepAndUndoneAndRedone() throws IOException {
		String dbPath = folder.getRoot().getAbsolutePath() + "/draw.db";
		DrawView view = drawView(dbPath);
		try {
			((AbstractDrawToolCls) view.getDrawTraceSetting()).setUse(true);
			stroke(view, new float[][] { { 50, 50 }, { 100, 80 }, { 150, 120 }, { 200, 160 }, { 200, 160 } });
			// One finished stroke is stored as one step.
			assertEquals(1, steps(dbPath));

			IDrawStepHandle stepHandle = view.getDrawStepHandle();
			assertTrue(stepHandle.canUndo());
			// Undo succeeds and leaves a step that redo can restore.
			assertTrue(stepHandle.undo());
			assertTrue(stepHandle.canRedo());
			assertTrue(stepHandle.redo());
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void horizontalEraseStrokeErasesWhereItCrossesADrawnLine() throws Exception {
		DrawView view = drawView(folder.getRoot().getAbsolutePath() + "/draw.db");
		try {
			// a vertical line down the middle, then the eraser dragged straight across it
			((AbstractDrawToolCls) view.getDrawTraceSetting()).setUse(true);
			// The repeated last point makes the release land where the final move did.
			stroke(view, new float[][] { { 200, 50 }, { 200, 100 }, { 200, 150 }, { 200, 200 }, { 200, 250 }, { 200, 250 } });
			MainScreens.waitFor(() -> !view.mIsChangRect); // the line is on the pad
			((AbstractDrawToolCls) view.getDrawTraceSetting()).setUse(false);
			((AbstractDrawToolCls) view.getEraseWidthSetting()).setUse(true);
			float[][] across = new float[22][]; // every 10 px from x 100 to 300, released at 300
			for (int i = 0; i < across.length; i++) {
				// For i from 0 to 20, x runs 100, 110 and so on up to 300; i 21 is capped at 20,
				// so the release repeats x 300.
				across[i] = new float[] { 100 + Math.min(i, 20) * 10, 150 };
			}
			stroke(view, across);
			MainScreens.waitFor(() -> !view.mIsChangRect); // the pad is redrawn after the erase

			File picture = new File(folder.getRoot(), "export.png");
			// Writes the background and the strokes to a PNG, which is decoded back for the pixel
			// checks.
			view.exportPictrue(picture.getAbsolutePath());
			Bitmap exported = BitmapFactory.decodeFile(picture.getAbsolutePath());
			// Row 100 lies above the erased row 150, so the line still crosses x 190 to 210 there.
			assertTrue(inkAcross(exported, 100) > 0); // the line is kept away from the eraser
			assertEquals(0, inkAcross(exported, 150)); // and gone where the eraser crossed it
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
	}

	@Test
	public void quickPanIsSettledOnTheUiThread() throws Exception {
		DrawView view = drawView(folder.getRoot().getAbsolutePath() + "/draw.db");
		try {
			// Switches the pan tool on by its name.
			view.getToolManage().setUsing(Collections.singletonList("漫游工具"), true);
			AtomicReference<Thread> settledOn = new AtomicReference<>();
			// Records the thread that runs the data-loaded callback once the pan settles.
			view.getDrawStepHandle().addDataLoadedLiser(() -> settledOn.set(Thread.currentThread()));
			stroke(view, new float[][] { { 100, 100 }, { 150, 120 }, { 200, 140 }, { 200, 140 } });
			// Advances the main looper 200 ms so that work delayed after the release can run.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // a moment after the quick release
			MainScreens.waitFor(() -> settledOn.get() != null);
			// The callback must run on the main looper's thread and not on a worker thread.
			assertSame(Looper.getMainLooper().getThread(), settledOn.get());
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
	}

	@Test
	public void tapAwayFromEveryStepClearsTheSelection() throws IOException {
		DrawView view = drawView(folder.getRoot().getAbsolutePath() + "/draw.db");
		try {
			((AbstractDrawToolCls) view.getDrawTraceSetting()).setUse(true);
			stroke(view, new float[][] { { 50, 50 }, { 100, 80 }, { 150, 120 }, { 200, 160 }, { 200, 160 } });
			((AbstractDrawToolCls) view.getDrawTraceSetting()).setUse(false);
			view.getToolManage().setUsing(Collections.singletonList("元素选择"), true);
			// A tap at (100,80), one of the points of the drawn stroke.
			stroke(view, new float[][] { { 100, 80 }, { 100, 80 } });
			assertEquals(1, view.getSelectIdList().size()); // the tap on the line selects its step
			// (350,30) lies away from the stroke, which spans x 50 to 200 and y 50 to 160.
			stroke(view, new float[][] { { 350, 30 }, { 350, 30 } });
			assertTrue(view.getSelectIdList().isEmpty());
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
	}

	/** Pixels of row y near the middle that are not transparent. */
	private static int inkAcross(Bitmap picture, int y) {
		// Counts the 21 pixels from x 190 to 210 around a line at x 200; the transparent
		// background adds nothing, so the count is ink from strokes.
		int ink = 0;
		for (int x = 190; x <= 210; x++) {
			if (Color.alpha(picture.getPixel(x, y)) != 0) {
				ink++;
			}
		}
		return ink;
	}
}

