/*
 * Puts two navigation points in NavigationUtil, exports them to xls with exportJdExcel and to txt
 * with writeJDTxtToFile, and reads both files back. Each must hold a header row plus one row per
 * point with its id and coordinates.
 */
package com.solsadex.swlc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** The coordinate export of the navigation points (ExportXYDialog): to xls and to txt, in degrees. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExcelUtilsTest {

	@Test
	public void navigationPointsAreExportedToXlsAndTxt() throws Exception {
		Activity activity = OpenProject.launch();
		// Clearing first leaves only the two points added next, so each file holds exactly two
		// data rows.
		NavigationUtil.getInstance().cleanAllPoints(false);
		NavigationUtil.getInstance().addNavigationList(Arrays.asList(new GEOPOINT(116.1, 40.2), new GEOPOINT(116.3, 40.4)), null, false);
		ExcelUtils excelUtils = new ExcelUtils(activity);
		String degrees = activity.getString(R.string.du);

		File xls = new File(excelUtils.getExcelXYFilePath("points"));
		// The old file is removed so the sheet read below comes from this export.
		xls.delete();
		ShadowToast.reset();
		excelUtils.exportJdExcel("points", 12, 6, degrees);
		// Waits for the success toast, settling up to 100 times at 100 ms, before opening the
		// file.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Start.settle(100);
		}
		assertEquals(activity.getString(R.string.daochuchenggong), ShadowToast.getTextOfLatestToast());
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		// Three rows: a header and the two points, the first point in row 1.
		assertEquals(3, sheet.getRows());
		assertEquals("1204", sheet.getCell(0, 1).getContents()); // id 12, "04" = degrees
		assertEquals(116.1, Double.parseDouble(sheet.getCell(1, 1).getContents()), 1e-6);
		assertEquals(40.2, Double.parseDouble(sheet.getCell(2, 1).getContents()), 1e-6);

		excelUtils.writeJDTxtToFile("points", 12, 6, degrees);
		List<String> lines = Files.readAllLines(new File(excelUtils.getTxtFilePath("points")).toPath(), StandardCharsets.UTF_8);
		assertEquals(3, lines.size());
		// Index 2 is the second point after the header line; its fields are separated by commas.
		String[] second = lines.get(2).split(",");
		assertEquals("1204", second[0]);
		assertEquals(116.3, Double.parseDouble(second[1]), 1e-6);
		assertEquals(40.4, Double.parseDouble(second[2]), 1e-6);
		// The fourth field reads 2 for this second point.
		assertEquals("2", second[3]);
	}
}
