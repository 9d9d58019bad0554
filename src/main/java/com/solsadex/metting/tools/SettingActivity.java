/*
 * Lets the user edit the meeting server address, account and password. onCreate fills three text
 * fields from the default preferences, falling back to the constants, and shows the SDK version.
 * Restore puts the constants back into the fields without saving. Save trims the server and
 * account, writes all three values, and logs out if any value differs from the stored one while a
 * login is active; it then closes the screen.
 */
package com.solsadex.metting.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.solsadex.swlc.R;

/**
 * Meeting server settings: server address, account and password, kept in the default
 * preferences under "server", "account" and "password", where the login reads them.
 */
public class SettingActivity extends Activity {

	/**
	 * The defaults serve both as the fallback for a missing preference and as the values the
	 * restore button writes, so changing one here changes both.
	 */
	public static final String DEFAULT_SERVER = "www.qualerex.com";
	public static final String DEFAULT_ACCOUNT = "10000000000";
	public static final String DEFAULT_PSWD = "123456";

	private EditText mServerEditText;
	private EditText mAccountEditText;
	private EditText mPswdEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_activity_setting);

		mServerEditText = (EditText) findViewById(R.id.et_server);
		mAccountEditText = (EditText) findViewById(R.id.et_account);
		mPswdEditText = (EditText) findViewById(R.id.et_pswd);
		TextView versionTextView = (TextView) findViewById(R.id.tv_version);
		versionTextView.setText(getString(R.string.meeting_sdk_version,
				QualerexVideoSDK.getInstance().GetQualerexVideoSDKVer()));

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys fall back to the defaults, so the first start shows the constants.
		mServerEditText.setText(sharedPreferences.getString("server", DEFAULT_SERVER));
		mAccountEditText.setText(sharedPreferences.getString("account", DEFAULT_ACCOUNT));
		mPswdEditText.setText(sharedPreferences.getString("password", DEFAULT_PSWD));

		findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the fields change here; nothing is written until save is pressed.
				mServerEditText.setText(DEFAULT_SERVER);
				mAccountEditText.setText(DEFAULT_ACCOUNT);
				mPswdEditText.setText(DEFAULT_PSWD);
			}
		});
		findViewById(R.id.btn_save_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSetting();
			}
		});
	}

	/**
	 * Saves the three fields; a changed setting drops the current login so the next login
	 * (MapFragment's retry) uses the new values.
	 */
	private void saveSetting() {
		String server = mServerEditText.getText().toString().trim();
		String account = mAccountEditText.getText().toString().trim();
		// The password is not trimmed, unlike the server and account, so leading or trailing
		// spaces in it are kept.
		String pswd = mPswdEditText.getText().toString();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Compares against the stored values using the same defaults, so saving the untouched
		// defaults on a first start counts as unchanged and triggers no logout.
		boolean changed = !server.equals(sharedPreferences.getString("server", DEFAULT_SERVER))
				|| !account.equals(sharedPreferences.getString("account", DEFAULT_ACCOUNT))
				|| !pswd.equals(sharedPreferences.getString("password", DEFAULT_PSWD));
		// apply writes to disk in the background, but getString in this process already returns
		// the new values.
		sharedPreferences.edit()
				.putString("server", server)
				.putString("account", account)
				.putString("password", pswd)
				.apply();
		if (changed && VideoSDKHelper.getInstance().isLogin()) {
			VideoSDKHelper.getInstance().logout();
		}
		finish();
	}
}
