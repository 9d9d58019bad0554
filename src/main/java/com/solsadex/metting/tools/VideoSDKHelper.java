package com.solsadex.metting.tools;

import android.content.Context;
import android.widget.Toast;

import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

/**
 * App-side glue for the video SDK: keeps the application context, the login state seen through
 * the SDK's manager callbacks and the nickname used in meetings.
 */
public class VideoSDKHelper {

	private static VideoSDKHelper mInstance = null;

	private Context mContext = null;
	private boolean mBLogin = false;
	private String mNickName = "";

	private CRMgrCallback mMgrCallback = new CRMgrCallback() {

		@Override
		public void loginSuccess(String usrID, String cookie) {
			mBLogin = true;
		}

		@Override
		public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
			mBLogin = false;
		}

		@Override
		public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
			mBLogin = false;
		}
	};

	private VideoSDKHelper() {
	}

	public static synchronized VideoSDKHelper getInstance() {
		if (mInstance == null) {
			mInstance = new VideoSDKHelper();
		}
		return mInstance;
	}

	/**
	 * Keeps the application context and starts following the login state.
	 */
	public void setContext(Context context) {
		mContext = context;
		QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
	}

	public boolean isLogin() {
		return mBLogin;
	}

	public void logout() {
		mBLogin = false;
		QualerexVideoMgr.getInstance().logout();
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
}
