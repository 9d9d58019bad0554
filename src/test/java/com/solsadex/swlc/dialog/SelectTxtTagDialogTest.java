/*
 * Checks the label field dialogs. The labels dialog opens a field checklist, which refuses saving
 * with nothing ticked and otherwise writes the picked fields back into the labels dialog.
 * Confirming the labels dialog hands the field names to HelloNeon's layer note for the layer.
 * Saving and reopening the project keeps them as the layer's note fields.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Layer → labels: the fields a layer's features are labelled with are picked and handed to the map engine,
 * and kept with the project.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelectTxtTagDialogTest {

	@Test
	public void labelFieldsArePickedAndSet() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");

		SelectTxtTagDialog labels = new SelectTxtTagDialog(activity);
		labels.showDialog(layer);
		Dialog dialog = DialogHost.showing(R.id.tv_sure_stt);
		dialog.findViewById(R.id.rl_lj_stt).performClick();
		Dialog fields = DialogHost.showing(R.id.lv_checkbox);

		// saving with no field ticked is refused
		fields.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals(activity.getString(R.string.xzzdbnwk), ShadowToast.getTextOfLatestToast());

		ListView list = fields.findViewById(R.id.lv_checkbox);
		// Rows are built from the adapter, and only the row whose field name reads 名称 gets its
		// ll_item_biaozhu view clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("名称".equals(((TextView) row.findViewById(R.id.tv_fieldsName)).getText().toString())) {
				row.findViewById(R.id.ll_item_biaozhu).performClick();
			}
		}
		Start.settle(50);
		fields.findViewById(R.id.bt_dialog_save).performClick();
		assertEquals("名称", ((TextView) dialog.findViewById(R.id.tv_zuheZiduan)).getText().toString());

		dialog.findViewById(R.id.tv_sure_stt).performClick();
		// The note may not exist right after confirming, so the loop calls Start.settle(50) up to
		// 50 times until GetLayerNote stops returning null.
		for (int i = 0; i < 50 && HelloNeon.GetLayerNote(layer.GetLayerPath()) == null; i++) {
			Start.settle(50);
		}
		// 名称 is stored under the field name MC, and the combine type read back is 0.
		assertEquals("[MC]", Arrays.toString(HelloNeon.GetLayerNote(layer.GetLayerPath()).getFieldNames()));
		assertEquals(0, HelloNeon.GetLayerNote(layer.GetLayerPath()).getCombineType());

		// kept with the project: saved as the map saves it, and opened again
		RtsApp.getIMapFragmenty().getIMap().SaveRmp(PathFile.getRmpPath());
		assertEquals("MC", DialogHost.open(activity, PathFile.getRmpPath()).getVectorLayers()[0].getNoteFields());
	}
}
