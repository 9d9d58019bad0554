package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;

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

/**
 * Project manager → new project: name, creator, the coordinate system offered or one picked from the tree; the .rmp
 * is made and opens on the setting rectangle; zoomed in, the map goes to the 3-degree zone of its centre, and a feature
 * stays where it was drawn when the map goes to another zone and back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreateGcDialogTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void createsAProjectInThePickedCoordinateSystem() throws Exception {
		MainActivity activity = MainScreens.start("CreateGcDialogTest");
		MainScreens.showMap(activity);
		MainScreens.fileSearchBound(activity);

		// the system offered (CGCS 2000, geographic); opened, the map shows the setting rectangle
		Dialog dialog = newProject(activity);
		// the layer template bar says 图层模板
		assertTrue(MainScreens.showsWord(dialog.findViewById(R.id.rl_layerModel).getBackground()));
		((EditText) dialog.findViewById(R.id.et_gcName)).setText("林场二号");
		open(dialog);
		MainScreens.showsSettingRect(activity);

		// in the coordinate system tree, make a Xian 80 3-degree zone 39 system and pick it
		dialog = newProject(activity);
		dialog.findViewById(R.id.rl_selectZuoBiao).performClick();
		Start.settle(300);
		Dialog tree = DialogHost.showing(R.id.lv_zbxtList);
		tree.findViewById(R.id.bt_dialog_create).performClick();
		Dialog coor = DialogHost.showing(R.id.tv_coor_queding);
		DialogHost.pick((NiceSpinner) coor.findViewById(R.id.sp_fendainumb), "39");
		String coorName = ((EditText) coor.findViewById(R.id.et_coorname)).getText().toString();
		coor.findViewById(R.id.tv_coor_queding).performClick();
		Start.settle(300);
		ListView list = tree.findViewById(R.id.lv_zbxtList);
		assertEquals(coorName, label(list, 0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(coorName, ((TextView) dialog.findViewById(R.id.tv_showZuobiao)).getText().toString());

		// without a name nothing is made
		dialog.findViewById(R.id.tv_gc_queding).performClick();
		assertEquals(activity.getString(R.string.qtxgcmc), ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.et_gcName)).setText("林场一号");
		((EditText) dialog.findViewById(R.id.et_create_people)).setText("张三");
		((EditText) dialog.findViewById(R.id.et_createMins)).setText("08:30");
		((EditText) dialog.findViewById(R.id.et_createTime)).setText("2026/12/14");
		open(dialog);

		String made = PathFile.getRmpPath();
		assertTrue(made, made.endsWith("/林场一号/林场一号.rmp"));
		assertFalse(dialog.isShowing());
		Project project = ProjectUtils.getProjectByRmp(made);
		assertEquals(coorName, project.getSysCoorName());
		assertEquals("张三-08:30", project.getCreatePeople());
		assertTrue(new File(new File(made).getParentFile(), "gps_pz.xml").exists());
		MainScreens.showsSettingRect(activity);
	}

	@Test
	public void zoomedInTheNewProjectGoesToTheZoneOfItsCentre() throws Exception {
		MainActivity activity = MainScreens.start("CreateGcDialogTest-zone");
		MainScreens.showMap(activity);
		MainScreens.fileSearchBound(activity);
		Dialog dialog = newProject(activity);
		((EditText) dialog.findViewById(R.id.et_gcName)).setText("林场三号");
		open(dialog);
		// zoomed in on the setting rectangle's centre (104.26 E) the map goes to CGCS 2000's 3-degree zone of CM 105
		MainScreens.zoomInToAZone(activity.mapFragment);
		assertEquals(105, activity.mapFragment.m_map.GetMapCoor().getNCenterLongitude());
		// the GPS panel shows a fix there as its Gauss-Krüger X (easting + 500 km) and Y in CM 105 (Krüger series on CGCS 2000)
		MainScreens.gpsFix(activity, 104.26, 35.86);
		String panel = Start.screenText(activity);
		assertTrue(panel, panel.contains(activity.getString(R.string.xzuibiao) + ":\n433160.554\n"));
		assertTrue(panel, panel.contains(activity.getString(R.string.yzuibiao) + ":\n3970261.452\n"));

		// located at 119.3 E 26 N the map goes to CM 120; a polygon drawn there is where it was, to a millimetre, once the
		// map has gone to CM 105 (located at 104.26 E) and 全图 has brought it back to the polygon, in CM 120
		locate(activity, 119.3, 26, 120);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 440, 700, 640, 700, 540, 900);
		long drawn = layer.getSelectXbIds()[0];
		GEOPOINT[] corners = HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), drawn).pPoints;
		locate(activity, 104.26, 35.86, 105);
		activity.mapFragment.getView().findViewById(R.id.ib_fullMap).performClick();
		MainScreens.settle();
		assertEquals(120, activity.mapFragment.m_map.GetMapCoor().getNCenterLongitude());
		GEOPOINT[] back = HelloNeon.GetXbGeoInfo(layer.GetLayerPath(), drawn).pPoints;
		for (int i = 0; i < corners.length; i++) {
			assertEquals(corners[i].getX(), back[i].getX(), 0.001);
			assertEquals(corners[i].getY(), back[i].getY(), 0.001);
		}
	}

	/** A GPS fix there and 定位: the map centres on it, in the zone of that central meridian. */
	private static void locate(MainActivity activity, double lon, double lat, int centralMeridian) throws Exception {
		MainScreens.gpsFix(activity, lon, lat);
		// 定位 moves the map at most once in two seconds
		Start.settle(2000);
		activity.mapFragment.getView().findViewById(R.id.ib_dingwei).performClick();
		MainScreens.settle();
		assertEquals(centralMeridian, activity.mapFragment.m_map.GetMapCoor().getNCenterLongitude());
	}

	/** 工程管理 → 新建工程, with the default layer template. */
	private static Dialog newProject(MainActivity activity) throws Exception {
		activity.mapFragment.getView().findViewById(R.id.ib_open).performClick();
		MainScreens.settle();
		MainScreens.dialogWith(R.id.bt_dialog_save).findViewById(R.id.bt_dialog_save).performClick();
		Dialog dialog = MainScreens.dialogWith(R.id.tv_gc_queding);
		DialogHost.pick((NiceSpinner) dialog.findViewById(R.id.sp_layerModel), activity.getString(R.string.morenmoban) + ".xml");
		return dialog;
	}

	/** Makes the project and says yes to opening it. */
	private static void open(Dialog dialog) throws Exception {
		dialog.findViewById(R.id.tv_gc_queding).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle(3000);
		MainScreens.settle();
	}

	private static String label(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.id_treenode_label)).getText().toString();
	}
}
