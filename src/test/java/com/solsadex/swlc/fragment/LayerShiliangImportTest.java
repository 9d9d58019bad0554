/*
 * Robolectric tests that drive the layer manager's import button with shapefiles written byte by
 * byte into the 森林督查成果 folder. Each test signs in, waits for the start-up progress to close,
 * writes its file with shapefile, picks it with pick and waits for the resulting dialog with
 * alert. The first test follows an accepted import into the check layer's database and geometry
 * file. The second follows a refused import and checks that the converted files are removed.
 */
package com.solsadex.swlc.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.XbGeoInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layer manager's "import results" (bt_update, 森林督查 only): a results shapefile from
 * 森林督查成果 goes into the 抽查图层 layer, its county matched by name with the dispatched spots of
 * the 森林督查底图 layer; results of a county the base map does not hold are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerShiliangImportTest {

	/**
	 * Column names written as dBASE character fields, in this order; each row passed to shapefile
	 * must give one value per name, at most 20 GBK bytes each.
	 */
	private static final String[] M_Fields = { "XIAN", "XIAN_NAME", "PAN_NO_TB", "BZ" };

	@Test
	public void resultsOfOneSpotSplitInTwoAreAddedToTheCheckLayer() throws Exception {
		MainActivity activity = MainScreens.signedIn("zhangsan");
		MainScreens.waitForProgressToClose();
		// spot 7 of 晋安区 (its base-map county), found to be two patches; the file lacks ID, OBJECTID, HSXBH
		shapefile("核实成果", new String[][] { { "350112", "晋安区", "7", "有林地" }, { "350112", "晋安区", "7", "灌木林地" } });
		pick(activity, "核实成果.shp");
		// The warning names the fields the file lacks; pressing its positive button is what lets
		// the import go on.
		AlertDialog missing = alert("您提交的成果缺失字段如下");
		assertTrue(String.valueOf(shadowOf(missing).getMessage()).contains("HSXBH"));
		missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainScreens.waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));

		// The check layer is a pair of files sharing this stem: the .db holds attributes and the
		// .f2x holds geometry.
		String layer = PathFile.getMapDatePath() + "抽查图层";
		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(layer + ".db", "DefTabRTS")
				.query(null, " where PAN_NO_TB='7' order by HSXBH", "");
		// Both rows carry spot 7, so the HSXBH values 7_1 and 7_2 are the spot number, an
		// underscore and a 1-based index in row order.
		assertEquals(2, rows.size());
		assertEquals("7_1", rows.get(0).get("HSXBH"));
		assertEquals("有林地", rows.get(0).get("BZ"));
		assertEquals("7_2", rows.get(1).get("HSXBH"));
		assertEquals("350112", rows.get(1).get("XIAN"));
		// The rygid column links the attribute row to its feature in the .f2x file.
		XbGeoInfo patch = HelloNeon.GetXbGeoInfo(layer + ".f2x", Long.parseLong(rows.get(1).get("rygid")));
		// Row 2's square starts at 119.31, so its ring points 1 and 2 are (119.31, 26.01) and
		// (119.32, 26.01); these checks expect the stored X to hold the latitude and Y the
		// longitude.
		assertEquals(26.01, patch.pPoints[1].getX(), 1e-6);
		assertEquals(119.32, patch.pPoints[2].getY(), 1e-6);
	}

	@Test
	public void resultsOfACountyTheBaseMapLacksAreRefused() throws Exception {
		MainActivity activity = MainScreens.signedIn("zhangsan");
		MainScreens.waitForProgressToClose();
		shapefile("鼓楼成果", new String[][] { { "350102", "鼓楼区", "2", "有林地" } });
		pick(activity, "鼓楼成果.shp");
		AlertDialog refused = alert("没有您选择要替换的");
		assertEquals("森林督查底图的数据：晋安区,没有您选择要替换的350102鼓楼区", String.valueOf(shadowOf(refused).getMessage()));
		// the converted copy is removed again
		String[] left = new File(PathFile.getsystempath() + "/森林督查成果/").list();
		// Only the written .shp and .dbf may remain in the folder; the .f2x and .db made by the
		// conversion must be gone.
		for (String name : left) {
			assertFalse(name, name.endsWith(".f2x") || name.endsWith(".db"));
		}
	}

	/** The layer manager's vector page, "import results", the file tapped in the chooser. */
	private static void pick(MainActivity activity, String name) throws Exception {
		activity.findViewById(R.id.iv_layerManager).performClick();
		MainScreens.settle();
		View page = ((LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager")).shiliangFragment.getView();
		page.findViewById(R.id.bt_update).performClick();
		// The chooser's items are maps whose "name" entry is the file name; every matching row is
		// clicked, with no stop after the first match.
		ListView files = DialogHost.showing(R.id.lv_showFileChooser).findViewById(R.id.lv_showFileChooser);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				files.performItemClick(null, i, i);
			}
		}
	}

	private static AlertDialog alert(String text) throws InterruptedException {
		// The wait ends only when the latest alert's message contains the text, so an earlier
		// dialog still on record does not end it.
		MainScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A polygon shapefile in 森林督查成果 (.shp, .dbf in GBK, text fields M_Fields), one 0.01 degree
	 * square a record, side by side from 119.30 E, 26.00 N.
	 */
	private static void shapefile(String name, String[][] rows) throws Exception {
		String base = PathFile.getsystempath() + "/森林督查成果/" + name;
		new File(base).getParentFile().mkdirs();
		// Content bytes: shape type, a bounding box of four doubles, part count, point count, one
		// part index and five points of two doubles, which is 128 bytes or 64 16-bit words.
		int content = 4 + 32 + 4 + 4 + 4 + 5 * 16;
		ByteBuffer shp = ByteBuffer.allocate(100 + rows.length * (8 + content));
		// File code and total length in 16-bit words are big-endian: two rows give 100 + 2 × 136 =
		// 372 bytes, length 186. The header bounding box stays zero.
		shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, shp.capacity() / 2);
		shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		for (int r = 0; r < rows.length; r++) {
			int at = 100 + r * (8 + content);
			double left = 119.30 + r * 0.01;
			// A closed ring of five points whose last point repeats the first; it runs up, right
			// and down, clockwise, as shapefile outer rings are.
			double[][] ring = { { left, 26.00 }, { left, 26.01 }, { left + 0.01, 26.01 }, { left + 0.01, 26.00 }, { left, 26.00 } };
			// Record number from 1 and content length are big-endian; the little-endian order set
			// next also serves the ring loop below.
			shp.order(ByteOrder.BIG_ENDIAN).putInt(at, r + 1).putInt(at + 4, content / 2);
			shp.order(ByteOrder.LITTLE_ENDIAN).putInt(at + 8, 5).putDouble(at + 12, left).putDouble(at + 20, 26.00)
					.putDouble(at + 28, left + 0.01).putDouble(at + 36, 26.01).putInt(at + 44, 1).putInt(at + 48, 5).putInt(at + 52, 0);
			for (int i = 0; i < ring.length; i++) {
				shp.putDouble(at + 56 + i * 16, ring[i][0]).putDouble(at + 64 + i * 16, ring[i][1]);
			}
		}
		Files.write(new File(base + ".shp").toPath(), shp.array());
		// 32 fixed bytes, 32 bytes per field descriptor and a 0x0D terminator make 161 bytes for
		// four fields; a record is a one-byte deletion flag plus four 20-byte fields, 81 bytes.
		int header = 32 + 32 * M_Fields.length + 1;
		int record = 1 + 20 * M_Fields.length;
		ByteBuffer dbf = ByteBuffer.allocate(header + rows.length * record + 1).order(ByteOrder.LITTLE_ENDIAN);
		dbf.put(0, (byte) 3).putInt(4, rows.length).putShort(8, (short) header).putShort(10, (short) record);
		for (int f = 0; f < M_Fields.length; f++) {
			byte[] fieldName = M_Fields[f].getBytes("US-ASCII");
			for (int i = 0; i < fieldName.length; i++) {
				dbf.put(32 + f * 32 + i, fieldName[i]);
			}
			// Type C at descriptor offset 11 and length 20 at offset 16; the name bytes come first
			// and the rest stays zero.
			dbf.put(32 + f * 32 + 11, (byte) 'C').put(32 + f * 32 + 16, (byte) 20);
		}
		dbf.put(header - 1, (byte) 0x0D);
		for (int r = 0; r < rows.length; r++) {
			int at = header + r * record;
			dbf.put(at, (byte) ' ');
			for (int f = 0; f < M_Fields.length; f++) {
				byte[] value = rows[r][f].getBytes("GBK");
				for (int i = 0; i < 20; i++) {
					// Values are padded with spaces to 20 bytes, and a longer value is cut at 20
					// bytes; 晋安区 takes 6 bytes in GBK.
					dbf.put(at + 1 + f * 20 + i, i < value.length ? value[i] : (byte) ' ');
				}
			}
		}
		// 0x1A marks the end of the file after the last record.
		dbf.put(header + rows.length * record, (byte) 0x1A);
		Files.write(new File(base + ".dbf").toPath(), dbf.array());
	}
}
