/*
 * Drives MainActivity's tab bar after MainScreens.start has opened it offline on a fresh project,
 * named per test so they don't share files. Tabs are looked up as fragments tagged with their
 * button's id name. They refuse to open until showMap loads the project, and then each button
 * shows its own fragment. Another test checks that a tab chosen while the web-map download screen
 * is open stays shown after that screen is left. A third checks that no screen-off receiver
 * remains after destruction.
 */
package com.solsadex.swlc.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solsadex.swlc.R;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static com.solsadex.swlc.activity.MainScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tab bar: map, query, layer manager, project management and settings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

	@Test
	public void tabsAreRefusedUntilTheProjectLoadsThenSwitch() throws Exception {
		// With no project loaded yet, the query button only raises the map_thishi toast and adds
		// no fragment.
		MainActivity activity = MainScreens.start("MainActivityTest");
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		assertEquals(activity.getString(R.string.map_thishi), ShadowToast.getTextOfLatestToast());
		assertNull(tab(activity, "iv_cx"));

		MainScreens.showMap(activity);
		assertTrue(activity.getLoadMapDate());
		// once the project is loaded the layer-manager and query screens are added, hidden
		assertTrue(tab(activity, "iv_layerManager").isHidden());
		assertTrue(tab(activity, "iv_cx").isHidden());

		// tags[i] must pair with ids[i], each tag being that button's id name; a new tab needs
		// both arrays extended in step.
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
	public void leavingTheDownloadScreenKeepsTheTabOpenedMeanwhile() throws Exception {
		MainActivity activity = MainScreens.start("MainActivityDownloadTest");
		MainScreens.showMap(activity);
		// start left the network off; it is turned back on before the layer manager's web list is
		// used.
		MainScreens.online(activity);
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) tab(activity, "iv_layerManager");
		manager.getView().findViewById(R.id.rb_wangluo).performClick();
		settle();
		MainScreens.openWebKindDownload(activity, manager);
		Fragment download = activity.getOfflineMapFragment();
		assertTrue(download.isAdded());
		// the tab bar stays above the download screen: the query tab is opened, then the download screen left
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		download.getView().findViewById(R.id.iv_back).performClick();
		settle();
		Fragment query = tab(activity, "iv_cx");
		assertTrue(query != null && query.isVisible());
		// Leaving the download screen removes its fragment, while the query tab chosen meanwhile
		// stays visible.
		assertFalse(download.isAdded());
	}

	/** The main screen, once destroyed, no longer listens for the screen going off or on. */
	@Test
	public void aDestroyedMainScreenStopsListeningToTheScreen() throws Exception {
		MainActivity activity = MainScreens.start("MainActivityScreenTest");
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
		// An empty receiver list for ACTION_SCREEN_OFF shows that the screen receiver was
		// unregistered when the activity was destroyed.
		assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
	}
}
