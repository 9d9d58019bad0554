/*
 * Drives the navigation settings dialog on a bare Activity: its colour button opens a colour
 * picker dialog, and the picker's wheel view is touched directly with synthetic events. The test
 * checks that the picker closes and that the button's background takes the picked colour. Each
 * dialog is fetched as the latest one shown, so the colour button must be clicked before the
 * picker is looked up.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsadex.swlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NavigSettingDialogTest {

	/**
	 * Sends one synthetic event whose down time and event time are equal, then recycles it once
	 * the view has handled it.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The navigation line colour is picked on the colour ring and confirmed with the centre disc. */
	@Test
	public void lineColourComesFromThePicker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new NavigSettingDialog(activity).showDialog();
		Dialog settings = ShadowDialog.getLatestDialog();
		View colourButton = settings.findViewById(R.id.ib_color);

		colourButton.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Side of the wheel in pixels, from 260 dp. At density 1.0 this is 260, so the ring
		// touches land at (256, 130) and the centre touches at (130, 130).
		int size = (int) (260 * activity.getResources().getDisplayMetrics().density);
		// A touch on the right of the ring picks red; the centre disc then confirms it.
		touch(wheel, MotionEvent.ACTION_DOWN, size - 4, size / 2f);
		touch(wheel, MotionEvent.ACTION_UP, size - 4, size / 2f);
		touch(wheel, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
		touch(wheel, MotionEvent.ACTION_UP, size / 2f, size / 2f);

		assertFalse(picker.isShowing());
		assertEquals(0xffff0000, ((ColorDrawable) colourButton.getBackground()).getColor());
	}
}
