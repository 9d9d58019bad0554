/*
 * Stand-in for the device's location switch as the deprecated Settings.Secure.isLocationProviderEnabled
 * reads it (GpsServiceUtils.gpsGpsStatus): on Android 15 that call asks the location service's binder,
 * which under Robolectric answers "off" for every provider. Here the answer is the application's
 * LocationManager's, which a run switches with ShadowLocationManager.setProviderEnabled (the user
 * turning GPS on). Listed for all runs in robolectric.properties.
 */
package com.solsadex.stubs.device;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

@Implements(Settings.Secure.class)
public class ShadowLocationSwitch extends ShadowSettings.ShadowSecure {

	@Implementation
	protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		return locations.isProviderEnabled(provider);
	}
}
