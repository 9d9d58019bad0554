/*
 * Drives the map screen to add three vertices to a new polygon, each a different way, and then
 * checks the saved feature. The test gives a GPS fix, moves the map off it, picks the polygon
 * layer and starts a sketch. It then takes the screen centre, then the GPS position, then a point
 * typed in degrees, minutes and seconds through two stacked popups. After finishing, the one
 * selected feature must hold exactly those three points. The clicks must come in this order,
 * because each popup is read right after the click that opens it.
 */
package com.solsadex.swlc.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a polygon's vertices the other ways: the screen centre, the GPS position and coordinates
 * typed in; the sketch is finished.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentVerticesTest {

	/**
	 * Returns the content of the popup window Robolectric saw open last, so it must be called
	 * right after the click that opens the wanted popup; the list and the input popup are kept in
	 * separate variables for this reason.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void centreGpsAndTypedVerticesMakeAPolygon() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentVerticesTest");
		MainScreens.showMap(activity);
		// the GPS's first fix brings the map to it, into the zone there; the map is moved on since
		MainScreens.gpsFix(activity, 116.5, 39.9);
		// The fix in the map's projected coordinates, taken while the map is in the fix's zone; it
		// is the expected second vertex.
		GEOPOINT gps = GeoConversion.GeoWGS842Xy(new GEOPOINT(116.5, 39.9), HelloNeon.GetMapCoor());
		// Moving 500 units on each axis keeps the screen centre apart from the GPS point, so the
		// first and second vertex checks test different points.
		activity.mapFragment.m_mainMapV.MoveTo(new GEOPOINT(gps.getX() + 500, gps.getY() + 500));
		settle();
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_currentLayer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		toolbar.findViewById(R.id.ib_newShp).performClick();
		settle();

		// the screen centre
		GEOPOINT centre = HelloNeon.DeviceToGeo(540, 800);
		toolbar.findViewById(R.id.ib_szhd).performClick();
		settle();
		// the GPS position: the map moves there and takes it
		toolbar.findViewById(R.id.ib_gpsGetPoint).performClick();
		settle();
		// coordinates typed in degrees, minutes and seconds, then drawn
		toolbar.findViewById(R.id.ib_zbhd).performClick();
		settle();
		View list = popup();
		// The back label needs a contrast of at least 4.5.
		assertTrue(MainScreens.contrast(list.findViewById(R.id.tv_fanhui)) >= 4.5);
		assertTrue(MainScreens.showsWord(list.findViewById(R.id.rl_srzb).getBackground()) && MainScreens.showsWord(list.findViewById(R.id.rl_drwj).getBackground()));
		// 全选 is said beside its tick box
		assertTrue(MainScreens.readable((TextView) ((ViewGroup) list.findViewById(R.id.ll_select)).getChildAt(1)));
		list.findViewById(R.id.rl_srzb).performClick();
		settle();
		View input = popup();
		assertTrue(MainScreens.contrast(input.findViewById(R.id.tv_pw_fanhui)) >= 4.5);
		assertTrue(MainScreens.showsWord(input.findViewById(R.id.iv_getZb).getBackground()));
		// 获取坐标 in degrees: each value (116.5000000, 39.9000000) stands on one line
		DialogHost.pick((NiceSpinner) input.findViewById(R.id.sp_zbType), activity.getString(R.string.jwdd));
		input.findViewById(R.id.iv_getZb).performClick();
		settle();
		// A value written with seven decimals must fit its field without wrapping.
		assertEquals(1, ((EditText) input.findViewById(R.id.et_jd_d)).getLineCount());
		assertEquals(1, ((EditText) input.findViewById(R.id.et_wd_d)).getLineCount());
		// 116° 30′ 0″ and 40° 0′ 0″ are 116.5 and 40.0 in degrees, the point converted below as
		// the third vertex.
		DialogHost.pick((NiceSpinner) input.findViewById(R.id.sp_zbType), activity.getString(R.string.jwddfm));
		((EditText) input.findViewById(R.id.et_jd_d)).setText("116");
		((EditText) input.findViewById(R.id.et_jd_f)).setText("30");
		((EditText) input.findViewById(R.id.et_jd_m)).setText("0");
		((EditText) input.findViewById(R.id.et_wd_d)).setText("40");
		((EditText) input.findViewById(R.id.et_wd_f)).setText("0");
		((EditText) input.findViewById(R.id.et_wd_m)).setText("0");
		// The typed point is saved into the list, ticked through 全选, and only then drawn as a
		// vertex.
		input.findViewById(R.id.tv_baocun).performClick();
		list.findViewById(R.id.ll_select).performClick();
		list.findViewById(R.id.tv_huizhi).performClick();
		settle();
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();
		// Three vertices are expected before finishing: the centre, the GPS point and the typed
		// one.
		assertEquals(3, activity.mapFragment.m_mainMapV.getGeoEditor().getLocalPtCut());
		toolbar.findViewById(R.id.ib_finish).performClick();
		settle();

		// Finishing leaves the new feature selected, so its id is the only one.
		long[] created = layer.getSelectXbIds();
		assertEquals(1, created.length);
		XbGeoInfo geo = HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), created[0]);
		assertEquals(3, geo.nPoints);
		// The tolerance is one screen pixel: the shown width over 1080 pixels, so 1080 m across
		// allows 1 m.
		double pixel = HelloNeon.GetCurShowRect().getRight() - HelloNeon.GetCurShowRect().getLeft();
		pixel /= 1080;
		assertEquals(centre.getX(), geo.pPoints[0].getX(), pixel);
		assertEquals(centre.getY(), geo.pPoints[0].getY(), pixel);
		// feature points are in the engine's order: north first
		assertEquals(gps.getY(), geo.pPoints[1].getX(), pixel);
		assertEquals(gps.getX(), geo.pPoints[1].getY(), pixel);
		// This point comes from typed numbers and not from the screen, so it must match to 1e-6.
		GEOPOINT typed = GeoConversion.GeoWGS842Xy(new GEOPOINT(116.5, 40.0), HelloNeon.GetMapCoor());
		assertEquals(typed.getY(), geo.pPoints[2].getX(), 1e-6);
		assertEquals(typed.getX(), geo.pPoints[2].getY(), 1e-6);
	}
}
