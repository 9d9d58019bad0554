/*
 * Checks where two settings rows lead. The project manager row must show a dialog titled 工程管理. The
 * track row must bring back the map tab with a showing popup whose manager label is readable. The
 * file search service is bound before the tab opens, because the project manager uses it.
 */
package com.solsadex.swlc.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static com.solsadex.swlc.activity.MainScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rows of the settings tab open what they open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingFragmentTest {

	@Test
	public void projectManagerAndTrackRowsOpenTheirScreens() throws Exception {
		MainActivity activity = MainScreens.start("SettingFragmentTest");
		MainScreens.showMap(activity);
		MainScreens.fileSearchBound(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		settle();
		// The settings tab's fragment is looked up through the icon that opened it.
		View settings = tab(activity, "iv_setting").getView();

		settings.findViewById(R.id.rl_setProjectManager).performClick();
		settle();
		Dialog projects = ShadowDialog.getLatestDialog();
		assertTrue(projects.isShowing());
		assertEquals(activity.getString(R.string.gongchengguanli),
				((TextView) projects.findViewById(R.id.tv_dialog_title)).getText().toString());
		projects.dismiss();

		settings.findViewById(R.id.rl_managTrail).performClick();
		settle();
		// The track row switches back to the map tab instead of opening a dialog; its menu is the
		// latest popup window.
		assertTrue(tab(activity, "iv_map").isVisible());
		PopupWindow trailMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(trailMenu.isShowing());
		assertTrue(MainScreens.readable((TextView) trailMenu.getContentView().findViewById(R.id.tv_manager)));
	}
}
