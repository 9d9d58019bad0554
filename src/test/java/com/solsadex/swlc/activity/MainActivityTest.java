package com.solsadex.swlc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.MapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.stubs.engine.ShadowHelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.FileSearchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tab bar and the settings rows. The app is started from its launcher (which
 * lays out the system files), a project is created the way FirstActivity creates one, and
 * MainActivity, where the sign-in path leads, is opened with its map surface shown.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

	/** Launches the app and opens MainActivity with a new project chosen; the map is not yet shown. */
	public static MainActivity start() throws Exception {
		// the jobs here begin behind the licence gate
		ShadowHelloNeon.setLicensed(true);
		Activity first = Start.launch();
		Map<String, String> coor = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(PathFile.getCoorStoragePath() + "sysCoor.db", "coor")
				.query(null, "", " order by 'order'").get(0);
		JNICoorSystems coorSys = GeoConversion.CoorStrToCoorObj(coor.get("coorInfo"));
		String rmp = Utils.CreateGongcheng(PathFile.getRootGcPath() + "test" + System.nanoTime() + "/",
				first.getString(R.string.kongmuban), "test.rmp", new dRECT(0, 0, 1000, 1000), coor.get("name"),
				coorSys, new String[]{"tester", "2026-01-01"});
		Utils.SetRmpPath(first, rmp);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** The system shows the map's drawing surface; the map view then opens the saved project. */
	public static void showMap(MainActivity activity) throws Exception {
		MapView mapView = (MapView) activity.findViewById(R.id.mapView);
		mapView.surfaceChanged(mapView.getHolder(), PixelFormat.RGBA_8888, 1080, 1600);
		Start.settle(2000);
		settle();
	}

	/** Lets background work post back and the clock move on past the app's fast-click guard. */
	public static void settle() throws Exception {
		Start.settle(200);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	static Fragment tab(MainActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void loadingTheProjectPreAddsLayerAndQueryTabs() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		assertEquals(activity.getString(R.string.map_thishi), ShadowToast.getTextOfLatestToast());
		assertNull(tab(activity, "iv_cx"));

		showMap(activity);
		assertTrue(activity.getLoadMapDate());
		assertTrue(tab(activity, "iv_layerManager").isHidden());
		assertTrue(tab(activity, "iv_cx").isHidden());
	}

	@Test
	public void tabButtonsSwitchScreens() throws Exception {
		MainActivity activity = start();
		showMap(activity);
		String[] tags = {"iv_cx", "iv_layerManager", "iv_manager_work", "iv_setting"};
		int[] ids = {R.id.iv_cx, R.id.iv_layerManager, R.id.iv_manager_work, R.id.iv_setting};
		for (int i = 0; i < tags.length; i++) {
			activity.findViewById(ids[i]).performClick();
			settle();
			assertTrue(tags[i], tab(activity, tags[i]).isVisible());
		}
		activity.findViewById(R.id.iv_map).performClick();
		settle();
		assertTrue(tab(activity, "iv_map").isVisible());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_content).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fl_content_replace).getVisibility());
	}

	@Test
	public void settingsProjectManagerRowOpensTheProjectList() throws Exception {
		MainActivity activity = start();
		showMap(activity);
		// the system binds the project manager to the file search service
		FileSearchService search = Robolectric.setupService(FileSearchService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, FileSearchService.class), search.onBind(null));
		activity.findViewById(R.id.iv_setting).performClick();
		settle();
		tab(activity, "iv_setting").getView().findViewById(R.id.rl_setProjectManager).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.gongchengguanli),
				((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
	}

	@Test
	public void settingsTrackRowGoesToTheMapsTrackMenu() throws Exception {
		MainActivity activity = start();
		showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		settle();
		tab(activity, "iv_setting").getView().findViewById(R.id.rl_managTrail).performClick();
		settle();
		assertTrue(tab(activity, "iv_map").isVisible());
		PopupWindow trailMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(trailMenu.isShowing());
		assertNotNull(trailMenu.getContentView().findViewById(R.id.tv_manager));
	}
}
