package com.solsadex.swlc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.MapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.stubs.engine.ShadowHelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.SortItem;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;
import com.solsadex.swlc.fragment.MapFragment;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.FileSearchService;
import com.solsadex.swlc.wxposition.GpsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app to its main screen for the main-screen tests: the app is started from its
 * launcher (which lays out the system files), the network is taken away, a project is created
 * from FirstActivity's default template (a point, a line and a polygon layer), and MainActivity, where the sign-in path leads, is opened;
 * showMap then shows the map.
 */
public final class MainScreens {

	private MainScreens() {
	}

	/**
	 * Launches the app and opens MainActivity with a new project of that name chosen (one per test
	 * class, as test classes may run at once); the map is not yet shown.
	 */
	public static MainActivity start(String project) throws Exception {
		// the jobs here begin behind the licence gate
		ShadowHelloNeon.setLicensed(true);
		// the app's language set to simplified Chinese (SelectLanguageDialog), the layer templates' language
		LocalManageUtil.saveSelectLanguage(RuntimeEnvironment.getApplication(), 1);
		Activity first = Start.launch();
		// out in the field: no network, so the screens take their offline paths
		ConnectivityManager network = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		Map<String, String> coor = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(PathFile.getCoorStoragePath() + "sysCoor.db", "coor")
				.query(null, "", " order by 'order'").get(0);
		JNICoorSystems coorSys = GeoConversion.CoorStrToCoorObj(coor.get("coorInfo"));
		// FirstActivity's default template: a point, a line and a polygon layer
		String template = PathFile.getLayerModelStoragePath() + first.getString(R.string.morenmoban) + ".xml";
		String gcPath = PathFile.getRootGcPath() + project + "/";
		Utils.deleteFile(gcPath);
		String rmp = Utils.CreateGongcheng(gcPath, template, "test.rmp", new dRECT(0, 1000, 1000, 0),
				coor.get("name"), coorSys, new String[]{"tester", "2026-01-01"});
		Utils.SetRmpPath(first, rmp);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** The system shows the map's drawing surface; the map view then opens the saved project. */
	public static void showMap(MainActivity activity) throws Exception {
		MapView mapView = (MapView) activity.findViewById(R.id.mapView);
		mapView.surfaceChanged(mapView.getHolder(), PixelFormat.RGBA_8888, 1080, 1600);
		Start.settle(2000);
		settle();
	}

	/** Lets background work post back and the clock move on past the app's fast-click guard. */
	public static void settle() throws Exception {
		Start.settle(200);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	/** Taps the layer of that file name in the latest popup's layer list (the edit layers, the query's layers). */
	public static void pickLayer(String layerName) throws Exception {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (popup.getBackground() == null) {
			throw new AssertionError("the layer list is drawn over the screen below it");
		}
		ListView layers = (ListView) popup.findViewById(R.id.lv_all_canEditLayer);
		for (int i = 0; i < layers.getAdapter().getCount(); i++) {
			Object item = layers.getAdapter().getItem(i);
			if (layerName.equals(item instanceof IVectorLayer ? ((IVectorLayer) item).GetLayerName() : item)) {
				layers.performItemClick(null, i, i);
			}
		}
		settle();
	}

	/** The polygon layer's file name. */
	public static String polygonLayer() {
		return RtsApp.getContextObject().getString(R.string.miantuceng) + ".f2x";
	}

	/**
	 * Draws a polygon on the map's polygon layer as a user does: the layer is chosen from the
	 * edit-layer list, new shape, drawing by hand, the corners tapped on the map, finish.
	 */
	public static IVectorLayer drawPolygon(MainActivity activity, int... corners) throws Exception {
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_currentLayer).performClick();
		pickLayer(polygonLayer());
		toolbar.findViewById(R.id.ib_newShp).performClick();
		settle();
		toolbar.findViewById(R.id.ib_sdhd).performClick();
		settle();
		View mapView = activity.findViewById(R.id.mapView);
		for (int i = 0; i + 1 < corners.length; i += 2) {
			long now = SystemClock.uptimeMillis();
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[i], corners[i + 1], 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, corners[i], corners[i + 1], 0));
			settle();
		}
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();
		toolbar.findViewById(R.id.ib_finish).performClick();
		settle();
		return layer;
	}

	/**
	 * The map shows the setting rectangle (RtsApp.settingDrect, in the map's coordinate system) filling the view,
	 * and a polygon drawn around the view's centre lies at the rectangle's centre.
	 */
	public static void showsSettingRect(MainActivity activity) throws Exception {
		JNICoorSystems coor = activity.mapFragment.m_map.GetMapCoor();
		dRECT setting = coor.isProject() ? GeoConversion.LongLatiRectToProRect(RtsApp.settingDrect.cloneNew(), coor) : RtsApp.settingDrect;
		dRECT shown = activity.mapFragment.m_mainMapV.GetCurrentExtent();
		assertTrue(shown + " shows " + setting, setting.isContainPoint(shown.getCentrePoint()));
		assertEquals(shown + " shows " + setting, 1, Math.max(setting.getWidth() / shown.getWidth(), setting.getHeight() / shown.getHeight()), 0.01);
		IVectorLayer layer = drawPolygon(activity, 440, 700, 640, 700, 540, 900);
		dRECT drawn = HelloNeon.GetXBBound(layer.GetLayerPath(), layer.getSelectXbIds()[0]);
		assertTrue(drawn + " at " + setting, drawn.isContainPoint(setting.getCentrePoint()));
	}

	/** Project manager (ib_open): the named project in the list, its details, open. */
	public static void openProject(MapFragment map, String name) throws Exception {
		map.getView().findViewById(R.id.ib_open).performClick();
		settle();
		ListView projects = dialogWith(R.id.lv_project).findViewById(R.id.lv_project);
		int[] row = { -1 };
		waitFor(() -> {
			for (int i = 0; i < projects.getAdapter().getCount(); i++) {
				if (name.equals(((Project) projects.getAdapter().getItem(i)).getProjectName())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		projects.getAdapter().getView(row[0], null, projects).findViewById(R.id.rl_item).performClick();
		dialogWith(R.id.tv_gc_open).findViewById(R.id.tv_gc_open).performClick();
		Start.settle(3000);
		settle();
	}

	/**
	 * Signs the user (password 123456) in from the start against the REST stand-in, takes the first
	 * business (森林督查) when asked, agrees to the GPS dialog (the phone's location is off until then) and opens
	 * the main screen it leads to, its map shown; the network stays on.
	 */
	public static MainActivity signedIn(String user) throws Exception {
		ShadowHelloNeon.setLicensed(true);
		Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setLocationEnabled(false);
		Activity first = Start.launch();
		((EditText) first.findViewById(R.id.shoujihao)).setText(user);
		((EditText) first.findViewById(R.id.password)).setText("123456");
		first.findViewById(R.id.sign_in_button).performClick();
		waitFor(() -> {
			Dialog select = ShadowDialog.getLatestDialog();
			if (select != null && select.isShowing() && select.findViewById(R.id.gv_content) != null) {
				GridView grid = select.findViewById(R.id.gv_content);
				grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			}
			AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
			return gps != null && gps.isShowing() && String.valueOf(shadowOf(gps).getMessage()).contains("需打开GPS");
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		locations.setLocationEnabled(true);
		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null
				&& MainActivity.class.getName().equals(main[0].getComponent() == null ? null : main[0].getComponent().getClassName()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		showMap(activity);
		return activity;
	}

	/** The GPS service started as the GPS dialog starts it, handed one fix by the device. */
	public static void gpsFix(Activity activity, double lon, double lat) throws Exception {
		new GpsServiceUtils(activity).startService();
		Intent started = shadowOf(activity).getNextStartedService();
		GpsService service = Robolectric.buildService(GpsService.class, started).create().startCommand(0, 1).get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		fix.setAccuracy(3);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle();
	}

	/** The system binds the project manager to the file search service, as it does on a phone. */
	public static void fileSearchBound(Context context) {
		FileSearchService search = Robolectric.setupService(FileSearchService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, FileSearchService.class), search.onBind(null));
	}

	/** The network back on (Wi-Fi), as start took it away. */
	public static void online(Context context) {
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The shown dialog that holds the view, once one does. */
	public static Dialog dialogWith(int viewId) throws InterruptedException {
		Dialog[] found = new Dialog[1];
		waitFor(() -> (found[0] = shownWith(viewId)) != null);
		return found[0];
	}

	private static Dialog shownWith(int viewId) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Taps the named place in the region list (OffLineMapSelectDialog) once it is filled. */
	public static void pickPlace(String name) throws Exception {
		ListView[] list = new ListView[1];
		waitFor(() -> shownWith(R.id.country_lvcountry) != null
				&& (list[0] = shownWith(R.id.country_lvcountry).findViewById(R.id.country_lvcountry)).getAdapter() != null
				&& list[0].getAdapter().getCount() > 0);
		for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
			if (name.equals(((SortItem) list[0].getAdapter().getItem(i)).getName())) {
				list[0].performItemClick(null, i, i);
			}
		}
		settle();
	}

	/** Waits until no progress dialog (the app's loading and saving dialogs) shows. */
	public static void waitForProgressToClose() throws InterruptedException {
		waitFor(() -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof ProgressDialog && shown.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Runs the main looper until done holds, for at most 20 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				throw new AssertionError("timed out; toast: " + ShadowToast.getTextOfLatestToast() + "; alert: "
						+ (alert == null ? null : shadowOf(alert).getMessage()));
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Whether a user can read the text view: shown whole on the screen, its word not cut. */
	public static boolean readable(TextView view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		return view.isShown() && view.getText().length() > 0 && view.getLayout() != null && at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels
				&& view.getLayout().getHeight() <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
	}

	/** The contrast of the text view's words on the opaque plain colour nearest behind them (its own ground or an outer one's). */
	public static double contrast(TextView view) {
		View ground = view;
		while (!(ground.getBackground() instanceof ColorDrawable) || ((ColorDrawable) ground.getBackground()).getAlpha() < 255) {
			ground = (View) ground.getParent();
		}
		return ColorUtils.calculateContrast(view.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
	}

	/** Whether a picture (drawn under native graphics) carries a word: a fiftieth of it stands out from its corner's ground, where a plain square has nothing. */
	public static boolean showsWord(android.graphics.drawable.Drawable picture) {
		android.graphics.Bitmap bitmap = drawn(picture);
		int marks = 0;
		for (int i = 0; i < 48 * 48; i++) {
			marks += ColorUtils.calculateContrast(bitmap.getPixel(i % 48, i / 48) | 0xFF000000, bitmap.getPixel(0, 0) | 0xFF000000) > 3 ? 1 : 0;
		}
		return marks > 48 * 48 / 50;
	}

	/**
	 * Whether the picture's strongest mark within its first columns reads 4.5:1 or more on its corner's ground, both
	 * seen through a window of that opacity over black and over white.
	 */
	public static boolean readsThrough(android.graphics.Bitmap picture, int columns, float alpha) {
		int ground = picture.getPixel(0, 0), word = ground;
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				word = ColorUtils.calculateContrast(picture.getPixel(x, y), ground) > ColorUtils.calculateContrast(word, ground) ? picture.getPixel(x, y) : word;
			}
		}
		for (int behind : new int[] { android.graphics.Color.BLACK, android.graphics.Color.WHITE }) {
			if (ColorUtils.calculateContrast(ColorUtils.blendARGB(behind, word, alpha), ColorUtils.blendARGB(behind, ground, alpha)) < 4.5) {
				return false;
			}
		}
		return true;
	}

	/** The picture drawn (under native graphics) on a 48 px square, its own bounds left as they were. */
	public static android.graphics.Bitmap drawn(android.graphics.drawable.Drawable picture) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Rect was = picture.copyBounds();
		picture.setBounds(0, 0, 48, 48);
		picture.draw(new android.graphics.Canvas(bitmap));
		picture.setBounds(was);
		return bitmap;
	}

	public static Fragment tab(MainActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The web kind 谷歌卫星图(无偏移) shown in the layer manager's web list, and its download screen opened. */
	public static void openWebKindDownload(MainActivity activity, LayerManagerFragmentNew manager) throws Exception {
		ListView maps = (ListView) manager.wangluoFragment.getView().findViewById(R.id.lv_downloadMap);
		int row = 0;
		while (!activity.getString(R.string.ggwxtwpy).equals(((OfflineMap) maps.getAdapter().getItem(row)).getParentName())) {
			row++;
		}
		maps.getAdapter().getView(row, null, maps).findViewById(R.id.rl_offline_layerShow).performClick();
		maps.getAdapter().getView(row, null, maps).findViewById(R.id.rl_offline_download).performClick();
		settle();
	}

	/** Zoomed in until the map goes to the 3-degree zone there. */
	public static void zoomInToAZone(MapFragment map) throws Exception {
		for (int i = 0; i < 20 && !map.m_map.GetMapCoor().isProject(); i++) {
			map.getView().findViewById(R.id.ib_fangda).performClick();
			settle();
		}
		assertTrue(map.m_map.GetMapCoor().isProject());
	}
}
