/*
 * Robolectric shadow standing in for the native side of QualerexVideoSDK (libQualerexVideoSDK):
 * skips the library load and hands init, server address and log to MeetingServerStandIn.
 */
package com.solsadex.stubs.meeting;

import android.content.Context;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.solsadex.metting.tools.VideoSDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = QualerexVideoSDK.class, isInAndroidSdk = false)
public class ShadowQualerexVideoSDK {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected String GetQualerexVideoSDKVer() {
		return MeetingServerStandIn.VERSION;
	}

	@Implementation
	protected void setServerAddr(String serverAddr) {
		MeetingServerStandIn.setServerAddr(serverAddr);
	}

	@Implementation
	protected void writeLog(int level, String log) {
		Log.println(Log.DEBUG + Math.min(level, 4), "QualerexVideoSDK", log);
	}

	@Implementation
	protected CRVIDEOSDK_ERR_DEF initSDK(Context context, SdkInitDat sdkInitDat) {
		return MeetingServerStandIn.init(sdkInitDat);
	}

	@Implementation
	protected void uninitSDK() {
		MeetingServerStandIn.uninit();
	}

	// The app's login state follows the server's: a server that forgot the login logs the app out.
	@Resetter
	public static void reset() {
		VideoSDKHelper.getInstance().logout();
		MeetingServerStandIn.reset();
	}
}
