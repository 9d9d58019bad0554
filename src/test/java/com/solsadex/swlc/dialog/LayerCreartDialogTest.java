package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.EditText;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.carto.MapClass;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Layers → new vector layer: a point layer is made from the point survey-table template and joins the project. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerCreartDialogTest {

	@Test
	public void pointLayerFromTheSurveyTableTemplate() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		MapClass map = DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		String points = activity.getString(R.string.diantuceng);
		Utils.CopyAssets(PathFile.getTabStoragePath(), "point.tab", points + ".tab");
		Utils.CopyAssets(PathFile.getTabStoragePath(), "point.idt", points + ".idt");
		final List<IVectorLayer> made = new ArrayList<IVectorLayer>();
		LayerCreartDialog create = new LayerCreartDialog(activity);
		create.setIQueding(new LayerCreartDialog.IQueding() {
			@Override
			public void queding(IVectorLayer layer) {
				made.add(layer);
			}
		});
		create.show(true, null, null);
		Dialog dialog = DialogHost.showing(R.id.et_layername);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_layer_type), points);
		assertEquals(points + ".tab", ((NiceSpinner) dialog.findViewById(R.id.sp_layer_diction)).getText());

		// a name with a space is refused
		EditText name = dialog.findViewById(R.id.et_layername);
		name.setText("样地 1");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.tcmcznsrhzszzmxhx), ShadowToast.getTextOfLatestToast());
		assertTrue(made.isEmpty());

		name.setText("样地1");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(1, made.size());
		String path = PathFile.getMapDatePath() + "样地1.f2x";
		assertEquals(path, made.get(0).GetLayerPath());
		assertEquals(3, made.get(0).getShapType());
		assertTrue(new File(PathFile.getMapDatePath() + "样地1.idt").exists());
		assertEquals(1, map.getVectorLayers().length);

		// the project keeps it: opened again it lists the layer
		MapClass reopened = DialogHost.open(activity, PathFile.getRmpPath());
		assertEquals(path, reopened.getVectorLayers()[0].GetLayerPath());
	}
}
