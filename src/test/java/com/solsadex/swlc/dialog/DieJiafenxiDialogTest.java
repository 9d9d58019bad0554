/*
 * Drives the overlay analysis tool from the more-tools dialog in a projected forest project that
 * has a stand layer and a land-class layer. The test draws rectangles through the native engine
 * and tags the land-class ones. It then checks that the tool with no stand selected only shows a
 * prompt. With one stand selected, it runs the query and polls the result list until rows appear.
 * Each expected row pairs a land class with the area where that class overlaps the chosen stand.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainScreens;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Map → more tools → overlay analysis: the chosen polygon's area split by another polygon layer's land class. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DieJiafenxiDialogTest {

	/** A rectangle given by its south, north, west and east edges (points in the engine's order: north, east). */
	private static int rectangle(IVectorLayer layer, double south, double north, double west, double east, String landClass) {
		// The south and north values fill the first coordinate array and west and east the second,
		// so the corners run south-west, north-west, north-east, south-east; the returned fid
		// identifies the new feature for attributes and selection.
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { south, north, north, south },
				new double[] { west, west, east, east }, "", StructDef.CreatePolygonMode.CLIP_MODE, -1);
		// Stand rectangles pass null and get no attribute; land-class rectangles get their class
		// in the LX field.
		if (landClass != null) {
			GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).setRowValue(fid, Collections.<String, Object>singletonMap("LX", landClass));
		}
		return fid;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theChosenPolygonIsSplitByLandClass() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		DialogHost.polygonLayer(activity, "小班");
		IVectorLayer landClasses = DialogHost.polygonLayer(activity, "地类");
		IMap map = RtsApp.getIMapFragmenty().getIMap();
		// The test picks the stand layer by its file name rather than by its position in the map's
		// layer array.
		IVectorLayer stand = map.getVectorLayers()[0].GetLayerName().equals("小班.f2x") ? map.getVectorLayers()[0] : map.getVectorLayers()[1];
		// a stand of 100 m by 100 m; land classes: 01 over its northern half, 02 over a 50 m square of
		// its south-eastern corner, 01 again far away
		int chosen = rectangle(stand, 2878000, 2878100, 551000, 551100, null);
		// Overlap with the stand: rows 2878050 to 2878100 across the full 100 m width, 50 × 100 =
		// 5000, the area asserted for class 01.
		rectangle(landClasses, 2878050, 2878150, 551000, 551100, "01");
		// Overlap with the stand: 2878000 to 2878050 by 551050 to 551100, 50 × 50 = 2500, the area
		// asserted for class 02.
		rectangle(landClasses, 2877950, 2878050, 551050, 551150, "02");
		// This rectangle lies wholly outside the stand, so it adds no area and the result still
		// has two rows.
		rectangle(landClasses, 2879000, 2879100, 552000, 552100, "01");
		// The asserted areas 5000 and 2500 are the plain overlap products, computed under this
		// area unit.
		HelloNeon.SetAreaUnit(1);

		// nothing chosen on the map: no overlay
		ToolsMoreDialog tools = new ToolsMoreDialog(activity);
		tools.showDialog(activity, map);
		DialogHost.showing(R.id.ll_diejiafenxi).findViewById(R.id.ll_diejiafenxi).performClick();
		// With no feature selected, the click leaves only this prompt toast.
		assertEquals(activity.getString(R.string.qxzygmtcsdxb), ShadowToast.getTextOfLatestToast());

		// Selecting the stand by its id makes the same menu click open the overlay dialog, which
		// is found by its run bar.
		stand.setSelectXbIds(new long[] { chosen });
		DialogHost.showing(R.id.ll_diejiafenxi).findViewById(R.id.ll_diejiafenxi).performClick();
		Dialog overlay = DialogHost.showing(R.id.rl_chaxun);
		// the run bar says 查询
		assertTrue(MainScreens.showsWord(overlay.findViewById(R.id.rl_chaxun).getBackground()));
		overlay.findViewById(R.id.rl_chaxun).performClick();
		ListView rows = (ListView) overlay.findViewById(R.id.lv_Result);
		// The query finishes off the click, so the test settles up to 40 × 100 ms until the
		// adapter holds rows.
		for (int i = 0; i < 40 && rows.getAdapter().getCount() == 0; i++) {
			Start.settle(100);
		}
		assertEquals(2, rows.getAdapter().getCount());
		StructDef.ClassifyArea first = (StructDef.ClassifyArea) rows.getAdapter().getItem(0);
		StructDef.ClassifyArea second = (StructDef.ClassifyArea) rows.getAdapter().getItem(1);
		assertEquals("01", first.getValue());
		assertEquals(5000, first.getArea(), 1e-6);
		assertEquals("02", second.getValue());
		assertEquals(2500, second.getArea(), 1e-6);
	}
}
