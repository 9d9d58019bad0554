/*
 * Snaps a screen point to vertices of features on every vector layer that currently has a
 * selection. A map selection listener registered in the constructor keeps snapLayerMap, keyed by
 * layer path, in step with which layers hold selected features. The snap methods walk that map,
 * convert the device point to map coordinates, gather candidate feature ids and pass them to
 * HelloNeon.CapturePoint. The first layer that yields nodes supplies the whole result, and
 * setSnapSelectXb chooses whether candidates are the selected ids or ids found near the point.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.utils.GeoConversion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnapAllLayer implements ISnapAgent
{	
	private IMap m_map;
	private boolean nohaveSelectXb = true;
	/**
	 * Layers with at least one selected feature, keyed by GetLayerPath; only the selection
	 * listener fills and empties it, and getSnapLayerMap exposes the live map.
	 */
	private Map<String, IVectorLayer> snapLayerMap;
	private IVectorLayer[] iVectorLayer;
	private List<String> getNoteList;
	/**
	 * True: snap against each layer's selected ids; false: query ids found in a small box around
	 * the tapped point.
	 */
	private boolean snapSelectXb = true;
	
	protected IGeometryEditor m_geoEditor;
	
	public SnapAllLayer(IMap m_map, IMapView m_mapView, IGeometryEditor m_geoEditor)
	{
		this.m_map = m_map;	
		this.m_geoEditor = m_geoEditor;
		snapLayerMap = new HashMap<String, IVectorLayer>();
		getNoteList = new ArrayList<String>();
		getNoteList.add("捕捉节点");
		m_map.addMapSelChangedLiser(new IVectSelectListener() {
			
			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds,
					long[] newSelIds) {
				nohaveSelectXb = true;
				String key = vectLyr.GetLayerPath();
				// A layer enters the map when its new selection is non-empty and leaves it when
				// the new selection is null or empty; any other change leaves the map as it was.
				if (snapLayerMap.containsKey(key))
				{
					if((newSelIds == null)||(newSelIds.length < 1))
						snapLayerMap.remove(key);
				}
				else
				{
					if((newSelIds != null)&&(newSelIds.length > 0))	
						snapLayerMap.put(key, vectLyr);
				}
				
				// Rebuilds the flag over all mapped layers, so it ends false as soon as any one of
				// them still reports selected ids.
				Iterator<String> it = snapLayerMap.keySet().iterator();
				while(it.hasNext())
				{
					IVectorLayer layer=snapLayerMap.get(it.next());
					if (layer != null && layer.getSelectXbIds().length > 0) {
						nohaveSelectXb = false;
					}
				}
				
				

			}
		});
		
	}

	@Override
	public String getName() {
		
		return "所有矢量图层捕捉";
	}

	

	@Override
	public List<ISnapGPoint> snapToGeoPoint(Point origPt) {

		List<ISnapGPoint> resultList;
		GEOPOINT geopoint=HelloNeon.DeviceToGeo(origPt.x, origPt.y);
		
		// Layers are visited in HashMap order, and the method returns the nodes of the first layer
		// that produces any, so later layers are not searched; null means no layer produced nodes.
		Iterator<String> it = snapLayerMap.keySet().iterator();
		while(it.hasNext())
		{
			IVectorLayer currEditLyr=snapLayerMap.get(it.next());
			
	    		if (currEditLyr == null)
				continue;
	    		
	    String lyrPath = currEditLyr.GetLayerPath();
	    		
		long[] rygids;
		
		if(snapSelectXb)
		{
		   rygids = currEditLyr.getSelectXbIds();
		}
		else
		{
		   // The box half-sizes are 0.001 of the coordinates themselves, e.g. x = 500000 and y =
		   // 3000000 give half-sizes 500 and 3000.
		   float bili=0.001f;
		   double x_chazhi=geopoint.getX()*bili;
		   double y_chazhi=geopoint.getY()*bili;
		   dRECT rect = new dRECT(geopoint.getY()-y_chazhi, geopoint.getY()+y_chazhi, geopoint.getX()+x_chazhi, geopoint.getX()-x_chazhi);
		   rygids=GeoConversion.GetInterIds(lyrPath, rect, false, 99);
		}
		if (rygids == null || rygids.length <= 0)
			continue;
		
		resultList = new ArrayList<ISnapGPoint>();
			
		double[] moveNodes = HelloNeon.CapturePoint(geopoint.getY(), geopoint.getX(), lyrPath, rygids);  
		// An empty result or a first value of 0 counts as no capture, and the loop moves on to the
		// next layer.
		if (moveNodes == null || moveNodes.length == 0 || moveNodes[0] == 0)
			continue;
		
		// CapturePoint returns values in groups of three; each group becomes one point built from
		// its second and first values, and the third is not read. With 7 values, 7/3 = 2 points
		// come from indices 0-1 and 3-4, and index 6 is dropped.
		int xunhuancishu = moveNodes.length/3;
		for (int j=0; j<xunhuancishu; j++)
		{
			int x_index = (j+1)*3-3;
			GEOPOINT resPt=new GEOPOINT(moveNodes[x_index+1],moveNodes[x_index]);
			ISnapGPoint snpGpt = new SnapGPointClass(resPt, lyrPath);
				
			resultList.add(snpGpt);
		}
		return resultList;
		}
		
		return null;
	}
	
	@Override
	public boolean canUse() {
		
		// True as soon as any mapped layer reports a non-empty selection; an empty map gives
		// false.
		boolean haveSelectXb = false;
		Iterator<String> it = snapLayerMap.keySet().iterator();
		while(it.hasNext())
		{
			IVectorLayer currEditLyr=snapLayerMap.get(it.next());
			long[] selectIds = currEditLyr.getSelectXbIds();
			if((selectIds != null)&&(selectIds.length > 0)) 
			{
				haveSelectXb = true;
				if(currEditLyr.getShapType() != 3)
				{
					
				}
			}
		}
		
		
		return haveSelectXb;
	}
	
	@Override
	public Map<String, IVectorLayer> getSnapLayerMap()
	{
		return snapLayerMap					;
	}
	
	@Override
	public void setSnapSelectXb(boolean yesOrNo)
	{
		snapSelectXb = yesOrNo;
	}

	@Override
	public List<ISnapGPoint> snapToGeoPoint(Point origPt,
			boolean m_singlegetNodeMode) {
		

		List<ISnapGPoint> resultList;
		GEOPOINT geopoint=HelloNeon.DeviceToGeo(origPt.x, origPt.y);
		Iterator<String> it = snapLayerMap.keySet().iterator();

		while(it.hasNext())
		{
			IVectorLayer currEditLyr=snapLayerMap.get(it.next());
			// Unless single-node mode is on, only layers that are currently selected in the map
			// are considered.
			List<IVectorLayer> selectlayer=Arrays.asList(m_map.getSelectedLayer());
			if ((!m_singlegetNodeMode && (selectlayer == null || !selectlayer.contains(currEditLyr))) || currEditLyr == null)
				continue;
			String lyrPath = currEditLyr.GetLayerPath();
		
			DeviceXBInfo deviceXBInfo = null;
			// Finds the feature under the point on this layer; a negative xbid means there is
			// none, and the layer is skipped.
			deviceXBInfo = HelloNeon.GetSelectedForestXB(lyrPath, geopoint.getX(), geopoint.getY());
			
			long selId=deviceXBInfo.xbid;
			long[]  selxb = new long[1];
			selxb[0] = selId;
			
			if(!(selId > -1)) 
				continue;
			else
			{
				boolean iscontaintxb = true;
				// Outside single-node mode the hit feature must also be one of the layer's
				// selected ids; in single-node mode any feature hit under the point qualifies.
				if(!m_singlegetNodeMode)
				{
					iscontaintxb = false;
					long[] selectXbIds = currEditLyr.getSelectXbIds();
					for(int i=0;i<selectXbIds.length;i++)
					{
						if(selectXbIds[i]==selId)
						{
							iscontaintxb=true;
							break;
						}
					}
				}
					if(!iscontaintxb)
						continue;
			}
				resultList = new ArrayList<ISnapGPoint>();
				// Only the hit feature's id is passed, so nodes come from that one feature; the
				// result is unpacked the same way as in the one-argument overload.
				double[] moveNodes = HelloNeon.CapturePoint(geopoint.getY(), geopoint.getX(), lyrPath, selxb);  
				if (moveNodes == null || moveNodes.length == 0 || moveNodes[0] == 0)
					continue;
				
				int xunhuancishu = moveNodes.length/3;
				for (int j=0; j<xunhuancishu; j++)
				{
					int x_index = (j+1)*3-3;
					GEOPOINT resPt=new GEOPOINT(moveNodes[x_index+1],moveNodes[x_index]);
					ISnapGPoint snpGpt = new SnapGPointClass(resPt, lyrPath);
						
					resultList.add(snpGpt);
				}
				return resultList;
			}
		
		return null;
	}

}
