/*
 * Runs NtripRtcmManager against NtripCasterStandIn, which serves a sample RTCM file on one mount,
 * and against PopApiStandIn, which hands out NTRIP accounts. When POP is built with the caster,
 * the manager gets an account, reports success, forwards a GGA and receives RTCM bytes. When POP
 * is built with null, the caster rejects the account and only unauthorized is reported. Each test
 * must create pop before calling startManager, and tearDown closes the manager, POP and caster.
 */
package com.qx.wz.sdk.rtcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.alibaba.fastjson.JSONObject;
import com.qx.wz.SdkProcessState;
import com.qx.wz.ntrip.WzNtripSetting;
import com.solsadex.stubs.sdks.NtripCasterStandIn;
import com.solsadex.stubs.sdks.PopApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NtripRtcmManagerTest {

	private static final String APP_KEY = "rtk-app";
	private static final String SECRET = "rtk-secret";
	private static final String MOUNT = "RTCM32_STANDIN";

	private NtripCasterStandIn caster;
	private PopApiStandIn pop;
	private NtripRtcmManager manager;
	/**
	 * Status callbacks arrive on SDK threads while the test thread polls, so a copy-on-write list
	 * lets both touch it without locking.
	 */
	private final List<Integer> statuses = new CopyOnWriteArrayList<>();
	private final ByteArrayOutputStream rtcm = new ByteArrayOutputStream();

	private final WzRtcmListener listener = new WzRtcmListener() {
		@Override
		public void onStatusChanaged(int code, String message) {
			statuses.add(code);
		}

		@Override
		public void onRtcmDatachanged(RtcmSnippet snippet) {
			// Writes and the snapshot at the end lock the same object, so the copy never sees a
			// half-written snippet.
			synchronized (rtcm) {
				// Only the count bytes from offset in the snippet's buffer are payload.
				rtcm.write(snippet.getBuffer(), snippet.getOffset(), snippet.getCount());
			}
		}
	};

	@Before
	public void setUp() throws Exception {
		SdkProcessState.reset();
		Context context = RuntimeEnvironment.getApplication();
		caster = new NtripCasterStandIn();
		caster.addMount(MOUNT, NtripCasterStandIn.writeSampleRtcmFile(new File(context.getCacheDir(), "sample.rtcm"), 8));
	}

	@After
	public void tearDown() throws Exception {
		if (manager != null) {
			manager.close();
		}
		pop.stop();
		caster.stop();
	}

	/**
	 * Uses the pop field, so the test must assign it first; 31.2, 121.5 is the starting position
	 * passed with the listener.
	 */
	private void startManager() throws Exception {
		pop.addApp(APP_KEY, SECRET, 5);
		pop.useForSdk();
		manager = new NtripRtcmManager(RuntimeEnvironment.getApplication(), APP_KEY, SECRET, "device-1",
				"survey-phone", new WzNtripSetting(caster.host(), caster.port(), MOUNT, "RTCM3"));
		manager.requestRtcmUpdate(listener, 31.2, 121.5, null);
	}

	@Test
	public void requestRtcmUpdateStreamsCorrectionsAfterGga() throws Exception {
		pop = new PopApiStandIn(caster);
		startManager();
		// The GGA is sent only after success, when the caster connection is up.
		waitFor(() -> statuses.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getCode()));

		// A GGA in the southern and western hemispheres; the loop below checks the caster got
		// those position fields unchanged.
		manager.sendGGA("$GPGGA,020304.00,3112.0000,S,12130.0000,W,4,12,0.8,12.3,M,-32,M,1,0000*70");
		waitFor(() -> rtcm.size() > 100);

		// "ntrip1" is the account name POP handed out.
		assertEquals("ntrip1", manager.getRtcmAccount().getWzNtripUserName());
		List<JSONObject> tracks = pop.uploaded("shadow.uploadTrack");
		// Exactly one track upload, carrying this app key and device id.
		assertEquals(1, tracks.size());
		assertEquals(APP_KEY, tracks.get(0).getString("ak"));
		assertEquals("device-1", tracks.get(0).getString("did"));
		boolean southWest = false;
		for (String gga : caster.receivedGgas()) {
			southWest |= gga.contains(",3112.0000,S,12130.0000,W,");
		}
		assertTrue(caster.receivedGgas().toString(), southWest);
		byte[] bytes;
		synchronized (rtcm) {
			bytes = rtcm.toByteArray();
		}
		boolean preamble = false;
		for (byte b : bytes) {
			// 0xD3 is the RTCM 3 frame preamble; one such byte anywhere in the collected data
			// counts.
			preamble |= (b & 0xff) == 0xD3;
		}
		assertTrue(preamble);
	}

	@Test
	public void wrongPasswordReportsUnauthorized() throws Exception {
		// The caster never learns the accounts this POP stand-in hands out.
		pop = new PopApiStandIn(null);
		startManager();
		waitFor(() -> statuses.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_UNAUTHORIZED.getCode()));
		// Unauthorized must come without any success code before it.
		assertTrue(!statuses.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_RTCM_SUCCESS.getCode()));
	}

	private interface Condition {
		boolean met();
	}

	/**
	 * Polls every 50 ms against a 20-second wall-clock deadline and throws AssertionError when it
	 * passes. It never advances the simulated clock.
	 */
	private static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}
}
