/*
 * Builds a project on disk with GeoConversion and opens it with MapClass. CreateRmp makes the
 * project file, CreateF2xLayer makes a layer from a tab template, and AddF2xToRmp registers the
 * layer in the project. MapClass then loads, saves and reloads the project under a Gauss projected
 * coordinate system. The tests check the loaded layers, the marker file a save writes, and that a
 * layer colour survives two saves.
 */
package com.example.neonstatic.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MapClassTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File polygonTab() throws IOException {
		File tab = folder.newFile("polygon.tab");
		FileWriter writer = new FileWriter(tab);
		// A one-field template for layer polygon with field MC; each test gets its own file in the
		// temporary folder.
		writer.write("TAB\tpolygon\nMC\t1\t50\t0\n");
		writer.close();
		return tab;
	}

	@Test
	public void createdProjectOpensWithItsLayersAndSaveMarksIt() throws IOException {
		String dir = folder.getRoot().getAbsolutePath() + "/";
		String rmp = dir + "test.rmp";
		File tab = polygonTab();

		assertEquals(0, GeoConversion.CreateRmp(rmp, new dRECT(0, 100, 100, 0), "test",
				"Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000", new String[0]));
		LayerIdentity created = GeoConversion.CreateF2xLayer(dir + "data/land.f2x", tab.getAbsolutePath(), 1);
		// After creation, szLayerName holds a status text rather than the layer path, so the next
		// line sets the path before AddF2xToRmp.
		assertEquals("CreateNewLayer_Success", created.szLayerName);
		created.szLayerName = dir + "data/land.f2x";
		GeoConversion.AddF2xToRmp(rmp, created);

		MapClass map = new MapClass();
		map.setCheckType("swlc");
		map.LoadRmp(rmp);
		IVectorLayer[] layers = map.getVectorLayers();
		assertEquals(1, layers.length);
		// The layer is named by its file name only, without the directory.
		assertEquals("land.f2x", layers[0].GetLayerName());
		assertEquals("MC", layers[0].getAllDisplayProperty()[0].getStrFieldName());
		// PrjType=GAUSS in the coordinate string makes the map coordinates projected.
		assertTrue(map.GetMapCoor().isProject());

		assertEquals(0, map.SaveRmp(rmp));
		// With check type swlc set, the save leaves swlc.open in the project folder.
		assertTrue(new File(dir + "swlc.open").exists());
		MapClass reopened = new MapClass();
		// A new MapClass with no check type still reads back the saved project.
		reopened.LoadRmp(rmp);
		assertEquals(1, reopened.getVectorLayers().length);
	}

	@Test
	public void savingTwiceKeepsTheLayerColourOnTheMapAndInTheFile() throws IOException {
		String dir = folder.getRoot().getAbsolutePath() + "/";
		String rmp = dir + "test.rmp";
		File tab = polygonTab();
		GeoConversion.CreateRmp(rmp, new dRECT(0, 100, 100, 0), "test",
				"Ellipse=CGCS2000Ellip;Coordinate=Coor_XY;PrjType=GAUSS;CenterLongitude=117;Zone=ZONE_3;YOffSet=500000", new String[0]);
		LayerIdentity created = GeoConversion.CreateF2xLayer(dir + "data/land.f2x", tab.getAbsolutePath(), 1);
		created.szLayerName = dir + "data/land.f2x";
		GeoConversion.AddF2xToRmp(rmp, created);

		MapClass map = new MapClass();
		map.LoadRmp(rmp);
		IVectorLayer layer = map.getVectorLayers()[0];
		layer.setOutLineColor(0xFF112233);
		assertEquals(0, map.SaveRmp(rmp));
		// Saved twice to show that a second save neither loses nor resets the colour.
		assertEquals(0, map.SaveRmp(rmp));

		assertEquals(0xFF112233, layer.getOutLineColor());
		// loadRmp reads the saved file directly, so its first entry shows the colour as it was
		// written to disk.
		assertEquals(0xFF112233, ((LayerIdentity) HelloNeon.loadRmp(rmp)[0]).getOutLineColor());
	}
}
