/*
 * Records a short GPS track through the real GpsService, fed by Robolectric's location manager,
 * then exports it from the track manager three times and reads each file back. Before recording
 * starts, the map is given a Gauss projection and the track settings are set to sample once a
 * second. Three fixes two seconds apart are then fed in. The shapefile is checked by its header
 * bytes, the GPX by its trkpt count and the KML by its coordinate list.
 */
package com.solsadex.swlc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.HaveTrail;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.wxposition.GpsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The map's track button: a track recorded from GPS fixes, then in the track manager today's tracks chosen and
 * exported as a shapefile, as GPX and as KML.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LineOutDialogTest {

	@Test
	public void recordedTrackIsExportedToShpAndKml() throws Exception {
		MainActivity activity = MainScreens.start("media-track");
		MainScreens.showMap(activity);
		// the project's coordinate system: Gauss-Krueger, 3-degree zone at 117E
		activity.mapFragment.m_mainMapV.getMap().SetMapCoorEx(
				"Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		// the GPS, as the start-up prompt turns it on
		new GpsServiceUtils(activity).startService();
		// Under Robolectric startService only records the intent, so the service is built from
		// that intent and started by hand to reach its location manager.
		Intent started = shadowOf(activity).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		ShadowLocationManager gps = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
		// the track settings as the track dialog saves them: a point every second
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCjWay", SharedPrefUtils.gps_sample_time);
		SharedPrefUtils.setSysSetting(activity, "sys_guijiCounts", "1" + activity.getString(R.string.xialamiao));

		activity.findViewById(R.id.ib_trailcontrol).performClick();
		MainScreens.settle();
		// the menu's rows (record, manage, settings) show their words
		for (int row : new int[] {R.id.tv_open, R.id.tv_manager, R.id.tv_setting}) {
			assertTrue(MainScreens.readable((TextView) trailMenu().findViewById(row)));
		}
		trailMenu().findViewById(R.id.tv_open).performClick();
		long time = System.currentTimeMillis();
		// Each fix moves 0.0001 degrees on both axes, so the third is at 116.0002, 40.0002, the
		// longitude the KML check looks for.
		for (int i = 0; i < 3; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLongitude(116.0 + i * 0.0001);
			fix.setLatitude(40.0 + i * 0.0001);
			fix.setAccuracy(5);
			fix.setTime(time + i * 2000);
			// The looper clock is advanced two seconds before each fix takes its elapsed-realtime
			// stamp, so the fixes are two seconds apart on that clock as well, longer than the
			// one-second sample step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			gps.simulateLocation(fix);
			Start.settle(1600);
		}
		activity.findViewById(R.id.ib_trailcontrol).performClick();
		trailMenu().findViewById(R.id.tv_open).performClick();
		MainScreens.settle();

		// the track manager lists today's track; all chosen, export
		activity.findViewById(R.id.ib_trailcontrol).performClick();
		trailMenu().findViewById(R.id.tv_manager).performClick();
		Dialog manager = ShadowDialog.getLatestDialog();
		manager.findViewById(R.id.tv_choose_all).performClick();
		manager.findViewById(R.id.tv_date_putout).performClick();
		Dialog export = ShadowDialog.getLatestDialog();
		((EditText) export.findViewById(R.id.et_line_name)).setText("walk");
		export.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.daochuchenggong), ShadowToast.getTextOfLatestToast());

		String base = HaveTrail.getShpPath() + "walk/walk";
		ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(base + ".shp").toPath()));
		// The shapefile header starts with the big-endian file code 9994, and bytes 24 to 27 give
		// the file length in 16-bit words, so doubling it must equal the byte count.
		assertEquals(9994, shp.getInt(0));
		assertEquals(shp.capacity(), shp.getInt(24) * 2);
		// From byte 32 on, the fields are little-endian. The first record starts at 100, after its
		// 8-byte record header. Its type (4 bytes), bounding box (32) and part count (4) come
		// before the point count, hence 100 + 8 + 40.
		shp.order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, shp.getInt(32)); // a polyline file
		assertEquals(3, shp.getInt(100 + 8 + 40)); // its one track has the three points
		// The index file holds the 100-byte header plus one 8-byte entry per record, so this
		// length means exactly one track.
		assertEquals(100 + 8, new File(base + ".shx").length());
		byte[] dbf = Files.readAllBytes(new File(base + ".dbf").toPath());
		// The dBASE header keeps its record count little-endian at bytes 4 to 7; one row matches
		// the one track.
		assertEquals(1, ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN).getInt(4));

		// again as GPX and as KML
		manager.findViewById(R.id.tv_date_putout).performClick();
		((NiceSpinner) export.findViewById(R.id.sp_line_type)).setSelectedIndex(1);
		((EditText) export.findViewById(R.id.et_line_name)).setText("walk");
		export.findViewById(R.id.bt_dialog_save).performClick();
		String gpx = new String(Files.readAllBytes(new File(HaveTrail.getGpxPath() + "walk/walk.gpx").toPath()),
				StandardCharsets.UTF_8);
		// Splitting on "<trkpt " yields one more piece than there are points, hence the minus one.
		assertEquals(3, gpx.split("<trkpt ").length - 1);
		manager.findViewById(R.id.tv_date_putout).performClick();
		((NiceSpinner) export.findViewById(R.id.sp_line_type)).setSelectedIndex(2);
		((EditText) export.findViewById(R.id.et_line_name)).setText("walk");
		export.findViewById(R.id.bt_dialog_save).performClick();
		String kml = new String(Files.readAllBytes(new File(HaveTrail.getKmlPath() + "walk/walk.kml").toPath()),
				StandardCharsets.UTF_8);
		// 13 is the length of "<coordinates>", so the substring starts at the first coordinate;
		// the points are separated by single spaces.
		String coordinates = kml.substring(kml.indexOf("<coordinates>") + 13, kml.indexOf("</coordinates>")).trim();
		String[] points = coordinates.split(" ");
		assertEquals(3, points.length);
		assertTrue(points[2], points[2].startsWith("116.0002"));
	}

	/**
	 * Each tap on the track button opens a new popup, so the menu is looked up afresh on every
	 * call rather than kept.
	 */
	private static View trailMenu() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
