/*
 * Exercises the query tab's combined-condition dialog on the polygon layer after one triangle is
 * drawn on the map. queryByCondition brings up the tab and its dialog. Each test then adds
 * conditions with tv_query, counts the rows of lv_where, runs them with bt_query, and reads the
 * tab's condition text and result list. The looper is paused, so both tests call settle after
 * running the query and before reading the tab.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.spinner.NiceSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static com.solsadex.swlc.activity.MainScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Query → combined condition: a condition is built, malformed values are refused, and the query keeps to it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SetQueryTiaojianDialogTest {

	@Test
	public void builtConditionFiltersTheQuery() throws Exception {
		MainActivity activity = MainScreens.start("SetQueryTiaojianDialogTest");
		View query = queryByCondition(activity);
		// The dialog is found by its condition list, lv_where, which later steps count to see
		// whether a condition was added.
		Dialog condition = DialogHost.showing(R.id.lv_where);

		// nothing to run yet
		condition.findViewById(R.id.bt_query).performClick();
		assertEquals(activity.getString(R.string.qxzcxtj), ShadowToast.getTextOfLatestToast());
		// "in" takes a bracketed list only
		DialogHost.pick((NiceSpinner) condition.findViewById(R.id.sp_guanxi), activity.getString(R.string.baohan));
		((EditText) condition.findViewById(R.id.tv_showQValue)).setText("杉木林");
		condition.findViewById(R.id.tv_query).performClick();
		// With baohan chosen, a plain value without brackets is refused. The toast only has to
		// start with srgsbzq, and no row is added.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.srgsbzq)));
		assertEquals(0, ((ListView) condition.findViewById(R.id.lv_where)).getCount());

		DialogHost.pick((NiceSpinner) condition.findViewById(R.id.sp_guanxi), activity.getString(R.string.dengyu));
		((EditText) condition.findViewById(R.id.tv_showQValue)).setText("杉木林");
		condition.findViewById(R.id.tv_query).performClick();
		// The same value under dengyu is accepted and becomes the list's first row.
		assertEquals(1, ((ListView) condition.findViewById(R.id.lv_where)).getCount());
		condition.findViewById(R.id.bt_query).performClick();
		// Running the query hands work to the paused looper, so five settle rounds come before the
		// tab is read.
		for (int i = 0; i < 5; i++) {
			settle();
		}
		// The condition text ends with the quoted value and a trailing space, so the space is part
		// of the expected suffix.
		assertTrue(((TextView) query.findViewById(R.id.tv_queryTiaojian)).getText().toString().endsWith("= '杉木林' "));
		// the drawn polygon has no 杉木林: nothing is listed
		ListView rows = (ListView) query.findViewById(R.id.lv_query);
		// The adapter count includes header and footer views, so those are subtracted to get the
		// number of listed features.
		assertEquals(0, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
	}

	@Test
	public void removingTheFirstConditionKeepsTheNextOneWhole() throws Exception {
		MainActivity activity = MainScreens.start("SetQueryTiaojianDialogTest");
		View query = queryByCondition(activity);
		Dialog condition = DialogHost.showing(R.id.lv_where);

		// 杉木林, then "or" north
		DialogHost.pick((NiceSpinner) condition.findViewById(R.id.sp_guanxi), activity.getString(R.string.dengyu));
		((EditText) condition.findViewById(R.id.tv_showQValue)).setText("杉木林");
		condition.findViewById(R.id.tv_query).performClick();
		((EditText) condition.findViewById(R.id.tv_showQValue)).setText("north");
		condition.findViewById(R.id.tv_query).performClick();
		ListView where = (ListView) condition.findViewById(R.id.lv_where);
		assertEquals(2, where.getCount());

		// the first is removed: only its leading "or" goes from the second
		where.getAdapter().getView(0, null, where).findViewById(R.id.rl_delete_where).performClick();
		assertEquals(1, where.getCount());
		condition.findViewById(R.id.bt_query).performClick();
		for (int i = 0; i < 5; i++) {
			settle();
		}
		String sql = ((TextView) query.findViewById(R.id.tv_queryTiaojian)).getText().toString();
		// The remaining condition must end with north's own clause. sql is also the failure
		// message, so a wrong text is printed.
		assertTrue(sql, sql.endsWith("= 'north' "));
	}

	/** The map shown, a polygon drawn, and the query tab's combined condition opened on the polygon layer; gives the tab. */
	private static View queryByCondition(MainActivity activity) throws Exception {
		MainScreens.showMap(activity);
		MainScreens.drawPolygon(activity, 300, 300, 700, 300, 700, 700);
		activity.findViewById(R.id.iv_cx).performClick();
		settle();
		View query = MainScreens.tab(activity, "iv_cx").getView();
		query.findViewById(R.id.ll_select_layer).performClick();
		MainScreens.pickLayer(MainScreens.polygonLayer());
		// rb_query_type2 switches the tab to the combined-condition query before rl_tj_query opens
		// its dialog.
		query.findViewById(R.id.rb_query_type2).performClick();
		query.findViewById(R.id.rl_tj_query).performClick();
		return query;
	}
}
