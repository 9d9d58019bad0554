/*
 * Drives XingzhengquyuDialog over the city database copied from the assets into the offline map
 * path. choose opens one of the three drop-down choosers, checks that it is fully on screen, taps
 * a named area and returns what was offered. The listener records each confirmed name and range.
 * The test first confirms with nothing chosen, then picks province, city and county by hand, and
 * finally lets GPS fixes fill all three from the area shapefile.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.SortItem;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Offline maps → region: province, then its cities, then the city's counties are picked from the city database. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class XingzhengquyuDialogTest {

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a SortItem, whose name is what the chooser shows.
			names.add(((SortItem) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Opens a drop-down list of areas and taps the named one; returns the names it offered. */
	private static List<String> choose(Dialog dialog, int arrow, String name) throws Exception {
		dialog.findViewById(arrow).performClick();
		Start.settle(300);
		Dialog chooser = DialogHost.showing(R.id.country_lvcountry);
		ListView list = chooser.findViewById(R.id.country_lvcountry);
		// the list and both buttons lie whole within the chooser's window
		for (int shown : new int[] { R.id.country_lvcountry, R.id.tv_select_close, R.id.tv_select_queding }) {
			View view = chooser.findViewById(shown);
			Rect seen = new Rect();
			// A seen height equal to the view's height means the visible rectangle is not cut off
			// by the window, and a positive height rules out an empty view.
			assertTrue(view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.height() > 0);
		}
		List<String> offered = names(list);
		int position = offered.indexOf(name);
		// The name has to be among those offered. position comes from indexOf, and the same number
		// serves as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return offered;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picksProvinceCityAndCounty() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		Utils.CopyAssets(PathFile.getOfflineMapPath(), "citywithdRECT.db", "citywithdRECT.db");
		// The listener is anonymous, so its results go into final lists that the test reads
		// afterwards.
		final List<String> chosen = new ArrayList<String>();
		final List<dRECT> ranges = new ArrayList<dRECT>();
		XingzhengquyuDialog region = new XingzhengquyuDialog(activity);
		XingzhengquyuDialog.SelectListener listener = new XingzhengquyuDialog.SelectListener() {
			@Override
			public void onFinish(String addressNmae, dRECT rect) {
				chosen.add(addressNmae);
				ranges.add(rect);
			}
		};

		// confirming with nothing picked only closes
		region.showDialog(listener);
		Dialog dialog = DialogHost.showing(R.id.tv_line_sure);
		dialog.findViewById(R.id.tv_line_sure).performClick();
		assertFalse(dialog.isShowing());
		// With no pick, onFinish was not called.
		assertTrue(chosen.isEmpty());

		region.showDialog(listener);
		dialog = DialogHost.showing(R.id.tv_line_sure);
		// the province, city, county and locate squares each carry a word, read through the window's 0.9 opacity over anything behind
		for (int square : new int[] { R.id.iv_sheng_arrow, R.id.iv_shi_arrow, R.id.iv_xian_arrow, R.id.iv_offMap_location }) {
			assertTrue(MainScreens.showsWord(((ImageView) dialog.findViewById(square)).getDrawable()));
			Bitmap picture = MainScreens.drawn(((ImageView) dialog.findViewById(square)).getDrawable());
			assertTrue(MainScreens.readsThrough(picture, picture.getWidth(), dialog.getWindow().getAttributes().alpha));
		}
		// This database offers two provinces, in this order.
		assertEquals("[北京市, 福建省]", choose(dialog, R.id.iv_sheng_arrow, "福建省").toString());
		assertEquals("[福州市]", choose(dialog, R.id.iv_shi_arrow, "福州市").toString());
		List<String> counties = choose(dialog, R.id.iv_xian_arrow, "鼓楼区");
		// The county list holds districts of the chosen city but not the city itself.
		assertTrue(counties.toString(), counties.contains("长乐区") && !counties.contains("福州市"));
		assertEquals("鼓楼区", ((EditText) dialog.findViewById(R.id.et_xingzheng_xian)).getText().toString());

		dialog.findViewById(R.id.tv_line_sure).performClick();
		// The reported name is province, city and county joined with no separator.
		assertEquals("[福建省福州市鼓楼区]", chosen.toString());

		// the survey's district is found from a fix there, as is a Beijing district from a fix in Beijing
		Utils.CopyAssets(PathFile.getJxtStoragePath() + "china/shp/", "china/shp/area.shp", "area.shp");
		// The shapefile and its dbf are copied beside each other under china/shp before any fix is
		// given.
		Utils.CopyAssets(PathFile.getJxtStoragePath() + "china/shp/", "china/shp/area.dbf", "area.dbf");
		String[][] fixes = { { "119.305", "26.025", "福建省 福州市 鼓楼区 " }, { "116.4", "39.9", "北京市 市辖区 东城区 " } };
		for (String[] fix : fixes) {
			// Coordinates are longitude then latitude, parsed from the first two entries of each
			// fix.
			MainScreens.gpsFix(activity, Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
			region.showDialog(listener);
			dialog = DialogHost.showing(R.id.tv_line_sure);
			String found = "";
			for (int field : new int[] { R.id.et_xingzheng_sheng, R.id.et_xingzheng_shi, R.id.et_xingzheng_xian }) {
				// Each field's text is followed by one space, so the expected strings also end
				// with a space.
				found += ((EditText) dialog.findViewById(field)).getText() + " ";
			}
			assertEquals(fix[2], found);
			// 确定 hands the download page a range that holds the fix
			dialog.findViewById(R.id.tv_line_sure).performClick();
			// The last range recorded belongs to the confirm just clicked.
			dRECT range = ranges.get(ranges.size() - 1);
			assertTrue(range.toString(), range.isContainPoint(new GEOPOINT(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]))));
		}
	}
}
