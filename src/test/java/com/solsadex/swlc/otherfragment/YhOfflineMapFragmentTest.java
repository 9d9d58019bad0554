package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.render.INavigateTileMap;
import com.example.neonstatic.render.LoadDataAndDrawThread;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.ITilePic;
import com.solsadex.stubs.servers.TileServerStandIn;
import com.solsadex.swlc.R;
import com.solsadex.swlc.StandIns;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.SortItem;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;
import com.solsadex.swlc.service.DownLoadPicService;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.view.HorProgressbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Layer manager → network maps: a tile server of the server list (arcgispz.db lianjie, here the local
 * tile stand-in) is shown and given an offset, and its tiles are downloaded for a county picked by province, city and county,
 * the download dialog counting the tiles fetched.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class YhOfflineMapFragmentTest {

	@Test
	public void tilesOfAPickedCountyAreDownloaded() throws Exception {
		// the system binds the map screen to the tile download service
		DownLoadPicService service = Robolectric.setupService(DownLoadPicService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(RuntimeEnvironment.getApplication(), DownLoadPicService.class),
				new ComponentName(RuntimeEnvironment.getApplication(), DownLoadPicService.class), service.onBind(null));
		MainActivity activity = MainScreens.start("YhOfflineMapFragmentTest");
		MainScreens.showMap(activity);
		MainScreens.online(activity);
		// the region database FirstActivity lays out with the project's network maps
		Utils.CopyAssets(PathFile.getOfflineMapPath(), "citywithdRECT.db", "citywithdRECT.db");
		TileServerStandIn tiles = new TileServerStandIn();
		try {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("id", "901");
			row.put("ip", tiles.start());
			row.put("nianfen", "19");
			row.put("account", "surveyor");
			row.put("passwd", "secret");
			row.put("layerTitle", "img");
			row.put("TileMatrixSet", "c");
			row.put("mapName", "福建影像");
			row.put("xMin", "115.84");
			row.put("yMin", "23.50");
			row.put("xMax", "120.72");
			row.put("yMax", "28.32");
			row.put("maxLevel", "5");
			row.put("type", "7");
			row.put("show", "1");
			row.put("xuhao", "1");
			RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").insert(row);

			activity.findViewById(R.id.iv_layerManager).performClick();
			settle();
			LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
			manager.getView().findViewById(R.id.rb_wangluo).performClick();
			settle();
			ListView maps = (ListView) manager.wangluoFragment.getView().findViewById(R.id.lv_downloadMap);
			int position = -1;
			for (int i = 0; i < maps.getAdapter().getCount(); i++) {
				if ("福建影像".equals(((OfflineMap) maps.getAdapter().getItem(i)).getShowname())) {
					position = i;
				}
			}
			OfflineMap server = (OfflineMap) maps.getAdapter().getItem(position);
			View row0 = maps.getAdapter().getView(position, null, maps);
			// a hidden map is not downloaded; shown, it opens the download screen
			row0.findViewById(R.id.rl_offline_download).performClick();
			assertEquals("请设置为显示", ShadowToast.getTextOfLatestToast());
			row0.findViewById(R.id.rl_offline_layerShow).performClick();
			assertTrue(server.isLoading());
			// its offset: letters refused, degrees kept; the map draws it shifted once the page is left
			View shown = maps.getAdapter().getView(position, null, maps);
			shown.findViewById(R.id.rl_setPianyi).performClick();
			PopupWindow offset = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((EditText) offset.getContentView().findViewById(R.id.et_map_hxpyl)).setText("x");
			offset.getContentView().findViewById(R.id.btn_yes).performClick();
			assertEquals(activity.getString(R.string.hxpylznbhszh), ShadowToast.getTextOfLatestToast());
			((EditText) offset.getContentView().findViewById(R.id.et_map_hxpyl)).setText("0.001");
			((EditText) offset.getContentView().findViewById(R.id.et_map_zxpyl)).setText("-0.002");
			offset.getContentView().findViewById(R.id.btn_yes).performClick();
			manager.getView().findViewById(R.id.rb_shiliang).performClick();
			settle();
			List<INavigateTileMap> drawn = activity.mapFragment.getIMapView().getLoadDataDrawCtrl().getNavigateTilemapManage();
			assertEquals(1, drawn.size());
			assertEquals(0.001, drawn.get(0).getXOffset(), 1e-12);
			assertEquals(-0.002, drawn.get(0).getYOffset(), 1e-12);
			manager.getView().findViewById(R.id.rb_wangluo).performClick();
			settle();

			maps.getAdapter().getView(position, null, maps).findViewById(R.id.rl_offline_download).performClick();
			settle();
			View screen = RtsApp.getIMainActivity().getOfflineMapFragment().getView();

			Dialog download = downloadGulou(screen);
			for (int i = 0; i < 50 && tiles.servedPaths().size() < 6; i++) {
				settle();
			}
			settle();
			// one tile a level, levels 0 to 5, fetched with the server's account, counted in the dialog
			List<String> served = tiles.servedPaths();
			assertEquals(served.toString(), 6, served.size());
			assertTrue(served.get(0), served.get(0).contains("ACCOUNT=surveyor") && served.get(0).contains("layer=img"));
			assertEquals(1, new File(PathFile.getOfflineMapPath() + "福建影像/5").list().length);
			String progress = ((TextView) download.findViewById(R.id.tv_downMap_showtext)).getText().toString();
			assertTrue(progress, progress.contains("6/6"));
		} finally {
			tiles.stop();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aWebKindDownloadedForACountyIsShownOffline() throws Exception {
		MainActivity activity = MainScreens.start("YhOfflineMapFragmentWeb");
		MainScreens.showMap(activity);
		MainScreens.online(activity);
		Utils.CopyAssets(PathFile.getOfflineMapPath(), "citywithdRECT.db", "citywithdRECT.db");
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		manager.getView().findViewById(R.id.rb_wangluo).performClick();
		settle();
		// online maps off; the web kind 谷歌卫星图(无偏移) (全国), shown, is downloaded for 福建省 福州市 鼓楼区 up to a level chosen on the level bar
		ToggleButton online = manager.wangluoFragment.getView().findViewById(R.id.tb_open_online);
		if (online.isChecked()) {
			online.performClick();
		}
		MainScreens.openWebKindDownload(activity, manager);
		View screen = RtsApp.getIMainActivity().getOfflineMapFragment().getView();
		// the existing-map picker beside the name says 已有地图
		assertTrue(MainScreens.showsWord(((ImageView) screen.findViewById(R.id.select_exist)).getDrawable()));
		// a web map has no existing map to pick: its picker looks pale, not as when usable
		Drawable usable = activity.getResources().getDrawable(R.drawable.bs_activity_offline_map2_select_exist);
		usable.setState(new int[] { android.R.attr.state_enabled });
		assertFalse(MainScreens.drawn(usable).sameAs(MainScreens.drawn(((ImageView) screen.findViewById(R.id.select_exist)).getDrawable())));
		// the level bar, drawn, tapped at a quarter of its length: a lower level than the 16 it starts at
		HorProgressbar bar = screen.findViewById(R.id.horprogressbar);
		View window = activity.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() / 4, at[1] + bar.getHeight() / 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + bar.getWidth() / 4, at[1] + bar.getHeight() / 2, 0));
		int chosen = bar.getProgress();
		assertTrue(String.valueOf(chosen), chosen > 0 && chosen < 16);
		Dialog download = downloadGulou(screen);
		// 直接下载, enabled by 计算大小, reads on its ground
		TextView direct = screen.findViewById(R.id.tv_zhijie_down);
		assertTrue(ColorUtils.calculateContrast(direct.getCurrentTextColor(), MainScreens.drawn(direct.getBackground()).getPixel(24, 24)) >= 4.5);
		MainScreens.waitFor(() -> {
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			return done != null && done.isShowing();
		});
		String progress = ((TextView) download.findViewById(R.id.tv_downMap_showtext)).getText().toString();
		File folder = new File(PathFile.getOfflineMapPath() + activity.getString(R.string.ggwxtwpy) + "/全国/");
		int kept = 0;
		for (File level : folder.listFiles(File::isDirectory)) {
			kept += level.list().length;
		}
		assertTrue(progress, progress.contains(kept + "/" + kept));
		assertTrue(new File(folder, String.valueOf(chosen)).list().length > 0);
		assertFalse(new File(folder, String.valueOf(chosen + 1)).exists());

		// shown on the map from its folder, with no more requests
		int served = StandIns.webMaps().servedPaths().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainScreens.waitFor(() -> !download.isShowing());
		// the county fills the view at about 1:117000; one step in and the map is in its Gauss-Krueger zone
		activity.mapFragment.getView().findViewById(R.id.ib_fangda).performClick();
		// the tiles are read once the map has drawn the step in
		((LoadDataAndDrawThread) activity.mapFragment.getIMapView().getLoadDataDrawCtrl()).Join();
		ITileMapLoad load = activity.mapFragment.getIMapView().getLoadDataDrawCtrl().getTileMapList().get(0);
		List<ITilePic> tiles = load.fetchITilePics(HelloNeon.GetCurShowRect(), HelloNeon.GetMapRadio(), false, activity.mapFragment.getIMapView().getLoadDataDrawCtrl());
		assertTrue(tiles.size() > 0);
		for (ITilePic tile : tiles) {
			assertTrue(tile.getFullPath(), tile.fileExist());
		}
		assertEquals(served, StandIns.webMaps().servedPaths().size());
	}

	@Test
	public void aWebKindIsSizedAfterTheNetworkPageWasLeft() throws Exception {
		MainActivity activity = MainScreens.start("YhOfflineMapFragmentLeft");
		MainScreens.showMap(activity);
		MainScreens.online(activity);
		Utils.CopyAssets(PathFile.getOfflineMapPath(), "citywithdRECT.db", "citywithdRECT.db");
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		manager.getView().findViewById(R.id.rb_wangluo).performClick();
		settle();
		// every map hidden, and the page left: the map is left with no offline map
		ListView maps = (ListView) manager.wangluoFragment.getView().findViewById(R.id.lv_downloadMap);
		for (int i = 0; i < maps.getAdapter().getCount(); i++) {
			if (((OfflineMap) maps.getAdapter().getItem(i)).isLoading()) {
				maps.getAdapter().getView(i, null, maps).findViewById(R.id.rl_offline_layerShow).performClick();
			}
		}
		manager.getView().findViewById(R.id.rb_shiliang).performClick();
		settle();
		manager.getView().findViewById(R.id.rb_wangluo).performClick();
		settle();
		MainScreens.openWebKindDownload(activity, manager);
		View screen = RtsApp.getIMainActivity().getOfflineMapFragment().getView();
		sizeGulou(screen);
		assertTrue(screen.findViewById(R.id.tv_zhijie_down).isClickable());
	}

	@Test
	public void theLevelBarGivesTheTickTouched() {
		HorProgressbar bar = new HorProgressbar(Robolectric.buildActivity(Activity.class).setup().get(), null);
		bar.layout(0, 0, 1080, 55);
		bar.draw(new Canvas(Bitmap.createBitmap(1080, 55, Bitmap.Config.ARGB_8888)));
		// the ticks 50 and 0 are drawn 30 px in from either end
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1050, 27, 0));
		assertEquals(50, bar.getProgress());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 27, 0));
		assertEquals(0, bar.getProgress());
	}

	/** Picks 福建省 福州市 鼓楼区 as the download region and has its size computed. */
	private static void sizeGulou(View screen) throws Exception {
		screen.findViewById(R.id.btn_selectfanwei).performClick();
		Dialog region = DialogHost.showing(R.id.tv_line_sure);
		choose(region, R.id.iv_sheng_arrow, "福建省");
		choose(region, R.id.iv_shi_arrow, "福州市");
		choose(region, R.id.iv_xian_arrow, "鼓楼区");
		region.findViewById(R.id.tv_line_sure).performClick();
		settle();
		screen.findViewById(R.id.tv_jisuan_daxiao).performClick();
		MainScreens.waitForProgressToClose();
		settle();
	}

	/** Picks 福建省 福州市 鼓楼区 as the download region, has its size computed and starts the download. */
	private static Dialog downloadGulou(View screen) throws Exception {
		sizeGulou(screen);
		// the phone has room for the tiles: 下载 is enabled
		assertTrue(screen.findViewById(R.id.tv_zhijie_down).isClickable());
		screen.findViewById(R.id.tv_zhijie_down).performClick();
		Dialog download = DialogHost.showing(R.id.tv_jg_download);
		download.findViewById(R.id.tv_jg_download).performClick();
		return download;
	}

	private static void choose(Dialog dialog, int arrow, String name) throws Exception {
		dialog.findViewById(arrow).performClick();
		settle();
		ListView list = DialogHost.showing(R.id.country_lvcountry).findViewById(R.id.country_lvcountry);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SortItem) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}
}
