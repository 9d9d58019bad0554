/*
 * Opens the stream-digitising settings dialog from the settings tab, picks distance sampling with
 * a rate of 10 m, and saves. It checks the two stored system settings. It then reopens the dialog
 * and checks that both spinners show the saved choices.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** Settings → stream digitising: sampling by distance every 10 m is kept and offered again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DrowSettingDialogTest {

	/**
	 * Clicks the entry in the settings view and settles the looper so the dialog is shown, then
	 * returns the dialog that holds the sample-type spinner.
	 */
	private static Dialog open(View settings) throws Exception {
		settings.findViewById(R.id.rl_setDrow).performClick();
		MainScreens.settle();
		return DialogHost.showing(R.id.spin_sampleType);
	}

	@Test
	public void distanceSamplingIsKept() throws Exception {
		MainActivity activity = MainScreens.start("DrowSettingDialogTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		View settings = MainScreens.tab(activity, "iv_setting").getView();

		Dialog dialog = open(settings);
		// The type is picked before the rate because the rate spinner's options follow the chosen
		// type.
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_sampleType), activity.getString(R.string.ajlcdcy));
		// by distance, the rates offered are distances
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.spin_sampleRate), activity.getString(R.string.mi10));
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		// Saving stores the sampling way under sys_guijiHdcaijWay as the distance constant, and
		// the rate text under sys_guijHdcounts.
		assertEquals(SharedPrefUtils.gps_sample_distance, SharedPrefUtils.getSysSetting(activity, "sys_guijiHdcaijWay"));
		assertEquals(activity.getString(R.string.mi10), SharedPrefUtils.getSysSetting(activity, "sys_guijHdcounts"));

		// Settling lets the saved dialog close before a second one is opened, so the spinner texts
		// checked next come from the reopened dialog.
		MainScreens.settle();
		dialog = open(settings);
		assertEquals(activity.getString(R.string.ajlcdcy), ((NiceSpinner) dialog.findViewById(R.id.spin_sampleType)).getText().toString());
		assertEquals(activity.getString(R.string.mi10), ((NiceSpinner) dialog.findViewById(R.id.spin_sampleRate)).getText().toString());
	}
}
