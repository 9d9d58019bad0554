/*
 * Each test gets a RestServer started on port 0 and pointed at by the app, with the device's
 * location turned off, and then drives FirstActivity as a user would after Start.launch. The
 * helpers poll the main looper until a dialog, alert, toast or started activity appears. After 20
 * s they fail and report the latest toast and alert message. Sign-in goes through the business
 * grid and the GPS alert, whose positive button starts the location settings and, before them,
 * MainActivity. The update tests change the server's advertised APK version and forced flag before
 * launch.
 */
package com.solsadex.swlc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solsadex.stubs.engine.ShadowHelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.server.RestServer;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.wxposition.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FirstActivity's jobs, from the program's start (the manifest's launcher, permissions allowed), against the
 * REST stand-in: server address, login to the main screen, refusals, offline entry, register/change password
 * pages, the update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstActivityTest {
	/** RtsApp.AppName as FirstActivity sets it: the app's folder on the first storage volume. */
	private static final String APP_FOLDER = "守望林草";

	private Application app;
	private RestServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 is passed, and tests that need the real port read it back with getPort.
		server = RestServer.start(0);
		// Every test starts from version 1.0, not forced; the update tests raise apkVersion to 2.0
		// (and apkForced to 1) before launching, since the offer appears right after start.
		server.apkVersion = "1.0";
		server.apkForced = "0";
		server.pointApp(app);
		// the phone's location is off: signing in asks for GPS
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
	}

	@Test
	public void serverAddressSetByLongPressIsUsed() throws Exception {
		// the address saved before points at a server that is gone
		String folder = systemFilesFolder();
		// The saved port comes from freePort, whose socket is already closed, so the saved address
		// leads to a closed port. The key is the system-files folder path followed by houmian.
		app.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE).edit()
				.putString(folder + "houmian", String.valueOf(freePort())).commit();
		Activity activity = Start.launch();
		activity.findViewById(R.id.rl_update).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText ip = dialog.findViewById(R.id.et_ip);
		EditText port = dialog.findViewById(R.id.et_code);
		// The dialog shows the saved host; only the port is changed, to the live server's.
		assertEquals(RestServer.HOST, ip.getText().toString());
		port.setText(String.valueOf(server.getPort()));
		dialog.findViewById(R.id.tv_dialog_ok).performClick();

		assertEquals("https://" + RestServer.HOST + ":" + server.getPort() + "/", Url.getUrl().getIp());
		signIn(activity, "zhangsan", "123456");
		Dialog select = waitForDialog(R.id.gv_content);
		// Reaching the business grid with three entries shows that sign-in used the new port and
		// not the saved closed one.
		assertEquals(3, ((GridView) select.findViewById(R.id.gv_content)).getAdapter().getCount());
	}

	@Test
	public void loginChoosesBusinessCreatesProjectAndOpensMainScreen() throws Exception {
		Activity activity = Start.launch();
		signIn(activity, "zhangsan", "123456");
		Dialog select = waitForDialog(R.id.gv_content);
		GridView grid = select.findViewById(R.id.gv_content);
		assertEquals("森林督查", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_yw_name)).getText().toString());
		// Clicking with the view built for row 0 acts as the user's tap on the first business.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		// Because setUp turned location off, sign-in goes through the GPS alert; the returned
		// intent is the activity queued before the location settings.
		Intent main = enterThroughGpsDialog();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Entering the main screen also queues a start of GpsService.
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// 1001 is the id the server returns for this account, now held by Url; the other account
		// signs in as 1002 below.
		assertEquals("1001", Url.getUrl().getUUserid());
		// This saved login time is what offline entry is later measured against.
		assertFalse(SharedPrefUtils.getSetting(activity, "login_time").isEmpty());
		// the project template: every default layer of the created project is writable
		String template = new String(Files.readAllBytes(new File(PathFile.getLayerModelStoragePath() + "森林督查.xml").toPath()),
				StandardCharsets.UTF_8);
		for (String layer : new String[]{"点图层", "线图层", "面图层"}) {
			// Each check takes the template from that layer's localSourceName up to its closing
			// layerModel tag, so a flag belonging to a later layer cannot satisfy it.
			String entry = template.substring(template.indexOf("<localSourceName>" + layer));
			assertTrue(layer, entry.substring(0, entry.indexOf("</layerModel>")).contains("<mSwrite>1</mSwrite>"));
		}
		assertTrue(new File(PathFile.getTabStoragePath() + "森林督查/3.txt").exists());
		// the project the start made (森林督查.rmp, the system offered) opens on the setting rectangle; the main
		// screen's jobs begin behind the licence gate
		ShadowHelloNeon.setLicensed(true);
		// MainActivity is built from the intent that sign-in produced, not from a bare one.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		MainScreens.showMap(screen);
		// Bound before openProject, so the project manager finds the service when it binds.
		MainScreens.fileSearchBound(screen);
		MainScreens.openProject(screen.mapFragment, "森林督查");
		MainScreens.showsSettingRect(screen);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wrongPasswordIsRefused() throws Exception {
		Activity activity = Start.launch();
		// the password shown to be checked: its toggle says 显示 hidden and shown
		View show = activity.findViewById(R.id.select_password);
		// The toggle's background must carry a word both before and after the click, so neither
		// state is drawn as a plain square.
		assertTrue(MainScreens.showsWord(show.getBackground()));
		show.performClick();
		assertTrue(MainScreens.showsWord(show.getBackground()));
		signIn(activity, "zhangsan", "654321");
		// The alert message joins the login URL and the server's refusal text with three bars.
		waitForAlert(Url.getUrl().getLogin() + "|||验证不通过");
		// An empty queue reads as null, so no activity was started after the refusal.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordIsAskedFor() throws Exception {
		Activity activity = Start.launch();
		signIn(activity, "zhangsan", "");
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offlineEntryWithinSevenDaysThenRefused() throws Exception {
		Activity activity = Start.launch();
		signIn(activity, "lisi", "123456");
		enterThroughGpsDialog();
		activity.finish();
		// With the first screen finished and no active network, a new FirstActivity has to enter
		// offline from the saved login.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		Robolectric.buildActivity(FirstActivity.class).setup();
		// A login less than seven days old lets the offline start go straight to the GPS alert and
		// MainActivity, without signing in.
		assertEquals(MainActivity.class.getName(), enterThroughGpsDialog().getComponent().getClassName());

		// Eight days is past the seven-day limit: 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms before
		// now.
		long eightDays = 8L * 24 * 60 * 60 * 1000;
		SharedPrefUtils.setSetting(app, "login_time", (TimeUtils.getCurrentTimeInLong() - eightDays) + "");
		// Cleared so that the wait below sees only a toast raised by this third start.
		ShadowToast.reset();
		Robolectric.buildActivity(FirstActivity.class).setup();
		waitFor(() -> "请登陆".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void switchAccountFromSettingsSignsOutToTheLoginScreen() throws Exception {
		MainActivity main = signedInMainScreen("lisi");
		// The server records user 1002 as signed in, so the sign-out can be seen reaching it.
		assertTrue(server.isSignedIn("1002"));
		main.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		main.findViewById(R.id.rl_switchZh).performClick();
		waitForAlert("确定切换账号？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main screen finishes by itself after the confirm; the loop keeps the looper running
		// until it does.
		waitFor(main::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertFalse(server.isSignedIn("1002"));
		// Sign-out clears the saved user id but leaves Contents.FIRST, the login screen, open.
		assertEquals("", SharedPrefUtils.getSetting(main, "UUserid"));
		assertFalse(Contents.FIRST.isFinishing());
	}

	@Test
	public void exitFromMainScreenSavesLayersAndEndsTheApp() throws Exception {
		MainActivity main = signedInMainScreen("lisi");
		File rmp = new File(PathFile.getRmpPath());
		// The project file's time is set to 0, so any save made on exit shows up as a later
		// modification time.
		assertTrue(rmp.setLastModified(0));
		main.onBackPressed();
		waitForAlert(main.getString(R.string.dialog_content)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted before the save and finish are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(rmp.lastModified() > 0);
		assertTrue(main.isFinishing());
		// Exit finishes both screens, sends the user to the home screen and kills the app's own
		// process.
		assertTrue(Contents.FIRST.isFinishing());
		assertTrue(waitForStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void registerAndChangePasswordPagesLoadFromStandIn() throws Exception {
		Activity activity = Start.launch();
		// no user name: asked for, no page
		((EditText) activity.findViewById(R.id.shoujihao)).setText("");
		activity.findViewById(R.id.mBT_changepass).performClick();
		assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(shown.findViewById(R.id.wb_content));
		}

		activity.findViewById(R.id.mBT_register).performClick();
		// loadedUrl reads the web view in the latest dialog, so it must come right after the click
		// that opened that dialog.
		String register = loadedUrl();
		assertEquals(Url.getUrl().getIp() + "Account/MoblieRegister", register);
		// fetch requests the page over HTTPS directly, so this checks what the server serves at
		// that URL.
		assertTrue(fetch(register).contains("新用户注册"));

		((EditText) activity.findViewById(R.id.shoujihao)).setText("zhangsan");
		activity.findViewById(R.id.mBT_changepass).performClick();
		String change = loadedUrl();
		assertEquals(Url.getUrl().getIp() + "Account/MobileChangePassword?userName=zhangsan", change);
		// The typed user name is carried in the query string, and the page puts it into the form.
		assertTrue(fetch(change).contains("value='zhangsan'"));
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		server.apkVersion = "2.0";
		Start.launch();
		AlertDialog offer = waitForAlert("服务器有新版本，需要更新吗？");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The VIEW intent points at the downloaded file, named after the server's version; a
		// non-zero length shows bytes were written.
		File apk = new File(install.getData().getPath());
		assertEquals("swlc_2.0.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void forcedUpdateCannotBeDeclined() throws Exception {
		server.apkVersion = "2.0";
		server.apkForced = "1";
		Start.launch();
		AlertDialog forced = waitForAlert("服务器有新版本，请及时更新一下!");
		// A forced update can't be waved away: the alert is not cancelable and its negative button
		// is gone.
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	// ---- helpers ----

	/** The app's system-files folder on the first storage volume (the prefix of its setting keys). */
	private String systemFilesFolder() {
		// Volume root, APP_FOLDER and the xitongwenjian string, each followed by a slash; the same
		// path prefixes the houmian setting key.
		return app.getSystemService(StorageManager.class).getStorageVolumes().get(0).getDirectory().getPath() + "/"
				+ APP_FOLDER + "/" + app.getString(R.string.xitongwenjian) + "/";
	}

	/** Signs in from the start and opens the main screen it leads to, with its map shown. */
	private MainActivity signedInMainScreen(String user) throws Exception {
		// the main screen's jobs begin behind the licence gate
		ShadowHelloNeon.setLicensed(true);
		Activity activity = Start.launch();
		signIn(activity, user, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, enterThroughGpsDialog()).setup().get();
		MainScreens.showMap(main);
		return main;
	}

	private static void signIn(Activity activity, String user, String password) {
		((EditText) activity.findViewById(R.id.shoujihao)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.sign_in_button).performClick();
	}

	/**
	 * Polls every 20 ms and idles the main looper between checks so posted work runs; after 20 s
	 * it fails with the latest toast and alert text, showing where the flow stopped.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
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

	private static Dialog waitForDialog(int viewId) throws InterruptedException {
		// The latest dialog must be showing and must hold the view, so an older dialog still on
		// record does not match.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The showing alert whose message contains text. */
	private static AlertDialog waitForAlert(String text) throws InterruptedException {
		// Only the latest alert is examined, so an older alert with the same text does not count.
		waitFor(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && shadowOf(alert).getMessage() != null
					&& shadowOf(alert).getMessage().toString().contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * GpsDialog: the device's location is off (Robolectric's), the user agrees to turn it on; returns the
	 * activity started before the location settings.
	 */
	private Intent enterThroughGpsDialog() throws InterruptedException {
		waitForAlert("需打开GPS").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, waitForStartedActivity().getAction());
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		Intent[] started = new Intent[1];
		// The array keeps the intent the lambda popped; getNextStartedActivity removes it, so
		// without this it would be lost.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String loadedUrl() {
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.wb_content);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		// The cast holds only for https URLs; the URLs fetched here are built on Url.getIp, which
		// starts with https.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a free port; the socket closes on return, so the port is
		// left free with nothing listening.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
