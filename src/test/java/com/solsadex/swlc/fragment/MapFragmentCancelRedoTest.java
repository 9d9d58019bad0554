/*
 * Draws one polygon with MainScreens.drawPolygon, undoes it and redoes it, then starts a new
 * sketch and cancels it. Redo must restore the geometry under the feature id read before the undo.
 * A confirmed cancel must leave the editor with no points, while the layer keeps only the one
 * redone feature in the current view.
 */
package com.solsadex.swlc.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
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

/** A sketch cancelled is dropped; an undone feature is brought back with redo. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentCancelRedoTest {

	@Test
	public void cancelDropsTheSketchAndRedoBringsBackAnUndoneFeature() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentCancelRedoTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();
		IVectorLayer layer = MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		// The newly drawn feature is the selected one; its id is kept so the feature can be looked
		// up after redo.
		long fid = layer.getSelectXbIds()[0];
		toolbar.findViewById(R.id.ib_chexiao).performClick();
		settle();
		toolbar.findViewById(R.id.ib_huifu).performClick();
		settle();
		assertNotNull(HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), fid));

		// a new sketch begun at the screen centre, then cancelled
		toolbar.findViewById(R.id.ib_newShp).performClick();
		settle();
		toolbar.findViewById(R.id.ib_szhd).performClick();
		settle();
		// The editor now holds the one vertex that was placed.
		assertEquals(1, activity.mapFragment.m_mainMapV.getGeoEditor().getLocalPtCut());
		toolbar.findViewById(R.id.ib_quxiao).performClick();
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, activity.mapFragment.m_mainMapV.getGeoEditor().getLocalPtCut());
		// Only the redone feature lies in the view, so the cancelled sketch was not saved as a
		// second feature.
		assertEquals(1, HelloNeon.GetInterIds(layer.GetLayerPath(), HelloNeon.GetCurShowRect(), false, 0).length);
	}
}
