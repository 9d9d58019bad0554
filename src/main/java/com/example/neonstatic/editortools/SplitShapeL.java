/*
 * Lets the user sketch a line over the map and cut the selected shapes with it. TouchTrigger adds
 * device points to the shared geometry editor, one per tap or continuously while dragging from
 * near the last point, and SketchGeoDraw repaints that sketch each frame. FinishToSplitShp is
 * installed as the editor's finish operation while the tool is in use. When the user finishes, it
 * passes the sketch's map coordinates to the native split routine for each selected layer. A
 * selection listener enables the tool only while a qualifying shape is selected.
 */
package com.example.neonstatic.editortools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

public class SplitShapeL extends AbstractMapToolContext implements
		IMapTouchEventListener {
	
	/**
	 * Set to false when a gesture starts with more than one pointer, which stops the gesture from
	 * adding sketch points until the next down.
	 */
	boolean m_isValid = true;
	SketchGeoDraw m_skGeoDraw = null;
	IGeometryEditor m_geoEditor = null;

	/**
	 * Device position of the last point added while dragging. It is reset to (-1,-1) on down and
	 * up, so the first move is compared against that position.
	 */
	private Point movDevPt;
	FinishToSplitShp m_finishSketch = null;
	/**
	 * Recomputed by the selection listener and read by canFinish, so finishing needs a qualifying
	 * selection as well as enough points.
	 */
	private boolean haveSelectTb = false;
	private IVectorLayer[] selectedLayer;//现在选择的图层	
	private List<String> getNoteList;
	private Context context;
	private ISnapEnvironment iSnapEnvironment;

	public SplitShapeL(Context appCon,IMapView mapView) {
		super(appCon,mapView);
		context=appCon;
		m_geoEditor = mapView.getGeoEditor();
		movDevPt = new Point();
		m_skGeoDraw = new SketchGeoDraw();

		m_isEnab = false;
		m_Using = false;
		m_finishSketch = new FinishToSplitShp(m_geoEditor);
		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds,
					long[] newSelIds) {
				haveSelectTb = false;
				
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
				// Only the first layer that has a selection decides: the loop breaks there whether
				// or not its shape type is below 3.
				for(int i = 0;i < iVectorLayer.length;i++){
					if(iVectorLayer[i].hasSelection() == false){
						continue;
					}			
					if(iVectorLayer[i].getShapType() < 3){
						haveSelectTb = true;
					}
					break;
				}
				
				// With edit limit 1, every selected layer must be editable; one read-only layer
				// disables the tool whatever is selected.
				if(m_geoEditor.getEditLimit() == 1){
					boolean allCanEdit = true;
					
					for(int i = 0;i < iVectorLayer.length;i++){
						IVectorLayer vcLyr = iVectorLayer[i];
						if(vcLyr.getCanEdit() == false){
							allCanEdit = false;
							break;
						}
					}
					
					if(allCanEdit){
						setEnable(haveSelectTb);
					}
					else {
						setEnable(false);
					}
				}
				else {
					setEnable(haveSelectTb);
				}
			}
		});
		iSnapEnvironment = m_geoEditor.getSnapEnvironment();
		
		getNoteList = new ArrayList<String>();
		// Command toggled in ToolStateChanged to follow the snap environment while this tool is in
		// use.
		getNoteList.add("捕捉节点");
	}

	@Override
	public String getToolName() {
		return "分割图形";
	}

	@Override
	public void TouchTrigger(MotionEvent event) {
		// When the editor lists this tool's name as not touchable, every event is ignored and
		// continuous drawing is switched off.
		if (m_geoEditor.getNotCanTouchMapTools() != null
				&& m_geoEditor.getNotCanTouchMapTools().contains(getToolName())) {
				m_geoEditor.setFlowSketch(false);
		} else {
			int action = event.getAction();
			PointF upTempF = new PointF();
			boolean isFlow = m_geoEditor.getFlowSketch();
			int geoPtCount = m_geoEditor.getLocalPtCut();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mdwnTemp = new PointF();
				mdwnTemp.set(event.getX(), event.getY());
				movDevPt.set(-1, -1);
				m_isValid = event.getPointerCount() == 1;
				// A down within getLastPtCirRadius of the last drawn point starts continuous
				// drawing. For example, with radius 30, last point (200,200) and down at
				// (210,220), the distance is about 22.4, so flow turns on. With no points, flow is
				// always off.
				if (geoPtCount > 0) {
					Point lastDevPt = m_geoEditor.getDrawPointList().get(
							geoPtCount - 1);
					double distanLastPt = Math.sqrt(Math.pow(mdwnTemp.x
							- lastDevPt.x, 2)
							+ Math.pow(mdwnTemp.y - lastDevPt.y, 2));
					if (distanLastPt < m_geoEditor.getLastPtCirRadius()) {
						isFlow = true;
					} else {
						isFlow = false;
					}
				} else {
					isFlow = false;
				}
				if (isFlow != m_geoEditor.getFlowSketch()) {
					m_geoEditor.setFlowSketch(isFlow);
				}
				if (m_isValid && isFlow && geoPtCount == 0) {
					Point newDevPt = new Point();
					newDevPt.set((int)event.getX(), (int)event.getY());
					m_geoEditor.AddEdgeDrawPoint(newDevPt);
					m_finishSketch.updateCanFinish(newDevPt);
				}
				break;
			case MotionEvent.ACTION_UP:
				movDevPt.set(-1, -1);
				m_geoEditor.setFlowSketch(false);
				int ptCount = event.getPointerCount();
				if (ptCount == 2) {
				} else if (ptCount == 1) {
					// A release counts as a tap only if it moved less than 10 pixels on both axes.
					// Down (100,100) and up (105,108) adds a point; up (112,100) does not.
					upTempF.set(event.getX(), event.getY());
					if (mdwnTemp != null && upTempF != null && m_isValid
							&& !isFlow) {
						if (Math.abs(mdwnTemp.x - upTempF.x) < 10
								&& Math.abs(mdwnTemp.y - upTempF.y) < 10) {
							Point newDevPt = new Point();
							newDevPt.set((int)event.getX(), (int)event.getY());
							m_geoEditor.AddEdgeDrawPoint(newDevPt);
							
							m_finishSketch.updateCanFinish(newDevPt);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_isValid && isFlow) {

					Point newDevPt = new Point();
					newDevPt.set((int)event.getX(), (int)event.getY());
					// While dragging, a point is added only after moving more than half the circle
					// radius on either axis. With radius 30, that is more than 15 pixels from the
					// previously added point.
					int cirRad = (int) (m_geoEditor.getLastPtCirRadius() * 0.5f);
					if (Math.abs(movDevPt.x - newDevPt.x) > cirRad
							|| Math.abs(movDevPt.y - newDevPt.y) > cirRad) {
						movDevPt.set(newDevPt.x, newDevPt.y);
						m_geoEditor.AddEdgeDrawPoint(newDevPt);
						
						m_finishSketch.updateCanFinish(newDevPt);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				break;
			case MotionEvent.ACTION_POINTER_UP:

				break;
			}
		}
	}

	/**
	 * Down position of the current gesture, used for the tap test on up; null before the first
	 * down.
	 */
	PointF mdwnTemp;

	class SketchGeoDraw extends BasicPaintRender implements
			IRealTimeRender {

		@Override
		public boolean RealTimeDraw(Canvas cav) {

			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			if (devPtLis != null) {
				int shpType = 2; // 判断图移到线还是面符号
				drawArea(cav, devPtLis, shpType);
				
			}
			
			// Snap candidates are marked with opaque red squares. The editor then draws the circle
			// that a down must hit to resume dragging.
			List<Point> snapPtLis = m_geoEditor.getSnapDevPoints();
			for(Point snapPt:snapPtLis){
				drawRect(cav, snapPt, 3, 0xFFFF0000);
			}
			m_geoEditor.drawLastPtCirlcle(cav);

			return true;
		}
	}

	class FinishToSplitShp extends AbsEditFinishOper {

		public FinishToSplitShp(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}

		@Override
		public String getName() {
			return getToolName();
		}

		@Override
		public boolean canFinish() {
			// Finishing needs a qualifying selection and at least two sketch points.
			return (haveSelectTb && m_geoEditor.getLocalPtCut() > 1);
		}

		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			
			// Stays -1 unless at least one layer is split, in which case it becomes 1.
			int splitResult = -1;
			
			selectedLayer = m_map.getSelectedLayer();
			List<GEOPOINT> geoPtLis = sender.getLocalPointList();
			int ptCount = sender.getLocalPtCut();
			// Coordinates are interleaved as x0,y0,x1,y1 and so on.
			double[] splitLinedate = new double[geoPtLis.size() * 2];
			for (int j = 0; j < ptCount; j++) {

				GEOPOINT perGeoPt = geoPtLis.get(j);
				splitLinedate[j * 2] = perGeoPt.getX();
				splitLinedate[j * 2 + 1] = perGeoPt.getY();
			}
			
			for (IVectorLayer tempEditingLyr : selectedLayer) {
				String lyrPathStr = tempEditingLyr.GetLayerPath();
				long[] selXbIds = tempEditingLyr.getSelectXbIds();// 要分割的多边形对象id
				if (ptCount > 0 && selXbIds != null && selXbIds.length > 0) {

					
	                List<Long> selXbIdLis = new ArrayList<Long>();
	                for (int i = 0; i < selXbIds.length; i++) { 
	                	selXbIdLis.add(selXbIds[i]);
					}
					
					// The native routine splits the selected ids of this layer along the line and
					// returns the resulting ids. Null or empty means nothing was split.
					int[] splitIds = HelloNeon.ForestSplit(lyrPathStr, splitLinedate,selXbIds);
					if (splitIds != null && splitIds.length > 0) {
						
						for(int i = 0; i < splitIds.length; i++){
							// Boxing to Long makes remove take an object rather than an index. For
							// example, selected {5,7} and result {7,12,13} leave {5}.
							Long splitLng = (long)splitIds[i];
							if(selXbIdLis.contains(splitLng)){
								selXbIdLis.remove(splitLng);
							}
						}
						
						// The new selection lists the split results first, then the untouched
						// originals; the example above gives {7,12,13,5}.
						long[] selectid = new long[splitIds.length + selXbIdLis.size()];
						int loup = 0;
						for(int i = 0; i < splitIds.length; i++,loup++){
							selectid[loup] = splitIds[i];
						}
						
						for(int i = 0; i < selXbIdLis.size(); i++,loup++){
							selectid[loup] = selXbIdLis.get(i);
						}
						
						tempEditingLyr.setSelectXbIds(selectid);
						splitResult = 1;
						
						// Registers the layer with the editor and clears the sketch, then reports
						// the new ids to finish listeners and shape-change listeners.
						sender.addNewOperLayer(lyrPathStr);
						sender.ClearPoints();
						notifyFinish(splitIds);
						m_geoEditor.notifiesShapeHasChanged(tempEditingLyr, splitIds,SplitShapeL.this,false,null);
					}
					else {
						// On failure the sketch is discarded too, the finish state reset and
						// undo/redo refreshed.
						sender.ClearPoints();
						m_finishSketch.updateCanFinish(null);
						m_geoEditor.updateReUndo();
					}
				}
			}
 
			return splitResult;
		}

	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		// Only changes to the Using state matter; other state changes are ignored.
		if (changType == ToolChangType.Using) {
			boolean enable;
			if (newVal == true) {
				m_geoEditor.setShowCentCursor(true);
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
				m_geoEditor.setFinishOperate(m_finishSketch);
				// The finish button state is refreshed from any sketch points left over, using the
				// first one.
				if (m_geoEditor.getDrawPointList().size() > 0) {
					Point lastPt = m_geoEditor.getDrawPointList().get(0);
					m_finishSketch.updateCanFinish(lastPt);
				} else {
					m_finishSketch.updateCanFinish(null);
				}
				enable = false;
				// The snap command is enabled only if the snap environment reports it can be used.
				if(iSnapEnvironment.canUsing()){
					enable = true;
				}
				m_mapV.getCommandManage().setEnable(getNoteList, enable);
				m_geoEditor.updateReUndo();
			} else {
				// Sketch points are discarded only when the change was real, so a repeated false
				// keeps them.
				if (changed) {
					m_geoEditor.ClearPoints();
				}
				if (m_geoEditor.getDrawPointList().size() > 0) {
					Point lastPt = m_geoEditor.getDrawPointList().get(0);
					m_finishSketch.updateCanFinish(lastPt);
				} else {
					m_finishSketch.updateCanFinish(null);
				}
				m_mapV.removeRealtimeRender(getToolName());
				m_geoEditor.setShowCentCursor(false);
				// The finish operation is removed only if it is this tool's own and the state
				// really changed.
				if (m_geoEditor.getFinishOperateName().equals(getToolName())
						&& changed) {
					m_geoEditor.setFinishOperate(null);
				}
				
				enable = false;
				// Snapping is always switched off when the tool stops being used.
				iSnapEnvironment.setUsing(false);
				m_mapV.getCommandManage().setEnable(getNoteList, enable);
				m_geoEditor.updateReUndo();
			}
		}
	}
}
