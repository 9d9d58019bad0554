/*
 * Small preview view that draws a sample of a vector layer's style: an outlined ellipse with a
 * fill for shape type 1, a sine-shaped line for type 2, a small circle with a centre dot for type
 * 3, and nothing for any other type. setivlayer rebuilds the paints, then copies the layer's shape
 * type, outline colour, fill or line colour chosen from its render type, and outline width into
 * m_NowPaint and m_xrPaint before invalidating. onDraw only reads that state.
 */
package com.solsadex.swlc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.example.neonstatic.ColorRamp;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.utils.GeoConversion;

import java.util.List;

/**
 * 绘制shp 和rlg 的样式 样例
 */
public class LayerTypeView extends View {

    /**
     * Outline paint for the ellipse and circle of types 1 and 3.
     */
    private Paint m_NowPaint;
    /**
     * Fill paint for types 1 and 3 and the stroke for the type 2 line; it starts fully
     * transparent.
     */
    private Paint m_xrPaint;
    /**
     * Shape type copied from the layer; the default 0 draws nothing.
     */
    private int type = 0;
    private Paint pointPaint;

    public LayerTypeView(Context context) {
        super(context);
        initPaint();

    }

    public void settype(int type) {
        this.type = type;

    }
    /**
     * Gradient over the ColorRamp colours for index, evenly spaced (null positions) along the
     * diagonal from (0,0) to (100,100) px and clamped beyond it. LinearGradient needs at least two
     * colours. White keeps the paint opaque so the gradient is not faded.
     */
    public void setShader(int index){
        List<Integer> colorList = ColorRamp.getColor(index);
        int[] colors=new int[colorList.size()];
        for (int i = 0; i<colorList.size(); i++) {
            colors[i]=colorList.get(i);
        }
        Shader mShader = new LinearGradient(0, 0, 100, 100,colors, null, Shader.TileMode.CLAMP);
        m_xrPaint.setColor(Color.WHITE);
        m_xrPaint.setShader(mShader);

    }

    /**
     * m_xrPaint takes the width only for line layers (type 2), where it draws the line; for other
     * types the fill stroke stays at 1.
     */
    public void setlinewidth(int width, IVectorLayer ivLayer) {
        m_NowPaint.setStrokeWidth(width);
        if (ivLayer.getShapType() == 2) {
            m_xrPaint.setStrokeWidth(width);
        }
    }

    public void setcolor(int color) {
        m_NowPaint.setColor(color);
    }

    /**
     * Called again by setivlayer, so a shader or colour left from a previous layer is dropped.
     */
    private void initPaint() {
        m_NowPaint = new Paint();
        m_NowPaint.setAntiAlias(true);
        m_NowPaint.setStyle(Paint.Style.STROKE);
        m_NowPaint.setStrokeCap(Paint.Cap.ROUND);

        m_NowPaint.setStrokeWidth((float) 1);
        pointPaint = new Paint();
        pointPaint.setStrokeWidth(3);
        m_xrPaint = new Paint();
        m_xrPaint.setAntiAlias(true);
        m_xrPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        m_xrPaint.setStrokeCap(Paint.Cap.ROUND);
        m_xrPaint.setColor(Color.parseColor("#00000000"));

        m_xrPaint.setStrokeWidth((float) 1);

    }

    public LayerTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setivlayer(IVectorLayer ivLayer) {
        initPaint();
        settype(ivLayer.getShapType());
        com.example.neonstatic.StructDef.RenderType renderType = ivLayer.getRenderType();
        // Line layers take the simple render colour (0 means black) on m_xrPaint; the other types
        // set the outline colour instead.
        if (ivLayer.getShapType() != 2) {
            setcolor(ivLayer.getOutLineColor());
        } else {
            int color;
            if (ivLayer.getSimpleRenderColor() == 0) {
                color = Color.BLACK;
            } else {
                color = ivLayer.getSimpleRenderColor();
            }
            m_xrPaint.setColor(color);
        }
        // The render type then overrides m_xrPaint, including for line layers; NON_RENDER makes it
        // transparent.
        if (renderType.equals(com.example.neonstatic.StructDef.RenderType.NON_RENDER)) {
            m_xrPaint.setColor(Color.parseColor("#00000000"));
        } else if (renderType.equals(com.example.neonstatic.StructDef.RenderType.SIMPLE_RENDER)) {
            int renderColor;
            if (ivLayer.getSimpleRenderColor() == 0) {
                renderColor = Color.BLACK;
            } else {
                renderColor = ivLayer.getSimpleRenderColor();
            }
            m_xrPaint.setColor(renderColor);
        } else if (renderType
                .equals(com.example.neonstatic.StructDef.RenderType.UNIQUE_RENDER)) {
            int uniqueRenderIndex = ivLayer.getUniqueRenderIndex();
            setShader(uniqueRenderIndex);
        } else if (renderType
                .equals(com.example.neonstatic.StructDef.RenderType.UNIQUE_RENDER_FINISHED)) {
            // Scans every unique value and uses the colour of the value "1"; if several match the
            // last one wins, and red is used if none match.
            int all_uiqukeNum = GeoConversion.GetUniqueValueCount(
                    ivLayer.GetLayerPath(),
                    com.example.neonstatic.StructDef.RenderType.UNIQUE_RENDER_FINISHED);
            int currentcolor = Color.RED;
            for (int ui = 0; ui < all_uiqukeNum; ui++) {
                com.example.neonstatic.StructDef.UniqueValueColor sUniqueValueColor = GeoConversion
                        .GetUniqueValueColor(
                                ivLayer.GetLayerPath(),
                                ui,
                                com.example.neonstatic.StructDef.RenderType.UNIQUE_RENDER_FINISHED);
                String nameString = sUniqueValueColor.getUniqueValue();
                int colorint = sUniqueValueColor.getUniqueColor();
                if ("1".equals(nameString)) {
                    currentcolor = colorint;
                }
            }
            m_xrPaint.setColor(currentcolor);
        }
        // An outline width of 0 is drawn as 1.
        if (ivLayer.getOutLineWidth() == 0) {
            setlinewidth(1, ivLayer);
        } else {
            setlinewidth(ivLayer.getOutLineWidth(), ivLayer);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Quarter offsets keep the shapes in the central half, e.g. an 80x40 view draws the
        // ellipse from (20,10) to (60,30).
        float startx = getWidth() / 4.0F;
        float starty = getHeight() / 4.0F;
        if (type == 1) {
            RectF oval2 = new RectF(startx, starty, 3 * startx,
                    3 * starty);// 设置个新的长方形
            // Inset by 1 px so the fill sits inside the outline.
            RectF oval3 = new RectF(startx + 1, starty + 1, 3 * startx
                    - 1, 3 * starty - 1);// 设置个新的长方形

            canvas.drawOval(oval2, m_NowPaint);
            canvas.drawOval(oval3, m_xrPaint);
        } else if (type == 2) {
            double a = 0.20943951023931953;// y=Asin(ax+b);
            int mY = getHeight() / 4;

            // Segment width is (width - startx) / 30, truncated; a width of 120 gives 3 px, so the
            // 30 segments span x 30 to 120. With mY a quarter of the height, y stays between mY
            // and 3 * mY.
            int shuidao = (int) ((getWidth() - startx) / 30);
            for (int j = 0; j < 30; j++) {
                int currentY = mY * 2 - (int) (Math.sin(-a * j) * mY);// 当前的y值
                int nextY = mY * 2 - (int) (Math.sin(-a * (j + 1)) * mY);// 下一个y值
                canvas.drawLine(startx + j * shuidao, currentY, startx + (j + 1) * shuidao,
                        nextY,m_xrPaint);
            }

        } else if (type == 3) {
            // Outline radius 8, fill radius 7, then a 3 px dot in pointPaint's default black at
            // the centre.
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2, 8, m_NowPaint);
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2, 7, m_xrPaint);
            canvas.drawPoint(getWidth() / 2,
                    getHeight() / 2, pointPaint);// 绘制一个点
        }
    }

}
