package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** Layer → rendering → inherited fields: the fields a new feature takes over from the last one are kept. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AreaFiledsDialogTest {

	private static int row(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_fieldsName);
			if (label.equals(name.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(label + " is not listed");
	}

	private static boolean ticked(ListView list, String label) {
		return ((CheckBox) list.getAdapter().getView(row(list, label), null, list).findViewById(R.id.cb_select)).isChecked();
	}

	@Test
	public void inheritedFieldsAreKept() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地");
		LayerRenderDialog render = new LayerRenderDialog(activity);
		render.dialogShow(layer);
		Dialog settings = DialogHost.showing(R.id.rl_jichengZiduan);

		// at first every field is inherited; 备注 is taken off
		settings.findViewById(R.id.rl_jichengZiduan).performClick();
		Dialog fields = DialogHost.showing(R.id.lv_checkbox);
		ListView list = fields.findViewById(R.id.lv_checkbox);
		assertEquals(3, list.getAdapter().getCount());
		int bz = row(list, "备注");
		list.performItemClick(list.getAdapter().getView(bz, null, list), bz, bz);
		fields.findViewById(R.id.bt_dialog_save).performClick();

		settings.findViewById(R.id.rl_jichengZiduan).performClick();
		list = DialogHost.showing(R.id.lv_checkbox).findViewById(R.id.lv_checkbox);
		assertEquals(true, ticked(list, "名称"));
		assertEquals(false, ticked(list, "备注"));
	}
}
