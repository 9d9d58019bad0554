/*
 * Checks that a position fix pushed by GarnoVexServerStandIn travels through GarnoVexManager to a
 * registered LocationListener with its latitude and longitude unchanged. The permission is
 * granted, the server object built and the listener added before initialize, and the fix is sent
 * only after initialize.
 */
package com.garnovex.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.solsadex.stubs.sdks.GarnoVexServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarnoVexManagerTest {

	@Test
	public void fixesOfTheGnssServerReachTheListeners() {
		Application app = RuntimeEnvironment.getApplication();
		// The grant comes before the manager exists, so every call below runs with fine location
		// already held; the case without it is not exercised here.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GarnoVexServerStandIn gnssServer = new GarnoVexServerStandIn(app);
		final List<Location> fixes = new ArrayList<>();

		GarnoVexManager manager = GarnoVexManager.getInstence(app);
		manager.addListener(new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				fixes.add(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
		// Initialize follows addListener, so the listener is already registered when the single
		// fix at the next line is sent.
		manager.initialize();
		gnssServer.sendFix(30.52, 114.31, 25.0);
		// Runs the work queued on the main looper, so any delivery posted there has happened
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one entry: the single sendFix gives one callback, not zero and not a duplicate.
		assertEquals(1, fixes.size());
		// The 1e-9 tolerance is a float comparison only; 30.52 and 114.31 must come back as sent.
		assertEquals(30.52, fixes.get(0).getLatitude(), 1e-9);
		assertEquals(114.31, fixes.get(0).getLongitude(), 1e-9);
	}
}
