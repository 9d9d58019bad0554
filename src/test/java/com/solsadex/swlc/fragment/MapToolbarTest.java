/*
 * Checks that the scale row and the info row each open a new dialog. The opens helper clicks a
 * control, settles, and requires the latest dialog to be showing and different from the one given.
 * It dismisses that dialog and returns it, so the next call can compare against it.
 */
package com.solsadex.swlc.fragment;

import android.app.Dialog;
import android.view.View;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The map toolbar's scale setting and info panel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapToolbarTest {

	private static Dialog opens(View button, Dialog before) throws Exception {
		button.performClick();
		settle();
		Dialog shown = ShadowDialog.getLatestDialog();
		// Comparing with the previous dialog shows that this click opened a dialog of its own.
		assertNotSame(before, shown);
		assertTrue(shown.isShowing());
		shown.dismiss();
		return shown;
	}

	@Test
	public void scaleAndInfoPanelOpen() throws Exception {
		MainActivity activity = MainScreens.start("MapToolbarTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();

		Dialog last = opens(toolbar.findViewById(R.id.ll_blc), ShadowDialog.getLatestDialog());
		opens(toolbar.findViewById(R.id.rl_showInfo), last);
	}
}
