package com.solsadex.metting.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.stubs.meeting.MeetingServerStandIn;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting rooms the app's server lists (GetMeetingID, for a 森林督查 project): signed in from
 * the start on the REST stand-in, a listed room is picked and entered on the meeting server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingRoomListTest {

	@Test
	public void listedRoomIsEntered() throws Exception {
		// signed in from the start; the meeting server is the stand-in the start points the "server" setting at
		MainActivity main = MainScreens.signedIn("zhangsan");
		main.findViewById(R.id.iv_manager_work).performClick();
		MainScreens.settle();

		main.findViewById(R.id.rl_gofangjian).performClick();
		Dialog rooms = ShadowDialog.getLatestDialog();
		ListView list = rooms.findViewById(R.id.lv_fangjians);
		waitFor(() -> list.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		// create meeting says so
		TextView create = (TextView) ((ViewGroup) rooms.findViewById(R.id.rl_createMetting)).getChildAt(0);
		assertEquals("创建会议", create.getText().toString());
		assertTrue(MainScreens.readable(create));
		// the user taps the listed room on its words
		View room = list.getChildAt(0).findViewById(R.id.fangjianNum);
		int[] at = new int[2];
		room.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			rooms.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + room.getWidth() / 2f, at[1] + room.getHeight() / 2f, 0));
		}
		ShadowLooper.idleMainLooper();
		Intent meeting = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(MeetingActivity.class, meeting).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(MeetingServerStandIn.ROOM, MeetingServerStandIn.getEnteredMeetID());
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				throw new AssertionError("timed out; alert: " + (alert == null ? null : shadowOf(alert).getMessage()));
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
