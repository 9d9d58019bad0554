/*
 * Sketches a two-point line on the polygon layer by tapping the map, then opens the buffer-cut
 * panel, types a distance of 10, chooses both sides, confirms and finishes the edit. The new
 * feature's bounding box must equal the line widened by ten map units on each side. The panel's
 * widgets are private fields, so they are reached through the reflective field helper rather than
 * by view id.
 */
package com.solsadex.swlc.maptools;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;

/** Buffer cut: a line sketched on the polygon layer, buffered on both sides, finished as a polygon. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BufferCutTest {

	/**
	 * Reads a private field by name; getDeclaredField looks only at the owner's own class, not its
	 * superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void aBufferedLineBecomesAPolygon() throws Exception {
		MainActivity activity = MainScreens.start("BufferCutTest");
		MainScreens.showMap(activity);
		MapTouch.click(activity, R.id.ib_currentLayer);
		MainScreens.pickLayer(MainScreens.polygonLayer());
		MapTouch.click(activity, R.id.ib_newShp);
		MapTouch.click(activity, R.id.ib_sdhd);
		GEOPOINT start = HelloNeon.DeviceToGeo(300, 500);
		GEOPOINT end = HelloNeon.DeviceToGeo(700, 500);
		MapTouch.tap(activity, 300, 500);
		MapTouch.tap(activity, 700, 500);
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();

		MapTouch.click(activity, R.id.ib_huanchongCm);
		Object panel = field(activity.mapFragment, "huanchongCmEngine");
		((EditText) field(panel, "et_hcjl")).setText("10");
		((RadioButton) field(panel, "rb_liangce_hc")).setChecked(true);
		((TextView) field(panel, "tv_hccm_queding")).performClick();
		settle();
		MapTouch.click(activity, R.id.ib_finish);

		// The finished polygon is the first selected feature of the editing layer.
		long fid = layer.getSelectXbIds()[0];
		dRECT bound = HelloNeon.GetXBBound(layer.GetLayerPath(), fid);
		// ten map units either side of the line, flat at its ends (bounds across and up the screen)
		assertEquals(start.getX() + 10, bound.getTop(), 1e-6);
		assertEquals(start.getX() - 10, bound.getBottom(), 1e-6);
		// Worked: the line runs from screen x 300 to 700 at y 500, so the ends' getY values give
		// left and right, and their shared getX plus and minus 10 gives top and bottom.
		assertEquals(start.getY(), bound.getLeft(), 1e-6);
		assertEquals(end.getY(), bound.getRight(), 1e-6);
	}
}
