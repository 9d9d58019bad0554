/*
 * Map tool that collects a sketched line from touches and, on finish, asks
 * HelloNeon.CommonEdgeCapture to build shared edges against the selected features of each selected
 * layer. Touches add device points to the geometry editor either by tapping or by dragging from
 * the last point's circle, and the inner renderer draws those points each frame. The inner finish
 * operation turns the editor's local points into a coordinate array for the native call. A
 * selection listener sets haveSelectTb and the enabled state, and haveSelectTb also gates
 * canFinish. Activation registers the renderer and the finish operation with the editor;
 * deactivation removes them.
 */
package com.example.neonstatic.editortools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

/*
 * 生成公共边
 * 
 */
public class CommonShapeL extends AbstractMapToolCls implements IMapTouchEventListener {
	
	/**
	 * Set to false when a gesture starts with more than one pointer, which blocks adding points
	 * until the next single-finger down.
	 */
	boolean m_isValid = true;
	SketchGeoDraw m_skGeoDraw = null;
	FinishToCommonShp m_finishSketch = null;
	IGeometryEditor m_geoEditor;
	public CommonShapeL(IMapView _refMapView) {
		super(_refMapView);
		m_geoEditor = _refMapView.getGeoEditor();
		imap = _refMapView.getMap();
		
		m_skGeoDraw = new SketchGeoDraw();
		m_isEnab = false;
		m_Using = false;
		movDevPt = new Point();
		m_finishSketch = new FinishToCommonShp(m_geoEditor);
		
		// Recomputes haveSelectTb and the enabled state on every selection change; haveSelectTb is
		// true only when the first selected layer that has a selection has shape type below 2.
		m_map.addMapSelChangedLiser(new IVectSelectListener(){
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
				haveSelectTb = false;
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
				for(int i = 0; i < iVectorLayer.length; i++)
				{
					IVectorLayer layer = iVectorLayer[i];
					if(!layer.hasSelection())
						continue;
					if(layer.getShapType() < 2){
						haveSelectTb = true;//目标是线或是面
					}
					// Stops at the first layer with a selection, so later layers never affect
					// haveSelectTb.
					break;
					
				}
				// With edit limit 1, every selected layer must allow editing, and the editing
				// layer must exist with shape type below 2, or the tool is disabled.
				if(m_geoEditor.getEditLimit() == 1)
				{
					IVectorLayer lyr = null;
					boolean allCanEdit = true;
					for(int i = 0; i < iVectorLayer.length; i++)
					{
						lyr = iVectorLayer[i];
						if(lyr.getCanEdit() == false)
						{
							allCanEdit = false;
							break;
						}
					}
					if(allCanEdit == true)
					{
						if(m_geoEditor.getEditingLayer() != null){
							if(m_geoEditor.getEditingLayer().getShapType() < 2){
								setEnable(haveSelectTb);
							}else{
								setEnable(false);
							}
							
						}else{
							setEnable(false);
						}
						
					}
					else
					{
						setEnable(false);
					}
						
				}
				else
				{
					if(haveSelectTb){
						if(m_geoEditor.getEditingLayer() != null){
							if(m_geoEditor.getEditingLayer().getShapType() < 2){
								setEnable(haveSelectTb);
							}else{
								setEnable(false);
							}
						}else{
							setEnable(false);
						}
						
					}else{
						// Here haveSelectTb is false, so this always disables the tool.
						setEnable(haveSelectTb);
					}
				}
			}
			
		});
		//初始化捕获环境
		 iSnapEnvironment = m_geoEditor.getSnapEnvironment();
		//捕捉节点命令列表
		 getNoteList = new ArrayList<String>();
		 getNoteList.add("捕捉节点");
		
	}
	
	//标记起始位置
	PointF mdwnTemp;	
	//是否可以保存为可用对象
	private boolean haveSelectTb;
	private IVectorLayer[] selectedLayer;
	private IMap imap;
	//定义捕获环境
	private ISnapEnvironment iSnapEnvironment;
	//记录捕获中左右移动屏幕时的设备点
	private Point movDevPt;
	/**
	 * Command names whose enabled state follows the snap environment while the tool is in use.
	 */
	private List<String> getNoteList;
	
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		if(changType == ToolChangType.Using)
		{
			if(newVal)
			{
				//绘制实时跟随过程中的图形
				m_geoEditor.setShowCentCursor(true);
				
				m_mapV.addRealtimeRender(getToolName(),m_skGeoDraw);
				//finishSketch只保存一份
				m_geoEditor.setFinishOperate(m_finishSketch);
				
				boolean enable = false;
				// The snap command is enabled only when the snap environment reports that it can
				// be used.
				if(iSnapEnvironment.canUsing()){
					enable = true;
				}else{
					enable = false;
				}
				
				m_mapV.getCommandManage().setEnable(getNoteList, enable);
				m_geoEditor.updateReUndo();
				
			}
			else
			{
				//如果有没有完成的图形绘制，就清除
				if(changed)
				{
					m_geoEditor.ClearPoints();
				}
				m_mapV.removeRealtimeRender(getToolName());
				//关闭中心十字丝
				m_geoEditor.setShowCentCursor(false);
				// The editor's finish operation is cleared only while it still carries this tool's
				// name, so an operation another tool set meanwhile is left in place.
				if(m_geoEditor.getFinishOperateName().equals(getToolName()))	
					if(changed)
						m_geoEditor.setFinishOperate(null);
				//移除对应的捕获环境(关心捕获环境是否可用)
				boolean enable = false;
				iSnapEnvironment.setUsing(false);
				m_mapV.getCommandManage().setEnable(getNoteList, enable);
				m_geoEditor.updateReUndo();
			}
			//更新finish状态
			if(m_geoEditor.getDrawPointList().size()>0)
			{
				m_finishSketch.updateCanFinish(m_geoEditor.getDrawPointList().get(0));
			}
			else
			{
				m_finishSketch.updateCanFinish(null);
			}
		}

	}
	@Override
	public String getToolName() {
		return "公共边";
	}
	
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender
	{

		@Override
		public boolean RealTimeDraw(Canvas cav) {
			//画上GeoEdit中的点
			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			if(devPtLis!=null)
			{
				// The fixed type 2 is passed to drawArea whatever the target layer's shape type
				// is.
				int shpType = 2;//公共边image显示成面
				drawArea(cav,devPtLis,shpType);
			}
			//画出捕获的点
			List<Point> snapPtLis = m_geoEditor.getSnapDevPoints();
			for(Point snapPt : snapPtLis)
			{
				
				drawRect(cav,snapPt, 3,Color.RED);
			}
			//画上最后节点的圆圈
			m_geoEditor.drawLastPtCirlcle(cav);
			// Always reports that drawing happened.
			return true;
		}
		
	}

	
	//公处边完成后的动作执行
	class FinishToCommonShp extends AbsEditFinishOper{

		public FinishToCommonShp(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}
		//执行完成绘制图形的动作，对每个被选择图层生成公共边，同时更新mapview视图
		@Override
		public int finishSketchOk(IGeometryEditor sender) {

			//获取编辑图层的路径
			String editLayerStr = sender.getEditingLayer().GetLayerPath();
			// Stays -1 unless at least one layer yields new ids, in which case it becomes 1.
			int commonResult = -1;
			//得到所有的被选择图层
			selectedLayer = m_map.getSelectedLayer();
			//公共边绘制点集合，每个图层都一样
			List<GEOPOINT> geoPtLis = sender.getLocalPointList();
			int ptCount = sender.getLocalPtCut();
			double[] commonLinedate = new double[geoPtLis.size()*2];
			//循环得到坐标点
			for (int j = 0; j < ptCount; j++) {
				GEOPOINT perGeoPt = geoPtLis.get(j);
				commonLinedate[j * 2] = perGeoPt.getX();							
				commonLinedate[j * 2 + 1] = perGeoPt.getY();							
			}
			//循环每一个图层进行保存操作
			for(IVectorLayer tempEditingLyr : selectedLayer)
			{
				//当前图层的路径
				String lyrPathStr = tempEditingLyr.GetLayerPath();
				long[] selxbids = tempEditingLyr.getSelectXbIds();
				// A layer is skipped when it has no selected features, and every layer is skipped
				// when no points were collected.
				if(ptCount>0 && selxbids != null && selxbids.length > 0)
				{
					dRECT forwordDRect = null;
					// The bounds of all selected features are unioned into forwordDRect, which is
					// later passed as the area to refresh; a null bound is skipped once a
					// rectangle exists, and while none exists the next bound replaces it.
					for(int idx=0;idx<selxbids.length;idx++)
					{
						long rygid = selxbids[idx];
						dRECT oneExtent = GeoConversion.GetXBBound(lyrPathStr, rygid);
						if(forwordDRect != null)
						{
							if(oneExtent!=null)
								forwordDRect.union(oneExtent);
						}
						else
						{
							forwordDRect = oneExtent;
						}
						
					}
					//根据新绘制点对象执行保存操作
					int[] commonIds = HelloNeon.CommonEdgeCapture(lyrPathStr, commonLinedate, selxbids, editLayerStr);
					if(commonIds !=null && commonIds.length>0)
					{
						commonResult = 1;
						sender.addNewOperLayer(editLayerStr);
						sender.ClearPoints();
						//更新新图形为选择状态
						long[] selectid = new long[commonIds.length];
						for (int idx =0; idx<commonIds.length; idx++)
						{
							selectid[idx] = commonIds[idx];
						}
						tempEditingLyr.setSelectXbIds(selectid);
						//更新finish状态
						m_finishSketch.updateCanFinish(null);
						//更新map界面
						m_geoEditor.notifiesShapeHasChanged(sender.getEditingLayer(),commonIds, CommonShapeL.this,false,forwordDRect);
						//通知完成对象的相关参数
						notifyFinish(commonIds);
					}
					else{
						// On failure the sketch is still discarded, so the user must draw it
						// again.
						sender.ClearPoints();
						//更新finish状态
						m_finishSketch.updateCanFinish(null);
						//更新撤销和重做
						m_geoEditor.updateReUndo();
					}
				}
			}
			
			return commonResult;
		}
		//是否符合条件
		@Override
		public boolean canFinish() {
			// Needs a qualifying selection and at least two collected points.
			return haveSelectTb &&  m_geoEditor.getLocalPtCut()>1;
		}
		@Override
		public String getName() {
			return CommonShapeL.this.getToolName();
		}
		
	}

	//触摸事件处理
	@Override
	public void TouchTrigger(MotionEvent _event) {
		// For a tool named in the editor's blocked list, the event only turns off flow sketching
		// and is otherwise ignored.
		if (m_geoEditor.getNotCanTouchMapTools() != null
				&& m_geoEditor.getNotCanTouchMapTools().contains(getToolName())) {
			m_geoEditor.setFlowSketch(false);
		} else {
			int action = _event.getAction();
			PointF upTempF = new PointF();
			// isFlow is read before the switch, so ACTION_UP and ACTION_MOVE see the flow state
			// left by the preceding down.
			boolean isFlow = m_geoEditor.getFlowSketch();
			int geoPtCount = m_geoEditor.getLocalPtCut();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 按下
				mdwnTemp = new PointF();
				mdwnTemp.set(_event.getX(), _event.getY());
				//记录中心十字丝的左右移动的device点
				movDevPt.set(-1, -1);
				// 如果不是单点，结束
				m_isValid = (_event.getPointerCount() == 1);


				if (geoPtCount > 0) {
					int cirRadius = m_geoEditor.getLastPtCirRadius();
					// 这里要判断当前Down的点是否与之前的有圆相交
					Point lastDevPt = m_geoEditor.getDrawPointList().get(
							geoPtCount - 1);
					// Flow mode starts when the down lies inside the last point's circle: with
					// radius 20 and last point (100,100), a down at (110,105) is about 11.2 away,
					// so flow is on.
					double distanLastPt = Math.sqrt(Math.pow(mdwnTemp.x
							- lastDevPt.x, 2)
							+ Math.pow(mdwnTemp.y - lastDevPt.y, 2));
					if (distanLastPt < cirRadius) {
						isFlow = true;
					} else {
						isFlow = false;
					}
				} else {
					isFlow = false;
				}

				// 捕获流程恰巧结束
				if (isFlow != m_geoEditor.getFlowSketch()) {
					m_geoEditor.setFlowSketch(isFlow);
				}
				// 如果是单击状态，则需要添加起始点，这里起始点为设备点
				if (m_isValid && isFlow && geoPtCount == 0) {
					Point newDevPt = new Point();
					newDevPt.set((int) _event.getX(), (int) _event.getY());
					m_geoEditor.AddEdgeDrawPoint(newDevPt);
					// 更新finish状态
					m_finishSketch.updateCanFinish(newDevPt);
				}
				break;
			case MotionEvent.ACTION_UP:
				// 设置坐标点不可用
				movDevPt.set(-1, -1);
				m_geoEditor.setFlowSketch(false);
				int ptCount = _event.getPointerCount();
				if (ptCount == 2) {

				} else if (ptCount == 1) {
					upTempF.set(_event.getX(), _event.getY());
					// A tap adds a point only outside flow mode and when the finger moved under 10
					// px on both axes: down (200,300) and up (206,295) differ by 6 and 5, so
					// (206,295) is added.
					if (m_isValid && (!isFlow)) {
						if (Math.abs(mdwnTemp.x - upTempF.x) < 10
								&& Math.abs(mdwnTemp.y - upTempF.y) < 10) {
							// 单点结束
							Point newDevPt = new Point();
							newDevPt.set((int) _event.getX(), (int) _event
									.getY());
							m_geoEditor.AddEdgeDrawPoint(newDevPt);
							// 更新finish状态
							m_finishSketch.updateCanFinish(newDevPt);
						}
					}
				}
				break;
				//流跟踪模式下，移动时添加点
			case MotionEvent.ACTION_MOVE:
				if (m_isValid && isFlow) {
					Point newDevPt = new Point();
					
					newDevPt.set((int) _event.getX(), (int) _event.getY());
					// Points are thinned to half the circle radius: with radius 20 the step is 10,
					// so from (100,100) a move to (108,112) adds a point because y changed by 12,
					// while a move to (105,106) adds none.
					int cirRad = (int)(m_geoEditor.getLastPtCirRadius() * 0.5f);
					//屏幕的移动的距离大于选择圆半径的0.5倍才重新普点
					if(Math.abs(movDevPt.x-newDevPt.x) > cirRad
							||Math.abs(movDevPt.y-newDevPt.y) > cirRad){
						// The (-1,-1) set on down makes the first move add a point unless both its
						// coordinates lie within one step of the screen origin.
						movDevPt.set(newDevPt.x, newDevPt.y);
						// 流跟踪添加点
						m_geoEditor.AddEdgeDrawPoint(newDevPt);
					
						// 更新finish状态
						m_finishSketch.updateCanFinish(newDevPt);
					}
					
				}

			}
		}

	}

}
