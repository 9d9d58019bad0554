package com.solsadex.swlc.maptools;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.wxposition.GpsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.LinkedHashMap;
import java.util.List;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Single-point correction: from a new coordinate system (settings), the place the GPS stands on is
 * tapped on the map; the shift between the GPS position and that place is kept with the system.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DanPointToolsTest {

	@Test
	public void theTappedPlaceGivesTheSystemItsShift() throws Exception {
		MainActivity activity = MainScreens.start("DanPointToolsTest");
		MainScreens.showMap(activity);
		// a GPS fix, as the GPS service broadcasts it
		new GpsServiceUtils(activity).startService();
		GpsService service = Robolectric.buildService(GpsService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.41);
		fix.setLatitude(39.92);
		fix.setAltitude(50);
		fix.setAccuracy(3);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle();
		// the map at a working scale where the GPS stands (the first fix has put it into the zone there)
		activity.mapFragment.m_mainMapV.ZoomToExtent(
				GeoConversion.LongLatiRectToProRect(new dRECT(116.39, 116.43, 39.94, 39.90), HelloNeon.GetMapCoor()));
		settle();

		// settings, coordinate systems, a new one (zone 39), single-point correction
		activity.findViewById(R.id.iv_setting).performClick();
		settle();
		MainScreens.tab(activity, "iv_setting").getView().findViewById(R.id.rl_setCoorSystem).performClick();
		settle();
		DialogHost.showing(R.id.tv_newcoorsys).findViewById(R.id.tv_newcoorsys).performClick();
		Dialog create = DialogHost.showing(R.id.tv_coor_queding);
		DialogHost.pick((NiceSpinner) create.findViewById(R.id.sp_fendainumb), "39");
		((EditText) create.findViewById(R.id.et_coorname)).setText("单点测区");
		create.findViewById(R.id.bt_ddjz).performClick();
		settle();

		// the map: the place under the GPS is tapped, the shift computed and saved
		GEOPOINT gps = HelloNeon.GeoWGS842LocalXyEx(new GEOPOINT(116.41, 39.92));
		GEOPOINT tapped = HelloNeon.DeviceToGeo(600, 700);
		MapTouch.tap(activity, 600, 700);
		DialogHost.showing(R.id.bt_dialog_save).findViewById(R.id.bt_dialog_save).performClick();
		settle();

		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(PathFile.getCoorStoragePath() + "sysCoor.db", "coor").query(null, "where alianame='单点测区'", "");
		LinkedHashMap<String, String> corrected = rows.get(rows.size() - 1);
		// across (east) and up (north)
		assertEquals(tapped.getY() - gps.getX(), Double.parseDouble(corrected.get("DX")), 1e-2);
		assertEquals(tapped.getX() - gps.getY(), Double.parseDouble(corrected.get("DY")), 1e-2);
	}
}
