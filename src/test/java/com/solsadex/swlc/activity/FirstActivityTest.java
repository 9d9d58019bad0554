package com.solsadex.swlc.activity;

import android.app.Activity;

import com.solsadex.swlc.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstActivityTest {
	@Test
	public void probe() throws Exception {
		Activity a = Start.launch();
		System.out.println("PROBE " + Start.screenText(a));
		System.out.println("PROBE sys " + com.solsadex.swlc.utils.PathFile.getsystempath());
		System.out.println("PROBE ip " + com.solsadex.swlc.utils.Url.getUrl().getIp());
	}
}
