/*
 * Seeds the polygon layer's SQLite table with three patches of two kinds, then goes from the layer
 * manager row to the rendering dialog and its unique-value sub-dialog. Choosing MC as the field
 * lists one entry per distinct value, and the entries are read back through GeoConversion by
 * index. The first entry is recoloured with the picker, and both dialogs are saved in order, inner
 * first. The checks read the colours from the layer file, the .urc file beside it and the layer
 * object's render type.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.fragment.LayerManagerFragmentNew;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Layer manager → a layer's rendering → unique values: the values of the chosen field are listed in the
 * ramp's colours, one is given red in the colour picker, and the layer keeps the unique-value rendering.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreRenderDialogTest {

	@Test
	public void uniqueValuesOfAFieldTakeAPickedColour() throws Exception {
		MainActivity activity = MainScreens.start("MoreRenderDialogTest");
		MainScreens.showMap(activity);
		String layerPath = PathFile.getMapDatePath() + MainScreens.polygonLayer();
		// the polygon layer's surveyed patches: three, of two forest kinds
		SQLiteDatabase db = SQLiteDatabase.openDatabase(layerPath.replace(".f2x", ".db"), null, 0);
		// Three rows with two distinct MC values, so the unique-value list must hold 2 entries.
		for (String[] row : new String[][] { { "1", "马尾松林" }, { "2", "杉木林" }, { "3", "马尾松林" } }) {
			db.execSQL("insert into DefTabRTS (rygid, MC) values (?, ?)", row);
		}
		db.close();
		activity.findViewById(R.id.iv_layerManager).performClick();
		settle();
		LayerManagerFragmentNew manager = (LayerManagerFragmentNew) MainScreens.tab(activity, "iv_layerManager");
		ListView layers = (ListView) manager.shiliangFragment.getView().findViewById(R.id.lv_iVector);
		// Position 2 of the vector list is the polygon layer, and the row view at the same
		// position is built to click its render button.
		IVectorLayer polygons = (IVectorLayer) layers.getAdapter().getItem(2);
		layers.getAdapter().getView(2, null, new FrameLayout(activity)).findViewById(R.id.rl_layerRender).performClick();
		Dialog render = DialogHost.showing(R.id.spin_rend_type);
		DialogHost.pick((NiceSpinner) render.findViewById(R.id.spin_rend_type), activity.getString(R.string.duozhixuanran));
		render.findViewById(R.id.ib_rend_set).performClick();
		settle();
		Dialog unique = DialogHost.showing(R.id.lv_moreRender);

		// the field MC chosen for the values
		unique.findViewById(R.id.rl_duozhi).performClick();
		Dialog fields = DialogHost.showing(R.id.lv_duozhi_ziduan);
		ListView fieldList = fields.findViewById(R.id.lv_duozhi_ziduan);
		for (int i = 0; i < fieldList.getAdapter().getCount(); i++) {
			// Each field row is a map whose sjkText key holds the field name; only the MC row is
			// selected.
			if ("MC".equals(((java.util.Map<?, ?>) fieldList.getAdapter().getItem(i)).get("sjkText"))) {
				fieldList.getAdapter().getView(i, null, fieldList).findViewById(R.id.rl_select).performClick();
			}
		}
		fields.findViewById(R.id.tv_duozhi_queding).performClick();
		settle();
		ListView values = unique.findViewById(R.id.lv_moreRender);
		assertEquals(2, values.getAdapter().getCount());
		// Index 1 is read before any recolouring so its colour can be compared after the save; the
		// values come back as 杉木林, then 马尾松林.
		StructDef.UniqueValueColor second = GeoConversion.GetUniqueValueColor(layerPath, 1, StructDef.RenderType.UNIQUE_RENDER);
		assertEquals("马尾松林", second.getUniqueValue());

		// 杉木林 in red
		values.getAdapter().getView(0, null, values).findViewById(R.id.ll_item).performClick();
		settle();
		// Picker position 0 is the one the check below expects to give Color.RED.
		DialogHost.pickColour(0);
		unique.findViewById(R.id.bt_dialog_save).performClick();
		settle();
		render.findViewById(R.id.bt_dialog_save).performClick();
		settle();

		StructDef.UniqueValueColor first = GeoConversion.GetUniqueValueColor(layerPath, 0, StructDef.RenderType.UNIQUE_RENDER);
		assertEquals("杉木林", first.getUniqueValue());
		assertEquals(Color.RED, first.getUniqueColor());
		// Only the clicked value changes; 马尾松林 keeps the colour it had before.
		assertEquals(second.getUniqueColor(),
				GeoConversion.GetUniqueValueColor(layerPath, 1, StructDef.RenderType.UNIQUE_RENDER).getUniqueColor());
		assertTrue(new File(layerPath.replace(".f2x", ".UNIQUE_RENDER.urc")).exists());
		assertEquals(StructDef.RenderType.UNIQUE_RENDER, polygons.getRenderType());
	}
}
