package com.solsadex.swlc.popouwindow;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.NavigationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Map → navigation at a working scale: a target taken from the GPS position, a second typed east of
 * it and shown due east, the same one again refused; tapping a target in the map's list makes it the
 * first; the GPS position as 度 and as 度分 is the same target.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NavigationTargetsTest {

	private static Dialog addByCoordinates(MainActivity activity) throws Exception {
		DialogHost.later();
		activity.mapFragment.getView().findViewById(R.id.tv_navSet).performClick();
		settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_add_zuobiao).performClick();
		settle();
		return DialogHost.showing(R.id.et_location_logdegree);
	}

	/** No targets, a GPS fix as the GPS service gets it from the device, then 导航 → 放样导航. */
	private static void staking(MainActivity activity, double longitude, double latitude) throws Exception {
		NavigationUtil.getInstance().cleanAllPoints(false);
		MainScreens.gpsFix(activity, longitude, latitude);
		activity.mapFragment.getView().findViewById(R.id.ib_navig).performClick();
		settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_fangyang).performClick();
		settle();
	}

	@Test
	public void gpsAndTypedTargetsAreListedAndReordered() throws Exception {
		MainActivity activity = MainScreens.start("NavigationTargetsTest");
		MainScreens.showMap(activity);
		// the map at a working scale (a Gauss-Krueger zone)
		activity.mapFragment.m_mainMapV.ZoomToExtent(new dRECT(116.39, 116.43, 39.94, 39.90));
		settle();
		staking(activity, 116.505, 39.9025);

		// the coordinate form comes filled with the GPS position
		Dialog put = addByCoordinates(activity);
		assertEquals("116", ((EditText) put.findViewById(R.id.et_location_logdegree)).getText().toString());
		put.findViewById(R.id.bt_dialog_save).performClick();
		settle();
		assertEquals(1, NavigationUtil.getInstance().getNavigsNum());
		assertEquals(116.505, NavigationUtil.getInstance().getNavigList().get(0).getGeo().getX(), 1e-6);
		assertEquals(39.9025, NavigationUtil.getInstance().getNavigList().get(0).getGeo().getY(), 1e-6);
		// the same place again is not added twice
		addByCoordinates(activity).findViewById(R.id.bt_dialog_save).performClick();
		settle();
		assertEquals(1, NavigationUtil.getInstance().getNavigsNum());

		// a second 1 km east of it on the map's grid
		put = addByCoordinates(activity);
		EditText east = put.findViewById(R.id.et_location_plan_heng);
		double typed = Double.parseDouble(east.getText().toString()) + 1000;
		east.setText(String.valueOf(typed));
		put.findViewById(R.id.bt_dialog_save).performClick();
		settle();
		assertEquals(2, NavigationUtil.getInstance().getNavigsNum());

		ListView targets = activity.mapFragment.getView().findViewById(R.id.lv_navig_show);
		assertEquals(2, targets.getAdapter().getCount());
		assertEquals("90°", ((TextView) targets.getAdapter().getView(1, null, targets).findViewById(R.id.distination_direction)).getText().toString());
		targets.getAdapter().getView(1, null, targets).performClick();
		assertEquals(typed, NavigationUtil.getInstance().getNavigList().get(0).getPlane().getX(), 1e-6);

		// switched to 度, then to 度分, the form shows the GPS position in that format: 确定 untouched adds it
		// (度分's four decimals of a minute are within 1e-6°)
		for (int format : new int[] { R.string.hanzidu, R.string.dufen }) {
			NavigationUtil.getInstance().cleanAllPoints(false);
			put = addByCoordinates(activity);
			DialogHost.pick((NiceSpinner) put.findViewById(R.id.sp_style_location), activity.getString(format));
			put.findViewById(R.id.bt_dialog_save).performClick();
			settle();
			assertEquals(116.505, NavigationUtil.getInstance().getNavigList().get(0).getGeo().getX(), 1e-6);
			assertEquals(39.9025, NavigationUtil.getInstance().getNavigList().get(0).getGeo().getY(), 1e-6);
		}
	}

	/** On the map in degrees after sign-in the list gives a target's true distance from the GPS position. */
	@Test
	public void theListGivesATargetsTrueDistanceOnTheMapInDegrees() throws Exception {
		MainActivity activity = MainScreens.signedIn("zhangsan");
		staking(activity, 119.305, 26.025);

		// a target 2' of latitude (3.7 km) north of the GPS position
		Dialog put = addByCoordinates(activity);
		EditText minutes = put.findViewById(R.id.et_location_latminu);
		minutes.setText(String.valueOf(Integer.parseInt(minutes.getText().toString()) + 2));
		put.findViewById(R.id.bt_dialog_save).performClick();
		settle();

		ListView targets = activity.mapFragment.getView().findViewById(R.id.lv_navig_show);
		TextView distance = targets.getAdapter().getView(0, null, targets).findViewById(R.id.distination_distanceSum);
		assertEquals("3.71km", distance.getText().toString());
	}
}
