/*
 * Builds the pie chart once, when the fragment's view is created, from the statistics list held
 * statically by DataCountDialogFragment. Each row's value and label become one PieEntry, and the
 * slices are colored from a fixed six-color palette. Entries are copied at this point, so later
 * changes to the shared list only show after the view is created again.
 */
package com.solsadex.swlc.fragment.graph;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.DataCountDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状统计图: one slice per row of the statistics (DataCountDialogFragment.lvList), sized by the
 * row's "zdValue" and labelled with its "zdStr".
 */
public class PieFragment extends Fragment {

	private PieChart chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bs_mhg_fragment_piegraph, container, false);
		chart = (PieChart) view.findViewById(R.id.chart1);
		ArrayList<ContentValues> lvList = DataCountDialogFragment.lvList;
		List<PieEntry> entries = new ArrayList<PieEntry>();
		// Slices follow the list order, so the first row becomes the first slice drawn.
		for (ContentValues row : lvList) {
			entries.add(new PieEntry(row.getAsFloat("zdValue"), row.getAsString("zdStr")));
		}
		PieDataSet dataSet = new PieDataSet(entries, getString(R.string.tongjitu));
		// With more than six slices MPAndroidChart cycles through this palette, so the seventh
		// slice reuses the first color.
		dataSet.setColors(Color.rgb(74, 144, 217), Color.rgb(245, 166, 35), Color.rgb(126, 211, 33),
				Color.rgb(208, 2, 27), Color.rgb(144, 19, 254), Color.rgb(80, 227, 194));
		chart.setData(new PieData(dataSet));
		return view;
	}
}
