package com.solsadex.metting.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.solsadex.stubs.meeting.MeetingServerStandIn;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video-meeting jobs, from the program's start (RtsApp, the launcher) to the main screen the
 * login opens (MainScreens), with the meeting-server setting pointed at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingJobsTest {

	private MainActivity main;

	@Before
	public void openMainScreen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server", MeetingServerStandIn.ADDRESS).commit();
		main = MainScreens.start("MeetingJobsTest");
	}

	/** RtsApp starts the SDK; the map screen logs in (msg 777) with the account from the settings. */
	@Test
	public void mapScreenLogsInWithTheSettingsAccount() {
		assertTrue(VideoSDKHelper.getInstance().isLogin());
		assertEquals(SettingActivity.DEFAULT_ACCOUNT, MeetingServerStandIn.getLogin().authAcnt);
	}

	/** An incoming call rings; accept opens the meeting room on the call's meeting. */
	@Test
	public void acceptedCallOpensItsMeeting() {
		String callID = MeetingServerStandIn.callIn("13800000000", 80000002, "246810", "");
		ShadowLooper.idleMainLooper();
		answerCall(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList(callID), MeetingServerStandIn.getAcceptedCalls());
		openStartedMeeting();
		assertEquals(80000002, MeetingServerStandIn.getEnteredMeetID());
	}

	/** An incoming call rings; reject refuses it and opens nothing. */
	@Test
	public void rejectedCallIsRefused() {
		String callID = MeetingServerStandIn.callIn("13800000000", 80000002, "246810", "");
		ShadowLooper.idleMainLooper();
		answerCall(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Collections.singletonList(callID), MeetingServerStandIn.getRejectedCalls());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Project management, meeting room: a room number typed in is entered. */
	@Test
	public void roomIsEnteredByNumber() throws Exception {
		Dialog rooms = openMeetingRooms();
		EditText room = rooms.findViewById(R.id.et_fangjianhao);
		// the field shows inside the dialog
		int[] at = new int[2];
		room.getLocationInWindow(at);
		assertTrue(room.getHeight() > 0 && at[1] + room.getHeight() <= rooms.getWindow().getDecorView().getHeight());
		room.setText(String.valueOf(MeetingServerStandIn.ROOM));
		rooms.findViewById(R.id.bt_entermeeting).performClick();
		openStartedMeeting();
		assertEquals(MeetingServerStandIn.ROOM, MeetingServerStandIn.getEnteredMeetID());
	}

	/** Project management, meeting room: create makes a new meeting on the server and enters it. */
	@Test
	public void createdRoomIsEntered() throws Exception {
		Dialog rooms = openMeetingRooms();
		rooms.findViewById(R.id.rl_createMetting).performClick();
		openStartedMeeting();
		int meetID = MeetingServerStandIn.getEnteredMeetID();
		assertTrue(meetID != MeetingServerStandIn.ROOM && MeetingServerStandIn.getMeetingIDs().contains(meetID));
	}

	/** Project management, meeting settings: saved account and password are used by the next login. */
	@Test
	public void savedSettingsAreUsedByTheNextLogin() throws Exception {
		MeetingServerStandIn.addAccount("13900000000", "pw-13900000000");
		openManagerTab();
		main.findViewById(R.id.btn_server_setting).performClick();
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		ActivityController<SettingActivity> setting =
				Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		((EditText) setting.get().findViewById(R.id.et_account)).setText("13900000000");
		((EditText) setting.get().findViewById(R.id.et_pswd)).setText("pw-13900000000");
		setting.get().findViewById(R.id.btn_save_setting).performClick();
		setting.pause().stop().destroy();
		instrumentation.callActivityOnResume(main);
		ShadowLooper.idleMainLooper();

		assertTrue(VideoSDKHelper.getInstance().isLogin());
		assertEquals("13900000000", MeetingServerStandIn.getLogin().authAcnt);
	}

	private void answerCall(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void openManagerTab() throws Exception {
		MainScreens.showMap(main);
		main.findViewById(R.id.iv_manager_work).performClick();
		MainScreens.settle();
	}

	private Dialog openMeetingRooms() throws Exception {
		openManagerTab();
		main.findViewById(R.id.rl_gofangjian).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private void openStartedMeeting() {
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(MeetingActivity.class, started).setup();
		ShadowLooper.idleMainLooper();
	}
}
