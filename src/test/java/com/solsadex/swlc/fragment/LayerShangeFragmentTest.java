package com.solsadex.swlc.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layer manager's raster page: images loaded from the file chooser get their pyramids, a batch
 * render sets band combination, transparency and background, the single raster's render dialog shows
 * them, an offset is typed in, the tiling dialog offsets both, a batch sets their display scales, and a
 * drag puts the second raster first; the project keeps it. A raster's row says 偏移, 级别 and 滤除.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerShangeFragmentTest {

	@Test
	public void rastersLoadRenderOffsetAndReorder() throws Exception {
		MainActivity activity = MainScreens.start("LayerShangeFragmentTest");
		MainScreens.showMap(activity);
		String root = PathFile.getAllSdPaths()[0];
		String colour = bmp(root + "/colour.bmp", 24);
		String grey = bmp(root + "/grey.bmp", 8);
		View page = rasterPage(activity, "colour.bmp", "grey.bmp");
		IMap map = RtsApp.getIMapFragmenty().getIMap();
		IRasterLayer[] rasters = map.getRasterLayers();
		assertEquals(2, rasters.length);
		assertEquals(colour, rasters[0].GetLayerPath());
		assertTrue(new File(colour + ".ovr").exists());
		assertTrue(new File(grey + ".ovr").exists());

		// batch render: all selected, red from band 1, 20% transparent, blue background; no display-scale chooser
		page.findViewById(R.id.rl_pl_layerRender).performClick();
		Dialog batch = DialogHost.showing(R.id.lv_RgbList);
		assertFalse(batch.findViewById(R.id.spin_shange_plshowMin).isShown());
		// the band choosers say 红色波段, 绿色波段 and 蓝色波段
		for (int band : new int[] { R.id.iv_red_arrow, R.id.iv_green_arrow, R.id.iv_blue_arrow }) {
			assertTrue(MainScreens.showsWord(((ImageView) batch.findViewById(band)).getDrawable()));
		}
		// each opens the chooser of its own band
		batch.findViewById(R.id.iv_green_arrow).performClick();
		assertEquals("Set green band", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		batch.findViewById(R.id.iv_blue_arrow).performClick();
		assertEquals("Set blue band", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		batch.findViewById(R.id.rl_all_select).performClick();
		batch.findViewById(R.id.iv_red_arrow).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((SeekBar) batch.findViewById(R.id.sb_lucency)).setProgress(51);
		batch.findViewById(R.id.iv_guolvse).performClick();
		settle();
		DialogHost.pickColour(1.0 / 3);
		batch.findViewById(R.id.tv_line_sure).performClick();
		assertArrayEquals(new int[] { 1, 2, 1 }, HelloNeon.GetRasterBandCombination(colour));
		assertArrayEquals(new int[] { 0, 0, 255 }, HelloNeon.GetRasterBackgroundDataValue(colour));
		assertArrayEquals(new int[] { 0, 0, 255 }, HelloNeon.GetRasterBackgroundDataValue(grey));
		assertArrayEquals(new int[] { 1 }, HelloNeon.GetRasterBandCombination(grey));
		assertEquals(204, rasters[1].getAlpha());

		// a raster's row: render, offset and display scale carry their words, the background filter its tick box and its word
		ListView list = (ListView) page.findViewById(R.id.lv_iRaster);
		assertTrue(MainScreens.showsWord(list.getChildAt(0).findViewById(R.id.tv_layerRender).getBackground()));
		assertTrue(MainScreens.showsWord(list.getChildAt(0).findViewById(R.id.rl_setPianyi).getBackground()));
		assertTrue(MainScreens.showsWord(list.getChildAt(0).findViewById(R.id.rl_setShowLevel).getBackground()));
		assertTrue(MainScreens.readable((TextView) ((ViewGroup) list.getChildAt(0).findViewById(R.id.rl_irast_guolv)).getChildAt(1)));
		// its 级别 dialog: each chooser says at its left which end of the display scales it sets, read through the window's 0.9 opacity over anything behind
		list.getChildAt(0).findViewById(R.id.rl_setShowLevel).performClick();
		Dialog level = DialogHost.showing(R.id.spin_shange_showMin);
		titled(level, R.id.spin_shange_showMin, R.id.spin_shange_showMax);
		// 1:500 above leaves 1:1000 and up below; 1:2500 picked from those leaves 1:500 and 1:1000 above
		NiceSpinner showMax = level.findViewById(R.id.spin_shange_showMax);
		DialogHost.pick(showMax, "500");
		DialogHost.pick((NiceSpinner) level.findViewById(R.id.spin_shange_showMin), "2500");
		assertEquals(Arrays.asList(activity.getString(R.string.wukongzhi), "500", "1000"), DialogHost.offered(showMax));
		// no limit below, 1:500 above: saved as -1 and 500
		DialogHost.pick((NiceSpinner) level.findViewById(R.id.spin_shange_showMin), activity.getString(R.string.wukongzhi));
		level.findViewById(R.id.tv_shange_sure).performClick();
		assertEquals(-1, rasters[0].getVisibleLevelMin());
		assertEquals(500, rasters[0].getVisibleLevelMax());

		// the raster's own render dialog shows what the batch set
		list.getChildAt(0).findViewById(R.id.rl_layerRender).performClick();
		Dialog single = DialogHost.showing(R.id.et_rgbsetting_red);
		assertEquals("1", ((TextView) single.findViewById(R.id.et_rgbsetting_red)).getText().toString());
		assertEquals(51, ((SeekBar) single.findViewById(R.id.sb_lucency)).getProgress());
		// three bands: the band fields, no render-type chooser nor value list; one band: the chooser with its value, no band fields, and no value list under 默认
		assertTrue(single.findViewById(R.id.et_rgbsetting_red).isShown());
		assertFalse(single.findViewById(R.id.ns_shange_type).isShown());
		assertFalse(single.findViewById(R.id.lv_raster_render).isShown());
		single.findViewById(R.id.tv_line_back).performClick();
		list.getChildAt(1).findViewById(R.id.rl_layerRender).performClick();
		NiceSpinner type = DialogHost.showing(R.id.et_rgbsetting_red).findViewById(R.id.ns_shange_type);
		assertTrue(type.isShown());
		assertEquals(activity.getString(R.string.moren), type.getText());
		assertFalse(DialogHost.showing(R.id.et_rgbsetting_red).findViewById(R.id.et_rgbsetting_red).isShown());
		assertFalse(DialogHost.showing(R.id.et_rgbsetting_red).findViewById(R.id.lv_raster_render).isShown());
		// 多值渲染 lists grey.bmp's values 30, 70 and 200, each in a colour of its own; 确定 keeps that render on the layer
		DialogHost.pick(type, activity.getString(R.string.duozhixuanran));
		ListView values = DialogHost.showing(R.id.et_rgbsetting_red).findViewById(R.id.lv_raster_render);
		MainScreens.waitFor(() -> values.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			View row = values.getAdapter().getView(i, null, values);
			shown.append(((TextView) row.findViewById(R.id.tv_team)).getText()).append(' ');
			colours.add(((ColorDrawable) row.findViewById(R.id.tv_color).getBackground()).getColor());
		}
		assertEquals("30 70 200 ", shown.toString());
		assertEquals(3, colours.size());
		DialogHost.showing(R.id.et_rgbsetting_red).findViewById(R.id.tv_line_sure).performClick();
		assertEquals(StructDef.RenderType.RASTER_UNIQUE_RENDER, rasters[1].getRender().getRenderType());

		// offset: letters are refused, numbers kept
		list.getChildAt(0).findViewById(R.id.rl_setPianyi).performClick();
		PopupWindow offset = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText x = offset.getContentView().findViewById(R.id.et_map_hxpyl);
		EditText y = offset.getContentView().findViewById(R.id.et_map_zxpyl);
		assertTrue(MainScreens.contrast(offset.getContentView().findViewById(R.id.tv_where)) >= 4.5);
		x.setText("1a");
		offset.getContentView().findViewById(R.id.btn_yes).performClick();
		assertEquals(activity.getString(R.string.hxpylznbhszh), ShadowToast.getTextOfLatestToast());
		x.setText("12.5");
		y.setText("-3");
		offset.getContentView().findViewById(R.id.btn_yes).performClick();
		assertEquals(12.5, rasters[0].getDeltaX(), 1e-9);
		assertEquals(-3, rasters[0].getDeltaY(), 1e-9);

		// batch offsets in the tiling dialog: 2 across, 4 down for both
		page.findViewById(R.id.tv_jiaopian_jxt).performClick();
		Dialog tiling = DialogHost.showing(R.id.lv_jiaopianList);
		tiling.findViewById(R.id.shurujiaopian).performClick();
		PopupWindow both = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) both.getContentView().findViewById(R.id.et_map_hxpyl)).setText("2");
		((EditText) both.getContentView().findViewById(R.id.et_map_zxpyl)).setText("4");
		both.getContentView().findViewById(R.id.btn_yes).performClick();
		tiling.findViewById(R.id.tv_dialog_save).performClick();
		assertEquals(2, rasters[0].getDeltaX(), 1e-9);
		assertEquals(4, rasters[1].getDeltaY(), 1e-9);

		// batch display scales: its choosers are titled, no band fields; confirmed as it opens, no limit at either end lifts the 1:500 above
		page.findViewById(R.id.rl_pl_setShowLevel).performClick();
		titled(DialogHost.showing(R.id.spin_shange_plshowMin), R.id.spin_shange_plshowMin, R.id.spin_shange_plshowMax);
		assertFalse(DialogHost.showing(R.id.spin_shange_plshowMin).findViewById(R.id.et_rgbsetting_red).isShown());
		DialogHost.showing(R.id.spin_shange_plshowMin).findViewById(R.id.tv_line_sure).performClick();
		assertEquals(-1, rasters[0].getVisibleLevelMax());

		// batch display scales 1:50000 to 1:10000 for the rasters still ticked, the maximum picked first; the minimum then leaves no limit and 1:500 to 1:25000 above
		page.findViewById(R.id.rl_pl_setShowLevel).performClick();
		Dialog levels = DialogHost.showing(R.id.spin_shange_plshowMin);
		NiceSpinner plMax = levels.findViewById(R.id.spin_shange_plshowMax);
		DialogHost.pick(plMax, "10000");
		DialogHost.pick((NiceSpinner) levels.findViewById(R.id.spin_shange_plshowMin), "50000");
		assertEquals(Arrays.asList(activity.getString(R.string.wukongzhi), "500", "1000", "2500", "5000", "10000", "25000"), DialogHost.offered(plMax));
		levels.findViewById(R.id.tv_line_sure).performClick();
		assertEquals(50000, rasters[1].getVisibleLevelMin());
		assertEquals(10000, rasters[1].getVisibleLevelMax());

		// the second raster dragged by its handle onto the first
		drag(list);

		IMap project = DialogHost.open(activity, PathFile.getRmpPath());
		IRasterLayer[] reopened = project.getRasterLayers();
		assertEquals(grey, reopened[0].GetLayerPath());
		assertEquals(colour, reopened[1].GetLayerPath());
		assertEquals(204, reopened[1].getAlpha());
		assertEquals(2, reopened[1].getDeltaX(), 1e-9);
		assertEquals(50000, reopened[0].getVisibleLevelMin());
		// saving the rasters kept the vector layers
		StringBuilder vectors = new StringBuilder();
		for (IVectorLayer layer : project.getVectorLayers()) {
			vectors.append(layer.GetLayerName()).append(';');
		}
		assertTrue(vectors.toString(), vectors.toString().contains(MainScreens.polygonLayer()));
	}

	/** A drag in the list filtered by the search key reorders the rasters shown; the project keeps the one filtered out. */
	@Test
	public void aDragInTheFilteredListKeepsTheOtherRasters() throws Exception {
		MainActivity activity = MainScreens.start("LayerShangeFilteredDrag");
		MainScreens.showMap(activity);
		String root = PathFile.getAllSdPaths()[0];
		String colour = bmp(root + "/colour.bmp", 24);
		String grey = bmp(root + "/grey.bmp", 8);
		String green = bmp(root + "/green.bmp", 8);
		View page = rasterPage(activity, "colour.bmp", "grey.bmp", "green.bmp");
		ListView list = (ListView) page.findViewById(R.id.lv_iRaster);
		((EditText) page.findViewById(R.id.et_query_value)).setText("gr");
		MainScreens.waitFor(() -> list.getAdapter().getCount() == 2);

		// green dragged by its handle onto grey
		drag(list);

		IRasterLayer[] reopened = DialogHost.open(activity, PathFile.getRmpPath()).getRasterLayers();
		assertEquals(3, reopened.length);
		assertEquals(colour, reopened[0].GetLayerPath());
		assertEquals(green, reopened[1].GetLayerPath());
		assertEquals(grey, reopened[2].GetLayerPath());
	}

	/** On a phone in German, which writes 12,5 for 12.5, saving the tiling dialog as it opens keeps the raster's offset. */
	@Test
	@Config(qualifiers = "+de")
	public void theTilingDialogKeepsAnOffsetWrittenWithADecimalComma() throws Exception {
		MainActivity activity = MainScreens.start("LayerShangeDecimalComma");
		MainScreens.showMap(activity);
		bmp(PathFile.getAllSdPaths()[0] + "/colour.bmp", 24);
		View page = rasterPage(activity, "colour.bmp");
		IRasterLayer raster = RtsApp.getIMapFragmenty().getIMap().getRasterLayers()[0];
		raster.setDeltaX(12.5);
		raster.setDeltaY(-3);
		page.findViewById(R.id.tv_jiaopian_jxt).performClick();
		DialogHost.showing(R.id.lv_jiaopianList).findViewById(R.id.tv_dialog_save).performClick();
		assertEquals(12.5, raster.getDeltaX(), 1e-9);
		assertEquals(-3, raster.getDeltaY(), 1e-9);
	}

	/** An offset typed for all rasters with two points in it: the popup says so and stays open. */
	@Test
	public void anOffsetForAllRastersWithTwoPointsIsRefused() throws Exception {
		MainActivity activity = MainScreens.start("LayerShangeTwoPoints");
		MainScreens.showMap(activity);
		bmp(PathFile.getAllSdPaths()[0] + "/colour.bmp", 24);
		View page = rasterPage(activity, "colour.bmp");
		page.findViewById(R.id.tv_jiaopian_jxt).performClick();
		DialogHost.showing(R.id.lv_jiaopianList).findViewById(R.id.shurujiaopian).performClick();
		PopupWindow both = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) both.getContentView().findViewById(R.id.et_map_hxpyl)).setText("1..5");
		both.getContentView().findViewById(R.id.btn_yes).performClick();
		assertEquals(activity.getString(R.string.hxpylznbhszh), ShadowToast.getTextOfLatestToast());
		assertTrue(both.isShowing());
	}

	/** Each chooser says at its left which end of the display scales it sets, read through the window's opacity over anything behind. */
	private static void titled(Dialog dialog, int... choosers) throws Exception {
		settle();
		for (int end : choosers) {
			View chooser = dialog.findViewById(end);
			Bitmap left = Bitmap.createBitmap(chooser.getWidth() / 2, chooser.getHeight(), Bitmap.Config.ARGB_8888);
			chooser.draw(new Canvas(left));
			assertTrue(MainScreens.showsWord(new BitmapDrawable(chooser.getResources(), left)));
			// the title, left of where the shown value starts
			assertTrue(MainScreens.readsThrough(left, ((ViewGroup) chooser).getChildAt(0).getPaddingLeft(), dialog.getWindow().getAttributes().alpha));
		}
	}

	/** The layer manager opened at its raster page, the images of those names loaded there; gives the page. */
	private static View rasterPage(MainActivity activity, String... names) throws Exception {
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		manager.getView().findViewById(R.id.rb_shange).performClick();
		settle();
		View page = manager.shangeFragment.getView();
		for (String name : names) {
			load(page, name);
		}
		return page;
	}

	/** The list's second row dragged by its handle onto the first. */
	private static void drag(ListView list) throws Exception {
		settle();
		View second = list.getChildAt(1);
		View first = list.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, second.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, first.getTop() + 5, 0));
		settle();
	}

	/** Load raster: the image tapped in the file chooser; the page lists it once it is added. */
	private static void load(View page, String name) throws Exception {
		page.findViewById(R.id.bt_load_raster).performClick();
		ListView files = DialogHost.showing(R.id.lv_showFileChooser).findViewById(R.id.lv_showFileChooser);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				files.performItemClick(null, i, i);
			}
		}
		settle();
		settle();
	}

	/** A 2 x 2 Windows bitmap of that many bits per pixel (8 with a grey palette and the values 30, 70, 70, 200, or 24 all black). */
	private static String bmp(String path, int bits) throws Exception {
		int palette = bits == 8 ? 256 * 4 : 0;
		int rowSize = ((bits * 2 + 31) / 32) * 4;
		int offset = 14 + 40 + palette;
		ByteBuffer head = ByteBuffer.allocate(offset).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte) 'B').put((byte) 'M').putInt(offset + rowSize * 2).putInt(0).putInt(offset);
		head.putInt(40).putInt(2).putInt(2).putShort((short) 1).putShort((short) bits).putInt(0).putInt(rowSize * 2)
				.putInt(2835).putInt(2835).putInt(palette / 4).putInt(0);
		for (int i = 0; i < palette / 4; i++) {
			head.put((byte) i).put((byte) i).put((byte) i).put((byte) 0);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(head.array());
		file.write(bits == 8 ? new byte[] { 30, 70, 0, 0, 70, (byte) 200, 0, 0 } : new byte[rowSize * 2]);
		Files.write(new File(path).toPath(), file.toByteArray());
		return path;
	}
}
