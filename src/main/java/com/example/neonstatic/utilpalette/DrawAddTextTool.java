/*
 * Places a text bitmap on the drawing view at the point where a finger lifts. TouchTrigger stores
 * that point in m_ctrX and m_ctrY and then calls triggerDraw on the IDoAddTextInfo given through
 * setTextSetting. drawTextData uses the stored point as the top-left corner. It renders the text
 * into a bitmap sized from its paint and maps the device box to logic coordinates. It then scales
 * the bitmap to the logic size and adds it as a PngStepRow on the top picture layer.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.ToolChangType;

public class DrawAddTextTool extends AbstractDrawToolCls implements IMapTouchEventListener,ITextDrawSetting {
	
	IDoAddTextInfo m_doAddText;
	/**
	 * Device-space anchor of the text's top-left corner, overwritten on each ACTION_UP and read by
	 * drawTextData; it is 5,5 until the first touch.
	 */
	float m_ctrX = 5f;
	float m_ctrY = 5f;
		
	final TextDrawData m_defaultDt;
	
	public DrawAddTextTool(IDrawView drawV) {
		super(drawV);
		
		Paint defaultPen = new Paint();
		defaultPen.setTextSize(20f);
		defaultPen.setColor(Color.BLACK);
		m_defaultDt = new TextDrawData();
		m_defaultDt.m_StrContent = "默认文本";
		m_defaultDt.m_paint = defaultPen;
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		
		

	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		// Touches are ignored unless the tool is both in use and enabled.
		if (!(isUsing() && isEnable()))
			return;
		
		int action = _event.getAction();
		float ctrX = _event.getX();
		float ctrY = _event.getY();
		
		switch (action) {
		// Only a lift places text; down and move events fall to default and do nothing.
		case MotionEvent.ACTION_UP : {
			m_ctrX = ctrX;
			m_ctrY = ctrY;
			
			if (m_doAddText != null)
				m_doAddText.triggerDraw();
		}
			break;	
		default :
			break;
		}
		
	}

	@Override
	public void drawTextData(TextDrawData txtDt) {
		if (txtDt == null)
			return;
		
		Paint pen = txtDt.m_paint;
		float picHei = pen.getTextSize();
		String txtStr = txtDt.m_StrContent;
		if ("".equals(txtStr))
			return;

		Rect txtRc = new Rect();
		int txtEnd = txtStr.length();
		pen.getTextBounds(txtStr, 0, txtEnd, txtRc);
		if (txtRc.width() <= 0)
			return;
		// getTextBounds measures from the baseline, so top is usually negative; shifting both
		// edges by -top keeps the height, e.g. top -15 and bottom 4 become 0 and 19.
		if (txtRc.top < 0) {
			int less0 = Math.abs(txtRc.top);
			txtRc.top += less0;
			txtRc.bottom += less0;
		}
		
		
		
		// The bitmap is 1.25 times the text size tall and the baseline is drawn at y = picHei, so
		// with size 20 the bitmap is 25 pixels and 5 remain below the baseline.
		float txtPicH = picHei*1.25f;
		
		
		float finalPicHei = txtPicH;
		// The device box spans the measured text width and the bitmap height, both offset by the
		// anchor.
		dRECT txtRcDev = new dRECT(Math.round(txtRc.left) + m_ctrX,
					Math.round(txtRc.right) + m_ctrX,
					0f + m_ctrY,
					m_ctrY + finalPicHei);
		
		dRECT lgcRc = m_drawView.transDevToLogic(txtRcDev);
		
		Bitmap txtPic = Bitmap.createBitmap(txtRc.width(), (int)txtPicH, Bitmap.Config.ARGB_8888);
		Canvas cav = new Canvas(txtPic);
		cav.drawText(txtStr, 0f, picHei, pen);
		
		// The logic height is negated for the bitmap size, which gives a positive height when the
		// logic box's height comes out negative.
		Bitmap savePic = Bitmap.createScaledBitmap(txtPic, (int)Math.round(lgcRc.getWidth()), -(int)Math.round(lgcRc.getHeight()), true);
		
		IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
		IStepRow txtStep = new PngStepRow();
		txtStep.setBox((float)lgcRc.getLeft(),(float)lgcRc.getRight(),
				(float)lgcRc.getTop(),(float)lgcRc.getBottom());
		txtStep.setPicData(savePic);
		txtStep.setCurrentShow(m_drawView);
		
		if (topLyr != null)
			txtStep.setLayerKey(topLyr.getKey());
		
//		 添加样式临时
		Bitmap zoomPic = txtStep.getPicture();
		// The step is added and the view refreshed only when the row yields a picture, and that
		// picture is recycled after use.
		if (zoomPic != null){
			IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
			drwStepHandle.addDrawStepRow(txtStep);
			m_drawView.extentRefresh();
			zoomPic.recycle();
		}
//		PngStepRow获取零时图片会复制
		savePic.recycle();
		// Both intermediate bitmaps are recycled whether or not the step was added.
		txtPic.recycle();
	}

	@Override
	public void setTextSetting(IDoAddTextInfo doDrawTxt) {
		m_doAddText = doDrawTxt;
	}
	
	@Override
	public String getToolName() {
		return "添加文字";
	}
}
