/*
 * Drives the node export dialog under Robolectric with a paused looper. A triangle is drawn into a
 * polygon layer of a Gauss projected project and its id is selected. The selected feature's
 * vertices are then exported three times: with no name, as text, and as a workbook.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.EditText;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.ExcelUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;

/** Fine-tune nodes → export: the nodes of the chosen feature as east, north coordinates to a workbook and to text. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExportJdDialogTest {

	/**
	 * Each call builds a fresh dialog and picks the type before the name; the caller then presses
	 * save.
	 */
	private static Dialog open(AutoLayoutActivity activity, String type, String name) throws Exception {
		new ExportJdDialog(activity).dialogShow();
		Dialog dialog = DialogHost.showing(R.id.et_rename);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_export_type), type);
		((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
		return dialog;
	}

	@Test
	public void theChosenFeaturesNodesAreExported() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		IVectorLayer stand = DialogHost.polygonLayer(activity, "小班");
		// a triangle, points in the engine's order: north, east
		int fid = HelloNeon.CloseEdge(stand.GetLayerPath(), new double[] { 2878000, 2878100, 2878000 },
				new double[] { 551000, 551000, 551100 }, "", StructDef.CreatePolygonMode.CLIP_MODE, -1);
		// The selected id is what gets exported; in order, the vertices are (north 2878000, east
		// 551000), (2878100, 551000) and (2878000, 551100).
		stand.setSelectXbIds(new long[] { fid });
		ExcelUtils files = new ExcelUtils(activity);

		// no name: refused
		Dialog dialog = open(activity, "txt文件", "");
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals("命名不能为空", ShadowToast.getTextOfLatestToast());
		dialog.dismiss();

		open(activity, "txt文件", "jiedian").findViewById(R.id.bt_dialog_save).performClick();
		List<String> lines = Files.readAllLines(new File(files.getTxtFilePath("jiedian")).toPath(), StandardCharsets.UTF_8);
		assertEquals(4, lines.size());
		// The columns are id, east, north. The regex strips ".0…" before a comma or the line end,
		// so "551000.0,2878100.00" compares as "551000,2878100", the second vertex.
		assertEquals(fid + ",551000,2878100", lines.get(2).replaceAll("\\.0+(,|$)", "$1"));

		open(activity, "Excel文件", "jiedian").findViewById(R.id.bt_dialog_save).performClick();
		File xls = new File(files.getExcelXYFilePath("jiedian"));
		Sheet sheet = null;
		// The workbook may appear after the click returns. Up to 40 rounds of 100 ms reopen it
		// until it has 4 rows, and a read that throws counts as not yet written.
		for (int i = 0; i < 40 && (sheet == null || sheet.getRows() < 4); i++) {
			Start.settle(100);
			try {
				sheet = Workbook.getWorkbook(xls).getSheet(0);
			} catch (Exception notYetWritten) {
				sheet = null;
			}
		}
		assertEquals(4, sheet.getRows());
		// Row 3 holds the third vertex, east 551100 and north 2878000, which are parsed and
		// compared within 1e-6.
		assertEquals(String.valueOf(fid), sheet.getCell(0, 3).getContents());
		assertEquals(551100, Double.parseDouble(sheet.getCell(1, 3).getContents()), 1e-6);
		assertEquals(2878000, Double.parseDouble(sheet.getCell(2, 3).getContents()), 1e-6);
	}
}
