/*
 * Robolectric shadow standing in for the native side of QualerexVideoMeeting (entering and
 * leaving meetings); video, screen-share and mark natives keep Robolectric's empty answers.
 */
package com.solsadex.stubs.meeting;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = QualerexVideoMeeting.class, isInAndroidSdk = false)
public class ShadowQualerexVideoMeeting {

	@Implementation
	protected void setCallback(QualerexVideoMeeting.QualerexVideoCallback cb) {
		MeetingServerStandIn.setMeetingCallback(cb);
	}

	@Implementation
	protected void enterMeeting(int meetID, String pswd, String userID, String nickName) {
		MeetingServerStandIn.enterMeeting(meetID, pswd);
	}

	@Implementation
	protected void exitMeeting() {
		MeetingServerStandIn.exitMeeting();
	}

	@Implementation
	protected String getMyUserID() {
		return MeetingServerStandIn.getUserID();
	}
}
