/*
 * Stretches a base picture along a finger drag, from the down point to the current point, and
 * commits it as a PngStepRow on the top picture layer when the finger lifts. copyBasePictrue must
 * run first: the tool starts disabled, and that method copies the bitmap, stores its size and half
 * width, and enables the tool. ACTION_DOWN creates the points and a matrix, and each ACTION_MOVE
 * rebuilds the matrix with setPolyToPoly. While the tool is in use, ArrowPicRendClass is
 * registered with the view and draws the transformed picture live from those same fields.
 * ACTION_UP clears the fields, which stops the live drawing.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;

public class DrawArrowPicTool extends AbstractDrawToolCls implements IMapTouchEventListener,IPasteBeltPicture {

	Bitmap m_basePic = null;
	PointF m_startPt = null;
	PointF m_origPt = null;
	int m_baseWid;
	int m_baseHei;
	/**
	 * Half the base width, used as the length of the corner offsets computed on each move.
	 */
	float m_halfWid;	//半宽

	Matrix m_zoomMatrix;
	
	ArrowPicRendClass m_drwArrowRdCls;
	
	public DrawArrowPicTool(IDrawView drawV) {
		super(drawV);
//		当基础图片为空时默认不可用
		m_isEnab = false;
		
		m_drwArrowRdCls = new ArrowPicRendClass();
		m_baseWid = 0;
		m_baseHei = 0;
	}

	@Override
	public String getToolName() {
		return "绘制箭头";
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		
		if (changType == ToolChangType.Using){
			if (newVal)
				m_drawView.putOrReplaceItem(this.getToolName(), m_drwArrowRdCls);
			else 
				m_drawView.removeItem(this.getToolName());
			
		}
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		if (!(isUsing() && isEnable()))
			return;
		
		int action = _event.getAction();
		float ctrX = _event.getX();
		float ctrY = _event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN : {
			
			m_startPt = new PointF(ctrX,ctrY);
			m_origPt = new PointF(ctrX,ctrY);
			// A new identity matrix per gesture, so until the first move the picture is drawn
			// untransformed at the down point.
			m_zoomMatrix = new Matrix();
		}
			break;
		case MotionEvent.ACTION_UP : {

			// savePic only supplies the device size of the transformed picture; the stored bitmap
			// is rebuilt below at logic size.
			Bitmap savePic = Bitmap.createBitmap(m_basePic, 0,0,m_baseWid,m_baseHei,m_zoomMatrix, true);
			
			IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
			IStepRow newStepRow = new PngStepRow();
			
			float fnlWid = savePic.getWidth();
			float fnlHei = savePic.getHeight();
				
			dRECT devRect = new dRECT(m_origPt.x, m_origPt.x + fnlWid,
					m_origPt.y,m_origPt.y + fnlHei);
			dRECT lgcRect = m_drawView.transDevToLogic(devRect);
			newStepRow.setBox((float)lgcRect.getLeft(),(float)lgcRect.getRight(),
					(float)lgcRect.getTop(),(float)lgcRect.getBottom());
			
			if (topLyr != null)
				newStepRow.setLayerKey(topLyr.getKey());
			
			
//			重新手动缩放至图片像素指定大小实现图层缩放
			float lgcWid = Math.round(lgcRect.getWidth());
			float lgcHei = -Math.round(lgcRect.getHeight());
			// Appends a scale so the second bitmap's pixels match the logic box, e.g. a 100-pixel
			// device width mapping to 50 logic units gives a factor of 0.5.
			m_zoomMatrix.postScale(lgcWid/fnlWid, lgcHei/fnlHei);
			Bitmap setBitmap = Bitmap.createBitmap(m_basePic, 0,0,m_baseWid,m_baseHei,m_zoomMatrix, true);
			
			newStepRow.setPicData(setBitmap);
			newStepRow.setCurrentShow(m_drawView);
//			 添加样式临时
			Bitmap zoomPic = newStepRow.getPicture();
			if (zoomPic != null){
				IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
				drwStepHandle.addDrawStepRow(newStepRow);
				
				m_drawView.extentRefresh();
				zoomPic.recycle();
			}
			setBitmap.recycle();
			savePic.recycle();
			
			m_zoomMatrix = null;
			m_startPt = null;
			m_origPt = null;
		}
			break;	
		case MotionEvent.ACTION_MOVE : {
			float startX = m_startPt.x;
			float startY = m_startPt.y;
					
			if (m_zoomMatrix != null) {

				// The top-left of the two end points' bounding box becomes the drawing origin
				// stored in m_origPt.
				float origLineX = startX < ctrX ? startX : ctrX;
				float origLineY = startY < ctrY ? startY : ctrY;
				
//				dx dy符号与实际图片的旋转角度一致不必计算其夹角
				float dx = ctrX - startX, dy = ctrY - startY;
				// Base picture corners in the order top-left, top-right, bottom-right,
				// bottom-left.
				float[] src = {0,0,m_baseWid,0,m_baseWid,m_baseHei,0,m_baseHei};
				float offsetX = 0.0f, offsetY = m_halfWid;
				// With dy of 0 the default offset (0, halfWid) is kept. Otherwise the angle is
				// atan(dx/dy) plus 90 degrees; e.g. dx 3 and dy 4 give about 126.87 degrees and an
				// offset of (-0.6h, 0.8h).
				if (dy != 0) {
//					用斜率角度与直角求图片水平垂直间距	
					float xieLu = dx/dy;
					float vertRud = (float) (Math.atan(xieLu) + Math.toRadians(90));
					offsetX = (float) (m_halfWid * Math.cos(vertRud));
					offsetY = (float) (m_halfWid * Math.sin(vertRud));
				}
				
				float absOffX = Math.abs(offsetX);
				float absOffY = Math.abs(offsetY);
//				偏移量不足半宽时取较大方向的半宽
				if (absOffX < m_halfWid || absOffY < m_halfWid) {
					if (absOffX < absOffY){
						if (offsetX >= 0)
							offsetX = m_halfWid;
						else if (offsetX < 0)
							offsetX = -m_halfWid;
						offsetY = 0.0f;
					}
					else {
						if (offsetY >= 0)
							offsetY = m_halfWid;
						else if (offsetY < 0)
							offsetY = -m_halfWid;
						offsetX = 0.0f;
					}
				}
				
				float leftDevX = ctrX - offsetX;
				float topDevY = ctrY - offsetY;

				// The top corners go to the current point minus and plus the offset and the bottom
				// corners to the start point plus and minus it, so the picture's top edge follows
				// the finger.
				float[] dst = {leftDevX, topDevY, 
						ctrX + offsetX,
						ctrY + offsetY, 
						
						startX + offsetX, startY + offsetY, 
						startX - offsetX, startY - offsetY};

				m_zoomMatrix.setPolyToPoly(src, 0, dst, 0, 4);
				
//				绘制图层设置左上角坐标
				m_origPt.set(origLineX,origLineY);
			}
		}
			break;
		default :
			break;
		}
		
	}

	@Override
	public void copyBasePictrue(Bitmap baseBitmap) {
		// Recycles the previous copy before replacing it.
		if (m_basePic != null && !m_basePic.isRecycled()){
			m_basePic.recycle();
			m_basePic = null;
		}
			
		m_baseHei = baseBitmap.getHeight();
		m_baseWid = baseBitmap.getWidth();
		
		// The base is drawn into a new ARGB_8888 bitmap so the tool holds its own copy.
		m_basePic = Bitmap.createBitmap(m_baseWid, m_baseHei, Bitmap.Config.ARGB_8888);
		Canvas cav = new Canvas(m_basePic);
		cav.drawBitmap(baseBitmap, 0, 0, null);
		
		m_halfWid = m_baseWid / 2f;
		
		this.setEnable(true);
	}

	class ArrowPicRendClass implements IRealTimeRender {
		Bitmap m_zmdPic = null;
		
		public ArrowPicRendClass(){
		}
		
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			// Nothing is drawn outside a gesture.
			if (m_startPt == null || m_origPt == null)
				return false;
		
			// The previous frame's bitmap is recycled before each redraw, so at most one rendered
			// frame is held.
			if (m_zmdPic != null && !m_zmdPic.isRecycled()){
				m_zmdPic.recycle();
				m_zmdPic = null;
			}
			
			m_zmdPic = Bitmap.createBitmap(m_basePic,0,0, 
					m_baseWid,m_baseHei,m_zoomMatrix, true);
			
			if (m_zmdPic != null)
				cav.drawBitmap(m_zmdPic, m_origPt.x, m_origPt.y, null);
			else
				return false;
			
			return true;
		}
		
		@Override
		public short topOrder() {
			return 0;
		}
		
	};
	
}
