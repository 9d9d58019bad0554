/*
 * Adds the latest GPS trail position to the geometry editor's sketch as a vertex and, when the
 * sketch is finished, writes the vertices as a new feature into the current editing layer. A
 * listener on editing-layer changes keeps tempEditingLyr and its shape type mytype current and
 * enables or disables the tool. startGongju must be called before use to install the renderer and
 * finish operation, and endGongju undoes that. OnClick turns the trail's last plane point into
 * device pixels and adds it to the sketch. On finish, FinishToGpsGetPoint checks the point count
 * for the shape type, calls HelloNeon.CloseEdge, appends the new id to the layer's selection and
 * notifies the registered create listeners.
 */
package com.solsadex.swlc.maptools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.ICreateGeometryHandle;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.utils.ITrailObj;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GpsGetPointCmd extends AbstractMapToolContext implements ICreateGeometryHandle{

	private Context context;
	private boolean haveSelectTb=false;
	private IGeometryEditor geoEditor;
	private SketchGeoDraw m_skGeoDraw = null;//绘制草图所采用的 渲染器
	private FinishToGpsGetPoint m_finishSketch = null;
	private IVectorLayer tempEditingLyr;

	/**
	 * A HashSet, so adding the same listener twice keeps one entry, and notification order is not
	 * fixed.
	 */
	Set<ICreateShpListener> m_newShpLisSet = new HashSet<ICreateShpListener>();
	IGeometryEditor m_geoEditor;//新版草图管理器
	boolean m_uiActive=true;//控制绘制的按钮是否可用
	private ITrailObj trail;
	/**
	 * Stays -1 until an editing layer is set and returns to -1 when the layer is cleared; with -1,
	 * myUpdateCanFinish reports false.
	 */
	private int mytype=-1;

	
	public GpsGetPointCmd(Context appCon,IMapView mapView,ITrailObj drawTrail) {
		super(appCon, mapView);
		context = appCon;
		m_ctrCmdType = ControlCmdType.Command;//地图触屏事件不被判定成拖动
		m_geoEditor = mapView.getGeoEditor();
		trail=drawTrail;
		m_isEnab = true;
		m_finishSketch=new FinishToGpsGetPoint(m_geoEditor);
		m_skGeoDraw=new SketchGeoDraw();//代表可编辑图层绘制和增加节点的信息
		m_geoEditor.addEditLayerChanging(new IEditingLayerChangLiser() {
			@Override
			public void changeEditingLayer(IVectorLayer origEditLyr,
					IVectorLayer newEditLyr) {
				// A non-null layer updates the cached layer and shape type before the tool is
				// enabled.
				if (newEditLyr != null) {
					setTempEditingLyr(newEditLyr);
					setEnable(true);
				} else{
					mytype=-1;
					setEnable(false);//如果没有编辑图层，绘制菜单被禁用
				}
			}
		});
	}
	/**
	 * Created without an explicit looper, so the toast is shown on the thread that built the tool;
	 * code 1 is the only message handled.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1 :
					Toast.makeText(
						m_Context,
						"当前没有GPS信号，请稍候重试...",
						Toast.LENGTH_LONG).show();
					break;

			}
		}
	};
	@Override
	public void OnClick() {
		// Without a location fix, only the no-signal toast is shown and the sketch is not touched.
		if(!GpsInfo.getInstance(m_Context).havaLaotion())
		{
			handler.sendEmptyMessage(1);
		}else{
			List<GEOPOINT> pointList = trail.getPlaneList();
			// A null or empty trail makes the click do nothing.
			if(pointList!= null && pointList.size()>0){
				GEOPOINT lastPOINT= pointList.get(pointList.size()-1);
				// Plane coordinates become device pixels, truncated to int, because the editor's
				// draw points are screen Points.
				POINT gpoint = GeoConversion.Plane2Device(lastPOINT.getX(), lastPOINT.getY());
				Point point = new Point((int)gpoint.getX(),(int)gpoint.getY());
				// For shape type 3 each click replaces the sketch with the one new point; other
				// types append, and the finish state is updated only when the editor accepts the
				// point.
				if(mytype==3){
					m_geoEditor.ClearPoints();
					m_geoEditor.AddEdgeDrawPoint(point);
					m_finishSketch.updateCanFinish(point);
				}else{
					if(m_geoEditor.AddEdgeDrawPoint(point))
						m_finishSketch.updateCanFinish(point);
				}
			}
		}
	}
	
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		// No setup happens here, so the tool depends on startGongju and endGongju.
		if(changType==ToolChangType.Using){
		}
	}

	public void startGongju()
	{
		// Shows the center cursor, registers the renderer, installs the finish operation and
		// starts from an empty sketch.
		m_geoEditor.setShowCentCursor(true);
		m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
		m_geoEditor.setFinishOperate(m_finishSketch);
		m_geoEditor.ClearPoints();	
		m_finishSketch.updateCanFinish(null);
	}
	public void endGongju(){
		m_geoEditor.ClearPoints();
		m_finishSketch.updateCanFinish(null);
		m_mapV.removeRealtimeRender(getToolName());
		m_geoEditor.setShowCentCursor(false);
		// The finish operation is released only if this tool still owns it.
		if(m_geoEditor.getFinishOperateName().equals(getToolName())){
			m_geoEditor.setFinishOperate(null);
		}
	}

	public void setTempEditingLyr(IVectorLayer tempEditingLyr) {
		this.tempEditingLyr = tempEditingLyr;
		// The shape type is cached here and read later by OnClick and by the finish checks.
		mytype=tempEditingLyr.getShapType();
	}
	public IVectorLayer getTempEditingLyr() {
		return tempEditingLyr;
	}
	@Override
	public String getToolName() {
		return "Gps取点";
	}
	/**
	 * Minimum local point counts: type 1 needs 3, type 2 needs 2, type 3 needs 1; for example,
	 * type 2 with one point gives false and with two gives true, and any other type gives false.
	 */
	private boolean myUpdateCanFinish(int type) {
		boolean result = false;
		switch (type) {
		case 1:
			if(m_geoEditor.getLocalPtCut()>2) {
				result = true;
			}	
			break;
		case 2:
			if(m_geoEditor.getLocalPtCut()>1) {
				result = true;
			}	
			break;
		case 3:
			if(m_geoEditor.getLocalPtCut()>0) {
				result = true;
			}	
			break;
		}
		return result;
	}
	
	@Override
	public int notifyHasCreateShp(IVectorLayer vecLayer, int rid,
			double[] coorXArr, double[] coorYArr) {
		// Every registered listener receives the new feature's id and coordinates; the return
		// value is the listener count.
		Iterator<ICreateShpListener> iterator = m_newShpLisSet.iterator();  
		while(iterator.hasNext()) {  
			ICreateShpListener perLiser = iterator.next();
			perLiser.hasCreateNewFeature(vecLayer, rid, coorXArr, coorYArr);
		}
		return m_newShpLisSet.size();
	}
	@Override
	public void TouchTrigger(MotionEvent _event) {
		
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
		// Returns the new local point count, or -1 when the editor rejects the point.
		if (m_geoEditor.AddLocalPoint(newGPt))
			return m_geoEditor.getLocalPtCut(); 
		return -1;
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
	public int getSketchLineColor() {
		// Sketch colors are not stored: the getters return 0 and the setters ignore their input.
		return 0;
	}
	@Override
	public void setSketchLineColor(int lineColor) {}
	@Override
	public int getSketchNodeColor() {
		return 0;
	}
	@Override
	public void setSketchNodeColor(int nodeColor) {
	}
	@Override
	public void setCanTouch(boolean canTouch) {
			
	}
	@Override
	public boolean getCantouch() {
		// Touch is always reported as allowed, since setCanTouch keeps nothing.
		return true;
	}
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			IVectorLayer vctEditLyr = m_geoEditor.getEditingLayer();
			// The sketch outline is drawn only when an editing layer exists, but the last-point
			// circle is drawn every frame.
			if (vctEditLyr!=null) {
				int shpType = vctEditLyr.getShapType();
				drawArea(cav, devPtLis, shpType);
			}
			m_geoEditor.drawLastPtCirlcle(cav);
			return true;
		}
	}

	class FinishToGpsGetPoint extends AbsEditFinishOper {
		
		public FinishToGpsGetPoint(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}

		@Override
		public String getName()
		{
			return getToolName();
		}

		@SuppressLint("NewApi")
		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			// -1 means no feature was created; the early returns leave the sketch points in place.
			int xbh=-1;
			List<GEOPOINT> geoPtLis = sender.getLocalPointList();
			int ptCount = sender.getLocalPtCut();
			if(mytype==1 && ptCount <3) 
				return xbh;
			if(mytype==2 && ptCount <2)
				return xbh;
			// The first ptCount local points are copied into parallel X and Y arrays for the
			// native call.
			double[] pointsx=new double[ptCount];
			double[] pointsy=new double[ptCount];
			for(int i=0;i<ptCount;i++){
				GEOPOINT perGeoPt = geoPtLis.get(i);
				pointsx[i]=perGeoPt.getX();
				pointsy[i]=perGeoPt.getY();
			}
			String lyrPathStr = tempEditingLyr.GetLayerPath();
			// The polygon creation mode comes from the app settings at finish time.
			StructDef.CreatePolygonMode mode = Utils.getHuizhiMode(context);
			xbh = HelloNeon.CloseEdge(lyrPathStr, pointsx, pointsy,"",mode,-1L);
			// A result of 0 or more is taken as the new feature's id.
			if(xbh>-1){
				long[] oldSelectIds = tempEditingLyr.getSelectXbIds();
				// The selection grows only if the layer already has an id array, for example [4,
				// 9] plus id 12 becomes [4, 9, 12]; with null the selection is left as is.
				if(oldSelectIds != null){
					long[] newSelectIds = Arrays.copyOf(oldSelectIds, oldSelectIds.length+1);
					newSelectIds[oldSelectIds.length] = xbh;
					tempEditingLyr.setSelectXbIds(newSelectIds);
				}
				// Listeners are notified and the layer path is recorded before the sketch is
				// cleared and the finish state is reset.
				notifyHasCreateShp(tempEditingLyr,xbh,pointsx,pointsy);
				sender.addNewOperLayer(lyrPathStr);
				sender.ClearPoints();
				updateCanFinish(null);
			}	
			return xbh;
		}

		@Override
		public boolean canFinish() {
			// Depends on the cached shape type, so the result changes whenever the editing layer
			// changes.
			return myUpdateCanFinish(mytype);
		}
	}

}
