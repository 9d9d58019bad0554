/*
 * Two tests of taps on the map. tap sends a down and an up at one screen point 50 ms apart, then
 * settles, and other tests call it too. The first test draws two triangles, selects each by
 * tapping inside it and opens the attribute form of the selected one. The second test reads the
 * coordinates shown by the point-info tool.
 */
package com.solsadex.swlc.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.text.DecimalFormat;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A feature picked by a tap with the selection tool, its attribute form opened from the
 * attribute button; the point-info tool shows the coordinates of a tapped place.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentSelectTest {

	static void tap(MainActivity activity, int x, int y) throws Exception {
		View mapView = activity.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes at the same position as the down, so the map sees a tap rather than a
		// drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	@Test
	public void aTappedFeatureIsSelectedAndItsFormOpens() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentSelectTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();
		IVectorLayer layer = MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		long first = layer.getSelectXbIds()[0];
		// a second one drawn by hand the same way
		tap(activity, 200, 1000);
		tap(activity, 500, 1000);
		tap(activity, 500, 1300);
		toolbar.findViewById(R.id.ib_finish).performClick();
		settle();

		// the new feature's selection cleared, then the select tool
		toolbar.findViewById(R.id.ib_quxiaoxz).performClick();
		toolbar.findViewById(R.id.ib_selectShp).performClick();
		settle();
		tap(activity, 450, 1100);
		// (450, 1100) lies inside the second triangle (200,1000)-(500,1000)-(500,1300), and that
		// feature's id is one more than the first's.
		assertArrayEquals(new long[] { first + 1 }, layer.getSelectXbIds());
		tap(activity, 600, 400);
		// (600, 400) lies inside the first triangle; the new tap replaces the selection instead of
		// adding to it.
		assertArrayEquals(new long[] { first }, layer.getSelectXbIds());

		toolbar.findViewById(R.id.ib_info).performClick();
		settle();
		assertTrue(activity.mapFragment.formPopupWindow.isshowing);
		// The form keeps its feature id in a private field, read here by reflection; the long id
		// is narrowed to int for the comparison.
		java.lang.reflect.Field shownId = activity.mapFragment.formPopupWindow.getClass().getDeclaredField("selectXbid");
		shownId.setAccessible(true);
		assertEquals((int) first, shownId.getInt(activity.mapFragment.formPopupWindow));
	}

	@Test
	public void pointInfoShowsTheTappedCoordinates() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentSelectTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_getPointInfo).performClick();
		settle();
		// The geographic position is computed before the tap, from the same screen point.
		GEOPOINT place = HelloNeon.DeviceToGeo(400, 600);
		tap(activity, 400, 600);
		String shown = ((TextView) toolbar.findViewById(R.id.tv_notify)).getText().toString();
		// a geographic map: longitude and latitude to six places
		DecimalFormat six = new DecimalFormat("##0.000000");
		assertTrue(shown, shown.contains(six.format(place.getY())));
		assertTrue(shown, shown.contains(six.format(place.getX())));
	}
}
