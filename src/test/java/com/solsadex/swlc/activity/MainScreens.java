package com.solsadex.swlc.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.MapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.stubs.engine.ShadowHelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app to its main screen for the main-screen tests: the app is started from its
 * launcher (which lays out the system files), the network is taken away, a project is created
 * the way FirstActivity creates one, and MainActivity, where the sign-in path leads, is opened;
 * showMap then shows the map.
 */
public final class MainScreens {

	private MainScreens() {
	}

	/**
	 * Launches the app and opens MainActivity with a new project of that name chosen (one per test
	 * class, as test classes may run at once); the map is not yet shown.
	 */
	public static MainActivity start(String project) throws Exception {
		// the jobs here begin behind the licence gate
		ShadowHelloNeon.setLicensed(true);
		Activity first = Start.launch();
		// out in the field: no network, so the screens take their offline paths
		ConnectivityManager network = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		Map<String, String> coor = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(PathFile.getCoorStoragePath() + "sysCoor.db", "coor")
				.query(null, "", " order by 'order'").get(0);
		JNICoorSystems coorSys = GeoConversion.CoorStrToCoorObj(coor.get("coorInfo"));
		String gcPath = PathFile.getRootGcPath() + project + "/";
		Utils.deleteFile(gcPath);
		String rmp = Utils.CreateGongcheng(gcPath,
				first.getString(R.string.kongmuban), "test.rmp", new dRECT(0, 1000, 1000, 0), coor.get("name"),
				coorSys, new String[]{"tester", "2026-01-01"});
		Utils.SetRmpPath(first, rmp);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** The system shows the map's drawing surface; the map view then opens the saved project. */
	public static void showMap(MainActivity activity) throws Exception {
		MapView mapView = (MapView) activity.findViewById(R.id.mapView);
		mapView.surfaceChanged(mapView.getHolder(), PixelFormat.RGBA_8888, 1080, 1600);
		Start.settle(2000);
		settle();
	}

	/** Lets background work post back and the clock move on past the app's fast-click guard. */
	public static void settle() throws Exception {
		Start.settle(200);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	public static Fragment tab(MainActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
