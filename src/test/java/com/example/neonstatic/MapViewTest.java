/*
 * Tests the MapView life cycle and a notice record. Without a licence the view builds no map. With
 * one, a surface size change is applied later on the main thread and starts a drawing thread,
 * which ends once the activity is destroyed. The patrol file notice survives a toString and
 * FromString round trip. mapDrawing finds the drawing loop by scanning the stacks of live threads.
 */
package com.example.neonstatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;

import com.example.neonstatic.render.SurfacMainThread;
import com.example.neonstatic.xnet.struct_patrol_file;
import com.solsadex.stubs.engine.ShadowHelloNeon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	@Test
	public void mapStaysUnbuiltWithoutLicence() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = new MapView(activity);
		// No licence is set in this test, so the view leaves its map null.
		assertNull(mapView.getMap());
	}

	@Test
	public void licensedViewTakesSurfaceSizeAndDrawsUntilItsScreenCloses() throws InterruptedException {
		ShadowHelloNeon.setLicensed(true);
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = screen.get();
		MapView mapView = new MapView(activity, null);
		activity.setContentView(mapView);
		// Feeds the view the size that a surface change would report, 800 by 600.
		mapView.surfaceChanged(mapView.getHolder(), PixelFormat.RGBA_8888, 800, 600);
		// The view handles a size change after a short delay, on the main thread.
		Thread.sleep(500);
		// Runs whatever the view posted to the main looper during the wait, so the size is applied
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			assertEquals(800, mapView.getWidthDev());
			assertEquals(600, mapView.getHeihtDev());
			assertNotNull(mapView.getLoadDataAndDrawThread());
			assertTrue(mapDrawing());
		} finally {
			// Destroyed in finally, so a failed assert still closes the screen.
			screen.destroy();
		}
		// the closed screen's surface is gone, and the map's drawing loop with it
		assertFalse(mapDrawing());
	}

	@Test
	public void fileNoticeReadsBackWhatItWrites() {
		struct_patrol_file notice = new struct_patrol_file();
		notice.setID("7");
		notice.setType("1");
		notice.setTitle("巡护通告");
		notice.setText("明日巡山");
		notice.setName("张三");
		notice.setOperate(2);
		notice.setTime("2020-05-01 08:00");
		struct_patrol_file read = new struct_patrol_file();
		// Rebuilds a second object from the first one's string form; the checked fields include
		// the non-ASCII title and the int operate.
		read.FromString(notice.toString());
		assertEquals("7", read.getID());
		assertEquals("巡护通告", read.getTitle());
		assertEquals(2, read.getOperate());
		assertEquals("2020-05-01 08:00", read.getTime());
	}

	private static boolean mapDrawing() {
		// Takes a snapshot of every live thread and answers true as soon as any frame belongs to
		// SurfacMainThread.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(SurfacMainThread.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
