/*
 * Checks the photo watermark dialog. Rows of its item list are tapped to toggle them, and saving
 * with none ticked is refused with a toast. A confirmed choice is written to photo_xinxi.txt under
 * the media photo folder and read back through PhotoXinxiPathUtils. One test picks a colour
 * through the colour picker; the other saves without touching it and so sees the default colour.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.PhotoXinxiPathUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Settings → photo watermark: the items stamped on photos and their colour are chosen and kept. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoFiledXinxiDialogTest {

	/** Taps every row whose text is (or is not) among the given ones. */
	private static void tapRows(ListView list, boolean among, String... texts) throws Exception {
		// Each row is built afresh from the adapter and clicked when its text's membership matches
		// among. With among false and no texts, every row is tapped, so tapRows(items, false)
		// unticks every row that starts ticked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.tv_zhi_value)).getText().toString();
			if (Arrays.asList(texts).contains(text) == among) {
				row.performClick();
			}
		}
		// One settle after all the clicks lets the list redraw with the new ticks.
		Start.settle(50);
	}

	@Test
	public void watermarkItemsAndColourAreKept() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		String name = activity.getString(R.string.pzxx_mingcheng);
		String time = activity.getString(R.string.pzxx_shijian);
		PhotoFiledXinxiDialog watermark = new PhotoFiledXinxiDialog(activity);
		watermark.showdialog();
		Dialog dialog = DialogHost.showing(R.id.ll_select_ziduan_xinxi);
		ListView items = dialog.findViewById(R.id.ll_select_ziduan_xinxi);

		// all items start ticked; with none left ticked saving is refused
		tapRows(items, false);
		dialog.findViewById(R.id.tv_filed_sure_xinxi).performClick();
		assertEquals(activity.getString(R.string.bxxzygzd), ShadowToast.getTextOfLatestToast());

		// Ticks only the name and time items again. The image button then opens the colour picker,
		// and the settle runs before pickColour reaches it.
		tapRows(items, true, name, time);
		dialog.findViewById(R.id.imager_xinxi).performClick();
		Start.settle(100);
		DialogHost.pickColour(2.0 / 3);
		dialog.findViewById(R.id.tv_filed_sure_xinxi).performClick();

		String saved = MediaFileUtils.mediapath + MediaFileUtils.path_photo + "photo_xinxi.txt";
		// The list read back must match exactly, and its last entry carries the int value of
		// Color.GREEN, the colour the pick at 2.0 / 3 is expected to give.
		assertEquals("[01, 02, 10:" + Color.GREEN + "]", new PhotoXinxiPathUtils().getList(saved).toString());
	}

	@Test
	public void oneItemChosenBeforeAnythingWasKeptIsSaved() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		String name = activity.getString(R.string.pzxx_mingcheng);
		PhotoFiledXinxiDialog watermark = new PhotoFiledXinxiDialog(activity);
		watermark.showdialog();
		Dialog dialog = DialogHost.showing(R.id.ll_select_ziduan_xinxi);
		ListView items = dialog.findViewById(R.id.ll_select_ziduan_xinxi);

		// nothing kept yet: all items start ticked; untick all but the name and save
		tapRows(items, false, name);
		dialog.findViewById(R.id.tv_filed_sure_xinxi).performClick();

		String saved = MediaFileUtils.mediapath + MediaFileUtils.path_photo + "photo_xinxi.txt";
		// Only one item entry remains besides the colour entry. Since no colour was picked, the
		// saved colour is #FFFF00.
		assertEquals("[01, 10:" + Color.parseColor("#FFFF00") + "]", new PhotoXinxiPathUtils().getList(saved).toString());
	}
}
