/*
 * One Robolectric test opens the project-management tab on the map screen and taps two of its
 * rows. The playback row must start the player activity, and the progress row must leave a dialog
 * showing.
 */
package com.solsadex.swlc.fragment;

import android.content.Intent;
import android.view.View;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static com.solsadex.swlc.activity.MainScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project-management tab: playback and the management web pages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ManagerWorkFragmentTest {

	@Test
	public void playbackStartsThePlayerAndProgressOpensItsPage() throws Exception {
		MainActivity activity = MainScreens.start("ManagerWorkFragmentTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_manager_work).performClick();
		settle();
		View work = tab(activity, "iv_manager_work").getView();

		work.findViewById(R.id.rl_hpzb).performClick();
		// Robolectric records the started intent instead of launching it, so the test can read its
		// component.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GiraffePlayerActivity.class.getName(), started.getComponent().getClassName());

		work.findViewById(R.id.rl_gzjd).performClick();
		settle();
		// The latest dialog recorded is the one opened by the progress row, and it must still be
		// showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
