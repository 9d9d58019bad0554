/*
 * Draws a large square and a smaller one inside it on the same layer, records both areas, then
 * selects both in multi-select mode with one tap each. The island tool's list is searched for the
 * inner feature's id, and that entry is clicked and confirmed. The outer feature must then have
 * two parts and an area of outer minus inner, while the inner feature still exists.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Two selected polygons, one inside the other: the island tool cuts the chosen inner one out of the outer one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GudaoShapeCmdTest {

	@Test
	public void theChosenInnerPolygonLeavesAHole() throws Exception {
		MainActivity activity = MainScreens.start("GudaoShapeCmdTest");
		MainScreens.showMap(activity);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 200, 200, 800, 200, 800, 800, 200, 800);
		long outer = layer.getSelectXbIds()[0];
		MapTouch.drawAnother(activity, 400, 400, 600, 400, 600, 600, 400, 600);
		long inner = layer.getSelectXbIds()[0];
		double outerArea = HelloNeon.GetXBArea(layer.GetLayerPath(), outer);
		double innerArea = HelloNeon.GetXBArea(layer.GetLayerPath(), inner);

		// both selected (several at once), then the island tool
		MapTouch.click(activity, R.id.ib_quxiaoxz);
		MapTouch.click(activity, R.id.ib_duoxuan);
		MapTouch.click(activity, R.id.ib_selectShp);
		// 500, 500 lies inside both squares and 300, 300 only in the outer one; together the two
		// taps leave two features selected.
		MapTouch.tap(activity, 500, 500);
		MapTouch.tap(activity, 300, 300);
		assertEquals(2, layer.getSelectXbIds().length);
		MapTouch.click(activity, R.id.ib_gudao);
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView entries = choose.findViewById(R.id.lv_xbh);
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (((com.solsadex.swlc.adapter.Hello_ListAdapter.Gudoaxbinfo) entries.getAdapter().getItem(i)).getId() == inner) {
				entries.performItemClick(null, i, i);
			}
		}
		choose.findViewById(R.id.btn_dialog_yes).performClick();
		settle();

		XbGeoInfo cut = HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), outer);
		assertEquals(2, cut.nParts);
		// Tolerance is a 1e-9 fraction of the outer area; with squares 600 and 200 px across and
		// both axes scaled alike, the remaining area is 8/9 of the outer.
		assertEquals(outerArea - innerArea, HelloNeon.GetXBArea(layer.GetLayerPath(), outer), outerArea * 1e-9);
		assertNotNull(HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), inner));
	}
}
