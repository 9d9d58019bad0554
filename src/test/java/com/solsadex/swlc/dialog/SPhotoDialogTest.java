/*
 * Checks the photo viewer that opens when a photo marker on the map is tapped. Two photo records
 * at the same longitude and latitude are inserted into the media database, the map is centred
 * there, and a tap at that place's device position opens the viewer dialog. Thumbnails are checked
 * by binding holders straight from the RecyclerView's adapter. Taps on the large photo view toggle
 * the thumbnail list.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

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

import static org.junit.Assert.assertEquals;

/** The photo viewer: two photos taken at one place, their thumbnails, one chosen, the view made full. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SPhotoDialogTest {

	/**
	 * Inserts one media record of type "3" at longitude 116.5, latitude 39.9 into the medio table,
	 * with its file path under the photo folder named after it. Two calls with different names
	 * give two records at one place.
	 */
	private static void photo(String name) {
		MediaBean photo = new MediaBean();
		photo.setId(MediaFileUtils.getUUID());
		photo.setName(name);
		photo.setType("3");
		photo.setTime("2026-12-14-08-00-00");
		photo.setLog("116.5");
		photo.setLat("39.9");
		photo.setPath(MediaFileUtils.path_photo + name + ".png");
		RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").insert(MediaPlayUtils.getMediaBeanMap(photo));
	}

	@Test
	public void thumbnailsChooseThePhotoAndATapMakesItFull() throws Exception {
		MainActivity activity = MainScreens.start("photo-viewer");
		MainScreens.showMap(activity);
		photo("PH-1");
		photo("PH-2");
		activity.mapFragment.m_mainMapV.CenterAtRadio(new GEOPOINT(116.5, 39.9), 200000);
		MainScreens.settle();
		// Device position of the photos' place, computed with the latitude passed first and the
		// longitude second. The tap reaches the map view as a down event and an up event 50 ms
		// apart.
		POINT marker = GeoConversion.Plane2Device(39.9, 116.5);
		View mapView = activity.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, marker.getX(), marker.getY(), 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, marker.getX(), marker.getY(), 0));
		MainScreens.settle();

		Dialog viewer = DialogHost.showing(R.id.rv_list);
		RecyclerView thumbnails = viewer.findViewById(R.id.rv_list);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) thumbnails.getAdapter();
		assertEquals(2, adapter.getItemCount());
		// the second thumbnail tapped: it is marked
		RecyclerView.ViewHolder second = adapter.createViewHolder(new FrameLayout(activity), 0);
		adapter.bindViewHolder(second, 1);
		second.itemView.findViewById(R.id.iv_picture_show).performClick();
		RecyclerView.ViewHolder again = adapter.createViewHolder(new FrameLayout(activity), 0);
		adapter.bindViewHolder(again, 1);
		assertEquals(0xff00ff00, ((android.graphics.drawable.ColorDrawable) again.itemView.findViewById(R.id.ll_picture_list).getBackground()).getColor());

		// a tap on the photo hides the thumbnails, a second brings them back
		viewer.findViewById(R.id.pv_show_img).performClick();
		assertEquals(View.GONE, thumbnails.getVisibility());
		viewer.findViewById(R.id.pv_show_img).performClick();
		assertEquals(View.VISIBLE, thumbnails.getVisibility());
	}
}
