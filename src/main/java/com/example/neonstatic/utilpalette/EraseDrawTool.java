/*
 * Eraser tool that turns a touch gesture into an erase stroke and hands it to the draw step
 * handle. Touch down starts a fresh point list and path. Each move either extends the path
 * freehand or keeps only the start and current point as a straight line. Release passes the points
 * and pen width to eraseStepRow and then refreshes the view. While the tool is in use, an inner
 * renderer is registered under the tool name and draws the pending path in white as a preview.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

//擦除工具
public class EraseDrawTool extends AbstractDrawToolCls implements
										IMapTouchEventListener,IEraseSetting{
	
	/**
	 * Stroke width of the preview pen and the width passed to eraseStepRow on release;
	 * setEraseWidth keeps both in step.
	 */
	int m_penWid=10;
	/**
	 * In stream mode a move is kept when the x or y distance from the last point exceeds this
	 * value. In straight-line mode the x or y distance from the start point must exceed it.
	 */
	int m_PointMinDis=6;//两点之间相隔的距离
	
	/**
	 * Read on every move event, so switching modes takes effect on the very next move of a
	 * gesture.
	 */
	boolean m_streamDraw=true;//是否是流绘制  默认为true
	
	DrawEraseRendClass m_eraseRendCls;
	
	Paint m_erasePen=new Paint();
	
	/**
	 * The point list holds the current gesture; a null path means no gesture is running, which
	 * makes moves and the preview do nothing.
	 */
	List<PointF> m_erasePointLis;
	Path m_erasePath;
	
	public EraseDrawTool(IDrawView drawV) {
		super(drawV);
		m_erasePen.setColor(Color.WHITE);
		m_erasePen.setStrokeWidth(m_penWid);
		m_erasePen.setStyle(Paint.Style.STROKE);
		m_erasePen.setAntiAlias(true);
		
		m_erasePointLis=new ArrayList<PointF>();
		m_eraseRendCls=new DrawEraseRendClass();
	}
	
	@Override
	public String getToolName() {
		// This string is also the key under which the renderer is added and removed, so changing
		// it changes that key.
		return "擦除工具";
	}
	
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,boolean aboVal) {
		// Only the Using change matters: the renderer is put in the view when the tool becomes
		// active and removed when it stops.
		if(changType==ToolChangType.Using)
		{
			if(newVal)
			{
				m_drawView.putOrReplaceItem(getToolName(), m_eraseRendCls);
			}
			else{
				m_drawView.removeItem(getToolName());
			}
		}
	}
	
	@Override
	public void TouchTrigger(MotionEvent _event) {
		// Events are dropped entirely while the tool is not active, so no points or path build up.
		if(!isUsing())
		{
			return;
		}
		int action=_event.getAction();
		float ctrX=_event.getX();
		float ctrY=_event.getY();
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			m_erasePointLis.clear();
			m_erasePointLis.add(new PointF(ctrX, ctrY));
			m_erasePath=new Path();
			m_erasePath.moveTo(ctrX,ctrY);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives without a preceding down, or after release, finds a null path
			// and is ignored.
			if(m_erasePath!=null)
			{
				int lastIndex=m_erasePointLis.size()-1;
				if(m_streamDraw)
				{
					PointF lastPt=m_erasePointLis.get(lastIndex);
					// Example: with a threshold of 6, a move of (10, 3) is kept because dx is
					// greater than 6, while a move of (5, 5) is skipped.
					if(Math.abs(lastPt.x-ctrX)>m_PointMinDis||Math.abs(lastPt.y-ctrY)>m_PointMinDis)
					{
						m_erasePointLis.add(new PointF(ctrX, ctrY));
						m_erasePath.lineTo(ctrX, ctrY);
					}
				}
				else{
					// Example: down at (0,0), move to (10,0) gives [(0,0),(10,0)]; a move to
					// (20,5) drops (10,0) and gives [(0,0),(20,5)].
					PointF firstPtfF = m_erasePointLis.get(0);
					if(Math.abs(firstPtfF.x-ctrX)>m_PointMinDis||Math.abs(firstPtfF.y-ctrY)>m_PointMinDis)
					{
						// With only the start point present nothing is removed, so the list never
						// grows beyond two points in this mode.
						if( m_erasePointLis.size() > 1 )
						{
							m_erasePointLis.remove(lastIndex);//此处移除最后一个点是为了将之前的线移除保留两个点之间的线
						}
						m_erasePointLis.add(new PointF(ctrX, ctrY));
						// The whole path is rebuilt from the start point to the current point, so
						// only the latest line shows.
						m_erasePath.reset();						
						m_erasePath.moveTo(firstPtfF.x, firstPtfF.y);
						m_erasePath.lineTo(ctrX, ctrY);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// If eraseStepRow returns false the thread waits 80 ms; the refresh below runs in
			// either case.
			IDrawStepHandle drwStepHandle=m_drawView.getDrawStepHandle();
			if(!drwStepHandle.eraseStepRow(m_erasePointLis,m_penWid))
			{
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}			
			}
			m_drawView.extentRefresh();
			// Clearing the path ends the gesture and hides the preview; the point list stays until
			// the next down clears it.
			m_erasePath=null;
			break;
		}
	}
	
	class DrawEraseRendClass implements IRealTimeRender
	{
		@Override
		public short topOrder() {
			// The view orders renderers by this value, so no separate order is passed when
			// registering.
			return 0;
		}
		
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			boolean m_drawSomething=true;//是否绘制过东西，用于刷新界面
			// A tap leaves a single point, which is not drawn; false then reports that nothing was
			// drawn.
			if(m_erasePath!=null&&m_erasePointLis.size()>1)
			{
				cav.drawPath(m_erasePath, m_erasePen);
			}
			else{
				m_drawSomething=false;
			}
			return m_drawSomething;
		}
	}

	@Override
	public void setEraseWidth(int wid) {
		m_penWid=wid;
		m_erasePen.setStrokeWidth(m_penWid);
	}

	@Override
	public int getEraseWidth() {
		return m_penWid;
	}

	@Override
	public void setStreamDraw(boolean isStream) {
		m_streamDraw=isStream;
	}

	@Override
	public boolean getStreamDraw() {
		return m_streamDraw;
	}
}
