package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.solsadex.swlc.mediaplay.MediaBean;
import com.solsadex.swlc.mediaplay.MediaPlayUtils;
import com.solsadex.swlc.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.solsadex.swlc.activity.MainScreens.dialogWith;
import static com.solsadex.swlc.activity.MainScreens.pickPlace;
import static com.solsadex.swlc.activity.MainScreens.settle;
import static com.solsadex.swlc.activity.MainScreens.tab;
import static com.solsadex.swlc.activity.MainScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project tab's "upload data" (UpLoadUtils): after the spot checks of a region came down, a
 * spot is deleted, a new one drawn and a photo taken of another; the upload sends the new spot (in
 * longitude and latitude), the deletion and the photo, and the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
@LooperMode(LooperMode.Mode.PAUSED)
public class UpLoadUtilsTest {

	@Test
	public void uploadSendsNewSpotsDeletionsAndPhotosToTheServer() throws Exception {
		// the map asks a manager with nothing downloaded for a region: 福建省
		MainActivity activity = MainScreens.signedIn("wangwu");
		Dialog region = dialogWith(R.id.iv_sheng_arrow);
		region.findViewById(R.id.iv_sheng_arrow).performClick();
		pickPlace("福建省");
		region.findViewById(R.id.tv_line_sure).performClick();
		// the download is done when its progress dialog closes
		MainScreens.waitForProgressToClose();
		String checks = PathFile.getMapDatePath() + "抽查图层.db";
		assertEquals(2, RtsApp.getSigleDbHelper().GetSigleDbHelper(checks, "DefTabRTS").querySize(""));

		// a new spot check drawn on the map at a working scale (a Gauss-Krueger zone), its layer the one edited
		activity.mapFragment.m_mainMapV.ZoomToExtent(new dRECT(119.38, 119.42, 26.06, 26.02));
		settle();
		View toolbar = activity.mapFragment.getView();
		toolbar.findViewById(R.id.ib_currentLayer).performClick();
		MainScreens.pickLayer("抽查图层.f2x");
		toolbar.findViewById(R.id.ib_newShp).performClick();
		settle();
		toolbar.findViewById(R.id.ib_sdhd).performClick();
		settle();
		tap(activity, 300, 500);
		tap(activity, 700, 500);
		tap(activity, 700, 900);
		toolbar.findViewById(R.id.ib_finish).performClick();
		settle();
		// its attribute form opens, with the area field the map adds to the spot-check layer
		toolbar.findViewById(R.id.ib_info).performClick();
		View sheet = DialogHost.sheet(activity.mapFragment.formPopupWindow);
		waitFor(() -> ((ViewGroup) sheet.findViewById(R.id.ll_table)).getChildCount() > 0);
		sheet.findViewById(R.id.tv_form_fanhui).performClick();
		settle();

		// the spot check CC-0002 found in the map-spot list, located and deleted
		activity.findViewById(R.id.iv_manager_work).performClick();
		settle();
		tab(activity, "iv_manager_work").getView().findViewById(R.id.rl_tblb).performClick();
		dialogWith(R.id.tv_line_sure).findViewById(R.id.tv_line_sure).performClick();
		ListView list = spotChecks();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("350102".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("XIAN"))) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.tv_caozuo).performClick();
			}
		}
		settle();
		activity.findViewById(R.id.iv_map).performClick();
		settle();
		toolbar.findViewById(R.id.ib_deleteShp).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// a photo of CC-0001, saved as the camera dialog saves it
		Map<String, String> photographed = RtsApp.getSigleDbHelper().GetSigleDbHelper(checks, "DefTabRTS")
				.query(null, " where Uid='CC-0001'", "").get(0);
		File photo = new File(PathFile.getMideaPath() + "照片/抽查图层/CC-0001/p1.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		MediaBean bean = new MediaBean();
		bean.setId("PHOTO-1");
		bean.setRygid(photographed.get("rygid"));
		bean.setType("3");
		bean.setName("p1");
		bean.setPath("照片/抽查图层/CC-0001/p1.jpg");
		bean.setFourstr("采集数据/抽查图层.f2x");
		bean.setTxUid("CC-0001");
		RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMideaPath() + "medi.db", "medio")
				.insert(MediaPlayUtils.getMediaBeanMap(bean));

		// upload data, agreed to
		activity.findViewById(R.id.iv_manager_work).performClick();
		settle();
		tab(activity, "iv_manager_work").getView().findViewById(R.id.rl_sjtb).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("抽查图层有:\n1个新增小班\n1个删除小班\n1张图片\n将要同步到后台，是否同意?", String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		RestServer server = RestServer.get();
		Map<String, JSONObject> held = server.records("IDMP", "ZSYCC");
		waitFor(() -> server.files().containsKey("PHOTO-1") && !held.containsKey("CC-0002") && held.size() == 2);
		assertEquals("CC-0001", server.files().get("PHOTO-1")[0]);
		assertEquals("ZSYCC", server.files().get("PHOTO-1")[1]);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) server.files().get("PHOTO-1")[3]);
		// what was sent is marked as synchronised
		waitFor(() -> RtsApp.getSigleDbHelper().GetSigleDbHelper(checks, "DefTabRTS").querySize(" where TIME1 !=TIME2 or TIME1 is null") == 0
				&& RtsApp.getSigleDbHelper().GetSigleDbHelper(checks, "deleteTable").querySize("") == 0);
		List<LinkedHashMap<String, String>> added = RtsApp.getSigleDbHelper().GetSigleDbHelper(checks, "DefTabRTS")
				.query(null, " where Uid!='CC-0001'", "");
		assertEquals(1, added.size());
		// in longitude and latitude, longitude first, as the server hands spots out
		String shape = held.get(added.get(0).get("Uid")).getString("SHAPE");
		String[] ring = shape.substring(shape.lastIndexOf('(') + 1, shape.indexOf(')')).split(",");
		String[] corner = ring[0].trim().split(" ");
		assertEquals(119.40, Double.parseDouble(corner[0]), 0.05);
		assertEquals(26.04, Double.parseDouble(corner[1]), 0.05);
		// the three corners tapped, the ring closed once on the first
		assertEquals(4, ring.length);
		assertEquals(ring[0].trim(), ring[3].trim());
		assertEquals(added.get(0).get("Uid"), added.get(0).get("ID"));
	}

	private static void tap(MainActivity activity, int x, int y) throws Exception {
		View mapView = activity.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	private static ListView spotChecks() throws InterruptedException {
		ListView[] list = new ListView[1];
		waitFor(() -> {
			Fragment lists = RtsApp.getIMapFragmenty().getMapFragmentManager().findFragmentByTag("tblbFragment");
			Fragment checks = lists == null || !lists.isAdded() ? null
					: lists.getChildFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_ccLb));
			return checks != null && checks.getView() != null
					&& (list[0] = checks.getView().findViewById(R.id.lv_content)).getAdapter().getCount() == 2;
		});
		return list[0];
	}
}
