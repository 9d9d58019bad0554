/*
 * One test draws a polygon from three screen points, checks the saved feature and then undoes it.
 * After the finish, the editor holds no points and the new feature is the layer's only selection.
 */
package com.solsadex.swlc.fragment;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Drawing a feature on the map: vertices tapped on the map, finished, then undone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentDrawTest {

	@Test
	public void tapVerticesFinishAPolygonThenUndoIt() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentDrawTest");
		MainScreens.showMap(activity);
		IVectorLayer polygons = MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		// For polygons the layer reports shape type 1.
		assertEquals(1, polygons.getShapType());
		assertEquals(0, activity.mapFragment.m_mainMapV.getGeoEditor().getLocalPtCut());
		long[] created = polygons.getSelectXbIds();
		assertEquals(1, created.length);
		String layerPath = polygons.GetLayerPath();
		// A positive area shows that the three taps formed a real polygon.
		assertTrue(HelloNeon.GetXBArea(layerPath, created[0]) > 0);

		// undo takes the new feature away again
		activity.mapFragment.getView().findViewById(R.id.ib_chexiao).performClick();
		settle();
		// After undo, the geometry lookup by the same id returns null.
		assertNull(HelloNeon.GetXbGeoInfo(layerPath, created[0]));
	}
}
