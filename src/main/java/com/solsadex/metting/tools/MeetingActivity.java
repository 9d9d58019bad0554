/*
 * Runs one meeting screen. On create it registers a manager callback and a meeting callback, then
 * either asks the manager to create a meeting or enters the meeting held in the static fields. A
 * successful create feeds the new meeting's id and password into the same enterMeeting path. A
 * failed create or enter shows a toast and finishes. A successful enter sets mBInMeeting, and
 * onDestroy uses it to decide whether to exit the meeting after unregistering both callbacks.
 */
package com.solsadex.metting.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.solsadex.swlc.R;

/**
 * The meeting room: creates a meeting when asked to, enters the meeting given in the static
 * fields, shows its number and leaves it on exit.
 */
public class MeetingActivity extends Activity {

	/** Meeting to enter; set by the caller before startActivity. */
	public static int mMeetID = 0;
	/**
	 * Paired with mMeetID. enterMeeting overwrites both, so after a created meeting they hold that
	 * meeting's values.
	 */
	public static String mMeetPswd = "";
	/** True: create a new meeting first and enter that one. */
	public static boolean mBCreateMeeting = false;

	private TextView mInfoTextView;
	/**
	 * Set only when enterMeetingRslt reports no error. onDestroy therefore calls exitMeeting only
	 * after a successful entry, never for a failed or still-pending one.
	 */
	private boolean mBInMeeting = false;

	private CRMgrCallback mMgrCallback = new CRMgrCallback() {
		@Override
		public void createMeetingSuccess(MeetInfo meetInfo, String cookie) {
			// A created meeting is entered with the id and password from the returned MeetInfo,
			// not with the static fields.
			enterMeeting(meetInfo.ID, meetInfo.pswd);
		}

		@Override
		public void createMeetingFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
			VideoSDKHelper.getInstance().showToast(R.string.meeting_create_fail);
			finish();
		}
	};

	private CRMeetingCallback mMeetingCallback = new CRMeetingCallback() {
		@Override
		public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr) {
			// Any code other than CRVIDEOSDK_NOERR closes the screen, and mBInMeeting stays false.
			if (sdkErr != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
				VideoSDKHelper.getInstance().showToast(R.string.meeting_enter_fail);
				finish();
				return;
			}
			mBInMeeting = true;
			// mMeetID was set by enterMeeting, so the shown number is the meeting actually
			// entered.
			mInfoTextView.setText(getString(R.string.meeting_in_meeting, mMeetID));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_activity_meeting);
		mInfoTextView = (TextView) findViewById(R.id.tv_meeting_info);

		findViewById(R.id.btn_exit_meeting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.showConfirmDialog(MeetingActivity.this, getString(R.string.meeting_exit_prompt),
						new UITool.ConfirmDialogCallback() {
							@Override
							public void onOk() {
								finish();
							}

							@Override
							public void onCancel() {
							}
						});
			}
		});

		// Both callbacks are registered before createMeeting or enterMeeting is called, so an
		// answer arriving early still reaches them.
		QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
		QualerexVideoMeeting.getInstance().registerCallback(mMeetingCallback);

		if (mBCreateMeeting) {
			mInfoTextView.setText(R.string.meeting_creating);
			QualerexVideoMgr.getInstance().createMeeting(VideoSDKHelper.getInstance().getNickName(), false, "");
		} else {
			enterMeeting(mMeetID, mMeetPswd);
		}
	}

	private void enterMeeting(int meetID, String meetPswd) {
		// Writes the id and password back into the static fields before the request, so
		// enterMeetingRslt can show the id.
		mMeetID = meetID;
		mMeetPswd = meetPswd;
		mInfoTextView.setText(getString(R.string.meeting_entering, meetID));
		QualerexVideoMeeting.getInstance().enterMeeting(meetID, meetPswd,
				QualerexVideoMeeting.getInstance().getMyUserID(), VideoSDKHelper.getInstance().getNickName());
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so no callback reaches the finishing activity, then exits the meeting
		// only if the entry succeeded.
		QualerexVideoMgr.getInstance().unregisterCallback(mMgrCallback);
		QualerexVideoMeeting.getInstance().unregisterCallback(mMeetingCallback);
		if (mBInMeeting) {
			QualerexVideoMeeting.getInstance().exitMeeting();
			mBInMeeting = false;
		}
		super.onDestroy();
	}
}
