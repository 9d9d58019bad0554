package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.solsadex.swlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompassDialogTest {

	/** The compass opens its calibration hint once; a second press while it shows opens no other. */
	@Test
	public void calibrationHintOpensOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CompassDialog compass = new CompassDialog(activity, new ImageView(activity));
		compass.dialogShow();
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.bt_check).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, hint);
		assertTrue(hint.isShowing());

		dialog.findViewById(R.id.bt_check).performClick();
		assertSame(hint, ShadowDialog.getLatestDialog());
		compass.destory();
	}
}
