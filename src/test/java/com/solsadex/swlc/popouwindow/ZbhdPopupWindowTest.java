package com.solsadex.swlc.popouwindow;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.XbGeoInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Map → new shape → coordinate return points: points imported from a coordinate file (as the coordinate
 * exports write them: number ending in the format, 04 degrees, 01 plane) are drawn as the new shape.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ZbhdPopupWindowTest {

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Imports the file through the return-point list's file chooser, in the exported-coordinates folder. */
	private static void importFile(View list, String name) throws Exception {
		list.findViewById(R.id.rl_drwj).performClick();
		settle();
		Dialog chooser = DialogHost.showing(R.id.lv_showFileChooser);
		ListView files = (ListView) chooser.findViewById(R.id.lv_showFileChooser);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				files.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	/** On the map, a new shape in the polygon layer, and its coordinate return-point list open. */
	private static View returnPoints(MainActivity activity) throws Exception {
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_currentLayer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		toolbar.findViewById(R.id.ib_newShp).performClick();
		settle();
		toolbar.findViewById(R.id.ib_zbhd).performClick();
		settle();
		return popup();
	}

	/** Selects all listed points, draws them as the shape, finishes it and reads the feature back. */
	private static XbGeoInfo drawSelected(MainActivity activity, View list) throws Exception {
		list.findViewById(R.id.ll_select).performClick();
		list.findViewById(R.id.tv_huizhi).performClick();
		settle();
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();
		activity.mapFragment.getView().findViewById(R.id.ib_finish).performClick();
		settle();
		return HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), layer.getSelectXbIds()[0]);
	}

	@Test
	public void importedPointsAreDrawn() throws Exception {
		MainActivity activity = MainScreens.start("ZbhdPopupWindowTest");
		MainScreens.showMap(activity);
		File folder = new File(PathFile.getExportPath() + activity.getString(R.string.daohangzuobiao));
		folder.mkdirs();
		Files.write(new File(folder, "plane.txt").toPath(), Arrays.asList("编号,X坐标,Y坐标", "1201,551234.5,2878000.1"),
				StandardCharsets.UTF_8);
		Files.write(new File(folder, "points.txt").toPath(),
				Arrays.asList("编号,X坐标,Y坐标", "1204,116.5,40.0", "1204,116.6,40.0", "1204,116.6,40.1"), StandardCharsets.UTF_8);

		View list = returnPoints(activity);

		// plane coordinates do not go on a map in longitude and latitude
		importFile(list, "plane.txt");
		assertEquals(activity.getString(R.string.jwdzbbndrpmzb), ShadowToast.getTextOfLatestToast());

		importFile(list, "points.txt");
		assertEquals(3, ((ListView) list.findViewById(R.id.lv_point)).getAdapter().getCount());
		XbGeoInfo geo = drawSelected(activity, list);
		assertEquals(3, geo.nPoints);
		// feature points are in the engine's order: north first
		assertEquals(40.0, geo.pPoints[0].getX(), 1e-9);
		assertEquals(116.5, geo.pPoints[0].getY(), 1e-9);
		assertEquals(40.1, geo.pPoints[2].getX(), 1e-9);
		assertEquals(116.6, geo.pPoints[2].getY(), 1e-9);
	}

	@Test
	public void pointEnteredByBearingAndDistanceLiesThatFarNorth() throws Exception {
		MainActivity activity = MainScreens.start("ZbhdPopupWindowTest");
		MainScreens.showMap(activity);
		File folder = new File(PathFile.getExportPath() + activity.getString(R.string.daohangzuobiao));
		folder.mkdirs();
		Files.write(new File(folder, "base.txt").toPath(), Arrays.asList("编号,X坐标,Y坐标", "1204,116.5,40.0", "1204,116.6,40.0"),
				StandardCharsets.UTF_8);

		View list = returnPoints(activity);
		importFile(list, "base.txt");

		// input coordinates: from 116°36' E 40° N, azimuth 0 (north), 11094.63 m (0.1 degree of latitude)
		list.findViewById(R.id.rl_srzb).performClick();
		settle();
		View input = popup();
		((EditText) input.findViewById(R.id.et_jd_d)).setText("116");
		((EditText) input.findViewById(R.id.et_jd_f)).setText("36");
		((EditText) input.findViewById(R.id.et_wd_d)).setText("40");
		((EditText) input.findViewById(R.id.et_fwj_d)).setText("0");
		((EditText) input.findViewById(R.id.et_jl)).setText("11094.630449261214");
		input.findViewById(R.id.tv_baocun).performClick();
		settle();
		assertEquals(3, ((ListView) list.findViewById(R.id.lv_point)).getAdapter().getCount());

		XbGeoInfo geo = drawSelected(activity, list);
		assertEquals(3, geo.nPoints);
		assertEquals(40.1, geo.pPoints[2].getX(), 1e-6);
		assertEquals(116.6, geo.pPoints[2].getY(), 1e-6);
	}
}
