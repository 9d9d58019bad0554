// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry): only the
// members the app calls, drawn plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Draws one bar an entry, scaled to the largest value, with the x-axis label under it. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        BarDataSet set = mData.getDataSetByIndex(0);
        int n = set.getEntryCount();
        float max = 0;
        for (BarEntry e : set.getValues()) {
            max = Math.max(max, e.getY());
        }
        float slot = getWidth() / (float) Math.max(n, 1);
        float bottom = getHeight() - 40f;
        for (int i = 0; i < n; i++) {
            BarEntry e = set.getValues().get(i);
            float h = max > 0 ? e.getY() / max * (bottom - 40f) : 0;
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot * 0.15f, bottom - h, (i + 1) * slot - slot * 0.15f, bottom, mPaint);
            mPaint.setColor(0xFF000000);
            canvas.drawText(String.valueOf(e.getY()), i * slot + slot * 0.15f, bottom - h - 6f, mPaint);
            if (mXAxis.getValueFormatter() != null) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis),
                        i * slot + slot * 0.15f, getHeight() - 10f, mPaint);
            }
        }
    }
}
