package com.solsadex.swlc.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.webmap.BaseTileMapLoad;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.ITilePic;
import com.solsadex.stubs.servers.TileServerStandIn;
import com.solsadex.swlc.R;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Layer manager → network maps with the online switch on: each web kind of the list, shown alone, has
 * the missing tiles of the view fetched from its host (through the platform's proxy, the tile stand-in)
 * into its folder, and the map draws them. The Google no-offset kind asks Google Earth for its version
 * first (dbRoot.v5 and the root quadtree packet, through the same proxy) and fetches its tiles at that
 * version.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerWangluoFragmentTest {

	/** A tile still downloading when the next draw passes is asked for again, maybe from another server. */
	private static long distinctTiles(List<String> urls) {
		return urls.stream().map(url -> url.substring(url.indexOf('/', "https://".length()))).distinct().count();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachWebKindShownOnlineFetchesTheTilesOfTheView() throws Exception {
		MainActivity activity = MainScreens.start("LayerWangluoFragmentTest");
		MainScreens.showMap(activity);
		MainScreens.online(activity);
		int[] kinds = {R.string.gghhwxt, R.string.ggwxt, R.string.ggxlt, R.string.tdtyx, R.string.ArcGISOnlineyx,
				R.string.opencycledgxt, R.string.ggwxtwpy};
		String[] hosts = {"http://mt\\d\\.google\\.cn/vt/lyrs=y@.*&z=5", "http://mt\\d\\.google\\.cn/vt/lyrs=s@.*&z=5",
				"http://mt\\d\\.google\\.cn/vt/lyrs=m@.*&z=5", "https://t\\d\\.tianditu\\.com/DataServer\\?T=img_w&.*&l=5&.*",
				"http://services\\.arcgisonline\\.com/.*&level=5&.*", "https://[abc]\\.tile\\.thunderforest\\.com/outdoors/5/.*",
				"http://khm\\d\\.google\\.com/kh/v=" + TileServerStandIn.EARTH_VERSION + "&hl=en&.*&z=5&s=Galileo"};
		for (int k = 0; k < kinds.length; k++) {
			String name = activity.getString(kinds[k]);
			activity.findViewById(R.id.iv_layerManager).performClick();
			settle();
			LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
			manager.getView().findViewById(R.id.rb_wangluo).performClick();
			settle();
			ToggleButton online = manager.wangluoFragment.getView().findViewById(R.id.tb_open_online);
			if (!online.isChecked()) {
				online.performClick();
			}
			// the others hidden, the list drawn again, this kind (全国) shown; its row's zoom button shows its
			// whole extent (the world)
			ListView maps = manager.wangluoFragment.getView().findViewById(R.id.lv_downloadMap);
			int row = -1;
			for (int i = 0; i < maps.getAdapter().getCount(); i++) {
				OfflineMap map = (OfflineMap) maps.getAdapter().getItem(i);
				if (name.equals(map.getParentName())) {
					row = i;
				} else if (map.isLoading()) {
					maps.getAdapter().getView(i, null, maps).findViewById(R.id.rl_offline_layerShow).performClick();
				}
			}
			shadowOf(maps).populateItems();
			View hidden = maps.getAdapter().getView(row, null, maps);
			hidden.findViewById(R.id.rl_offline_layerShow).performClick();
			// 显示 hidden and shown, and 缩放, each carry their word
			assertTrue(MainScreens.showsWord(hidden.findViewById(R.id.iv_offline_layerShow).getBackground()));
			View shown = maps.getAdapter().getView(row, null, maps);
			assertTrue(MainScreens.showsWord(shown.findViewById(R.id.iv_offline_layerShow).getBackground()));
			assertTrue(MainScreens.showsWord(shown.findViewById(R.id.rl_offline_layerZoom).getBackground()));
			int before = StandIns.webMaps().servedPaths().size();
			maps.getAdapter().getView(row, null, maps).findViewById(R.id.rl_offline_layerZoom).performClick();
			settle();
			// back on the map, zoomed in to level 5
			for (int i = 0; i < 4; i++) {
				activity.mapFragment.getView().findViewById(R.id.ib_fangda).performClick();
				settle();
			}
			File folder = new File(PathFile.getOfflineMapPath() + name + "/全国/5");
			MainScreens.waitFor(() -> {
				int kept = folder.list() == null ? 0 : folder.list().length;
				List<String> all = StandIns.webMaps().servedPaths();
				return kept > 0 && kept == distinctTiles(all.subList(before, all.size()))
						&& ((ThreadPoolExecutor) BaseTileMapLoad.M_ThreadPool).getActiveCount() == 0;
			});
			// the tiles of the view at level 5, from the kind's own host, each kept in the folder
			List<String> served = StandIns.webMaps().servedPaths().subList(before, StandIns.webMaps().servedPaths().size());
			for (String url : served) {
				assertTrue(url, url.matches(hosts[k]));
			}
			// the map's next draw takes them from the folder and draws them
			ITileMapLoad load = activity.mapFragment.getIMapView().getLoadDataDrawCtrl().getTileMapList().get(0);
			List<ITilePic> tiles = load.fetchITilePics(HelloNeon.GetCurShowRect(), HelloNeon.GetMapRadio(), false,
					activity.mapFragment.getIMapView().getLoadDataDrawCtrl());
			assertEquals(name, distinctTiles(served), tiles.size());
			Canvas map = new Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888));
			for (ITilePic tile : tiles) {
				assertTrue(tile.getFullPath(), tile.drawTilePic(map));
			}
		}
	}
}
