/*
 * Tests the export dialog for features chosen from the current query layer in a geographic
 * project. QueryScreen hands the point layer to the dialog through RtsApp's query slot. Each
 * export opens the dialog with feature ids, sets the type, the name and the selected-features
 * choice, then clicks save. The export runs on a work thread, so the Excel test polls until the
 * workbook reads and the others wait for the success toast. Checks cover an Excel cell, a separate
 * layer whose SQLite table holds only the chosen point, an overwrite prompt for a reused name, and
 * GPX waypoints.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.ICxFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jxl.Workbook;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Query → export: the chosen features of the current layer are written to an Excel file, a layer of their own, GPX. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExportDataDialogTest {

	/** The query screen as the export dialog sees it: its current layer. */
	private static final class QueryScreen implements ICxFragment {
		/**
		 * The only state this screen holds: getCurrentLayer returns it, and every other method
		 * returns null or does nothing.
		 */
		private final IVectorLayer layer;

		QueryScreen(IVectorLayer layer) {
			this.layer = layer;
		}

		/**
		 * This screen keeps no query results, so the list and feature-class accessors return null.
		 */
		public List<LinkedHashMap<String, String>> getshowList() {
			return null;
		}

		public List<IFieldInfo> getQueryziduanList() {
			return null;
		}

		public List<IFieldValueSet> getQueryList() {
			return null;
		}

		public IFeatureClass getIFeatureClass() {
			return null;
		}

		public void clearCxTiaojian() {
		}

		public TextView getTextView() {
			return null;
		}

		public IVectorLayer getCurrentLayer() {
			return layer;
		}

		public void updatelist(IVectorLayer layer) {
		}
	}

	@Test
	public void chosenFeaturesGoToAnExcelFile() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 117.1 }, new double[] { 26.1 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		// The MC value "02" is the text the test later reads back from the Excel file.
		GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).setRowValue(fid, Collections.<String, Object>singletonMap("MC", "02"));
		RtsApp.setICxFragment(new QueryScreen(layer));

		ExportDataDialog export = new ExportDataDialog(activity);
		export.dialogShow(Collections.singletonList((long) fid), layer.getDisplayProperty(), "", "");
		Dialog dialog = DialogHost.showing(R.id.radiogroup_export);
		((EditText) dialog.findViewById(R.id.et_rename)).setText("yangdi");

		// without choosing selected or all features nothing is exported
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		// When neither the selected nor the all option is checked, the dialog only shows this
		// prompt.
		assertEquals(activity.getString(R.string.qxzyzdcfs), ShadowToast.getTextOfLatestToast());

		((RadioButton) dialog.findViewById(R.id.rb_export_selected)).setChecked(true);
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		// The file is expected under the export root, then the layer name, then the entered name,
		// as 0.xls.
		File xls = new File(PathFile.getExportPath() + "样地/yangdi/0.xls");
		String mc = null;
		// Until the work thread finishes, the workbook may be missing or half written, so any read
		// failure counts as not ready and the test retries for up to 40 × 100 ms.
		for (int i = 0; i < 40 && mc == null; i++) {
			Start.settle(100);
			try {
				Workbook book = Workbook.getWorkbook(xls);
				// getCell takes the column and then the row, both zero-based, so this reads the
				// second column of the second row.
				mc = book.getSheet(0).getCell(1, 1).getContents();
				book.close();
			} catch (Exception notYetWritten) {
				mc = null;
			}
		}
		assertEquals("02", mc);
	}

	@Test
	public void chosenFeaturesGoToALayerAndToGpx() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		// points in the engine's order: latitude, longitude
		int first = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 26.1 }, new double[] { 117.1 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		int second = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 26.2 }, new double[] { 117.2 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		// Only the second point gets an MC value, so the exported row must carry the attribute of
		// the feature that was chosen.
		GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).setRowValue(second, Collections.<String, Object>singletonMap("MC", "02"));
		RtsApp.setICxFragment(new QueryScreen(layer));
		ExcelUtils files = new ExcelUtils(activity);

		// the second point as a layer of its own, with its attributes
		Dialog dialog = exportDialog(activity, second, activity.getString(R.string.f2xtuceng));
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		// Waits until the export reports success before the output file is opened.
		exported(activity);
		String subset = files.getF2xFilePath("yangdi");
		// The second stored coordinate, 117.2, comes back as Y, which matches the
		// latitude-then-longitude order of the arrays.
		assertEquals(117.2, HelloNeon.GetXbGeoInfo(subset, second).pPoints[0].getY(), 1e-9);
		// The first point was not selected, so the exported layer has no geometry for its id.
		assertNull(HelloNeon.GetXbGeoInfo(subset, first));
		// The attributes live in a SQLite file next to the f2x file with the .db extension, in
		// table DefTabRTS keyed by rygid.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(subset.replace(".f2x", ".db"), null, SQLiteDatabase.OPEN_READONLY);
		Cursor rows = db.rawQuery("select rygid, MC from DefTabRTS", null);
		assertTrue(rows.moveToFirst());
		assertEquals(second, rows.getInt(0));
		assertEquals("02", rows.getString(1));
		// A single row shows that only the selected feature was copied.
		assertEquals(1, rows.getCount());
		db.close();

		// the same name again: asked before the file is overwritten
		dialog = exportDialog(activity, second, activity.getString(R.string.f2xtuceng));
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		// Settling lets the overwrite confirmation appear, since the name yangdi already exists
		// from the previous export.
		Start.settle(100);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(activity.getString(R.string.wjyjczqdfgm), shadowOf(ask).getMessage().toString());
		// The prompt is answered with the negative button before the GPX export starts.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// both points as GPX waypoints
		ExportDataDialog export = new ExportDataDialog(activity);
		// Both point ids are passed, so both become waypoints.
		export.dialogShow(Arrays.asList((long) first, (long) second), layer.getDisplayProperty(), "", "");
		dialog = DialogHost.showing(R.id.radiogroup_export);
		// a type chosen names the file anew: the name after it
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_export_type), activity.getString(R.string.gpxwenjian));
		((EditText) dialog.findViewById(R.id.et_rename)).setText("yangdi");
		((RadioButton) dialog.findViewById(R.id.rb_export_selected)).setChecked(true);
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		exported(activity);
		File gpx = new File(files.getgpxFilePath("yangdi"));
		String text = new String(Files.readAllBytes(gpx.toPath()), StandardCharsets.UTF_8);
		// Each waypoint writes the first coordinate as lat and the second as lon; the file text is
		// the failure message.
		assertTrue(text, text.contains("<wpt lat=\"26.1\" lon=\"117.1\"/>"));
		assertTrue(text, text.contains("<wpt lat=\"26.2\" lon=\"117.2\"/>"));
	}

	/** Waits for the export's work thread to report it is done. */
	private static void exported(AutoLayoutActivity activity) throws Exception {
		// Resetting first keeps a toast from an earlier step from being taken as this export's
		// result; the test then settles up to 40 × 100 ms for a new toast.
		ShadowToast.reset();
		for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
			Start.settle(100);
		}
		assertEquals(activity.getString(R.string.daochuchenggong), ShadowToast.getTextOfLatestToast());
	}

	/** The export dialog for one feature, named yangdi, of the given type, the chosen feature to go. */
	private static Dialog exportDialog(AutoLayoutActivity activity, long fid, String type) throws Exception {
		ExportDataDialog export = new ExportDataDialog(activity);
		// The layer comes from RtsApp's query screen rather than a parameter, so a QueryScreen
		// must be set before this is called.
		export.dialogShow(Collections.singletonList(fid), RtsApp.getICxFragmenty().getCurrentLayer().getDisplayProperty(), "", "");
		Dialog dialog = DialogHost.showing(R.id.radiogroup_export);
		// The type is picked before the name is typed, because choosing a type rewrites the name
		// field.
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_export_type), type);
		((EditText) dialog.findViewById(R.id.et_rename)).setText("yangdi");
		((RadioButton) dialog.findViewById(R.id.rb_export_selected)).setChecked(true);
		return dialog;
	}
}
