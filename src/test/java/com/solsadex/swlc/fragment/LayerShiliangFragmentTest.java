package com.solsadex.swlc.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.carto.IMap;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The layer manager's vector page: a layer file and a shapefile loaded from the file chooser join the
 * project (the shapefile as a layer with its attributes), the layers are saved as a template, all
 * layers are hidden and shown, made selectable and editable at once, a drag changes their order on the
 * map, and the batch delete takes them all off the map.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayerShiliangFragmentTest {

	@Test
	public void vectorLayerLoadBatchActionsAndReorder() throws Exception {
		MainActivity activity = MainScreens.start("LayerShiliangFragmentTest");
		MainScreens.showMap(activity);
		// a plot layer made on another device, copied to the storage root
		String plots = PathFile.getAllSdPaths()[0] + "/样地.f2x";
		Utils.CopyAssets(PathFile.getAllSdPaths()[0] + "/", "point.tab", "样地.tab");
		HelloNeon.CreateF2xLayer(plots, PathFile.getAllSdPaths()[0] + "/样地.tab", (short) 3);
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		View page = manager.shiliangFragment.getView();
		load(page, "样地.f2x");
		// a shapefile of one square patch of 杉木林 (field MC)
		shapefile(PathFile.getAllSdPaths()[0] + "/图斑");
		load(page, "图斑.shp");
		IMap map = RtsApp.getIMapFragmenty().getIMap();
		ListView list = (ListView) page.findViewById(R.id.lv_iVector);
		assertEquals(5, list.getAdapter().getCount());
		String rmp = new String(Files.readAllBytes(new File(PathFile.getRmpPath()).toPath()), "GB2312");
		assertTrue(rmp.contains(plots));
		String patches = PathFile.getMapDatePath() + "图斑.f2x";
		assertTrue(rmp.contains(patches));
		assertEquals(5, HelloNeon.GetFeaturePointCount(patches, 1));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PathFile.getMapDatePath() + "图斑.db", null, SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("select MC from DefTabRTS where rygid = 1", null);
		assertTrue(row.moveToFirst());
		assertEquals("杉木林", row.getString(0));
		row.close();
		db.close();

		// the layers saved as a template, the shapefile's with them
		page.findViewById(R.id.btn_save_model).performClick();
		Dialog template = DialogHost.showing(R.id.et_model_name);
		((EditText) template.findViewById(R.id.et_model_name)).setText("外业模板");
		template.findViewById(R.id.tv_save_ok).performClick();
		List<String> sources = new ArrayList<String>();
		for (CreateLayerModle layer : XmlUtils.getMedelByXML(PathFile.getLayerModelStoragePath() + "外业模板.xml")) {
			sources.add(layer.getSourcePath());
		}
		assertTrue(sources.toString(), sources.contains(PathFile.getTabStoragePath() + "图斑.tab"));

		// all hidden, then all shown, selectable and editable
		page.findViewById(R.id.rl_pl_layerShow).performClick();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(((IVectorLayer) list.getAdapter().getItem(i)).IsVisable());
		}
		page.findViewById(R.id.rl_pl_layerShow).performClick();
		page.findViewById(R.id.rl_pl_layerselect).performClick();
		page.findViewById(R.id.rl_pl_layerEditor).performClick();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			IVectorLayer layer = (IVectorLayer) list.getAdapter().getItem(i);
			assertTrue(layer.IsVisable() && layer.getCanSelect() == 1 && layer.getCanEdit());
		}

		// the second layer dragged by its handle onto the first: the map takes the order on leaving the page
		settle();
		IVectorLayer first = (IVectorLayer) list.getAdapter().getItem(0);
		IVectorLayer second = (IVectorLayer) list.getAdapter().getItem(1);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, list.getChildAt(1).getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, list.getChildAt(0).getTop() + 5, 0));
		assertEquals(second, list.getAdapter().getItem(0));
		manager.getView().findViewById(R.id.rb_shange).performClick();
		settle();
		List<IVectorLayer> onMap = Arrays.asList(map.getVectorLayers());
		assertTrue(onMap.indexOf(second) < onMap.indexOf(first));
		manager.getView().findViewById(R.id.rb_shiliang).performClick();
		settle();

		// batch delete, confirmed
		int before = map.getVectorLayers().length;
		page.findViewById(R.id.rl_pl_layerDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(before - 5, map.getVectorLayers().length);
	}

	/** Load vector: the file tapped in the file chooser, added in the background. */
	private static void load(View page, String name) throws Exception {
		page.findViewById(R.id.bt_load_vector).performClick();
		ListView files = DialogHost.showing(R.id.lv_showFileChooser).findViewById(R.id.lv_showFileChooser);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				files.performItemClick(null, i, i);
			}
		}
		settle();
		settle();
	}

	/** An ESRI polygon shapefile (.shp, .dbf in GBK) of one 10 x 10 square with the text field MC = 杉木林. */
	private static void shapefile(String base) throws Exception {
		double[][] ring = { { 500, 500 }, { 500, 510 }, { 510, 510 }, { 510, 500 }, { 500, 500 } };
		int content = 4 + 32 + 4 + 4 + 4 + ring.length * 16;
		ByteBuffer shp = ByteBuffer.allocate(100 + 8 + content);
		shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, (100 + 8 + content) / 2);
		shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		shp.putDouble(36, 500).putDouble(44, 500).putDouble(52, 510).putDouble(60, 510);
		shp.order(ByteOrder.BIG_ENDIAN).putInt(100, 1).putInt(104, content / 2);
		shp.order(ByteOrder.LITTLE_ENDIAN).putInt(108, 5).putDouble(112, 500).putDouble(120, 500).putDouble(128, 510)
				.putDouble(136, 510).putInt(144, 1).putInt(148, ring.length).putInt(152, 0);
		for (int i = 0; i < ring.length; i++) {
			shp.putDouble(156 + i * 16, ring[i][0]).putDouble(164 + i * 16, ring[i][1]);
		}
		Files.write(new File(base + ".shp").toPath(), shp.array());
		byte[] value = "杉木林".getBytes("GBK");
		ByteBuffer dbf = ByteBuffer.allocate(32 + 32 + 1 + 1 + 20 + 1).order(ByteOrder.LITTLE_ENDIAN);
		dbf.put(0, (byte) 3).putInt(4, 1).putShort(8, (short) 65).putShort(10, (short) 21);
		dbf.put(32, (byte) 'M').put(33, (byte) 'C').put(43, (byte) 'C').put(48, (byte) 20);
		dbf.put(64, (byte) 0x0D).put(65, (byte) ' ');
		for (int i = 0; i < 20; i++) {
			dbf.put(66 + i, i < value.length ? value[i] : (byte) ' ');
		}
		dbf.put(86, (byte) 0x1A);
		Files.write(new File(base + ".dbf").toPath(), dbf.array());
	}
}
