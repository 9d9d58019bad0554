/*
 * Exports one photo record through the media export dialog and reads the result back with jxl. The
 * record's image is written as an 8-by-8 PNG at its media path, and the dialog is opened with type
 * 3 and that single record. The output path the dialog shows is where the .xls must appear. Before
 * saving, the test checks the chooser icons, then opens the info list popup to check its rows'
 * text contrast and that their grounds differ.
 */
package com.solsadex.swlc.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.OpenProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

/** The photo page's "export" to Excel: the export dialog's save writes the media rows, with the photo, to 数据导出. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPlayExportExcelDataDialogTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesTheSelectedPhotosToAnXlsFile() throws Exception {
		Activity activity = OpenProject.launch();
		MediaFileUtils.getMediaFileUtils(activity); // as the map does when a project loads
		MediaBean photo = new MediaBean();
		photo.setName("PH-1");
		photo.setTime("2026-12-14-08-00-00");
		photo.setCrentX("500000.0");
		photo.setCrentY("3000000.0");
		photo.setDesc("oak stand");
		photo.setPath(MediaFileUtils.path_photo + "PH-1.png");
		// The image file must exist at mediapath plus the record's path, since the sheet is
		// expected to hold one image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(MediaFileUtils.mediapath + photo.getPath()));

		MediaPlayExportExcelDataDialog export = new MediaPlayExportExcelDataDialog(activity);
		export.initDialog(3, Collections.singletonList(photo));
		Dialog dialog = ShadowDialog.getLatestDialog();
		String path = ((TextView) dialog.findViewById(R.id.mediaplay_export_path)).getText().toString();
		// the info and type choosers say 选择; the info list's ticked and unticked rows read apart
		ViewGroup info = (ViewGroup) dialog.findViewById(R.id.mediaplay_export_xinxiSelect_image);
		assertTrue(MainScreens.showsWord(((ImageView) info.getChildAt(0)).getDrawable()));
		assertTrue(MainScreens.showsWord(((ImageView) ((ViewGroup) dialog.findViewById(R.id.mediaplay_export_leixing_image)).getChildAt(0)).getDrawable()));
		info.performClick();
		Start.settle(100);
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mediaplay_popuwindow_listView);
		// After one click, rows 0 and 1 are compared: their top-left ground pixels must differ,
		// and each row's text must reach 4.5:1 contrast on its ground.
		items.getChildAt(0).performClick();
		Start.settle(100);
		int[] grounds = new int[2];
		for (int i = 0; i < 2; i++) {
			View row = items.getChildAt(i).findViewById(R.id.popuwindow_export_item_layout);
			grounds[i] = ((BitmapDrawable) row.getBackground()).getBitmap().getPixel(0, 0);
			assertTrue(ColorUtils.calculateContrast(((TextView) row.findViewById(R.id.popuwindow_export_item_text)).getCurrentTextColor(), grounds[i]) >= 4.5);
		}
		assertNotEquals(grounds[0], grounds[1]);
		// Row 0 is clicked again before saving, so the export runs with the list as this second
		// click leaves it.
		items.getChildAt(0).performClick();
		File xls = new File(path);
		// Deleting any earlier file makes the isFile check prove that this save wrote it.
		xls.delete();
		// Reset so the poll waits for a toast raised by this save, up to 100 rounds of
		// Start.settle(100). That toast's text becomes the failure message if no file appears.
		ShadowToast.reset();
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Start.settle(100);
		}

		assertTrue(ShadowToast.getTextOfLatestToast(), xls.isFile());
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		// jxl's getCell takes column then row. Row 0 holds the headers and row 1 the record, with
		// the X value in column 2 and the description in column 8.
		assertEquals(activity.getString(R.string.mingcheng), sheet.getCell(0, 0).getContents());
		assertEquals("PH-1", sheet.getCell(0, 1).getContents());
		assertEquals("500000.0", sheet.getCell(2, 1).getContents());
		assertEquals("oak stand", sheet.getCell(8, 1).getContents());
		assertEquals(1, sheet.getNumberOfImages());
	}
}
