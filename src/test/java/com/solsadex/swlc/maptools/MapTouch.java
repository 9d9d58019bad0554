/*
 * Feeds synthetic touches to the main screen's map view and clicks buttons in its map fragment.
 * Each helper ends with settle() so work posted under the paused looper finishes before the test
 * reads state. Each gesture is built from one shared down time, so its down, moves and up reach
 * the view as a single gesture.
 */
package com.solsadex.swlc.maptools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import static com.solsadex.swlc.activity.MainScreens.settle;

/** A finger on the map of the main screen, for the map-tool tests. */
final class MapTouch {

	private MapTouch() {
	}

	private static void send(MainActivity activity, int action, long down, int x, int y) {
		activity.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	static void tap(MainActivity activity, int x, int y) throws Exception {
		long down = SystemClock.uptimeMillis();
		send(activity, MotionEvent.ACTION_DOWN, down, x, y);
		send(activity, MotionEvent.ACTION_UP, down, x, y);
		settle();
	}

	/** Pressed at the first point, moved through the others, lifted at the last. */
	static void drag(MainActivity activity, int... points) throws Exception {
		// Points are flat x, y pairs. For 400,400, 420,440, 500,600 the view gets down at
		// (400,400), moves to (420,440) and (500,600), then up at (500,600), so the last point is
		// both moved to and lifted at.
		long down = SystemClock.uptimeMillis();
		send(activity, MotionEvent.ACTION_DOWN, down, points[0], points[1]);
		for (int i = 2; i + 1 < points.length; i += 2) {
			send(activity, MotionEvent.ACTION_MOVE, down, points[i], points[i + 1]);
		}
		send(activity, MotionEvent.ACTION_UP, down, points[points.length - 2], points[points.length - 1]);
		settle();
	}

	/** With the new-shape tool still on: corners tapped, finished. */
	static void drawAnother(MainActivity activity, int... corners) throws Exception {
		for (int i = 0; i + 1 < corners.length; i += 2) {
			tap(activity, corners[i], corners[i + 1]);
		}
		click(activity, R.id.ib_finish);
	}

	static void click(MainActivity activity, int button) throws Exception {
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(button).performClick();
		settle();
	}

	static void confirm() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}
}
