package com.solsadex.swlc.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.dialog.DialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The query tab's steps on the listed features: the fields the list shows, locate on the map, export,
 * delete; edit several at once (batch edit) and paste one feature's copied attributes onto them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CxFragmentStepsTest {

	/** Draws two polygons, opens the query tab and lists the polygon layer's features. */
	static View queryTwoPolygons(MainActivity activity) throws Exception {
		MainScreens.showMap(activity);
		MainScreens.drawPolygon(activity, 300, 300, 500, 300, 500, 500);
		// still drawing by hand with the new-shape tool: the second one's corners, finish
		View mapView = activity.findViewById(R.id.mapView);
		int[] corners = { 600, 600, 800, 600, 800, 800 };
		for (int i = 0; i + 1 < corners.length; i += 2) {
			long now = SystemClock.uptimeMillis();
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corners[i], corners[i + 1], 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, corners[i], corners[i + 1], 0));
			settle();
		}
		activity.mapFragment.getView().findViewById(R.id.ib_finish).performClick();
		settle();
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		View query = MainScreens.tab(activity, "iv_cx").getView();
		query.findViewById(R.id.ll_select_layer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		query.findViewById(R.id.bt_query).performClick();
		ListView rows = (ListView) query.findViewById(R.id.lv_query);
		for (int i = 0; i < 20 && rows.getAdapter().getCount() == rows.getFooterViewsCount(); i++) {
			settle();
		}
		assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
		return query;
	}

	/** The query tab's own view of that id (the listed rows hold views of the same ids). */
	static View header(View query, int id) {
		ViewGroup root = (ViewGroup) query;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == id) {
				return root.getChildAt(i);
			}
		}
		throw new AssertionError("no " + id);
	}

	@Test
	public void listedFeaturesAreLocatedExportedAndDeleted() throws Exception {
		MainActivity activity = MainScreens.start("CxFragmentStepsTest");
		View query = queryTwoPolygons(activity);
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();

		// nothing chosen: nothing to delete
		query.findViewById(R.id.rl_sjsc).performClick();
		assertEquals(activity.getString(R.string.qxzsj), ShadowToast.getTextOfLatestToast());

		// the fields the query shows: the layer's fields drawn in the list (three of four) are offered chosen; one is left out
		query.findViewById(R.id.ll_select_xszd).performClick();
		settle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(popup.getBackground() != null);
		ListView fieldList = (ListView) popup.findViewById(R.id.lv_all_canEditLayer);
		fieldList.getChildAt(0).performClick();
		settle();
		popup.findViewById(R.id.bt_add_showzd).performClick();
		settle();
		assertEquals("ID,MC", ((TextView) query.findViewById(R.id.et_select_xszd)).getText().toString());

		// all chosen and located: both selected, the map shows them
		header(query, R.id.rl_select).performClick();
		query.findViewById(R.id.rl_dwddt).performClick();
		settle();
		assertArrayEquals(new long[] { 1, 2 }, layer.getSelectXbIds());
		dRECT both = HelloNeon.GetDRECTByIds(layer.GetLayerPath(), new long[] { 1, 2 });
		dRECT shown = activity.mapFragment.m_mainMapV.GetCurrentExtent();
		assertEquals(both.getLeft(), shown.getLeft(), 1e-6);
		assertEquals(both.getRight(), shown.getRight(), 1e-6);
		assertTrue(shown.getTop() >= both.getTop() && shown.getBottom() <= both.getBottom());

		// exported: the export dialog opens for them
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		query.findViewById(R.id.rl_sjdc).performClick();
		settle();
		Dialog export = DialogHost.showing(R.id.radiogroup_export);
		export.dismiss();

		// deleted, once confirmed
		query.findViewById(R.id.rl_sjsc).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 10 && HelloNeon.GetFeaturePointCount(layer.GetLayerPath(), 2) > 0; i++) {
			settle();
		}
		settle();
		assertEquals(0, HelloNeon.GetInterIds(layer.GetLayerPath(), both, false, 0).length);
		assertEquals(0, ((ListView) query.findViewById(R.id.lv_query)).getAdapter().getCount()
				- ((ListView) query.findViewById(R.id.lv_query)).getFooterViewsCount());
	}

	private static String valueIn(IVectorLayer layer, long fid, String field) {
		return String.valueOf(GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).getRowById(fid).getMapFieldSet().get(field).getFieldValue());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listedFeaturesAreEditedTogetherAndGetPastedAttributes() throws Exception {
		MainActivity activity = MainScreens.start("CxFragmentStepsTest2");
		View query = queryTwoPolygons(activity);
		IVectorLayer layer = activity.mapFragment.m_mainMapV.getGeoEditor().getEditingLayer();

		// both chosen, edit: the selected features' layer, its list of rows
		header(query, R.id.rl_select).performClick();
		query.findViewById(R.id.rl_sjbj).performClick();
		settle();
		Dialog layers = DialogHost.showing(R.id.lv_update_info);
		ListView layerList = (ListView) layers.findViewById(R.id.lv_update_info);
		layerList.getAdapter().getView(0, null, layerList).findViewById(R.id.tv_layer_select_xiangxi).performClick();
		settle();
		Dialog rows = DialogHost.showing(R.id.lv_xiamgxi);
		// the shown-fields bar says 显示字段
		assertTrue(MainScreens.showsWord(rows.findViewById(R.id.rl_setShowZiduan).getBackground()));
		assertEquals(2, ((ListView) rows.findViewById(R.id.lv_xiamgxi)).getAdapter().getCount());

		// pasting before anything was copied is refused
		rows.findViewById(R.id.tv_item_sxzt).performClick();
		assertEquals(activity.getString(R.string.qxfzygxbdsj), ShadowToast.getTextOfLatestToast());

		// batch edit: all rows, one form for both
		rows.findViewById(R.id.rl_select).performClick();
		rows.findViewById(R.id.tv_item_updateinfo).performClick();
		settle();
		View sheet = DialogHost.sheet(activity.mapFragment.formPopupWindow);
		DialogHost.valueOf(sheet, "ID").setText("LB-7");
		sheet.findViewById(R.id.tv_form_queding).performClick();
		settle();
		assertEquals("LB-7", valueIn(layer, 1, "ID"));
		assertEquals("LB-7", valueIn(layer, 2, "ID"));

		// attribute paste: the first row's form, a note saved and copied; pasted onto the chosen features
		rows.findViewById(R.id.rl_select).performClick();
		ListView rowList = (ListView) rows.findViewById(R.id.lv_xiamgxi);
		rowList.getAdapter().getView(0, null, rowList).performClick();
		rows.findViewById(R.id.tv_item_updateinfo).performClick();
		settle();
		DialogHost.valueOf(sheet, "BZ").setText("幼林");
		sheet.findViewById(R.id.tv_form_queding).performClick();
		sheet.findViewById(R.id.tv_form_sxfz).performClick();
		assertEquals(activity.getString(R.string.sxfzcg), ShadowToast.getTextOfLatestToast());
		sheet.findViewById(R.id.tv_form_fanhui).performClick();
		settle();
		rows.findViewById(R.id.tv_item_sxzt).performClick();
		settle();
		Dialog paste = DialogHost.showing(R.id.lv_sxzt_zhiyu);
		ListView pasteFields = (ListView) paste.findViewById(R.id.lv_sxzt_zhiyu);
		// all fields come chosen: none, then the note alone
		paste.findViewById(R.id.rl_sxzt_select).performClick();
		for (int i = 0; i < pasteFields.getAdapter().getCount(); i++) {
			View row = pasteFields.getAdapter().getView(i, null, pasteFields);
			if ("BZ".equals(((TextView) row.findViewById(R.id.tv_pair_name)).getText().toString())) {
				row.performClick();
			}
		}
		paste.findViewById(R.id.tv_sxzt_queding).performClick();
		assertEquals(activity.getString(R.string.sxztcg), ShadowToast.getTextOfLatestToast());
		assertEquals("幼林", valueIn(layer, 2, "BZ"));
		assertEquals("LB-7", valueIn(layer, 2, "ID"));
	}
}
