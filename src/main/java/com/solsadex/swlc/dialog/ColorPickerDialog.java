/*
 * Lets the user pick a colour in a dialog that holds one fixed-size ColorPickerView: a
 * sweep-gradient hue ring around a disc filled with the current colour. Touches outside the disc
 * recolour it with the hue at that angle. Lifting a finger inside the disc hands its colour to a
 * wrapper listener, which forwards it and dismisses the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a hue ring around a centre disc that shows the colour picked so far. A touch on
 * the ring picks that hue; a tap on the centre hands the colour to the listener and closes.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final OnColorChangedListener mListener;
	private final int mInitialColor;
	private final String mTitle;

	public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog closes after each pick even when the caller gave no listener.
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				if (mListener != null) {
					mListener.colorChanged(color);
				}
				dismiss();
			}
		};
		int size = (int) (260 * getContext().getResources().getDisplayMetrics().density);
		setContentView(new ColorPickerView(getContext(), l, mInitialColor, size));
		setTitle(mTitle);
	}

	/** The hue ring and the centre disc. */
	static class ColorPickerView extends View {

		private static final int[] COLORS = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
				0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

		private final Paint mPaint;
		private final Paint mCenterPaint;
		private final OnColorChangedListener mListener;
		private final int mSize;

		ColorPickerView(Context c, OnColorChangedListener l, int color, int size) {
			super(c);
			mListener = l;
			mSize = size;
			// The gradient is centred at the origin because onDraw translates there first. With
			// null positions the seven colours are spread evenly, which matches interpColor's
			// steps of one sixth.
			Shader s = new SweepGradient(0, 0, COLORS, null);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(s);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(size / 8f);
			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);
			mCenterPaint.setStrokeWidth(5);
		}

		/** The colour now shown in the centre. */
		int getColor() {
			return mCenterPaint.getColor();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float c = mSize / 2f;
			// Half the stroke width is taken off the radius so the ring's outer edge meets the
			// view edge: a size of 520 gives a stroke of 65 and r of 227.5.
			float r = c - mPaint.getStrokeWidth() * 0.5f;
			canvas.translate(c, c);
			canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
			canvas.drawCircle(0, 0, mSize / 6f, mCenterPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(mSize, mSize);
		}

		private static int ave(int s, int d, float p) {
			return s + Math.round(p * (d - s));
		}

		/** The ring colour at a unit position (0..1 around the ring). */
		static int interpColor(float unit) {
			if (unit <= 0) {
				return COLORS[0];
			}
			if (unit >= 1) {
				return COLORS[COLORS.length - 1];
			}
			// Example: unit 0.25 gives p 1.5, i 1 and fraction 0.5, which blends magenta and blue
			// to 0xFF8000FF (red 255 + round(-127.5) = 128).
			float p = unit * (COLORS.length - 1);
			int i = (int) p;
			p -= i;
			int c0 = COLORS[i];
			int c1 = COLORS[i + 1];
			return Color.argb(ave(Color.alpha(c0), Color.alpha(c1), p), ave(Color.red(c0), Color.red(c1), p),
					ave(Color.green(c0), Color.green(c1), p), ave(Color.blue(c0), Color.blue(c1), p));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() - mSize / 2f;
			float y = event.getY() - mSize / 2f;
			boolean inCenter = Math.sqrt(x * x + y * y) <= mSize / 6f;
			// Down and move events inside the disc do nothing. Any touch outside the disc, whether
			// on the ring or beyond it, picks a hue.
			if (event.getAction() == MotionEvent.ACTION_UP && inCenter) {
				mListener.colorChanged(mCenterPaint.getColor());
			} else if (!inCenter) {
				float angle = (float) Math.atan2(y, x);
				// atan2 runs clockwise on screen because y grows downward, the same direction the
				// gradient sweeps. A touch straight above the centre gives -0.25, which wraps to
				// 0.75.
				float unit = (float) (angle / (2 * Math.PI));
				if (unit < 0) {
					unit += 1;
				}
				mCenterPaint.setColor(interpColor(unit));
				invalidate();
			}
			return true;
		}
	}
}
