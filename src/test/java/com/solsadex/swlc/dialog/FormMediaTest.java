package com.solsadex.swlc.dialog;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.stubs.device.ShadowCameraFeed;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.CameraDialog2;
import com.solsadex.swlc.mediaplay.MediaPlayMainDialog;
import com.solsadex.swlc.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A feature's attribute form → media: while a photo key field (the spot number) is empty the media settings
 * open on the key fields instead; a photo taken there is filed under the layer's folder named by the feature's
 * photo key field, its media row is tied to the feature, and the form's badge counts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FormMediaTest {

	/** Fills in 编号 but not the spot number, opens the form's media and taps its photo button. */
	private static MediaPlayMainDialog photoWithoutSpotNumber(View sheet, String layerPath) throws Exception {
		// the layer's photo key fields (as set in the photo field dialog): 编号 and the spot number, which the form
		// lets stay empty
		SharedPrefUtils.setSysSetting(NationGpsTest.activity, layerPath + "拍照字段", "ID,PAN_NO_TB");
		DialogHost.valueOf(sheet, "编号").setText("YF-7");
		sheet.findViewById(R.id.rl_midea).performClick();
		settle();
		MediaPlayMainDialog media = (MediaPlayMainDialog) NationGpsTest.activity.getSupportFragmentManager()
				.findFragmentByTag("mediaPlayMainDialog");
		// the spot number empty: no photo yet, the media settings open on the key fields
		media.getView().findViewById(R.id.media_rg_photo).performClick();
		settle();
		return media;
	}

	@Test
	public void photoTakenFromTheFormIsTiedToTheFeature() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Bitmap blue = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(blue).drawColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ShadowCameraFeed.setPicture(jpeg.toByteArray());

		View sheet = NationGpsTest.form("FormMediaTest");
		// the form's scroll-to-top and scroll-to-bottom squares say 置顶 and 置底
		assertTrue(MainScreens.showsWord(((ImageView) sheet.findViewById(R.id.iv_zhiding)).getDrawable())
				&& MainScreens.showsWord(((ImageView) sheet.findViewById(R.id.iv_zhidi)).getDrawable()));
		String layerPath = RtsApp.getIMapFragmenty().getShowFormLayer().GetLayerPath();
		MediaPlayMainDialog media = photoWithoutSpotNumber(sheet, layerPath);
		// the spot number is taken out of the key fields there
		View settings = ((MediaSettingFragment) NationGpsTest.activity.getSupportFragmentManager()
				.findFragmentByTag("mediaSettingFragment")).getView();
		ListView keys = settings.findViewById(R.id.ll_select_ziduan);
		keys.setSelection(keys.getCount() - 1);
		settle();
		for (int i = 0; i < keys.getChildCount(); i++) {
			if ("图斑号".equals(((TextView) keys.getChildAt(i).findViewById(R.id.tv_zhi_value)).getText().toString())) {
				keys.getChildAt(i).performClick();
			}
		}
		settle();
		settings.findViewById(R.id.tv_dmt_close).performClick();
		settle();
		assertEquals("ID", SharedPrefUtils.getSysSetting(NationGpsTest.activity, layerPath + "拍照字段"));
		media.getView().findViewById(R.id.media_rg_photo).performClick();
		// no GPS fix yet: take the photo anyway
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();

		CameraDialog2 camera = (CameraDialog2) NationGpsTest.activity.getSupportFragmentManager().findFragmentByTag("cameraDialog");
		TextureView preview = (TextureView) camera.getView().findViewById(R.id.camera_surfView);
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
		camera.getView().findViewById(R.id.camera_capture).performClick();
		settle();
		camera.getView().findViewById(R.id.camera_save).performClick();
		Dialog save = null;
		for (int i = 0; i < 50 && (save = ShadowDialog.getLatestDialog()).findViewById(R.id.save_media_file_save) == null; i++) {
			Start.settle(100);
		}
		String name = ((EditText) save.findViewById(R.id.save_media_file_name)).getText().toString();
		save.findViewById(R.id.save_media_file_save).performClick();
		for (int i = 0; i < 50 && save.isShowing(); i++) {
			Start.settle(100);
		}

		List<LinkedHashMap<String, String>> rows = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.query(null, "where type = '3'", null);
		assertEquals(1, rows.size());
		String folder = "样方1/YF-7/";
		assertEquals(folder, rows.get(0).get("xbpath") + "/");
		assertEquals(MediaFileUtils.path_photo + folder + name + ".png", rows.get(0).get("path"));
		assertTrue(new File(MediaFileUtils.mediapath + rows.get(0).get("path")).length() > 0);

		// back to the form: its media badge counts the feature's photo
		media.getView().findViewById(R.id.mediaplay_back).performClick();
		for (int i = 0; i < 50 && !"1".equals(((TextView) sheet.findViewById(R.id.tv_form_index)).getText().toString()); i++) {
			Start.settle(100);
		}
		assertEquals("1", ((TextView) sheet.findViewById(R.id.tv_form_index)).getText().toString());
	}

	@Test
	public void selectingAllPhotoKeyFieldsKeepsTheOnesOffScreen() throws Exception {
		View sheet = NationGpsTest.form("FormMediaAllKeysTest");
		String layerPath = RtsApp.getIMapFragmenty().getShowFormLayer().GetLayerPath();
		photoWithoutSpotNumber(sheet, layerPath);
		View settings = ((MediaSettingFragment) NationGpsTest.activity.getSupportFragmentManager()
				.findFragmentByTag("mediaSettingFragment")).getView();
		ListView keys = settings.findViewById(R.id.ll_select_ziduan);
		// two keys saved: select-all starts on, so the first tap clears every row and the second selects them all
		settings.findViewById(R.id.rl_select_fz_all).performClick();
		settle();
		settings.findViewById(R.id.rl_select_fz_all).performClick();
		settle();
		assertTrue(keys.getChildCount() < keys.getCount());
		settings.findViewById(R.id.tv_dmt_close).performClick();
		settle();
		assertEquals(keys.getCount(), SharedPrefUtils.getSysSetting(NationGpsTest.activity, layerPath + "拍照字段").split(",").length);
	}
}
