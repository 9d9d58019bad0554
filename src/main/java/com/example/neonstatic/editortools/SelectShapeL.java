/*
 * Turns map touches into vector feature selection. A tap selects or deselects the feature under
 * the finger in each selectable visible layer, and records the tap point, which is drawn as a dot
 * and ring. A touch that starts inside that ring turns on the editor's flow sketch, so the
 * following drag draws a rectangle from the ring centre and the lift selects by that rectangle.
 * rectSelType, devRect and circleTemp are shared between TouchTrigger and the inner SketchGeoDraw
 * render, which paints the current ring or rectangle. canDown blocks re-entry while a lift is
 * being processed and is reset at the end.
 */
package com.example.neonstatic.editortools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.maptools.ISelectUtilToolSetting;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

public class SelectShapeL extends AbstractMapToolCls implements IMapTouchEventListener,ISelectUtilToolSetting{
	
    
    /**
     * When true, taps toggle features in and out of the selection; when false, a tap on an
     * unselected feature replaces the whole selection.
     */
    boolean m_IsMulti=true;
    /**
     * When true, only the editor's editing layer is searched, and selection is abandoned if there
     * is no editing layer.
     */
    boolean m_cantSelectEditing=false;
    
    
    PointF mdwnTemp=null;
    /**
     * Screen position of the last tap; centre of the ring that starts a rectangle drag.
     */
    PointF circleTemp=null;
    
    private boolean canDown=true;
    SketchGeoDraw m_skGeoDraw=null;
    
    Paint  m_circlePaint=null;
    Paint  m_circlePoint=null;
    
    boolean m_isValid=true;

    boolean isFlow=false;
    
    /**
     * -1 draws nothing, 0 draws the tap ring, 1 and 2 draw devRect; 1 and 2 also pick the value
     * passed to GetInterIds.
     */
    private int rectSelType=-1;
    private long[] mHits=new long[2];
    IGeometryEditor m_geoEditor;
    
    private Rect devRect;
	public SelectShapeL(IMapView _refMapView) 
	{
		super(_refMapView);
		m_skGeoDraw=new SketchGeoDraw();
        m_geoEditor=_refMapView.getGeoEditor();
        devRect=new Rect();
        circleTemp=new PointF();
        if(null==m_circlePaint){
        	m_circlePaint=new Paint();
        	m_circlePaint.setAntiAlias(true);
        	m_circlePaint.setStyle(Paint.Style.STROKE);
        	m_circlePaint.setStrokeCap(Paint.Cap.ROUND);
        	m_circlePaint.setStrokeWidth(2);
        	m_circlePaint.setColor(Color.GREEN);
        }
        
        if(null==m_circlePoint){
        	m_circlePoint=new Paint();
        	m_circlePoint.setAntiAlias(true);
        	m_circlePoint.setStyle(Paint.Style.STROKE);
        	m_circlePoint.setStrokeCap(Paint.Cap.ROUND);
        	m_circlePoint.setStrokeWidth(5);
        	m_circlePoint.setColor(Color.RED);
        }
	}

	@Override
	public String getToolName() {
		return "图形选择";
	}
	/**
	 * On activation, registers the render under the tool name and clears flow sketch. On
	 * deactivation, removes the render and clears the editor's finish operation if it belongs to
	 * this tool. The ring centre is moved to (-1000,-1000) so the next touch lands outside the
	 * ring unless the radius is very large.
	 */
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		if(newVal){
			 m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
			 m_geoEditor.setFlowSketch(false);
		}else{
			m_mapV.removeRealtimeRender(getToolName());
			if (m_geoEditor.getFinishOperateName().equals(getToolName())
					&& changed)
				m_geoEditor.setFinishOperate(null);
			circleTemp.set(-1000, -1000);
		}
	}
	@Override
	public void TouchTrigger(MotionEvent _event) {
		IVectorLayer[] vectLyrArr=m_map.getVectorLayers();
		int action=_event.getAction();
		PointF upTempF=new PointF();
		isFlow=m_geoEditor.getFlowSketch();
		switch(action){
			case MotionEvent.ACTION_DOWN:
			{
				rectSelType=-1;
				if(canDown){
					mdwnTemp=new PointF();
					mdwnTemp.set(_event.getX(),_event.getY());
					int cirRadius=m_geoEditor.getLastPtCirRadius();
					// Distance test example: with the ring centre at (100,100) and radius 30, a
					// touch at (110,120) is about 22.4 px away, so flow sketch turns on.
					if(circleTemp!=null){
						double distanLastPt=Math.sqrt(Math.pow(mdwnTemp.x-circleTemp.x, 2)+Math.pow(mdwnTemp.y-circleTemp.y, 2));
				    	isFlow=distanLastPt<cirRadius;
				    	if(isFlow!=m_geoEditor.getFlowSketch())
				    		m_geoEditor.setFlowSketch(isFlow);
					}
				}
				break;	
			}
				
				
			case MotionEvent.ACTION_MOVE:
			{
				Point newMovePt=new Point((int)_event.getX(), (int)_event.getY());
				if(_event.getPointerCount()==1){
					m_isValid=true;
				}else{
					m_isValid=false;
				}
				// The rectangle is built only for a single-finger drag that began inside the ring.
				// Example: ring at (100,100) and finger at (150,180) gives devRect
				// (100,100,150,180) and type 1; finger at (60,40) gives (60,40,100,100) and type
				// 2.
				if(m_isValid&&isFlow){
			    	if(newMovePt.x>circleTemp.x){
			    		devRect.set((int)circleTemp.x, (int)circleTemp.y, newMovePt.x, newMovePt.y);
			    		rectSelType=1;
			    	}else{
			    		devRect.set(newMovePt.x, newMovePt.y,(int)circleTemp.x, (int)circleTemp.y);
			    		rectSelType=2;
			    	}  
			    }
				break;	
			}
			case MotionEvent.ACTION_UP:
			{
				// Set in single-select mode once a new feature replaces the selection, so later
				// layers are skipped.
				boolean canbreak = false;
				if(canDown){
					canDown=false;
					upTempF.set(_event.getX(),_event.getY());
					// Union of the bounds of everything selected before this lift, so areas losing
					// their highlight are also redrawn.
					dRECT forwordExtent=null;
					if(vectLyrArr!=null){
						for (int i = 0; i < vectLyrArr.length; i++) {
							IVectorLayer selectLayer= vectLyrArr[i];
							if(selectLayer.getCanSelect()!=0&&selectLayer.IsVisable()){
								long[] selectXbs=selectLayer.getSelectXbIds();
								if(selectXbs!=null&&selectXbs.length>0){
									List<DeviceXBInfo> devXbInfList=new ArrayList<DeviceXBInfo>();
									for (long selXbId : selectXbs) {
										dRECT oneExtent= GeoConversion.GetXBBound(selectLayer.GetLayerPath(), selXbId);
										if(forwordExtent!=null){
											if(oneExtent!=null)
												forwordExtent.union(oneExtent);
										}else{
											forwordExtent=oneExtent;
										}
									}
								}
							}
						}
					}
					
					if (vectLyrArr != null&&(rectSelType==1||rectSelType==2)){
						GEOPOINT f_leftPoint=GeoConversion.DeviceToGeo(devRect.left, devRect.top);
						GEOPOINT f_rightPoint=GeoConversion.DeviceToGeo(devRect.right, devRect.bottom);
						// The geo points are rebuilt from (getY, getX) of the converted corners,
						// so each coordinate pair is swapped before dRECT is built.
						GEOPOINT leftPoint=new GEOPOINT(f_leftPoint.getY(),f_leftPoint.getX());
						GEOPOINT rightPoint=new GEOPOINT(f_rightPoint.getY(),f_rightPoint.getX());
						
						dRECT dlRect = new dRECT(leftPoint.getX(),rightPoint.getX(),leftPoint.getY(),rightPoint.getY());
						boolean isbaohan = false;
						if(rectSelType==1){
							isbaohan = true;
						}else if(rectSelType ==2){
							isbaohan = false;
						}
						IGeoSelectionInfo geoSel = m_map.getSelection();
						if (geoSel == null) {
							geoSel = new XBInfoAndType();
						}
						dRECT extent = null;
						IVectorLayer editLyr=m_geoEditor.getEditingLayer();
						// With editing-only selection and no editing layer, the lift ends here and
						// canDown is reopened so later touches still work.
						if(m_cantSelectEditing){
							if(editLyr==null){
								canDown=true;
								break;
							}
						}
						for (int i = 0; i < vectLyrArr.length; i++) {
							IVectorLayer selectLayer= vectLyrArr[i];
							if(selectLayer.getCanSelect()!=0&&selectLayer.IsVisable()){
								//若不能选择正在编辑图层的情况下，正在编辑状态下，不再搜索其他图层。
								if(m_cantSelectEditing&&!editLyr.GetLayerPath().equals(selectLayer.GetLayerPath()))continue;
								// Results from each matching layer replace that layer's selected
								// ids and are added to the shared selection info. extent collects
								// their bounds for the partial redraw.
								long[] selectXbs = GeoConversion.GetInterIds(selectLayer.GetLayerPath(), dlRect,isbaohan, 99);
								if(selectXbs!=null&&selectXbs.length>0){
									selectLayer.setSelectXbIds(selectXbs);
									List<DeviceXBInfo> devXbInfList=new ArrayList<DeviceXBInfo>();
									for (long selXbId : selectXbs) {
										DeviceXBInfo devXBInfo = new DeviceXBInfo();
										devXBInfo.xbid=selXbId;
										devXbInfList.add(devXBInfo);
										dRECT oneExtent= GeoConversion.GetXBBound(selectLayer.GetLayerPath(), selXbId);
										if(extent!=null){
											if(oneExtent!=null)
												extent.union(oneExtent);
										}else{
											extent=oneExtent;
										}
									}
									geoSel.addLayerSelection(selectLayer, devXbInfList);
								}
									
							}
						}
						m_map.setSelection(geoSel);
						if(extent!=null){
							if(forwordExtent!=null)
								extent.union(forwordExtent);
							m_mapV.RefreshGeoDataPart(extent);
						}
						// Resetting here stops the render from drawing the rectangle after the
						// selection is applied.
						rectSelType=-1;
					}
					//判断是不是点击操作
					if(mdwnTemp!=null){
						// A tap means the finger moved less than 10 px on both axes. Example: down
						// (200,300) and up (205,296) is a tap; up at (215,300) is not, so
						// rectSelType is reset instead.
						if (  vectLyrArr != null && Math.abs(mdwnTemp.x-upTempF.x)<10&&Math.abs(mdwnTemp.y-upTempF.y)<10){
							// The tap point becomes the new ring centre and rectSelType 0 makes
							// the render draw it.
							circleTemp.set(mdwnTemp.x, mdwnTemp.y);
							rectSelType=0;
							GEOPOINT currDwnGeopt;
							currDwnGeopt = HelloNeon.DeviceToGeo((long)upTempF.x, (long)upTempF.y);
							IGeoSelectionInfo geoSel = m_map.getSelection();
							if (geoSel == null) {
								geoSel = new XBInfoAndType();
							}
							
							dRECT currentSelectExtent = null;
							IVectorLayer editLyr=m_geoEditor.getEditingLayer();
							if(m_cantSelectEditing){
								if(editLyr==null){
									canDown=true;
									break;
								}
							}

							for (int i = 0; i < vectLyrArr.length; i++) {
								IVectorLayer perLyr=vectLyrArr[i];
								if(perLyr.getCanSelect()==0)continue;
								ILayerInterface layer=perLyr;
								if(!layer.IsVisable())continue;
								//若不能选择正在编辑图层的情况下，正在编辑状态下，不再搜索其他图层。
								if(m_cantSelectEditing&&!editLyr.GetLayerPath().equals(perLyr.GetLayerPath()))continue;
								String lyrPth=perLyr.GetLayerPath();
								DeviceXBInfo deviceXBInfo = HelloNeon.GetSelectedForestXB(lyrPth, currDwnGeopt.getX(), currDwnGeopt.getY());
					    		long selId = deviceXBInfo.xbid;
					    		
					    		// Bounds are merged before the selId check; currentSelectExtent is
					    		// what gets redrawn in multi-select mode.
					    		dRECT selExtent= GeoConversion.GetXBBound(lyrPth, selId);
				    			if(currentSelectExtent!=null){
				    				if(selExtent!=null)
				    					currentSelectExtent.union(selExtent);
				    			}else{
				    				currentSelectExtent=selExtent;
				    			}
					    		// An id of -1 or less means no feature was found in this layer.
					    		if(selId<=-1)continue;
					    		
					    		
					    		List<DeviceXBInfo>devXbInfLis=geoSel.getDevInfo(lyrPth);
					    		if(devXbInfLis==null)
					    			devXbInfLis=new ArrayList<DeviceXBInfo>();
					    		List<Long> idLis= new ArrayList<Long>();
					    		long[] curSelIds=perLyr.getSelectXbIds();
					    		if(curSelIds!=null){
					    			for(long id:curSelIds){
					    				idLis.add(id);
					    			}
					    		}
					    		
					    		// Multi mode toggles selId in both the layer's id array and the
					    		// selection info list. The list is walked backwards so removing by
					    		// index does not skip entries.
					    		if(m_IsMulti){
					    			//点在已经选择的线段上
					    			if(idLis.contains(selId))
					    			{
					    				idLis.remove(Long.valueOf(selId));
					    				
					    				for (int k = devXbInfLis.size()-1; k > -1; k--) {
					    					DeviceXBInfo perXbInf=devXbInfLis.get(k);
					    					if(perXbInf.xbid==selId){
					    						devXbInfLis.remove(k);
					    					}
										}
					    			}else{
					    				idLis.add(selId);
					    				devXbInfLis.add(deviceXBInfo);
					    			}
					    			curSelIds=new long[idLis.size()];
					    			for (int j=0;j < idLis.size();j++) {
					    				curSelIds[j]=idLis.get(j);
									}
					    			perLyr.setSelectXbIds(curSelIds);
					    		}else{
					    			//点在已经选择的线段上
					    			if(idLis.contains(selId)){
					    				idLis.remove(Long.valueOf(selId));
					    				for (int k = devXbInfLis.size()-1; k > -1; k--) {
					    					DeviceXBInfo perXbInf=devXbInfLis.get(k);
					    					if(perXbInf.xbid==selId){
					    						devXbInfLis.remove(k);
					    					}
										}
					    				curSelIds=new long[idLis.size()];
						    			for (int j=0;j < idLis.size();j++) {
						    				curSelIds[j]=idLis.get(j);
										}
					    				perLyr.setSelectXbIds(curSelIds);
					    			}else{
					    				// Single mode with a new feature clears the map selection,
					    				// keeps only this id and sets canbreak so no further
					    				// layers are searched.
					    				m_map.clearSelection();
					    				long[] newSeletIds=new long[1];
					    				newSeletIds[0]=selId;
					    				perLyr.setSelectXbIds(newSeletIds);
					    				devXbInfLis.clear();
					    				devXbInfLis.add(deviceXBInfo);
					    				canbreak = true;
					    			}
					    		}
					    		// A layer left with no entries is dropped from the selection info
					    		// instead of being stored empty.
					    		if(devXbInfLis.size()==0)
					    			geoSel.removeLayerSelection(lyrPth);
					    		else
					    			geoSel.addLayerSelection(perLyr, devXbInfLis);
					    		if(canbreak){
					    			break;
					    		}
							}
							m_map.setSelection(geoSel);
							// extent is rebuilt from every layer's current ids. Multi mode redraws
							// only the tapped features' bounds; single mode redraws all selected
							// bounds plus the earlier selection.
							if(geoSel.getSelectLayerCount()>0){
				    			dRECT extent = null;
				    			for (int j = 0; j < geoSel.getSelectLayerCount(); j++) {
									IVectorLayer oneLayer=geoSel.getVectLayer(j);
									String lyrPathStr=oneLayer.GetLayerPath();
									long [] selxbids=oneLayer.getSelectXbIds();
									if(selxbids==null||selxbids.length<=0)
										continue;
									for (int k = 0; k < selxbids.length; k++) {
										long rygid=selxbids[k];
										dRECT oneExtent= GeoConversion.GetXBBound(lyrPathStr, rygid);
										if(extent!=null){
											if(oneExtent!=null)
												extent.union(oneExtent);
										}else{
											extent=oneExtent;
										}
									}
									
								}
				    			if(extent!=null){
				    				if(m_IsMulti){
				    					if(currentSelectExtent!=null)
				    						m_mapV.RefreshGeoDataPart(currentSelectExtent);
				    				}else{
				    					if(forwordExtent!=null)
				    						extent.union(forwordExtent);
					    				m_mapV.RefreshGeoDataPart(extent);
				    				}
				    			}
							}else{
								if(forwordExtent!=null)
									m_mapV.RefreshGeoDataPart(forwordExtent);
							}
						}else
							rectSelType=-1;
						// Reopens the tool for the next touch after a completed lift.
						canDown=true;
					}
					
				}
				break;	
			}
			default:
				break;
		}
		

	}
	
	
	/**
	 * Returns the bounding box of parallel x and y arrays, or null if either is null or empty or
	 * their lengths differ. Example: x {5,2,9} and y {7,1,4} give Rect(2,1,9,7).
	 */
	Rect getRectByDevCoor(long[] origX, long[] origY) {
		if(origX!=null&&origY!=null&&origX.length!=0&&origY.length!=0&&origX.length==origY.length){
			long left=origX[0],top=origY[0],right=origX[0],bottom=origY[0];
			for(int i=1;i<origX.length;i++){
				if(origX[i]<left)
					left=origX[i];
				if(origX[i]>right)
					right=origX[i];
				
				if(origY[i]<top)
					top=origY[i];
				if(origY[i]>bottom)
					bottom=origY[i];
			}
			Rect displayRect = new Rect();
			displayRect.set((int) left, (int) top, (int) right, (int) bottom);
			return displayRect;
		}
		return null;
	}

	@Override
	public void setMultiSelectMode(boolean isMulti) {
		m_IsMulti=isMulti;
		
	}

	@Override
	public boolean getMultiSelectMode() {
		return m_IsMulti;
	}

	@Override
	public void setCanNotSelectEditing(boolean isCantSel) {
		m_cantSelectEditing=isCantSel;
		
	}

	@Override
	public boolean getCanNotSelectEditing() {
		return m_cantSelectEditing;
	
	}
	
	/**
	 * Returns true after drawing the ring (a red dot plus a green circle of the editor's
	 * last-point radius) or the green rectangle, depending on rectSelType.
	 */
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender
	{
		@Override
		public boolean RealTimeDraw(Canvas cav)
		{
			if(rectSelType!=-1)
			{
				//画圆圈
				if(rectSelType==0){
					cav.drawPoint(circleTemp.x, circleTemp.y, m_circlePoint);
					cav.drawCircle(circleTemp.x, circleTemp.y, m_geoEditor.getLastPtCirRadius(), m_circlePaint);
				}else if(rectSelType==1||rectSelType==2){
					cav.drawRect(devRect, m_circlePaint);
				}
			}
			
			return true;
		}
	}


}
