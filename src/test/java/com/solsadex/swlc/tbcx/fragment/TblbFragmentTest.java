package com.solsadex.swlc.tbcx.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.solsadex.swlc.activity.MainScreens.dialogWith;
import static com.solsadex.swlc.activity.MainScreens.pickPlace;
import static com.solsadex.swlc.activity.MainScreens.settle;
import static com.solsadex.swlc.activity.MainScreens.tab;
import static com.solsadex.swlc.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The project tab's download by region and the map-spot lists it opens (TblbFragment: spot checks,
 * survey, dispatched spots), with the region filter, against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class TblbFragmentTest {

	@Test
	public void downloadByRegionListsTheSpotsOfEachTabAndFiltersByCounty() throws Exception {
		TblbFragment lists = downloadFujian();
		// its first row shows inside the dialog, which draws its own ground (its window is clear)
		View row = list(R.id.rb_ccLb).getChildAt(0);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		assertTrue(row.getHeight() > 0 && at[1] + row.getHeight() <= lists.getDialog().getWindow().getDecorView().getHeight());
		assertTrue(lists.getView().getBackground() != null);
		// the header's words and the tabs', chosen (spot checks) or not, read on their grounds
		for (int id : new int[] {R.id.tv_dialog_fanhui, R.id.tv_search_ok, R.id.tv_title, R.id.rb_ccLb, R.id.rb_zclb}) {
			TextView words = (TextView) lists.getView().findViewById(id);
			assertTrue(MainScreens.readable(words) && MainScreens.contrast(words) >= 3);
		}
		lists.getView().findViewById(R.id.rb_zclb).performClick();
		settle();
		assertEquals(1, list(R.id.rb_zclb).getAdapter().getCount());
		lists.getView().findViewById(R.id.rb_xflb).performClick();
		settle();
		assertEquals(2, list(R.id.rb_xflb).getAdapter().getCount());

		// the spot checks of one county: 鼓楼区
		lists.getView().findViewById(R.id.rb_ccLb).performClick();
		settle();
		fragment(R.id.rb_ccLb).getView().findViewById(R.id.tv_dialog_genghuan).performClick();
		Dialog filter = dialogWith(R.id.iv_xian_arrow);
		filter.findViewById(R.id.iv_xian_arrow).performClick();
		pickPlace("鼓楼区");
		filter.findViewById(R.id.tv_line_sure).performClick();
		settle();
		ListView checks = list(R.id.rb_ccLb);
		assertEquals(1, checks.getAdapter().getCount());
		assertEquals("350102", ((Map<?, ?>) checks.getAdapter().getItem(0)).get("XIAN"));
	}

	@Test
	public void aProvincePickedLeavesOutACountyOfAnotherWhoseCodeHoldsItsDigits() throws Exception {
		downloadFujian();
		// a spot check kept from a download in 河北省: 临西县, 130535
		Map<String, String> hebei = new LinkedHashMap<String, String>();
		hebei.put("Uid", "CC-0003");
		hebei.put("XIAN", "130535");
		hebei.put("PAN_NO_TB", "3");
		RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath() + "抽查图层.db", "DefTabRTS").insert(hebei);

		fragment(R.id.rb_ccLb).getView().findViewById(R.id.tv_dialog_genghuan).performClick();
		Dialog filter = dialogWith(R.id.iv_sheng_arrow);
		filter.findViewById(R.id.iv_sheng_arrow).performClick();
		pickPlace("福建省");
		filter.findViewById(R.id.tv_line_sure).performClick();
		settle();
		assertEquals(2, list(R.id.rb_ccLb).getAdapter().getCount());
	}

	/**
	 * A county manager with nothing downloaded yet signs in (the map asks for a region at once; not
	 * now) and downloads 福建省 by region from the project tab; the lists open when it is done.
	 */
	private static TblbFragment downloadFujian() throws Exception {
		MainActivity activity = MainScreens.signedIn("wangwu");
		dialogWith(R.id.tv_line_back).findViewById(R.id.tv_line_back).performClick();
		activity.findViewById(R.id.iv_manager_work).performClick();
		settle();

		tab(activity, "iv_manager_work").getView().findViewById(R.id.rl_jdjc).performClick();
		Dialog region = dialogWith(R.id.iv_sheng_arrow);
		region.findViewById(R.id.iv_sheng_arrow).performClick();
		pickPlace("福建省");
		region.findViewById(R.id.tv_line_sure).performClick();

		waitFor(() -> list(R.id.rb_ccLb) != null && list(R.id.rb_ccLb).getAdapter().getCount() == 2);
		TblbFragment lists = (TblbFragment) RtsApp.getIMapFragmenty().getMapFragmentManager().findFragmentByTag("tblbFragment");
		settle();
		return lists;
	}

	/** The list tab whose button has that id. */
	private static Fragment fragment(int tabId) {
		Fragment lists = RtsApp.getIMapFragmenty().getMapFragmentManager().findFragmentByTag("tblbFragment");
		return lists == null || !lists.isAdded() ? null : lists.getChildFragmentManager().findFragmentByTag(String.valueOf(tabId));
	}

	private static ListView list(int tabId) {
		Fragment tab = fragment(tabId);
		View view = tab == null ? null : tab.getView();
		return view == null ? null : (ListView) view.findViewById(R.id.lv_content);
	}
}
