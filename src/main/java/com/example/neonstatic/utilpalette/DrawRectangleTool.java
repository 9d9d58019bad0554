/*
 * Lets the user drag out a rectangle outline and stores it as a picture step. ACTION_DOWN records
 * the start point, and each ACTION_MOVE rebuilds m_devRect from the start and current points.
 * DrawRectRendClass, registered with the view while the tool is in use, strokes that rectangle
 * live. On ACTION_UP the rectangle is converted to logic coordinates and drawn with the current
 * paint into a bitmap padded by the pen width. That bitmap is added as a PngStepRow on the top
 * picture layer.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;

public class DrawRectangleTool extends AbstractDrawToolCls implements IMapTouchEventListener,IPaintSetting {
	
	PointF m_startDevPt;
	/**
	 * Normalized device rectangle of the current drag; it stays null until the first move, so a
	 * tap without moving commits nothing.
	 */
	Rect m_devRect;
	/**
	 * 画笔宽度
	 */
	int m_penWid = 2;
	/**
	 * 画笔
	 */
	Paint m_drawPen = new Paint();
	
	DrawRectRendClass m_rectRendCls;
		
	public DrawRectangleTool(IDrawView drawV) {
		super(drawV);
		
		m_drawPen.setColor(Color.BLACK);
		m_drawPen.setStrokeWidth(m_penWid);
		m_drawPen.setStyle(Paint.Style.STROKE);
		m_drawPen.setAntiAlias(true);
		
		m_rectRendCls = new DrawRectRendClass();
		
	}

	@Override
	public String getToolName() {
		return "矩形绘制";
	}
	
	@Override
	public Paint getPaint() {
		return m_drawPen;
	}

	@Override
	public void setPaint(Paint pen) {
		m_drawPen = pen;
		// The stroke width is truncated to int, so a width of 1.5 gives 1 pixel of padding.
		m_penWid = (int)m_drawPen.getStrokeWidth();
	}
	

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		if (changType == ToolChangType.Using){
			if (newVal)
				m_drawView.putOrReplaceItem(this.getToolName(), m_rectRendCls);
			else 
				m_drawView.removeItem(this.getToolName());
			
		}
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		// Only the in-use state is checked; enablement is not.
		if (!isUsing())
			return;

		int action = _event.getAction();
		float ctrX = _event.getX();
		float ctrY = _event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			m_startDevPt = new PointF(ctrX,ctrY);
			
		}
			break;
		case MotionEvent.ACTION_UP : {
			
			if (m_devRect != null){
				dRECT devRc = new dRECT(m_devRect.left,
						m_devRect.right,m_devRect.top,m_devRect.bottom);
				
				dRECT lgRect = m_drawView.transDevToLogic(devRc);
				
				// The bitmap gets pen-width padding on each side so the stroke on the edges fits.
				// For example, a 100×50 logic box with pen 2 gives a 104×54 bitmap with the
				// rectangle at (2,2)-(102,52).
				int ext = m_penWid *2;
				// Absolute values keep the bitmap size positive whatever the sign of the logic
				// box's width or height.
				int lgcWid = (int)Math.abs(Math.round(lgRect.getWidth()));
				int lgcHei = (int)Math.abs(Math.round(lgRect.getHeight()));
				Bitmap setBitmap = Bitmap.createBitmap(lgcWid + ext, lgcHei + ext, Bitmap.Config.ARGB_8888);
				Rect dwRt = new Rect(m_penWid,m_penWid,m_penWid + lgcWid,m_penWid + lgcHei);
				Canvas lgcCav = new Canvas(setBitmap);
				lgcCav.drawRect(dwRt, m_drawPen);
				
				IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
				IStepRow newStepRow = new PngStepRow();
				
				// 矩形绘制点到数据模型相差Pen宽度
				Float lgLeft = (float)lgRect.getLeft() - m_penWid;
				Float lgRight = (float)lgRect.getRight() + m_penWid;
				Float lgTop = (float)lgRect.getTop() - m_penWid;
				Float lgBtm = (float)lgRect.getBottom() + m_penWid;
				newStepRow.setBox(lgLeft,lgRight,lgTop,lgBtm);
				
				if (topLyr != null)
					newStepRow.setLayerKey(topLyr.getKey());
				
				newStepRow.setPicData(setBitmap);
				newStepRow.setCurrentShow(m_drawView);
				
//				 添加样式临时
				Bitmap zoomPic = newStepRow.getPicture();
				if (zoomPic != null){
					IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
					drwStepHandle.addDrawStepRow(newStepRow);
					
					m_drawView.extentRefresh();
					zoomPic.recycle();
				}
				setBitmap.recycle();
				
				// Clearing both fields ends the gesture and stops the live outline.
				m_startDevPt = null;
				m_devRect = null;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: 
			
			float left,right,top,bottom;
			
			// Taking the min and max of the start and current points keeps left <= right and top
			// <= bottom for any drag direction.
			if(m_startDevPt.x < ctrX){
				left = m_startDevPt.x;
				right = ctrX;
			}
			else{
				left = ctrX;
				right = m_startDevPt.x;
			}
			
			if(m_startDevPt.y < ctrY){
				top = m_startDevPt.y;
				bottom = ctrY;
			}
			else{
				top = ctrY;
				bottom = m_startDevPt.y;
			}
			
			// The rectangle object is reused across moves instead of being reallocated.
			if (m_devRect == null)
				m_devRect = new Rect((int)left,(int)top,(int)right,(int)bottom);
			else
				m_devRect.set((int)left,(int)top,(int)right,(int)bottom);

			break;
		default :
			break;
		}

	}

	class DrawRectRendClass implements IRealTimeRender {

		public DrawRectRendClass(){
		}
		
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			if (m_devRect != null)
				cav.drawRect(m_devRect, m_drawPen);
			// Reports false even after drawing.
			return false;
		}

		@Override
		public short topOrder() {
			return 0;
		}
		
	};
	
}
