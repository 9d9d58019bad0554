/*
 * Robolectric tests of the GPS settings dialog and the CORS login dialog. gpsSettings walks from
 * the settings icon to the GPS row and returns the open dialog; lineStyle goes one level deeper
 * into a line-style dialog. The tests cover the refused differential switch, the network-location
 * and reminder-distance settings kept on back, the track layer's colour and width, a
 * network-location toggle that must not start GpsService, and the navigation line's alpha. The
 * last test builds the CORS dialog on a bare Activity and checks that its login broadcast is
 * addressed to a single package.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.CorsLoginDialog;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.wxposition.GpsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings → GPS settings: network location and the near-target reminder are kept; the track line's style.
 * The CORS login for the differential correction goes to the GNSS server app alone.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GpsSettingDialogTest {

	/**
	 * The dialog is found by DialogHost from the reminder-distance field's id, so a layout without
	 * that field breaks every caller.
	 */
	private static Dialog gpsSettings(MainActivity activity) throws Exception {
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		View settings = MainScreens.tab(activity, "iv_setting").getView();
		settings.findViewById(R.id.rl_setGps).performClick();
		MainScreens.settle();
		return DialogHost.showing(R.id.et_target_near_dis);
	}

	/**
	 * row is the settings row to tap; bar is a view id that identifies the style dialog it opens.
	 */
	private static Dialog lineStyle(MainActivity activity, int row, int bar) throws Exception {
		gpsSettings(activity).findViewById(row).performClick();
		return DialogHost.showing(bar);
	}

	@Test
	public void networkLocationAndReminderDistanceAreKept() throws Exception {
		MainActivity activity = MainScreens.start("GpsSettingDialogTest");
		MainScreens.showMap(activity);
		Dialog gps = gpsSettings(activity);
		// the built-in receiver gives no differential correction: refused, the switch goes back off
		gps.findViewById(R.id.tb_open_chafen).performClick();
		// The toast is compared with the string resource, so it follows the active locale.
		assertEquals(activity.getString(R.string.dqsbwftgggncf), ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) gps.findViewById(R.id.tb_open_chafen)).isChecked());

		// Both settings are saved as strings when back is tapped: "true" and "30".
		gps.findViewById(R.id.tb_open_netService).performClick();
		((EditText) gps.findViewById(R.id.et_target_near_dis)).setText("30");
		gps.findViewById(R.id.bt_dialog_back).performClick();
		assertEquals("true", SharedPrefUtils.getSysSetting(activity, "sys_netdingwei"));
		assertEquals("30", SharedPrefUtils.getSysSetting(activity, "navig_hintdis"));
	}

	@Test
	public void trackLineTakesThePickedStyle() throws Exception {
		MainActivity activity = MainScreens.start("GpsTrackStyleTest");
		MainScreens.showMap(activity);
		Dialog style = lineStyle(activity, R.id.rl_set_trackPropety, R.id.hp_line_width);
		style.findViewById(R.id.ib_color).performClick();
		MainScreens.settle();
		DialogHost.pickColour(1.0 / 3);
		((SeekBar) style.findViewById(R.id.hp_line_width)).setProgress(5);
		style.findViewById(R.id.bt_dialog_save).performClick();
		IVectorLayer track = activity.mapFragment.getguijilayer();
		assertEquals(Color.BLUE, track.getSimpleRenderColor());
		assertEquals(5, track.getOutLineWidth());
	}

	@Test
	public void networkLocationLeavesAStoppedGpsServiceStopped() throws Exception {
		MainActivity activity = MainScreens.start("GpsNetLocationTest");
		MainScreens.showMap(activity);
		Dialog gps = gpsSettings(activity);
		assertFalse(((ToggleButton) gps.findViewById(R.id.tb_open_gpsService)).isChecked());
		// Earlier service starts are cleared, so only those caused by the tap below are inspected.
		shadowOf(activity).clearStartedServices();
		gps.findViewById(R.id.tb_open_netService).performClick();
		// This drains every recorded service start and rejects any that targets GpsService; it
		// also passes if nothing was started.
		for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
			assertFalse(new ComponentName(activity, GpsService.class).equals(started.getComponent()));
		}
	}

	@Test
	public void navigationLineKeepsThePickedTransparency() throws Exception {
		MainActivity activity = MainScreens.start("GpsNavLineStyleTest");
		MainScreens.showMap(activity);
		Dialog style = lineStyle(activity, R.id.rl_set_navPropty, R.id.hp_Tmdu);
		// the bar is transparency: 60 leaves alpha 255 - 60 for the line
		((SeekBar) style.findViewById(R.id.hp_Tmdu)).setProgress(60);
		style.findViewById(R.id.bt_dialog_save).performClick();
		// Progress 60 gives alpha 255 − 60 = 195, stored as the string "195".
		assertEquals("195", SharedPrefUtils.getSysSetting(activity, "navigline_alpha"));
	}

	@Test
	public void corsLoginIsSentToTheGnssServerAppOnly() throws Exception {
		// A bare Activity is used, because the login dialog is built from a context alone, without
		// MainActivity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CorsLoginDialog login = new CorsLoginDialog(activity);
		login.dialogShow();
		Dialog cors = ShadowDialog.getLatestDialog();
		((EditText) cors.findViewById(R.id.et_ip)).setText("127.0.0.1");
		((EditText) cors.findViewById(R.id.et_duankou)).setText("8002");
		((EditText) cors.findViewById(R.id.et_yhm)).setText("surveyor");
		((EditText) cors.findViewById(R.id.et_mima)).setText("secret");
		cors.findViewById(R.id.bt_login).performClick();
		login.dismissing();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The last broadcast is taken as the login command. Its explicit package limits delivery
		// to that one app.
		Intent command = sent.get(sent.size() - 1);
		assertEquals("com.huace.gnssserver.COMMAND", command.getAction());
		assertEquals("com.huace.gnssserver", command.getPackage());
	}
}
