package com.solsadex.swlc.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map toolbar's navigation buttons, 全图 showing the survey layer's features on the geographic and on the
 * projected map; 坐标定位 once zooming in has put the map into a zone; a project opened again shows where it was
 * closed; the editing, drawing and selecting rows show each button's word.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapFragmentTest {

	@Test
	public void zoomInZoomOutAndFullExtent() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentTest");
		MainScreens.showMap(activity);
		MapFragment map = activity.mapFragment;
		View toolbar = map.getView();
		double start = map.m_mainMapV.GetCurrentExtent().getWidth();

		toolbar.findViewById(R.id.ib_fangda).performClick();
		settle();
		double zoomedIn = map.m_mainMapV.GetCurrentExtent().getWidth();
		assertTrue(zoomedIn < start);

		toolbar.findViewById(R.id.ib_suoxiao).performClick();
		settle();
		double zoomedOut = map.m_mainMapV.GetCurrentExtent().getWidth();
		assertTrue(zoomedOut > zoomedIn);

		toolbar.findViewById(R.id.ib_fullMap).performClick();
		settle();
		dRECT shown = map.m_mainMapV.GetCurrentExtent();
		assertTrue(shown.isContainRectOrEqu(map.m_map.getFullRect()));
	}

	@Test
	public void fullExtentShowsTheSurveyOnTheGeographicMap() throws Exception {
		MapFragment map = MainScreens.signedIn("zhangsan").mapFragment;
		map.getView().findViewById(R.id.ib_fullMap).performClick();
		settle();
		showsTheSurvey(map);
	}

	@Test
	public void aReopenedProjectShowsThePlaceAndScaleItWasClosedAt() throws Exception {
		MainActivity activity = MainScreens.signedIn("zhangsan");
		MapFragment map = activity.mapFragment;
		// the photo download thread that sign-in starts reads medi.db (DownLoadUtils) as each zoom reads it for the photo marks
		String medi = PathFile.getMideaPath() + "medi.db";
		AtomicBoolean zooming = new AtomicBoolean(true);
		List<Throwable> failed = new CopyOnWriteArrayList<>();
		Thread download = new Thread(() -> {
			try {
				while (zooming.get()) RtsApp.getSigleDbHelper().GetSigleDbHelper(medi, "medio").querySize(" where id='PIC-0001'");
			} catch (Throwable t) {
				failed.add(t);
			}
		});
		download.start();
		try {
			MainScreens.zoomInToAZone(map);
		} finally {
			zooming.set(false);
			download.join();
		}
		assertEquals("[]", failed.toString());
		double scale = map.m_mainMapV.GetMapRadio();
		dRECT shown = map.m_mainMapV.GetCurrentExtent();
		String project = ProjectUtils.getProjectByRmp(PathFile.getRmpPath()).getProjectName();
		// another project on the phone (116-118 E, 39-40 N), found by the file search service the project manager is bound to
		Utils.CreateGongcheng(PathFile.getRootGcPath() + "other/", activity.getString(R.string.kongmuban), "other.rmp",
				new dRECT(116, 118, 40, 39), "other", HelloNeon.GetWgs84CoorSystems(), new String[] { "tester-08:00", "" });
		MainScreens.fileSearchBound(activity);

		MainScreens.openProject(map, "other");
		// no survey features there: 全图 on the projected map shows the project's extent (some 170 km across)
		MainScreens.zoomInToAZone(map);
		map.getView().findViewById(R.id.ib_fullMap).performClick();
		settle();
		assertTrue(map.m_mainMapV.GetCurrentExtent().getWidth() > 100000);
		MainScreens.openProject(map, project);
		assertEquals(scale, map.m_mainMapV.GetMapRadio(), 1);
		dRECT reopened = map.m_mainMapV.GetCurrentExtent();
		assertEquals(shown.getLeft(), reopened.getLeft(), 1);
		assertEquals(shown.getTop(), reopened.getTop(), 1);
		map.getView().findViewById(R.id.ib_fullMap).performClick();
		settle();
		showsTheSurvey(map);
	}

	/**
	 * 坐标定位 in 度分秒 once zooming in has put the map into a Gauss-Krüger zone: the map centres there and zooms into its zone;
	 * each format shows its own fields only, and under 度 the hidden minutes and seconds do not count.
	 */
	@Test
	public void aTypedPositionBecomesTheCentreOnceTheMapIsInAZone() throws Exception {
		MainActivity activity = MainScreens.signedIn("zhangsan");
		MapFragment map = activity.mapFragment;
		map.getView().findViewById(R.id.ib_fullMap).performClick();
		settle();
		MainScreens.zoomInToAZone(map);
		assertEquals(120, map.m_map.GetMapCoor().getNCenterLongitude());
		map.getView().findViewById(R.id.ib_queryPosition).performClick();
		Dialog put = MainScreens.dialogWith(R.id.et_location_logdegree);
		DialogHost.pick((NiceSpinner) put.findViewById(R.id.sp_style_location), activity.getString(R.string.dufenmiao));
		String[] typed = { "104", "15", "36", "35", "51", "36" };
		int[] fields = { R.id.et_location_logdegree, R.id.et_location_logminu, R.id.et_location_logsec,
				R.id.et_location_latdegree, R.id.et_location_latminu, R.id.et_location_latsec };
		for (int i = 0; i < fields.length; i++) {
			((EditText) put.findViewById(fields[i])).setText(typed[i]);
		}
		put.findViewById(R.id.bt_dialog_save).performClick();
		settle();
		GEOPOINT centre = GeoConversion.Xy2Geo(map.m_mainMapV.GetCurrentExtent().getCentrePoint(), map.m_map.GetMapCoor());
		assertEquals(104.26, centre.getX(), 1e-6);
		assertEquals(35.86, centre.getY(), 1e-6);
		map.getView().findViewById(R.id.ib_fangda).performClick();
		settle();
		assertEquals(105, map.m_map.GetMapCoor().getNCenterLongitude());

		// 导航设置's 添加坐标, the same dialog built on the map in its zone, offers 平面坐标 too: each format shows its
		// own fields only, each beside its word
		map.getView().findViewById(R.id.tv_navSet).performClick();
		settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_add_zuobiao).performClick();
		Dialog add = MainScreens.dialogWith(R.id.et_location_logdegree);
		int[] all = { R.id.et_location_logdegree, R.id.et_location_logminu, R.id.et_location_logsec, R.id.et_location_latdegree,
				R.id.et_location_latminu, R.id.et_location_latsec, R.id.et_location_plan_heng, R.id.et_location_plan_zong };
		int[] formats = { R.string.pingmianzuobiao, R.string.dufenmiao, R.string.dufen, R.string.hanzidu };
		String[] shown = { "00000011", "11111100", "11011000", "10010000" };
		for (int f = 0; f < formats.length; f++) {
			DialogHost.pick((NiceSpinner) add.findViewById(R.id.sp_style_location), activity.getString(formats[f]));
			settle();
			for (int i = 0; i < all.length; i++) {
				View field = add.findViewById(all[i]);
				assertEquals(shown[f] + " " + i, shown[f].charAt(i) == '1', field.isShown());
				assertTrue(!field.isShown() || MainScreens.readable((TextView) ((ViewGroup) field.getParent()).getChildAt(0)));
			}
		}
		add.findViewById(R.id.bt_dialog_back).performClick();
		// 坐标定位 again, switched to 度: the minutes and seconds typed above stay in their hidden fields and do not count
		map.getView().findViewById(R.id.ib_queryPosition).performClick();
		put = MainScreens.dialogWith(R.id.et_location_logdegree);
		DialogHost.pick((NiceSpinner) put.findViewById(R.id.sp_style_location), activity.getString(R.string.hanzidu));
		assertEquals("15", ((EditText) put.findViewById(R.id.et_location_logminu)).getText().toString());
		((EditText) put.findViewById(R.id.et_location_logdegree)).setText("119.3");
		((EditText) put.findViewById(R.id.et_location_latdegree)).setText("26.025");
		put.findViewById(R.id.bt_dialog_save).performClick();
		settle();
		centre = GeoConversion.Xy2Geo(map.m_mainMapV.GetCurrentExtent().getCentrePoint(), map.m_map.GetMapCoor());
		assertEquals(119.3, centre.getX(), 1e-6);
		assertEquals(26.025, centre.getY(), 1e-6);
	}

	/**
	 * The pictures the map screen's right column, zoom buttons, point row, 工具 and the settings tab show, each
	 * state's (enabled, disabled, in use, open, chosen) among them: each carries its word, and a control's differ.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theToolPicturesCarryTheirWordsAndTheirStatesDiffer() {
		int[][] controls = {
				{ R.drawable.tp_hqzb_enable_true, R.drawable.tp_hqzb_enable_false, R.drawable.tp_hqzb_using_true },
				{ R.drawable.tp_lsmj_enable_true, R.drawable.tp_lsmj_enable_false, R.drawable.tp_lsmj_using_true },
				{ R.drawable.tp_lsjl_enable_true, R.drawable.tp_lsjl_enable_false, R.drawable.tp_lsjl_using_true },
				{ R.drawable.map_ej_selector_szhd, R.drawable.tp_szhd_enable_false },
				{ R.drawable.map_ej_selector_gpshd, R.drawable.gps_getpoint1 },
				{ R.drawable.map_ej_selector_zbhd, R.drawable.zbhd1 },
				{ R.drawable.gongju2, R.drawable.gongju3 },
				{ R.drawable.tools_right_off, R.drawable.tools_right_on },
				{ R.drawable.top_setting, R.drawable.top_setting_press },
				// the controls of one picture each
				{ R.drawable.map_ib_queryposition, R.drawable.map_ib_screen, R.drawable.map_ib_screen_manager,
						R.drawable.map_ib_more_tools, R.drawable.map_fangda, R.drawable.map_suoxiao, R.drawable.map_iv_compass_zhizhen } };
		Resources res = RuntimeEnvironment.getApplication().getResources();
		BitmapFactory.Options unscaled = new BitmapFactory.Options();
		unscaled.inScaled = false;
		for (int[] control : controls) {
			List<Bitmap> shown = new ArrayList<>();
			for (int id : control) {
				Bitmap picture = BitmapFactory.decodeResource(res, id, unscaled);
				Set<Integer> colours = new HashSet<>();
				for (int x = 0; x < picture.getWidth(); x++) {
					for (int y = 0; y < picture.getHeight(); y++) {
						colours.add(picture.getPixel(x, y));
					}
				}
				// more than a ground and a frame: a word is drawn on it
				assertTrue(res.getResourceEntryName(id), colours.size() > 2);
				for (Bitmap other : shown) {
					assertFalse(res.getResourceEntryName(id), picture.sameAs(other));
				}
				shown.add(picture);
			}
		}
	}

	/** The editing row and the drawing row (before and after three corners): each button shows a word, and a button that turns enabled changes its picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theEditingAndDrawingButtonsShowWordsAndTheirStates() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentTestWords");
		MainScreens.showMap(activity);
		View map = activity.mapFragment.getView();
		map.findViewById(R.id.ib_gongju).performClick();
		settle();
		pictures((ViewGroup) map.findViewById(R.id.hs_gongju));
		map.findViewById(R.id.ib_currentLayer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		map.findViewById(R.id.ib_newShp).performClick();
		settle();
		Map<View, Bitmap> before = pictures((ViewGroup) map.findViewById(R.id.hs_huizhi));
		Map<View, Boolean> wasEnabled = new HashMap<>();
		before.keySet().forEach(button -> wasEnabled.put(button, button.isEnabled()));
		map.findViewById(R.id.ib_sdhd).performClick();
		settle();
		View mapView = activity.findViewById(R.id.mapView);
		for (int x : new int[] { 440, 640, 540 }) {
			long now = SystemClock.uptimeMillis();
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, x + 300, 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, x + 300, 0));
			settle();
		}
		Map<View, Bitmap> after = pictures((ViewGroup) map.findViewById(R.id.hs_huizhi));
		int turned = 0;
		for (View button : before.keySet()) {
			if (button.isEnabled() != wasEnabled.get(button)) {
				turned++;
				assertFalse(button.getResources().getResourceEntryName(button.getId()) + " looks the same enabled and disabled",
						before.get(button).sameAs(after.get(button)));
			}
		}
		assertTrue(turned > 0);
	}

	/** The pictures the row's buttons show, each with a word on its ground. */
	private static Map<View, Bitmap> pictures(ViewGroup row) {
		assertTrue(row.isShown());
		Map<View, Bitmap> shown = new HashMap<>();
		ViewGroup buttons = (ViewGroup) row.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Bitmap picture = ((BitmapDrawable) buttons.getChildAt(i).getBackground()).getBitmap();
			assertTrue(buttons.getResources().getResourceEntryName(buttons.getChildAt(i).getId()) + " shows no word",
					MainScreens.showsWord(buttons.getChildAt(i).getBackground()));
			shown.put(buttons.getChildAt(i), picture);
		}
		return shown;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSelectingRowShowsAWordOnEachButton() throws Exception {
		MainActivity activity = MainScreens.start("MapFragmentTest");
		MainScreens.showMap(activity);
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_currentLayer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		toolbar.findViewById(R.id.ib_selectShp).performClick();
		settle();
		ViewGroup row = (ViewGroup) ((ViewGroup) toolbar.findViewById(R.id.hs_xuanze)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			assertTrue(row.getChildAt(i) + " shows no word", MainScreens.showsWord(row.getChildAt(i).getBackground()));
		}
		// 单选 in use, then 多选 tapped: 单选 shows its other picture, still with its word
		Bitmap inUse = drawn(toolbar.findViewById(R.id.ib_danxuan));
		toolbar.findViewById(R.id.ib_duoxuan).performClick();
		settle();
		Bitmap notInUse = drawn(toolbar.findViewById(R.id.ib_danxuan));
		assertTrue(MainScreens.showsWord(toolbar.findViewById(R.id.ib_danxuan).getBackground()));
		assertNotEquals(inUse.getPixel(0, 0), notInUse.getPixel(0, 0));
		// 精调节点 turned off shows another picture than turned on, still with its word
		View jingtiao = toolbar.findViewById(R.id.ib_jingtiao);
		Bitmap on = drawn(jingtiao);
		activity.mapFragment.delicateNode.setEnable(false);
		assertFalse(on.sameAs(drawn(jingtiao)));
		assertTrue(MainScreens.showsWord(jingtiao.getBackground()));
	}

	private static Bitmap drawn(View button) {
		Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(drawn));
		return drawn;
	}

	/** The map shows the survey layer's features at a working scale. */
	private static void showsTheSurvey(MapFragment map) {
		dRECT survey = map.m_map.getVectLayerByPath(PathFile.getMapDatePath() + RtsApp.DC_TYPE + "调查.f2x").GetDataRect();
		assertTrue(map.m_mainMapV.GetCurrentExtent().isContainPoint(survey.getCentrePoint()));
		assertTrue(map.m_mainMapV.GetMapRadio() < 100000);
	}
}
