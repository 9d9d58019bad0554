/*
 * Map contract exposing the layer list and its coordinate system, Rmp project loading and saving,
 * measurement and selection. Vector layers come from F2x paths and raster layers from Jxt paths,
 * and both are then reachable as layer identities or as typed arrays. Listeners can be registered
 * for coordinate system changes, added layers and selection changes.
 */
package com.example.neonstatic.carto;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.listener.IVectSelectListener;

public interface IMap {

	public void SetMapCoorEx(String MapCoorName);

	public JNICoorSystems GetMapCoor();

	public void SetMapCoor(JNICoorSystems coord);

	public void setCheckType(String CheckType);

	public dRECT getFullRect();

	/**
	 * A layer can be removed either by int ID or by the layer object, and both forms report the
	 * outcome as a boolean.
	 */
	public boolean RemoveLayer(int ID);
	
	public boolean RemoveLayer(ILayerInterface Lyr);
	public IVectorLayer AddF2x(String strF2xPath);
	public IRasterLayer AddJxt(String strJxtPath);
	
	public int UpdateVecLyrIdt(IVectorLayer[] Lyrs);

	public int UpdateRstLyrIdt(IRasterLayer[] Lyrs);

	public LayerIdentity[] getOldVectLyrIdenties();

	public ILayerInterface[] getOldLyrIdenties();
	
	public IVectorLayer getVectLayerByPath(String VectLayerPath);
	
	public void addCoordinateSysLister(ICoordinateSysChange temp);
	
	public void addLayerAddedLisenter(ILayerAddLisenter temp);
	
	public int LoadRmp(String FileName);

	public void CloseRmp();

	/**
	 * Units are chosen by int index, and the length and area methods take parallel X and Y
	 * coordinate arrays.
	 */
	public int SetAreaUnit(int Index);

	public int SetLenUnit(int Index);

	public double GetGeoLen(double X[], double Y[]);

	public double GetGeoArea(double X[], double Y[]);

	public dRECT getDataFullRect();

	public dRECT getRmpExtent();
	
	public int SaveRmp(String strFile);
	
	/**
	 * This form also takes the layer identities to be saved.
	 */
	public int SaveRmp(String strFile, LayerIdentity[] LyrIdts);
	
	public void setRmpExtent(String ProjectFile, dRECT rectExtent);
	public void setSelection(IGeoSelectionInfo selection);

	public IGeoSelectionInfo getSelection();
	public IVectorLayer[] getSelectedLayer();
	public void clearSelection();

	public void addMapSelChangedLiser(IVectSelectListener temp);
	
	public ILayerInterface[] getLayerIdentities();
	public IVectorLayer[] getVectorLayers();
	public IRasterLayer[] getRasterLayers();
}
