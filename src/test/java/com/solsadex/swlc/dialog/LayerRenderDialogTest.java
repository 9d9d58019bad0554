/*
 * Opens the rendering dialog for a fresh point layer and checks that two settings travel from the
 * dialog into the layer and through a save and reopen of the project. The simple-render sub-dialog
 * sets the colour through the colour picker. The two scale spinners set the coarse and fine ends,
 * and picking the coarse end narrows what the fine spinner offers. Saving fires the
 * UpdateLayerColor callback with the same layer, and the reopened project must hold the render
 * type, the colour and both scales.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Layer → rendering: a simple colour from the colour picker and a display scale range, kept in the project. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerRenderDialogTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void simpleColourAndScaleRangeAreSaved() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		// A one-element array lets the anonymous callback store the layer, since a captured local
		// cannot be reassigned.
		final IVectorLayer[] saved = { null };
		LayerRenderDialog render = new LayerRenderDialog(activity);
		render.setOnlayerColor(new LayerRenderDialog.UpdateLayerColor() {
			@Override
			public void setColor(IVectorLayer iVectorLayer) {
				saved[0] = iVectorLayer;
			}
		});
		render.dialogShow(layer);
		Dialog dialog = DialogHost.showing(R.id.spin_rend_type);
		// the note field, visible field and inherited field bars say what they open
		assertTrue(MainScreens.showsWord(dialog.findViewById(R.id.rl_noteFiled).getBackground())
				&& MainScreens.showsWord(dialog.findViewById(R.id.rl_setShowZiduan).getBackground())
				&& MainScreens.showsWord(dialog.findViewById(R.id.rl_jichengZiduan).getBackground()));

		// simple rendering in blue
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_rend_type), activity.getString(R.string.jiandanxuanran));
		dialog.findViewById(R.id.ib_rend_set).performClick();
		Dialog simple = DialogHost.showing(R.id.ib_fillColor);
		assertTrue(((TextView) simple.findViewById(R.id.tv_dialog_title)).getText().toString()
				.startsWith(activity.getString(R.string.jiandanxuanran)));
		simple.findViewById(R.id.ib_fillColor).performClick();
		// The picker is given time to appear before a position is picked in it; 1.0 / 3 is the
		// position the following assertion expects to give Color.BLUE.
		Start.settle(100);
		DialogHost.pickColour(1.0 / 3);
		simple.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(Color.BLUE, layer.getSimpleRenderColor());

		// scale range 1:50000 to 1:10000; once the coarse end is set, no coarser scale is offered as the fine end
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_showLevel), "50000");
		// The catch relies on DialogHost.pick throwing AssertionError for text that is not
		// offered. The IllegalStateException thrown when the pick succeeds is not an
		// AssertionError, so it escapes the catch and fails the test.
		try {
			DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_showmostLevel), "100000");
			throw new IllegalStateException("1:100000 offered as the fine end");
		} catch (AssertionError refused) {
			// not offered
		}
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_showmostLevel), "10000");
		// picked again from the shortened list of coarse ends, 1:10000 is still offered as the fine end
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_showLevel), "50000");
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_showmostLevel), "10000");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		Start.settle(100);
		assertEquals(layer, saved[0]);
		// M_nLevel holds the coarse end and M_nLevelMax the fine end, 50000 and 10000 here.
		assertEquals(50000, layer.getM_nLevel());
		assertEquals(10000, layer.getM_nLevelMax());

		IVectorLayer reopened = DialogHost.open(activity, PathFile.getRmpPath()).getVectorLayers()[0];
		assertEquals(StructDef.RenderType.SIMPLE_RENDER, reopened.getRenderType());
		assertEquals(Color.BLUE, reopened.getSimpleRenderColor());
		assertEquals(50000, reopened.getM_nLevel());
		assertEquals(10000, reopened.getM_nLevelMax());
	}
}
