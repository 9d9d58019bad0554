/*
 * Checks two map toolbar features. The screenshot test takes two shots one after the other, each
 * saved through its dialog, then expects two type '5' rows in the media database and a non-empty
 * file for the second. The screenshot manager's grid must then list both. The compass test adds an
 * orientation sensor before the activity starts. A tap before any reading shows the no-sensor
 * hint, and after readings arrive the compass dialog opens.
 */
package com.solsadex.swlc.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SenorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import static com.solsadex.swlc.activity.MainScreens.dialogWith;
import static com.solsadex.swlc.activity.MainScreens.settle;
import static com.solsadex.swlc.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map toolbar's screenshot, the screenshot manager and the compass. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapToolbarScreenTest {

	@Test
	public void screenshotIsSavedAndListedByTheManager() throws Exception {
		MainActivity activity = MainScreens.start("MapToolbarScreenTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();

		// two shots in a row, often within one second, the second before the map draws again
		for (int i = 0; i < 2; i++) {
			// Each pass takes the shot, confirms it, and saves it in the dialog; it waits for the
			// progress dialog before the next pass so the second shot starts after the first is
			// stored.
			toolbar.findViewById(R.id.ib_screen).performClick();
			toolbar.findViewById(R.id.btn_lsfinish).performClick();
			Dialog save = dialogWith(R.id.save_media_file_save);
			save.findViewById(R.id.save_media_file_save).performClick();
			// saved when the progress dialog closes
			MainScreens.waitForProgressToClose();
		}
		// All rows with type '5' in medi.db; the two shots must add exactly two.
		List<LinkedHashMap<String, String>> shots = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(PathFile.getMideaPath() + "medi.db", "medio").query(null, " where type='5'", "");
		assertEquals(2, shots.size());
		// The stored path is relative to the media folder; the second shot's file must not be
		// empty.
		assertTrue(new File(PathFile.getMideaPath() + shots.get(1).get("path")).length() > 0);

		toolbar.findViewById(R.id.ib_screen_manager).performClick();
		Dialog manager = dialogWith(R.id.screen_photo_gridView);
		GridView grid = manager.findViewById(R.id.screen_photo_gridView);
		// The grid's adapter is filled later, so the test waits until it exists and holds both
		// shots.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
	}

	@Test
	public void compassButtonOpensTheCompassOnAHeading() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the device has an orientation sensor; no sensor manager of an earlier start is left
		SenorManager.getInstance(app).Unregist();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		MainActivity activity = MainScreens.start("MapToolbarCompassTest");
		MainScreens.showMap(activity);
		View compass = activity.mapFragment.getView().findViewById(R.id.rl_compass);

		// no heading yet: the hint that the phone has no direction sensor
		compass.performClick();
		assertEquals(activity.getString(R.string.gsjmyfxcgqbzcggn),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString());

		for (int i = 0; i < 3; i++) {
			// Each reading, a heading of 90, goes to every registered listener; settle runs what
			// they post before the tap.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(orientation).setValues(new float[]{90, 0, 0}).build());
		}
		settle();
		compass.performClick();
		assertTrue(dialogWith(R.id.imgCompass).isShowing());
	}
}
