/*
 * Sets the survey type from the RFFM code, creates a survey layer whose tab schema has Uid, TIME1,
 * TIME2 and XIAN, and adds it to the project's rmp before the map is shown, so the project opens
 * with it. After zooming over Beijing a triangle is drawn, copied with the copy tool into the
 * selected target, and the survey layer is searched within the shown extent. The copy must keep
 * the drawn vertex exactly, and its DefTabRTS row, found by rygid, must hold XIAN 110101 and a
 * non-empty TIME2 and Uid.
 */
package com.solsadex.swlc.maptools;

import android.app.Dialog;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A polygon copied into the survey layer: the copy gets its attribute row, stamped with the
 * edit time and the county its centre lies in (from the shipped region shapefile).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CopyShapeCmdTest {

	@Test
	public void aCopyInTheSurveyLayerGetsItsCounty() throws Exception {
		MainActivity activity = MainScreens.start("CopyShapeCmdTest");
		// signed in for the returned-farmland survey (RFFM); its survey layer, as the survey
		// download adds it to the project, with the survey's fields
		RtsApp.DC_TYPE = RtsApp.getStringByCode("RFFM");
		String gc = PathFile.getRootGcPath() + "CopyShapeCmdTest/";
		String data = gc + activity.getString(R.string.caijishuju) + "/";
		String tab = data + "survey.tab";
		// The first line carries the survey type; each following line adds one field, and those
		// names are the columns read back at the end.
		Files.write(new File(tab).toPath(), Arrays.asList("TAB\t" + RtsApp.DC_TYPE, "Uid\t1\t50\t0", "TIME1\t1\t50\t0",
				"TIME2\t1\t50\t0", "XIAN\t1\t50\t0"), StandardCharsets.UTF_8);
		String surveyPath = data + RtsApp.DC_TYPE + ".f2x";
		LayerIdentity survey = HelloNeon.CreateF2xLayer(surveyPath, tab, (short) 1);
		// The layer name is set to the file's own path, and the layer made editable and visible,
		// before it is written into the project.
		survey.szLayerName = surveyPath;
		survey.setCanEdit(true);
		survey.setVisable((short) 1);
		HelloNeon.AddF2xToRmp(gc + "test.rmp", survey);
		MainScreens.showMap(activity);
		// the map panned to Beijing
		activity.mapFragment.m_mainMapV.ZoomToExtent(new dRECT(116.11, 116.71, 40.22, 39.62));
		settle();

		IVectorLayer source = MainScreens.drawPolygon(activity, 500, 780, 580, 780, 580, 860);
		XbGeoInfo drawn = HelloNeon.GetXbGeoInfo(source.GetLayerPath(), source.getSelectXbIds()[0]);
		MapTouch.click(activity, R.id.ib_txfz);
		Dialog targets = ShadowDialog.getLatestDialog();
		targets.findViewById(R.id.rl_select).performClick();
		targets.findViewById(R.id.tv_copy_queding).performClick();
		settle();

		// Every survey feature intersecting the shown extent; a count of exactly one means the
		// copy landed there and nothing else did.
		long[] copies = HelloNeon.GetInterIds(surveyPath, HelloNeon.GetCurShowRect(), false, 0);
		assertEquals(1, copies.length);
		XbGeoInfo copy = HelloNeon.GetXbGeoInfo(surveyPath, copies[0]);
		// Zero tolerance: the copy must not move any coordinate of vertex 1.
		assertEquals(drawn.pPoints[1].getX(), copy.pPoints[1].getX(), 0);
		assertEquals(drawn.pPoints[1].getY(), copy.pPoints[1].getY(), 0);
		// Attribute rows are matched to features through rygid, the feature id the geometry calls
		// use.
		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(data + RtsApp.DC_TYPE + ".db", "DefTabRTS")
				.query(null, " where rygid=" + copies[0], "");
		assertEquals("110101", rows.get(0).get("XIAN"));
		assertFalse(rows.get(0).get("TIME2").isEmpty());
		assertFalse(rows.get(0).get("Uid").isEmpty());
	}
}
