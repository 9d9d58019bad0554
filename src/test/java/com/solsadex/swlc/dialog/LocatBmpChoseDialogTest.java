/*
 * Walks from the settings tab to the GPS settings dialog and its icon grid, picks one icon and the
 * small size, then returns to the map and reads the LocationCmd's private bitmaps by reflection.
 * The choice is saved when the GPS dialog is left with back. The map takes it up only when it is
 * shown again, so the map tab must be tapped before the checks.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.fragment.MapFragment;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings → GPS settings → the GPS marker: an icon chosen from the shipped ones marks the position on the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocatBmpChoseDialogTest {

	/**
	 * getDeclaredField finds only fields declared on exactly the given class, so type must be the
	 * declaring class, not a subclass.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void theChosenIconMarksThePosition() throws Exception {
		MainActivity activity = MainScreens.start("LocatBmpChoseDialogTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		View settings = MainScreens.tab(activity, "iv_setting").getView();
		settings.findViewById(R.id.rl_setGps).performClick();
		MainScreens.settle();
		Dialog gps = DialogHost.showing(R.id.rl_show_selectColor);
		gps.findViewById(R.id.rl_show_selectColor).performClick();
		Dialog icons = DialogHost.showing(R.id.gv_locatbmp);
		GridView grid = (GridView) icons.findViewById(R.id.gv_locatbmp);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are matched by the end of their path string, so the pick does not depend on
			// the grid's order.
			if (String.valueOf(grid.getAdapter().getItem(i)).endsWith("/locationbmp5.png")) {
				// Clicking the item, even with no view, must close the icon dialog, as the next
				// check requires.
				grid.performItemClick(null, i, 0);
			}
		}
		assertFalse(icons.isShowing());
		DialogHost.pick((NiceSpinner) gps.findViewById(R.id.sp_show_type), activity.getString(R.string.xiao));

		// back saves the GPS settings; the map takes them up when it is shown again
		gps.findViewById(R.id.bt_dialog_back).performClick();
		activity.findViewById(R.id.iv_map).performClick();
		MainScreens.settle();
		assertTrue(SharedPrefUtils.getSysSetting(activity, "locat_bmp").endsWith("/locationbmp5.png"));
		LocationCmd location = (LocationCmd) field(activity.mapFragment, MapFragment.class, "locationCmd");
		assertNotNull((Bitmap) field(location, LocationCmd.class, "bitmap"));
		// at the smallest size the marker still shows plainly on the 720 px phone
		assertTrue(((Bitmap) field(location, LocationCmd.class, "m_locat_bitmap")).getWidth() >= 32);
	}
}
