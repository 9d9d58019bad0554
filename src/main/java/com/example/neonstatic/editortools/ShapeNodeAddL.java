/*
 * Adds vertices to the edges of already selected features when the user lifts a single finger on
 * the map. The lift point is converted to geo coordinates and passed to HelloNeon.EdgeAddPoints
 * for each layer in the current selection. A positive result records the layer as changed,
 * notifies the editor with the layer's selected ids, and refreshes the finish operation's state. A
 * selection listener enables the tool when the first layer with a non-empty selection has a shape
 * type other than 3. With edit limit 1, every selected layer must also be editable. Finishing
 * clears the selection and redraws the map.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;

public class ShapeNodeAddL extends AbstractMapToolCls implements IMapTouchEventListener {
	
	IRealTimeRender m_realDraw;
	FinishToShapwNodeAdd m_finishSketch=null;
	private boolean haveSelectTb=false;
	IGeometryEditor m_geoEditor;
	public ShapeNodeAddL(IMapView _refMapView) {
		super(_refMapView);
		m_geoEditor=m_mapV.getGeoEditor();
		m_finishSketch=new FinishToShapwNodeAdd(m_geoEditor);
		
		// Starts disabled; only the selection listener turns the tool on.
		m_isEnab=false;
		m_Using=false;
		
		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
				haveSelectTb=false;
				IVectorLayer[] iVectorLayer=m_map.getSelectedLayer();
				// Only the first layer with a non-empty selection decides haveSelectTb, because
				// the loop breaks there whatever its shape type.
				for (int i = 0; i < iVectorLayer.length; i++) {
					if(iVectorLayer[i].getSelectXbIds()!=null&&iVectorLayer[i].getSelectXbIds().length>0){
						if(iVectorLayer[i].getShapType()!=3){
							haveSelectTb=true;
						}
						break;
					}
				}
				if(m_geoEditor.getEditLimit()==1){
					boolean allCanEdit=true;
					for (int i = 0; i<iVectorLayer.length; i++) {
						IVectorLayer vcLyr=iVectorLayer[i];
						if(!vcLyr.getCanEdit()){
							allCanEdit=false;
							break;
						}
					}
					if(allCanEdit){
						setEnable(haveSelectTb);
					}else{
						setEnable(false);
					}
				}else
					{
					setEnable(haveSelectTb);
				}
			}
		});
		
	}

	@Override
	public String getToolName() {
		return "节点增加";
	}
	
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		// Only Using changes matter: activation installs this tool's finish operation, and
		// deactivation removes it only if it is still this tool's. The finish state is then
		// updated from the editor's first drawn point, or null when there are none.
		if(changType==ToolChangType.Using){
			if(newVal){
				m_geoEditor.setFinishOperate(m_finishSketch);
				m_geoEditor.setFlowSketch(false);
			}else{
				if (m_geoEditor.getFinishOperateName().equals(getToolName()) && changed)
					m_geoEditor.setFinishOperate(null);
			}
			if(m_geoEditor.getDrawPointList().size()>0){
				m_finishSketch.updateCanFinish(m_geoEditor.getDrawPointList().get(0));
			}else{
				m_finishSketch.updateCanFinish(null);
			}
		}
	}
	
	
	
	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action=_event.getAction();
		int ptCount=_event.getPointerCount();
		switch(action){
			case MotionEvent.ACTION_UP:{
				if(ptCount==1){
					Point newDevPt=new Point();
					newDevPt.set((int) _event.getX(), (int) _event.getY());
					GEOPOINT Geopoint = HelloNeon.DeviceToGeo((long)_event.getX(), (long)_event.getY());
					IGeoSelectionInfo geoSelecInfo = m_map.getSelection();
	    			if (geoSelecInfo != null) {  
	    				int selCnt = geoSelecInfo.getSelectLayerCount();
						for (int i = 0; i < selCnt; i++) {
							IVectorLayer vectLyr = geoSelecInfo.getVectLayer(i);
							if (vectLyr != null) {
								String lyrPath=vectLyr.GetLayerPath();
								// A result above zero counts as points added; zero or less leaves
								// the layer untouched and sends no notification.
								int deleteResult = HelloNeon.EdgeAddPoints(lyrPath, Geopoint.getX(), Geopoint.getY(), vectLyr.getSelectXbIds());
								if(deleteResult>0){
									m_geoEditor.addNewOperLayer(lyrPath);
									long[] selIdsLg=vectLyr.getSelectXbIds();
									if(selIdsLg.length>0){
										int[] selIds=new int[selIdsLg.length];
										for (int j=0;j<selIdsLg.length; j++) {
											// The editor's notification takes int ids, so each
											// long id is narrowed by a cast.
											selIds[j] = (int)selIdsLg[j];
										}
										m_geoEditor.notifiesShapeHasChanged(vectLyr,selIds, this, false,null);
									}
									
									m_finishSketch.updateCanFinish(newDevPt);
								}
								
							}
						}
	    			}
				}
				
				break;
			}
		}
		
	}
	
	
	class FinishToShapwNodeAdd extends AbsEditFinishOper{
		public FinishToShapwNodeAdd(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}
		
		@Override
		public String getName() {
			return ShapeNodeAddL.this.getToolName();
		}
		/**
		 * Clears the selection and sends an empty id array to the finish listeners; returns 1.
		 */
		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			int[] okIds=new int[0];
			m_map.clearSelection();
			m_mapV.RefreshGeoData();
			notifyFinish(okIds);
			return 1;
		}

		@Override
		public boolean canFinish() {
			return true;
		}

	}

}
