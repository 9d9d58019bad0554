/*
 * Opens the swipe layer popup from ib_juanlian_tuceng, checks that its list fits on its
 * background, and clicks the row of the layer named by MainScreens.polygonLayer(). It then checks
 * the tool state: the private swipeshowL field holds that layer's path, and GetIsUseSwipe stays
 * true through a drag until a long click on the same button clears it.
 */
package com.solsadex.swlc.maptools;

import android.view.View;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe (curtain) tool: a shown layer chosen to be swiped over the others, dragged, then the tool closed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SwipeshowLTest {

	@Test
	public void aChosenLayerIsSwipedUntilTheToolCloses() throws Exception {
		MainActivity activity = MainScreens.start("SwipeshowLTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_juanlian_tuceng).performClick();
		settle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// the lists of shown layers, rasters and web maps lie on the window, on its own ground
		assertTrue(popup.getBackground() != null && popup.findViewById(R.id.lv_all_wangluo).getBottom() <= popup.getHeight());
		ListView shown = popup.findViewById(R.id.lv_all_visiVLayer);
		IVectorLayer polygons = null;
		// Rows are made afresh with getView and clicked, so the test depends on the adapter
		// setting the click listener inside getView. With no matching row, polygons stays null and
		// the path check throws.
		for (int i = 0; i < shown.getAdapter().getCount(); i++) {
			IVectorLayer layer = (IVectorLayer) shown.getAdapter().getItem(i);
			if (MainScreens.polygonLayer().equals(layer.GetLayerName())) {
				polygons = layer;
				shown.getAdapter().getView(i, null, shown).performClick();
			}
		}
		settle();
		// Read by reflection because the field is private; renaming it breaks this test.
		Field tool = activity.mapFragment.getClass().getDeclaredField("swipeshowL");
		tool.setAccessible(true);
		assertEquals(polygons.GetLayerPath(), ((SwipeshowL) tool.get(activity.mapFragment)).getpath());
		assertTrue(HelloNeon.GetIsUseSwipe());
		// A horizontal drag along row 800.
		MapTouch.drag(activity, 100, 800, 300, 800, 600, 800);
		assertTrue(HelloNeon.GetIsUseSwipe());

		toolbar.findViewById(R.id.ib_juanlian_tuceng).performLongClick();
		settle();
		assertFalse(HelloNeon.GetIsUseSwipe());
	}
}
