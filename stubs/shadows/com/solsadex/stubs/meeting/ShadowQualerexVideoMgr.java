/*
 * Robolectric shadow standing in for the native side of QualerexVideoMgr (login, meetings,
 * calls): hands each call to MeetingServerStandIn, which answers through the SDK's callbacks.
 */
package com.solsadex.stubs.meeting;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = QualerexVideoMgr.class, isInAndroidSdk = false)
public class ShadowQualerexVideoMgr {

	@Implementation
	protected void setCallback(QualerexVideoMgr.QualerexVideoMgrCallback cb) {
		MeetingServerStandIn.setMgrCallback(cb);
	}

	@Implementation
	protected void login(LoginDat loginDat, String cookie) {
		MeetingServerStandIn.login(loginDat, cookie);
	}

	@Implementation
	protected void logout() {
		MeetingServerStandIn.logout();
	}

	@Implementation
	protected void createMeeting(String subject, boolean bPswd, String cookie) {
		MeetingServerStandIn.createMeeting(subject, bPswd, cookie);
	}

	@Implementation
	protected void acceptCall(String callID, MeetInfo meetInfo, String usrExtDat, String cookie) {
		MeetingServerStandIn.acceptCall(callID, meetInfo, cookie);
	}

	@Implementation
	protected void rejectCall(String callID, String usrExtDat, String cookie) {
		MeetingServerStandIn.rejectCall(callID, cookie);
	}
}
