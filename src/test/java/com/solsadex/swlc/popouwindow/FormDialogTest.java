package com.solsadex.swlc.popouwindow;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Map → a feature's attribute form: a list field is filled from its code list, text and time fields typed, and saved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormDialogTest {

	@Test
	public void attributesAreFilledFromTheirListsAndSaved() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		IVectorLayer layer = DialogHost.pointLayer(activity, "样地", "SJ\t10\t20\t0\t\t\t0\t0\t\t0\t0\t0\t调查时间\t1");
		int fid = HelloNeon.CloseEdge(layer.GetLayerPath(), new double[] { 117.1 }, new double[] { 26.1 }, "",
				StructDef.CreatePolygonMode.CLIP_MODE, -1);
		View sheet = DialogHost.form(activity, layer, fid);
		// drawn on its own ground, not over the map
		assertTrue(sheet.getBackground() != null);

		// 名称 from its list
		EditText mc = DialogHost.valueOf(sheet, "名称");
		mc.performClick();
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView options = list.findViewById(R.id.pro_item_idtlist);
		assertEquals(2, options.getAdapter().getCount());
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		assertEquals("02 杉木林", mc.getText().toString());
		// the clear button after the list's box carries its word
		ViewGroup mcRow = (ViewGroup) mc.getParent();
		View clear = mcRow.getChildAt(mcRow.indexOfChild(mc) + 1);
		assertTrue(MainScreens.showsWord(clear.getBackground()));

		// a code longer than the field's 50 characters is cut to fit
		EditText id = DialogHost.valueOf(sheet, "编号");
		id.setText("YD-" + new String(new char[60]).replace('\0', '7'));
		assertEquals(50, id.getText().length());
		DialogHost.valueOf(sheet, "备注").setText("林下有幼苗");
		// a time field is typed as text too
		DialogHost.valueOf(sheet, "调查时间").setText("09:30");
		sheet.findViewById(R.id.tv_form_queding).performClick();
		assertEquals(activity.getString(R.string.baocunchengong), ShadowToast.getTextOfLatestToast());
		assertEquals("02", GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).getRowById(fid).getMapFieldSet().get("MC").getFieldValue());
		assertEquals("林下有幼苗", GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).getRowById(fid).getMapFieldSet().get("BZ").getFieldValue());
		assertEquals("09:30", GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).getRowById(fid).getMapFieldSet().get("SJ").getFieldValue());
	}
}
