/*
 * Puts two geotagged photo records straight into the media database, then drives the map's
 * navigation menu to choose one of them as a target. The photo helper fills a MediaBean and
 * inserts it. fromPhoto opens the navigation settings popup and its from-photo row. It is called
 * twice, so the empty case, which only toasts, comes before the case with photos. The chosen
 * photo's longitude and latitude must become the only entry in NavigationUtil's list.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.mediaplay.MediaBean;
import com.solsadex.swlc.mediaplay.MediaPlayUtils;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Map → navigation → target from a photo: the place of the chosen geotagged photo becomes a target. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LeadPicDialogTest {

	/**
	 * Each record gets type "3" and a .png path under MediaFileUtils.path_photo; log and lat are
	 * stored as strings and end up as the target's X and Y.
	 */
	private static void photo(String name, String time, String log, String lat) {
		MediaBean photo = new MediaBean();
		photo.setId(MediaFileUtils.getUUID());
		photo.setName(name);
		photo.setType("3");
		photo.setTime(time);
		photo.setLog(log);
		photo.setLat(lat);
		photo.setPath(MediaFileUtils.path_photo + name + ".png");
		RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").insert(MediaPlayUtils.getMediaBeanMap(photo));
	}

	private static void fromPhoto(MainActivity activity) throws Exception {
		DialogHost.later();
		activity.mapFragment.getView().findViewById(R.id.tv_navSet).performClick();
		MainScreens.settle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_add_pic).performClick();
		MainScreens.settle();
	}

	@Test
	public void theChosenPhotosPlaceBecomesATarget() throws Exception {
		MainActivity activity = MainScreens.start("LeadPicDialogTest");
		MainScreens.showMap(activity);
		// Targets left over from earlier steps are cleared, so the count at the end is exactly the
		// one added here.
		NavigationUtil.getInstance().cleanAllPoints(false);
		// navigation in the app
		activity.mapFragment.getView().findViewById(R.id.ib_navig).performClick();
		MainScreens.settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fangyang).performClick();
		MainScreens.settle();
		// no geotagged photo yet
		fromPhoto(activity);
		assertEquals(activity.getString(R.string.myzpwj), ShadowToast.getTextOfLatestToast());

		photo("PH-1", "2026-12-14-09-00-00", "116.5", "39.9");
		// PH-2 is an hour older than PH-1, so with the newest listed first it lands at position 1.
		photo("PH-2", "2026-12-14-08-00-00", "117.0", "40.0");
		fromPhoto(activity);
		Dialog pictures = DialogHost.showing(R.id.bt_leadpic_save);
		RecyclerView thumbnails = pictures.findViewById(R.id.rv_list);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) thumbnails.getAdapter();
		assertEquals(2, adapter.getItemCount());
		// the older photo, second in the list, is chosen
		RecyclerView.ViewHolder second = adapter.createViewHolder(new FrameLayout(activity), 0);
		adapter.bindViewHolder(second, 1);
		second.itemView.findViewById(R.id.iv_picture_show).performClick();
		pictures.findViewById(R.id.bt_leadpic_save).performClick();
		MainScreens.settle();

		// One target at PH-2's 117.0, 40.0 shows that the second photo was the one used.
		assertEquals(1, NavigationUtil.getInstance().getNavigsNum());
		NavigatClass target = NavigationUtil.getInstance().getNavigList().get(0);
		assertEquals(117.0, target.getPlane().getX(), 1e-9);
		assertEquals(40.0, target.getPlane().getY(), 1e-9);
	}
}
