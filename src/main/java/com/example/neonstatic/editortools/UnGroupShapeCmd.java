/*
 * Breaks multi-part shapes in the selected layers into separate shapes. The selection listener
 * enables the command only if some selected shape in a layer with shape type below 3 has more than
 * one part, as reported by the native part-index routine. OnClick runs the native ungroup on each
 * such shape and reports the new ids to the editor. It then clears the selection and refreshes the
 * map.
 */
package com.example.neonstatic.editortools;

import android.content.Context;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.ToolChangType;

public class UnGroupShapeCmd extends AbstractMapToolContext implements
		IMapCommand {

	private boolean haveCanUngroupXb = false;//是否有能够打散的图形
	private IGeometryEditor m_geoEditor;
	private IVectorLayer[] selectedLayer;//现在选择的图层

	public UnGroupShapeCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		m_geoEditor = mapView.getGeoEditor();
		m_isEnab = false;
		m_Using = false;

		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds,
					long[] newSelIds) {
				haveCanUngroupXb = false;
				
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
				// The labelled break ends both loops at the first multi-part shape, so later
				// layers are not queried.
				label:
				for(int i = 0;i < iVectorLayer.length;i++){
					IVectorLayer layer = iVectorLayer[i];
					long[] selectXb = layer.getSelectXbIds();
					// Layers with shape type 3 or above are never considered.
					if(layer == null || selectXb == null || selectXb.length <= 0 || layer.getShapType() >= 3){
						continue ;
					}
					for(long selectid : selectXb){
						// More than one part index means the shape is a group that can be split
						// up.
						int[]part = HelloNeon.GetEdgePartIndex(layer.GetLayerPath(), selectid);
						if(part.length > 1){
							haveCanUngroupXb = true;
							break label;	
						}
					}
				}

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
						setEnable(haveCanUngroupXb);
					}
					else {
						setEnable(false);
					}
				}
				else {
					setEnable(haveCanUngroupXb);
				}				
			}
		});
	}

	@Override
	public String getToolName() {
		return "打散";
	}

	@Override
	public void OnClick() {

		selectedLayer = m_map.getSelectedLayer();
		for (IVectorLayer tempEditingLyr : selectedLayer) {
			String lyrPathStr = tempEditingLyr.GetLayerPath();
			long[] selxbids = tempEditingLyr.getSelectXbIds();
			if (selxbids != null && selxbids.length > 0) {
				for (long selectid : selxbids) {
					// 判断当前的图形是不是组合图形
					int[] part = HelloNeon.GetEdgePartIndex(lyrPathStr,
							selectid);
					// Single-part shapes are skipped, so only groups reach the native ungroup
					// call.
					if (part.length <= 1) {
						continue;
					}
					// Returns the ids of the separated shapes; null or empty means nothing
					// changed, but undo/redo is refreshed either way.
					int[] unGroupIds = HelloNeon.UnGroupXB(lyrPathStr,
							selectid);
					if (unGroupIds != null && unGroupIds.length > 0) {
						m_geoEditor.notifiesShapeHasChanged(tempEditingLyr, unGroupIds,this,false,null);
						m_geoEditor.addNewOperLayer(lyrPathStr);
						m_geoEditor.updateReUndo();
					}else {
						m_geoEditor.updateReUndo();
					}

				}
			}
		}
		// The selection is cleared even if no shape was ungrouped, and the map is redrawn.
		m_map.clearSelection();
		m_mapV.RefreshGeoData();
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
	}
}
