/*
 * Drives the new-vector-layer dialog end to end inside a Robolectric activity. The point
 * template's .tab and .idt are copied into the template folder under the layer-type name, so the
 * type spinner can offer that name. A list field is added through the field dialog and its option
 * editor. The save button is then tried with a refused name before an accepted one. The accepted
 * save is checked through the IQueding callback, the two .idt files on disk, the map's layer list,
 * the feature form's option list and a fresh open of the project file.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Layers → new vector layer: a point layer is made from the point survey-table template, with a new list field whose
 * typed options reach the template's and the layer's .idt and its form, and joins the project.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerCreartDialogTest {

	@Test
	public void pointLayerFromTheSurveyTableTemplate() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		// The project has to exist before saving, since the new layer joins this map and the
		// project file reopened at the end.
		MapClass map = DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		String points = activity.getString(R.string.diantuceng);
		// Copying the assets under the layer-type string's name is what lets the type spinner
		// offer that entry and the dictionary spinner then show points + ".tab".
		Utils.CopyAssets(PathFile.getTabStoragePath(), "point.tab", points + ".tab");
		Utils.CopyAssets(PathFile.getTabStoragePath(), "point.idt", points + ".idt");
		// The callback only collects layers, so an empty list means the save was refused.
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

		// a new field 林种 LZ, 列表（单选）, its options typed in the option editor
		dialog.findViewById(R.id.btn_import_layerCreate).performClick();
		Dialog field = DialogHost.showing(R.id.edt_name_tabInfo);
		((EditText) field.findViewById(R.id.edt_name_tabInfo)).setText("LZ");
		((EditText) field.findViewById(R.id.edt_showName_tabInfo)).setText("林种");
		field.findViewById(R.id.edt_type_tabInfo).performClick();
		ShadowAlertDialog types = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The list type is found by its text rather than a fixed position, so reordering the
		// choices does not break the pick.
		types.clickOnItem(Arrays.asList(types.getItems()).indexOf(activity.getString(R.string.lbxzx_single)));
		DialogHost.typeOptions(field, "01 马尾松林", "02 杉木林");

		// a name with a space is refused
		EditText name = dialog.findViewById(R.id.et_layername);
		name.setText("样地 1");
		// A space in the name must raise the toast and leave the callback uncalled.
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.tcmcznsrhzszzmxhx), ShadowToast.getTextOfLatestToast());
		assertTrue(made.isEmpty());

		name.setText("样地1");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(1, made.size());
		// An accepted name N is written as N.f2x in the map data folder, here 样地1.f2x, with
		// 样地1.idt beside it.
		String path = PathFile.getMapDatePath() + "样地1.f2x";
		assertEquals(path, made.get(0).GetLayerPath());
		assertEquals(3, made.get(0).getShapType());
		// the typed options are in the template's .idt and the new layer's
		for (String idt : new String[] { PathFile.getTabStoragePath() + points + ".idt", PathFile.getMapDatePath() + "样地1.idt" }) {
			String text = new String(Files.readAllBytes(new File(idt).toPath()), StandardCharsets.UTF_8);
			assertTrue(text, text.contains("01 马尾松林") && text.contains("02 杉木林"));
		}
		assertEquals(1, map.getVectorLayers().length);

		// the layer's form offers them for 林种
		int fid = HelloNeon.CloseEdge(path, new double[] { 117.1 }, new double[] { 26.1 }, "", StructDef.CreatePolygonMode.CLIP_MODE, -1);
		EditText lz = DialogHost.valueOf(DialogHost.form(activity, made.get(0), fid), "林种");
		lz.performClick();
		ListView options = ShadowAlertDialog.getLatestDialog().findViewById(R.id.pro_item_idtlist);
		assertEquals(2, options.getAdapter().getCount());
		// Position 1 is the second typed option, so the field must then read 02 杉木林.
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		assertEquals("02 杉木林", lz.getText().toString());

		// the project keeps it: opened again it lists the layer
		MapClass reopened = DialogHost.open(activity, PathFile.getRmpPath());
		assertEquals(path, reopened.getVectorLayers()[0].GetLayerPath());
	}
}
