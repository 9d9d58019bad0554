/*
 * Stand-in for the external GNSS server app "com.garnovex.southgnssserver" that
 * com.garnovex.location.GarnoVexManager works with: installed on the Robolectric device (so the
 * manager finds it), its "gps" provider switched on, and its fixes handed to that provider as the
 * app's mock location feed does. Of its AIDL services it offers the board control service
 * (COM.GARNOVEX.GPSBOARDCONTROL: keeps the satellite mask angle, 0 to 90 degrees); the coordinate
 * transform service is not part of it.
 */
package com.solsadex.stubs.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.garnovex.IBoardControlManager;

public class GarnoVexServerStandIn {

	public static final String PACKAGE = "com.garnovex.southgnssserver";

	private final LocationManager locationManager;

	/** Installs the app and switches its provider on. */
	public GarnoVexServerStandIn(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.versionName = "stand-in";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(info);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Intent boardControl = new Intent("COM.GARNOVEX.GPSBOARDCONTROL").setPackage(PACKAGE);
		shadowOf((android.app.Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
				boardControl, new ComponentName(PACKAGE, PACKAGE + ".GpsBoardControlService"), new BoardControl());
	}

	private static final class BoardControl extends IBoardControlManager.Stub {
		private int maskAngle = 10;

		@Override
		public synchronized boolean setMaskAngle(int nAngle) {
			if (nAngle < 0 || nAngle > 90) {
				return false;
			}
			maskAngle = nAngle;
			return true;
		}

		@Override
		public synchronized int getMaskAngle() {
			return maskAngle;
		}
	}

	/** Sends one fix through the "gps" provider. */
	public void sendFix(double latitude, double longitude, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		location.setAccuracy(0.02f);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
	}
}
