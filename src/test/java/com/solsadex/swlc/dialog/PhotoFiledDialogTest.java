package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/**
 * A layer's visible fields are chosen, then among them the fields a photo of its features is named by
 * (settings → photo naming).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoFiledDialogTest {

	/** Taps the row of a list showing the given text, and lets the list redraw. */
	private static void tap(ListView list, String text) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.tv_zhi_value)).getText().toString())) {
				row.performClick();
				Start.settle(50);
				return;
			}
		}
		throw new AssertionError(text + " is not listed");
	}

	@Test
	public void photoNamingFieldsAreChosenAmongTheVisibleOnes() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");

		// visible fields: all three at first; confirming with none ticked changes nothing; then 备注 is hidden
		SetKejianZiduanDialog visible = new SetKejianZiduanDialog(activity);
		visible.showDialog(layer);
		Dialog dialog = DialogHost.showing(R.id.lv_ziduan);
		ListView fields = dialog.findViewById(R.id.lv_ziduan);
		tap(fields, "编号");
		tap(fields, "名称");
		tap(fields, "备注");
		dialog.findViewById(R.id.tv_queding).performClick();
		assertEquals(3, layer.getDisplayProperty().length);
		visible.showDialog(layer);
		dialog = DialogHost.showing(R.id.lv_ziduan);
		tap((ListView) dialog.findViewById(R.id.lv_ziduan), "备注");
		dialog.findViewById(R.id.tv_queding).performClick();
		assertEquals(2, layer.getDisplayProperty().length);

		// photo naming: of those, 名称
		PhotoFiledDialog photo = new PhotoFiledDialog(activity);
		photo.showdialog(null);
		dialog = DialogHost.showing(R.id.ll_select_ziduan);
		ListView offered = dialog.findViewById(R.id.ll_select_ziduan);
		assertEquals(2, offered.getAdapter().getCount());
		tap(offered, "名称");
		dialog.findViewById(R.id.tv_filed_sure).performClick();
		assertEquals("MC", SharedPrefUtils.getSysSetting(activity, layer.GetLayerPath() + "拍照字段"));
	}
}
