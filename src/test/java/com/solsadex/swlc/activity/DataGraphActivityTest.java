/*
 * Passes statistics rows to DataGraphActivity through the static DataCountDialogFragment.lvList,
 * shows it as a dialog fragment on a bare FragmentActivity, and reads the chart it puts in
 * R.id.chart1. One test checks the bar values and labels and then the switch to a pie. The other
 * checks that with more than 25 rows the pie button leaves the bars in place and shows a toast.
 */
package com.solsadex.swlc.activity;

import android.content.ContentValues;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The statistics chart panel draws the rows of the last statistics run as bars and as a pie. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataGraphActivityTest {

	private static View showGraph(int rows) throws Exception {
		ArrayList<ContentValues> lvList = new ArrayList<>();
		// Row i gets the value 10 × (i + 1), so three rows give 10, 20 and 30, and index 2 holds
		// 30.
		for (int i = 0; i < rows; i++) {
			ContentValues row = new ContentValues();
			row.put("zdStr", "乔木林" + i);
			row.put("zdValue", 10f * (i + 1));
			row.put("zdRatio", 0f);
			lvList.add(row);
		}
		// The rows go in through this static field, which is set before show() so the graph is
		// built from them.
		DataCountDialogFragment.lvList = lvList;
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DataGraphActivity graph = new DataGraphActivity();
		graph.show(host.getSupportFragmentManager(), "DataGraphActivity");
		Start.settle(300);
		return graph.getView();
	}

	@Test
	public void barsThenPieFromTheStatisticsRows() throws Exception {
		View view = showGraph(3);
		BarChart bars = (BarChart) view.findViewById(R.id.chart1);
		assertEquals(3, bars.getData().getEntryCount());
		assertEquals(30f, bars.getData().getDataSetByIndex(0).getValues().get(2).getY(), 0f);
		// The x-axis formatter maps position 1 to the first row's label, so bar positions start at
		// 1, not 0.
		assertEquals("乔木林0", bars.getXAxis().getValueFormatter().getFormattedValue(1f, bars.getXAxis()));

		view.findViewById(R.id.btn_three).performClick();
		Start.settle(300);
		PieChart pie = (PieChart) view.findViewById(R.id.chart1);
		assertEquals("乔木林1", pie.getData().getDataSetByIndex(0).getValues().get(1).getLabel());
	}

	@Test
	public void pieIsRefusedForMoreThanTwentyFiveRows() throws Exception {
		View view = showGraph(26);
		view.findViewById(R.id.btn_three).performClick();
		Start.settle(300);
		assertEquals(26, ((BarChart) view.findViewById(R.id.chart1)).getData().getEntryCount());
		assertEquals(view.getContext().getString(R.string.sjlgdbsybztck), ShadowToast.getTextOfLatestToast());
	}
}
