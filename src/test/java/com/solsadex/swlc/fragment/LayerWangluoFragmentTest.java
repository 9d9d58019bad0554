package com.solsadex.swlc.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.webmap.BaseTileMapLoad;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.ITilePic;
import com.solsadex.swlc.R;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Layer manager → network maps with the online switch on: the web kind shown (天地图影像, 全国) has the
 * missing tiles of the view fetched from its host (through the platform's proxy, the tile stand-in)
 * into its folder, and the map draws them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerWangluoFragmentTest {

	@Test
	public void webKindShownOnlineFetchesTheTilesOfTheView() throws Exception {
		MainActivity activity = MainScreens.start("LayerWangluoFragmentTest");
		MainScreens.showMap(activity);
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		manager.getView().findViewById(R.id.rb_wangluo).performClick();
		settle();
		ToggleButton online = manager.wangluoFragment.getView().findViewById(R.id.tb_open_online);
		if (!online.isChecked()) {
			online.performClick();
		}
		int before = StandIns.webMaps().servedPaths().size();
		// its row's zoom button shows the kind's whole extent (the world); back on the map, zoomed in
		ListView maps = manager.wangluoFragment.getView().findViewById(R.id.lv_downloadMap);
		maps.getAdapter().getView(0, null, maps).findViewById(R.id.rl_offline_layerZoom).performClick();
		settle();
		File folder = new File(PathFile.getOfflineMapPath() + activity.getString(R.string.tdtyx) + "/全国/");
		for (int i = 0; i < 3; i++) {
			activity.mapFragment.getView().findViewById(R.id.ib_fangda).performClick();
			settle();
		}
		MainScreens.waitFor(() -> {
			String[] kept = new File(folder, "4").list();
			return kept != null && kept.length > 0 && kept.length == StandIns.webMaps().servedPaths().size() - before
					&& ((ThreadPoolExecutor) BaseTileMapLoad.M_ThreadPool).getActiveCount() == 0;
		});
		// the tiles of the view at level 4, over https from the kind's own host, each kept in the folder
		List<String> served = StandIns.webMaps().servedPaths().subList(before, StandIns.webMaps().servedPaths().size());
		assertTrue(served.toString(), served.get(0).matches("https://t\\d\\.tianditu\\.com/DataServer\\?T=img_w&x=\\d&y=\\d&l=4&.*"));
		// the map's next draw takes them from the folder and draws them
		ITileMapLoad load = activity.mapFragment.getIMapView().getLoadDataDrawCtrl().getTileMapList().get(0);
		List<ITilePic> tiles = load.fetchITilePics(HelloNeon.GetCurShowRect(), HelloNeon.GetMapRadio(), false,
				activity.mapFragment.getIMapView().getLoadDataDrawCtrl());
		assertEquals(served.size(), tiles.size());
		Canvas map = new Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888));
		for (ITilePic tile : tiles) {
			assertTrue(tile.getFullPath(), tile.drawTilePic(map));
		}
	}
}
