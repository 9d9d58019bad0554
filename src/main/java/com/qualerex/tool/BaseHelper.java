/*
 * Holds the application context, the OEM key and a MeetingTool built with this helper, and runs
 * one-time setup.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

@SuppressLint("HandlerLeak")
class BaseHelper {
	
	private static final String
			TAG = "BaseHelper";
	
	private MeetingTool				mMeetingTool = null;
	private Context					mContext = null;
	private String					mOemKey = null;
	boolean			 				mBInit = false;


	BaseHelper()
	{
		mMeetingTool = new MeetingTool(this);
	}

	/**
	 * Returns false only for a null context. A second call logs, keeps the first context and key,
	 * skips MeetingTool.init and still returns true.
	 */
	boolean init(Context appContext, String oemKey)
	{
		if(null == appContext)
		{
			Log.e(TAG, "init fail(context is null)");
			return false;
		}

		Log.d(TAG, "init oemKey set:" + (oemKey != null));
		if(mContext != null)
		{
			Log.d(TAG, "initSdk has init!");
		}
		else
		{
			mContext = appContext.getApplicationContext();
			mOemKey = oemKey;

			mMeetingTool.init();
		}

		return true;
	}

	public MeetingTool GetMeetingTool() { return mMeetingTool; }

	public Context GetAppContext() { return mContext; }

	public String GetOemKey() { return mOemKey; }
}
