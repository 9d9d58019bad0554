/*
 * Stamps a fixed picture centred on the point where a finger lifts. setSteadPicture stores a
 * bitmap created from the given one along with its size. On ACTION_UP, TouchTrigger maps the lift
 * point to logic coordinates and builds a box of the picture's pixel size around it. It then adds
 * that box as a PngStepRow on the top picture layer.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.ToolChangType;

public class DrawSteadyPicTool extends AbstractDrawToolCls implements IMapTouchEventListener,IDrawSteadyPicTool {
	
	/**
	 * These stay -1 until a picture is set, and the lift handler does nothing while either is not
	 * positive.
	 */
	int m_picWid = -1;
	int m_picHei = -1;
	
	Bitmap m_steadyPic;
	
	public DrawSteadyPicTool(IDrawView drawV) {
		super(drawV);
	}

	@Override
	public void setSteadPicture(Bitmap setPic) {
		if (m_steadyPic != null && m_steadyPic.isRecycled()) {
			m_steadyPic.recycle();
			m_steadyPic = null;
		}
		
		m_steadyPic = Bitmap.createBitmap(setPic);
		m_picWid = m_steadyPic.getWidth();
		m_picHei = m_steadyPic.getHeight();
	}
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		
		
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		if (!(isUsing() && isEnable()))
			return;
	
		int action = _event.getAction();
		float ctrX = _event.getX();
		float ctrY = _event.getY();
		switch (action) {
		case MotionEvent.ACTION_UP : {

			IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
			// No step is made without a sized picture and a top layer.
			if (m_picWid > 0 && m_picHei > 0 && topLyr != null){
				IStepRow newStepRow = new PngStepRow();
			
				newStepRow.setLayerKey(topLyr.getKey());
				
				PointF lgCentPtF = m_drawView.transDevToLogic(new PointF(ctrX, ctrY));
				// Integer halves drop a pixel for odd sizes, e.g. a width of 11 gives a box 10
				// wide.
				int midWid =  m_picWid / 2;
				int midHei =  m_picHei / 2;
				newStepRow.setBox(lgCentPtF.x - midWid, lgCentPtF.x + midWid,
							lgCentPtF.y - midHei,lgCentPtF.y + midHei);
				
				// The same stored bitmap is handed to every step and is not recycled here.
				newStepRow.setPicData(m_steadyPic);
				
				newStepRow.setCurrentShow(m_drawView);
				
	//				 添加样式临时
				Bitmap zoomPic = newStepRow.getPicture();
				if (zoomPic != null){
					IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
					drwStepHandle.addDrawStepRow(newStepRow);
					
					m_drawView.extentRefresh();
				}
			}
		}
			break;
		default :
			break;
		}
	}

	@Override
	public String getToolName() {
		return "添加固定图片";
	}

}
