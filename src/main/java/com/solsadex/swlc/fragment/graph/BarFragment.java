/*
 * Builds the bar chart once, when the fragment's view is created, from the statistics list held
 * statically by DataCountDialogFragment. Each row is copied into a BarEntry, so rows changed or
 * added later only appear after the view is created again. The x-axis labels come from
 * DayAxisValueFormatter, which is given the chart and the same list.
 */
package com.solsadex.swlc.fragment.graph;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.DataCountDialogFragment;
import com.solsadex.swlc.chart.DayAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状统计图: one bar per row of the statistics (DataCountDialogFragment.lvList), its height the
 * row's "zdValue" and its label the row's "zdStr"; x values start at 1.
 */
public class BarFragment extends Fragment {

	private BarChart chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bs_mhg_fragment_bargraph, container, false);
		chart = (BarChart) view.findViewById(R.id.chart1);
		ArrayList<ContentValues> lvList = DataCountDialogFragment.lvList;
		List<BarEntry> entries = new ArrayList<BarEntry>();
		// Bar i sits at x = i + 1, so three rows give bars at 1, 2 and 3, one step away from their
		// list positions.
		for (int i = 0; i < lvList.size(); i++) {
			entries.add(new BarEntry(i + 1, lvList.get(i).getAsFloat("zdValue")));
		}
		XAxis xAxis = chart.getXAxis();
		// A granularity of 1 stops the axis from placing labels at fractional x values such as
		// 1.5, which no row stands behind.
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(new DayAxisValueFormatter(chart, lvList));
		// The data set label is what the chart's legend shows.
		chart.setData(new BarData(new BarDataSet(entries, getString(R.string.tongjitu))));
		return view;
	}
}
