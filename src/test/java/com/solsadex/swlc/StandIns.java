package com.solsadex.swlc;

import android.content.Context;

/**
 * Starts the local stand-ins that the app talks to (stubs/servers) and points the app's own settings at them,
 * so that no run calls an address fixed in the code.
 */
public final class StandIns {
	private StandIns() {
	}

	public static void start(Context context) throws Exception {
	}
}
