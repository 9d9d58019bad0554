package com.solsadex.swlc.fragment;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map toolbar's locate button: the map moves to the GPS fix. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapToolbarLocateTest {

	/** The user signs in, has the device's GPS on, and the GPS service gets one fix. */
	private static MainActivity fixAfterSignIn(String user, double longitude, double latitude) throws Exception {
		MainActivity activity = MainScreens.signedIn(user);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainScreens.gpsFix(activity, longitude, latitude);
		return activity;
	}

	@Test
	public void locateCentresTheMapOnTheGpsFix() throws Exception {
		MainActivity activity = MainScreens.start("MapToolbarLocateTest");
		MainScreens.showMap(activity);
		// the user has the device's GPS on; the GPS service gets one fix
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainScreens.gpsFix(activity, 116.5, 39.9);
		// the first fix centres the map; the user has moved it away since
		GEOPOINT expected = GeoConversion.GeoWGS842Xy(new GEOPOINT(116.5, 39.9), HelloNeon.GetMapCoor());
		activity.mapFragment.m_mainMapV.MoveTo(new GEOPOINT(expected.getX() + 5000, expected.getY() + 5000));
		settle();

		activity.mapFragment.getView().findViewById(R.id.ib_dingwei).performClick();
		settle();

		dRECT shown = HelloNeon.GetCurShowRect();
		assertEquals(expected.getX(), (shown.getLeft() + shown.getRight()) / 2, 0.01);
		assertEquals(expected.getY(), (shown.getTop() + shown.getBottom()) / 2, 0.01);
	}

	/** On the map in degrees after sign-in the fix is centred as it is; 放大 then goes into its zone. */
	@Test
	public void locateCentresTheMapInDegreesOnTheGpsFix() throws Exception {
		MainActivity activity = fixAfterSignIn("zhangsan", 119.305, 26.025);

		activity.mapFragment.getView().findViewById(R.id.ib_dingwei).performClick();
		settle();

		dRECT shown = HelloNeon.GetCurShowRect();
		assertEquals(119.305, (shown.getLeft() + shown.getRight()) / 2, 1e-6);
		assertEquals(26.025, (shown.getTop() + shown.getBottom()) / 2, 1e-6);
		MainScreens.zoomInToAZone(activity.mapFragment);
		assertEquals(120, HelloNeon.GetMapCoor().getNCenterLongitude());
	}

	/** An empty project's first fix brings the map to it at 1:20000, in the zone there (CM 120: pyproj gives 430430.206 / 2877595.651). */
	@Test
	public void firstFixOfAnEmptyProjectCentresTheMapOnIt() throws Exception {
		MainActivity activity = fixAfterSignIn("wangwu", 119.3051, 26.0052);

		dRECT shown = HelloNeon.GetCurShowRect();
		assertEquals(120, HelloNeon.GetMapCoor().getNCenterLongitude());
		assertEquals(430430.206, (shown.getLeft() + shown.getRight()) / 2, 1);
		assertEquals(2877595.651, (shown.getTop() + shown.getBottom()) / 2, 1);
		assertEquals(20000, activity.mapFragment.m_mainMapV.GetMapRadio(), 1);
	}
}
