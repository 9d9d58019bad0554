package com.solsadex.swlc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.widget.Button;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.fragment.MapFragment;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.wxposition.GpsService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The live GPS panel on the map: a fix from the GPS service shows there as longitude, latitude, elevation and accuracy;
 * its settings, opened by tapping it, choose the fields it shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapInfoshowDialogTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gpsFixAndChosenFieldsShowOnTheMapPanel() throws Exception {
		MainActivity activity = MainScreens.start("media-gps");
		MainScreens.showMap(activity);
		new GpsServiceUtils(activity).startService();
		Intent started = shadowOf(activity).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		ShadowLocationManager gps = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
		String before = Start.screenText(activity);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.9);
		fix.setAltitude(52);
		fix.setAccuracy(3);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(fix);
		MainScreens.settle();

		String panel = Start.screenText(activity);
		assertTrue(before, before.contains("0.0000000°"));
		assertTrue(panel, panel.contains("116.5000000°"));
		assertTrue(panel, panel.contains("39.9000000°"));
		assertTrue(panel, panel.contains("52 m"));
		assertTrue(panel, panel.contains("3.0 m"));

		activity.mapFragment.getView().findViewById(R.id.rl_showInfo).performClick();
		MainScreens.settle();
		Dialog settings = MainScreens.dialogWith(R.id.bt_map_speed);
		// the hidden 确定 leaves no empty band: the fields begin right under 返回
		assertEquals(settings.findViewById(R.id.bt_dialog_back).getBottom(), settings.findViewById(R.id.bt_map_log).getTop());
		settings.findViewById(R.id.bt_map_accuracy).performClick();
		Button speed = (Button) settings.findViewById(R.id.bt_map_speed);
		speed.performClick();
		// a shown field's word reads on its marked ground
		assertTrue(MainScreens.readable(speed) && ColorUtils.calculateContrast(speed.getCurrentTextColor(), MainScreens.drawn(speed.getBackground()).getPixel(0, 0)) >= 4.5);
		settings.findViewById(R.id.bt_dialog_back).performClick();
		MainScreens.settle();
		panel = Start.screenText(activity);
		assertTrue(panel, panel.contains(activity.getString(R.string.sudu) + ":"));
		assertFalse(panel, panel.contains(activity.getString(R.string.dingweijingdu) + ":"));
	}

	/**
	 * On the map in degrees after sign-in the panel's X and Y are the fix's longitude and latitude. Without a fix the
	 * map's drawing asks the panel to clear its readings only once the project's load has made the panel: the sign-in
	 * draws no frame that fails (the render thread prints what a frame throws), and after the load the ask arrives.
	 */
	@Test
	public void theFixShowsAsItIsOnTheMapInDegrees() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		MainActivity activity;
		try {
			activity = MainScreens.signedIn("zhangsan");
		} finally {
			System.setErr(err);
			err.print(printed);
		}
		assertFalse(printed.toString(), printed.toString().contains("LocationCmd"));
		Field infoshow = MapFragment.class.getDeclaredField("infoshowDialog");
		infoshow.setAccessible(true);
		Handler clears = ((MapInfoshowDialog) infoshow.get(activity.mapFragment)).hander;
		MainScreens.waitFor(() -> clears.hasMessages(0));
		MainScreens.gpsFix(activity, 119.2875, 26.0761);
		String panel = Start.screenText(activity);
		assertTrue(panel, panel.contains("\n119.287\n") && panel.contains("\n26.076\n"));
	}
}
