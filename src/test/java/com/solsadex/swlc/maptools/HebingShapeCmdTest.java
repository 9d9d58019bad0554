/*
 * Merges two equal squares drawn side by side, sharing the edge at x = 500, into the right one
 * through the ib_hebing dialog. It then checks the result against the native layer: one part, the
 * summed area, and the left id gone. Finally ib_chexiao must bring the left square back with half
 * the sum.
 */
package com.solsadex.swlc.maptools;

import android.app.Dialog;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.XbGeoInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.adapter.Hello_ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Two selected neighbouring polygons merged into the one chosen, which keeps its id; undo takes the merge back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HebingShapeCmdTest {

	@Test
	public void neighboursMergeIntoTheChosenOne() throws Exception {
		MainActivity activity = MainScreens.start("HebingShapeCmdTest");
		MainScreens.showMap(activity);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 200, 200, 500, 200, 500, 500, 200, 500);
		long left = layer.getSelectXbIds()[0];
		// Drawn to the right of the first square, so the two share the edge x = 500. Each is 300
		// by 300 pixels, which is why the restored left square must hold area / 2 later.
		MapTouch.drawAnother(activity, 500, 200, 800, 200, 800, 500, 500, 500);
		long right = layer.getSelectXbIds()[0];
		String path = layer.GetLayerPath();
		double area = HelloNeon.GetXBArea(path, left) + HelloNeon.GetXBArea(path, right);

		MapTouch.click(activity, R.id.ib_quxiaoxz);
		MapTouch.click(activity, R.id.ib_duoxuan);
		MapTouch.click(activity, R.id.ib_selectShp);
		MapTouch.tap(activity, 300, 300);
		MapTouch.tap(activity, 700, 300);
		MapTouch.click(activity, R.id.ib_hebing);
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView entries = choose.findViewById(R.id.lv_xbh);
		// Picks the list row carrying the right square's id, so that id survives the merge; with
		// no matching row nothing is clicked.
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (((Hello_ListAdapter.Gudoaxbinfo) entries.getAdapter().getItem(i)).getId() == right) {
				entries.performItemClick(null, i, i);
			}
		}
		choose.findViewById(R.id.btn_dialog_yes).performClick();
		settle();

		XbGeoInfo merged = HelloNeon.GetXbGeoInfo(path, right);
		assertEquals(1, merged.nParts);
		// The tolerance is relative (area × 1e-9), so it fits the area in map units whatever their
		// size.
		assertEquals(area, HelloNeon.GetXBArea(path, right), area * 1e-9);
		assertNull(HelloNeon.GetXbGeoInfo(path, left));

		MapTouch.click(activity, R.id.ib_chexiao);
		assertEquals(area / 2, HelloNeon.GetXBArea(path, left), area * 1e-9);
	}
}
