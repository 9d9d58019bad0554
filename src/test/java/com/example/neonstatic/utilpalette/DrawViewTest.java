package com.example.neonstatic.utilpalette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.neonstatic.geodatabase.CurrentGeoDbHelper;
import com.example.neonstatic.utils.GeoDbUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void stroke(DrawView view, float[][] points) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time + i * 20, action, points[i][0], points[i][1], 0);
			view.onTouchEvent(event);
			event.recycle();
		}
	}

	private static int steps(String dbPath) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select count(*) from cache", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	@Test
	public void drawnStrokeIsSavedAsAStepAndUndoneAndRedone() throws IOException {
		File background = folder.newFile("background.png");
		FileOutputStream out = new FileOutputStream(background);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String dbPath = folder.getRoot().getAbsolutePath() + "/draw.db";

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As FirstActivity sets it up at start.
		GeoDbUtil.setIGeoDbHelper(CurrentGeoDbHelper.getSingleGeoDbHelper(activity));
		DrawView view = new DrawView(activity);
		view.setDrawTempFile(dbPath);
		view.setBkgroundPicUrl(background.getAbsolutePath());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 400, 300);
		try {
			((AbstractDrawToolCls) view.getDrawTraceSetting()).setUse(true);
			stroke(view, new float[][] { { 50, 50 }, { 100, 80 }, { 150, 120 }, { 200, 160 }, { 200, 160 } });
			assertEquals(1, steps(dbPath));

			IDrawStepHandle stepHandle = view.getDrawStepHandle();
			assertTrue(stepHandle.canUndo());
			assertTrue(stepHandle.undo());
			assertTrue(stepHandle.canRedo());
			assertTrue(stepHandle.redo());
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
	}
}
