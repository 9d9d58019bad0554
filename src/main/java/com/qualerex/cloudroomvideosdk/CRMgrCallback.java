/*
 * Every method returns at once and ignores its arguments, so an instance can be passed to the
 * manager as a do-nothing listener, or subclassed with only a few methods replaced; it holds no
 * fields and calls nothing.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

/**
 * Empty implementation of every callback, so a subclass overrides only the events it needs.
 */
public class CRMgrCallback implements QualerexVideoMgr.QualerexVideoMgrCallback {
	/**
	 * An override need not call super, since every body here is empty and has no side effect.
	 */
	@Override public void loginSuccess(String usrID, String cookie) {}

	@Override public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {}

	@Override public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {}

	@Override public void createMeetingSuccess(MeetInfo meetInfo, String cookie) {}

	@Override public void createMeetingFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {}

	@Override public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String param) {}

	@Override public void acceptCallRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {}

	@Override public void rejectCallRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {}
}
