/*
 * A single Robolectric test on a read-only layer. It draws a polygon, finds that layer in the
 * layers popup, clicks its editor control to turn editing off and closes the popup. It then uses
 * the info tool and checks that a plain values popup shows instead of the attribute form.
 */
package com.solsadex.swlc.popouwindow;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map → attributes of a feature whose layer was made read-only in the layer list: shown, not in the form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NoEditLayerPopupWindowTest {

	@Test
	public void aReadOnlyLayersFeatureIsOnlyShown() throws Exception {
		MainActivity activity = MainScreens.start("NoEditLayerPopupWindowTest");
		MainScreens.showMap(activity);
		IVectorLayer drawn = MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_tuceng).performClick();
		settle();
		PopupWindow layerList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView layers = layerList.getContentView().findViewById(R.id.lv_iVector);
		for (int i = 0; i < layers.getAdapter().getCount(); i++) {
			// Matched by identity against the layer drawPolygon returned.
			if (layers.getAdapter().getItem(i) == drawn) {
				layers.getAdapter().getView(i, null, layers).findViewById(R.id.rl_layerEditor).performClick();
			}
		}
		// The editor click turned off editing on the layer object itself.
		assertFalse(drawn.getCanEdit());
		layerList.getContentView().findViewById(R.id.tv_fanhui).performClick();
		settle();

		toolbar.findViewById(R.id.ib_info).performClick();
		settle();
		// The editable form stays hidden, so the popup shown is the info popup.
		assertFalse(activity.mapFragment.formPopupWindow.isshowing);
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(shown.isShowing());
		ListView values = shown.getContentView().findViewById(R.id.lv_info);
		assertTrue(MainScreens.contrast(shown.getContentView().findViewById(R.id.tv_fanhui)) >= 4.5);
		// One value row for each of the layer's display fields.
		assertEquals(drawn.getDisplayProperty().length, values.getAdapter().getCount());
	}
}
