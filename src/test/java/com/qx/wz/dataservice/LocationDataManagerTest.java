/*
 * Checks that LocationDataManager stores a cloud log, a network-flow count and a location, then
 * uploads them to PopApiStandIn on its timers and deletes the uploaded rows from WzDBHelper. setUp
 * clears process-wide SDK state, registers the app with POP and shortens both upload intervals.
 * tearDown closes the manager and stops POP. A second test checks that WzOutLocation reads back
 * from Java serialization.
 */
package com.qx.wz.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.alibaba.fastjson.JSONObject;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.SdkProcessState;
import com.qx.wz.dataservice.dataManager.LocationDataManager;
import com.qx.wz.dbservice.dbHelper.WzDBHelper;
import com.solsadex.stubs.sdks.PopApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationDataManagerTest {

	private static final String APP_KEY = "upload-app";
	private static final long TRACK_ID = 4242L;

	private PopApiStandIn pop;
	private LocationDataManager manager;

	@Before
	public void setUp() throws Exception {
		// Robolectric keeps static fields between tests, so the SDK singletons and cached server
		// configs are cleared first; otherwise an earlier test's database helper or config would
		// be reused.
		SdkProcessState.reset();
		pop = new PopApiStandIn(null);
		pop.addApp(APP_KEY, "upload-secret", 5);
		// Cuts both upload intervals from 60 to 2 seconds, so the loop below needs only a few
		// simulated seconds. If the default text ever lacks these exact substrings, replace
		// changes nothing and the loop times out.
		pop.setServerConfig(APP_KEY, PopApiStandIn.DEFAULT_SERVER_CONFIG
				.replace("\"uploadLocationSecond\":60", "\"uploadLocationSecond\":2")
				.replace("\"uploadLogSecond\":60", "\"uploadLogSecond\":2"));
		// POP is put in place for the SDK before the manager is created below.
		pop.useForSdk();
	}

	@After
	public void tearDown() throws Exception {
		if (manager != null) {
			// Null when a test never built a manager; otherwise closing stops its upload work
			// before POP is stopped.
			manager.closeDataManager();
		}
		pop.stop();
	}

	@Test
	public void storedRowsAreUploadedAndRemoved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		manager = LocationDataManager.getLocationDataManager(context, APP_KEY, "upload-secret", "device-7", TRACK_ID,
				WzSdkType.ANDROID_RTCM_SDK);

		manager.saveCloudLog("903", "send gga", 1);
		manager.saveNetworkFlow("device-7", "IN_NTRIP", 512, null);
		Location fix = new Location("GGA");
		fix.setLatitude(30.5);
		fix.setLongitude(114.3);
		WzOutLocation location = new WzOutLocation(fix);
		// The extra map is created before the puts, which write into the map that getExtraMap
		// returns.
		location.setExtraMap(new HashMap<String, String>());
		// Fix quality and satellite count are stored as strings here; the upload checks below read
		// them back as ints 4 and 14.
		location.getExtraMap().put(WzOutLocation.FIX_QUALITY, "4");
		location.getExtraMap().put(WzOutLocation.SATELLITES_IN_USE, "14");
		manager.saveLocation(location);
		WzDBHelper db = WzDBHelper.getInstance(context);
		// Saving is immediate: one cloud log and one waypoint row exist before any upload has run.
		assertEquals(1, db.selectCloudLogs(20).size());
		assertEquals(1, db.selectWaypoints(20).size());

		// One 20-second wall-clock deadline covers both wait loops.
		long end = System.currentTimeMillis() + 20000;
		while (pop.uploaded("shadow.uploadWaypoints").isEmpty() || pop.uploaded("shadow.uploadCloudLogs").isEmpty()
				|| pop.uploaded("shadow.uploadNetworkFlows").isEmpty()) {
			assertTrue("uploads timed out", System.currentTimeMillis() < end);
			// Each round moves the Robolectric clock on 1 second to fire the manager's timers,
			// then sleeps 100 ms so the upload threads can run.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			Thread.sleep(100);
		}

		JSONObject waypoint = pop.uploaded("shadow.uploadWaypoints").get(0);
		// tid must equal the track id given to the constructor.
		assertEquals(TRACK_ID, waypoint.getLongValue("tid"));
		assertEquals(30.5, waypoint.getDoubleValue("lat"), 1e-9);
		assertEquals(4, waypoint.getIntValue("fixQuality"));
		assertEquals(14, waypoint.getIntValue("satellitesInUse"));
		assertEquals("send gga", pop.uploaded("shadow.uploadCloudLogs").get(0).getString("type"));
		List<JSONObject> flows = pop.uploaded("shadow.uploadNetworkFlows");
		boolean ntripIn = false;
		for (JSONObject flow : flows) {
			// Several flow records may be uploaded; the check passes if any one is IN_NTRIP with
			// count 512.
			ntripIn |= "IN_NTRIP".equals(flow.getString("category")) && flow.getLongValue("count") == 512;
		}
		assertTrue(flows.toString(), ntripIn);
		// the rows go once the upload's answer is back
		while (!db.selectWaypoints(20).isEmpty() || !db.selectCloudLogs(20).isEmpty()) {
			// This loop does not advance the clock; it only waits for the upload replies to
			// trigger the deletes.
			assertTrue("rows not removed", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	@Test
	public void aLocationReadsBackFromJavaSerialization() throws Exception {
		Location fix = new Location("GGA");
		fix.setLatitude(30.5);
		fix.setLongitude(114.3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new WzOutLocation(fix, new Location("gps")));
		WzOutLocation read = (WzOutLocation) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(30.5, read.getLatitude(), 1e-9);
		assertEquals(114.3, read.getLongitude(), 1e-9);
	}
}
