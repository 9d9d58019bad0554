/*
 * Keeps the geometry being sketched on the map view. Each placed point is stored as a geographic
 * coordinate and, at the same index, as its screen pixel position, and points can optionally snap
 * to existing features. Points enter through AddEdgeDrawPoint, SetFirstEdgeDrawPoint or
 * addCenterPt. sketchUndo moves the last point to a back list that sketchRedo pops, while Undo and
 * Redo replay whole layer edits through native calls keyed by layer path strings. A pluggable
 * finish operator turns the sketch into a feature, and switching the editing layer first saves the
 * old layer, which finishes any pending sketch. Finish listeners reach the current operator only
 * if they were added before setFinishOperate.
 */
package com.example.neonstatic.editortools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.Log;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.carto.ICoordinateSysChange;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IEditGeoReUndoLister;
import com.example.neonstatic.listener.IEditOperateListener;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.listener.IGeoShapeChanged;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.listener.IOperationListener;
import com.example.neonstatic.listener.ISketchAddUserPoint;
import com.example.neonstatic.maptools.IToolControlBase;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SketchGeometryCls implements IGeometryEditor {

	/**
	 * Command names whose enabled state follows whether a finish operator is set; see
	 * setFinishOperate.
	 */
	List<String> enableList = new ArrayList<String>();

	IMapView m_mapView;
	/*
	 * 地理坐标集合
	 */
	List<GEOPOINT> m_localPointList = new ArrayList<GEOPOINT>();

	/*
	 * 与地理坐标对应的屏幕坐标集合,单位是像素
	 */
	volatile List<Point> m_devPointList = new ArrayList<Point>();

	/**
	 * Points taken off the sketch by sketchUndo, in removal order; sketchRedo pops from the end,
	 * and adding a new point by hand clears the list.
	 */
	List<GEOPOINT> m_backLocalPs = new ArrayList<GEOPOINT>();

	/**
	 * A second pair of geographic and pixel lists, filled by setHcLocalPointList and kept apart
	 * from the sketch points; updateAllDrawPoints keeps both lists index-aligned.
	 */
	List<GEOPOINT> m_hc_localPointList = new ArrayList<GEOPOINT>();

	volatile List<Point> m_hc_devPointList = new ArrayList<Point>();
	/**
	 * When false, AddEdgeDrawPoint rejects every point; the other add paths do not check it.
	 */
	boolean canAddPoint = true;
	/**
	 * Snap entries in the order they were captured; entries hidden by sketchUndo stay here so
	 * sketchRedo can show them again.
	 */
	SnapGeoPtObjList m_snapGeoPtObjLis = new SnapGeoPtObjList();
	/**
	 * Pixel positions of the visible snap entries only.
	 */
	List<Point> m_snapDevLis = new ArrayList<Point>();
	
	/**
	 * Per-axis tolerance in map units used to match a removed or restored point to its snap entry.
	 */
	final float M_PtDiff = 0.01f;
	
	/*
	 * 编辑状态的图层
	 */
	IVectorLayer m_editingLyr = null;

	/**
	 * Builds the final feature from the sketch; while it is null, finishGeometry returns -1.
	 */
	AbsEditFinishOper m_editFinish = null;
	/**
	 * Kept so that a finish operator set later still receives it.
	 */
	ICanFinishStateUpdate m_canFinishUpdate = null;

	IMap m_map;
	JNICoorSystems m_CoorSys;

	/**
	 * Listener sets; as HashSets they ignore duplicate registrations and notify in no fixed order.
	 */
	Set<IEditingLayerChangLiser> m_editLyrChangSet = new HashSet<IEditingLayerChangLiser>();
	Set<IOperationListener> m_opertionChangSet = new HashSet<IOperationListener>();
	Set<IEditOperateListener> m_editOperLiserSet = new HashSet<IEditOperateListener>();
	Set<IEditGeoReUndoLister> m_editGeoReUnLisers = new HashSet<IEditGeoReUndoLister>();
	Set<ISketchAddUserPoint> m_skchAddUserPtLisers = new HashSet<ISketchAddUserPoint>();
	Set<IGeoShapeChanged> m_shpChangedLisers = new HashSet<IGeoShapeChanged>();

	/*
	 * 支持撤销和恢复的图层名称字符串集合；如果图层保存，该集合会清空
	 */
	List<String> m_undoLyrStrList = new ArrayList<String>();
	/**
	 * Layer paths of undone edits, used as a stack by Redo.
	 */
	List<String> m_redoLyrStrList = new ArrayList<String>();
	/**
	 * Only stored and returned here; ClearPoints empties it.
	 */
	List<Integer> m_breakIndexs=new ArrayList<Integer>();

	/**
	 * Handed to each finish operator when setFinishOperate installs it.
	 */
	Set<ISketchFinishNotify> m_editFinishLiserLis = new HashSet<ISketchFinishNotify>();

	public SketchGeometryCls() {
		initUtil();
	}

	/**
	 * Binds the map before initUtil runs, so the snap agent created there gets this view's map.
	 */
	public SketchGeometryCls(IMapView mapView) {
		m_mapView = mapView;
		setFoucsMap();
		initUtil();
	}

	/**
	 * Field initializers have already run, so both paints are null here and get built. The cursor
	 * paint and the screen centre wait for the view's initialization callback, because that is
	 * where the view's pixel size is read.
	 */
	void initUtil() {

		// 随完成操作启用或禁用的命令
		enableList.add("反向勾绘");
		// 当切换编辑图层时，自动保存即将更改的图层
		m_editLyrChangSet.add(new SaveShpBeforeSwith());

		// 默认加载捕捉功能
		m_snapEnvir.addSnapAgent(new SnapAllLayer(m_map, m_mapView, this));

		// 中心十字光标绘制模块
		m_centCurDraw = new CenterCursorDraw();
		
		if (m_circlePaint == null) {
			m_circlePaint = new Paint();
			m_circlePaint.setAntiAlias(true);
			m_circlePaint.setStyle(Style.STROKE);
			m_circlePaint.setStrokeCap(Paint.Cap.ROUND);
			m_circlePaint.setStrokeWidth(2);
			m_circlePaint.setColor(Color.GREEN);
		}

		if (m_pointPaint == null) {
			m_pointPaint = new Paint();
			m_pointPaint.setAntiAlias(true);
			m_pointPaint.setStyle(Style.FILL);
			m_pointPaint.setStrokeCap(Paint.Cap.ROUND);
			m_pointPaint.setStrokeWidth(2);
			m_pointPaint.setColor(Color.RED);
		}

		// Guarded by the null check, so the centre is computed once. For example, a 1080 by 1920
		// view gives a centre of (540, 960).
		m_mapView.addViewInitializeLiser(new IMapViewInitLisenter() {

			@Override
			public void hasInitialized() {
				if (m_curMidPaint == null) {
					m_curMidPaint = new Paint();
					m_curMidPaint.setStyle(Style.STROKE);
					m_curMidPaint.setStrokeWidth(2);
					m_curMidPaint.setColor(Color.RED);
					m_midDevX = m_mapView.getWidthDev() / 2;
					m_midDevY = m_mapView.getHeihtDev() / 2;
					setMidCurPts(m_midDevX, m_midDevY,
							getLastPtCirRadius(), m_curSpace);
				}
			}
		});

	}

	/**
	 * Fills 16 floats as four segments of (x0, y0, x1, y1) for Canvas.drawLines. The segments form
	 * a cross with a gap of blackSpace around the centre and arms that reach knotSize. For
	 * example, centre (540, 960), size 20 and space 4 give a left arm from (520, 960) to (536,
	 * 960).
	 */
	protected void setMidCurPts(int midDevX, int midDevY,int knotSize, int blackSpace) {
		int cirRadiusSize=knotSize;
		m_midCurPts[0] = midDevX - cirRadiusSize;
		m_midCurPts[1] = midDevY;
		m_midCurPts[2] = midDevX - blackSpace;
		m_midCurPts[3] = midDevY;

		m_midCurPts[4] = midDevX + blackSpace;
		m_midCurPts[5] = midDevY;
		m_midCurPts[6] = midDevX + cirRadiusSize;
		m_midCurPts[7] = midDevY;

		m_midCurPts[8] = midDevX;
		m_midCurPts[9] = midDevY - cirRadiusSize;
		m_midCurPts[10] = midDevX;
		m_midCurPts[11] = midDevY - blackSpace;

		m_midCurPts[12] = midDevX;
		m_midCurPts[13] = midDevY + blackSpace;
		m_midCurPts[14] = midDevX;
		m_midCurPts[15] = midDevY + cirRadiusSize;
	}

	/**
	 * Caches the map's coordinate system and keeps it current through a change listener;
	 * AddLocalPoint and setHcLocalPointList read m_CoorSys.
	 */
	@Override
	public void setFoucsMap() {
		if (m_mapView != null) {
			m_map = m_mapView.getMap();
			m_CoorSys = m_map.GetMapCoor();
			m_map.addCoordinateSysLister(new ICoordinateSysChange() {
				@Override
				public void catchCoordSystemChange(JNICoorSystems newCoorSys) {
					m_CoorSys = newCoorSys;
				}
			});
		}
	}

	/**
	 * Resets every sketch-related list, including snap entries, break indexes and the second point
	 * pair, then refreshes the undo and redo state for listeners.
	 */
	@Override
	public void ClearPoints() {
		m_localPointList.clear();
		m_devPointList.clear();
		m_backLocalPs.clear();
		updateReUndo();
		clearSnapPoints();
		ClearBreakIndexs();
		ClearHcLocalPointList();
	}

	/**
	 * Same as ClearPoints but keeps the snap entries, break indexes and the second point pair.
	 */
	@Override
	public void ClearPointsOutSnap() {
		m_localPointList.clear();
		m_devPointList.clear();
		m_backLocalPs.clear();
		updateReUndo();
	}

	@Override
	public void ClearUndoRedoList() {
		if (m_undoLyrStrList != null) {
			m_undoLyrStrList.clear();
		}
		if (m_redoLyrStrList != null) {
			m_redoLyrStrList.clear();
		}
		updateReUndo();
	}

	/**
	 * Moves the last point to the back list so sketchRedo can restore it. It also tells the
	 * geometry undo listeners, with type 0, which geographic and pixel point left. Returns null on
	 * an empty sketch.
	 */
	protected GEOPOINT RemoveEndPoint() {
		int ptLocalCount = getLocalPtCut();
		GEOPOINT geopoint = null;
		if (ptLocalCount >= 1) {

			int lasIndx = ptLocalCount - 1;
			m_backLocalPs.add(m_localPointList.get(lasIndx));
			geopoint = m_localPointList.remove(lasIndx);
			Point remDevPt = m_devPointList.remove(lasIndx);
			notifiesGeoReUndoTrigger(geopoint, remDevPt,
					(short) 0);
		}
		return geopoint;
	}

	/**
	 * Adds a touched screen point to the end of the sketch. With snapping on, every point the snap
	 * environment catches is appended together with its snap entry, and the result is whether
	 * anything was caught. Without snapping, the pixel is converted to map coordinates and
	 * appended unless it lies too close to the last point.
	 */
	@Override
	public boolean AddEdgeDrawPoint(Point newAddPt) {
		// 处理点
		boolean sucessAdd = false;
		if (!canAddPoint) {
			sucessAdd = false;
		} else if (m_snapEnvir.getUsing()) {// 捕捉可以绘制
			boolean hasSnap = false;
			// In single-node mode, the native capture info of every selected layer is cleared
			// before catching.
			if (m_snapEnvir.getSingleGetNodeMode()) {
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();

				for (int i = 0; i < iVectorLayer.length; i++) {
					IVectorLayer layer = iVectorLayer[i];
					GeoConversion.ClearCaptureInfo(layer.GetLayerPath());
				}
			}
			List<ISnapGPoint> newSnapGeoPts = m_snapEnvir
					.catchFirstPoint(newAddPt);

			if (newSnapGeoPts != null) {
				for (ISnapGPoint pSnapPt : newSnapGeoPts) {
					GEOPOINT perGeoPt = pSnapPt.getGeoPoint();
					AddLocalPoint(perGeoPt);
					AddSnapPoint(pSnapPt);
					POINT devPt = m_mapView.GeoToDevice(perGeoPt.getX(),
							perGeoPt.getY());
					notifiesHasAddUserPoint(
							new Point((int) devPt.getX(),
									(int) devPt.getY()), perGeoPt);
				}

				// 清除隐藏的捕捉点
				for (int i = m_snapGeoPtObjLis.size() - 1; i > -1; i--) {
					SnapGeoPtObject eleSnap = m_snapGeoPtObjLis.get(i);
					if (!eleSnap.getVisible()) {
						m_snapGeoPtObjLis.remove(i);
					}
				}
				hasSnap = (newSnapGeoPts.size() > 0);
				// A new point ends the redo history for sketch points.
				m_backLocalPs.clear();
				sucessAdd = hasSnap;
			}
		} else {
			boolean canAdd = true;
			int lasDevInx = m_devPointList.size() - 1;
			if (lasDevInx > -1) {
				Point lasDevPt = m_devPointList.get(lasDevInx);

				// A point is dropped only if it lies within 5 pixels on both axes. With the last
				// point at (100, 100), (104, 97) is rejected, while (105, 100) is accepted because
				// |dx| = 5 is not below 5.
				if (Math.abs(lasDevPt.x - newAddPt.x) < 5
						&& Math.abs(lasDevPt.y - newAddPt.y) < 5) {
					canAdd = false;
				}
			}
			if (canAdd) {
				GEOPOINT devCovGeoPt = HelloNeon.DeviceToGeo(newAddPt.x,
						newAddPt.y);

				sucessAdd = AddLocalPoint(devCovGeoPt);

				notifiesHasAddUserPoint(newAddPt, devCovGeoPt);
				m_backLocalPs.clear();
			}
		}

		return sucessAdd;
	}

	/**
	 * Replaces the first sketch point, or adds it if the sketch is empty. Only a snapped point
	 * makes the result true; the plain path leaves it false even when it sets the point.
	 */
	@Override
	public boolean SetFirstEdgeDrawPoint(Point newAddPt) {

		// 处理点
		boolean sucessAdd = false;
		boolean hasSnap = false;
		if (m_snapEnvir.getUsing()) {
			if (m_snapEnvir.getSingleGetNodeMode()) {
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();

				for (int i = 0; i < iVectorLayer.length; i++) {
					IVectorLayer layer = iVectorLayer[i];
					GeoConversion.ClearCaptureInfo(layer.GetLayerPath());
				}
			}

			List<ISnapGPoint> newSnapGeoPts = m_snapEnvir
					.catchFirstPoint(newAddPt);

			if (newSnapGeoPts != null && newSnapGeoPts.size() > 0) {
				ISnapGPoint firstSnapPt = newSnapGeoPts.get(0);
				GEOPOINT perGeoPt = firstSnapPt.getGeoPoint();
				SetFirstLocalPoint(perGeoPt);
				SetFirstSnapPoint(firstSnapPt);
				hasSnap = true;
				sucessAdd = hasSnap;
			}
		}
		if (!hasSnap) {
			boolean canAdd = true;
			int lasDevInx = m_devPointList.size() - 1;
			if (lasDevInx > -1) {
				Point lasDevPt = m_devPointList.get(lasDevInx);

				// This path uses a 2-pixel filter measured against the last point, not the first
				// one.
				if (Math.abs(lasDevPt.x - newAddPt.x) < 2
						&& Math.abs(lasDevPt.y - newAddPt.y) < 2) {
					canAdd = false;
				}
			}
			if (canAdd) {
				GEOPOINT devCovGeoPt = HelloNeon.DeviceToGeo(newAddPt.x,
						newAddPt.y);
				SetFirstLocalPoint(devCovGeoPt);
			}
		}
		return sucessAdd;
	}

	/**
	 * Both coordinate-system branches do the same thing: they append the point and its pixel
	 * position, signal that undo is available and return true.
	 */
	@Override
	public boolean AddLocalPoint(GEOPOINT newLocalPoint) {
		boolean sucessAdd = false;
		if (!m_CoorSys.isProject()) {
			Point item = convertToDevPt(newLocalPoint);
			if (item == null) {
			} else {
				m_localPointList.add(newLocalPoint);
				m_devPointList.add(item);
			}
			notifyIfCanUndo(true);
			sucessAdd = true;
		} else if (m_CoorSys.isProject()) {
			Point item = convertToDevPt(newLocalPoint);
			if (item == null) {
			} else {
				m_localPointList.add(newLocalPoint);
				m_devPointList.add(item);
			}
			notifyIfCanUndo(true);
			sucessAdd = true;
		}
		return sucessAdd;
	}

	/**
	 * Overwrites index 0 in both lists, or appends when the sketch is empty, so the two lists stay
	 * aligned. No listener is notified.
	 */
	@Override
	public void SetFirstLocalPoint(GEOPOINT newLocalPoint) {
		if (!m_CoorSys.isProject()) {
			Point item = convertToDevPt(newLocalPoint);
			if (item == null) {
			} else {
				if (m_localPointList.size() == 0) {
					m_localPointList.add(newLocalPoint);
					m_devPointList.add(item);
				} else {
					m_localPointList.set(0, newLocalPoint);
					m_devPointList.set(0, item);
				}
			}
		} else if (m_CoorSys.isProject()) {
			Point item = convertToDevPt(newLocalPoint);
			if (item == null) {
			} else {
				if (m_localPointList.size() == 0) {
					m_localPointList.add(newLocalPoint);
					m_devPointList.add(item);
				} else {
					m_localPointList.set(0, newLocalPoint);
					m_devPointList.set(0, item);
				}
			}
		}
	}

	/**
	 * Converts through the native converter and truncates to whole pixels with an int cast. Every
	 * call writes a log line.
	 */
	Point convertToDevPt(GEOPOINT gPt) {
		POINT customPt = HelloNeon.GeoToDevice(gPt.getX(), gPt.getY());
		Point devPt = null;

		Log.i("轨迹绘点", gPt.getX() + "---" + gPt.getY() + " ---> "
				+ (int) customPt.getX() + "--" + (int) customPt.getY());
		devPt = new Point();
		devPt.set((int) customPt.getX(), (int) customPt.getY());
		return devPt;
	}

	/**
	 * Example: (10.000, 20.000) and (10.005, 20.009) match, while (10.000, 20.000) and (10.02,
	 * 20.0) do not.
	 */
	boolean isSameGeoPoint(GEOPOINT mainGPt, GEOPOINT refGpt) {
		return (Math.abs(mainGPt.getX() - refGpt.getX()) < M_PtDiff && Math
				.abs(mainGPt.getY() - refGpt.getY()) < M_PtDiff);
	}

	/**
	 * Rebuilds every pixel list from the stored geographic points, so that drawing lines up again
	 * after the view changes. Hidden snap entries get no pixel position.
	 */
	@Override
	public void updateAllDrawPoints() {
		// 地理点
		// 像素点
		m_devPointList.clear();
		// Iterates over a copy, so the live list is never walked directly while the pixel list is
		// refilled.
		List<GEOPOINT> newlocat = new ArrayList<GEOPOINT>();
		newlocat.addAll(getLocalPointList());
		for (GEOPOINT geoPt : newlocat) {
			Point item = convertToDevPt(geoPt);
			if (item == null) {
			} else {
				m_devPointList.add(item);
			}
		}

		m_hc_devPointList.clear();
		List<GEOPOINT> newHclocat = new ArrayList<GEOPOINT>();
		newHclocat.addAll(m_hc_localPointList);
		for (GEOPOINT geoPt : newHclocat) {
			Point item = convertToDevPt(geoPt);
			if (item == null) {
			} else {
				m_hc_devPointList.add(item);
			}
		}

		m_snapDevLis.clear();
		for (SnapGeoPtObject geoSnapPtObj : m_snapGeoPtObjLis) {
			if (geoSnapPtObj.getVisible()) {
				Point item = convertToDevPt(geoSnapPtObj.getSnapGeoPt()
						.getGeoPoint());
				if (item == null) {
				} else {
					m_snapDevLis.add(item);
				}
			}
		}
	}

	@Override
	public List<Point> getDrawPointList() {
		return m_devPointList;
	}

	@Override
	public List<GEOPOINT> getLocalPointList() {
		return m_localPointList;
	}

	@Override
	public int getLocalPtCut() {
		return m_localPointList.size();
	}

	/**
	 * Matches a layer path either exactly or with ".f2x" appended. Listeners are notified while
	 * m_editingLyr is still the old layer, which they receive, so saving it can finish a pending sketch.
	 */
	@Override
	public void setEditingLayer(String lyrName) {
		IVectorLayer origEditLyr = m_editingLyr;
		m_editingLyr = null;
		// A null name tells the listeners that the editing layer went from the old layer to none,
		// and leaves no editing layer.
		if (lyrName == null) {
			m_editingLyr = origEditLyr;
			notifyEditLyrChange(origEditLyr, null);
			m_editingLyr = null;
		} else if (m_map != null) {
			IVectorLayer[] vctLyrArr = m_map.getVectorLayers();
			// If no layer matches, the editing layer stays null and no listener is called. If
			// several match, each match notifies and the last one wins.
			for (IVectorLayer perLyr : vctLyrArr) {
				if (perLyr.GetLayerPath().equals(lyrName)
						|| perLyr.GetLayerPath().equals(lyrName + ".f2x")) {
					m_editingLyr = origEditLyr;
					notifyEditLyrChange(origEditLyr, perLyr);
					m_editingLyr = perLyr;
					perLyr.setCanEdit(true);
				}
			}
		}
	}

	@Override
	public IVectorLayer getEditingLayer() {
		return m_editingLyr;
	}

	/**
	 * Runs the finish operator and returns its result. Only the back list and the snap entries are
	 * cleared here; the sketch points themselves are left to the operator.
	 */
	@Override
	public int finishGeometry() {
		int xbh = -1;
		if (m_editFinish != null) {
			xbh = m_editFinish.finishSketchOk(this);
		}
		m_backLocalPs.clear();
		clearSnapPoints();
		return xbh;
	}

	/**
	 * Keeps at most the 10 latest entries; adding an 11th drops the oldest.
	 */
	@Override
	public void addNewOperLayer(String lyrStr) {
		m_undoLyrStrList.add(lyrStr);
		if (m_undoLyrStrList.size() > 10) {
			m_undoLyrStrList.remove(0);
		}
		notifyIfCanUndo(true);
	}

	/**
	 * Drops the newest undo entry here and also removes its record on the native side.
	 */
	@Override
	public void removeLastOper() {
		int undoCount = m_undoLyrStrList.size();
		if (undoCount > 0) {
			String lyrPath = m_undoLyrStrList.get(undoCount - 1);
			HelloNeon.RemoveLastUndo(lyrPath);

			m_undoLyrStrList.remove(undoCount - 1);
			updateReUndo();
		}
	}

	/**
	 * Undoes the newest layer edit. The bounds of the features before and after the change are
	 * merged into one extent, so that the partial refresh covers both the old and the new shapes.
	 */
	@Override
	public void Undo() {

		int lastInx = m_undoLyrStrList.size() - 1;
		if (lastInx > -1) {
			// 执行撤销
			String lastLyrUnOper = m_undoLyrStrList.get(lastInx);

			// 验证该图层名称是否存在
			IVectorLayer[] vctLyrArr = m_map.getVectorLayers();
			// The path must still belong to a loaded vector layer; otherwise the entry is thrown
			// away.
			boolean isContain = false;
			for (IVectorLayer perVcLyr : vctLyrArr) {
				if (lastLyrUnOper.equals(perVcLyr.GetLayerPath())) {
					isContain = true;
					break;
				}
			}
			if (isContain) {

				dRECT extent = null;
				// 提前数据
				// 生成记录

				int[] befIds = HelloNeon.BeforeUndo(lastLyrUnOper);

				// The bounds of the affected features are collected before the native undo changes
				// them.
				if (befIds != null && befIds.length > 0) {
					if (befIds.length > 0) {
						for (int i = 0; i < befIds.length; i++) {
							long rygid = befIds[i];
							dRECT oneExtent = GeoConversion.GetXBBound(
									lastLyrUnOper, rygid);

							if (extent != null) {
								if (oneExtent != null) {
									extent.union(oneExtent);
								}
							} else {
								extent = oneExtent;
							}
						}
					}
				}

				// Shape listeners get the call with isBefore true before the change and false
				// after it, around the edit-operate call of type 0.
				notifiesShapeHasChanged(getEditingLayer(), befIds, null, true,
						null);

				// 执行逻辑
				int[] operIds = HelloNeon.OnOperUndo(lastLyrUnOper);

				// 引发空间移除回调
				if (operIds != null) {
					notifiesEditOperateTrigger(getEditingLayer(), operIds,
							(short) 0);

					notifiesShapeHasChanged(getEditingLayer(), operIds, null,
							false, null);
				}

				// 处理redo
				m_redoLyrStrList.add(lastLyrUnOper);
				m_undoLyrStrList.remove(lastInx);

				if (operIds != null) {
					if (operIds.length > 0) {
						for (int i = 0; i < operIds.length; i++) {
							long rygid = operIds[i];
							dRECT oneExtent = GeoConversion.GetXBBound(
									lastLyrUnOper, rygid);

							if (extent != null) {
								if (oneExtent != null) {
									extent.union(oneExtent);
								}
							} else {
								extent = oneExtent;
							}
						}
					}
				}

				if (extent != null) {
					m_mapView.RefreshGeoDataPart(extent);
				}

			} else {

				// For a missing layer, listeners still get a before and after pair with an empty
				// id array, and the entry is dropped without going to the redo stack.
				int[] idArr = new int[0];

				notifiesShapeHasChanged(getEditingLayer(), idArr, null, true,
						null);

				notifiesEditOperateTrigger(getEditingLayer(), idArr,
						(short) 0);

				notifiesShapeHasChanged(getEditingLayer(), idArr, null, false,
						null);

				m_undoLyrStrList.remove(lastInx);
			}
		}

		updateReUndo();
	}

	/**
	 * Removes the last sketch point. If that point matches a snap entry, the entry is hidden and
	 * its native capture is undone. The finish operator then gets the new last pixel point, or
	 * null when the sketch is empty.
	 */
	@Override
	public void sketchUndo() {

		if (getLocalPtCut() > 0) {

			// 去除自己本地的结点
			GEOPOINT remGeoPt = RemoveEndPoint();

			// 检测Snap点是否可撤销
			int snapLastIndx = m_snapGeoPtObjLis.getLastShowIndex();
			if (snapLastIndx > -1) {
				for (int i = snapLastIndx; i > -1; i--) {
					SnapGeoPtObject snapQuyrPtObj = m_snapGeoPtObjLis.get(i);
					ISnapGPoint pSnapGPt = snapQuyrPtObj.getSnapGeoPt();
					GEOPOINT lastSPt = pSnapGPt.getGeoPoint();
					if (isSameGeoPoint(lastSPt, remGeoPt)) {
						// 标记隐藏
						snapQuyrPtObj.setVisible(false);

						HelloNeon.CapturePointUndo(pSnapGPt.getLayerPath());

						int lastSnapDevIndx = m_snapDevLis.size() - 1;
						if (lastSnapDevIndx > -1) {
							m_snapDevLis.remove(lastSnapDevIndx);
						}
						break;
					}
				}
			}
			int ptLastInx = getLocalPtCut() - 1;
			if (m_editFinish != null) {
				if (ptLastInx > -1) {
					m_editFinish.updateCanFinish(m_devPointList.get(ptLastInx));
				} else {
					m_editFinish.updateCanFinish(null);
				}
			}

			updateReUndo();
		}
	}

	/**
	 * Recomputes both flags from the stack sizes and pushes them to the operation listeners.
	 */
	@Override
	public void updateReUndo() {
		notifyIfCanUndo(canUndo());
		notifyIfCanRedo(canRedo());
	}

	/**
	 * Mirrors Undo: it uses the native redo calls, sends the edit-operate type 1, and moves the
	 * path back to the undo stack.
	 */
	@Override
	public void Redo() {

		int lastInx = m_redoLyrStrList.size() - 1;
		if (lastInx > -1) {
			// 执行恢复
			String lastLyrReOper = m_redoLyrStrList.get(lastInx);

			// 验证该图层名称是否存在
			IVectorLayer[] vctLyrArr = m_map.getVectorLayers();
			boolean isContain = false;
			for (IVectorLayer perVcLyr : vctLyrArr) {
				if (lastLyrReOper.equals(perVcLyr.GetLayerPath())) {
					isContain = true;
					break;
				}
			}

			if (isContain) {

				// 提前数据

				// 生成记录
				int[] befIds = HelloNeon.BeforeRedo(lastLyrReOper);

				dRECT extent = null;
				// 提前数据
				// 生成记录
				if (befIds != null) {
					if (befIds.length > 0) {
						if (befIds.length > 0) {
							for (int i = 0; i < befIds.length; i++) {
								long rygid = befIds[i];
								dRECT oneExtent = GeoConversion.GetXBBound(
										lastLyrReOper, rygid);

								if (extent != null) {
									if (oneExtent != null) {
										extent.union(oneExtent);
									}
								} else {
									extent = oneExtent;
								}
							}
						}
					}
				}

				notifiesShapeHasChanged(getEditingLayer(), befIds, null, true,
						null);

				// 执行逻辑
				int[] operIds = HelloNeon.OnOperRedo(lastLyrReOper);

				// 引发空间移除回调
				if (operIds != null) {
					notifiesEditOperateTrigger(getEditingLayer(), operIds,
							(short) 1);
					notifiesShapeHasChanged(getEditingLayer(), operIds, null,
							false, null);
				}
				// 处理undo
				m_undoLyrStrList.add(lastLyrReOper);
				m_redoLyrStrList.remove(lastInx);

				if (operIds != null) {
					if (operIds.length > 0) {
						if (operIds.length > 0) {

							for (int i = 0; i < operIds.length; i++) {
								long rygid = operIds[i];
								dRECT oneExtent = GeoConversion.GetXBBound(
										lastLyrReOper, rygid);

								if (extent != null) {
									if (oneExtent != null) {
										extent.union(oneExtent);
									}
								} else {
									extent = oneExtent;
								}
							}
						}
					}
				}

				if (extent != null) {
					m_mapView.RefreshGeoDataPart(extent);
				}

			} else {

				int[] idArr = new int[0];

				notifiesShapeHasChanged(getEditingLayer(), idArr, null, true,
						null);

				notifiesEditOperateTrigger(getEditingLayer(), idArr,
						(short) 1);

				notifiesShapeHasChanged(getEditingLayer(), idArr, null, false,
						null);

				m_redoLyrStrList.remove(lastInx);
			}
		}

		updateReUndo();
	}

	/**
	 * Restores the newest point from the back list. The point is always removed from the back
	 * list, and the undo, redo and can-finish states are refreshed afterwards.
	 */
	@Override
	public void sketchRedo() {
		// 恢复坐标点
		int backIastIdx = m_backLocalPs.size() - 1;
		if (backIastIdx > -1) {
			GEOPOINT backGPt = m_backLocalPs.get(backIastIdx);

			boolean sucessAdd = AddLocalPoint(backGPt);

			if (sucessAdd) {

				int ptLastIx = getLocalPtCut() - 1;
				if (ptLastIx > -1) {

					GEOPOINT newAddGPt = m_localPointList.get(ptLastIx);
					Point newAddDevPt = m_devPointList.get(ptLastIx);

					// 捕捉点可能还有不可显示的
					int snap1thHideIx = m_snapGeoPtObjLis.getFirstHideIndex();
					if (snap1thHideIx > -1) {

						int snapGeoCount = m_snapGeoPtObjLis.size();
						for (int i = snap1thHideIx; i < snapGeoCount; i++) {
							SnapGeoPtObject snapQuyrPtObj = m_snapGeoPtObjLis
									.get(i);
							ISnapGPoint pSnapGPt = snapQuyrPtObj.getSnapGeoPt();
							GEOPOINT firstSPt = pSnapGPt.getGeoPoint();
							if (isSameGeoPoint(firstSPt, newAddGPt)) {
								HelloNeon.CapturePointRedo(pSnapGPt
										.getLayerPath());
								snapQuyrPtObj.setVisible(true);

								int lastSnapDevIx = m_snapDevLis.size() - 1;
								if (lastSnapDevIx > -1) {
									Point item = convertToDevPt(firstSPt);
									if (item == null) {
									} else {
										m_snapDevLis.add(item);
									}
								}
								break;
							}
						}
					}

					notifiesGeoReUndoTrigger(newAddGPt, newAddDevPt,
							(short) 1);
				}

			}

			m_backLocalPs.remove(backIastIdx);

			int ptLastInx = getLocalPtCut() - 1;
			if (m_editFinish != null) {
				if (ptLastInx > -1) {
					m_editFinish.updateCanFinish(m_devPointList.get(ptLastInx));
				} else {
					m_editFinish.updateCanFinish(null);
				}
			}

			updateReUndo();
		}
	}

	@Override
	public int backLocaPtCount() {
		return m_backLocalPs.size();
	}

	/**
	 * Registered in initUtil, so that every switch of the editing layer saves the layer being
	 * left.
	 */
	class SaveShpBeforeSwith implements IEditingLayerChangLiser {

		@Override
		public void changeEditingLayer(IVectorLayer origEditLyr,
				IVectorLayer newEditLyr) {
			saveEditLayer(origEditLyr);
		}
	}

	@Override
	public void addEditLayerChanging(IEditingLayerChangLiser editingLyrLiser) {
		m_editLyrChangSet.add(editingLyrLiser);
	}

	/**
	 * Each listener receives both layers; the order follows the HashSet.
	 */
	protected void notifyEditLyrChange(IVectorLayer origEditLyr,
			IVectorLayer newEditLyr) {
		Iterator<IEditingLayerChangLiser> iterator = m_editLyrChangSet
				.iterator();
		while (iterator.hasNext()) {
			IEditingLayerChangLiser perEditChange = iterator.next();
			perEditChange.changeEditingLayer(origEditLyr, newEditLyr);
		}
	}

	@Override
	public void addOperatChange(IOperationListener operLiser) {
		m_opertionChangSet.add(operLiser);
	}

	@Override
	public void notifyIfCanUndo(boolean isCan) {
		Iterator<IOperationListener> iterator = m_opertionChangSet.iterator();
		while (iterator.hasNext()) {
			IOperationListener perOperChange = iterator.next();
			perOperChange.CanUndo(isCan);
		}
	}

	@Override
	public void notifyIfCanRedo(boolean isCan) {
		Iterator<IOperationListener> iterator = m_opertionChangSet.iterator();
		while (iterator.hasNext()) {
			IOperationListener perOperChange = iterator.next();
			perOperChange.CanRedo(isCan);
		}
	}

	/**
	 * Returns 0 for a null layer. Otherwise it finishes a pending sketch first, empties both undo
	 * stacks, and returns the native save result.
	 */
	@Override
	public int saveEditLayer(IVectorLayer vtLyr) {
		int i=0;
		if (vtLyr == null) {
			i= 0;
		} else {
			// 保存前检测数据是否需要完成
			if (m_localPointList.size() > 0) {
				finishGeometry();
			}
			
			// 清除相关数据和状态
			m_undoLyrStrList.clear();
			m_redoLyrStrList.clear();
			updateReUndo();
			i= HelloNeon.SaveLayer(vtLyr.GetLayerPath());
		}
		return i;
	}

	/**
	 * Hands the stored can-finish updater and every finish listener registered so far to the new
	 * operator. The commands in enableList are enabled when an operator is set and disabled when
	 * it is removed.
	 */
	@Override
	public void setFinishOperate(AbsEditFinishOper editFinish) {
		m_editFinish = editFinish;
		if (m_editFinish != null) {

			if (m_canFinishUpdate != null) {
				m_editFinish.setCanFinishOperate(m_canFinishUpdate);
			}

			for (ISketchFinishNotify skeFinishNoti : m_editFinishLiserLis) {
				m_editFinish.addFinishLisenter(skeFinishNoti);
			}

			m_mapView.getCommandManage().setEnable(enableList, true);
		} else {
			m_mapView.getCommandManage().setEnable(enableList, false);
		}
	}

	@Override
	public String getFinishOperateName() {
		return m_editFinish != null ? m_editFinish.getName() : "";
	}

	/**
	 * Stored as well as forwarded, so that a later setFinishOperate can pass it on.
	 */
	@Override
	public void setCanfinishState(ICanFinishStateUpdate canFinish) {
		m_canFinishUpdate = canFinish;
		if (m_editFinish != null) {
			m_editFinish.setCanFinishOperate(canFinish);
		}
	}

	@Override
	public void addSketchFinishLiser(ISketchFinishNotify sketchLiser) {
		m_editFinishLiserLis.add(sketchLiser);
	}

	@Override
	public boolean canUndo() {
		return (m_undoLyrStrList.size() > 0);
	}

	@Override
	public boolean canRedo() {
		return (m_redoLyrStrList.size() > 0);
	}

	/**
	 * Reverses the drawing direction. The snap entries, snap pixels and both sketch lists are
	 * reversed in place, and the native capture is reversed once for each distinct layer path
	 * among the snap entries. The back list and the second point pair are left as they are.
	 */
	@Override
	public void ContraryDraw() {

		Collections.reverse(m_snapGeoPtObjLis);
		Collections.reverse(m_snapDevLis);

		// 反转图层捕捉
		List<String> snapLyrLis = new ArrayList<String>();
		for (SnapGeoPtObject eleSnap : m_snapGeoPtObjLis) {
			ISnapGPoint pSnapGpt = eleSnap.getSnapGeoPt();
			String lyrPath = pSnapGpt.getLayerPath();

			if (!snapLyrLis.contains(lyrPath)) {
				snapLyrLis.add(lyrPath);
			}
		}

		for (String perLyrPath : snapLyrLis) {
			HelloNeon.CapturePointReverse(perLyrPath);
		}

		// 本地反转
		Collections.reverse(m_localPointList);
		Collections.reverse(m_devPointList);
	}

	/**
	 * Declared here, but like every field initializer it runs before the constructor body, so it
	 * exists when initUtil adds the snap agent.
	 */
	ISnapEnvironment m_snapEnvir = new SnapEnvironmentCls();

	@Override
	public ISnapEnvironment getSnapEnvironment() {
		return m_snapEnvir;
	}

	boolean m_flowSketch = false;

	@Override
	public boolean getFlowSketch() {
		return m_flowSketch;
	}

	/**
	 * Turns the named tool off while flow sketching is on, and back on when it is off.
	 */
	@Override
	public void setFlowSketch(boolean flowSketch) {
		m_flowSketch = flowSketch;

		IToolManager toolmang = m_mapView.getToolManage();
		List<String> defNagNamLis = new ArrayList<String>();
		defNagNamLis.add("\u9ed8\u8ba4\u6f2b\u6e38\u5de5\u5177");
		toolmang.setUsing(defNagNamLis, !m_flowSketch);
	}

	@Override
	public void addEditOperateLister(IEditOperateListener editOperLiser) {
		m_editOperLiserSet.add(editOperLiser);
	}

	void notifiesEditOperateTrigger(IVectorLayer editOperLyr, int[] operIds,
			short operType) {
		Iterator<IEditOperateListener> iterator = m_editOperLiserSet.iterator();
		while (iterator.hasNext()) {
			IEditOperateListener perEditTiger = iterator.next();
			perEditTiger.operatEditExcuted(editOperLyr, operIds, operType);
		}
	}

	@Override
	public void addGeoReUndoLiser(IEditGeoReUndoLister editGeoReUnLiser) {
		m_editGeoReUnLisers.add(editGeoReUnLiser);
	}

	void notifiesGeoReUndoTrigger(GEOPOINT refLocalGPt, Point devPoint,
			short ReUndoType) {
		Iterator<IEditGeoReUndoLister> iterator = m_editGeoReUnLisers
				.iterator();
		while (iterator.hasNext()) {
			IEditGeoReUndoLister perEditLiser = iterator.next();
			perEditLiser.notifiesEditGeoReUndo(refLocalGPt, devPoint,
					ReUndoType);
		}
	}

	/**
	 * Radius in pixels of the ring drawn around the last point; it also sets the length of the
	 * cursor arms.
	 */
	int m_cirRadius = 20;
	Paint m_circlePaint = null;
	Paint m_pointPaint = null;

	/**
	 * Draws a ring of m_cirRadius and a filled dot of radius 5 at the last sketch pixel point.
	 * Nothing is drawn for an empty sketch.
	 */
	@Override
	public void drawLastPtCirlcle(Canvas cv) {
		int lastIndx = m_devPointList.size() - 1;
		if (lastIndx > -1) {
			if (m_circlePaint != null) {
				Point lastDevPt = m_devPointList.get(lastIndx);
				cv.drawCircle(lastDevPt.x, lastDevPt.y, m_cirRadius,
						m_circlePaint);
				cv.drawCircle(lastDevPt.x, lastDevPt.y, 5, m_pointPaint);
			}
		}
	}

	@Override
	public int getLastPtCirRadius() {
		return m_cirRadius;
	}

	@Override
	public void setLastPtCirRadius(int radius) {
		m_cirRadius = radius;
	}

	/**
	 * Key under which the cursor renderer is registered with the map view; show, hide and query
	 * all use it.
	 */
	final String m_curRendName = "中心十字丝";
	CenterCursorDraw m_centCurDraw;
	float[] m_midCurPts = new float[16];
	/**
	 * Gap in pixels between the centre and the inner ends of the cursor arms while the view is not
	 * being touched.
	 */
	int m_curSpace = 4;
	Paint m_curMidPaint = null;
	int m_midDevX = 0;
	int m_midDevY = 0;

	@Override
	public boolean getShowCentCursor() {
		return m_mapView.containRealtimeRender(m_curRendName);
	}

	@Override
	public void setShowCentCursor(boolean showCur) {
		if (showCur) {
			m_mapView.addRealtimeRender(m_curRendName, m_centCurDraw);
		} else {
			m_mapView.removeRealtimeRender(m_curRendName);
		}
	}

	/**
	 * Real-time renderer that draws the centre cross using the ring paint.
	 */
	class CenterCursorDraw extends BasicPaintRender implements
			IRealTimeRender {

		boolean mLastTouching = false;

		public CenterCursorDraw() {
			m_topOrder = 0;
		}

		@Override
		public boolean RealTimeDraw(Canvas cav) {

			// 图案判定
			boolean isTouch = m_mapView.isTouching();
			// The segments are rebuilt only when the touching state flips. While the view is
			// touched, the arms end 4 pixels closer to the centre and the gap narrows to 3.
			if (mLastTouching != isTouch) {

				if (isTouch) {
					setMidCurPts(m_midDevX, m_midDevY,
							getLastPtCirRadius()-4, 3);
				} else {
					setMidCurPts(m_midDevX, m_midDevY,
							getLastPtCirRadius(), m_curSpace);
				}

				mLastTouching = isTouch;
			}

			cav.drawLines(m_midCurPts, m_circlePaint);
			return true;
		}
	}

	/**
	 * Adds the screen centre through AddEdgeDrawPoint, so snapping, the canAddPoint flag and the
	 * 5-pixel filter all apply. The centre stays (0, 0) until the view's initialization callback
	 * has run.
	 */
	@Override
	public boolean addCenterPt() {
		Point centDevPt = new Point(m_midDevX, m_midDevY);
		return AddEdgeDrawPoint(centDevPt);
	}

	@Override
	public void clearSnapPoints() {
		m_snapGeoPtObjLis.clear();
		m_snapDevLis.clear();

	}

	/**
	 * Appends a visible snap entry and its pixel position.
	 */
	protected void AddSnapPoint(ISnapGPoint snapGeoPt) {
		m_snapGeoPtObjLis.add(new SnapGeoPtObject(snapGeoPt));

		Point item = convertToDevPt(snapGeoPt.getGeoPoint());
		if (item == null) {
		} else {
			m_snapDevLis.add(item);
		}
	}

	/**
	 * Replaces or creates the first snap entry and its pixel position, matching
	 * SetFirstLocalPoint.
	 */
	protected void SetFirstSnapPoint(ISnapGPoint snapGeoPt) {

		// 处理snap点

		SnapGeoPtObject snpGeoPtObj = new SnapGeoPtObject(snapGeoPt);

		if (m_snapGeoPtObjLis.size() == 0) {
			m_snapGeoPtObjLis.add(snpGeoPtObj);
		} else {
			m_snapGeoPtObjLis.set(0, snpGeoPtObj);
		}

		Point item = convertToDevPt(snapGeoPt.getGeoPoint());
		if (item == null) {
		} else {
			if (m_snapDevLis.size() == 0) {
				m_snapDevLis.add(item);
			} else {
				m_snapDevLis.set(0, item);
			}

		}
	}

	/**
	 * Wraps a snap point with a visibility flag. Hidden means it was undone but can still be
	 * redone.
	 */
	class SnapGeoPtObject {
		boolean m_visible = true;
		ISnapGPoint m_snapGeoPt;

		SnapGeoPtObject(ISnapGPoint pt) {
			m_snapGeoPt = pt;
		}

		public void setVisible(boolean setVisi) {
			m_visible = setVisi;
		}

		public boolean getVisible() {
			return m_visible;
		}

		public ISnapGPoint getSnapGeoPt() {
			return m_snapGeoPt;
		}
	}

	class SnapGeoPtObjList extends ArrayList<SnapGeoPtObject> {

		/**
		 * Returns the index of the newest visible entry, or -1 when the list is empty or every
		 * entry is hidden.
		 */
		public int getLastShowIndex() {
			synchronized (this) {
				int setSize = size();
			
				if (setSize != 0) {
					for (int i = setSize - 1; i > -1; i--) {
						SnapGeoPtObject snapQuyrPtObj = get(i);
						if (snapQuyrPtObj.getVisible()) {
							return i;
						}
					}
					return -1;
				} else {

					return -1;
				}
			}
		}

		/**
		 * Returns the index of the oldest hidden entry, or -1 when the list is empty or nothing is
		 * hidden.
		 */
		public int getFirstHideIndex() {
			synchronized (this) {

				int setSize = size();
				if (setSize != 0) {
					for (int i = 0; i < setSize; i++) {
						SnapGeoPtObject snapQuyrPtObj = get(i);
						if (!snapQuyrPtObj.getVisible()) {
							return i;
						}
					}
					return -1;
				} else {

					return -1;
				}
			}
		}
	}

	@Override
	public List<Point> getSnapDevPoints() {
		return m_snapDevLis;
	}

	@Override
	public void addUserPointAddLiser(ISketchAddUserPoint sketchUserPtAdd) {
		m_skchAddUserPtLisers.add(sketchUserPtAdd);
	}

	/**
	 * Each listener gets the pixel point and then the matching geographic point.
	 */
	protected void notifiesHasAddUserPoint(Point usrPt, GEOPOINT geoPt) {
		Iterator<ISketchAddUserPoint> iterator = m_skchAddUserPtLisers
				.iterator();
		while (iterator.hasNext()) {
			ISketchAddUserPoint perAddPtLiser = iterator.next();
			perAddPtLiser.hasAddUserPoint(usrPt);
			perAddPtLiser.hasAddGeoPoint(geoPt);
		}
	}

	/**
	 * isBefore separates the call made before a change from the one made after it; Undo and Redo
	 * pass a null tool and a null rectangle.
	 */
	@Override
	public void notifiesShapeHasChanged(IVectorLayer editLyr, int[] updateIds,
			IToolControlBase toolBase, boolean isBefore, dRECT forwordDRect) {
		Iterator<IGeoShapeChanged> iterator = m_shpChangedLisers.iterator();
		while (iterator.hasNext()) {
			IGeoShapeChanged perLiser = iterator.next();
			perLiser.ShapeHasChanged(editLyr, updateIds, toolBase, isBefore,
					forwordDRect);
		}
	}

	@Override
	public void addShapeChangedLiser(IGeoShapeChanged shpChgLiser) {
		m_shpChangedLisers.add(shpChgLiser);
	}

	@Override
	public List<String> getUndoLyrStrList() {
		return m_undoLyrStrList;
	}

	@Override
	public List<String> getRedoLyrStrList() {
		return m_redoLyrStrList;
	}

	/**
	 * Only stored and returned here.
	 */
	int m_editLim = 1;

	@Override
	public int getEditLimit() {
		return m_editLim;
	}

	@Override
	public void setEditLimit(int editLim) {
		m_editLim = editLim;

	}

	List<String> notCantouchTools;

	@Override
	public List<String> getNotCanTouchMapTools() {
		return notCantouchTools;
	}

	@Override
	public void setNotCanTouchMapTools(List<String> tools) {
		notCantouchTools = tools;
	}

	@Override
	public void AddBreakIndex(Integer newIndex) {
		m_breakIndexs.add(newIndex);
	}

	@Override
	public void ClearBreakIndexs() {
		m_breakIndexs.clear();
	}

	@Override
	public List<Integer> getBreakIndexs() {
		return m_breakIndexs;
	}

	@Override
	public List<GEOPOINT> getHcLocalPointList() {
		return m_hc_localPointList;
	}

	@Override
	public void ClearHcLocalPointList() {
		if (m_hc_localPointList != null) {
			m_hc_localPointList.clear();
		}

		m_hc_devPointList.clear();

	}

	/**
	 * Appends to the current second point pair rather than replacing it; a null or empty list is
	 * ignored.
	 */
	@Override
	public void setHcLocalPointList(List<GEOPOINT> hc_localPointList) {
		if (hc_localPointList == null) {
		} else if (hc_localPointList.size() > 0) {
			for (GEOPOINT geopoint : hc_localPointList) {

				if (!m_CoorSys.isProject()) {
					Point item = convertToDevPt(geopoint);
					if (item == null) {
					} else {
						m_hc_localPointList.add(geopoint);
						m_hc_devPointList.add(item);
					}
				} else if (m_CoorSys.isProject()) {
					Point item = convertToDevPt(geopoint);
					if (item == null) {
					} else {
						m_hc_localPointList.add(geopoint);
						m_hc_devPointList.add(item);
					}
				}
			}
		}

	}

	@Override
	public List<Point> getHcDevPointList() {
		return m_hc_devPointList;
	}

	@Override
	public void setCanAddPoint(boolean m_canAddPoint) {
		this.canAddPoint = m_canAddPoint;
	}

	@Override
	public boolean getCanAddPoint() {
		return canAddPoint;
	}

	/**
	 * Sends the last sketch pixel point to the finish operator, or null for an empty sketch, so
	 * that it can decide whether finishing is possible.
	 */
	@Override
	public void updateCanFinish() {
		if (m_editFinish != null) {
			int ptLastInx = getLocalPtCut() - 1;
			if (ptLastInx > -1) {
				m_editFinish.updateCanFinish(m_devPointList.get(ptLastInx));
			} else {
				m_editFinish.updateCanFinish(null);
			}
		}
	}

}
