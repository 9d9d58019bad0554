package com.solsadex.swlc;

import android.content.Context;
import android.preference.PreferenceManager;

import com.solsadex.stubs.meeting.MeetingServerStandIn;
import com.solsadex.swlc.server.RestServer;

/**
 * Starts the local stand-ins that the app talks to (stubs/servers) and points the app's own settings at them,
 * so that no run calls an address fixed in the code.
 */
public final class StandIns {
	private StandIns() {
	}

	public static void start(Context context) throws Exception {
		// the REST server: the qianmian/houmian settings FirstActivity hands to Url.setIp
		RestServer.start(0).pointApp(context);
		// the meeting server: the "server" setting MapFragment logs in to
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("server", MeetingServerStandIn.ADDRESS).commit();
	}
}
