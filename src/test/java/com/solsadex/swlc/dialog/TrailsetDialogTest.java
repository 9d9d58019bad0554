/*
 * Checks TrailsetDialog against the system settings kept by SharedPrefUtils on a bare Activity.
 * Values written before showing appear in its two spinners, and closing writes the chosen rate
 * back.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrailsetDialogTest {

	/** Track settings: the saved sampling mode and rate are shown, and closing saves the new rate. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savedModeAndRateAreShownAndClosingSavesTheNewRate() {
		// A plain Activity is enough for this dialog; no project or map is set up.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String byDistance = activity.getString(R.string.ajlcdcy);
		String m = activity.getString(R.string.xialami);
		// Both settings are written before the dialog is built so that showDialog can read them.
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCjWay", byDistance);
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCounts", "10" + m);

		new TrailsetDialog(activity).showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NiceSpinner type = (NiceSpinner) dialog.findViewById(R.id.sp_trail_type);
		NiceSpinner rate = (NiceSpinner) dialog.findViewById(R.id.sp_trail_rate);
		assertEquals(byDistance, type.getText());
		assertEquals("10" + m, rate.getText());
		assertTrue(MainScreens.showsWord(dialog.findViewById(R.id.rl_set_trackPropety).getBackground()));

		// Index 1 of the rate spinner is the 3 entry, so closing must save 3 followed by the same
		// unit string as before.
		rate.setSelectedIndex(1);
		dialog.findViewById(R.id.tv_gc_close).performClick();
		assertEquals("3" + m, SharedPrefUtils.getSysSetting(activity, "sys_guijiCounts"));
		// The mode was not touched, so it keeps the distance setting.
		assertEquals(byDistance, SharedPrefUtils.getSysSetting(activity, "sys_guijiCjWay"));
	}
}
