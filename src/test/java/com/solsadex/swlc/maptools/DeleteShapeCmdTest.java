/*
 * Builds an editable survey layer named after the RFFM survey type, with the polygon layer's tab
 * schema, adds it to the project, picks it as the current layer and sketches a triangle with three
 * taps. The new feature's Uid is read from DefTabRTS before the delete tool is used and confirmed.
 * Afterwards the geometry lookup returns null, and deleteTable in the same database holds exactly
 * one row whose rygid and Uid match the removed feature.
 */
package com.solsadex.swlc.maptools;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Deleting a selected feature of the survey layer: it goes, and its ids are kept in deleteTable for the upload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeleteShapeCmdTest {

	@Test
	public void aDeletedSurveyFeatureIsRecordedInDeleteTable() throws Exception {
		MainActivity activity = MainScreens.start("DeleteShapeCmdTest");
		// signed in for the returned-farmland survey (RFFM); its survey layer, named for the survey
		// type, as the survey download adds it to the project
		RtsApp.DC_TYPE = RtsApp.getStringByCode("RFFM");
		String gc = PathFile.getRootGcPath() + "DeleteShapeCmdTest/";
		String data = gc + activity.getString(R.string.caijishuju) + "/";
		String surveyPath = data + RtsApp.DC_TYPE + ".f2x";
		// The schema comes from the polygon layer's tab file in the data folder, whose name is a
		// string resource.
		LayerIdentity survey = HelloNeon.CreateF2xLayer(surveyPath, data + activity.getString(R.string.miantuceng) + ".tab", (short) 1);
		survey.szLayerName = surveyPath;
		survey.setCanEdit(true);
		survey.setVisable((short) 1);
		HelloNeon.AddF2xToRmp(gc + "test.rmp", survey);
		MainScreens.showMap(activity);

		MapTouch.click(activity, R.id.ib_currentLayer);
		// The current layer is picked by its file name, the survey type plus .f2x.
		MainScreens.pickLayer(RtsApp.DC_TYPE + ".f2x");
		MapTouch.click(activity, R.id.ib_newShp);
		MapTouch.click(activity, R.id.ib_sdhd);
		MapTouch.drawAnother(activity, 300, 300, 700, 300, 700, 700);
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();
		long fid = layer.getSelectXbIds()[0];
		// Uid has to be read before deleting, since the recorded row is checked against it
		// afterwards.
		String uid = RtsApp.getSigleDbHelper().GetSigleDbHelper(data + RtsApp.DC_TYPE + ".db", "DefTabRTS")
				.query(null, " where rygid=" + fid, "").get(0).get("Uid");

		MapTouch.click(activity, R.id.ib_deleteShp);
		MapTouch.confirm();

		assertNull(HelloNeon.GetXbGeoInfo(surveyPath, fid));
		List<LinkedHashMap<String, String>> deleted = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(data + RtsApp.DC_TYPE + ".db", "deleteTable").query(null, "", "");
		assertEquals(1, deleted.size());
		assertEquals(String.valueOf(fid), deleted.get(0).get("rygid"));
		assertEquals(uid, deleted.get(0).get("Uid"));
	}
}
