/*
 * Writes a tiny bitmap to the first storage path, loads it through the layer manager's raster page
 * and file chooser, then opens the raster's offset popup, presses its measure button and taps two
 * screen places. The first tap marks a place on the image and the second the place it belongs; the
 * raster's delta must equal the second point's map position minus the first's. Map points keep
 * north in getX and east in getY, so deltaX is checked against the getY difference and deltaY
 * against the getX difference.
 */
package com.solsadex.swlc.maptools;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Measuring an image's offset on the map: from the raster's offset window, a place on the image and
 * the place it belongs are tapped; the difference becomes the raster's offset.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CeliangPylLTest {

	@Test
	public void twoTappedPlacesGiveTheRasterItsOffset() throws Exception {
		MainActivity activity = MainScreens.start("CeliangPylLTest");
		MainScreens.showMap(activity);
		// a 2 x 2 24-bit bitmap, loaded on the layer manager's raster page
		String image = PathFile.getAllSdPaths()[0] + "/image.bmp";
		// 54 header bytes plus 16 pixel bytes: each 2-pixel row of 24-bit colour is 6 bytes,
		// padded to 8, times 2 rows.
		ByteBuffer bmp = ByteBuffer.allocate(54 + 16).order(ByteOrder.LITTLE_ENDIAN);
		bmp.put((byte) 'B').put((byte) 'M').putInt(70).putInt(0).putInt(54);
		bmp.putInt(40).putInt(2).putInt(2).putShort((short) 1).putShort((short) 24).putInt(0).putInt(16)
				.putInt(2835).putInt(2835).putInt(0).putInt(0);
		Files.write(new File(image).toPath(), bmp.array());
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		manager.getView().findViewById(R.id.rb_shange).performClick();
		settle();
		manager.shangeFragment.getView().findViewById(R.id.bt_load_raster).performClick();
		ListView files = DialogHost.showing(R.id.lv_showFileChooser).findViewById(R.id.lv_showFileChooser);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			// Chooser items are maps; the entry whose name is image.bmp is clicked.
			if ("image.bmp".equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				files.performItemClick(null, i, i);
			}
		}
		settle();
		settle();
		IRasterLayer raster = RtsApp.getIMapFragmenty().getIMap().getRasterLayers()[0];

		// its offset window: measure on the map
		ListView rasters = (ListView) manager.shangeFragment.getView().findViewById(R.id.lv_iRaster);
		// The offset row of the first raster item opens a PopupWindow, not a dialog, so it is
		// found as the application's latest popup.
		rasters.getChildAt(0).findViewById(R.id.rl_setPianyi).performClick();
		PopupWindow offset = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		offset.getContentView().findViewById(R.id.btn_jiaozhu).performClick();
		settle();
		// Both map positions are computed before tapping, from the same view transform the taps
		// use, so the expected offset is fixed before the tool acts.
		GEOPOINT onImage = HelloNeon.DeviceToGeo(300, 300);
		GEOPOINT onMap = HelloNeon.DeviceToGeo(500, 700);
		MapTouch.tap(activity, 300, 300);
		MapTouch.tap(activity, 500, 700);

		// across (east) and up (north)
		assertEquals(onMap.getY() - onImage.getY(), raster.getDeltaX(), 1e-6);
		assertEquals(onMap.getX() - onImage.getX(), raster.getDeltaY(), 1e-6);
	}
}
