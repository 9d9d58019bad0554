package com.solsadex.swlc.chart;

import android.content.ContentValues;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.AxisValueFormatter;

import java.util.ArrayList;

/**
 * Labels the X-Axis with the "zdStr" value of lvList at index (value - 1)
 */
public class DayAxisValueFormatter implements AxisValueFormatter {

    private BarLineChartBase<?> chart;
    protected ArrayList<ContentValues> lvList;

    public DayAxisValueFormatter(BarLineChartBase<?> chart,ArrayList<ContentValues> lv) {
        this.chart = chart;
        lvList = lv;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
    	// Chart x values start at 1, so value 1 maps to lvList index 0 and value 3 to index 2.
    	int days = (int)value;
    	String str = "";
    	// Values at or below 0 or past the list size get an empty label, not an exception.
    	if(days>0&&days<lvList.size()+1){
    	   str = lvList.get(days-1).getAsString("zdStr");
    	}
    	return str;
    }

    /** this is only needed if numbers are returned, else return 0 */
    @Override
    public int getDecimalDigits() { return 0; }
}
