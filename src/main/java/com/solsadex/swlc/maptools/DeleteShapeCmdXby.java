/*
 * Deletes the map's selected features and enables itself when selected ids exist, checking every
 * selected layer's edit permission when the edit limit is 1. OnClick merges the selected features'
 * bounds, calls RtsApp's delete service per layer, then clears the selection, redraws the merged
 * area and refreshes undo/redo state.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.util.Log;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.a.RtsApp;

/**
 * 删除图形
 */
public class DeleteShapeCmdXby extends AbstractMapToolContext implements IMapCommand {

	private IGeometryEditor geoEditor;
	private IVectorLayer tempEditingLyr;
	private boolean haveSelectTb = false;
	// 当前选择地物的图层
	private IVectorLayer[] selectedLayer;
	private String lyrPathStr;
	private long[] selxbids;
	
	public DeleteShapeCmdXby(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		geoEditor = mapView.getGeoEditor();
		m_isEnab = false;
		m_Using = false;
		
		// 地图选择地物改变监听的添加
		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			/**
			 * 当前选择图形或选择集改变时触发
			 * 
			 * @param vectLyr
			 * @param oldSel
			 * @param newSel
			 */
			@Override
			public void SelectionChanged(IVectorLayer vectLyr,
					long[] oldSel, long[] newSel) {

				// Recomputed from all selected layers on each change, not only from the arguments
				// passed in.
				haveSelectTb = false;
				IVectorLayer[] selectLayer = m_map.getSelectedLayer();
				for(int i = 0; i < selectLayer.length; i++) {
					if(selectLayer[i].getSelectXbIds() != null && selectLayer[i].getSelectXbIds().length > 0) {
						haveSelectTb = true;
					}
				}
				// 可编辑的时候
				if (geoEditor.getEditLimit() == 1) {

					// With edit limit 1, any non-editable selected layer disables the command;
					// editable A with 2 ids plus non-editable B with none still gives disabled.
					boolean isAll = true;
					for (int i = 0; i < selectLayer.length; i++) {
						IVectorLayer vcLyr = selectLayer[i];
						if (!vcLyr.getCanEdit()) {
							isAll  = false;
							break;
						}
					}
					if (isAll) {
						setEnable(haveSelectTb);
					} else {
						setEnable(false);
					}
				} else {
					setEnable(haveSelectTb);
				}

			}
		});
	}

	@Override
	public String getToolName() {
		return "删除图形样例所";
	}

	@Override
	public void OnClick() {

		selectedLayer = m_map.getSelectedLayer();  
		// Remains null until some selected feature yields a non-null bound.
		dRECT pDrect = null;
		for(IVectorLayer layer:selectedLayer){    
			if((layer != null) && (layer.getSelectXbIds() != null) && (layer.getSelectXbIds().length > 0)){
				lyrPathStr = layer.GetLayerPath();   
				selxbids = layer.getSelectXbIds();
				if(selxbids != null && selxbids.length > 0) {  
					for(int i  = 0; i < selxbids.length; i++){ 
						long rygid = selxbids[i];
						// Read before deletion so the redraw covers the removed features.
						dRECT oneExtent = GeoConversion
								.GetXBBound(lyrPathStr, rygid);  

						if (pDrect != null) {
							if (oneExtent != null) {
								pDrect.union(oneExtent);
							}
						} else {
							pDrect = oneExtent;
						}

					}   

					// Only a positive result registers the layer with the editor.
					if (RtsApp.getIxbDelete().DeleteXB(lyrPathStr,
							selxbids) > 0){
						geoEditor.addNewOperLayer(lyrPathStr);  
						Log.i("TAG", "删除成功");
					}else{     
						geoEditor.updateReUndo();  
						Log.i("TAG", "删除失败");
					}   

				}  
			}
		}
		// Cleared even if some deletion failed; no redraw when no bound was found.
		m_map.clearSelection();  
		if (pDrect != null) {
			m_mapV.RefreshGeoDataPart(pDrect);
		}
		geoEditor.updateReUndo();
	}
	@Override
	protected void ToolStateChanged(ToolChangType changType,
			boolean enable, boolean selected) {
		
	}
}
