/*
 * Stores one photo row of type "3" at longitude 116.5, latitude 39.9 in the "medio" media table
 * and centres the map there. It then taps the screen point that spot converts to and expects the
 * latest dialog to be showing with the zhaopianxianshi title.
 */
package com.solsadex.swlc.maptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.POINT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.MediaBean;
import com.solsadex.swlc.mediaplay.MediaPlayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Photo markers on the map: where a photo was taken the map shows it, and tapping there opens the photo. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoShowLTest {

	@Test
	public void tappingAPhotoMarkerOpensThePhoto() throws Exception {
		MainActivity activity = MainScreens.start("media-markers");
		MainScreens.showMap(activity);
		MediaBean photo = new MediaBean();
		photo.setId(MediaFileUtils.getUUID());
		photo.setName("PH-1");
		photo.setType("3");
		photo.setTime("2026-12-14-08-00-00");
		photo.setLog("116.5");
		photo.setLat("39.9");
		photo.setPath(MediaFileUtils.path_photo + "PH-1.png");
		// Written straight into the media table with no image file at the path; the tap only has
		// to open the dialog.
		RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").insert(MediaPlayUtils.getMediaBeanMap(photo));

		// the map moved to where the photo was taken, at 1:200000
		activity.mapFragment.m_mainMapV.CenterAtRadio(new GEOPOINT(116.5, 39.9), 200000);
		// Settled before converting, so the conversion uses the new centre and scale. GEOPOINT
		// takes longitude first, while Plane2Device is given latitude first.
		MainScreens.settle();
		// the marker, where the map draws it
		POINT marker = GeoConversion.Plane2Device(39.9, 116.5);
		View mapView = activity.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, marker.getX(), marker.getY(), 0));
		// The up event shares the down time and comes 50 ms after it: a short press on the
		// marker's own pixel.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, marker.getX(), marker.getY(), 0));
		MainScreens.settle();

		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		// Compared with the resource string rather than a literal, so the check holds in any app
		// language.
		assertEquals(activity.getString(R.string.zhaopianxianshi), ((TextView) shown.findViewById(R.id.tv_title_name)).getText().toString());
	}
}
