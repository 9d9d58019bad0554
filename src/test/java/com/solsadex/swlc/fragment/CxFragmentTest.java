/*
 * Drives the query tab end to end through the running main screen. Each test first draws one
 * polygon on the map, then picks that layer in the query tab and presses the query button. The
 * test then waits for the result list to fill and checks that it holds exactly one feature. The
 * first test also opens the statistics dialog and checks the readability and left-to-right layout
 * of its first row. The second test builds a simple ID condition with the "or" operator before
 * querying.
 */
package com.solsadex.swlc.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The query tab: a layer and field chosen, the query run, the layer's features listed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CxFragmentTest {

	@Test
	public void queryListsTheDrawnFeature() throws Exception {
		MainActivity activity = MainScreens.start("CxFragmentTest");
		MainScreens.showMap(activity);
		MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);

		// The query tab's view is fetched only after the tap and a settle, so the fragment behind
		// the tab already exists.
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		View query = MainScreens.tab(activity, "iv_cx").getView();
		query.findViewById(R.id.ll_select_layer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		assertEquals(MainScreens.polygonLayer(), ((TextView) query.findViewById(R.id.et_select_layer)).getText().toString());

		query.findViewById(R.id.bt_query).performClick();
		ListView rows = (ListView) query.findViewById(R.id.lv_query);
		// While the adapter's count equals its footer count, no result row has arrived yet, so
		// this settles again, up to 20 times, before asserting.
		for (int i = 0; i < 20 && rows.getAdapter().getCount() == rows.getFooterViewsCount(); i++) {
			settle();
		}
		// The result count leaves out headers and footers: one footer plus one feature gives 2 - 1
		// - 0 = 1.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
		// the list has room for its rows; the query kinds and the actions on the rows (edit, delete, locate,
		// export, statistics) show their words on the screen
		assertTrue(rows.getHeight() > 0);
		assertTrue(MainScreens.readable((TextView) query.findViewById(R.id.rb_query_type3)));
		// Each action is a ViewGroup whose first child is taken as its label TextView.
		for (int action : new int[] {R.id.rl_sjbj, R.id.rl_sjsc, R.id.rl_dwddt, R.id.rl_sjdc, R.id.rl_sjtj}) {
			assertTrue(MainScreens.readable((TextView) ((ViewGroup) query.findViewById(action)).getChildAt(0)));
		}

		// statistics of the listed features: each class is one readable row, its count and share beside it
		query.findViewById(R.id.rl_sjtj).performClick();
		Dialog statistics = MainScreens.dialogWith(R.id.rl_count_operation);
		statistics.findViewById(R.id.rl_count_operation).performClick();
		ListView table = (ListView) statistics.findViewById(R.id.lv_count_table);
		// The table is filled after the click, so this waits for a first child view instead of
		// reading it at once.
		MainScreens.waitFor(() -> table.getChildCount() > 0);
		View row = table.getChildAt(0);
		TextView[] cells = {row.findViewById(R.id.tv_fieldZh), row.findViewById(R.id.tv_ljValue), row.findViewById(R.id.tv_ratio)};
		for (int i = 0; i < cells.length; i++) {
			assertTrue(MainScreens.readable(cells[i]) && MainScreens.contrast(cells[i]) >= 3);
			// Since && binds tighter than ||, the first cell is skipped. Every later cell must
			// share the first cell's top edge and start at or right of the previous cell's right
			// edge: name, count and share in one line, left to right.
			assertTrue(i == 0 || cells[i].getTop() == cells[0].getTop() && cells[i].getLeft() >= cells[i - 1].getRight());
		}
	}

	@Test
	public void simpleQueryWithTheOrOperatorListsTheFeature() throws Exception {
		MainActivity activity = MainScreens.start("CxFragmentTest2");
		MainScreens.showMap(activity);
		IVectorLayer layer = MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		// Takes the first id in the returned layer's selection and loads that row through the
		// layer's database handle.
		IFieldValueSet row = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer).getRowById(layer.getSelectXbIds()[0]);
		// Sets the ID field to "1" and saves it, so that 1 is among the field's values the value
		// chooser lists.
		row.getMapFieldSet().get("ID").setFieldValue("1");
		row.saveRow();

		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		View query = MainScreens.tab(activity, "iv_cx").getView();
		query.findViewById(R.id.ll_select_layer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		// field ID, operator "or", its value 1 from the field's values
		query.findViewById(R.id.ll_select_ziduan).performClick();
		MainScreens.pickLayer("ID");
		query.findViewById(R.id.ll_select_czf).performClick();
		MainScreens.pickLayer(RtsApp.getContextObject().getString(R.string.huo));
		query.findViewById(R.id.ll_select_zhiyu).performClick();
		// The value list comes up in a popup window, so this waits until the latest popup holds a
		// LoadMoreListView under that id.
		MainScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_all_canEditLayer) instanceof LoadMoreListView);
		ListView values = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_all_canEditLayer);
		// Clicks position 1 rather than 0; the assertion below shows that this position gives the
		// value "1".
		values.performItemClick(null, 1, 1);
		assertEquals("1", ((TextView) query.findViewById(R.id.et_select_zhiyu)).getText().toString());

		query.findViewById(R.id.bt_query).performClick();
		ListView rows = (ListView) query.findViewById(R.id.lv_query);
		for (int i = 0; i < 20 && rows.getAdapter().getCount() == rows.getFooterViewsCount(); i++) {
			settle();
		}
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
	}
}
