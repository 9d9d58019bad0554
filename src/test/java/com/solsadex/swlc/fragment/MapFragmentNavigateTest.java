package com.solsadex.swlc.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigating to a tapped place with the AMap or the Baidu Map app: those apps are not here, the
 * intent handed to them is the result.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentNavigateTest {

	private static void installed(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** Picks the navigator in the navigation popup, then taps the map's centre; the intent sent. */
	private static Uri navigateWith(MainActivity activity, int navigator) throws Exception {
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_navig).performClick();
		settle();
		TextView option = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(navigator);
		// the popup's navigators show their names
		assertTrue(MainScreens.readable(option));
		option.performClick();
		settle();
		MapFragmentSelectTest.tap(activity, 540, 800);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		// navigation ends with a second press
		toolbar.findViewById(R.id.ib_navig).performClick();
		settle();
		return sent.getData();
	}

	@Test
	public void theTappedPlaceGoesToTheNavigationApp() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentNavigateTest");
		MainScreens.showMap(activity);
		// a GPS fix, as the GPS service broadcasts it
		MainScreens.gpsFix(activity, 116.3, 39.8);
		// then the map at a working scale over the place to go (the first fix has put it into the zone there)
		activity.mapFragment.m_mainMapV.ZoomToExtent(
				GeoConversion.LongLatiRectToProRect(new dRECT(116.39, 116.43, 39.94, 39.90), HelloNeon.GetMapCoor()));
		settle();
		installed("com.autonavi.minimap");
		installed("com.baidu.BaiduMap");

		Uri amap = navigateWith(activity, R.id.tv_gaode);
		assertEquals("androidamap", amap.getScheme());
		assertEquals(39.92, Double.parseDouble(amap.getQueryParameter("lat")), 1e-4);
		assertEquals(116.41, Double.parseDouble(amap.getQueryParameter("lon")), 1e-4);

		Uri baidu = navigateWith(activity, R.id.tv_baidu);
		assertEquals("baidumap", baidu.getScheme());
		String[] latLng = baidu.getQueryParameter("destination").split("\\|")[0].substring("latlng:".length()).split(",");
		assertEquals(39.92, Double.parseDouble(latLng[0]), 1e-4);
		assertEquals(116.41, Double.parseDouble(latLng[1]), 1e-4);
	}
}
