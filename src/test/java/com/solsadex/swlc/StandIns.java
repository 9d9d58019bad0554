package com.solsadex.swlc;

import android.content.Context;

import com.solsadex.swlc.server.RestServer;
import com.solsadex.swlc.utils.SharedPrefUtils;

/**
 * Starts the local stand-ins that the app talks to (stubs/servers) and points the app's own settings at them,
 * so that no run calls an address fixed in the code.
 */
public final class StandIns {
	private StandIns() {
	}

	public static void start(Context context) throws Exception {
		RestServer rest = RestServer.start(0);
		// the server address FirstActivity.onCreate hands to Url.setIp (set by UpdateIpDialog in the app)
		SharedPrefUtils.setSetting(context, "qianmian", RestServer.HOST);
		SharedPrefUtils.setSetting(context, "houmian", String.valueOf(rest.getPort()));
	}
}
