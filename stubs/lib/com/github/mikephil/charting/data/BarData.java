// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry): only the
// members the app calls, drawn plainly on a Canvas.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
