/*
 * Tests the area and length tools by tapping on a licensed 1000 by 1000 view zoomed to a projected
 * extent of 1000 by 1000 metres. Every message the tool manager posts is collected in infos. Each
 * test checks only the last message, which holds the final result as name;value with two decimals.
 */
package com.example.neonstatic.maptools;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import android.app.Activity;

import com.example.neonstatic.MapView;
import com.example.neonstatic.dRECT;
import com.solsadex.stubs.engine.ShadowHelloNeon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasureToolsTest {

	private Activity activity;
	private MapView mapView;
	private final List<String> infos = new ArrayList<String>();

	@Before
	public void setUp() {
		ShadowHelloNeon.setLicensed(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity, null);
		mapView.InitControlSize(1000, 1000);
		// A projected map, 1 metre per pixel: x = pixel x, y = 1000 - pixel y.
		mapView.getMap().SetMapCoorEx("Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		mapView.ZoomToExtent(new dRECT(0, 1000, 1000, 0));
		mapView.getToolManage().addHandlingInfoLiser(info -> infos.add(info));
	}

	private static void tap(AbstractMapToolContext tool, float x, float y) {
		// Both events share one timestamp, so each DOWN and UP pair is a tap with no movement.
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
			((IMapTouchEventListener) tool).TouchTrigger(event);
			event.recycle();
		}
	}

	@Test
	public void measureAreaShowsSquareMetresOfTappedSquare() {
		MeasureAreaL tool = new MeasureAreaL(activity, mapView);
		tap(tool, 100, 100);
		tap(tool, 300, 100);
		tap(tool, 300, 300);
		tap(tool, 100, 300);
		// The taps form a square 200 pixels, and so 200 m, on a side, so the area is 200 × 200 =
		// 40000.00 square metres.
		assertEquals("量算面积;40000.00", infos.get(infos.size() - 1));
	}

	@Test
	public void measureLineShowsLengthOfTappedPath() {
		MeasureLineL tool = new MeasureLineL(activity, mapView);
		tap(tool, 0, 600);
		tap(tool, 300, 200);
		tap(tool, 300, 100);
		// (0,600) to (300,200) spans 300 by 400 pixels, which is 500 m; (300,200) to (300,100)
		// adds 100 m; the total is 600.00.
		assertEquals(tool.getToolName() + ";600.00", infos.get(infos.size() - 1));
	}
}
