/*
 * A command that clears the whole map selection and refreshes the map. A selection listener
 * enables it while any selected layer holds at least one selected id, and it disables the command
 * when edit limit is 1 and some selected layer is not editable.
 */
package com.example.neonstatic.editortools;

import android.content.Context;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.ToolChangType;

public class StopSelectShapeCmd extends AbstractMapToolContext implements
		IMapCommand{

	private boolean haveSelectTb = false;
	
	public StopSelectShapeCmd(Context appCon, IMapView mapView) {
		super(appCon,mapView);

		m_isEnab = false;
		m_Using = false;
		
		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds,
					long[] newSelIds) {
				haveSelectTb = false;
				
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
				// There is no break, so any layer with a non-empty selection sets the flag.
				for(int i = 0;i < iVectorLayer.length;i++){
					if((iVectorLayer[i].getSelectXbIds() == null) || (iVectorLayer[i].getSelectXbIds().length <= 0)){
						continue;
					}	
					haveSelectTb = true;
				}

				if(m_mapV.getGeoEditor().getEditLimit() == 1){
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
	}

	@Override
	public String getToolName() {
		return "取消选择";
	}

	@Override
	public void OnClick() {
		// Clears every layer's selection, then redraws the map so highlights disappear.
		m_map.clearSelection();
		m_mapV.RefreshGeoData();
	}


	/**
	 * Clicking is the whole behaviour, so state changes need no handling.
	 */
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		
	}

}
