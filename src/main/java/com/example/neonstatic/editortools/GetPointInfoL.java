/*
 * A map tool that marks where one finger was lifted from the screen and draws a red dot there,
 * labelled with that spot's map coordinates. Switching the tool into use registers the inner
 * renderer with the map view's real-time render list under the tool name. Switching it out of use
 * removes the renderer and parks the point off screen. TouchTrigger writes the screen position
 * into the shared point field, and the renderer reads that field on each redraw. The renderer
 * converts the point to map coordinates and rounds them to six decimals for a geographic system or
 * three for a projected one.
 */
package com.example.neonstatic.editortools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 获取当前点位置的坐标信息
 * */
public class GetPointInfoL extends AbstractMapToolCls  implements IMapTouchEventListener{
	
	/**
	 * Gates whether a finger lift moves the marker; it starts true.
	 */
	boolean m_isValid=true;
	SketchGeoDraw m_skGeoDraw=null;
	IGeometryEditor m_geoEditor;
	/**
	 * Used to measure and draw the coordinate label, so it must be set before a label with text is
	 * drawn.
	 */
	protected Paint mTextPaint;
	public GetPointInfoL(IMapView _refMapView) {
		super(_refMapView);
		m_geoEditor=_refMapView.getGeoEditor();
		m_skGeoDraw=new SketchGeoDraw();
		point=new Point();
		// Starting at (-1000,-1000) puts the dot outside the visible view until the first tap.
		point.set(-1000,-1000);
	}
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		if(changType==ToolChangType.Using){
			if(newVal){
				// The tool name is the key, so the removal below finds the same renderer.
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
			}else{
				m_mapV.removeRealtimeRender(getToolName());
				// Parks the marker off screen again, so reactivating the tool does not show the
				// old position.
				point.set(-1000, -1000);
			}
		}
	}
	@Override
	public String getToolName() {
		return "获取坐标";
	}
	
	@Override
	public void TouchTrigger(MotionEvent _event) {
		
		int action=_event.getAction();
		
		PointF upTempF=new PointF();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
				break;
				
		case MotionEvent.ACTION_POINTER_DOWN:
				break;
		case MotionEvent.ACTION_POINTER_UP:
				break;
				
		case MotionEvent.ACTION_UP:
				int ptCount=_event.getPointerCount();
				if(ptCount==2){
					
				}
				else if(ptCount==1){
					upTempF.set(_event.getX(),_event.getY());			
					if(m_isValid){
						// The float touch position is truncated to whole pixels, e.g. 120.7
						// becomes 120.
						point.set((int)_event.getX(),(int) _event.getY());
					}
				}
				break;
		default:
			break;
		}
	}
	/**
	 * Shared between TouchTrigger, which writes it, and the renderer, which reads it; the
	 * constructor makes it non-null.
	 */
	protected Point point;
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender{

		@Override
		public boolean RealTimeDraw(Canvas canvas) {
			if(point!=null)
			{
				String pointNote =""; 
				// Converts the stored screen pixel into map coordinates of the current view.
				GEOPOINT dl_geopoint =m_mapV.DeviceToGeo(point.x, point.y);				
				JNICoorSystems CoorSystems=m_map.GetMapCoor();
				String info1 = new String();
				String info2 = new String();
				if(CoorSystems!=null)
				{					
					//地理坐标
					if(!CoorSystems.isProject())
					{						
						String xxString="纬度";
						String yyString="经度";
						// Rounds half up to six places before formatting; the pattern then pads
						// with zeros, e.g. 116.4 is shown as 116.400000.
						BigDecimal	bigDecimal = new BigDecimal(dl_geopoint.getX());
						double wd = bigDecimal.setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue();
						bigDecimal = new BigDecimal(dl_geopoint.getY());
						double jd = bigDecimal.setScale(6,BigDecimal.ROUND_HALF_UP).doubleValue();						
						GEOPOINT Geopoint=new GEOPOINT(wd,jd);

						DecimalFormat decimalFormat = new DecimalFormat("##0.000000");

						// The two values are joined by a newline because the drawing step below
						// splits on it to draw two separate lines.
						pointNote=xxString + ":" + decimalFormat.format(Geopoint.getX()) + "\n" + yyString + ":" + decimalFormat.format(Geopoint.getY());
					}
					else if(CoorSystems.isProject())//投影坐标
					{
						String xxString="横坐标";
						String yyString="纵坐标";

						BigDecimal	bigDecimal = new BigDecimal(dl_geopoint.getX());
						double wd = bigDecimal.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
						bigDecimal = new BigDecimal(dl_geopoint.getY());
						double jd = bigDecimal.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
						GEOPOINT Geopoint=new GEOPOINT(wd,jd);
						DecimalFormat decimalFormat = new DecimalFormat("##0.000");

						pointNote=xxString + ":" + decimalFormat.format(Geopoint.getX()) + "\n" + yyString + ":" + decimalFormat.format(Geopoint.getY());

					}
				}
				Path pathlefttorPt=new Path();				
				m_Paint.setColor(Color.RED);
				m_Paint.setStyle(Style.FILL);
				m_Paint.setTextSize(25);
				canvas.drawCircle(point.x, point.y, 5, m_Paint);
				// 没有坐标系时不显示文字
				if(pointNote!=null && !pointNote.isEmpty()){
					String[] str=pointNote.split("\n");
					float txW_x=mTextPaint.measureText(str[0]);
					float txW_y=mTextPaint.measureText(str[1]);
					float textWidth;
					// The label box takes the width of the wider of the two lines.
					if(txW_x>=txW_y){
						textWidth=txW_x;
					}else
						textWidth=txW_y;
						Rect rect = new Rect();
						// Line height is measured from the first character of line one only and
						// used for both lines.
						mTextPaint.getTextBounds(str[0], 0, 1, rect);
						final int textHeight = rect.height();	
						float x,y,y2;
						//判断x轴位置
						if(point.x>=m_mapV.getWidthDev()/2)
							x=point.x-textWidth;
						else
							x=point.x;
						//判断y轴位置
						if(point.y>=m_mapV.getHeihtDev()/2){
							y=point.y-textHeight;
							y2=y-textHeight;
						}
						else{
							y2=point.y+textHeight;
							y=y2+textHeight;
						}
						canvas.drawText(str[0],x,y,mTextPaint);
						canvas.drawText(str[1],x,y2,mTextPaint);
				}		
			}			
			// Returns true whether or not a label was drawn.
			return true;
		}
		
	}

}
