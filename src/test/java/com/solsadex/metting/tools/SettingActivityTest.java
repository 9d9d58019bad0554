package com.solsadex.metting.tools;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.solsadex.stubs.meeting.MeetingServerStandIn;
import com.solsadex.swlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** The settings screen saves server, account and password; a change drops the login so the next one uses them. */
	@Test
	public void savedSettingsAreUsedByTheNextLogin() {
		Application app = RuntimeEnvironment.getApplication();
		MeetingServerStandIn.addAccount("13900000000", "pw-13900000000");
		login(app, "www.qualerex.com", SettingActivity.DEFAULT_ACCOUNT, SettingActivity.DEFAULT_PSWD);
		assertFalse(VideoSDKHelper.getInstance().isLogin());

		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("www.qualerex.com", ((TextView) activity.findViewById(R.id.et_server)).getText().toString());
		((EditText) activity.findViewById(R.id.et_server)).setText(MeetingServerStandIn.ADDRESS);
		((EditText) activity.findViewById(R.id.et_account)).setText("13900000000");
		((EditText) activity.findViewById(R.id.et_pswd)).setText("pw-13900000000");
		activity.findViewById(R.id.btn_save_setting).performClick();
		assertTrue(activity.isFinishing());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		login(app, prefs.getString("server", null), prefs.getString("account", null), prefs.getString("password", null));
		assertTrue(VideoSDKHelper.getInstance().isLogin());
		assertEquals("13900000000", MeetingServerStandIn.getLogin().authAcnt);
	}

	/** The SDK set up as RtsApp does, then a login as MapFragment.doLogin sends it. */
	static void login(Application app, String server, String account, String pswd) {
		VideoSDKHelper.getInstance().setContext(app);
		SdkInitDat sdkInitDat = new SdkInitDat();
		sdkInitDat.noQueue = true;
		QualerexVideoSDK.getInstance().init(app, sdkInitDat);
		QualerexVideoSDK.getInstance().setServerAddr(server);
		LoginDat loginDat = new LoginDat();
		loginDat.nickName = "org_user";
		loginDat.privAcnt = "user";
		loginDat.authAcnt = account;
		loginDat.authPswd = pswd;
		QualerexVideoMgr.getInstance().login(loginDat);
		ShadowLooper.idleMainLooper();
	}
}
