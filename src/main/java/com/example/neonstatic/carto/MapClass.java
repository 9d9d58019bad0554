/*
 * Keeps the Java-side state of an open map document: the layers loaded through the HelloNeon
 * native bridge, the map coordinate system and the current feature selection, and passes changes
 * on to registered listeners. Loading a document, adding a jxt or f2x file and removing a layer
 * each update a combined layer list together with a raster list and a vector list; the load and
 * add paths then push the whole raster or vector set back to the native side. Vector layers get a
 * shared inner listener when they are added, so a selection change in any of them reaches every
 * map-level selection listener. Saving writes each vector layer's display settings before the
 * native save, and the overload taking an array also rewrites data paths inside the saved
 * document.
 */
package com.example.neonstatic.carto;

import android.util.Log;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.bmpLayerIdentity;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.editortools.XBInfoAndType;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.HeloFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * m_allLyrIdts holds every layer in the order it was added, while m_rasterLayerList and
 * m_vectorLayerList hold the same objects split by kind; the add and remove methods change these
 * lists together, and layers are matched by path through isSameLayer.
 */
public class MapClass implements IMap {

	/** 选中转播器 */
	class SelectMapLiser implements IVectSelectListener
	{

		/** 接收选中要素变更的事件
		 * vLyr 选中要素发生变化的图层
		 * oldSelIds 前次选中要素ID
		 * newSelIds 本次选中要素ID
		 */
		public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds)
		{
			// Relays the event unchanged to every listener added through addMapSelChangedLiser;
			// this single instance is attached to each vector layer in AddVectLayer.
			NotifySelectChanged(vectLyr,oldSelIds,newSelIds);
		}
	}

	//#region 图层选中相关定义
	/** 监听维护类 */
	SelectMapLiser m_vcSelLiser = new SelectMapLiser();
	/** 选中事件补货容器 */
	Set<IVectSelectListener> m_mapSelLisSet = new HashSet<IVectSelectListener>();
	/** 图层添加事件捕获容器 */
	Set<ILayerAddLisenter> m_lyrAddedLiserSet = new HashSet<ILayerAddLisenter>();
	/** 坐标系变更事件补货容器 */
	Set<ICoordinateSysChange> m_coorSysLiserSet = new HashSet<ICoordinateSysChange>();
	/** 前次打开(或新保存)的图层集合 */
	ILayerInterface[] m_oldLyrIdtiArr = null;

	//#region 图层相关字段及数据结构 
	/** 图层描述集合 */
	List<ILayerInterface> m_allLyrIdts = new ArrayList<ILayerInterface>();
	/** 瓦片图层标识集合 */
	List<IRasterLayer> m_rasterLayerList= new ArrayList<IRasterLayer>();
	/** 矢量图层标识集合 */
	List<IVectorLayer> m_vectorLayerList= new ArrayList<IVectorLayer>();

	/** 已打开的地图文档 */
	String m_openedRmpPath = "";
	/** 地图采取的坐标系统 */
	JNICoorSystems m_jniSys = null;

	/** 常量 轨迹图层名 */
	String gjname;

	/** 移动终端组件配置扩展类型 */
	String m_checkType;
	/** 地图扩大数量级的最小边界 */
	final int m_minCoor = 1;
	/** 前次和本次选中内容保存类 */
	IGeoSelectionInfo m_seletionInfo;
	/**
	 * Starts with an empty selection holder and the track layer name that getDataFullRect and
	 * getFullRect leave out of their extent sums. With no extension type set, SaveRmp writes no
	 * marker file until setCheckType supplies one.
	 */
	public MapClass(){
		m_seletionInfo = new XBInfoAndType();
		gjname = "轨迹.f2x";
		m_checkType = "";
	}
	//#endregion
	//#region 地图操作
	//#region 添加图层 
	
	void AddVectLayer(IVectorLayer addLyr){
		// Registering before the layer joins the lists means any later selection change in it is
		// relayed by m_vcSelLiser to the map listeners.
		addLyr.addSelChangedListener(m_vcSelLiser);
		m_vectorLayerList.add(addLyr);
		m_allLyrIdts.add(addLyr);
		//通知将新图层加入到图层列表(主界面)
		notifyLayerSetChanged(addLyr);
	}

	/**
	 * Raster layers get no selection listener; the cast only widens the layer to the combined
	 * list's element type.
	 */
	void AddRasterLayer(IRasterLayer rastLyr)
	{
		m_rasterLayerList.add(rastLyr);
		m_allLyrIdts.add((ILayerInterface) rastLyr);
		//通知将新图层加入到图层列表(主界面)
		notifyLayerSetChanged((ILayerInterface) rastLyr);
	}

	
	/**
	 * 加载jxt 并且会发消息通知 客户端
	 * return :    IRasterLayer
	 */
	public IRasterLayer AddJxt(String strjxt){
		// A null result or the sentinel layer name below means nothing new was loaded, and both
		// cases return null without touching the lists.
		bmpLayerIdentity dentity=HelloNeon.LoadBmp(strjxt);
		if(dentity!=null){
			if(dentity.szLayerName.equals("Layer_Already_Load")){
				return null;
			}else{
				// After the layer joins the lists and the add listeners hear of it, the whole
				// raster set, not only the new layer, is sent back to the native side.
				AddRasterLayer(dentity);
				//备份 图层列表
				HelloNeon.UpdateRstLyrIdt(getRasterLayers());
				return dentity;
			}
		}else{
			return null;
		} 
	}
	
	/**
	 * 加载 f2x 文件 并且会发消息通知  客户端
	 * return :    IVectorLayer
	 */
	public IVectorLayer AddF2x(String strf2x){
		// A null identity from the native loader ends the call before any property is set.
		LayerIdentity dentity =HelloNeon.LoadF2x(strf2x);
		if (dentity == null) {
			return null;
		}
		IVectorLayer layerIdentity = (IVectorLayer) dentity;
		// Display field settings are fetched by layer path; layerIdentity and dentity are the same
		// object seen through two types.
		ShowFieldInfo[] fieldInfos=HelloNeon.GetAttriteWriteSet(layerIdentity.GetLayerPath());
		layerIdentity.setDisplayProperty(fieldInfos);
		String path=layerIdentity.GetLayerPath();
		// Both the interface view and the identity receive the converted outline colour; they
		// refer to the same object, so the conversion is applied once.
		layerIdentity.setOutLineColor( Conversion.WinToAndColor(dentity.getOutLineColor()));
		dentity.setOutLineColor(layerIdentity.getOutLineColor());
		// Layers of type 2 are drawn with the simple renderer, all other types get no renderer,
		// and every layer starts fully opaque.
		dentity.setAlpha(255);
		if (dentity.m_nType==2) {
			dentity.setRenderType(StructDef.RenderType.SIMPLE_RENDER);
		}else {
			dentity.setRenderType(StructDef.RenderType.NON_RENDER); 
		}
		// The settings, colour, alpha and render type above are applied before this check, so an
		// already-loaded result is still changed even though it is not added again.
		if (dentity.szLayerName.equals("Layer_Already_Load")) {
			return null;
		}else {
			//获取f2x对应tab文件路径
		String tabpath=path.subSequence(0, path.lastIndexOf(".")).toString()+".tab";
	    // The tab path swaps everything after the last dot: "data/roads.f2x" becomes
	    // "data/roads.tab".
	    ShowFieldInfo[] allFieldInfos=GeoConversion.GetAllShowFieldInfo(tabpath);
	    layerIdentity.setAllDisplayProperty(allFieldInfos);
		AddVectLayer(layerIdentity);
		// Pushes the full vector set, including the new layer, to the native side.
		HelloNeon.UpdateVecLyrIdt(getVectorLayers()); // 每个加载的f2x文件都更新一下,图层列表
		return layerIdentity;
		}
	}
	//#endregion
	protected void notifyLayerSetChanged( ILayerInterface newAddLyr){
		// Listeners live in a HashSet, so each one is called once and in no fixed order.
		for (ILayerAddLisenter perLiser : m_lyrAddedLiserSet) { 
			perLiser.catchLayerAdded(newAddLyr);
		}
	}
	//#region 文档操作 
	//文档操作
	public int LoadRmp(String rmppath) {
		// The loaded state is read before this load and is what the method returns, so callers
		// learn whether a document was already open rather than whether this load worked.
		int hasLoaded = HelloNeon.IsRmpLoad();  
		// The returned array is kept as the document's original layer set for getOldLyrIdenties
		// and getFullRect; the path is stored even when the array is null.
		m_oldLyrIdtiArr = HelloNeon.loadRmp(rmppath);
		m_openedRmpPath = rmppath;
		//两种类型加以区别
		if (m_oldLyrIdtiArr != null) { 
			m_allLyrIdts.clear(); 
			m_rasterLayerList.clear();
			m_vectorLayerList.clear();
			for (int i = 0; i < m_oldLyrIdtiArr.length; i++) { 
				ILayerInterface perLyrIdent = m_oldLyrIdtiArr[i];
				if (perLyrIdent.IsRaster()) { 
					//瓦片类型
					//如果已经创建过金字塔了、就不用再重新创建一遍了
					boolean cunzai=HelloNeon.IsRasterExistPyramid(perLyrIdent.GetLayerPath());
					if (!cunzai) {
						HelloNeon.CreateRasterPyramid(perLyrIdent.GetLayerPath());
					}	
					AddRasterLayer((IRasterLayer) perLyrIdent);
				} else { 
					//矢量类型
					IVectorLayer layerIdentity=(IVectorLayer) perLyrIdent;
					// Vector layers get the same display settings, tab-derived field list and
					// colour handling as in AddF2x before being added, which also notifies the add
					// listeners.
					ShowFieldInfo[] fieldInfos=HelloNeon.GetAttriteWriteSet(layerIdentity.GetLayerPath());
					layerIdentity.setDisplayProperty(fieldInfos);
					String path=layerIdentity.GetLayerPath();
					//获取f2x对应tab文件路径
					String tabpath=path.subSequence(0, path.lastIndexOf(".")).toString()+".tab";
				    ShowFieldInfo[] allFieldInfos=GeoConversion.GetAllShowFieldInfo(tabpath);
				    layerIdentity.setAllDisplayProperty(allFieldInfos);
				    layerIdentity.setOutLineColor(Conversion.WinToAndColor(layerIdentity.getOutLineColor()));
					// loadRmp already converted the colour once; these two conversions cancel out.
					layerIdentity.setOutLineColor(Conversion.WinToAndColor(layerIdentity.getOutLineColor())); 
					AddVectLayer(layerIdentity);
				}
			}
			// The coordinate system is read from the native side only after every layer is in,
			// then cached and announced to coordinate listeners.
			setMapCoorSystem(HelloNeon.GetMapCoor());
		}
		IVectorLayer[] allLayers = getVectorLayers();
		HelloNeon.UpdateVecLyrIdt(allLayers); 
		return hasLoaded;
	}

	public void CloseRmp() {
		if (m_openedRmpPath!="") {
			HelloNeon.CloseRmp(m_openedRmpPath);
		}
	}
	//设置当前显示范围
	public void setRmpExtent(String rmpPath,dRECT setRect){
		// Passes the path and rectangle straight to the native side; no cached field changes.
		HelloNeon.SetRmpExtent(rmpPath, setRect);
	}
	public int SaveRmp(String strrmppath, LayerIdentity[] obja) {
		// Only layers with a shape type above zero are touched, which leaves raster entries alone;
		// their outline colour is converted to the Windows form in place, so the caller's objects
		// keep the converted value after saving.
		if(obja!=null&&obja.length>0){
		 for (int count = 0; count < obja.length; count++) {
			 LayerIdentity layer = obja[count];
			 if(layer.getShapType()>0){ //不会影响瓦片的
				 layer.setOutLineColor(Conversion.andToWinColor(layer.getOutLineColor()));
				 HelloNeon.SaveAttriteWriteSet(layer.GetLayerPath(), layer.getDisplayProperty());
			 }
		 }
		}
		 
		//执行保存操作
		int res = HelloNeon.SaveRmp(strrmppath, obja);
		 // Marker file step: with type "abc" and path "/sd/map/a.rmp", the directory is "/sd/map/"
		 // and "/sd/map/abc.open" is written with a single space only if it is missing; changeRmp
		 // then rewrites the saved document.
		 if (!"".equals(m_checkType)) {
			 //取出保存路径
			 String filePath = strrmppath.substring(0,strrmppath.lastIndexOf(File.separator)+1);
			 //组合文件名
			 String fileName = m_checkType +".open";
			 //判断文件是否存在
			 File uuidFile = new File(filePath + fileName); 
			 if (!uuidFile.exists()) { 
				//创建扩展类型标记文件
				 HeloFileUtils.writeTxtToFile(" ", filePath, fileName);				 
			}
		 }
		 //修改rmp中的数据路径
		 changeRmp(strrmppath);
		 // Returns the native save result; the path rewrite just before does not affect this
		 // value.
		 return res;
	}
	
	/**
	 * Saves the current lists rather than a caller-supplied array, writing each vector layer's
	 * display settings first; no colours are converted and no paths are rewritten.
	 */
	public int SaveRmp(String strrmppath) {
		
		//未保存前用来备份当前图层信息的list,box,tab
		IRasterLayer[] rasters  = getRasterLayers();
		IVectorLayer[] ivectors = getVectorLayers();
		if (ivectors!=null&&ivectors.length>0) {
			for(IVectorLayer iVectorLayer : ivectors){
				//仅对list进行保存操作。其余问题不在影响之列
				HelloNeon.SaveAttriteWriteSet(iVectorLayer.GetLayerPath(), iVectorLayer.getDisplayProperty());
			}
		}
		//保存文件
		int i = HelloNeon.SaveRmp(strrmppath, rasters, ivectors);
		// Same marker-file step as the other overload, using the directory part up to and
		// including the last separator.
		if (!"".equals(m_checkType)) {
			int filePosi = strrmppath.lastIndexOf(File.separator);
			//取出保存路径
			String filePath = strrmppath.substring(0,filePosi+1);
			//组合文件名
			String fileName = m_checkType +".open";
			//判断文件是否存在
			File uuidFile = new File(filePath + fileName); 
			if (!uuidFile.exists()) { 
			   //创建扩展类型标记文件
				HeloFileUtils.writeTxtToFile(" ", filePath, fileName);				 
			}
		}
		return i;
	}
	//#endregion 文档操作
	//#region 图层操作 
	
	public ILayerInterface[] getLayerIdentities() {
		// Copies into a new array in add order, so changing the array does not alter the map's
		// list.
		ILayerInterface[] list2 = new ILayerInterface[m_allLyrIdts.size()];
		for (int i = 0; i < m_allLyrIdts.size(); i++) {
			list2[i] = m_allLyrIdts.get(i);
		}
		return list2 ;
	}
	public boolean RemoveLayer(int lyrIndx) {
		// The index must lie in 0..size-1; otherwise the method returns false and changes nothing,
		// on the native side included.
		boolean resBool = (lyrIndx < m_allLyrIdts.size() && lyrIndx > -1);
		if (resBool) { 
			//1>准备
			ILayerInterface remvLyr = m_allLyrIdts.get(lyrIndx);
			int findRaIx = -1;	
			//2>list容器
			if (remvLyr instanceof IRasterLayer) { 
				// The loop does not stop at a match, so if two entries share a path the last one
				// is removed.
				for (int i = 0; i < m_rasterLayerList.size(); i++) {
					IRasterLayer perRastLy = m_rasterLayerList.get(i);
					if (isSameLayer(remvLyr, perRastLy)) { 
						findRaIx = i;
					}
				}
				if (findRaIx != -1) { 
					m_rasterLayerList.remove(findRaIx);
				}
			} else if (remvLyr instanceof IVectorLayer) { 
				for (int i = 0; i < m_vectorLayerList.size(); i++) {
					IVectorLayer perVctLy = m_vectorLayerList.get(i);
					if (isSameLayer(remvLyr, perVctLy)) { 
						findRaIx = i;
					}
				}
				if (findRaIx != -1) {
					m_vectorLayerList.remove(findRaIx);
				}
			}
			//3>Remove
			m_allLyrIdts.remove(lyrIndx);
			//内核 删除
			HelloNeon.RemoveLayer(remvLyr.GetLayerPath());
			 
		}
		return resBool;
	}
	
	public boolean RemoveLayer(ILayerInterface lyrInterf){
		// Searches the combined list by path, keeping the last match; when nothing matches the
		// method returns false and changes nothing.
		int findRaIx = -1;
		for (int i = 0; i < m_allLyrIdts.size(); i++) 
		{ 
			ILayerInterface perFindLy = m_allLyrIdts.get(i);
			if (isSameLayer(lyrInterf, perFindLy)) { 
				findRaIx = i;
			}
		}
		boolean resFl = findRaIx != -1;
		if (resFl) { 
			//清理图层集合
			m_allLyrIdts.remove(findRaIx);

			//三>清理矢量/瓦片集合
			findRaIx = -1;
			// The index is reset and reused to find the same layer in its kind-specific list.
			if (lyrInterf instanceof IVectorLayer) { 
				IVectorLayer vectLyr = (IVectorLayer) lyrInterf;
				for (int i = 0; i < m_vectorLayerList.size(); i++) 
				{ 
					if (isSameLayer(vectLyr, m_vectorLayerList.get(i))) { 
						findRaIx = i;
					}
				}
				if (findRaIx != -1)
					m_vectorLayerList.remove(findRaIx);
			} else if (lyrInterf instanceof IRasterLayer) { 
				IRasterLayer rastLyr = (IRasterLayer) lyrInterf;
				for (int i = 0; i < m_rasterLayerList.size(); i++) { 
					if (isSameLayer(rastLyr, m_rasterLayerList.get(i))) { 
						findRaIx = i;
					}
				}
				if (findRaIx != -1)
					m_rasterLayerList.remove(findRaIx);
			}

			//本次内核删除
			HelloNeon.RemoveLayer(lyrInterf.GetLayerPath());			
		}
		return resFl;
	}
	
	public IRasterLayer[] getRasterLayers(){
		 // toArray fills the presized array, so each call returns a fresh array.
		 IRasterLayer[] mapRasterLyrs=new IRasterLayer[m_rasterLayerList.size()];
		  return m_rasterLayerList.toArray(mapRasterLyrs); 
	}
	
	public IVectorLayer[] getVectorLayers(){
		 IVectorLayer[] mapRasterLyrs  = new IVectorLayer[m_vectorLayerList.size()];
		return  m_vectorLayerList.toArray(mapRasterLyrs);
	}
	//#endregion
	//#endregion
	//#region 坐标系
	//坐标系变更补货监听器
	protected void notifyCoordinateSysChanged( JNICoorSystems sys){
		// Called by setMapCoorSystem after the cached system has been replaced.
		for (ICoordinateSysChange perLiser : m_coorSysLiserSet) { 
			perLiser.catchCoordSystemChange(sys);
		}
	}
	
	/**
	 * m_jniSys is the cached value GetMapCoor returns; it stays null until a document loads or a
	 * setter runs.
	 */
	protected void setMapCoorSystem(JNICoorSystems newSys){
		m_jniSys = newSys;
		notifyCoordinateSysChanged(newSys);
	}
	public void SetMapCoor(JNICoorSystems _obj) {
		 // The native side is updated first, then the cache and the listeners.
		 HelloNeon.SetMapCoor(_obj);
		 setMapCoorSystem(_obj);
	}

	public void SetMapCoorEx(String _str) { 
        // The string is handed to the native side and the resulting system is read back, so the
        // cache holds what the native side made of the string.
        HelloNeon.SetMapCoorEx(_str);
        setMapCoorSystem(HelloNeon.GetMapCoor());
	}

	public JNICoorSystems GetMapCoor() {
	    return m_jniSys;
	}
	
	public dRECT getRmpExtent() {
		// Asks the native side for the current scope of the stored document path.
		return HelloNeon.GetCurShowScope(m_openedRmpPath);
	}
	//#endregion
	//#region 地图坐标操作(GetFullRect)
	public dRECT getDataFullRect() { 
		// Returns null when no layer yields a usable rectangle.
		dRECT totalRect = null; 
		//矢量图层的 DataFullRect
		if (m_vectorLayerList != null) {
			for (int i = 0; i < m_vectorLayerList.size(); i++) { 
				IVectorLayer perLyr = m_vectorLayerList.get(i);
				// not 轨迹  如果都在 原点 同一个点 取出来都是负数 过滤一下
				if (!perLyr.GetLayerName().equals(gjname)) { 
						dRECT rect = perLyr.GetDataRect();
					 
						if(rect!=null){
							 // A rectangle is skipped if any edge lies within 1.0 of zero: a left
							 // of 0.5 fails, a left of -120 passes. The first kept rectangle
							 // becomes the running total and later ones are unioned into it.
							 if(Math.abs(rect.getTop())>1.0
									 &&Math.abs(rect.getBottom())>1.0
									 &&Math.abs(rect.getLeft())>1.0
									 &&Math.abs(rect.getRight())>1.0
									 ){
									 if (totalRect == null) { 
										  totalRect = rect;
									 } else { 
										  totalRect.union(rect);
									 }
							 }
						}
				}
			}
		}
		//瓦片类型的 DataFullRect
		for (int i = 0; i < m_rasterLayerList.size(); i++) { 
			// Raster layers use the same edge filter but no name exclusion.
			IRasterLayer pRastLyr = m_rasterLayerList.get(i);
			dRECT rect = pRastLyr.GetDataRect();
			
			if(rect!=null){
				 if(Math.abs(rect.getTop())>1.0
						 &&Math.abs(rect.getBottom())>1.0
						 &&Math.abs(rect.getLeft())>1.0
						 &&Math.abs(rect.getRight())>1.0
						 ){
						 if (totalRect == null) { 
							  totalRect = rect;
						 } else { 
							  totalRect.union(rect);
						 }
				 }
			}
		}
		return totalRect;
	 }
	
	public dRECT getFullRect(){
		// Unlike getDataFullRect, vector layers count only when a document load returned layers,
		// and the document's current scope is always merged in.
		dRECT totalRect = null;

		//矢量图层的 DataFullRect
		if (m_oldLyrIdtiArr != null) {
			for (int i = 0; i < m_vectorLayerList.size(); i++) { 
				IVectorLayer perLyr = m_vectorLayerList.get(i);
				// not 轨迹  如果都在 原点 同一个点 取出来都是负数 过滤一下
				if (!perLyr.GetLayerName().equals(gjname)) { 
						dRECT rect = perLyr.GetDataRect();
					 
						if(rect!=null){
							 if(Math.abs(rect.getTop())>1.0
									 &&Math.abs(rect.getBottom())>1.0
									 &&Math.abs(rect.getLeft())>1.0
									 &&Math.abs(rect.getRight())>1.0
									 ){
									 if (totalRect == null) { 
										  totalRect = rect;
									 } else { 
										  totalRect.union(rect);
									 }
							 }
						}
				}
			}
		}

		//瓦片类型的 DataFullRect
		for (int i = 0; i < m_rasterLayerList.size(); i++) { 
			IRasterLayer pRastLyr = m_rasterLayerList.get(i);
			dRECT rect = pRastLyr.GetDataRect();
			
			if(rect!=null){
				 if(Math.abs(rect.getTop())>1.0
						 &&Math.abs(rect.getBottom())>1.0
						 &&Math.abs(rect.getLeft())>1.0
						 &&Math.abs(rect.getRight())>1.0
						 ){
						 if (totalRect == null) { 
							  totalRect = rect;
						 } else { 
							  totalRect.union(rect);
						 }
				 }
			}
		}
		
		//合并地图文档当前显示范围
		dRECT rmpExtent= HelloNeon.GetCurShowScope(m_openedRmpPath);
		// If no layer qualifies the current scope alone is the result; otherwise it is unioned
		// into the layer total.
		if(totalRect==null) { 
			totalRect = rmpExtent;
		}else{
			totalRect.union(rmpExtent);
		}
		 
		return totalRect;
	 }
	//#endregion
	//#region 选择操作
	//#region 图层操作(GetOldLyrIdentities)
	/** 获得打开地图时的图层集合 */
	public ILayerInterface[] getOldLyrIdenties() {
		// Returns the array as loaded, which is null before any load that returned layers.
		return m_oldLyrIdtiArr;
	}

	public LayerIdentity[] getOldVectLyrIdenties()
	{
		List<LayerIdentity> oldVectIdtiLis = new ArrayList<LayerIdentity> ();
		// Keeps only non-raster entries of the loaded set, cast to LayerIdentity, in their
		// original order.
		for (int i = 0; i < m_oldLyrIdtiArr.length; i++) 
		{ 
			ILayerInterface perLyrIdti = m_oldLyrIdtiArr[i];
			if (!perLyrIdti.IsRaster()) 
			{ 
				oldVectIdtiLis.add((LayerIdentity)perLyrIdti);
			}
		}
		LayerIdentity[] resVctLyIdtArr = new LayerIdentity[oldVectIdtiLis.size()];
		return oldVectIdtiLis.toArray(resVctLyIdtArr);
	}

	//#endregion
	//选择操作方法（AddSelectChangeListener）
	public void addMapSelChangedLiser(IVectSelectListener addSelLiser) { 
		// Being a set, adding the same listener twice has no effect.
		m_mapSelLisSet.add(addSelLiser);
	}
	
	/** 获得当前选中的图层集合 */
	public IVectorLayer[] getSelectedLayer()  { 
		List<IVectorLayer> queryVectLyrs = new ArrayList<IVectorLayer>();
		// Collects only layers that report a selection, in vector list order.
		for (IVectorLayer perVectlyr : m_vectorLayerList) { 
			if (perVectlyr.hasSelection()) { 
				queryVectLyrs.add(perVectlyr);
			}
		}
		
		IVectorLayer[] verLyrArr = new IVectorLayer[queryVectLyrs.size()];
		return queryVectLyrs.toArray(verLyrArr);
	}
	/** 通过文件路径来获得指定矢量图层 */
	public IVectorLayer getVectLayerByPath(String fullPath) {
		// A null or empty path returns null; otherwise the first layer with an exactly equal path
		// is returned.
		if (fullPath != null && !"".equals(fullPath)) { 
			for (IVectorLayer perVectlyr : m_vectorLayerList) 
			{ 
				if (fullPath.equals(perVectlyr.GetLayerPath())) { 
					return perVectlyr;
				}
			}
		}
		return null;
	}
	/** 通知用户发生选中变更 */
	protected void NotifySelectChanged(IVectorLayer vLyr, long[] oldIds, long[] newIds) {
		for (IVectSelectListener perLiser : m_mapSelLisSet) 
		{
			perLiser.SelectionChanged(vLyr, oldIds, newIds);
		}
	}
	//#region 选择操作(Selection)
	public IGeoSelectionInfo getSelection()  {
		// Recreates an empty holder if setSelection stored null.
		if (m_seletionInfo == null) 
		{ 
			m_seletionInfo = new XBInfoAndType();
		}
		return m_seletionInfo;
	}
	
	public void setSelection(IGeoSelectionInfo geoSelection) { 
		if (geoSelection != null) { 
			// check runs before the holder is stored; null is accepted and stored.
			geoSelection.check();
		}
		m_seletionInfo = geoSelection;
	}
	
	public void clearSelection()  {
		// With no holder nothing happens and the layers keep their selected ids; otherwise every
		// vector layer gets an empty id array.
		if (m_seletionInfo != null) {
			m_seletionInfo.clearSelection();
			//矢量图层置为0
			IVectorLayer[] perVectLyrArr = getVectorLayers();
			for (IVectorLayer perVectLyr : perVectLyrArr) {
				perVectLyr.setSelectXbIds(new long[0]);
			}
			Log.i("", "");
		}
	}

	//#endregion
	//#region 侦听器
	/** 侦听图层加载事件 */
	public void addLayerAddedLisenter(ILayerAddLisenter newLiser) { 
		// Set semantics again: one registration per listener.
		m_lyrAddedLiserSet.add(newLiser);
	}
	
	/** 侦听地图坐标转换事件 */
	public void addCoordinateSysLister(ICoordinateSysChange coorSysLiser){ 
		m_coorSysLiserSet.add(coorSysLiser);
	}

	//#region 面积
	public int SetLenUnit(int nUnit) { 
		// Returns whatever the native side reports; no state is kept here.
		return HelloNeon.SetLenUnit(nUnit);
	}
	 
	public int SetAreaUnit(int nUnit) {
		return HelloNeon.SetAreaUnit(nUnit);
	}
	 
	public double GetGeoArea(double[] pointsx, double[] pointsy) { 
		return HelloNeon.GetGeoArea(pointsx, pointsy);
	}
	
	public double GetGeoLen(double[] pointsx, double[] pointsy) { 
		return HelloNeon.GetGeoLen(pointsx, pointsy);
	}
	//#endregion

	/**
	 * 修改Rmp内容
	 * @param path rmp文件的路径
	 */
	@SuppressWarnings("resource")
	private void changeRmp(String path) {
		//打开一个文件
		File file = new File(path);
		//找出父文件目录
		int end = path.lastIndexOf("/");
		// Parent directory by the last slash: "/sd/map/a.rmp" gives "/sd/map", where the temporary
		// rewritten file is built.
		String rmppath = path.substring(0,end);
		//若输入的是文件夹
		if(file.isDirectory()==true){
		}else{
			//若是文件，对文件进行处理
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null){
					// Read as gb2312, the same encoding WriteXMLFile uses for output.
					InputStreamReader inputreader = new InputStreamReader(instream,"gb2312");
					BufferedReader buffreader = new BufferedReader(inputreader);
					//记录一行字符串
					String line="";
					//将一行的数据保存下来
					String line2="";
					while ((line = buffreader.readLine()) != null){
						//直接读取一行数据，下一行覆盖上一行数据
						line2 = line;
						// Every "Q_" on a line gains the folder prefix, so "Q_1.f2x" becomes
						// "其他数据/Q_1.f2x"; other lines are copied unchanged.
						if(line2.contains("Q_")){
							//替换需要修改的内容
							line2 = line2.replace("Q_", "其他数据/Q_");
						}
						//将line2写入到另一个文件
						WriteXMLFile(line2, rmppath+"/"+"三星"+".rmp");
					}
					instream.close();
				}
			} catch (FileNotFoundException e) {
				// A missing source returns before anything is deleted or renamed.
				e.printStackTrace();
				return;
			} catch (IOException e){
				e.printStackTrace();
				// On a read error the temporary file is removed and the source is kept.
				new File(rmppath+"/"+"三星"+".rmp").delete();
				return;
			}
			//删除源文件
			file.delete();
			//修改文件名称
			File newfile = new File(rmppath+"/"+"三星"+".rmp");
			// The source is deleted before the rename; a reading error returns before this point.
			newfile.renameTo(new File(path));
		}
	}

	/**
	 * 将字符串写入至XML文件
	 * @param strcontent 将要写入的字符串内容
	 * @param strFilePath 写入内容的结果文件路径 
	 */
	public static void WriteXMLFile(String strcontent, String strFilePath) {
		// 新内容
		String strContent = strcontent +"\n";
		// Each call opens the file, seeks to its end and appends one line plus a newline in
		// gb2312; errors are only printed.
		try {
			File file = new File(strFilePath);
			if(!file.exists()){
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.seek(file.length()); // 移动到文件尾，追加内容
			raf.write(strContent.getBytes("gb2312"));
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//更新抽稀文件
	public int UpdateRstLyrIdt( IRasterLayer[] rstLyrArr) {
		// Layers are matched to the local raster list by path before the native update.
		int arrCount = rstLyrArr.length;
		List<Integer> changeRIndexLis = new ArrayList<Integer> ();
		 
		for (int i = 0; i < m_rasterLayerList.size(); i++) 
		{ 
			IRasterLayer perOldRsLyr = m_rasterLayerList.get(i);
			for (int j = 0; j < arrCount; j++) 
			{ 
				if (isSameLayer(perOldRsLyr, rstLyrArr[j])) 
				{ 
					changeRIndexLis.add(i);
					break;
				}
			}
		}
		// The local list changes only when every array element matched an entry; pairing is by
		// order: list [A,B,C] and array [B',C'] give indexes [1,2] and list [A,B',C'].
		if (changeRIndexLis.size() == rstLyrArr.length) 
		{ 
			int i = 0;
			for (Integer perIndex : changeRIndexLis) 
			{
				IRasterLayer setLyr = rstLyrArr[i++];
				m_rasterLayerList.set(perIndex, setLyr);
			}
		}
		// The native update runs whether or not the local list was replaced.
		return HelloNeon.UpdateRstLyrIdt(rstLyrArr);
	}
	//更新矢量文件
	public int UpdateVecLyrIdt( IVectorLayer[] vecLyrArr) {
		int arrCount = vecLyrArr.length;
		List<Integer> changeVIndexLis = new ArrayList<Integer> ();
		 
		for (int i = 0; i < m_vectorLayerList.size(); i++) 
		{ 
			IVectorLayer perOldVecLyr = m_vectorLayerList.get(i);
			for (int j = 0; j < arrCount; j++) 
			{ 
				if (isSameLayer(perOldVecLyr, vecLyrArr[j])) 
				{ 
					changeVIndexLis.add(i);
					break;
				}
			}
		}
		// Same all-or-nothing, order-paired replacement as for raster layers.
		if (changeVIndexLis.size() == vecLyrArr.length) 
		{ 
			int i = 0;
			for (Integer perIndex : changeVIndexLis) 
			{
				IVectorLayer setLyr = vecLyrArr[i++];
				m_vectorLayerList.set(perIndex, setLyr);
			}
		}
		return HelloNeon.UpdateVecLyrIdt(vecLyrArr);
	}

	public boolean isSameLayer(ILayerInterface lyr, ILayerInterface refLyr) {
		// Two layers count as the same exactly when their paths are equal strings.
		return lyr.GetLayerPath().equals(refLyr.GetLayerPath());
	}

	public void setCheckType(String checkType) {
		// An empty string turns the marker file step in SaveRmp off.
		m_checkType = checkType;							
	}
}
