/*
 * Drives polygon sketching through the MapView geometry editor. A project 1000 units square is
 * loaded into a 1000 by 1000 view and zoomed to its full extent, so one pixel is one map unit.
 * Four device points are added, and the last one is undone and then redone. finishGeometry then
 * stores the polygon in the editing layer and selects it.
 */
package com.example.neonstatic.editortools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.MapView;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.stubs.engine.ShadowHelloNeon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SketchPolygonTest {

	private static final String COOR = "Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sketchedPolygonKeepsRedoneVertexAndIsStoredSelected() {
		String dir = folder.getRoot().getAbsolutePath() + "/";
		GeoConversion.CreateRmp(dir + "p.rmp", new dRECT(0, 1000, 1000, 0), "p", COOR, new String[0]);
		// Passes null instead of a tab template, so the layer is created without one.
		LayerIdentity land = GeoConversion.CreateF2xLayer(dir + "land.f2x", null, 1);
		land.szLayerName = dir + "land.f2x";
		GeoConversion.AddF2xToRmp(dir + "p.rmp", land);

		ShadowHelloNeon.setLicensed(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = new MapView(activity, null);
		mapView.InitControlSize(1000, 1000);
		mapView.getMap().LoadRmp(dir + "p.rmp");
		mapView.ZoomToExtent(new dRECT(0, 1000, 1000, 0));
		IGeometryEditor editor = mapView.getGeoEditor();
		// Edits go to the layer named by its full path, the same path the project was given.
		editor.setEditingLayer(dir + "land.f2x");
		((AbstractMapToolCls) mapView.getCreateGeoHandle()).setUse(true);

		// The four device corners of a 200 by 200 square.
		editor.AddEdgeDrawPoint(new Point(100, 100));
		editor.AddEdgeDrawPoint(new Point(300, 100));
		editor.AddEdgeDrawPoint(new Point(300, 300));
		editor.AddEdgeDrawPoint(new Point(100, 300));
		editor.sketchUndo();
		// Undo drops the last of the four points, and redo puts it back, giving 4 again.
		assertEquals(3, editor.getLocalPtCut());
		editor.sketchRedo();
		assertEquals(4, editor.getLocalPtCut());

		int fid = editor.finishGeometry();
		IVectorLayer layer = mapView.getMap().getVectorLayers()[0];
		// The new feature becomes the only selected feature of the layer.
		assertArrayEquals(new long[] { fid }, layer.getSelectXbIds());
		XbGeoInfo stored = GeoConversion.GetXbGeoInfo(layer.GetLayerPath(), fid);
		assertEquals(4, stored.nPoints);
		// The engine keeps screen-transform points north first: device (100, 300) is north 700, east 100.
		assertEquals(700, stored.pPoints[3].getX(), 1e-9);
		assertEquals(100, stored.pPoints[3].getY(), 1e-9);
		// Finishing empties the sketch, so the point count is back to 0.
		assertEquals(0, editor.getLocalPtCut());
	}
}
