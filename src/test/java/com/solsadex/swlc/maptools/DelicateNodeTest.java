/*
 * Draws a triangle, clears the selection, selects it again with a tap inside, then switches to
 * node fine-tuning and taps next to its first corner. The node window's private fields are read by
 * reflection to check that its GPS icon shows a word and its labels keep a contrast of at least
 * 4.5. Whole degrees are then typed with zero minutes and seconds and confirmed; the first vertex
 * must land on them while the polygon keeps three points.
 */
package com.solsadex.swlc.maptools;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.XbGeoInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fine-tuning a node: the tapped corner of the selected polygon is set to typed coordinates. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DelicateNodeTest {

	/**
	 * Reflective read of a private field declared on the owner's own class.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTappedNodeTakesTheTypedPosition() throws Exception {
		MainActivity activity = MainScreens.start("DelicateNodeTest");
		MainScreens.showMap(activity);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		long fid = layer.getSelectXbIds()[0];
		MapTouch.click(activity, R.id.ib_quxiaoxz);
		MapTouch.click(activity, R.id.ib_selectShp);
		MapTouch.tap(activity, 600, 400);

		MapTouch.click(activity, R.id.ib_jingtiao);
		GEOPOINT corner = HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), fid).pPoints[0];
		// A few pixels off the corner drawn at 300, 300, near enough for the tool to pick that
		// node.
		MapTouch.tap(activity, 303, 298);
		// the node window: longitude and latitude in degrees, minutes and seconds
		Object tool = field(activity.mapFragment, "delicateNode");
		// its fill-from-GPS square says 定位
		assertTrue(MainScreens.showsWord(((ImageView) field(tool, "iv_currentLocation")).getDrawable()));
		// its words stand on the window's own ground, not over the map's buttons
		assertTrue(MainScreens.contrast((TextView) field(tool, "tv_node_daochu")) >= 4.5);
		assertTrue(MainScreens.contrast((TextView) field(tool, "tv_xname")) >= 4.5);
		// The corner's getY is east, so it is rounded into the longitude box and getX into the
		// latitude box; e.g. 116.4 and 39.9 give 116 and 40 degrees with zero minutes and seconds.
		long lon = Math.round(corner.getY());
		long lat = Math.round(corner.getX());
		((EditText) field(tool, "et_x")).setText(String.valueOf(lon));
		((EditText) field(tool, "et_fen")).setText("0");
		((EditText) field(tool, "et_miao")).setText("0");
		((EditText) field(tool, "et_y")).setText(String.valueOf(lat));
		((EditText) field(tool, "et_wfen")).setText("0");
		((EditText) field(tool, "et_wmiao")).setText("0");
		((TextView) field(tool, "tv_node_queding")).performClick();
		settle();

		XbGeoInfo tuned = HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), fid);
		assertEquals(lat, tuned.pPoints[0].getX(), 1e-9);
		assertEquals(lon, tuned.pPoints[0].getY(), 1e-9);
		// Still three points: the node moved and none was added.
		assertEquals(3, tuned.nPoints);
	}
}
