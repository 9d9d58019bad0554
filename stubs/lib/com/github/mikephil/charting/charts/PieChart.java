// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry): only the
// members the app calls, drawn plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** Draws one slice an entry, its angle in proportion to the value, with the label beside it. */
public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = 0;
        for (PieEntry e : set.getValues()) {
            total += e.getValue();
        }
        if (total <= 0) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f - 20f;
        RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getValues().get(i);
            float sweep = e.getValue() / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, mPaint);
            double mid = Math.toRadians(start + sweep / 2);
            mPaint.setColor(0xFF000000);
            canvas.drawText(e.getLabel(), (float) (oval.centerX() + r * 0.6 * Math.cos(mid)),
                    (float) (oval.centerY() + r * 0.6 * Math.sin(mid)), mPaint);
            start += sweep;
        }
    }
}
