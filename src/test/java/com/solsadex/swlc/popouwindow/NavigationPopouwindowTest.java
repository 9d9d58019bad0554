/*
 * Robolectric tests of the navigation menu popup, its coordinate entry dialog, file import, export
 * and the navigation settings screen. Each test gives the host activity a project with its
 * coordinate system, then clears the NavigationUtil singleton, whose target list outlives a single
 * test. Most actions go through menu(), which reshows the popup before each click. Results are
 * read back as the singleton's target count, toasts and an exported file.
 */
package com.solsadex.swlc.popouwindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.adapter.NavigationAdapter;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.fragment.GpsNavigationFragment;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map → navigation: targets typed in as plane or degree coordinates are added, listed, deleted and exported. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NavigationPopouwindowTest {

	private static View menu(NavigationPopouwindow navigation, View anchor, int item) {
		// Shows the popup again on each call, because clicking an item may close it.
		navigation.showPopuwindow(anchor);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The item is returned so the caller can also check its text, as the export item's
		// contrast is checked.
		View view = popup.getContentView().findViewById(item);
		view.performClick();
		return view;
	}

	/** The navigation menu with no targets yet; added[0] counts the targets added other than on the screen. */
	private static NavigationPopouwindow navigation(AutoLayoutActivity activity, final int[] added) {
		// The singleton keeps targets between tests, so counts start from zero only after this
		// clear.
		NavigationUtil.getInstance().cleanAllPoints(false);
		NavigationPopouwindow navigation = new NavigationPopouwindow(activity);
		// Screen additions are ignored; the one-element array lets the anonymous listener change a
		// count the test can read.
		navigation.setIaddPoint(new NavigationPopouwindow.IaddPoint() {
			@Override
			public void onScreenAdd(boolean isGetPoint) {
			}

			@Override
			public void onOtherAdd() {
				added[0]++;
			}
		});
		return navigation;
	}

	@Test
	public void typedTargetsAreAddedListedDeletedAndExported() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		// A Gauss projection with a 3° zone centred on 117° and a 500000 offset, so the typed
		// plane values are grid coordinates.
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		final int[] added = { 0 };
		NavigationPopouwindow navigation = navigation(activity, added);
		View anchor = activity.getWindow().getDecorView();

		// nothing to export yet
		assertTrue(MainScreens.contrast((TextView) menu(navigation, anchor, R.id.tv_set_eropt)) >= 4.5);
		assertEquals(activity.getString(R.string.dqmydhd), ShadowToast.getTextOfLatestToast());

		// a plane point, then one in degrees, minutes and seconds
		menu(navigation, anchor, R.id.tv_add_zuobiao);
		// The entry dialog is found by its plane X field.
		Dialog put = DialogHost.showing(R.id.et_location_plan_heng);
		((EditText) put.findViewById(R.id.et_location_plan_heng)).setText("551234.5");
		((EditText) put.findViewById(R.id.et_location_plan_zong)).setText("2878000.25");
		put.findViewById(R.id.bt_dialog_save).performClick();

		menu(navigation, anchor, R.id.tv_add_zuobiao);
		put = DialogHost.showing(R.id.et_location_plan_heng);
		// Picking degrees, minutes and seconds switches the form to the six longitude and latitude
		// fields filled in below.
		DialogHost.pick((NiceSpinner) put.findViewById(R.id.sp_style_location), activity.getString(R.string.dufenmiao));
		((EditText) put.findViewById(R.id.et_location_logdegree)).setText("117");
		((EditText) put.findViewById(R.id.et_location_logminu)).setText("30");
		((EditText) put.findViewById(R.id.et_location_logsec)).setText("0");
		((EditText) put.findViewById(R.id.et_location_latdegree)).setText("26");
		((EditText) put.findViewById(R.id.et_location_latminu)).setText("0");
		((EditText) put.findViewById(R.id.et_location_latsec)).setText("0");
		put.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(2, NavigationUtil.getInstance().getNavigsNum());
		// Both typed targets reached onOtherAdd, so typed additions count as additions made other
		// than on the screen.
		assertEquals(2, added[0]);

		// the list of targets: the first one is deleted after confirming
		ListView list = new ListView(activity);
		// A standalone list with a NavigationAdapter over the singleton's target list, so
		// deletions through a row act on the real targets.
		list.setAdapter(new NavigationAdapter(activity, NavigationUtil.getInstance().getNavigList(), 0, false));
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.distination_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the posted deletion run before the counts are read.
		Start.settle(100);
		assertEquals(1, NavigationUtil.getInstance().getNavigsNum());
		// The adapter's count also drops to 1, so it reflects the deletion.
		assertEquals(1, list.getAdapter().getCount());

		// export the rest as text
		menu(navigation, anchor, R.id.tv_set_eropt);
		Dialog export = DialogHost.showing(R.id.et_rename);
		DialogHost.pick((NiceSpinner) export.findViewById(R.id.sp_export_type), activity.getString(R.string.txtwenjian));
		((EditText) export.findViewById(R.id.et_rename)).setText("targets");
		export.findViewById(R.id.bt_dialog_save).performClick();
		Start.settle(300);
		// The expected file path comes from ExcelUtils for the name typed into the export dialog.
		File txt = new File(new ExcelUtils(activity).getTxtFilePath("targets"));
		assertTrue(txt.getPath(), txt.exists());
	}

	/** A text file of degree targets on a geographic map: each row's first value is X, a stray short line is passed over. */
	@Test
	public void degreeTargetsFromAFileKeepTheirColumns() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		NavigationPopouwindow navigation = navigation(activity, new int[1]);
		// The file goes into the navigation coordinates folder under the export path, where the
		// file chooser lists it.
		File txt = new File(PathFile.getExportPath() + activity.getString(R.string.daohangzuobiao) + "/degrees.txt");
		txt.getParentFile().mkdirs();
		// The first line has three values, and the target gets 117.5, the second, as X and 26.25
		// as Y; the one-value line "7" adds no target, so the count stays at one.
		Files.write(txt.toPath(), "104,117.5,26.25\r\n7\r\n".getBytes(StandardCharsets.UTF_8));

		menu(navigation, activity.getWindow().getDecorView(), R.id.tv_add_file);
		ListView files = DialogHost.showing(R.id.lv_showFileChooser).findViewById(R.id.lv_showFileChooser);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if ("degrees.txt".equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				// No row view is passed, so the item click handler works from the position alone.
				files.performItemClick(null, i, i);
			}
		}
		assertEquals(1, NavigationUtil.getInstance().getNavigsNum());
		GEOPOINT target = NavigationUtil.getInstance().getNavigList().get(0).getGeo();
		assertEquals(117.5, target.getX(), 1e-9);
		assertEquals(26.25, target.getY(), 1e-9);
	}

	/** A plane target typed with a letter in it: the form says so and stays open, nothing is added. */
	@Test
	public void aTargetThatIsNoNumberKeepsTheFormOpen() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		NavigationPopouwindow navigation = navigation(activity, new int[1]);
		menu(navigation, activity.getWindow().getDecorView(), R.id.tv_add_zuobiao);
		Dialog put = DialogHost.showing(R.id.et_location_plan_heng);
		((EditText) put.findViewById(R.id.et_location_plan_heng)).setText("55l234.5");
		((EditText) put.findViewById(R.id.et_location_plan_zong)).setText("2878000.25");
		put.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.qsrwzzb), ShadowToast.getTextOfLatestToast());
		// The dialog stays open after the warning toast, so the values can be corrected.
		assertTrue(put.isShowing());
		assertEquals(0, NavigationUtil.getInstance().getNavigsNum());
	}

	/** The navigation settings screen: add by coordinates lists the typed target. */
	@Test
	public void theSettingsScreenAddsATypedTarget() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		NavigationUtil.getInstance().cleanAllPoints(false);
		GpsNavigationFragment screen = new GpsNavigationFragment();
		// commitNow attaches the fragment at once, so its view exists for the click below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		screen.getView().findViewById(R.id.rl_additembycoor).performClick();
		Dialog put = DialogHost.showing(R.id.et_location_plan_heng);
		((EditText) put.findViewById(R.id.et_location_plan_heng)).setText("551234.5");
		((EditText) put.findViewById(R.id.et_location_plan_zong)).setText("2878000.25");
		put.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(1, NavigationUtil.getInstance().getNavigsNum());
		// The screen's own list shows the new target as well as the singleton.
		assertEquals(1, ((ListView) screen.getView().findViewById(R.id.navigationPoints)).getAdapter().getCount());
	}
}
