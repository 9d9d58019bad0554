/*
 * Checks that starting the app initializes the video SDK. It then checks that, after a login to
 * MeetingServerStandIn with the default settings account, an incoming call reaches a registered
 * CRMgrCallback with its caller and meeting id.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.solsadex.metting.tools.SettingActivity;
import com.solsadex.stubs.meeting.MeetingServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QualerexVideoSDKTest {

	/** RtsApp.onCreate starts the SDK with calls on: once logged in, a call to the user rings. */
	@Test
	public void appStartInitializesTheSdkWithCallsOn() {
		// Fetching the application makes Robolectric create it and run its onCreate; the next line
		// depends on that start.
		RuntimeEnvironment.getApplication();
		assertTrue(MeetingServerStandIn.isInitialized());

		final String[] rang = new String[1];
		// The callback is registered before login, so it is in place when the call arrives.
		QualerexVideoMgr.getInstance().registerCallback(new CRMgrCallback() {
			@Override
			public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String param) {
				rang[0] = callerID + ":" + meetInfo.ID;
			}
		});
		// The server address is set before login, so the login goes to
		// MeetingServerStandIn.ADDRESS.
		QualerexVideoSDK.getInstance().setServerAddr(MeetingServerStandIn.ADDRESS);
		LoginDat loginDat = new LoginDat();
		loginDat.authAcnt = SettingActivity.DEFAULT_ACCOUNT;
		loginDat.authPswd = SettingActivity.DEFAULT_PSWD;
		QualerexVideoMgr.getInstance().login(loginDat);
		// Idling the main looper lets the queued login work finish before the call is placed.
		ShadowLooper.idleMainLooper();

		// callIn returns a non-null value only when the call was placed.
		assertNotNull(MeetingServerStandIn.callIn("13800000000", 80000001, "", ""));
		ShadowLooper.idleMainLooper();
		// The callback writes callerID, a colon and meetInfo.ID, so 13800000000 and 80000001 give
		// "13800000000:80000001".
		assertEquals("13800000000:80000001", rang[0]);
	}
}
