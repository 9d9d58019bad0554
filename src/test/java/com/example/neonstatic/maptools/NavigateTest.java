/*
 * Checks panning by touch. A licensed MapView placed in an activity gets an 800 by 600 surface and
 * is zoomed so that one pixel is one map unit. A drag is then sent straight to onTouchEvent, and
 * the new extent shows how far the map moved.
 */
package com.example.neonstatic.maptools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.neonstatic.MapView;
import com.example.neonstatic.dRECT;
import com.solsadex.stubs.engine.ShadowHelloNeon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	private static void touch(MapView mapView, int action, float x, float y) {
		// The down time and the event time are both the current uptime, so each event carries the
		// clock as the looper has advanced it.
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		mapView.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void slowDragPansTheMapByTheDraggedDistance() throws InterruptedException {
		ShadowHelloNeon.setLicensed(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = new MapView(activity, null);
		activity.setContentView(mapView);
		mapView.getMap().SetMapCoorEx("Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		mapView.surfaceChanged(mapView.getHolder(), PixelFormat.RGBA_8888, 800, 600);
		// Waits for the delayed size handling, and the next line runs it on the main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// Spans x 0 to 800 and y 0 to 600, matching the surface.
			mapView.ZoomToExtent(new dRECT(0, 800, 600, 0));
			touch(mapView, MotionEvent.ACTION_DOWN, 400, 300);
			touch(mapView, MotionEvent.ACTION_MOVE, 350, 250);
			touch(mapView, MotionEvent.ACTION_MOVE, 300, 200);
			// A slow lift pans at once; a quick one would glide on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			touch(mapView, MotionEvent.ACTION_UP, 300, 200);

			// The map point under (400,300) ends under (300,200), so left is 400 − 300 = 100 and
			// top is 300 + 200 = 500.
			dRECT extent = mapView.GetCurrentExtent();
			assertEquals(100, extent.getLeft(), 1e-6);
			assertEquals(500, extent.getTop(), 1e-6);
		} finally {
			mapView.surfaceDestroyed(mapView.getHolder());
		}
	}
}
