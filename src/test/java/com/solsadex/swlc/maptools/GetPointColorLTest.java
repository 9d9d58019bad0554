package com.solsadex.swlc.maptools;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The basemap colour tool (more tools): the colour of the map at a tapped place is shown and kept. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GetPointColorLTest {

	@Test
	public void theTappedBasemapColourIsShownAndKept() throws Exception {
		MainActivity activity = MainScreens.start("GetPointColorLTest");
		MainScreens.showMap(activity);
		// a screenshot taken just before leaves the map's picture usable
		MapTouch.click(activity, R.id.ib_screen);
		MapTouch.click(activity, R.id.btn_lsfinish);
		MainScreens.dialogWith(R.id.save_media_file_save).findViewById(R.id.save_media_file_save).performClick();
		MainScreens.waitForProgressToClose();
		MapTouch.click(activity, R.id.ib_more_tools);
		Dialog more = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.ll_getPointColor).performClick();
		// the basemap as the engine drew it: a blue-green place under the finger
		int colour = Color.rgb(16, 128, 200);
		activity.mapFragment.m_mainMapV.getCachePic().setPixel(400, 600, colour);
		MapTouch.tap(activity, 400, 600);

		String shown = ((TextView) activity.mapFragment.getView().findViewById(R.id.tv_notify)).getText().toString();
		assertTrue(shown, shown.endsWith("R:16\nG:128\nB:200"));
		assertEquals(colour, SharedPrefUtils.getIntSysSetting(activity, "sys_getFZColor"));
	}
}
