/*
 * Opens the layer manager from the main screen and reads its vector list's adapter directly. It
 * checks that the project's three layers appear in a fixed order: point, line, then the polygon
 * layer. It builds the first row outside the list to check that every control shows a word. It
 * then toggles that layer's visibility twice, checking both the layer's flag and the change in the
 * row's show icon.
 */
package com.solsadex.swlc.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The layer manager's vector list: the project's layers listed, one hidden and shown again; a row's controls carry their words. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerManagerFragmentNewTest {

	@Test
	public void vectorListShowsTheProjectsLayersAndHidesOne() throws Exception {
		MainActivity activity = MainScreens.start("LayerManagerFragmentNewTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		// The vector list lives in the manager's child fragment, reached through its field, not
		// through the tab view.
		ListView list = (ListView) manager.shiliangFragment.getView().findViewById(R.id.lv_iVector);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((IVectorLayer) list.getAdapter().getItem(i)).GetLayerName());
		}
		assertEquals(Arrays.asList(activity.getString(R.string.diantuceng) + ".f2x",
				activity.getString(R.string.xiantuceng) + ".f2x", MainScreens.polygonLayer()), names);

		IVectorLayer first = (IVectorLayer) list.getAdapter().getItem(0);
		// With no convertView and a fresh FrameLayout as parent, the adapter inflates a new row
		// that the list itself never laid out.
		View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
		// These four controls carry their word in the ImageView's drawable, the next four in their
		// background.
		for (int id : new int[] { R.id.iv_layerZoom, R.id.iv_layerMoveup, R.id.iv_layerMovedown, R.id.iv_see_shuxing }) {
			assertTrue(MainScreens.showsWord(((ImageView) row.findViewById(id)).getDrawable()));
		}
		for (int id : new int[] { R.id.iv_layerShow, R.id.iv_layerEditor, R.id.iv_layerselect, R.id.rl_daochu_shp }) {
			assertTrue(MainScreens.showsWord(row.findViewById(id).getBackground()));
		}
		// Draws the visible-state icon into a bitmap before the toggle so it can be compared
		// after.
		Bitmap shown = MainScreens.drawn(row.findViewById(R.id.iv_layerShow).getBackground());
		row.findViewById(R.id.rl_layerShow).performClick();
		assertFalse(first.IsVisable());
		// the hidden layer's 显示 in its own look
		Drawable hidden = list.getAdapter().getView(0, row, new FrameLayout(activity)).findViewById(R.id.iv_layerShow).getBackground();
		assertTrue(MainScreens.showsWord(hidden));
		assertFalse(shown.sameAs(MainScreens.drawn(hidden)));
		// A second click on the same container turns the layer visible again, so the toggle works
		// both ways.
		row.findViewById(R.id.rl_layerShow).performClick();
		assertTrue(first.IsVisable());
	}
}
