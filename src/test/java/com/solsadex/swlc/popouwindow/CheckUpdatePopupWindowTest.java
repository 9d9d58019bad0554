/*
 * A Robolectric test of the update flow in the settings tab. The network helper switches the
 * shadowed connectivity on or off. The test waits for the settings tab to mark a newer release,
 * opens the update popup and waits until its button is enabled, then checks the toast, the version
 * and notes, and the contrast of the text. A tap while offline must be refused. A tap while online
 * must queue exactly one DownloadManager request at the local REST server's package URL.
 */
package com.solsadex.swlc.popouwindow;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings → check for updates: a newer release on the update server is shown and its package downloaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckUpdatePopupWindowTest {

	/**
	 * With on set, a connected Wi-Fi NetworkInfo becomes the active network; otherwise null is
	 * set, so there is no active network and the app sees itself offline.
	 */
	private static void network(Context context, boolean on) {
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void newerReleaseIsOfferedAndDownloaded() throws Exception {
		MainActivity activity = MainScreens.start("CheckUpdatePopupWindowTest");
		MainScreens.showMap(activity);
		network(activity, true);
		// the settings tab asks the update broker (at the server address) and marks the release it holds
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		View settings = MainScreens.tab(activity, "iv_setting").getView();
		// The release check answers asynchronously, so the marker's visibility is polled.
		MainScreens.waitFor(() -> settings.findViewById(R.id.tv_newapk).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.rl_setCheckUpdate).performClick();
		PopupWindow update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button button = update.getContentView().findViewById(R.id.bt_updata);
		// The button is enabled only after the release details arrive, so it is polled rather than
		// asserted at once.
		MainScreens.waitFor(button::isEnabled);
		assertEquals("A new version is available; please update", ShadowToast.getTextOfLatestToast());
		assertEquals("守望林草2.0", ((TextView) update.getContentView().findViewById(R.id.tv_new_apk_version)).getText().toString());
		assertEquals("问题修复", ((TextView) update.getContentView().findViewById(R.id.tv_new_apk_explain)).getText().toString());
		// the popup's words stand on its own ground, not on the settings list behind it
		for (int id : new int[] { R.id.tv_fanhui, R.id.tv_new_apk_version, R.id.tv_new_apk_name, R.id.tv_new_apk_explain }) {
			TextView words = update.getContentView().findViewById(id);
			// The words must be both readable and at the WCAG AA ratio of 4.5 against the popup's
			// own background.
			assertTrue(MainScreens.readable(words) && MainScreens.contrast(words) >= 4.5);
		}

		// offline the download is refused
		network(activity, false);
		// The offline tap must only show the toast: the request count of 1 below proves it queued
		// nothing.
		button.performClick();
		assertEquals(activity.getString(R.string.wlwljqjcwl), ShadowToast.getTextOfLatestToast());
		network(activity, true);
		button.performClick();
		// Settling lets the online tap's enqueue run before the DownloadManager shadow is read.
		MainScreens.settle();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		// The URL is built from RestServer.HOST and the port the running server reports, so it
		// holds whichever port that server gets.
		assertEquals("https://" + RestServer.HOST + ":" + RestServer.get().getPort() + "/Apk/swlc_2.0.apk",
				shadowOf(downloads.getRequest(0)).getUri().toString());
		// Only the prefix is fixed: the title starts with RtsApp.AppName and an underscore.
		assertTrue(shadowOf(downloads.getRequest(0)).getTitle().toString().startsWith(RtsApp.AppName + "_"));
	}
}
