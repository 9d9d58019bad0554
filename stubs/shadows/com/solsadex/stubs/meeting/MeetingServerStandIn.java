/*
 * Stand-in for the video-meeting side of the native video SDK (libQualerexVideoSDK) and the
 * meeting server it talks to. Not a rebuild: it keeps what is set (server address, login,
 * meetings, calls, the meeting entered) and answers with the callbacks the app waits for.
 * The Robolectric shadows in this package hand the SDK's native methods to it.
 * It answers at ADDRESS only; the app's meeting-server setting (pref "server") must point there.
 */
package com.solsadex.stubs.meeting;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.solsadex.metting.tools.SettingActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MeetingServerStandIn {

	/** Address the stand-in answers at. */
	public static final String ADDRESS = "127.0.0.1:2727";
	public static final String VERSION = "stand-in 1.0";
	/** A meeting room that exists on the server from the start. */
	public static final int ROOM = 80000001;

	private static boolean initialized;
	private static SdkInitDat initDat;
	private static String serverAddr;
	private static final Map<String, String> accounts = new LinkedHashMap<>();
	private static LoginDat loginDat;
	private static String userID;
	private static final Map<Integer, String> meetings = new LinkedHashMap<>();
	private static final Map<String, MeetInfo> pendingCalls = new LinkedHashMap<>();
	private static final List<String> acceptedCalls = new ArrayList<>();
	private static final List<String> rejectedCalls = new ArrayList<>();
	private static int enteredMeetID;
	private static int nextMeetID;
	private static int nextCallID;
	private static QualerexVideoMgr.QualerexVideoMgrCallback mgrCallback;
	private static QualerexVideoMeeting.QualerexVideoCallback meetingCallback;

	static {
		reset();
	}

	private MeetingServerStandIn() {
	}

	public static synchronized void reset() {
		initialized = false;
		initDat = null;
		serverAddr = null;
		accounts.clear();
		accounts.put(SettingActivity.DEFAULT_ACCOUNT, SettingActivity.DEFAULT_PSWD);
		loginDat = null;
		userID = null;
		meetings.clear();
		// The room the app server's stand-in lists under GetMeetingID.
		meetings.put(ROOM, "");
		pendingCalls.clear();
		acceptedCalls.clear();
		rejectedCalls.clear();
		enteredMeetID = 0;
		nextMeetID = 60000001;
		nextCallID = 1;
		mgrCallback = null;
		meetingCallback = null;
	}

	// ---- what the engine is told ----

	static synchronized CRVIDEOSDK_ERR_DEF init(SdkInitDat dat) {
		initialized = true;
		initDat = dat;
		return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
	}

	static synchronized void uninit() {
		initialized = false;
		loginDat = null;
		userID = null;
		enteredMeetID = 0;
	}

	static synchronized void setServerAddr(String addr) {
		serverAddr = addr;
	}

	static synchronized void setMgrCallback(QualerexVideoMgr.QualerexVideoMgrCallback cb) {
		mgrCallback = cb;
	}

	static synchronized void setMeetingCallback(QualerexVideoMeeting.QualerexVideoCallback cb) {
		meetingCallback = cb;
	}

	static synchronized void login(LoginDat dat, String cookie) {
		CRVIDEOSDK_ERR_DEF err;
		if (!initialized) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_INIT;
		} else if (serverAddr == null || serverAddr.isEmpty()) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NO_SERVERINFO;
		} else if (!ADDRESS.equals(serverAddr)) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOSERVER_RSP;
		} else if (dat.authPswd == null || !dat.authPswd.equals(accounts.get(dat.authAcnt))) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_AUTHERROR;
		} else {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
		}
		if (err != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
			loginDat = null;
			userID = null;
			if (mgrCallback != null) {
				mgrCallback.loginFail(err, cookie);
			}
			return;
		}
		loginDat = dat;
		userID = (dat.privAcnt == null || dat.privAcnt.isEmpty()) ? dat.authAcnt : dat.privAcnt;
		if (mgrCallback != null) {
			mgrCallback.loginSuccess(userID, cookie);
		}
	}

	static synchronized void logout() {
		loginDat = null;
		userID = null;
		enteredMeetID = 0;
	}

	static synchronized void createMeeting(String subject, boolean bPswd, String cookie) {
		if (loginDat == null) {
			if (mgrCallback != null) {
				mgrCallback.createMeetingFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN, cookie);
			}
			return;
		}
		MeetInfo meetInfo = new MeetInfo();
		meetInfo.ID = nextMeetID++;
		meetInfo.pswd = bPswd ? String.valueOf(100000 + meetInfo.ID % 900000) : "";
		meetings.put(meetInfo.ID, meetInfo.pswd);
		if (mgrCallback != null) {
			mgrCallback.createMeetingSuccess(meetInfo, cookie);
		}
	}

	static synchronized void acceptCall(String callID, MeetInfo meetInfo, String cookie) {
		CRVIDEOSDK_ERR_DEF err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_INVALID_CALLID;
		if (pendingCalls.remove(callID) != null) {
			acceptedCalls.add(callID);
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
		}
		if (mgrCallback != null) {
			mgrCallback.acceptCallRslt(callID, err, cookie);
		}
	}

	static synchronized void rejectCall(String callID, String cookie) {
		CRVIDEOSDK_ERR_DEF err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_INVALID_CALLID;
		if (pendingCalls.remove(callID) != null) {
			rejectedCalls.add(callID);
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
		}
		if (mgrCallback != null) {
			mgrCallback.rejectCallRslt(callID, err, cookie);
		}
	}

	static synchronized void enterMeeting(int meetID, String pswd) {
		CRVIDEOSDK_ERR_DEF err;
		String meetPswd = meetings.get(meetID);
		if (loginDat == null) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN;
		} else if (meetPswd == null) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MEETNOTEXIST;
		} else if (!meetPswd.isEmpty() && !meetPswd.equals(pswd)) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR;
		} else {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
			enteredMeetID = meetID;
		}
		if (meetingCallback != null) {
			meetingCallback.enterMeetingRslt(err);
		}
	}

	static synchronized void exitMeeting() {
		enteredMeetID = 0;
	}

	static synchronized String getUserID() {
		return userID;
	}

	// ---- what a test may ask of the server ----

	/** Adds an account the server accepts. */
	public static synchronized void addAccount(String account, String pswd) {
		accounts.put(account, pswd);
	}

	/** Adds a meeting room that exists on the server. */
	public static synchronized void addMeeting(int meetID, String pswd) {
		meetings.put(meetID, pswd);
	}

	/**
	 * Another member calls the logged-in user into a meeting. Returns the call ID, or null when
	 * the call cannot be delivered (not logged in, or calls were turned off at init).
	 */
	public static synchronized String callIn(String callerID, int meetID, String pswd, String param) {
		if (loginDat == null || mgrCallback == null || initDat == null || initDat.noCall) {
			return null;
		}
		String callID = "call-" + nextCallID++;
		MeetInfo meetInfo = new MeetInfo();
		meetInfo.ID = meetID;
		meetInfo.pswd = pswd;
		meetings.put(meetID, pswd);
		pendingCalls.put(callID, meetInfo);
		mgrCallback.notifyCallIn(callID, meetInfo, callerID, param);
		return callID;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized String getServerAddr() {
		return serverAddr;
	}

	/** The login the server accepted, or null. */
	public static synchronized LoginDat getLogin() {
		return loginDat;
	}

	/** The meeting the user is in, or 0. */
	public static synchronized int getEnteredMeetID() {
		return enteredMeetID;
	}

	public static synchronized List<Integer> getMeetingIDs() {
		return new ArrayList<>(meetings.keySet());
	}

	public static synchronized List<String> getAcceptedCalls() {
		return new ArrayList<>(acceptedCalls);
	}

	public static synchronized List<String> getRejectedCalls() {
		return new ArrayList<>(rejectedCalls);
	}
}
