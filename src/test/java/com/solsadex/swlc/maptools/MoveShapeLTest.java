package com.solsadex.swlc.maptools;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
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

import static org.junit.Assert.assertEquals;

/**
 * The selected polygon dragged by its handle (the middle of its bound) to another place, in a project
 * that also holds the survey layer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoveShapeLTest {

	@Test
	public void theSelectedPolygonMovesWithTheDrag() throws Exception {
		MainActivity activity = MainScreens.start("MoveShapeLTest");
		// the project also holds the survey layer, as the survey download adds it
		String gc = PathFile.getRootGcPath() + "MoveShapeLTest/";
		String data = gc + activity.getString(R.string.caijishuju) + "/";
		String surveyPath = data + RtsApp.DC_TYPE + "调查.f2x";
		LayerIdentity survey = HelloNeon.CreateF2xLayer(surveyPath, data + activity.getString(R.string.miantuceng) + ".tab", (short) 1);
		survey.szLayerName = surveyPath;
		HelloNeon.AddF2xToRmp(gc + "test.rmp", survey);
		MainScreens.showMap(activity);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 300, 300, 500, 300, 500, 500, 300, 500);
		long fid = layer.getSelectXbIds()[0];
		dRECT before = HelloNeon.GetXBBound(layer.GetLayerPath(), fid);
		GEOPOINT from = HelloNeon.DeviceToGeo(400, 400);
		GEOPOINT to = HelloNeon.DeviceToGeo(500, 600);

		MapTouch.click(activity, R.id.ib_moveShp);
		MapTouch.drag(activity, 400, 400, 420, 440, 460, 520, 500, 600);

		dRECT after = HelloNeon.GetXBBound(layer.GetLayerPath(), fid);
		// bounds across (east) and up (north) the screen; points are north first
		assertEquals(before.getLeft() + to.getY() - from.getY(), after.getLeft(), 1e-6);
		assertEquals(before.getTop() + to.getX() - from.getX(), after.getTop(), 1e-6);
		assertEquals(before.getRight() - before.getLeft(), after.getRight() - after.getLeft(), 1e-6);
	}
}
