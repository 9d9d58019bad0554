package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrailsetDialogTest {

	/** Track settings: the saved sampling mode and rate are shown, and closing saves the new rate. */
	@Test
	public void savedModeAndRateAreShownAndClosingSavesTheNewRate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String byDistance = activity.getString(R.string.ajlcdcy);
		String m = activity.getString(R.string.xialami);
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCjWay", byDistance);
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCounts", "10" + m);

		new TrailsetDialog(activity).showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NiceSpinner type = (NiceSpinner) dialog.findViewById(R.id.sp_trail_type);
		NiceSpinner rate = (NiceSpinner) dialog.findViewById(R.id.sp_trail_rate);
		assertEquals(byDistance, type.getText());
		assertEquals("10" + m, rate.getText());

		rate.setSelectedIndex(1);
		dialog.findViewById(R.id.tv_gc_close).performClick();
		assertEquals("3" + m, SharedPrefUtils.getSysSetting(activity, "sys_guijiCounts"));
		assertEquals(byDistance, SharedPrefUtils.getSysSetting(activity, "sys_guijiCjWay"));
	}
}
