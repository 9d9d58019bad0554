/*
 * Measures a polyline's length on the map. It collects vertices in the shared geometry editor,
 * from single taps or by dragging on from the last vertex, and draws the open line live. After
 * every finger lift with at least two vertices, it passes the absolute values of the editor's map
 * coordinates to GetGeoLen and posts "tool name;length" to the tool manager. ToolStateChanged
 * connects the tool to the editor and map when it is switched on and disconnects it when switched
 * off. The inner finish operation clears the sketch when the user finishes.
 */
package com.example.neonstatic.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.ToolChangType;

import java.text.DecimalFormat;
import java.util.List;

public class MeasureLineL extends AbstractMapToolContext implements IMapTouchEventListener { 
	/**
	 * Goes false as soon as a gesture has more than one pointer, so two-finger gestures never add
	 * vertices.
	 */
	boolean m_isValid = true;   //有效性判断
	SketchGeoDraw m_skGeoDraw = null;           // 绘制对象
	FinishToMeasureLine m_finishSketch = null;  //结束

	//绘制
	private Paint areaPaint; 
	/**
	 * One paint draws both the vertex circles and the line. The draw loop sets its style to
	 * STROKE.
	 */
	public MeasureLineL(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		m_ctrCmdType = ControlCmdType.Tool;
		m_skGeoDraw = new SketchGeoDraw();
		m_geoEditor = mapView.getGeoEditor();
		
		m_finishSketch = new FinishToMeasureLine(m_geoEditor);
		
		areaPaint = new Paint(); 
		areaPaint.setAntiAlias(true); 
		areaPaint.setStrokeCap(Paint.Cap.ROUND);
		areaPaint.setStrokeWidth(3);
		areaPaint.setColor(Color.BLUE);
		
		// Position of the last point added while dragging. (-1,-1) means none yet.
		movDevPt = new Point();
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		if (changType == ToolChangType.Using)  // 使用状态发生变化
		{
			if (newVal) // 更改状态为真，处于可用状态
			{
				// 相关参数的设置
				m_geoEditor.setFinishOperate(m_finishSketch);
				// 添加到实时绘制列表
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
				m_geoEditor.setFlowSketch(false);
			} else // 更改为假，表示不处于使用状态
			{
				// 清空编辑器集合
				if(changed)
				{
					m_geoEditor.ClearPoints();
				}				
				// 关闭悬浮按钮
				closePopuWindow();				
				// 去掉实时绘制
				m_mapV.removeRealtimeRender(getToolName());
				// 编辑器结束操作
				if (m_geoEditor.getFinishOperateName().equals(getToolName())
						&& changed) {
					// Released only if this tool registered it, going by the operation's name.
					m_geoEditor.setFinishOperate(null);
				}
			}
		}

	}

	@Override
	public String getToolName() {
		return "量算距离";
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action = _event.getAction();
		PointF upTempF = new PointF();
		// Re-read from the editor on every event, so MOVE and UP act on the mode chosen by the
		// last DOWN.
		m_isFlow = m_geoEditor.getFlowSketch();
		int geoPtCount = m_geoEditor.getLocalPtCut();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		{
			mdwnTemp = new PointF();
			mdwnTemp.set(_event.getX(), _event.getY());
			m_isValid = _event.getPointerCount() == 1 ? true : false;
			movDevPt.set(-1, -1);
			if (geoPtCount > 0) {
				// The radius is read from the editor on every DOWN instead of being cached.
				int cirRadius = m_geoEditor.getLastPtCirRadius();
				Point lastDevPt = m_geoEditor.getDrawPointList().get(
						geoPtCount - 1);
				double distanLastPt = Math.sqrt(Math.pow(mdwnTemp.x
						- lastDevPt.x, 2)
						+ Math.pow(mdwnTemp.y - lastDevPt.y, 2));
				// Example: with radius 20 and last vertex (100,100), a DOWN at (110,110) is about
				// 14.1 px away and starts drag drawing. A DOWN at (130,100) is 30 px away and
				// stays in tap mode.
				m_isFlow = (distanLastPt < cirRadius) ? true : false;
			} else {
				m_isFlow = false;
			}
			m_1thMovPt = true;
			if (m_isFlow != m_geoEditor.getFlowSketch()) {
				m_geoEditor.setFlowSketch(m_isFlow);
			}
			if (m_isValid && m_isFlow ) {
				Point newDevPt = new Point();
				// 更新当前显示列表
				newDevPt.set((int) (_event.getX()), (int) (_event.getY()));
				if (addpoint(m_geoEditor.getDrawPointList(), newDevPt)) {
					m_geoEditor.AddEdgeDrawPoint(newDevPt);
					showLastMovePoint = new PointF((float)newDevPt.x,(float)newDevPt.y);
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			Point newMovePt = new Point((int)(_event.getX()), (int)(_event.getY()));
			if (_event.getPointerCount() == 1)
			{
				m_isValid = true;
			}
			else
			{
				m_isValid = false;
			}
			if (m_isValid && m_isFlow) {
				if(m_1thMovPt)
				{
					// The first MOVE after a DOWN is skipped.
					m_1thMovPt = false;
					break;
				}
				int cirRad =(int)(m_geoEditor.getLastPtCirRadius() * 0.5f);
				// A point is added only after moving more than half the radius on either axis from
				// the last added drag point. Example: radius 20 gives a 10 px step.
				if ((Math.abs(movDevPt.x - newMovePt.x) > cirRad) || (Math.abs(movDevPt.y - newMovePt.y) > cirRad)) {
					movDevPt.set(newMovePt.x, newMovePt.y);
					if (m_geoEditor.AddEdgeDrawPoint(newMovePt))
					{
						m_finishSketch.updateCanFinish(newMovePt);
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			// Unlike the area tool, the editor's drag flag is left as it is here, so showPoint
			// below can come from the drag path.
			int ptCount = _event.getPointerCount();
			movDevPt.set(-1, -1);
			if( ptCount == 2 )
			{
				// 两指操作，不做任何点的添加
			}else if( ptCount == 1 ) /*单击屏幕*/{
				upTempF.set(_event.getX(), _event.getY());
				// A tap must be in tap mode, use one pointer and move less than 10 px on both axes
				// between DOWN and UP.
				if (m_isValid
						&& !m_isFlow
						&& (Math.abs(mdwnTemp.x - upTempF.x) < 10 && Math.abs(mdwnTemp.y
								- upTempF.y) < 10)) {
					Point newDevPt = new Point();
					// 更新当前显示列表
					newDevPt.set((int) (_event.getX()), (int) (_event.getY()));
					if(addpoint(m_geoEditor.getDrawPointList(), newDevPt))
					{
						m_geoEditor.AddEdgeDrawPoint(newDevPt);
					}
				}	
			}
			
			List<Point> drawPointList = m_geoEditor.getDrawPointList();
			// A length needs at least two vertices.
			if (drawPointList != null && drawPointList.size() > 1) { 
				
				List<GEOPOINT> dl_point_list = m_geoEditor.getLocalPointList();    //当前集合					
				
				double[] pointsx = new double[dl_point_list.size()]; 
				double[] pointsy = new double[dl_point_list.size()]; 
				
				for(int i=0;i<dl_point_list.size();i++){
					//线不是闭合的
					pointsx[i]=Math.abs(dl_point_list.get(i).getX());
					pointsy[i]=Math.abs(dl_point_list.get(i).getY());
				}  
				double d_lineStr=m_map.GetGeoLen(pointsx, pointsy);	
				d_lineStr = Math.abs(d_lineStr);  //长度为负取绝对值
				DecimalFormat df = new DecimalFormat("0.00");
				// Example: 152.346 is formatted as "152.35", giving the message "量算距离;152.35".
				String linestr = df.format(d_lineStr);
				
				PointF showPoint;  //显示位置点
				if(m_geoEditor.getFlowSketch())
				{
					showPoint = showLastMovePoint;
				}else
				{
					showPoint = upTempF;
				}
				String strinfo = getToolName() + ";" + linestr;
				m_mapV.getToolManage().notifiesHandlingInfo(strinfo);
				// showLastMovePoint stays null until a drag DOWN adds a vertex, so the finish
				// location is updated only when a point exists.
				if(showPoint!=null)
				{
					Point locationPoint = new Point((int)showPoint.x, (int)showPoint.y);
					m_finishSketch.updateCanFinish(locationPoint);
				}
				
				}
			break;
			}
		default:
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
	}
	/**
	 * Set only when a DOWN in drag mode adds a vertex.
	 */
	private PointF showLastMovePoint;
	boolean m_isFlow = false;
	/**
	 * Set on every DOWN so that the first MOVE after it adds no point.
	 */
	boolean m_1thMovPt = false;
	
	private void closePopuWindow() {		
		// 去掉提示
		m_mapV.getToolManage().notifiesHandlingInfo("");
		// A null location hides the finish operation's prompt.
		m_finishSketch.updateCanFinish(null);
	}

	/**
	 * Accepts any point when the list is empty. Otherwise it rejects a duplicate vertex and
	 * requires more than 5 px from the last vertex on x or y. Example: after (100,100), (103,104)
	 * is rejected and (100,107) is accepted.
	 */
	private boolean addpoint(List<Point> sb_point_list, Point currentPoint) {
		if (sb_point_list.size() > 0) { 
            boolean isContain = sb_point_list.contains(currentPoint);
            if (!isContain) {
                long dx = Math.abs(sb_point_list.get(
                		sb_point_list.size() - 1).x - currentPoint.x);
                long dy = Math.abs(sb_point_list.get(
                		sb_point_list.size() - 1).y - currentPoint.y);
                if (dx > 5 || dy > 5) {                //设置断开阀值
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        } else { 
            return true;
        }
	}
	
	/**
	 * DOWN position kept for the tap test on UP.
	 */
	PointF mdwnTemp;
	Point movDevPt;
	//编辑器变量
	IGeometryEditor m_geoEditor;
	// 量测
	class FinishToMeasureLine extends AbsEditFinishOper {

		public FinishToMeasureLine(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}

		@Override
		public String getName() {
			return getToolName();
		}

		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			// Finishing discards the sketch and the shown length, then signals the end through
			// notifyFinish.
			m_geoEditor.ClearPoints();
			closePopuWindow();
			notifyFinish(null); // 结束
			return -1;
		}

		@Override
		public boolean canFinish() {
			// Must match the two-vertex minimum used for the length calculation.
			return m_geoEditor.getDrawPointList() != null && m_geoEditor.getDrawPointList().size() > 1;
		}
	}
	
	/// 草图实时绘制
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {
		
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			if (devPtLis != null && devPtLis.size() > 0) {
				MyDrawArea(cav, devPtLis);
			}
			m_geoEditor.drawLastPtCirlcle(cav);
			return true;
		}
		private void MyDrawArea(Canvas canvas , List<Point> list){
			Path area_path = new Path();        //用于绘制线
		    // Starting at the first vertex keeps the path from drawing a line out of the canvas
		    // origin.
		    area_path.moveTo(list.get(0).x, list.get(0).y);  //将起点定到初始点。否则起始左上角会有一条线到路径起始点
			for(int i=0 ;i<list.size();i++){    //循环输出所有点 
				Point endF = list.get(i);
		    	area_path.lineTo(endF.x,endF.y);
		    	areaPaint.setStyle(Paint.Style.STROKE);   //空心
	    		canvas.drawCircle(list.get(i).x, list.get(i).y, 5, areaPaint);
			}			
			// The path is never closed back to the start, so it draws as an open line.
			canvas.drawPath(area_path, areaPaint);
		}
	}
}
