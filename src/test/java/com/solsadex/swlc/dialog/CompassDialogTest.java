/*
 * Drives the compass dialog in a Robolectric activity and reads its views back. One test clicks
 * the check button twice and compares the newest dialog after each click, so a second hint would
 * show up as a different object. The other adds a shadow orientation sensor, pushes four headings
 * that straddle north to its listeners, and checks the azimuth label. Each test ends by tearing
 * the dialog down with destory.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.SenorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassDialogTest {

	/** The compass opens its calibration hint once; a second press while it shows opens no other. */
	@Test
	public void calibrationHintOpensOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CompassDialog compass = new CompassDialog(activity, new ImageView(activity));
		compass.dialogShow();
		// The newest dialog here is the compass itself, captured before any click can open
		// another.
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.bt_check).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, hint);
		assertTrue(hint.isShowing());

		dialog.findViewById(R.id.bt_check).performClick();
		// The same object after the second click means nothing new was shown on top.
		assertSame(hint, ShadowDialog.getLatestDialog());
		compass.destory();
	}

	/** A heading that wavers across north (358, 359, then 1) reads north, not their plain mean. */
	@Test
	public void headingWaveringAcrossNorthReadsNorth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SenorManager.getInstance(activity).Unregist();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The sensor is added before the compass is built and shown.
		shadowOf(sensors).addSensor(orientation);
		CompassDialog compass = new CompassDialog(activity, new ImageView(activity));
		compass.dialogShow();
		Dialog dialog = ShadowDialog.getLatestDialog();

		// A plain mean of these readings is 179.75, near south. As offsets from north (−2, −1, +1,
		// +1) they average −0.25, that is 359.75, and the label is expected in whole degrees as
		// 359.
		for (float heading : new float[]{358, 359, 1, 1}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(orientation).setValues(new float[]{heading, 0, 0}).build());
		}
		assertEquals(activity.getString(R.string.bei) + "359\u00b0",
				((TextView) dialog.findViewById(R.id.tv_azimuthV)).getText().toString());
		compass.unregister();
		compass.destory();
	}
}
