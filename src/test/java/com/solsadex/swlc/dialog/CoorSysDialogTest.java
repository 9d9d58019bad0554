/*
 * Exercises the coordinate-system screens against the coor table in sysCoor.db, which DialogHost
 * sets up with a project open. Checks read both the on-screen list and the table through rows, so
 * a change has to reach both. The class runs with a paused looper, so work the dialogs post waits
 * until the test lets time pass. Confirm buttons guarded against double taps need DialogHost.later
 * between taps.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.otherfragment.CoorSystemFragment;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.wxposition.GpsInfo;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → coordinate systems: list the stored ones, make a Gauss–Krüger one, rename it, delete it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoorSysDialogTest {

	/**
	 * Each call reopens the coor table through the shared helper and returns one map per row, from
	 * column name to value. Callers pass the clause with its leading where.
	 */
	private static List<LinkedHashMap<String, String>> rows(String where) {
		return RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getCoorStoragePath() + "sysCoor.db", "coor").query(null, where, null);
	}

	/**
	 * Builds the row view from the adapter with no recycled view, so its buttons exist whether or
	 * not the ListView has laid that position out.
	 */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void createRenameAndDeleteACoordinateSystem() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		CoorSysDialog coorSys = new CoorSysDialog(activity);
		coorSys.show();
		Start.settle(300);
		ListView list = coorSys.myDialog.findViewById(R.id.lv_coorsystem);
		// This is the starting count, and each later count is measured against these two.
		assertEquals(2, list.getAdapter().getCount());

		// new: Xian 80, Gauss, 3-degree zone 39; first with the name field emptied
		coorSys.myDialog.findViewById(R.id.tv_newcoorsys).performClick();
		Dialog create = DialogHost.showing(R.id.tv_coor_queding);
		// the zone-from-GPS square says 计算带号
		assertTrue(MainScreens.showsWord(((ImageView) create.findViewById(R.id.iv_jisuanDaihao)).getDrawable()));
		// 计算带号 at a GPS fix at 116.5 E: zone 39 and 117° in sight beside it
		// (the map screen listens for fixes from its start)
		GpsInfo.getInstance(activity);
		// At 116.5 E the 3-degree zone is round(116.5 / 3) = round(38.83) = 39, and its central
		// meridian is 3 × 39 = 117, which matches the 117° asserted below.
		MainScreens.gpsFix(activity, 116.5, 39.9);
		create.findViewById(R.id.iv_jisuanDaihao).performClick();
		Start.settle(100);
		assertEquals("117°", ((EditText) create.findViewById(R.id.et_jingxian)).getText().toString());
		// getGlobalVisibleRect returns false for a view with nothing on screen, so this catches
		// any of the three being hidden or clipped out.
		for (int id : new int[] { R.id.iv_jisuanDaihao, R.id.et_jingxian, R.id.sp_fendainumb }) {
			assertTrue(create.findViewById(id).getGlobalVisibleRect(new Rect()));
		}
		DialogHost.pick((NiceSpinner) create.findViewById(R.id.sp_fendainumb), "39");
		EditText name = create.findViewById(R.id.et_coorname);
		String generated = name.getText().toString();
		// The generated name ends with the zone width and central meridian, 3 and 117. It is kept
		// to compare with the stored name column.
		assertTrue(generated, generated.endsWith("_3_117"));
		name.setText("");
		create.findViewById(R.id.tv_coor_queding).performClick();
		// An empty name only raises a toast: the count stays at 2, and the same dialog is reused
		// for the retry.
		assertEquals(activity.getString(R.string.qsrzbxtmc), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());

		// The rejected tap started the double-tap guard, so without this pause the next confirm
		// would not be taken.
		DialogHost.later();
		name.setText("测区坐标");
		create.findViewById(R.id.tv_coor_queding).performClick();
		Start.settle(100);
		assertEquals(3, list.getAdapter().getCount());
		List<LinkedHashMap<String, String>> made = rows("where alianame='测区坐标'");
		assertEquals(1, made.size());
		assertEquals("117", made.get(0).get("central_meridian"));
		// The alias holds what the user typed, while name keeps the generated text.
		assertEquals(generated, made.get(0).get("name"));

		// edit: the new row is last; rename it
		row(list, 2).findViewById(R.id.tv_updateCoor).performClick();
		Dialog edit = DialogHost.showing(R.id.tv_coor_queding);
		EditText editName = edit.findViewById(R.id.et_coorname);
		assertEquals("测区坐标", editName.getText().toString());
		editName.setText("测区坐标2");
		DialogHost.later();
		edit.findViewById(R.id.tv_coor_queding).performClick();
		assertEquals(1, rows("where alianame='测区坐标2'").size());

		// delete it after confirming
		row(list, 2).findViewById(R.id.tv_deleteCoor).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The delete is confirmed with the positive button, and the row is then checked gone from
		// both the table and the list.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(100);
		assertEquals(activity.getString(R.string.zbxt_shanchuchenggong), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("where alianame='测区坐标2'").size());
		assertEquals(2, list.getAdapter().getCount());
	}

	/** The coordinate system screen: a new Gauss–Krüger system is stored and listed. */
	@Test
	public void theScreenMakesANewCoordinateSystem() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		CoorSystemFragment screen = new CoorSystemFragment();
		// commitNow adds the fragment synchronously, so getView is non-null for the click below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		Start.settle(300);
		screen.getView().findViewById(R.id.tv_newcoorsys).performClick();
		Dialog create = DialogHost.showing(R.id.tv_coor_queding);
		((EditText) create.findViewById(R.id.et_coorname)).setText("测区坐标");
		create.findViewById(R.id.tv_coor_queding).performClick();
		Start.settle(100);
		assertEquals(1, rows("where alianame='测区坐标'").size());
		assertEquals(3, ((ListView) screen.getView().findViewById(R.id.lv_coorsystem)).getAdapter().getCount());
	}

	@Test
	public void insertingACoordinateSystemRowReportsSuccess() {
		DialogHost.start();
		ContentValues values = new ContentValues();
		values.put("alianame", "测区坐标");
		// Inserts straight through the helper, with no dialog, to check that insert reports true
		// and that the row reads back.
		assertTrue(RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getCoorStoragePath() + "sysCoor.db", "coor").insert(values));
		assertEquals(1, rows("where alianame='测区坐标'").size());
	}
}
