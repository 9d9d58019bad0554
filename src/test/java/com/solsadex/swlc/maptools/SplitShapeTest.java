/*
 * Splits a 600-by-600-pixel square with a line tapped from (100,500) to (900,500), which reaches
 * past both sides. Through the native bounds it checks that two selected pieces result, that the
 * first keeps the original id, and that they meet at the line's geo value.
 */
package com.solsadex.swlc.maptools;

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

import static org.junit.Assert.assertEquals;

/** A selected polygon split by a line drawn across it: two halves, both selected. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplitShapeTest {

	@Test
	public void aLineAcrossSplitsThePolygonInTwo() throws Exception {
		MainActivity activity = MainScreens.start("SplitShapeTest");
		MainScreens.showMap(activity);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 200, 200, 800, 200, 800, 800, 200, 800);
		long fid = layer.getSelectXbIds()[0];
		String path = layer.GetLayerPath();
		dRECT whole = HelloNeon.GetXBBound(path, fid);
		// getX of the converted point is compared with bound tops and bottoms, so here it carries
		// the up-the-screen coordinate of device row 500.
		double line = HelloNeon.DeviceToGeo(100, 500).getX();

		MapTouch.click(activity, R.id.ib_split);
		MapTouch.tap(activity, 100, 500);
		MapTouch.tap(activity, 900, 500);
		MapTouch.click(activity, R.id.ib_finish);

		long[] pieces = layer.getSelectXbIds();
		assertEquals(2, pieces.length);
		assertEquals(fid, pieces[0]);
		// the halves meet along the line (bounds across and up the screen)
		dRECT upper = HelloNeon.GetXBBound(path, pieces[0]);
		dRECT lower = HelloNeon.GetXBBound(path, pieces[1]);
		// Only the first piece's id is fixed, not its place; the swap puts whichever piece lies
		// higher in upper.
		if (upper.getBottom() < lower.getBottom()) {
			dRECT swap = upper;
			upper = lower;
			lower = swap;
		}
		// The tolerance scales with the square's height, so map units of any size work.
		double tolerance = Math.abs(whole.getTop() - whole.getBottom()) * 1e-9;
		assertEquals(whole.getTop(), upper.getTop(), tolerance);
		assertEquals(line, upper.getBottom(), tolerance);
		assertEquals(line, lower.getTop(), tolerance);
		assertEquals(whole.getBottom(), lower.getBottom(), tolerance);
		assertEquals(whole.getLeft(), lower.getLeft(), tolerance);
		assertEquals(whole.getRight(), upper.getRight(), tolerance);
	}
}
