package com.solsadex.swlc.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.utils.OpenProject;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.TpkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking: the map configuration package the start copies is unpacked as FirstActivity does it; a TPK's extent and one tile are read from its bundles. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpZipEngineTest {

	@Test
	public void startUnpacksMapConfigAndTpkTileIsRead() throws Exception {
		OpenProject.launch();
		// the start copies MapConfig.zip to 网络地图 and unpacks it there without its leading "MapConfig/"
		File unpacked = new File(PathFile.getOfflineMapPath() + "天地图影像/全国/MapConfig");
		unpacked.delete();
		UpZipEngine mapConfig = new UpZipEngine();
		mapConfig.setZipList(Collections.singletonList(PathFile.getOfflineMapPath() + "MapConfig.zip"), PathFile.getOfflineMapPath());
		mapConfig.startUpZipNoTopPath("MapConfig/");
		for (int i = 0; i < 100 && !unpacked.isFile(); i++) {
			Start.settle(100);
		}
		assertTrue(unpacked.isFile());

		byte[] png = "tile-3-1-2".getBytes(StandardCharsets.UTF_8);
		String tpk = PathFile.getOfflineMapPath() + "test.tpk";
		tpk(tpk, png);
		IMapView map = still(1000.0);
		dRECT extent = UpZipEngine.getdRECTByXML(tpk, "v101/Layers/conf.cdi", map, 1000.0);
		assertEquals(100, extent.getLeft(), 0);
		assertEquals(30, extent.getTop(), 0);
		assertArrayEquals(png, TpkUtils.GetTileBytes(tpk, "v101/Layers/", 3, 1, 2, map, 1000.0));
		UpZipEngine.closeAllZipFile();
	}

	@Test
	public void aTileOfSomeKilobytesIsReadWhole() throws Exception {
		byte[] png = new byte[6000];
		new Random(7).nextBytes(png);
		File tpk = File.createTempFile("tiles", ".tpk");
		tpk(tpk.getPath(), png);
		assertArrayEquals(png, TpkUtils.GetTileBytes(tpk.getPath(), "v101/Layers/", 3, 1, 2, still(1000.0), 1000.0));
		UpZipEngine.closeAllZipFile();
	}

	/** A TPK whose level 3 holds one tile, at column 2, row 1 of the first bundle. */
	private static void tpk(String tpk, byte[] png) throws Exception {
		byte[] bundlx = new byte[16 + 128 * 128 * 5];
		int index = (2 - 0) * 128 + (1 - 0); // column 2, row 1 in the first bundle
		bundlx[16 + index * 5] = 60; // the tile's record starts at byte 60 of the bundle
		byte[] bundle = new byte[60 + 4 + png.length];
		bundle[60] = (byte) png.length;
		bundle[61] = (byte) (png.length >> 8);
		System.arraycopy(png, 0, bundle, 64, png.length);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tpk))) {
			put(zip, "v101/Layers/conf.cdi",
					"<EnvelopeN><XMin>100</XMin><YMin>20</YMin><XMax>110</XMax><YMax>30</YMax></EnvelopeN>".getBytes(StandardCharsets.UTF_8));
			put(zip, "v101/Layers/_alllayers/L03/R0000C0000.bundlx", bundlx);
			put(zip, "v101/Layers/_alllayers/L03/R0000C0000.bundle", bundle);
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A map view that is not being touched and shows the given scale. */
	private static IMapView still(final double scale) {
		return (IMapView) Proxy.newProxyInstance(IMapView.class.getClassLoader(), new Class<?>[] {IMapView.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("GetMapRadio")) {
							return scale;
						}
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}
}
