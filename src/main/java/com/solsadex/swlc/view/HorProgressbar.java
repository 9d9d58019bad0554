/*
 * Horizontal slider view that draws a scale from 0 to max, a filled bar up to progress, a round
 * indicator and the value text, and lets the user choose an integer by touch or with step methods.
 * The two-argument constructor reads colours, max, the minimum, and text and tick sizes from XML
 * attributes. onDraw recomputes the track geometry (a 30 px margin on each side) into startX and
 * horwidth, and onTouchEvent uses those same fields to turn a touch x back into a value. The
 * listener is told the value when the finger lifts and after getperious or getnext, but not while
 * dragging.
 */
package com.solsadex.swlc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.swlc.R;

public class HorProgressbar extends View {
    /**
     * Left end of the track, set to 30 in onDraw and read by onTouchEvent.
     */
    private float startX;
    /**
     * Top of the bar; derived once in the constructor from the text and tick sizes.
     */
    private float startY;
    /**
     * Track length in px, the view width minus 60; value v sits at startX + horwidth * v / max.
     */
    private float horwidth;
    private float horheight;
    private int max;// 最大刻度
    private int bgroud;// 背景颜色
    private int progressback;// 进度条颜色
    private int linecolor;// 小刻度颜色
    private int cilecolor;// 指示器颜色
    /**
     * Read with getInt, so it is a plain pixel number, not a dimension resource.
     */
    private int size;// 默认文本大小
    private int progress;// 初始值
    private Paint paint = new Paint();
    private OnCurrentProgressListeren listeren;
    private int minleve;
    private int linesize;//小刻度高度
    private int textsize;//文字高度
    /**
     * 0 puts a tick at every unit; a positive value puts one every distance units.
     */
    private int distance;//小刻度间隔


    public HorProgressbar(Context context) {
        super(context);
    }

    public HorProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray type = context.obtainStyledAttributes(attrs,
                R.styleable.horProgressbar);
        max = type.getInt(R.styleable.horProgressbar_max, 50);
        bgroud = type.getColor(R.styleable.horProgressbar_bground,
                Color.parseColor("#ffffff"));
        progressback = type.getColor(R.styleable.horProgressbar_progressback,
                Color.parseColor("#1c9af9"));
        linecolor = type.getColor(R.styleable.horProgressbar_linecolor, Color.parseColor("#0000ff"));
        cilecolor = type.getColor(R.styleable.horProgressbar_cilecolor,
                Color.parseColor("#e4472f"));
        // minleve is the lowest value the user can select; it is also the starting progress.
        minleve = type.getInt(R.styleable.horProgressbar_minleve, 0);
        size = type.getInt(R.styleable.horProgressbar_textsize, 15);
        linesize = type.getInt(R.styleable.horProgressbar_linesize, 15);
        distance = type.getInt(R.styleable.horProgressbar_distance, 0);
        textsize = size;
        progress = minleve;
        // linesize / 2 is integer division, so the defaults give 15 + 7 = 22.
        startY = textsize + linesize / 2;


    }

    public int getMax() {
        return max;
    }

    /**
     * Does not invalidate, so a new max shows only at the next redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }


    public float getHorwidth() {
        return horwidth;
    }

    public void setHorwidth(float horwidth) {
        this.horwidth = horwidth;
    }

    public float getHorheight() {
        return horheight;
    }

    public void setHorheight(float horheight) {
        this.horheight = horheight;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     *
     * @param progress 当前进度值
     */
    public void setProgress(int progress) {
        // Stores the value without a range check and redraws; callers keep it between minleve and
        // max, as the touch and step code do. The listener is not called here.
        this.progress = progress;
        invalidate();

        Log.d("name", this.progress + "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 指定宽度和高度
        setMeasuredDimension(measuredWidth(widthMeasureSpec),
                measuredHeight(heightMeasureSpec));
    }

    private int measuredHeight(int heightMeasureSpec) {
        int resher = 0;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            resher = size;
        } else {
            // For wrap_content, or an unspecified height as in a scroll view, the height is twice
            // the text size plus 25; the default size 15 gives 55 px.
            resher = this.size * 2 + 25;
        }

        return resher;
    }

    /**
     * wrap_content (AT_MOST) gives a fixed 200 px whatever the limit; under UNSPECIFIED resher
     * stays 0.
     */
    private int measuredWidth(int widthMeasureSpec) {
        int resher = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);


        if (mode == MeasureSpec.EXACTLY) {
            resher = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            resher = 200;
        }

        return resher;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is recomputed on every draw so a resize takes effect; touch mapping relies on
        // these values.
        horheight = this.getHeight();
        horwidth = this.getWidth() - 60;
        startX = 30;
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgroud);
        paint.setStrokeWidth(10);

        // Background track between startY and height - textsize - linesize / 2; with height 55 and
        // the defaults it spans y 22 to 33.
        canvas.drawRect(startX,
                startY, this.getWidth() - 30,
                horheight - textsize - linesize / 2, paint);
        paint.setColor(Color.parseColor("#000000"));
        paint.setStrokeWidth(10);
        paint.setTextSize(18);
        // End labels are 0 and max, drawn on the bottom edge; the left label stays 0 even when
        // minleve is higher.
        canvas.drawText(0 + "", startX, horheight, paint);
        canvas.drawText(max + "", this.getWidth() - 30, horheight, paint);
        // Value text sits above the indicator, e.g. width 260 gives horwidth 200, and max 50 with
        // progress 10 puts it at x = 200 * 10 / 50 + 30 = 70.
        canvas.drawText(progress + "", horwidth * progress / max
                + startX, textsize, paint);
        // A progress above max skips the bar and the indicator; the text is still drawn.
        if (progress <= max) {
            paint.setColor(progressback);
            canvas.drawRect(startX, startY, startX + horwidth * progress
                    / max, horheight - textsize - linesize / 2, paint);
            paint.setColor(cilecolor);
            // Indicator is 10 px wide, centred on the value's x, and runs from textsize to height
            // - textsize.
            RectF oval = new RectF(startX + horwidth * progress / max
                    - 5, textsize, startX + horwidth * progress / max
                    + 5, horheight - textsize);

            canvas.drawOval(oval, paint);
        }
        paint.setStrokeWidth(10);
        paint.setColor(linecolor);

        // Two 2 px end marks at both ends of the track.
        canvas.drawRect(startX, textsize, startX + 2, horheight
                - textsize, paint);
        canvas.drawRect(this.getWidth() - 30 - 2, textsize,
                getWidth() - 30, horheight - textsize, paint);
        paint.setStrokeWidth(10);
        paint.setColor(linecolor);
        // Ticks run from 0 up to max - 1, e.g. max 50 with distance 5 marks 0, 5, ..., 45; the
        // position of max itself only gets the end mark.
        if (distance == 0) {
            for (int i = 0; i < max; i++) {

                canvas.drawRect(horwidth / max * i + startX, textsize,
                        startX + horwidth / max * i + 1,
                        horheight - textsize, paint);
            }
        } else {
            for (int i = 0; i < max; i += distance) {

                canvas.drawRect(horwidth / max * i + startX, textsize,
                        startX + horwidth / max * i + 1,
                        horheight - textsize, paint);

            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                float x = event.getX();
                Float focusX = Float.valueOf(x);
                // The touch x is measured from startX and divided by horwidth, so the value
                // matches the drawn position.
                float result = max * (focusX - startX) / horwidth;
                // Fractional part used for rounding half up: with width 260 and max 50, a touch at
                // x 93 gives 63 * 50 / 200 = 15.75 and so 16, while 15.4 would give 15. Rounding
                // up requires (int) result < max, so it never passes max.
                float small = result - (int) result;
                // Positions below minleve or outside the track are ignored, not clamped, so the
                // previous value stays.
                if (small >= 0.5 && (int) result < max
                        && (int) result >= 0 && result >= minleve) {
                    setProgress((int) result + 1);
                } else if (small < 0.5 && (int) result <= max
                        && (int) result >= 0 && result >= minleve) {
                    setProgress((int) result);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // Same mapping as ACTION_DOWN, so the value follows the finger while dragging.
                float x_move = event.getX();
                Float focusX_move = Float.valueOf(x_move);
                float result_move = max * (focusX_move - startX) / horwidth;
                float small_move = result_move - (int) result_move;
                if (small_move >= 0.5 && (int) result_move < max
                        && (int) result_move >= 0 && result_move >= minleve) {
                    setProgress((int) result_move + 1);
                } else if (small_move < 0.5 && (int) result_move <= max
                        && (int) result_move >= 0 && result_move >= minleve) {
                    setProgress((int) result_move);
                }


                break;
            case MotionEvent.ACTION_UP:
                Log.d("name", max + "");
                // Same mapping once more; the listener then gets the final progress, which is the
                // earlier value if this touch was out of range.
                float x_up = event.getX();
                Float focusX_up = Float.valueOf(x_up);
                float result_up = max * (focusX_up - startX) / horwidth;
                float small_up = result_up - (int) result_up;
                if (small_up >= 0.5 && (int) result_up < max
                        && (int) result_up >= 0 && result_up >= minleve) {
                    setProgress((int) result_up + 1);
                } else if (small_up < 0.5 && (int) result_up <= max
                        && (int) result_up >= 0 && result_up >= minleve) {
                    setProgress((int) result_up);
                }
                if (listeren != null) {
                    listeren.currentProgress(progress);
                }

                break;
        }


        // Always consuming the event keeps MOVE and UP coming after DOWN.
        return true;
    }

    /**
     * Called with the settled value on finger lift and after getperious or getnext.
     */
    public interface OnCurrentProgressListeren {
        /**
         * @param progress 当前进度值
         */
        void currentProgress(int progress);
    }

    public void setOnCurrentProgressListeren(OnCurrentProgressListeren listeren) {
        this.listeren = listeren;
    }

    /**
     * Steps down by one unless that would go below 0 or minleve; at the lower bound nothing
     * changes and the listener is not called.
     */
    public void getperious() {
        if (progress - 1 >= 0 && progress - 1 >= minleve) {
            setProgress(progress - 1);
            if (listeren != null) {
                listeren.currentProgress(progress);
            }
        }
    }

    /**
     * Steps up by one unless that would pass max; at max nothing changes and the listener is not
     * called.
     */
    public void getnext() {
        if (progress + 1 <= max && progress + 1 >= minleve) {
            setProgress(progress + 1);
            if (listeren != null) {
                listeren.currentProgress(progress);
            }
        }
    }
}
