/*
 * Robolectric tests, run with a paused main looper, that drive the layers popup opened from the
 * map toolbar and the rendering dialog behind one of its rows. row() starts the activity for the
 * named project, draws one polygon so the layer is listed, opens the popup and finds the polygon
 * layer's row. It stores that layer and the activity in the two fields, which every test reads
 * afterwards, so row() or render() must run before either field is used. render() builds on row()
 * by clicking the row's open area. settle() follows each click so that posted work runs before
 * anything is checked.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Map → layers, on the polygon layer of the open project: zoom to the layer; its rendering: its visible
 * fields, the fields new features inherit, its display scale range.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerShowPopupWindowTest {

	/**
	 * Set by row() as it finds the matching adapter item; null until then.
	 */
	private IVectorLayer layer;
	private MainActivity activity;

	/** The polygon layer's row in the layers popup, with one polygon drawn. */
	private View row(String project) throws Exception {
		activity = MainScreens.start(project);
		MainScreens.showMap(activity);
		// the list offers the layers with features in view
		MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		// The paused looper leaves the popup's show and layout posted until settle() runs them;
		// without it no popup would be found.
		activity.mapFragment.getView().findViewById(R.id.ib_tuceng).performClick();
		settle();
		// The latest popup window is the layers popup, because it was the last one shown.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(popup.getBackground() != null);
		ListView layers = popup.findViewById(R.id.lv_iVector);
		// Compares layer names rather than objects, because the adapter items come from the map
		// and the test holds no reference to them.
		for (int i = 0; i < layers.getAdapter().getCount(); i++) {
			IVectorLayer item = (IVectorLayer) layers.getAdapter().getItem(i);
			if (item.GetLayerName().equals(MainScreens.polygonLayer())) {
				layer = item;
				// Child views exist only for visible rows and are indexed from the first visible
				// position, so the adapter position is shifted: a layer at position 3 with
				// position 2 first on screen is child 1.
				return layers.getChildAt(i - layers.getFirstVisiblePosition());
			}
		}
		// Reached when no adapter item has the polygon layer's name.
		throw new AssertionError("no polygon layer listed");
	}

	private Dialog render(String project) throws Exception {
		View open = row(project).findViewById(R.id.rl_layer);
		// A height above zero shows that the open area was laid out visibly, not just present in
		// the view tree.
		assertTrue(open.getHeight() > 0);
		open.performClick();
		settle();
		// The rendering dialog is found by its render-type spinner.
		return DialogHost.showing(R.id.spin_rend_type);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLayerWithFeaturesIsZoomedTo() throws Exception {
		View row = row("LayerShowZoom");
		View zoom = row.findViewById(R.id.rl_layerZoom);
		assertTrue(zoom.getHeight() > 0);
		// show, edit, select and zoom stand in one line under the name: the layer's row shows whole in its list,
		// and the web maps' list shows its second map's name and controls too
		assertTrue(row.findViewById(R.id.tv_layerType).getBottom() <= ((View) zoom.getParent()).getTop());
		for (int id : new int[] { R.id.rl_layerShow, R.id.rl_layerEditor, R.id.rl_layerselect }) {
			// An equal top for all four controls means they share one line.
			assertEquals(zoom.getTop(), row.findViewById(id).getTop());
		}
		assertTrue(row.getBottom() <= ((View) row.getParent()).getHeight());
		ListView maps = row.getRootView().findViewById(R.id.lv_downloadDitu);
		View second = maps.getChildAt(1);
		// The second map row's top in the list, plus its control line's bottom within that row,
		// must fall inside the list's height.
		assertTrue(second.getTop() + ((View) second.findViewById(R.id.rl_layerZoom).getParent()).getBottom() <= maps.getHeight());
		// show, edit, select and zoom each say what they do
		for (int id : new int[] { R.id.iv_layerShow, R.id.iv_layerEditor, R.id.iv_layerselect }) {
			assertTrue(MainScreens.showsWord(row.findViewById(id).getBackground()));
		}
		// The zoom control's picture is the drawable of its first child ImageView, not a
		// background as for the others.
		assertTrue(MainScreens.showsWord(((ImageView) ((ViewGroup) zoom).getChildAt(0)).getDrawable()));
		zoom.performClick();
		settle();
		dRECT shown = activity.mapFragment.m_mainMapV.GetCurrentExtent();
		assertTrue(shown.isContainRectOrEqu(layer.GetDataRect()));
		// Containment alone would accept any wider view, so the width must also match to within 1%
		// of the view's width: a view 1000 wide allows a difference of 10.
		assertEquals(layer.GetDataRect().getWidth(), shown.getWidth(), shown.getWidth() / 100);
	}

	private static void tick(ListView list, int row) {
		// A new row view from the adapter is clicked directly, so the adapter's own row click
		// handler does the ticking, not the list's item click.
		list.getAdapter().getView(row, null, list).performClick();
	}

	@Test
	public void visibleFieldsAreChosen() throws Exception {
		Dialog render = render("LayerShowVisible");
		int fields = layer.getDisplayProperty().length;
		render.findViewById(R.id.rl_setShowZiduan).performClick();
		Dialog visible = DialogHost.showing(R.id.lv_ziduan);
		// none ticked: nothing changes
		visible.findViewById(R.id.tv_queding).performClick();
		// The field count read before any change must survive a confirm with nothing ticked.
		assertEquals(fields, layer.getDisplayProperty().length);

		render.findViewById(R.id.rl_setShowZiduan).performClick();
		visible = DialogHost.showing(R.id.lv_ziduan);
		ListView list = visible.findViewById(R.id.lv_ziduan);
		tick(list, 0);
		tick(list, 1);
		visible.findViewById(R.id.tv_queding).performClick();
		// Exactly two afterwards, so the ticked fields replace the display list rather than adding
		// to it.
		assertEquals(2, layer.getDisplayProperty().length);
	}

	@Test
	public void aFieldIsNoLongerInherited() throws Exception {
		Dialog render = render("LayerShowInherited");
		render.findViewById(R.id.rl_jichengZiduan).performClick();
		Dialog fields = DialogHost.showing(R.id.lv_checkbox);
		ListView list = fields.findViewById(R.id.lv_checkbox);
		int last = list.getAdapter().getCount() - 1;
		// Unlike tick(), this goes through the list's item click, passing the last position as
		// both position and id.
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		fields.findViewById(R.id.bt_dialog_save).performClick();

		render.findViewById(R.id.rl_jichengZiduan).performClick();
		// A fresh dialog reads the saved state, so the checkboxes show what the save stored.
		list = DialogHost.showing(R.id.lv_checkbox).findViewById(R.id.lv_checkbox);
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select)).isChecked());
		assertFalse(((CheckBox) list.getAdapter().getView(last, null, list).findViewById(R.id.cb_select)).isChecked());
	}

	@Test
	public void displayScaleRangeIsSaved() throws Exception {
		Dialog render = render("LayerShowScales");
		DialogHost.pick((NiceSpinner) render.findViewById(R.id.spin_showLevel), "50000");
		// a fine end coarser than the coarse end is not offered
		try {
			// pick() raises AssertionError when the value is not offered; the
			// IllegalStateException lies outside the catch, so the test fails only if 1:100000 is
			// offered.
			DialogHost.pick((NiceSpinner) render.findViewById(R.id.spin_showmostLevel), "100000");
			throw new IllegalStateException("1:100000 offered as the fine end");
		} catch (AssertionError refused) {
			// not offered
		}
		DialogHost.pick((NiceSpinner) render.findViewById(R.id.spin_showmostLevel), "10000");
		render.findViewById(R.id.bt_dialog_save).performClick();
		settle();
		// The level field holds the coarse end and the max level field holds the fine end.
		assertEquals(50000, layer.getM_nLevel());
		assertEquals(10000, layer.getM_nLevelMax());
	}
}
