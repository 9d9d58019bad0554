/*
 * Opens MeetingActivity after a login to MeetingServerStandIn with the default settings account. A
 * known room must show its number on screen, and a confirmed exit must finish the activity and
 * leave no meeting entered. An unknown room must show the enter-failed toast and close the
 * activity. The activity takes its room from static fields, so each test sets all three before
 * building it.
 */
package com.solsadex.metting.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.solsadex.stubs.meeting.MeetingServerStandIn;
import com.solsadex.swlc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

	/** Logged in as MapFragment.doLogin does it, on the SDK that RtsApp started. */
	@Before
	public void logIn() {
		// The address is set before login, so the login reaches MeetingServerStandIn.ADDRESS.
		QualerexVideoSDK.getInstance().setServerAddr(MeetingServerStandIn.ADDRESS);
		LoginDat loginDat = new LoginDat();
		loginDat.authAcnt = SettingActivity.DEFAULT_ACCOUNT;
		loginDat.authPswd = SettingActivity.DEFAULT_PSWD;
		QualerexVideoMgr.getInstance().login(loginDat);
		// Idling the main looper lets the login finish before any test builds the activity.
		ShadowLooper.idleMainLooper();
	}

	/** The room shows the meeting's number; exit, once confirmed, leaves the meeting. */
	@Test
	public void exitLeavesTheMeeting() {
		// Robolectric keeps static fields between tests, so joining rather than creating, the
		// room, and an empty password are all set again here.
		MeetingActivity.mBCreateMeeting = false;
		MeetingActivity.mMeetID = MeetingServerStandIn.ROOM;
		MeetingActivity.mMeetPswd = "";
		ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class).setup();
		MeetingActivity activity = controller.get();
		// Runs the queued enter-meeting work, so the info text shows the room before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.meeting_in_meeting, MeetingServerStandIn.ROOM),
				((TextView) activity.findViewById(R.id.tv_meeting_info)).getText().toString());

		// The exit button opens a confirmation dialog; the positive button confirms it.
		activity.findViewById(R.id.btn_exit_meeting).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		// Destroying after the finish check; an entered meeting id of 0 then means the meeting was
		// left.
		controller.destroy();
		assertEquals(0, MeetingServerStandIn.getEnteredMeetID());
	}

	/** A room number the server does not know: the user is told and the room closes. */
	@Test
	public void unknownRoomIsRefused() {
		MeetingActivity.mBCreateMeeting = false;
		// 12345678 is not ROOM, so the server refuses the enter.
		MeetingActivity.mMeetID = 12345678;
		MeetingActivity.mMeetPswd = "";
		MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// 0 here means no meeting was ever entered.
		assertEquals(0, MeetingServerStandIn.getEnteredMeetID());
		assertEquals(activity.getString(R.string.meeting_enter_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
