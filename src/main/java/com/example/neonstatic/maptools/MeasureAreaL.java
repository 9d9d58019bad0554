/*
 * Measures a polygon's area on the map. It collects vertices in the shared geometry editor, from
 * single taps or by dragging on from the last vertex, and draws the outline live. After every
 * finger lift with at least three vertices, it passes the editor's map coordinates to GetGeoArea
 * and posts "tool name;area" to the tool manager. ToolStateChanged connects the tool to the editor
 * and map when it is switched on and disconnects it when switched off. The inner finish operation
 * clears the sketch when the user finishes.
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

public class MeasureAreaL extends AbstractMapToolContext implements IMapTouchEventListener { 
	/**
	 * Goes false as soon as a gesture has more than one pointer, so two-finger gestures never add
	 * vertices.
	 */
	boolean m_isValid = true;   //有效性判断
	SketchGeoDraw m_skGeoDraw = null;           // 绘制对象
	FinishToMeasureArea m_finishSketch = null;  //结束
	/**
	 * The constructor replaces the default 20 with the editor's last-point circle radius. A DOWN
	 * closer than this many pixels to the last vertex starts drag drawing.
	 */
	int m_cirRadius = 20;  //点到控制周围的半径设置，默认使用编辑器的缓冲值
	boolean m_isFlow = false;
	/**
	 * Set on every DOWN so that the first MOVE after it adds no point.
	 */
	boolean m_1thMovPt = false;
	
	/**
	 * One paint draws both the vertex circles and the outline. The draw loop sets its style to
	 * STROKE.
	 */
	private Paint areaPaint; 
	Paint m_circlePaint; // 画笔
	public MeasureAreaL(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		m_ctrCmdType = ControlCmdType.Tool;
		
		m_geoEditor = mapView.getGeoEditor();
		m_skGeoDraw = new SketchGeoDraw();
		m_finishSketch = new FinishToMeasureArea(m_geoEditor);
		
		areaPaint = new Paint(); 
		areaPaint.setAntiAlias(true); 
		areaPaint.setStrokeCap(Paint.Cap.ROUND);
		areaPaint.setStrokeWidth(3);
		areaPaint.setColor(Color.BLUE);
		m_cirRadius = m_geoEditor.getLastPtCirRadius();
		
		// Position of the last point added while dragging. (-1,-1) means none yet, so the first
		// checked MOVE almost always passes the spacing test.
		movDevPt = new Point();
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,boolean changed) {
		if (changType == ToolChangType.Using)  // 使用状态发生变化
		{
			if (newVal) // 更改状态为真，处于可用状态
			{
				// 相关参数的设置
				m_geoEditor.setFinishOperate(m_finishSketch);
				// 添加到实时绘制列表
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
				// A new session always starts in tap mode, not drag mode.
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
					// The finish operation is released only if this tool registered it, as found
					// by its name, so another tool's operation stays in place.
					m_geoEditor.setFinishOperate(null);
				}
			}
		}

	}

	@Override
	public String getToolName() {
		return "量算面积";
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
				Point lastDevPt = m_geoEditor.getDrawPointList().get(
						geoPtCount - 1);
				double distanLastPt = Math.sqrt(Math.pow(mdwnTemp.x
						- lastDevPt.x, 2)
						+ Math.pow(mdwnTemp.y - lastDevPt.y, 2));
				// Example: with radius 20, last vertex (100,100) and DOWN at (110,110), the
				// distance is about 14.1, so drag drawing starts. A DOWN at (130,100) gives 30 and
				// stays in tap mode.
				m_isFlow = (distanLastPt < m_cirRadius) ? true : false;
			} else {
				m_isFlow = false;
			}
			m_1thMovPt = true;
			if (m_isFlow != m_geoEditor.getFlowSketch()) {
				m_geoEditor.setFlowSketch(m_isFlow);
			}
			// In drag mode the DOWN point itself becomes a vertex and is remembered as the place
			// to show the result.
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
				// The first MOVE of a drag is skipped. Later MOVEs are compared against movDevPt.
				if(m_1thMovPt)
				{
					m_1thMovPt = false;
					break;
				}
				//密度判断函数
				int cirRad =(int)(m_geoEditor.getLastPtCirRadius() * 0.5f);
				// A point is added only after moving more than half the radius on either axis.
				// Example: radius 20 gives 10, so a move from (120,115) to (125,130) passes on y,
				// while a move to (125,120) does not.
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
			// Lifting the finger ends drag mode before the result is worked out.
			m_geoEditor.setFlowSketch(false);
			int ptCount = _event.getPointerCount();
			movDevPt.set(-1, -1);
			if( ptCount == 2 )
			{
				// 两指操作，不做任何点的添加
			}else if( ptCount == 1 ) /*单击屏幕*/{
				upTempF.set(_event.getX(), _event.getY());
				// A tap counts only in tap mode, with one pointer, and with the finger moving less
				// than 10 px on both axes between DOWN and UP. Example: (50,50) to (58,45) adds a
				// vertex; (50,50) to (62,50) does not.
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
			// An area needs at least three vertices. The count comes from the screen list, but the
			// coordinates come from the editor's map-coordinate list.
			if (drawPointList != null && drawPointList.size() > 2) { 
				
				List<GEOPOINT> dl_point_list = m_geoEditor.getLocalPointList(); 
							
				double[] pointsx = new double[dl_point_list.size()]; 
				double[] pointsy = new double[dl_point_list.size()]; 
				
				for(int i=0;i<dl_point_list.size();i++){
					pointsx[i]=dl_point_list.get(i).getX();
					pointsy[i]=dl_point_list.get(i).getY();
				}  
				double d_areaStr=m_map.GetGeoArea(pointsx,pointsy);
				// Example: -1234.567 becomes 1234.567 here and is formatted as "1234.57" below,
				// giving the message "量算面积;1234.57".
				d_areaStr = Math.abs(d_areaStr);  //面积为负取绝对值
				DecimalFormat df = new DecimalFormat("0.00"); 
				String areastr = df.format(d_areaStr);    //显示到小数点后两位精度控制
				PointF showPoint;  //显示位置点
				if(m_geoEditor.getFlowSketch())
				{
					showPoint = showLastMovePoint;
				}else
				{
					showPoint = upTempF;
				}
				m_mapV.getToolManage().notifiesHandlingInfo(getToolName() + ";" + areastr); // 通知文本变化，显示内容
				// Screen point where the finish operation is offered: the last drag point if the
				// editor still reports drag mode, otherwise the UP position.
				Point locationPoint = new Point((int)showPoint.x, (int)showPoint.y);
				m_finishSketch.updateCanFinish(locationPoint);
			 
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
	private void closePopuWindow() {
		// 去掉提示
		m_mapV.getToolManage().notifiesHandlingInfo("");		
		// A null location hides the finish operation's prompt.
		m_finishSketch.updateCanFinish(null);
		
	}

	/**
	 * Accepts any point when the list is empty. Otherwise it rejects a point equal to an existing
	 * vertex and requires more than 5 px from the last vertex on x or y. Example: after (100,100),
	 * (104,103) is rejected and (106,100) is accepted.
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
	//量测功能 结束操作类
	class FinishToMeasureArea extends AbsEditFinishOper {

		public FinishToMeasureArea(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}

		@Override
		public String getName() {
			// This name is what ToolStateChanged compares against to tell whether the editor's
			// finish operation belongs to this tool.
			return getToolName();
		}
		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			// Finishing discards the sketch and the shown result, then signals the end through
			// notifyFinish.
			m_geoEditor.ClearPoints();
			closePopuWindow();
			notifyFinish(null); // 结束
			return -1;  
		}

		@Override
		public boolean canFinish() {
			// Must match the three-vertex minimum used for the area calculation.
			return m_geoEditor.getDrawPointList() != null && m_geoEditor.getDrawPointList().size() > 2;
		}
	}
	
	
	/// 草图实时绘制
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {
		
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			// Runs on each live redraw. The editor's last-point circle is drawn even when there
			// are no vertices.
			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			if (devPtLis != null && devPtLis.size() > 0) {
			  MyDrawArea(cav, devPtLis);
			  
			}
			m_geoEditor.drawLastPtCirlcle(cav);
			return true;
		}
 
		
		private void MyDrawArea(Canvas canvas , List<Point> list){
			int point_len = list.size();
			Path area_path = new Path();        //用于绘制面
		    // Starting at the first vertex keeps the path from drawing a line out of the canvas
		    // origin. The loop's first lineTo to that same point has zero length.
		    area_path.moveTo(list.get(0).x, list.get(0).y);  //将起点定到初始点。否则起始左上角会有一条线到路径起始点
			for(int i=0 ;i<point_len;i++){    //循环输出所有点 
				Point endF = list.get(i);
		    	area_path.lineTo(endF.x,endF.y);
		    	areaPaint.setStyle(Paint.Style.STROKE);   //空心
	    		// Each vertex gets a 5 px hollow circle.
	    		canvas.drawCircle(list.get(i).x, list.get(i).y, 5, areaPaint);
			}
			
			if(point_len>2){
				// With three or more vertices the outline closes back to the start. With one or
				// two it stays an open line.
				area_path.lineTo(list.get(0).x, list.get(0).y);  //闭合成面回到起点                    			
			}
			canvas.drawPath(area_path, areaPaint);
		}
		
	}
 
}
