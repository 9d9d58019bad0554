/*
 * Drives the settings tab of a freshly started main screen, tapping its rows and checking what
 * each dialog writes to the system settings, the layer template files or the screen. Two helpers
 * carry every test: settings opens a named project, shows the map, switches to the settings tab
 * and returns its view; tap clicks one row, settles and returns the showing dialog that holds a
 * given child view. The looper is paused, so work posted by a click runs only when
 * MainScreens.settle is called.
 */
package com.solsadex.swlc.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.solsadex.swlc.R;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rows of the settings tab: system (units, selection colours), layer templates, help, my info. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingRowsTest {

	/**
	 * Returns the settings tab's root view; the map is shown before the settings icon is clicked,
	 * and settle lets the tab switch finish before the fragment is looked up by its tab key.
	 */
	private static View settings(String project) throws Exception {
		MainActivity activity = MainScreens.start(project);
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		return MainScreens.tab(activity, "iv_setting").getView();
	}

	/**
	 * The third argument is a view id, not a layout: the dialog returned is the showing one that
	 * contains that id, so a caller names the child it is about to use.
	 */
	private static Dialog tap(View settings, int row, int shows) throws Exception {
		settings.findViewById(row).performClick();
		MainScreens.settle();
		return DialogHost.showing(shows);
	}

	/**
	 * Picks square metres twice: with the recompute question declined, sys_area stays "0"; with it
	 * accepted, sys_area becomes "1", and the dialog opened again shows the chosen unit's name.
	 */
	@Test
	public void systemAreaUnitIsKeptOnlyWhenConfirmed() throws Exception {
		View settings = settings("SettingRowsSystem");
		Dialog system = tap(settings, R.id.rl_setSystem, R.id.spin_areaUnit);
		String squareMetres = settings.getContext().getString(R.string.sz_pingfangmi);
		DialogHost.pick((NiceSpinner) system.findViewById(R.id.spin_areaUnit), squareMetres);
		// leaving asks whether to recompute the layers in the new unit: declined, the old unit stays
		system.findViewById(R.id.bt_dialog_back).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		MainScreens.settle();
		assertEquals("0", SharedPrefUtils.getSysSetting(settings.getContext(), "sys_area"));

		DialogHost.later();
		Dialog confirmed = tap(settings, R.id.rl_setSystem, R.id.spin_areaUnit);
		DialogHost.pick((NiceSpinner) confirmed.findViewById(R.id.spin_areaUnit), squareMetres);
		confirmed.findViewById(R.id.bt_dialog_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the system dialog has closed rather than settling once, and only then reads
		// the stored unit.
		MainScreens.waitFor(() -> !confirmed.isShowing());
		assertEquals("1", SharedPrefUtils.getSysSetting(settings.getContext(), "sys_area"));
		DialogHost.later();
		Dialog again = tap(settings, R.id.rl_setSystem, R.id.spin_areaUnit);
		assertEquals(squareMetres, ((NiceSpinner) again.findViewById(R.id.spin_areaUnit)).getText().toString());
	}

	/**
	 * The colour is stored as soon as it is picked (index 0 gives Color.RED before any confirm),
	 * while the grid switch is stored as the string "false" only after the confirm button, which
	 * also closes the window.
	 */
	@Test
	public void selectionColourAndGridAreKept() throws Exception {
		View settings = settings("SettingRowsSelection");
		// rl_set_select_property is both the child awaited here and the row clicked next, inside
		// the system dialog.
		Dialog system = tap(settings, R.id.rl_setSystem, R.id.rl_set_select_property);
		system.findViewById(R.id.rl_set_select_property).performClick();
		Dialog colours = DialogHost.showing(R.id.ib_shiti_bianjie);
		colours.findViewById(R.id.ib_shiti_bianjie).performClick();
		MainScreens.settle();
		DialogHost.pickColour(0);
		assertEquals(Color.RED, SharedPrefUtils.getIntSysSetting(settings.getContext(), "设置选中边界颜色"));
		// the grid is switched off: kept only once confirmed
		((ToggleButton) colours.findViewById(R.id.tb_open_gewang)).setChecked(false);
		colours.findViewById(R.id.tv_shiti_queding).performClick();
		assertFalse(colours.isShowing());
		assertEquals("false", SharedPrefUtils.getSysSetting(settings.getContext(), "设置选中实体格网是否显示"));
	}

	/**
	 * A point layer name the default template already has is refused with a toast and leaves the
	 * list count unchanged; a new name is added and, once confirmed, the template file read back
	 * holds one more entry.
	 */
	@Test
	public void layerTemplateGetsALayerAndRefusesATakenName() throws Exception {
		View settings = settings("SettingRowsTemplates");
		Dialog templates = tap(settings, R.id.rl_setLayerTemplate, R.id.lv_layerModel);
		ListView list = templates.findViewById(R.id.lv_layerModel);
		String name = settings.getContext().getString(R.string.morenmoban);
		View row = null;
		// Each adapter item's string form is a file path; when several match, the loop keeps the
		// last.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).endsWith("/" + name + ".xml")) {
				row = list.getAdapter().getView(i, null, list);
			}
		}
		row.findViewById(R.id.rl_item).performClick();
		Dialog template = DialogHost.showing(R.id.lv_f2x);
		ListView layers = template.findViewById(R.id.lv_f2x);
		int before = layers.getAdapter().getCount();
		String point = settings.getContext().getString(R.string.diantuceng);
		DialogHost.pick((NiceSpinner) template.findViewById(R.id.sp_select_mbType), point);
		// a name the template already has is refused
		((EditText) template.findViewById(R.id.et_layerName)).setText(point);
		template.findViewById(R.id.btn_addF2xMb).performClick();
		assertEquals(settings.getContext().getString(R.string.sz_tcgl_yjjzgxtmcdtcl), ShadowToast.getTextOfLatestToast());
		assertEquals(before, layers.getAdapter().getCount());

		((EditText) template.findViewById(R.id.et_layerName)).setText("样地");
		template.findViewById(R.id.btn_addF2xMb).performClick();
		template.findViewById(R.id.tv_layer_queding).performClick();
		// Counts entries parsed from the saved XML file rather than the list, so this checks what
		// reached disk after tv_layer_queding.
		assertEquals(before + 1, XmlUtils.getMedelByXML(PathFile.getLayerModelStoragePath() + name + ".xml").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helpIsDownloadedOnlineThenShownFromDisk() throws Exception {
		View settings = settings("SettingRowsHelp");
		// no manual yet and no network: the user is told to go online
		settings.findViewById(R.id.rl_caozuoshouce).performClick();
		MainScreens.settle();
		assertEquals("请链接网络，下载操作手册！", ShadowToast.getTextOfLatestToast());

		// online, the manual is downloaded from its host (the guide the stand-ins hold from the start), unpacked and shown
		MainScreens.online(settings.getContext());
		settings.findViewById(R.id.rl_caozuoshouce).performClick();
		Dialog guide = MainScreens.dialogWith(R.id.web_user_guide);
		File page = new File(PathFile.getXitongwjPath() + "swlchelp/swlchelp.html");
		assertEquals("file:" + page.getPath(), shadowOf((WebView) guide.findViewById(R.id.web_user_guide)).getLastLoadedUrl());
		// The zip's path must be among the paths served during the test, which shows the download
		// really happened.
		assertTrue(StandIns.webMaps().servedPaths().contains("https://help.example/swlchelp.zip"));
		assertTrue(MainScreens.showsWord(guide.findViewById(R.id.lv_guanbi).getBackground()));
		// the guide fills the screen-tall window from below 关闭 down to its bottom (the WebView's own frame stays 0
		// here, as its provider would set it: its measured height is what is laid out)
		View close = guide.findViewById(R.id.lv_guanbi);
		int[] at = new int[2];
		close.getLocationInWindow(at);
		// The decor height must equal the close bar's top in the window plus its height plus the
		// WebView's measured height, within 4 px; e.g. a bar at 0 that is 120 px tall in a 2000 px
		// window leaves 1880 px for the guide.
		assertEquals(guide.getWindow().getDecorView().getHeight(), at[1] + close.getHeight() + guide.findViewById(R.id.web_user_guide).getMeasuredHeight(), 4);
		guide.findViewById(R.id.lv_guanbi).performClick();
		assertFalse(guide.isShowing());
		// closed and tapped again, it is shown from disk
		MainScreens.settle();
		Dialog again = tap(settings, R.id.rl_caozuoshouce, R.id.web_user_guide);
		assertEquals("file:" + page.getPath(), shadowOf((WebView) again.findViewById(R.id.web_user_guide)).getLastLoadedUrl());
	}

	/**
	 * Checks only that the row opens a dialog holding tv_back and that tv_back closes it.
	 */
	@Test
	public void myInfoOpensAndCloses() throws Exception {
		View settings = settings("SettingRowsMyInfo");
		Dialog info = tap(settings, R.id.rl_my_info, R.id.tv_back);
		assertTrue(info.isShowing());
		info.findViewById(R.id.tv_back).performClick();
		assertFalse(info.isShowing());
	}
}
