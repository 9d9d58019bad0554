/*
 * Provides a touch-driven map tool that sketches a new feature on the current editing layer and
 * saves it through the shared geometry editor. Taps add one point each, and a drag that starts
 * near the last sketched point adds points along the finger path. SketchGeoDraw repaints the
 * sketch, snap points and last-point circle on every realtime draw while the tool is active.
 * FinishToCreateShp is given to the editor as its finish operation; when the editor finishes, it
 * writes the shape, updates the layer and map selection, and notifies every listener registered in
 * m_newShpLisSet.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.ICreateGeometryHandle;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.editortools.ISnapEnvironment;
import com.example.neonstatic.editortools.XBInfoAndType;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 绘制多线或多面
 */
public class DrawZybNewShapeL extends AbstractMapToolContext implements
		ICreateGeometryHandle {

	IGeometryEditor m_geoEditor; // 几何要素编辑工具
	boolean m_isValid = true;
	// 图形绘制
	SketchGeoDraw m_skGeoDraw = null; // 草图绘制
	/**
	 * Last screen point added during a drag; set to (-1,-1) on each down and up so the first
	 * counted move is compared against that value.
	 */
	Point movDevPt; // 移动到的点
	FinishToCreateShp m_finishSketch = null; // 完成绘制点信息
	Set<ICreateShpListener> m_newShpLisSet = new HashSet<ICreateShpListener>();
	boolean m_uiActive = true;

	/**
	 * Shape type of the editing layer, updated by the layer-change listener; stays -1 until a
	 * non-null layer is set, which makes canFinish false.
	 */
	private int mytype = -1; // 编辑图层类型
	/**
	 * Set on each down so the first move event of a gesture adds no point.
	 */
	boolean m_1thMovPt = false; // 是否是第一次触发movePt

	/**
	 * Command names whose enable state is switched together through the command manager when the
	 * tool or touch state changes.
	 */
	private List<String> getNoteList;// 捕捉节点和Undo命令set控制的列表

	private ISnapEnvironment iSnapEnvironment;
	private boolean canTouch = true;// 是否接受触屏事件
	private int m_skthLineColor;// 草图线颜色
	private int m_skthNodeColor;// 草图点颜色
	/**
	 * Screen position of the last down event, compared with the up position to tell a tap from a
	 * drag.
	 */
	PointF mdwnTemp;
	private Context context;

	// Construction
	public DrawZybNewShapeL(Context appCon, IMapView _refMapView) {
		super(appCon, _refMapView);
		context = appCon;
		m_geoEditor = _refMapView.getGeoEditor(); // 几何要素编辑
		// A null new layer is ignored, so mytype keeps the previous layer's type.
		m_geoEditor.addEditLayerChanging(new IEditingLayerChangLiser() { // 编辑图层变更回调监听
					@Override
					public void changeEditingLayer(IVectorLayer origEditLyr,
							IVectorLayer newEditLyr) {

						if (newEditLyr != null) {

							mytype = newEditLyr.getShapType();
						}

					}
				});
		movDevPt = new Point();

		m_skGeoDraw = new SketchGeoDraw();
		m_finishSketch = new FinishToCreateShp(m_geoEditor);

		iSnapEnvironment = m_geoEditor.getSnapEnvironment(); // 捕捉环境
		getNoteList = new ArrayList<String>(); // 捕捉节点和Undo命令set控制的列表
		getNoteList.add("捕捉节点"); // 添加捕捉节点

		m_skthLineColor = Color.YELLOW; // 草图颜色线色
		m_skthNodeColor = Color.YELLOW; // 草图颜色点色

	}

	/**
	 * 是否激活该工具
	 */
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		// Only Using changes act; turning on wires the renderer, finish operation and commands to
		// this tool, turning off undoes them and turns snapping off.
		if (changType == ToolChangType.Using) { // Using状态
			boolean enable;
			if (newVal) { // 生效
				m_geoEditor.setShowCentCursor(true); // 显示中心点
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw); // 添加绘制对象
				m_geoEditor.setFinishOperate(m_finishSketch); // 设置完成操作类
				// Recomputes whether finishing is allowed from the first screen point still in the
				// sketch, or from null when the sketch is empty.
				if (m_geoEditor.getDrawPointList().size() > 0) { // 如果草图中有点，则设置进去
					m_finishSketch.updateCanFinish(m_geoEditor
							.getDrawPointList().get(0));
				} else {
					m_finishSketch.updateCanFinish(null);
				}
				// Snap and undo commands are enabled only when the snap environment reports it can
				// be used.
				enable = (iSnapEnvironment.canUsing());
				m_mapV.getCommandManage().setEnable(getNoteList, enable); // 设置捕捉节点和Undo控制
				m_geoEditor.updateReUndo();
			} else {
				// The sketch is cleared only when the state really changed, so a repeated off
				// notice keeps the points.
				if (changed) { // 退出时清空
					m_geoEditor.ClearPoints();
				}
				m_mapV.removeRealtimeRender(getToolName());
				m_geoEditor.setShowCentCursor(false); // 设置中心点不可见

				if (m_geoEditor.getDrawPointList().size() > 0) { // 如果草图中有点，则设置进去
					m_finishSketch.updateCanFinish(m_geoEditor
							.getDrawPointList().get(0));
				} else {
					m_finishSketch.updateCanFinish(null);
				}

				// 更新编辑操作类
				m_mapV.removeRealtimeRender(getToolName());
				// The editor's finish operation is released only if it still belongs to this tool,
				// so another tool's operation is left in place.
				if (m_geoEditor.getFinishOperateName().equals(getToolName())
						&& changed)
					m_geoEditor.setFinishOperate(null);
				// 更新捕捉点
				enable = false;
				iSnapEnvironment.setUsing(false);
				m_mapV.getCommandManage().setEnable(getNoteList, enable);
				m_geoEditor.updateReUndo();
			}

		}
	}

	@Override
	public String getToolName() {
		return "新建资源宝图形";
	}

	@Override
	public void setCanTouch(boolean canTouch) {
		// Disabling touch also disables the snap and undo commands in the same call.
		this.canTouch = canTouch;
		// 设置捕捉节点和Undo命令的状态
		m_mapV.getCommandManage().setEnable(getNoteList, canTouch);

	}

	@Override
	public boolean getCantouch() {
		return canTouch;
	}

	/**
	 * 处理触屏事件
	 */
	@Override
	public void TouchTrigger(MotionEvent _event) {
		// Events are handled only while both touch and UI activity are enabled.
		if (this.canTouch) {
			if (this.m_uiActive) {
				int action = _event.getAction();
				PointF upTempF;
				// Read once before the switch, so on up this is the drag mode chosen on down,
				// before it is reset below.
				boolean isFlow = m_geoEditor.getFlowSketch(); // 是否是流绘方式
				int geoPtCount = m_geoEditor.getLocalPtCut(); // 几何点数
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mdwnTemp = new PointF();
					mdwnTemp.set(_event.getX(), _event.getY());
					movDevPt.set(-1, -1);
					// A gesture counts only with exactly one pointer.
					m_isValid = (_event.getPointerCount() == 1);

					// 线或者面，判断第一次点击是否在末点上
					if (mytype == 3) { // 点
						isFlow = false;
					} else {
						// Drag mode turns on only when the sketch already has points and the down
						// lands inside the last point's circle.
						geoPtCount = m_geoEditor.getDrawPointList().size(); // 绘制点集
						if (geoPtCount > 0) {
							int cirRadius = m_geoEditor.getLastPtCirRadius(); // 有效点点击半径
							if (geoPtCount > 0) {
								Point lastDevPt = m_geoEditor
										.getDrawPointList().get(geoPtCount - 1);
								double distanLastPt = Math.sqrt(Math.pow(
										mdwnTemp.x - lastDevPt.x, 2)
										+ Math.pow(mdwnTemp.y - lastDevPt.y, 2));
								// With radius 30 and last point (100,100), a down at (110,120) is
								// about 22.4 away, so drag mode turns on.
								if (distanLastPt < cirRadius) {
									isFlow = true;
								} else {
									isFlow = false;
								}
							}
						} else {
							isFlow = false;
						}
						// The editor is written only when the mode actually changes.
						if (isFlow != m_geoEditor.getFlowSketch()) {
							m_geoEditor.setFlowSketch(isFlow);
						}
					}
					m_1thMovPt = true;
					if ((m_isValid && isFlow && geoPtCount == 0)) {
						Point newDevPt = new Point();
						newDevPt.set((int) _event.getX(), (int) _event.getY());
						if (mytype == 3) { // 新增点图层
							m_geoEditor.ClearPoints(); // 清空绘制点
							m_geoEditor.AddEdgeDrawPoint(newDevPt); // 开始绘制点

							m_finishSketch.updateCanFinish(newDevPt);
						} else {
							if (m_geoEditor.AddEdgeDrawPoint(newDevPt)) {
								m_finishSketch.updateCanFinish(newDevPt);
							}
						}
					}

					break;
				case MotionEvent.ACTION_UP:
					movDevPt.set(-1, -1);
					// Drag mode ends when the finger lifts; the local isFlow still holds the
					// down-time value.
					m_geoEditor.setFlowSketch(false); // 松开手之后，设置为false
					int ptCount = _event.getPointerCount();
					if (_event.getPointerCount() == 1) {
						m_isValid = true;
					} else {
						m_isValid = false;
					}

					// A tap adds a point only when not dragging and the finger moved less than 10
					// pixels on each axis from the down point: down (100,100), up (105,108) adds
					// (105,108).
					if (ptCount != 2) {
						if (ptCount == 1) {
							upTempF = new PointF();
							upTempF.set(_event.getX(), _event.getY());
							if (m_isValid
									&& (!isFlow)
									&& Math.abs(mdwnTemp.x - upTempF.x) < 10
									&& Math.abs(mdwnTemp.y - upTempF.y) < 10) {
								Point newDevPt = new Point();
								newDevPt.set((int) _event.getX(),
										(int) _event.getY());
								// For type 3 the sketch holds a single point, so each tap replaces
								// it.
								if (mytype == 3) { // 新增点图层
									m_geoEditor.ClearPoints(); // 清空绘制点
									m_geoEditor.AddEdgeDrawPoint(newDevPt); // 开始绘制点
									m_finishSketch.updateCanFinish(newDevPt);
								} else {
									// updateCanFinish runs only when the editor accepted the
									// point.
									if (m_geoEditor.AddEdgeDrawPoint(newDevPt)) {
										m_finishSketch.updateCanFinish(newDevPt);
									}
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:

					Point newMovePt = new Point((int) _event.getX(),
							(int) _event.getY());
					if (_event.getPointerCount() == 1) {
						m_isValid = true;
					} else {
						m_isValid = false;
					}
					if (m_isValid && isFlow) {
						if (m_1thMovPt) {
							m_1thMovPt = false;
							break; // 第一次，不需要生成点
						}
						// Points are thinned to half the last-point radius: with radius 40 the
						// step is 20, so from (200,200) a move to (215,222) is added because y
						// moved 22.
						int cirRad = (int) (0.5f * m_geoEditor
								.getLastPtCirRadius());

						if (Math.abs(movDevPt.x - newMovePt.x) > cirRad
								|| Math.abs(movDevPt.y - newMovePt.y) > cirRad) {
							movDevPt.set(newMovePt.x, newMovePt.y);
							boolean success = m_geoEditor
									.AddEdgeDrawPoint(newMovePt); // 增加绘制点
							if (success) {
								m_finishSketch.updateCanFinish(newMovePt);
							}
						}

					}
					break;
				}
			}

		}
	}

	/**
	 * Type 1 needs at least three points, type 2 two and type 3 one; any other type, including -1,
	 * gives false.
	 */
	private boolean myUpdateCanFinish(int type) {
		boolean result = false;
		// 根据图层类型，判断，是否可以生成几何图形
		switch (type) {
		case 1: // 面
			if (m_geoEditor.getLocalPtCut() > 2)
				result = true;
			break;
		case 2: // 线
			if (m_geoEditor.getLocalPtCut() > 1)
				result = true;
			break;
		case 3: // 点
			if (m_geoEditor.getLocalPtCut() > 0)
				result = true;
			break;
		}

		return result;
	}

	@Override
	public void setUiActive(boolean canUseTouch) {
		m_uiActive = canUseTouch;

	}

	@Override
	public boolean getUiActive() {
		return m_uiActive;
	}

	@Override
	public int addGeoPt(GEOPOINT newGPt) {
		// Returns the point count after a successful add, or -1 when the editor rejects the point.
		return m_geoEditor.AddLocalPoint(newGPt) ? m_geoEditor.getLocalPtCut()
				: -1;
	}

	@Override
	public void finishSketch() {
		m_geoEditor.finishGeometry();
	}

	@Override
	public void addCreateShpListener(ICreateShpListener createShpLiser) {
		m_newShpLisSet.add(createShpLiser);

	}

	@Override
	public int notifyHasCreateShp(IVectorLayer vecLayer, int rid,
			double[] coorXArr, double[] coorYArr) {
		// Returns how many distinct listeners were notified; the set drops duplicate
		// registrations.
		for (ICreateShpListener perLiser : m_newShpLisSet) {
			perLiser.hasCreateNewFeature(vecLayer, rid, coorXArr, coorYArr);
		}
		return m_newShpLisSet.size();
	}

	@Override
	public int getSketchLineColor() {
		return m_skthLineColor;
	}

	@Override
	public void setSketchLineColor(int lineColor) {
		m_skthLineColor = lineColor;

	}

	@Override
	public int getSketchNodeColor() {
		return m_skthNodeColor;
	}

	@Override
	public void setSketchNodeColor(int nodeColor) {
		m_skthNodeColor = nodeColor;
	}

	/**
	 * Realtime renderer registered under the tool name while the tool is active; draws the sketch
	 * only when an editing layer exists and the sketch has points.
	 */
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {

		@Override
		public boolean RealTimeDraw(Canvas cav) {
			// 绘制草图
			List<Point> devPtLis = m_geoEditor.getDrawPointList(); // 屏幕点集
			IVectorLayer vctEditLyr = m_geoEditor.getEditingLayer(); // 编辑图层
			if (vctEditLyr != null && devPtLis.size() > 0) {
				int shpType = vctEditLyr.getShapType(); // 图层类型
				drawGeoSketch(cav, devPtLis, shpType, m_skthLineColor,
						m_skthNodeColor);
			}
			// 绘制捕捉点
			List<Point> snapPtLis = m_geoEditor.getSnapDevPoints();
			if (snapPtLis.size() > 0) {
				for (Point snapPt : snapPtLis) {
					// Each snap point is marked as a small red square.
					drawRect(cav, snapPt, 3, Color.RED);
				}
			}
			List<Point> hcDevList = m_geoEditor.getHcDevPointList(); // 自身捕捉点

			if (hcDevList.size() > 0) {
				drawHcPath(cav, hcDevList, Color.RED);
			}
			m_geoEditor.drawLastPtCirlcle(cav);
			return true;
		}

	}

	/**
	 * 完成编辑
	 */
	class FinishToCreateShp extends AbsEditFinishOper {
		public FinishToCreateShp(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}

		@Override
		public String getName() {
			return getToolName();
		}

		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			// Returns the new feature id, or -1 when the point count is too low for the layer type
			// or CloseEdge fails.
			int xbh = -1;
			IVectorLayer tempEditingLyr = sender.getEditingLayer();
			List<GEOPOINT> geoPtLis = sender.getLocalPointList();

			int shpType = tempEditingLyr.getShapType();
			int ptCount = sender.getLocalPtCut();

			// 几何合法性判断
			if ((shpType == 1 && ptCount < 3)
					|| (shpType == 2 && ptCount < 2)) {

				// Too few points for shape type 1 or 2 returns before anything is written.
				return xbh;
			}

			// Copies the editor's local points into coordinate arrays for CloseEdge and the
			// listeners, and into an array for the feature query.
			double[] pointsx = new double[ptCount];
			double[] pointsy = new double[ptCount];
			GEOPOINT[] geoPtstr = new GEOPOINT[ptCount];

			for (int i = 0; i < ptCount; i++) {
				GEOPOINT perGeoPt = geoPtLis.get(i);
				pointsx[i] = perGeoPt.getX();
				pointsy[i] = perGeoPt.getY();
				geoPtstr[i] = perGeoPt;
			}
			long[] selectxbid=null;

			// Existing features found with the sketched points are queried before the new shape is
			// written, so the new id is not among them.
			selectxbid =HelloNeon.SelectFeatures(tempEditingLyr.GetLayerPath(), geoPtstr, StructDef.XB_TYPE.XB_POLYGON, false, false);
			
			String lyrPathStr = tempEditingLyr.GetLayerPath();
			// The creation mode comes from the app settings read through the stored context.
			StructDef.CreatePolygonMode mode = Utils
					.getHuizhiMode(DrawZybNewShapeL.this.context);
			xbh = HelloNeon.CloseEdge(lyrPathStr, pointsx, pointsy, "", mode,
					-1L);

			// 资源宝数据库路径
			int value = lyrPathStr.lastIndexOf(".");
			String sqlPath = lyrPathStr.substring(0, value);
			String dbPathStr = sqlPath + ".db";

			// A negative id means creation failed; the selection, sketch and listeners are then
			// left untouched.
			if (xbh > -1) {
				// 更新缩放范围
				long[] selxbids = tempEditingLyr.getSelectXbIds();
				dRECT extent = null;
				// The zoom extent is the union of bounds of the layer's selected ids as they stand
				// before the new id is set; it stays null when nothing was selected.
				if (selxbids != null && selxbids.length > 0) {
					for (int i = 0; i < selxbids.length; i++) {
						long rygid = selxbids[i];
						dRECT oneExtent = GeoConversion.GetXBBound(
								lyrPathStr, rygid); // 资源宝图形的范围
						if (extent != null) {
							if (oneExtent != null) {
								extent.union(oneExtent);
							}
						} else {
							extent = oneExtent;
						}
					}
				}

				// 更新选择集
				m_map.clearSelection();

				int[] newSelectIds;
				if (selectxbid != null) {
					// Queried ids come first and the new id last: query {4,7} with new id 9 gives
					// {4,7,9}.
					newSelectIds = new int[selectxbid.length + 1];
					for (int i = 0; i < selectxbid.length; i++) {
						newSelectIds[i] = (int) selectxbid[i];
					}
					newSelectIds[newSelectIds.length-1]=xbh;
				} else {
					newSelectIds = new int[1]; 
					newSelectIds[0]=xbh;
				}

				// The layer's own selection is set to the new id alone.
				tempEditingLyr.setSelectXbIds(new long[] { xbh });

				// Clearing the sketch before notifying leaves the editor empty for the next shape.
				sender.ClearPoints();
				m_geoEditor.notifiesShapeHasChanged(tempEditingLyr,
						newSelectIds,
						DrawZybNewShapeL.this, false, extent);

				sender.addNewOperLayer(lyrPathStr);
				// Finishing is disabled until new points are added.
				updateCanFinish(null);

				// 设置选择集
				DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
				deviceXBInfo.xbid = xbh;
				IGeoSelectionInfo geoSel = m_map.getSelection();
				if (geoSel == null) {
					geoSel = new XBInfoAndType();
				}
				List<DeviceXBInfo> showDevInfo = new ArrayList<DeviceXBInfo>();
				showDevInfo.add(deviceXBInfo);
				geoSel.addLayerSelection(tempEditingLyr, showDevInfo);
				m_map.setSelection(geoSel);

				// Listeners get the same coordinate arrays passed to CloseEdge.
				notifyHasCreateShp(tempEditingLyr, xbh, pointsx, pointsy);
			}
			return xbh;

		}

		@Override
		public boolean canFinish() {
			// Decided by the editing layer type and the editor's local point count.
			return myUpdateCanFinish(mytype);
		}

	}
}
