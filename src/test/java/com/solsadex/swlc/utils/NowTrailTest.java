package com.solsadex.swlc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.wxposition.GpsInfo;
import com.solsadex.swlc.wxposition.GpsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The current GPS track: fixes fed to the device's location service reach GpsService, its broadcast reaches
 * GpsInfo, the track (as the "当前轨迹" tool runs it, type 702) records them in map coordinates and saves its .line file;
 * the saved track is then listed (HaveTrail) and exported to GPX.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NowTrailTest {

	@Test
	public void fixesFromTheGpsServiceAreRecordedAndSaved() throws Exception {
		Activity activity = OpenProject.launch();
		Context app = RuntimeEnvironment.getApplication();
		GpsInfo.getInstance(app); // as MainActivity does
		new GpsServiceUtils(activity).startService();
		Intent started = shadowOf(activity).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		ShadowLocationManager gps = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
		HaveTrail.loadTrail(); // the map loads the saved tracks and makes the track folders
		// the track settings as the track dialog saves them: a point every second
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCjWay", SharedPrefUtils.gps_sample_time);
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCounts", "1" + activity.getString(R.string.xialamiao));

		// the map shows where the fixes fall (MoveTo takes easting first)
		HelloNeon.MoveTo(GeoConversion.GeoWGS842Xy(new GEOPOINT(116.0, 40.0), HelloNeon.GetMapCoor()));

		NowTrail trail = new NowTrail(702);
		trail.startAddPoint(true, app);
		long time = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLongitude(116.0 + i * 0.0001);
			fix.setLatitude(40.0 + i * 0.0001);
			fix.setAccuracy(5);
			fix.setTime(time + i * 2000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the service asked for one fix a second
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			gps.simulateLocation(fix);
			Start.settle(1600);
		}
		List<GEOPOINT> recorded = trail.getPlaneList();
		trail.saveTrail();

		assertEquals(3, recorded.size());
		// the map is in degrees: the fix as it is
		assertEquals(116.0002, recorded.get(2).getX(), 1e-9);
		assertEquals(40.0002, recorded.get(2).getY(), 1e-9);
		// the .line file keeps the points that fall inside the map view
		File line = new File(PathFile.getTrailPath() + "line文件/" + trail.getBrithday() + ".line");
		assertEquals(3 * 20, line.length());

		// the track dialog lists today's tracks, the saved one among them, and exports the chosen one to GPX
		String day = trail.getBrithday();
		HaveTrail.updateShow(new String[] { day.substring(0, 4), day.substring(4, 6), day.substring(6, 8) },
				new String[] { day.substring(0, 4), day.substring(4, 6), day.substring(6, 8) });
		assertEquals(1, HaveTrail.getNumTrail());
		assertEquals(3, HaveTrail.getNumPoint());
		HaveTrail.getShowtrail().get(0).setIsOut(true);
		String gpx = HaveTrail.getGpxPath() + day + ".gpx";
		assertTrue(HaveTrail.putout2gpx(gpx));
		String written = new String(Files.readAllBytes(new File(gpx).toPath()), StandardCharsets.UTF_8);
		assertEquals(3, written.split("<trkpt ").length - 1);
		assertTrue(written, written.contains("<trkpt lat=\"40.0002") && written.contains(" lon=\"116.0002"));
	}

	@Test
	public void aLongTrackIsListedWithAllItsPoints() throws Exception {
		OpenProject.launch();
		HaveTrail.loadTrail();
		Start.settle(500); // the saved tracks are read (none yet)
		HelloNeon.MoveTo(new GEOPOINT(116.0, 40.0));
		// a track of 150 points, as the "当前轨迹" tool records it, saved
		NowTrail trail = new NowTrail(702);
		for (int i = 0; i < 150; i++) {
			trail.AddGeoPoint(new GEOPOINT(116.0 + i * 0.00001, 40.0), true);
		}
		trail.saveTrail();
		String day = trail.getBrithday();
		String[] today = { day.substring(0, 4), day.substring(4, 6), day.substring(6, 8) };
		HaveTrail.updateShow(today, today);
		assertEquals(1, HaveTrail.getNumTrail());
		assertEquals(150, HaveTrail.getNumPoint());
	}
}
