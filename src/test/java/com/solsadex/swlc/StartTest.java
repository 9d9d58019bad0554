/*
 * Launches the program's start with Start.launch and checks that it lands on FirstActivity, with
 * the sign-in button visible and the sign-in label among the texts the screen shows.
 */
package com.solsadex.swlc;

import android.app.Activity;
import android.view.View;

import com.solsadex.swlc.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// the device speaks the app's own language, Chinese
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	@Test
	public void startReachesTheLoginScreen() throws Exception {
		Activity activity = Start.launch();
		assertEquals(FirstActivity.class, activity.getClass());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
		// screenText gathers text from visible views only, so the label must be readable on screen
		// and not just present in the layout.
		assertTrue(Start.screenText(activity).contains(activity.getString(R.string.login_sign_in)));
	}
}
