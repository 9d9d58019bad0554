/*
 * Starts the GPS service from the intent that sign-in sent, feeds it three fixes at 0 s, 60 s and
 * 301 s of fix time, and watches the server's realtime-state map, where the user's entry reads
 * "true;longitude,latitude". The first fix is reported. The second is not, because it falls within
 * five minutes (300000 ms) of the first. The third, 301000 ms after the first, is reported.
 */
package com.solsadex.swlc.wxposition;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

import static com.solsadex.swlc.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GPS service reports the signed-in user's position to the server (RealTimeState) on a fix,
 * then at most once every five minutes of fix time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class GpsServiceReportTest {

	@Test
	public void fixesAreReportedToTheServerEveryFiveMinutes() throws Exception {
		MainScreens.signedIn("lisi");
		Application app = RuntimeEnvironment.getApplication();
		// Sign-in only queued the service start, and Robolectric does not run it, so the service
		// is built and started here from that same intent.
		Intent started = shadowOf(app).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		ShadowLocationManager gps = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
		Map<String, String> states = RestServer.get().realTimeStates;
		// Clearing the entry first stops a value left over from sign-in from satisfying the wait
		// below.
		states.remove("1002");

		long now = System.currentTimeMillis();
		gps.simulateLocation(fix(119.3, 26.0, now));
		MainScreens.settle();
		waitFor(() -> "true;119.3,26.0".equals(states.get("1002")));
		// a minute later: not yet reported again
		gps.simulateLocation(fix(119.31, 26.01, now + 60000));
		MainScreens.settle();
		assertEquals("true;119.3,26.0", states.get("1002"));
		// 301000 ms is one second past the five-minute spacing, so this fix must replace the
		// stored position.
		gps.simulateLocation(fix(119.32, 26.02, now + 301000));
		MainScreens.settle();
		waitFor(() -> "true;119.32,26.02".equals(states.get("1002")));
	}

	/**
	 * Builds a GPS-provider fix whose setTime value is the fix time the test spaces its reports
	 * by.
	 */
	private static Location fix(double longitude, double latitude, long time) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		fix.setAccuracy(3);
		fix.setTime(time);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}
}
