/*
 * Registers a receiver for the service's two broadcast actions and starts GpsService from the
 * intent GpsServiceUtils sends. It then feeds one fix, one GNSS status with two satellites and one
 * NMEA GSA sentence through the shadow location manager. The fix is checked on the GpsInfo
 * instance, and the satellite list and the three DOP values are checked on the broadcasts, in that
 * order.
 */
package com.solsadex.swlc.wxposition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.solsadex.swlc.Start;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.OpenProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** The GPS service started as MainActivity starts it: a fix, the satellites and the DOP values reach the app as broadcasts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GpsServiceTest {

	@Test
	public void fixSatellitesAndDopAreBroadcast() throws Exception {
		Activity activity = OpenProject.launch();
		final List<Intent> received = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter("android.intent.statusbroad.zyb");
		filter.addAction("android.intent.DPOH.zyb");
		// The receiver is registered on the application context before the service starts, so
		// every broadcast of this run can reach it.
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
		// Kept so the fix can be read back from it once the looper has settled.
		GpsInfo info = GpsInfo.getInstance(activity.getApplicationContext());
		new GpsServiceUtils(activity).startService();
		Intent started = shadowOf(activity).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		ShadowLocationManager gps = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.9);
		fix.setAccuracy(3);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(fix);
		// Satellite 5 is marked as used in the fix and satellite 12 is not; both must still be
		// listed, as the size check of 2 shows.
		gps.simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40, 45, 90, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 20, 10, 200, false, true, false, false, 0, false, 0)
				.build());
		// In a GSA sentence the three fields before the checksum are PDOP, HDOP and VDOP, here
		// 1.8, 1.0 and 1.5, which the test expects back as strings.
		gps.simulateNmeaMessage("$GPGSA,A,3,05,,,,,,,,,,,,1.8,1.0,1.5*33", System.currentTimeMillis());
		Start.settle(300);

		assertEquals(116.5, info.getCurrLocat().getLongitude(), 1e-9);
		assertEquals(39.9, info.getLatOrig(), 1e-9);
		// Exactly two broadcasts arrive on these actions, the satellite list first and the DOP
		// values second; the fix adds none here.
		assertEquals(2, received.size());
		assertEquals(2, ((List<?>) received.get(0).getSerializableExtra("satelliteList")).size());
		assertEquals("1.8", received.get(1).getStringExtra("Pdop"));
		assertEquals("1.0", received.get(1).getStringExtra("Hdop"));
		assertEquals("1.5", received.get(1).getStringExtra("Vdop"));
	}
}
