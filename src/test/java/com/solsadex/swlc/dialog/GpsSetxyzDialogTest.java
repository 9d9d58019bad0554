/*
 * Drives the GPS transformation parameter dialog, reached from the coordinate system dialog's info
 * row, under Robolectric. Tests type or solve parameters, save them to gps_pz.xml under the base
 * path, and reopen the dialog to see them loaded again. A solve dialog built from control points
 * fills the parameter fields of whichever type the spinner shows. A geographic project gets a
 * toast instead of the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings → coordinate systems → the project's row: the GPS transformation parameters (3, 4 or 7) are set,
 * saved with the project and shown again, or solved from control points; a geographic project has none to set.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GpsSetxyzDialogTest {

	/**
	 * Coordinate string for a XIAN80 Gauss projection on the 3-degree zone with central meridian
	 * 117 and a 500000 false easting.
	 */
	private static final String XIAN80_117 = "Ellipse=XIAN80Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000";

	/**
	 * Always opens a new coordinate system dialog, so the parameter dialog it leads to is built
	 * from what is saved at that moment.
	 */
	private static Dialog openParameters(AutoLayoutActivity activity) throws Exception {
		CoorSysDialog coorSys = new CoorSysDialog(activity);
		coorSys.show();
		// Gives the coordinate dialog time to finish building before its info row is clicked.
		Start.settle(200);
		coorSys.myDialog.findViewById(R.id.rl_coor_info).performClick();
		return DialogHost.showing(R.id.bt_dialog_save);
	}

	/** Saves the XIAN80 project's parameters as the given type and opens them again. */
	private static Dialog savedAs(AutoLayoutActivity activity, int type) throws Exception {
		// Saving before reopening means the dialog returned was loaded from the saved type, not
		// from the spinner just changed.
		DialogHost.project(activity, "forest", XIAN80_117);
		Dialog dialog = openParameters(activity);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_coors_type), activity.getString(type));
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		return openParameters(activity);
	}

	/**
	 * Replaces the field's whole text, so earlier input never mixes with the new value.
	 */
	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void fourParametersAreSavedWithTheProjectAndShownAgain() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", XIAN80_117);
		Dialog dialog = openParameters(activity);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_coors_type), activity.getString(R.string.sican));
		type(dialog, R.id.et_setDx, "-35.5");
		type(dialog, R.id.et_setDy, "12.25");
		type(dialog, R.id.et_setScale, "0.99998");
		type(dialog, R.id.et_setAlpha, "0.0012");
		dialog.findViewById(R.id.bt_dialog_save).performClick();

		// The typed values come back as the same strings (here "-35.5"), and the method entry is
		// compared with the string resource the dialog writes.
		ContentValues saved = GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath() + "gps_pz.xml");
		assertEquals(activity.getString(R.string.sican), saved.getAsString("GPS_TYPE"));
		assertEquals(activity.getString(R.string.touyingxyh), saved.getAsString("GPS_FANGSHI"));
		assertEquals("-35.5", saved.getAsString("GPS_DX"));

		Dialog again = openParameters(activity);
		// Index 1 is the spinner position of the four-parameter type, so reopening selects it from
		// the saved file.
		assertEquals(1, ((NiceSpinner) again.findViewById(R.id.sp_coors_type)).getSelectedIndex());
		assertEquals("12.25", ((EditText) again.findViewById(R.id.et_setDy)).getText().toString());
	}

	/** Types one control point: WGS84 longitude, latitude, height and map x, y, height. */
	private static void controlPoint(List<EditText> fields, int point, double lon, double lat, double x, double y) {
		// Each point owns six consecutive fields in the order longitude, map x, latitude, map y
		// and two heights, so point 1 starts at field 6; both heights are set to 0.
		int first = point * 6;
		fields.get(first).setText(String.valueOf(lon));
		fields.get(first + 1).setText(String.valueOf(x));
		fields.get(first + 2).setText(String.valueOf(lat));
		fields.get(first + 3).setText(String.valueOf(y));
		fields.get(first + 4).setText("0");
		fields.get(first + 5).setText("0");
	}

	/**
	 * Depth-first walk that collects edit fields in layout order, which is the order controlPoint
	 * indexes them by.
	 */
	private static void editTexts(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				editTexts(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	@Test
	public void fourParametersAreSolvedFromTwoControlPoints() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		Dialog dialog = savedAs(activity, R.string.sican);
		// two points whose map coordinates lie 100 m east and 50 m south of their WGS84 position on the grid
		dialog.findViewById(R.id.bt_jisuan).performClick();
		Dialog solve = DialogHost.showing(R.id.ll_all);
		List<EditText> fields = new ArrayList<EditText>();
		editTexts(solve.findViewById(R.id.ll_all), fields);
		// Two points of six fields each.
		assertEquals(12, fields.size());
		// two points are the fewest the four-parameter solve takes, so deleting one is refused
		ViewGroup head = (ViewGroup) ((ViewGroup) ((ViewGroup) solve.findViewById(R.id.ll_all)).getChildAt(0)).getChildAt(0);
		// The last view of the first row header is tapped to delete a point; with only two points,
		// the four-parameter solve refuses.
		head.getChildAt(head.getChildCount() - 1).performClick();
		assertEquals("Four-parameter calculation needs at least two points", ShadowToast.getTextOfLatestToast());
		JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		// Projects two WGS84 positions with the map's own system; the control map coordinates are
		// then offset +100 in x and −50 in y, which the solve must recover as Dx and Dy.
		GEOPOINT a = GeoConversion.LongLatiToProPoint(new GEOPOINT(117.1, 26.1), coor);
		GEOPOINT b = GeoConversion.LongLatiToProPoint(new GEOPOINT(117.2, 26.2), coor);
		// Point 0 gets longitude 0 on purpose, so the first save is refused.
		controlPoint(fields, 0, 0, 26.1, a.getX() + 100, a.getY() - 50);
		controlPoint(fields, 1, 117.2, 26.2, b.getX() + 100, b.getY() - 50);

		// a point without its longitude is refused
		solve.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.qsrwzzb), ShadowToast.getTextOfLatestToast());
		assertTrue(solve.isShowing());

		// With the longitude set to 117.1, both points are consistent and the solve closes,
		// filling the parameter dialog.
		fields.get(0).setText("117.1");
		solve.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(100.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setDx)).getText().toString()), 0.01);
		assertEquals(-50.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setDy)).getText().toString()), 0.01);
		// A pure shift has no scale change, so the four-parameter scale is exactly 1 within 1e-9.
		assertEquals(1.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setScale)).getText().toString()), 1e-9);
	}

	@Test
	public void fourParametersPickedOverSavedSevenAreSolvedFromTwoControlPoints() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		Dialog dialog = savedAs(activity, R.string.qican);
		// seven parameters saved; four picked and solved before saving: the solve fills the four-parameter fields
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_coors_type), activity.getString(R.string.sican));
		dialog.findViewById(R.id.bt_jisuan).performClick();
		Dialog solve = DialogHost.showing(R.id.ll_all);
		List<EditText> fields = new ArrayList<EditText>();
		editTexts(solve.findViewById(R.id.ll_all), fields);
		JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		GEOPOINT a = GeoConversion.LongLatiToProPoint(new GEOPOINT(117.1, 26.1), coor);
		GEOPOINT b = GeoConversion.LongLatiToProPoint(new GEOPOINT(117.2, 26.2), coor);
		controlPoint(fields, 0, 117.1, 26.1, a.getX() + 100, a.getY() - 50);
		controlPoint(fields, 1, 117.2, 26.2, b.getX() + 100, b.getY() - 50);
		solve.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(100.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setDx)).getText().toString()), 0.01);
		assertEquals(-50.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setDy)).getText().toString()), 0.01);
	}

	@Test
	public void sevenParametersAreSolvedFromThreeControlPoints() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		// A CGCS2000 projection, so the seven-parameter solve works against a different ellipsoid
		// than the XIAN80 tests.
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000");
		Dialog dialog = openParameters(activity);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_coors_type), activity.getString(R.string.qican));
		dialog.findViewById(R.id.bt_dialog_save).performClick();

		// three points whose map coordinates lie 0.001 degree further west: the network turned about the earth's axis
		dialog = openParameters(activity);
		dialog.findViewById(R.id.bt_jisuan).performClick();
		Dialog solve = DialogHost.showing(R.id.ll_all);
		List<EditText> fields = new ArrayList<EditText>();
		editTexts(solve.findViewById(R.id.ll_all), fields);
		// Three points of six fields each.
		assertEquals(18, fields.size());
		JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		double[][] points = { { 117.1, 26.1 }, { 117.2, 26.2 }, { 117.15, 26.25 } };
		for (int i = 0; i < points.length; i++) {
			// Each map coordinate is the projection of the same point 0.001 degree further west,
			// which is a rotation about the earth's axis only.
			GEOPOINT turned = GeoConversion.LongLatiToProPoint(new GEOPOINT(points[i][0] - 0.001, points[i][1]), coor);
			// The third point's latitude is typed as 95 to trigger the range check.
			controlPoint(fields, i, points[i][0], i == 2 ? 95 : points[i][1], turned.getX(), turned.getY());
		}

		// a latitude beyond 90 degrees is refused
		solve.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.jdqxy180wdqxy90), ShadowToast.getTextOfLatestToast());
		assertTrue(solve.isShowing());

		// Field 14 is the third point's latitude (12 + 2), restored to 26.25.
		fields.get(2 * 6 + 2).setText("26.25");
		solve.findViewById(R.id.bt_dialog_save).performClick();
		// A 0.001 degree turn about the z axis is about 1.745e-5 radians in Ez, with Ex near 0 and
		// the shift within half a metre. For seven parameters the scale field holds a value near
		// 0, not a factor near 1.
		assertEquals(Math.toRadians(0.001), Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setEz)).getText().toString()), 1e-8);
		assertEquals(0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setEx)).getText().toString()), 1e-8);
		assertEquals(0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setDx)).getText().toString()), 0.5);
		assertEquals(0, Double.parseDouble(((EditText) dialog.findViewById(R.id.et_setScale)).getText().toString()), 1e-7);

		// The solved fields are only stored when the parameter dialog itself is saved, after which
		// the rotation reads back from the file.
		dialog.findViewById(R.id.bt_dialog_save).performClick();
		ContentValues saved = GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath() + "gps_pz.xml");
		assertEquals(activity.getString(R.string.qican), saved.getAsString("GPS_TYPE"));
		assertEquals(Math.toRadians(0.001), saved.getAsDouble("GPS_EZ"), 1e-8);
	}

	@Test
	public void aGeographicProjectHasNoParametersToSet() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		// Longitude and latitude coordinates, with no projection to transform into.
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		CoorSysDialog coorSys = new CoorSysDialog(activity);
		coorSys.show();
		Start.settle(200);
		coorSys.myDialog.findViewById(R.id.rl_coor_info).performClick();
		// Tapping the info row only raises this toast for such a project.
		assertEquals(activity.getString(R.string.dqzbxtsddzbwcsxx), ShadowToast.getTextOfLatestToast());
	}
}
