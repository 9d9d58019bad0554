package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/**
 * From the start to the main screen's settings tab: its rows open the dialogs whose jobs the other tests
 * here run (coordinate systems, photo naming, watermark, survey tables, feedback) on the open project.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsDialogsTest {

	private static Dialog tap(View settings, int row, int shows) throws Exception {
		settings.findViewById(row).performClick();
		MainScreens.settle();
		Dialog dialog = DialogHost.showing(shows);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void settingsRowsOpenTheDialogsOnTheOpenProject() throws Exception {
		MainActivity activity = MainScreens.start("SettingsDialogsTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		View settings = MainScreens.tab(activity, "iv_setting").getView();

		Dialog coor = tap(settings, R.id.rl_setCoorSystem, R.id.lv_coorsystem);
		assertTrue(((ListView) coor.findViewById(R.id.lv_coorsystem)).getAdapter().getCount() > 0);
		assertTrue(((TextView) coor.findViewById(R.id.tv_coorsystem_name)).getText().length() > 0);
		coor.dismiss();

		// photo naming offers the fields of the project's first layer
		Dialog photo = tap(settings, R.id.rl_setphoto, R.id.ll_select_ziduan);
		assertTrue(((ListView) photo.findViewById(R.id.ll_select_ziduan)).getAdapter().getCount() > 0);
		photo.dismiss();
		tap(settings, R.id.rl_setphoto_xinxi, R.id.ll_select_ziduan_xinxi).dismiss();
		tap(settings, R.id.rl_surveyTabManage, R.id.lv_surveyTabManage).dismiss();
		tap(settings, R.id.rl_setfankui, R.id.lv_error_list).dismiss();
	}
}
