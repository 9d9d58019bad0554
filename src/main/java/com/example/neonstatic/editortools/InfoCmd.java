/*
 * A map command named 属性 that starts disabled and not in use. It sizes a default panel from the
 * screen's display metrics and watches map selection changes. On each change it records whether
 * any vector layer now has more than one selected feature.
 */
package com.example.neonstatic.editortools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.ToolChangType;

public class InfoCmd extends AbstractMapToolContext implements IMapCommand{
	
	private  IVectorLayer tempEditingLyr;
	private IGeometryEditor geoEditor;

	public InfoCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		geoEditor=mapView.getGeoEditor();
		m_isEnab=false;
		m_Using=false;
		// 获得当前窗体对象
		DisplayMetrics display = m_Context.getResources().getDisplayMetrics();
		// The panel is 85% of screen width and a quarter of its height; e.g. 1080x1920 gives 918
		// by 480.
		default_width = (int) (display.widthPixels*0.85);
		default_height = display.heightPixels/4;
		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds,
					long[] newSelIds) {
				// The flag is reset and all layers rescanned, so it reflects every layer's
				// selection and not only the layer that changed.
				haveTwoSelectTb=false;
				IVectorLayer[] lyrs=m_map.getVectorLayers();
				for(int i=0;i<lyrs.length;i++){
					// A layer with no selection returns null here and is skipped; the loop stops
					// at the first layer with two or more ids.
					if(lyrs[i].getSelectXbIds()!=null){
						if(lyrs[i].getSelectXbIds().length>1){
							haveTwoSelectTb=true;
							break;
						}
					}					
				}
				
			}
		});
	}

	private String lyrPathStr;
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
	}

	@Override
	public String getToolName() {
		return "属性";
	}

	private int myposition=0;
	/**
	 * 默认宽度
	 * */
	private int default_width;
	/**
	 * 默认高度
	 * */
	private int default_height; 
	/**
	 * Kept current by the selection listener set up in the constructor.
	 */
	private boolean haveTwoSelectTb = false;
	private long[] selxbids;
	@Override
	public void OnClick() {
	}
}
