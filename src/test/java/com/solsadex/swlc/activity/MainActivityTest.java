package com.solsadex.swlc.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tab bar and the settings rows, started at MainActivity (where the sign-in path
 * leads once it is through).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

	static MainActivity start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.settle(500);
		return activity;
	}

	static Fragment shown(MainActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void tabsAreRefusedUntilMapDataIsLoadedThenSwitch() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.iv_cx).performClick();
		Start.settle(100);
		assertEquals(activity.getString(R.string.map_thishi), ShadowToast.getTextOfLatestToast());
		assertNull(shown(activity, "iv_cx"));

		// switchXiangmu reports a loaded project this way
		activity.setLoadMapDate(true);
		String[] tabs = {"iv_cx", "iv_layerManager", "iv_manager_work", "iv_setting"};
		int[] ids = {R.id.iv_cx, R.id.iv_layerManager, R.id.iv_manager_work, R.id.iv_setting};
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(ids[i]).performClick();
			Start.settle(300);
			assertTrue(tabs[i], shown(activity, tabs[i]).isVisible());
		}
		activity.findViewById(R.id.iv_map).performClick();
		Start.settle(300);
		assertTrue(shown(activity, "iv_map").isVisible());
		assertTrue(!shown(activity, "iv_setting").isVisible());
	}

	@Test
	public void settingsProjectManagerRowOpensTheProjectList() throws Exception {
		MainActivity activity = start();
		activity.setLoadMapDate(true);
		activity.findViewById(R.id.iv_setting).performClick();
		Start.settle(300);
		shown(activity, "iv_setting").getView().findViewById(R.id.rl_setProjectManager).performClick();
		Start.settle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.gongchengguanli),
				((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
	}
}
