package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.ExcelSelectUtils;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Node export: the chosen vertices of a feature are written as plane coordinates to a text file, a workbook
 * of coordinates, GPX; the chosen feature to a text file for a handheld receiver.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExportSelectJdDialogTest {

	@Test
	public void verticesAreExportedAsPlaneCoordinatesAndDegrees() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		// the layer made while the map is geographic; zoomed in, the map goes to the 3-degree zone there
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		DialogHost.pointLayer(activity, "样地");
		RtsApp.getIMapFragmenty().getIMap().SetMapCoor(GeoConversion.CoorStrToCoorObj(
				"Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=114;Zone=ZONE_3;YOffSet=500000"));
		// the chosen vertices in the map's system, as the node list hands them on
		Map<String, GEOPOINT> vertices = new LinkedHashMap<String, GEOPOINT>();
		vertices.put("1", new GEOPOINT(559741.6123, 3390475.2261));
		vertices.put("2", new GEOPOINT(559800.0, 3390500.0));
		ExportSelectJdDialog export = new ExportSelectJdDialog(activity);
		export.dialogShow(7, vertices, PathFile.getMapDatePath() + "样地.f2x");
		Dialog dialog = DialogHost.showing(R.id.et_rename);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_export_type), activity.getString(R.string.txtwenjian));
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_set_zbType), activity.getString(R.string.pingmianzuobiao));
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_setXsw), "2");

		// no file name: refused
		EditText name = dialog.findViewById(R.id.et_rename);
		name.setText("");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.mmbnwk), ShadowToast.getTextOfLatestToast());

		name.setText("jiedian");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		Start.settle(100);
		File txt = new File(new ExcelSelectUtils(activity).getTxtFilePath("jiedian"));
		String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("701,559741.61,3390475.23,1"));
		assertTrue(text, text.contains("701,559800.0,3390500.0,2"));

		// in degrees, minutes and seconds, and in degrees (the last choice the dialog offers): longitude and latitude
		ExcelSelectUtils files = new ExcelSelectUtils(activity);
		export(activity, vertices, activity.getString(R.string.txtwenjian), activity.getString(R.string.dufenmiao), "dfm");
		text = new String(Files.readAllBytes(new File(files.getTxtFilePath("dfm")).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("702,114°37'23.38\",30°37'59.56\",1"));
		export(activity, vertices, activity.getString(R.string.txtwenjian), activity.getString(R.string.hanzidu), "du");
		text = new String(Files.readAllBytes(new File(files.getTxtFilePath("du")).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("704,114.6231"));
	}

	@Test
	public void verticesGoToAnXyWorkbookAndGpxAndTheFeatureToHandheldText() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		// the feature the vertices belong to, chosen on the map (points in the engine's order: north, east)
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 2878000.1234 }, new double[] { 551234.5678 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		layer.setSelectXbIds(new long[] { fid });
		// the chosen vertices as the node list hands them on: east, north
		Map<String, GEOPOINT> vertices = new LinkedHashMap<String, GEOPOINT>();
		vertices.put("1", new GEOPOINT(551234.5678, 2878000.1234));
		ExcelSelectUtils files = new ExcelSelectUtils(activity);

		// plane coordinates with two decimals in a workbook
		export(activity, vertices, activity.getString(R.string.excelwenjian), activity.getString(R.string.pingmianzuobiao), "jiedian");
		Sheet sheet = Workbook.getWorkbook(new File(files.getExcelXYFilePath("jiedian"))).getSheet(0);
		assertEquals("551234.57", sheet.getCell(1, 1).getContents());
		assertEquals("2878000.12", sheet.getCell(2, 1).getContents());

		// as a GPX waypoint in longitude and latitude
		export(activity, vertices, activity.getString(R.string.gpxwenjian), null, "jiedian");
		GEOPOINT geo = GeoConversion.Xy2Geo(new GEOPOINT(551234.5678, 2878000.1234), HelloNeon.GetMapCoor());
		String gpx = new String(Files.readAllBytes(new File(files.getgpxFilePath("jiedian")).toPath()), StandardCharsets.UTF_8);
		assertTrue(gpx, gpx.contains("<wpt lat=\"" + geo.getY() + "\" lon=\"" + geo.getX() + "\"/>"));

		// the chosen feature, for a handheld receiver, in the layer's folder
		export(activity, vertices, activity.getString(R.string.shouchitxtwenjian), null, "shouchi");
		File handheld = new File(PathFile.getExportPath() + activity.getString(R.string.daohangzuobiao) + "/样地/shouchi.txt");
		assertEquals(Arrays.asList(fid + ",1,551234.5678,2878000.1234"), Files.readAllLines(handheld.toPath(), StandardCharsets.UTF_8));
	}

	/** A text file that cannot be written (the name "5/12" asks for a folder that is not there) is reported as failed. */
	@Test
	public void aTextFileThatCannotBeWrittenIsReportedAsFailed() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		DialogHost.pointLayer(activity, "样地");
		Map<String, GEOPOINT> vertices = new LinkedHashMap<String, GEOPOINT>();
		vertices.put("1", new GEOPOINT(551234.5678, 2878000.1234));
		assertEquals(activity.getString(R.string.daochushibai), exported(activity, vertices, activity.getString(R.string.txtwenjian),
				activity.getString(R.string.pingmianzuobiao), "5/12"));
	}

	/** Exports the vertices as that type (in that coordinate format, where asked) under that name, and waits until the export is reported. */
	private static void export(AutoLayoutActivity activity, Map<String, GEOPOINT> vertices, String type, String format, String name) throws Exception {
		assertEquals(activity.getString(R.string.daochuchenggong), exported(activity, vertices, type, format, name));
	}

	/** As export, and gives the toast that reported it. */
	private static String exported(AutoLayoutActivity activity, Map<String, GEOPOINT> vertices, String type, String format, String name) throws Exception {
		ExportSelectJdDialog export = new ExportSelectJdDialog(activity);
		export.dialogShow(7, vertices, PathFile.getMapDatePath() + "样地.f2x");
		Dialog dialog = DialogHost.showing(R.id.et_rename);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_export_type), type);
		if (dialog.findViewById(R.id.rl_zuoBiaoType).getVisibility() == View.VISIBLE) {
			DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_set_zbType), format);
			DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_setXsw), "2");
		}
		((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
		ShadowToast.reset();
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
			Start.settle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
