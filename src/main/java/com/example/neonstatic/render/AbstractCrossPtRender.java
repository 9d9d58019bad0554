/*
 * Draws each point of a point layer as a "+" glyph centred on the point, with a caller-chosen
 * color for normal points and a fixed green paint for selected ones. The constructor measures the
 * glyph once with the normal paint and keeps its width and height. Both render methods then shift
 * left by half the width and down by half the height.
 */
package com.example.neonstatic.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.example.neonstatic.POINT;

public abstract class AbstractCrossPtRender implements IPointLayerRender {
	Paint mPaintSelect = new Paint();
	Paint mPaintNormal = new Paint();
	final String mCrossTxt = "+";
	String mLabelStr = "";
	String mlayerPath = "";

	public AbstractCrossPtRender(int normalColor, String label) {
		mLabelStr = label;
		// 配置默认样式
		mPaintSelect.setColor(Color.rgb(21, 253, 86));
		mPaintSelect.setTypeface(Typeface.SANS_SERIF);
		mPaintSelect.setTextSize(40);
		mPaintSelect.setStrokeWidth(20);

		mPaintNormal.setColor(normalColor);
		mPaintNormal.setTypeface(Typeface.SANS_SERIF);
		mPaintNormal.setTextSize(40);
		mPaintNormal.setStrokeWidth(20);
		// Measured once here; setPtRenderColor changes only the color, not the text size, so these
		// stored sizes stay valid.
		strwid = mPaintNormal.measureText(mCrossTxt);
		Rect bound = new Rect();
		mPaintNormal.getTextBounds(mCrossTxt, 0, mCrossTxt.length(), bound);
		strhei = bound.height();
	}

	public String getRenderLabel() {
		return mLabelStr;
	}

	@Override
	public void setPtRenderColor(int normalColor) {
		mPaintNormal.setColor(normalColor);
	}

	float strwid = 0;
	int strhei = 0;

	@Override
	public void renderPointNormal(Canvas cav, POINT pt) {
		// strhei / 2 is integer division, so an odd glyph height such as 29 shifts the baseline
		// down by 14.
		float locationX = pt.getX() - strwid / 2, locationY = pt.getY()
				+ strhei / 2;
		cav.drawText(mCrossTxt, locationX, locationY, mPaintNormal);
	}

	@Override
	public void renderPointSelected(Canvas cav, POINT selPt) {
		float locationX = selPt.getX() - strwid / 2, locationY = selPt.getY()
				+ strhei / 2;
		cav.drawText(mCrossTxt, locationX, locationY, mPaintSelect);
	}

	@Override
	public void setLayerPath(String layerPath) {
		mlayerPath = layerPath;
	}

	@Override
	public String getLayerPath() {
		return mlayerPath;
	}
}
