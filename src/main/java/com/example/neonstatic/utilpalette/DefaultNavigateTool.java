/*
 * Pan and pinch-zoom tool for an IDrawView that handles touches only while in use. One-finger
 * moves give the view a live offset, and two-finger moves set a scale center and a live zoom rate.
 * On release, that offset or zoom becomes a new logical extent, which is snapped to the full
 * extent plus a margin when it covers it. The extent is applied at once, or after a short delay on
 * the main thread for quick gestures. mHas2Touched is shared by the touch handler and the delayed
 * task.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.ToolChangType;

public class DefaultNavigateTool extends AbstractDrawToolCls implements
		IMapTouchEventListener {
	boolean  m_startZooming=false; 
	/**
	 * Finger distance when the second pointer first appears. Later distances are divided by it.
	 */
	float m_sZoomDist=0;
	PointF mStartPF;
	long m_startTime;
	/**
	 * Timing base in ms: gestures under 15*30 = 450 ms are delayed by 15*8 = 120 ms.
	 */
	int mdelayTime=15;
	/**
	 * Set by the first two-finger move. It makes release handle the gesture as a zoom and blocks
	 * one-finger panning until it is reset.
	 */
	boolean mHas2Touched=false;
	public DefaultNavigateTool(IDrawView drawV) {
		super(drawV);
		mStartPF=new PointF();
	}

	@Override
	public String getToolName() {
		return "漫游工具";
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		if(super.isUsing()==true)
		{
			int action = _event.getAction();
			switch(action)
			{
			case MotionEvent.ACTION_DOWN:{//		按下			
				// The press time and point are used later for the gesture length and the pan
				// offset.
				m_startTime=System.currentTimeMillis();
				mStartPF.set(_event.getX(), _event.getY());
				break;
			}
			case MotionEvent.ACTION_UP:{//抬起
				long Interval=System.currentTimeMillis()-m_startTime;
				dRECT oldRect=m_drawView.getViewExtent();
				if(mHas2Touched)
				{
					// Zoom: the view extent is rescaled around the logical point under the pinch
					// center.
					float ratio=m_drawView.getZoomRate();
					PointF tarPt=m_drawView.getScaleCenter();
					if(tarPt!=null)
					{
						PointF logicPtF=m_drawView.transDevToLogic(tarPt);
						oldRect=RateScaleRect(oldRect, ratio, logicPtF);
					}	
				}
				else
				{
					float moveDx=m_drawView.getMoveDx();
					float moveDy=m_drawView.getMoveDy();
					// The device-pixel offset is scaled into logical units and subtracted. For
					// example, moveDx 100 with ratio 2 shifts both edges by -200, so dragging
					// right moves the extent left. The int cast truncates.
					moveDx*=m_drawView.getWidRatio();
					moveDy*=m_drawView.getHeiRatio();
					oldRect.setLeft(oldRect.getLeft()-(int)moveDx);
					oldRect.setRight(oldRect.getRight()-(int)moveDx);
					oldRect.setTop(oldRect.getTop()-(int)moveDy);
					oldRect.setBottom(oldRect.getBottom()-(int)moveDy);
				}
				Point endPoint=m_drawView.getLogicEnd();
				int kuoda=50;
				// The logical drawing bounds, widened by 50 on each side.
				dRECT fulldRect=new dRECT(-kuoda,endPoint.x+kuoda,-kuoda,endPoint.y+kuoda);
				// If the new extent covers that rectangle, it is snapped to it.
				if(isContainRectOrEqu(oldRect, fulldRect))
				{
					oldRect=fulldRect;
				}
				// Short gestures are applied on the main looper after 120 ms. Longer ones reset
				// the view and zoom immediately.
				if(Interval<(mdelayTime*30))
				{
					DelayResetCls resetTask=new DelayResetCls(m_drawView,oldRect);
					try
					{
				        new Handler(Looper.getMainLooper()).postDelayed(resetTask, mdelayTime*8);
					
					}
					catch (Exception e) 
			        { 
			            e.printStackTrace(); 
			        } 
				}
				else
				{
					resetMoveZoom(m_drawView);
					mHas2Touched=false;
					m_drawView.zoomToExtent(oldRect);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:{//			移动事件
				int evePointNum=_event.getPointerCount();
				if(evePointNum>1)
				{
					if(evePointNum==2)
					{
						
						// The rate is the current distance over the starting distance. For
						// example, 300/150 gives 2.
						if(mHas2Touched)
						{
							float newLineDistance=(float) Math.sqrt(Math.pow((_event.getX(1) - _event.getX(0)), 2)
			                         + Math.pow((_event.getY(1) - _event.getY(0)), 2));
								m_drawView.setZoomRate(newLineDistance/m_sZoomDist);
						}
						else
						{
							m_sZoomDist=(float) Math.sqrt(Math.pow((_event.getX(1) - _event.getX(0)), 2)
			                         + Math.pow((_event.getY(1) - _event.getY(0)), 2));
							mHas2Touched=true;
							//设置缩放中心点
							float x=(_event.getX(0)+_event.getX(1))/2;
							float y=(_event.getY(0)+_event.getY(1))/2;
							PointF tarDevPt=new PointF(x,y);
							m_drawView.setScaleCenter(tarDevPt);
							m_drawView.setNavigating(true);
						}
					}
				}
				else
				{
					// Once a pinch has started, one-finger moves no longer pan.
					if(!mHas2Touched)
					{
						float moveDx=_event.getX()-mStartPF.x;
						float moveDy=_event.getY()-mStartPF.y;
						//滑动太小，视为忽略移动
						if(Math.abs(moveDx)>2||Math.abs(moveDy)>2)
						{
							// The offset is cumulative from the press point, not from the last
							// move. Offsets of 2 px or less on both axes are ignored.
							m_drawView.setMoveDxDy(moveDx, moveDy);
							if(!m_drawView.getNavigating())
							{
								m_drawView.setNavigating(true);
							}
						}
					}
				}
				break;
			}
			}
		}
	}
	/**
	 * Clears the offset if the zoom is 1, otherwise resets only the zoom. Either way it drops the
	 * scale center and navigating mode.
	 */
	void resetMoveZoom(IDrawView drwV)
	{
		if(drwV.getZoomRate()==1.0f)
		{
			drwV.setMoveDxDy(0, 0);
		}
		else
		{
			drwV.setZoomRate(1.0f);
		}
		drwV.setScaleCenter(null);
		drwV.setNavigating(false);
	}
	
	/**
	 * Divides the half-width and half-height by scale and centers them on centerPt. For example,
	 * width 200 at scale 2 gives half-width 50, so center x 120 yields left 70 and right 170.
	 */
	dRECT RateScaleRect(dRECT re,float scale,PointF centerPt)
	{
		float reScale=1/scale;
		double xdis=(Math.abs(re.getLeft()-re.getRight())/2.0)*reScale;
		double ydis=(Math.abs(re.getTop()-re.getBottom())/2.0)*reScale;
		dRECT newRC=new dRECT();
		newRC.setLeft((int)Math.round((centerPt.x-xdis)));
		newRC.setRight((int)Math.round((centerPt.x+xdis)));
		newRC.setBottom((int)Math.round((centerPt.y+ydis)));
		newRC.setTop((int)Math.round((centerPt.y-ydis)));
		return newRC;
	}
	/**
	 * Returns true when every edge of the second rectangle lies within the first one's left-right
	 * and top-bottom ranges, with top taken as the smaller value.
	 */
	public boolean isContainRectOrEqu(dRECT inRect,dRECT oldRect)
	{
		boolean bRet=false;
		double left=inRect.getLeft();
		double right=inRect.getRight();
		double top=inRect.getTop();
		double bottom=inRect.getBottom();
		
		double oldleft=oldRect.getLeft();
		double oldright=oldRect.getRight();
		double oldtop=oldRect.getTop();
		double oldbottom=oldRect.getBottom();
		//如果相等 或者被包含 那就返回true
		if(oldleft>=left)
		{
			if(oldleft<=right)
			{
				if(oldright>=left)
				{
					if (oldright<=right)
					{
						if(oldbottom>=top)
						{
							if(oldbottom<=bottom)
							{
								if(oldtop>=top)
								{
									if(oldtop<=bottom)
									{
										bRet=true;
									}
								}
							}
						}
					}
					
				}
			}
		}
		return bRet;
	}
	/**
	 * 延迟处理的重置任务，在界面线程上执行
	 */
	public class DelayResetCls implements Runnable
	{
		IDrawView mDrawView;
		dRECT mRect;
		public DelayResetCls (IDrawView drwV,dRECT zmRect)
		{
			mDrawView=drwV;
			mRect=zmRect;
		}
		/**
		 * Same reset as resetMoveZoom, then it clears the pinch flag and applies the stored
		 * extent.
		 */
		public void run()
		{
			if(mDrawView.getZoomRate()==1.0f)
			{
				mDrawView.setMoveDxDy(0, 0);
			}
			else
			{
				mDrawView.setZoomRate(1.0f);
			}
			mDrawView.setScaleCenter(null);
			mDrawView.setNavigating(false);
			mHas2Touched=false;
			mDrawView.zoomToExtent(mRect);
		}
		
	}
}
