/*
 * Part of the video-meeting stand-in (see MeetingServerStandIn): Robolectric calls a
 * ShadowProvider's reset after every test, so the stand-in's kept state (login, meetings, calls)
 * and the app's login flag that follows it start anew in each test. Registered in
 * src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider; the shadows
 * themselves are listed in robolectric.properties.
 */
package com.solsadex.stubs.meeting;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MeetingShadowProvider implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowQualerexVideoSDK.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
