/*
 * Provides the process-wide MeetingHelper, loads the shared C++ runtime when it is built, and runs
 * BaseHelper setup once.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("HandlerLeak")
public class MeetingHelper extends BaseHelper {

	private static final String
			TAG = "MeetingHelper";

	private static MeetingHelper	mInstance = null;

	public static MeetingHelper getInstance()
	{
		synchronized (TAG) {
			if (mInstance == null) {
				mInstance = new MeetingHelper();
			}
		}
		return mInstance;
	}

	private MeetingHelper()
	{
		try {
			// The shared C++ runtime is loaded before any native method is called.
			System.loadLibrary("gnustl_shared");
		}
		catch(Throwable e)
		{
			// A load failure is only printed, and construction goes on.
			e.printStackTrace();
		}
	}

	@Override
	public boolean init(Context appContext, String oemKey)
	{
		// mBInit is set whatever super.init returns, so later calls skip setup and every call
		// returns true.
		if(!mBInit) {
			super.init(appContext, oemKey);

			mBInit = true;
		}
		return true;
	}
}
