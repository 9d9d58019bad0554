/*
 * Declares what a map view offers on top of IRTRenderManage. This covers conversion between device
 * pixels and geographic coordinates; navigation by centre, extent and scale value; and access to
 * the map, tools, editors, renderers and command manager. It also registers listeners for tool
 * state, extent, touch and initialization, and has several RefreshGeoData overloads that differ by
 * area or layer arguments.
 */
package com.example.neonstatic;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.ICreateGeometryHandle;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.editortools.IModifyGeometryHandle;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.listener.IViewTouchListener;
import com.example.neonstatic.maptools.ICommandManager;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.maptools.INavigateTool;
import com.example.neonstatic.maptools.ISelectUtilToolSetting;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.render.IRTRenderManage;
import com.example.neonstatic.render.IRenderPointManager;

public interface IMapView extends IRTRenderManage {
	
	void CenterAtRadio(GEOPOINT cent,int radio);
	
	void ZoomToExtent(dRECT res);
	
	/**
	 * Conversions come in point and rectangle forms in both directions; device positions use
	 * integer types and geographic ones use doubles.
	 */
	GEOPOINT DeviceToGeo(long x,long y);
	
	void MoveTo(GEOPOINT moveto);
	
	POINT GeoToDevice(double x,double y);
	
	RECT GeoToDeviceRC(dRECT rc);
	
	dRECT GetCurrentExtent();
	
	double GetMapRadio();
	
	/**
	 * The value is set as an int but GetMapRadio reads it back as a double.
	 */
	int SetMapRadio(int nRadio);
	
	int getHeihtDev();
	
	int getWidthDev();
	
	/**
	 * This and addViewTouchListener return an int, while the other add methods return nothing.
	 */
	int addToolStateListener(IToolStateChangeLiser listener);
	
	void addExtentListener(IExtentChangeListener listener);
	
	IToolManager getToolManage();
	
	void setMap(IMap map);
	
	IMap getMap();
	
	dRECT DeviceToGeoRC(RECT rc);
	
	INavigateTool getDefaultNavigateTool();
	
	void setPointLabBitmap(Bitmap b);
	
	Bitmap getCachePic();	
	
	IGeometryEditor getGeoEditor();
	
	ILoadDataAndDraw getLoadDataDrawCtrl();
	
	ICreateGeometryHandle getCreateGeoHandle();
	
	IModifyGeometryHandle getModifyGeoHandle();
	
	void addTouchListener(IMapTouchEventListener listener);
	
	boolean HasInitalized();
	
	boolean isTouching();
	
	boolean isNavigating();
	
	IRenderPointManager getPtLayerRenderSet();
	
	void setSurfaceDestroyedAtChildThread(boolean _surfaceDestroyedAtChildThread);
	
	ISelectUtilToolSetting getSelectSetting();

	/**
	 * The refresh methods differ by scope: a geographic extent, a device Rect, layer flags, or
	 * none at all.
	 */
	void RefreshGeoData(dRECT dExt);
	void ApplyPointRender();
	void RefreshGeoSelection();
	void RefreshGeoDataPart(dRECT dPartExt);
	void RefreshDataPart(Rect rtPartExt);
	void RefreshGeoData(int nIgnoreRejectLyr,boolean extHeadFlag);
	void RefreshGeoData(int nIgnoreRejectLyr);
	void RefreshGeoData();
	
	void HeardToolsStateChanged(ToolStateChangedInfo info);
	
	int addViewTouchListener(IViewTouchListener listener);
	
	/**
	 * View touch listeners are the only listener kind with a remove method here; the others can
	 * only be added.
	 */
	boolean removeViewTouchListener(IViewTouchListener listener);
	
	void addMapCommand(IMapCommand command);
	
	ICommandManager getCommandManage();
	
	void InitControlSize(int Width, int Height);
	
	void addViewInitializeLiser(IMapViewInitLisenter listener);
}
