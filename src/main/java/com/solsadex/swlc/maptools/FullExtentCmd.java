/*
 * Zooms the map to the combined data extent of the vector layers whose names contain
 * RtsApp.DC_TYPE. Layers with no edges give no extent. When no matching layer gives an extent, the
 * view falls back to the scope returned for the path from PathFile.getRmpPath().
 */
package com.solsadex.swlc.maptools;

import android.content.Context;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;

public class FullExtentCmd extends AbstractMapToolContext implements
		IMapCommand {



	private Context context;

	public FullExtentCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		context = appCon;
	}

	@Override
	public void OnClick() {
		// Layer order sets which layer with data starts the union; layers without data give a null
		// rect and are skipped.
		IVectorLayer[] allLayer = m_map.getVectorLayers();
		dRECT drect = null;
		if (allLayer != null && allLayer.length > 0) {
			for (IVectorLayer iVectorLayer : allLayer) {
				if(iVectorLayer.GetLayerName().contains(RtsApp.DC_TYPE)){
					int edgeCnt = HelloNeon.GetEdgeCnt(iVectorLayer.GetLayerPath());
					dRECT rect = null;
					// The data rect is read only for layers that report at least one edge.
					if (edgeCnt > 0) {
						rect = iVectorLayer.GetDataRect();
					}
					// 合并各图层的数据范围
					if (drect == null) {
						drect = rect;
					} else {
						if (rect != null)
							drect.union(rect);
					}
				}
			}
		}
		
		// Runs when no layers exist, none match the name, or every matching layer is empty.
		if(drect==null){
			drect = HelloNeon
				.GetCurShowScope(PathFile.getRmpPath());
		}
		m_mapV.ZoomToExtent(drect);
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
	}

	@Override
	public String getToolName() {
		return "全图";
	}

}
