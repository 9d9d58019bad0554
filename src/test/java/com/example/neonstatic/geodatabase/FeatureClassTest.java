/*
 * Checks attribute writes through the layer store when a field has an option list. The template
 * gives the layer fields MC and BZ, and an idt file beside the layer lists codes for MC. After one
 * polygon is drawn, the test writes code 02 and reads it back both as the raw value and as display
 * text.
 */
package com.example.neonstatic.geodatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.MapClass;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeatureClassTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	@Test
	public void featureAttributesAreWrittenAndReadWithTheirOptionText() throws IOException {
		String dir = folder.getRoot().getAbsolutePath() + "/";
		File tab = folder.newFile("template.tab");
		// Two fields: MC with the longer column list, and BZ with four columns, like the plain
		// templates in the other tests.
		write(tab, "TAB\tland\nMC\t2\t50\t0\tMC\t\t0.0\t0.0\t\t0\t0\t0\t\t1\nBZ\t1\t100\t0\n");
		GeoConversion.CreateRmp(dir + "p.rmp", new dRECT(0, 100, 100, 0), "p", "Ellipse=WGS84Ellip;Coordinate=Coor_BL", new String[0]);
		LayerIdentity created = GeoConversion.CreateF2xLayer(dir + "land.f2x", tab.getAbsolutePath(), 1);
		created.szLayerName = dir + "land.f2x";
		GeoConversion.AddF2xToRmp(dir + "p.rmp", created);
		// Option file for MC: each tab-indented line is a code followed by its text.
		write(new File(dir + "land.idt"), "IDT\tland\nMC\n\t01 oak\n\t02 pine\n");

		MapClass map = new MapClass();
		map.LoadRmp(dir + "p.rmp");
		IVectorLayer layer = map.getVectorLayers()[0];
		layer.setDisplayProperty(layer.getAllDisplayProperty());
		// A triangle through (1,1), (2,1) and (2,2) with an empty attribute string; the result is
		// the new feature's id.
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 1, 2, 2 }, new double[] { 1, 1, 2 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);

		// As FirstActivity sets it up at start.
		GeoDbUtil.setIGeoDbHelper(CurrentGeoDbHelper.getSingleGeoDbHelper(RuntimeEnvironment.getApplication()));
		// Each store operation closes its handle, so the app asks for a fresh one every time.
		assertTrue(GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).setRowValue(fid, Collections.<String, Object>singletonMap("MC", "02")));
		IFieldValuePair mc = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).getRowById(fid).getMapFieldSet().get("MC");
		// The stored value is the bare code.
		assertEquals("02", mc.getFieldValue());
		// The show value joins the code with its option text from the idt file, so 02 becomes 02
		// pine.
		assertEquals("02 pine", mc.getFieldShowValue());
		// Both options from the idt file are loaded.
		assertEquals(2, mc.getOptions().getVTreeNodLis().size());
	}
}
