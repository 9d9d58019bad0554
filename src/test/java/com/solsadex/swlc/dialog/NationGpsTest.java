package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.wxposition.GpsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A feature's attribute form, on a layer made from a survey table of the user's: the GPS button fills the
 * measured X and Y from the current fix; confirmed before any fix, nothing is filled.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NationGpsTest {

	static MainActivity activity;

	private static void tap(MainActivity activity, int x, int y) throws Exception {
		View mapView = activity.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	private static Dialog gpsDialog(View gpsButton) throws Exception {
		gpsButton.performClick();
		settle();
		return DialogHost.showing(R.id.tv_jy_ok);
	}

	/**
	 * Starts the app, lays a survey table in the tables folder (编号; the measured X and Y, input
	 * types 21 and 22; 项目名称 XMMC, a field with an editable value list; the spot number PAN_NO_TB),
	 * makes a point layer of it in the layer manager, draws a point on the map and opens its form;
	 * gives the form's sheet.
	 */
	static View form(String project) throws Exception {
		activity = MainScreens.start(project);
		MainScreens.showMap(activity);
		// a survey table with the measured X and Y (input types 21 and 22), put in the tables folder
		new File(PathFile.getTabStoragePath()).mkdirs();
		Files.write(new File(PathFile.getTabStoragePath() + "样方.tab").toPath(), Arrays.asList("TAB\t样方",
				"ID\t1\t50\t0\t\t\t0\t0\t\t0\t0\t0\t编号\t1",
				"SCX\t1\t30\t0\t\t\t0\t0\t\t21\t0\t0\t实测X\t1",
				"SCY\t1\t30\t0\t\t\t0\t0\t\t22\t0\t0\t实测Y\t1",
				"XMMC\t1\t50\t0\t\t\t0\t0\t\t0\t0\t0\t项目名称\t1",
				"PAN_NO_TB\t1\t20\t0\t\t\t0\t0\t\t0\t0\t0\t图斑号\t1"), StandardCharsets.UTF_8);
		// layer manager → new vector layer: points from that table
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		View page = ((LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager")).shiliangFragment.getView();
		page.findViewById(R.id.bt_new_vector).performClick();
		Dialog create = DialogHost.showing(R.id.et_layername);
		DialogHost.pick((NiceSpinner) create.findViewById(R.id.sp_layer_type), activity.getString(R.string.diantuceng));
		DialogHost.pick((NiceSpinner) create.findViewById(R.id.sp_layer_diction), "样方.tab");
		((EditText) create.findViewById(R.id.et_layername)).setText("样方1");
		create.findViewById(R.id.bt_dialog_save).performClick();
		settle();

		// a point drawn on it on the map, then its form
		activity.findViewById(R.id.iv_map).performClick();
		settle();
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_currentLayer).performClick();
		MainScreens.pickLayer("样方1.f2x");
		toolbar.findViewById(R.id.ib_newShp).performClick();
		settle();
		toolbar.findViewById(R.id.ib_sdhd).performClick();
		settle();
		tap(activity, 540, 800);
		toolbar.findViewById(R.id.ib_finish).performClick();
		settle();
		toolbar.findViewById(R.id.ib_info).performClick();
		settle();
		return DialogHost.sheet(activity.mapFragment.formPopupWindow);
	}

	@Test
	public void gpsButtonFillsTheMeasuredPosition() throws Exception {
		View sheet = form("NationGpsTest");
		EditText x = DialogHost.valueOf(sheet, "实测X");
		ViewGroup row = (ViewGroup) x.getParent();
		View gpsButton = row.getChildAt(row.getChildCount() - 1);
		// the GPS button carries its word
		assertTrue(MainScreens.showsWord(gpsButton.getBackground()));

		// no fix yet: confirming fills nothing
		gpsDialog(gpsButton).findViewById(R.id.tv_jy_ok).performClick();
		assertEquals("", x.getText().toString());

		Dialog gps = gpsDialog(gpsButton);
		new GpsServiceUtils(activity).startService();
		Intent started = shadowOf(activity).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.9);
		fix.setAccuracy(3);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager device = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).simulateLocation(fix);
		settle();
		// the dialog shows the position the app holds, from the next fix on
		Location next = new Location(fix);
		next.setTime(fix.getTime() + 1000);
		next.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 1000000000L);
		shadowOf(device).simulateLocation(next);
		settle();
		assertEquals("116.5", ((EditText) gps.findViewById(R.id.et_jingdu)).getText().toString());
		gps.findViewById(R.id.tv_jy_ok).performClick();
		// the map is in degrees: X the latitude, Y the longitude of the fix
		assertEquals(39.9, Double.parseDouble(x.getText().toString()), 1e-8);
		assertEquals(116.5, Double.parseDouble(DialogHost.valueOf(sheet, "实测Y").getText().toString()), 1e-8);
	}
}
