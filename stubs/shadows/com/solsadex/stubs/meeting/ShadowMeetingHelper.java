/*
 * Robolectric shadow for com.qualerex.tool.MeetingHelper: its constructor only loads the native
 * C++ runtime (gnustl_shared), which the stand-in does not need, so it does nothing here.
 */
package com.solsadex.stubs.meeting;

import com.qualerex.tool.MeetingHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MeetingHelper.class, isInAndroidSdk = false)
public class ShadowMeetingHelper {

	@Implementation
	protected void __constructor__() {
	}
}
