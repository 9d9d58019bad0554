/*
 * Picks, caches and downloads the pictures of a tiled base map for one map view. setMapTopDic
 * loads tile info from a folder. setTileMapInfo then sets the picture size and builds a fresh
 * 22-slot level array for the map type. selectNearLevelPics turns a display scale into a slot,
 * creates the level object on demand and can fall back to other cached slots. DownloadByExtent
 * starts SubDownloadRun on its own thread; it walks the levels from the first one that covers the
 * extent up to endLevel and queues one DownLoadRunClass per tile on the static pool. The static
 * pool, task list and picture size are shared by every instance, and cancelDownloadSub stops the
 * loops and rebuilds the pool.
 */
package com.example.neonstatic.webmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseTileMapLoad implements ITileMapLoad {
	/**
	 * SubDownloadRun names each level folder by this number minus the level, so level 15 goes into
	 * a folder whose name starts with "3_".
	 */
	public static final int M_BaseFileNum = 18; //最小的文件序号
	/**
	 * resetOffset applies this value and the next as the x and y offsets for "BD" maps.
	 */
	static final double M_OffsetWGSX = -1162;//百度地图偏移
	static final double m_OffsetWGSY = -55;

	/**
	 * Stays null until setTileMapInfo runs. The offset getters then return 0.0, and
	 * CountDownloadByExtent and the download thread return early.
	 */
	ITileMapInfo m_tileMapInfo = null; // 瓦片地图信息
	//电子底图调用，序号
	volatile ITileMapLevel[] m_tileLevelArr = null;
	
	/**
	 * These are static, so setTileMapInfo on any instance changes the picture size that every
	 * instance sees.
	 */
	static int M_PicWid = 512;
	static int M_PicHei = 512;
	String m_MapTopDicStr = ""; // 电子底图基本文件夹
	/**
	 * setMapTopDic and updateMap compare this with m_MapTopDicStr, and updateMap copies the
	 * current folder here once it has handled a change.
	 */
	String m_mapDocBackStr = ""; // 保持上次文件夹名, 判断是否能够更新TopDic路径 
	IMap m_mainMap	;//地图
	
	/** 是否获取过地图序号文件夹 */ 
	volatile boolean m_hasAllLoad = false;
	
	/** 控制下载子线程 */ 
	volatile boolean m_isBreak;
	/**
	 * Holds a 256x256 RGB_565 bitmap created in the constructor until setDefaultBitmap replaces
	 * it.
	 */
	Bitmap m_bitmap;
	/** 上一层是否显示在此之上 */ 
	boolean m_showHigher = true;
	/**
	 * Local variables of the same name in getTopLevelDir, getTopLevel and SubDownloadRun.run hide
	 * this field, so those methods leave it at -1.
	 */
	int m_topLevel = -1;//basselect层级
	/** 总层级数 */
	final int M_totalLevel = 22;
	/** 是否为网络下载 */
	boolean m_isDnld = false;
	/** 下载线程池 */ 
	public static ExecutorService M_ThreadPool = Executors.newFixedThreadPool(8);
	/** 子线程的引用集合 */
	public static List<ICCancelRunnable> M_ICcanelRunLis = 
			Collections.synchronizedList(new ArrayList<ICCancelRunnable>());
	/** 重建下载线程池 */
	public static void setPoolNum(int threadNum) {
		// shutdownNow interrupts running download tasks and drops queued ones before the pool is
		// replaced.
		if (M_ThreadPool!= null && !M_ThreadPool.isShutdown()) {
			M_ThreadPool.shutdownNow();
			M_ThreadPool = null;
		}
		M_ThreadPool = Executors.newFixedThreadPool(9);
	}
	
	/**
	 * The view's map is stored first because setMapTopDic and setTileMapInfo read its coordinate
	 * system.
	 */
	public BaseTileMapLoad(IMapView refMapV) {
		m_mapView = refMapV;
		setRefMap(m_mapView.getMap());
		m_bitmap 	= Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
	}
	
	@Override
	public void	setRefMap(IMap refMainMap) {
		m_mainMap	= refMainMap	;
	}
	
	@Override
	public void setMapTopDic(String mapTopDic) {
		m_MapTopDicStr = mapTopDic;
		// The file is reread when the folder differs from the one updateMap last recorded, or when
		// tile info already exists. It is skipped only for the same folder with no info loaded
		// yet.
		if (!m_mapDocBackStr.equals(m_MapTopDicStr) || m_tileMapInfo != null) {
			TileMapInfoCls tileInfo = TileMapInfoCls.getTileInfoFromFile(m_MapTopDicStr, m_mainMap.GetMapCoor());
			// A null result keeps the previous tile info and level array.
			if (tileInfo != null) {
				setTileMapInfo(tileInfo);
			}
		}
	}
	
	@Override
	public boolean hasLoadAllFile() {
		return m_hasAllLoad;
	}
	
	/** 当前分辨率转换为级数
	 * @param currentScale	当前缩放级数
	 * @return	精确级数
	 */
	public double GetAccurateLevel(double currentScale) {
		// Takes the log base 2 of the maximum scale over the current one; a current scale of one
		// eighth of the maximum gives 3.0.
		return Conversion.log(GeoConversion.M_MaxProjScale /currentScale, 2);
	}
	
	/** m 分辨率每 100% 时， 真实的 DPI 比例
	 */
	float	M_InchPerM = 0.0254f;
	
	/**  每个层级，每像素对应多少真实 米
	 * @param levelNum		层级
	 * @return 		每像素对应多少真实 米
	 */
	public double getScale(int levelNum) {
		// Level 3 gives perResol 8, so the result is device DPI * 8 / 0.0254.
		double perResol = Math.pow(2, levelNum);
		//同等缩放级数下， perResol* DPI是固定的
		return  GeoConversion.getDevDpi() *perResol /M_InchPerM;
	}

	IMapView m_mapView;

	@Override
	public ITileMapLevel selectNearLevelPics( double curentScale,
			dRECT curRt, ICCancelRunnable canelRun, int drawIndex){
		double levelNum = GetAccurateLevel(curentScale);
		// Maps the level to a slot by counting down from 22; a level of 5.4 rounds to 5 and gives
		// slot 17, and clamping keeps the slot in 0..21.
		int numInt = 22- (int) Math.round(levelNum);
		if (numInt<0) {
			numInt=0;
		}
		if (numInt>=22) {
			numInt=21;
		}
		// Needs m_tileLevelArr to exist, which happens only after setTileMapInfo with a "BD", "GT"
		// or "OC" type.
		ITileMapLevel findMapLevCls=m_tileLevelArr[numInt];
		if (findMapLevCls==null) {
			//底图最大级数调整
			findMapLevCls=new TileMapLevelCls(m_MapTopDicStr, numInt-4, m_tileMapInfo);
			m_tileLevelArr[numInt]=findMapLevCls;
		}
		// A count of zero triggers the fallback scan below when m_showHigher is set.
		int picCount =	findMapLevCls.setRectInsectPic(curRt, canelRun, m_isDnld, m_mapView,drawIndex);
		
		if (m_showHigher&&picCount==0) {
			int arrSize = m_tileLevelArr.length;
			// Scans from numInt upward, checking numInt again, and tries only slots already
			// created. It stops at the first nonzero count or on cancellation, so the object
			// returned is the last slot visited and may be null.
			for (int i = numInt; i < arrSize&&picCount==0; i++) {
				if (canelRun.hasCanceledDraw())
					break;

				findMapLevCls=m_tileLevelArr[i];
				if (findMapLevCls!=null) {
					picCount=	findMapLevCls.setRectInsectPic(curRt, canelRun, m_isDnld, m_mapView, drawIndex);
				}
			}
		}
	
		return findMapLevCls ;
	}

	//--------------------------------瓦片相关------------------------------------
	
	public void setTileMapInfo(TileMapInfoCls tileMapInfo) {

		m_tileMapInfo = tileMapInfo;
		// Gives the tile info the map's coordinate system so level objects built from it match the
		// map.
		m_tileMapInfo.setCoorsystem(m_mainMap.GetMapCoor());
		String mpTyStr = m_tileMapInfo.getTypeStr();
		// "BD" uses 512-pixel pictures and "GT"/"OC" use 256. Both branches drop all cached
		// levels, and any other type leaves size and array unchanged.
		if ("BD".equals(mpTyStr)) {
			M_PicWid = 512;
			M_PicHei = 512;
			m_tileLevelArr = new TileMapLevelCls[22];
		} else if ("GT".equals(mpTyStr)||"OC".equals(mpTyStr)) {
			m_tileLevelArr = new TileMapLevelCls[22];
			if ("GT".equals(mpTyStr)) {
				// run resets the server counter once it exceeds this value, so GT requests cycle
				// through servers 0 to 3.
				m_maxSerNum = 3;
				// Placeholder order is server number, sub type, x, y, level, matching the format
				// call in run.
				m_dnldForm ="http://mt%d.google.cn/vt/lyrs=%s@416115521&hl=zh-CN&gl=CN&src=app&x=%d&y=%d&z=%d";
			} else {
				m_maxSerNum = 2;
				// Placeholder order is server letter, level, x, y.
				m_dnldForm = "https://%s.tile.thunderforest.com/outdoors/%d/%d/%d.png?apikey=YOUR_API_KEY";
			}
			M_PicWid = 256;
			M_PicHei = 256;
		}
	}
	
	@Override
	public String getMapTopDic() {
		return m_MapTopDicStr;
	}
	
	@Override
	public void setOffset(Double xOffset, Double yOffset) {
		
		// Offsets are ignored until tile info exists.
		if (m_tileMapInfo != null){
			m_tileMapInfo.setOffset(xOffset, yOffset);
		}
	}
	
	@Override
	public void updateMap() {
		// After a folder change this call only records the folder and sets the loaded flag, so the
		// level refresh runs on a later call with the same folder.
		if (!m_mapDocBackStr.equals(m_MapTopDicStr)) {
			File parentDir = new File(m_MapTopDicStr);
			if(parentDir.exists()){
				
			}
			m_mapDocBackStr	=	m_MapTopDicStr;
			m_hasAllLoad=true;
		} else if(m_hasAllLoad) {
			//地图目录不变了 重新使用坐标转换
			int arrSize = m_tileLevelArr.length;
			for (int i = 0; i < arrSize; i++) {
				ITileMapLevel perTileLevel = m_tileLevelArr[i];
				if (perTileLevel!=null) {
					perTileLevel.setMapInfo(m_tileMapInfo);
					perTileLevel.updateByMapInfo();
				}
			}
		}
	}
	
	@Override
	public void resetOffset() {
		if (m_tileMapInfo != null) {
			String tyStr = m_tileMapInfo.getTypeStr();
			if ("BD".equals(tyStr)) {
				// Types other than "BD" and "GT" keep their current offset.
				setOffset(M_OffsetWGSX, m_OffsetWGSY);
			} else if ("GT".equals(tyStr)){
				setOffset(0.0, 0.0);
			}
		}
	}
	
	@Override
	public Double getOffsetX() {
		Double offXDb = 0.0;
		if (m_tileMapInfo != null) {
			offXDb = m_tileMapInfo.getXOffset();
		}
		return offXDb;
	}

	@Override
	public Double getOffsetY() {
		Double offXDb = 0.0;
		if (m_tileMapInfo != null) {
			offXDb = m_tileMapInfo.getYOffset();
		}
		return offXDb;
	}
	
	@Override
	public void clear() {
		if (m_tileMapInfo != null) {
			String mpTyStr = m_tileMapInfo.getTypeStr();
			// Only "GT" drops its cached levels; "BD" and "OC" keep theirs.
			if ("GT".equals(mpTyStr)) {
				m_tileLevelArr = new TileMapLevelCls[22];
			}
		}
	}
	
	@Override
	public boolean showHigher() {
		return m_showHigher;
	}

	@Override
	public void setShowHigher(boolean isShow) {
		m_showHigher = isShow;
	}
	
	//下载
	@Override
	public boolean getWhileDnld() {
		return m_isDnld;
	}
	
	@Override
	public void setWhileDnld(boolean isDnld) {
		m_isDnld	=	isDnld;
	}
	
	@Override
	public void DownloadByExtent(dRECT curRct, int endLevel,
			Handler handler, int finishCode) {
		Runnable subDwnRun = new SubDownloadRun(curRct, endLevel, handler, finishCode);
		// Listing folders and building URLs run off the caller's thread, while each tile request
		// runs on M_ThreadPool.
		new Thread(subDwnRun).start(); //防止影响主线程
		// Clears the static flag that cancelDownloadSub sets.
		DownLoadRunClass.m_isBreak = false;
	}

	@Override
	public int CountDownloadByExtent(dRECT curRct, int endLevel) {
		int countInt = 0;
		if (m_tileMapInfo == null) {
			return countInt;
		}
		
		int tileSize = m_tileMapInfo.getWidth();
		GEOPOINT leftTpLatLog = new GEOPOINT(curRct.getLeft(), curRct.getTop());
		GEOPOINT mecaLeftTop	= GeoConversion.WGS84ToMercator(leftTpLatLog);//计算墨卡托投影坐标
		
		GEOPOINT rigBtmLatLog	=new GEOPOINT(curRct.getRight(), curRct.getBottom());
		GEOPOINT mecaRigBtm		= GeoConversion.WGS84ToMercator(rigBtmLatLog);
		
		double tileLef = GeoConversion.MercaXToTileCoor(mecaLeftTop.getX());//计算像素x
		double tileRig = GeoConversion.MercaXToTileCoor(mecaRigBtm.getX());//计算像素x
		double tileTop = GeoConversion.MercaYToTileCoor(mecaLeftTop.getY());//计算像素y
		double tileBtm = GeoConversion.MercaYToTileCoor(mecaRigBtm.getY());//计算像素y

		double rctSpan = tileRig-tileLef;
		double heiSpan = tileBtm-tileTop;
		// The larger of the width and height spans picks the first level.
		if (rctSpan<heiSpan) {//视野高大于宽
			rctSpan = heiSpan;
		}
		int perLev = getTopLevel(rctSpan, tileSize);//第一个级数
		while (true) {
			double meterPerPix = GeoConversion.getResolByLevel(perLev);//当前级数下的像素代表的米数
			double tileSpanMet = meterPerPix*tileSize;//当前级数下，一幅图的下载的米数跨度
			// With a tile span of 100, tileLef 250 and tileRig 480, xStartCode is 2 and rectColSp
			// is 280, so colNum is 4. That is the number of columns run queues: 2, 3, 4 and 5.
			int xStartCode=(int) (tileLef/tileSpanMet);//起算序号x
			int yStartCode=(int) (tileTop/tileSpanMet);//起算序号y
			double rectColSp = tileRig-xStartCode*tileSpanMet;
			double rectRowSp = tileBtm-yStartCode*tileSpanMet;
			int colNum = (int) (rectColSp/tileSpanMet)+2;
			int rowNum = (int) (rectRowSp/tileSpanMet)+2;
			countInt+=colNum*rowNum;
			// Counts levels from the first one up to endLevel inclusive, and counts the first
			// level even when endLevel is lower.
			perLev = perLev+1;
			if (perLev>endLevel) {
				break;
			}
		}
		
		
		return countInt;
	}
	
	/**所画的地图级数 basselect中级数*/
	@Override
	public int getRectTopLevel(dRECT curRct) {
		
		// Needs m_tileMapInfo to be set.
		int tileSize = m_tileMapInfo.getWidth();
		
		GEOPOINT leftTpLatLog = new GEOPOINT(curRct.getLeft(), curRct.getTop());
		GEOPOINT mecaLeftTop	= GeoConversion.WGS84ToMercator(leftTpLatLog);//计算墨卡托投影坐标
		
		GEOPOINT rigBtmLatLog	=new GEOPOINT(curRct.getRight(), curRct.getBottom());
		GEOPOINT mecaRigBtm		= GeoConversion.WGS84ToMercator(rigBtmLatLog);
		
		double tileLef = GeoConversion.MercaXToTileCoor(mecaLeftTop.getX());//计算像素x
		double tileRig = GeoConversion.MercaXToTileCoor(mecaRigBtm.getX());//计算像素x
		double tileTop = GeoConversion.MercaYToTileCoor(mecaLeftTop.getY());//计算像素y
		double tileBtm = GeoConversion.MercaYToTileCoor(mecaRigBtm.getY());//计算像素y

		double rctSpan = tileRig-tileLef;
		double heiSpan = tileBtm-tileTop;
		if (rctSpan<heiSpan) {//视野高大于宽
			rctSpan = heiSpan;
		}
		int perLev = getTopLevel(rctSpan, tileSize);//第一个级数
		
		// Returns the same first level that CountDownloadByExtent and the download thread start
		// from.
		return perLev;
	}

	@Override
	public dRECT GetNewGeoExtent(dRECT originRect,
			JNICoorSystems coorsys) {

		// The conversion works on a new rectangle, so originRect is never passed to it.
		dRECT curRct = new dRECT(originRect.getLeft(), 
				originRect.getRight(), originRect.getTop(), 
				originRect.getBottom());
		
		if (coorsys.isProject()) {
			// Only projected systems are converted, using the negated Y offset; for other systems
			// the copy comes back unchanged.
			GeoConversion.ProRectToLatiLongRect(curRct, coorsys, -(double) coorsys.getYOffSet(), 0.d);
		}
		
		return curRct;
	}

	protected int getTopLevelDir(ITileMapInfo tileInfo) {
		int tileSize = tileInfo.getWidth();
		//从左上角开始计算 切图层级   并设置初始切图级数
		GEOPOINT mercaStart = GeoConversion.WGS84ToMercator(
				new GEOPOINT(tileInfo.getLeftSX(), tileInfo.getTopSY()));//计算墨卡托投影坐标 
		double leftMercX	= mercaStart.getX();
		double topMercY	= mercaStart.getY();
		
		GEOPOINT mercaEnd = GeoConversion.WGS84ToMercator(new GEOPOINT(tileInfo.getRighX(), tileInfo.getEndY()));
		double rigtMercX= mercaEnd.getX();
		double btmMercY	= mercaEnd.getY();

		//根据视野范围，确定切图第一个level
		double pixLeftX	=GeoConversion.MercaXToTileCoor(leftMercX);
		double pixEndY	=GeoConversion.MercaYToTileCoor(btmMercY);
		double pixRighX	=GeoConversion.MercaXToTileCoor(rigtMercX);
		double pixStartY=GeoConversion.MercaYToTileCoor(topMercY);

		// Steps down from 22 while one picture at that resolution is narrower than the larger
		// extent. The postfix decrement on return still yields the level found.
		int m_topLevel = 22;
		double extentX = pixRighX-pixLeftX;
		double extentY = pixEndY - pixStartY;
		if (extentX>extentY) {
			while (true) {
				double resol = GeoConversion.getResolByLevel(m_topLevel);
				if (resol*tileSize<extentX) {
					m_topLevel--;
				} else {
					break;
				}
			}
		} else {//范围 高大于宽
			while (true) {
				double resol = GeoConversion.getResolByLevel(m_topLevel);
				if (resol*tileSize<extentY) {
					m_topLevel--;
				} else {
					break;
				}
			}
		}
		return m_topLevel--;
	}
	
	protected int getTopLevel(double rectSpan, double tileSize) {
		int m_topLevel;
		// Returns the highest level up to 22 whose picture span exceeds rectSpan, or -1 when none
		// does.
		for (m_topLevel = 22; m_topLevel >= 0; m_topLevel--) {
			double meterXPerPix = GeoConversion.getResolByLevel(m_topLevel);//当前级数下的像素代表的米数
			double tileSpan = meterXPerPix * tileSize;//当前级数下一幅图代表的地面跨度
			if (rectSpan<tileSpan) {
				break;
			}
		}
		return m_topLevel;
	}
	
	/** 下载子线程
	 */
	class SubDownloadRun implements Runnable {
		dRECT m_curRt;
		int m_endLevel;
		Handler m_hdlr;
		int m_finishCode;
		
		SubDownloadRun(dRECT curRct, int endLevel,
				Handler handler, int finishCode){
			
			m_curRt = curRct;
			m_endLevel = endLevel;
			m_hdlr = handler;
			m_finishCode = finishCode;
		}
		
		@Override
		public void run() {
			// Without tile info the thread ends and the handler is never used.
			if (m_tileMapInfo==null) {
				return;
			}
			
			int tileSize = m_tileMapInfo.getWidth();
			//从左上角开始计算 切图层级，视图当前可见范围转视图坐标
			GEOPOINT mecaLeftTop = GeoConversion.WGS84ToMercator(
					new GEOPOINT(m_curRt.getLeft(), m_curRt.getTop()));//计算墨卡托投影坐标 
			GEOPOINT mecaRigBtm =GeoConversion.WGS84ToMercator(
					new GEOPOINT(m_curRt.getRight(), m_curRt.getBottom()));
			
			double tileLef = GeoConversion.MercaXToTileCoor(mecaLeftTop.getX());//计算墨卡托投影 投影坐标 平面x
			double tileRig = GeoConversion.MercaXToTileCoor(mecaRigBtm.getX());//计算像素x
			double tileTop = GeoConversion.MercaYToTileCoor(mecaLeftTop.getY());//计算像素y
			double tileBtm = GeoConversion.MercaYToTileCoor(mecaRigBtm.getY());//计算像素y
			
			double rctSpan = tileRig-tileLef;
			double heiSpan = tileBtm-tileTop;
			boolean ifHei = false;
			if (rctSpan<heiSpan) {//视野高大于宽
				ifHei = true;
				rctSpan = heiSpan;
			}
			
			//从左上角开始计算 切图层级   并设置初始切图级数
			GEOPOINT lefTopInfoMcPt = GeoConversion.WGS84ToMercator(
					new GEOPOINT(m_tileMapInfo.getLeftSX(), m_tileMapInfo.getTopSY()));//计算墨卡托投影坐标 
			GEOPOINT rigBtmInfoMcPt =GeoConversion.WGS84ToMercator(
					new GEOPOINT(m_tileMapInfo.getRighX(), m_tileMapInfo.getEndY()));

			// Uses the same search as getTopLevelDir, applied to the whole extent of the tile
			// info.
			int m_topLevel = 22;

			double pixLeftX	=GeoConversion.MercaXToTileCoor(lefTopInfoMcPt.getX());
			double pixRighX	=GeoConversion.MercaXToTileCoor(rigBtmInfoMcPt.getX());
			double pixStartY=GeoConversion.MercaYToTileCoor(lefTopInfoMcPt.getY());
			double pixEndY	=GeoConversion.MercaYToTileCoor(rigBtmInfoMcPt.getY());
			
			double extentX = pixRighX-pixLeftX;
			double extentY = pixEndY - pixStartY;
			if (extentX>extentY) {
				while (true) {
					double resol = GeoConversion.getResolByLevel(m_topLevel);
					if (resol*tileSize<extentX) {
						m_topLevel--;
					} else {
						break;
					}
				}
			} else {//范围 高大于宽
				while (true) {
					double resol = GeoConversion.getResolByLevel(m_topLevel);
					if (resol*tileSize<extentY) {
						m_topLevel--;
					} else {
						break;
					}
				}
			}

			double m_DLatOffset = 2.0037508342789244E07;
			// tileOrigLeft and tileOrigTop below are the corner of the grid cell, at this span,
			// that holds the info's top-left point. They make file names relative to that corner.
			double spanPic = m_DLatOffset/Math.pow(2, m_topLevel-1);
			
			double spCol = GeoConversion.MercaXToTileCoor(lefTopInfoMcPt.getX())/spanPic;	//起算序号
			double spRow = (2.0037508342789244E07-lefTopInfoMcPt.getY())/spanPic;	//起算序号
			int colNum	=(int)spCol;
			int rowNum = (int)spRow;
			double tileOrigLeft = colNum*spanPic;
			double tileOrigTop = rowNum*spanPic;
			String mapTp = m_tileMapInfo.getTypeStr();
			String subMapTp = m_tileMapInfo.getMapSubType();
			// An empty sub type becomes "y" for the GT template.
			if ("".equals(subMapTp)) {
				subMapTp = "y";
			}
			
			int perLev = getTopLevel(rctSpan, tileSize);//第一个层级
			

			
			// A missing or unreadable folder gives an empty listing, so every level folder gets
			// created under that path.
			File parentDir = new File(m_MapTopDicStr);
			File[] subFile = parentDir.listFiles();
			if (subFile == null) {
				subFile = new File[0];
			}
			String pareAbsoPath = parentDir.getAbsolutePath();
			// Cleared before the loops. A cancel after this point stops them at their next check.
			m_isBreak = false;

			while (true) {//层级转换
				int revLev = M_BaseFileNum-perLev;
				int fileLeveNum = revLev;
				String dirPath = "";
				for (File perFile : subFile) {//目录转换
					String nameFile = perFile.getName();
					if (perFile.isDirectory()) {
						// Matches by prefix, so "11_a" does not match "1_"; if several folders
						// match, the last one listed wins.
						if (nameFile.startsWith(fileLeveNum+"_")) {
							dirPath = perFile.getAbsolutePath(); 
						}
					}
				}
				
				if ("".equals(dirPath)) {//无文件夹
					dirPath = pareAbsoPath+"/"+fileLeveNum+"_";
					new File(dirPath).mkdirs();
				}

				double meterPerPix = GeoConversion.getResolByLevel(perLev);//当前级数下的像素代表的米数
				double tileSpanMet = meterPerPix*(float)tileSize;//当前级数下，一幅图的下载的米数跨度
				
				// These start indexes turn absolute tile numbers into the difY_difX file names
				// used below.
				int startColNum	= (int) (tileOrigLeft/tileSpanMet);
				int startRowNum	= (int) (tileOrigTop/tileSpanMet);
				
				int xStartCode = (int) (tileLef/tileSpanMet);//起算序号x
				int yStartCode = (int) (tileTop/tileSpanMet);//起算序号y
				
				// Each row and column loop queues a tile before it checks the edge, so it also
				// includes the first tile starting at or beyond the right or bottom edge.
				for (int yNoCur = yStartCode; ; yNoCur++) {
					double curTileY = yNoCur*tileSpanMet;
					int difYNo = yNoCur-startRowNum;
				
					for (int xNoCur = xStartCode; ; xNoCur++) {
						double curTileX = xNoCur*tileSpanMet;
						int difXNo = xNoCur-startColNum;
						
						String dwnldUrlStr = "";
						if ("GT".equals(mapTp)) {
							// The counter moves on once per GT tile, spreading requests across
							// servers.
							dwnldUrlStr = String.format(m_dnldForm, m_perSerNum++
									,subMapTp,xNoCur,yNoCur,perLev);
						} else if ("OC".equals(mapTp)) {
							String servChar= "a";
							// Counter values 0 to 2 pick a letter; any other value keeps "a".
							switch (m_perSerNum) {
							case 0:
								servChar = "a";
								break;
							case 1:
								servChar = "b";
								break;
							case 2:
								servChar = "c";
								break;
							default:
								break;
							}
							dwnldUrlStr = String.format(m_dnldForm, servChar
									,perLev,xNoCur,yNoCur);
						}
						
						// Wraps the counter once it goes past m_maxSerNum.
						if (m_perSerNum>m_maxSerNum) {
							m_perSerNum = 0;
						}
						// Files are named by row and column offsets, with no extension.
						String picAbsolPath = dirPath+"/"+difYNo+"_"+difXNo;
						DownLoadRunClass dwnRun = new DownLoadRunClass( dwnldUrlStr,
								picAbsolPath, "");
						
						if (dwnRun!=null) {
							dwnRun.setHandler(m_hdlr,m_finishCode);
						}
						// While the pool is shut down, such as between shutdownNow and its
						// replacement in setPoolNum, the task is skipped.
						if (M_ThreadPool!= null && !M_ThreadPool.isShutdown()) {
							M_ThreadPool.execute(dwnRun);
						}
						if (!(curTileX<tileRig)) {
							break;
						}
						if (isBreak()) {
							break;
						}
					}
					
					if (!(curTileY<tileBtm)) {
						break;
					}
					
					if (isBreak()) {
						break;
					}
				}
				
				// Levels rise one at a time up to m_endLevel inclusive.
				perLev = perLev+1;
				if (perLev>m_endLevel) {
					break;
				}
			
				
				if (isBreak()) {
					break;
				}
			}
	
			
		}
		
	}

	// 按照服务器序号轮询下载
	int m_perSerNum=0;
	int m_maxSerNum = 3;
	final String m_baiduTy = "BD";
	final String m_googleTy = "GT";
	final String m_openCTy = "OC";
	String m_dnldForm = "";
	
	@Override
	public void cancelDownloadSub() {
		// The instance flag stops the URL loops, rebuilding the pool drops queued tasks, and the
		// static flag is set for DownLoadRunClass.
		m_isBreak = true;
		setPoolNum(6);
		DownLoadRunClass.m_isBreak = true;
	}
	
	@Override
	public boolean isBreak() {
		return m_isBreak;
	}

	/**手动设置设备像素大小，手机预设600*/
	int m_devWidth = 600;

	@Override
	public boolean setCorrectDb(Context context, String dbPath, int levelNum) {
		return false;
	}
	@Override
	public boolean isCorrectByDb() {
		return false;
	}
	
	
	
	@Override
	public void releaseCorDb() {
		
	}
	@Override
	public int getLastTileMapLevel() {
		return 0;
	}

	@Override
	public void setCavasIndex(int index) {
		
	}

	@Override
	public int getCavasIndex() {
		return 0;
	}

	@Override
	public String getTileMapName() {
		return null;
	}

	/**
	 * Always returns null here, so callers must handle a null list.
	 */
	@Override
	public List<ITilePic> fetchITilePics(dRECT currExtent, double mapScale, boolean multiLevel,
			ICCancelRunnable cancelRun) {
		return null;
	}

	@Override
	public Double getXOffset() {
		return 0.0;
	}

	@Override
	public void setXOffset(double offX) {
		
	}

	@Override
	public Double getYOffset() {
		return 0.0;
	}

	@Override
	public void setYOffset(double offY) {
		
	}
	
	@Override
	public void setDefaultBitmap(Bitmap btmap){
		m_bitmap = btmap;
	};
	
	
	@Override
	public Bitmap getDefaultBitmap(){
		return m_bitmap;
	};

	/**
	 * Always returns null, unlike selectNearLevelPics.
	 */
	@Override
	public List<ITileMapLevel> selectNearLevelsPics(double currentScale,
			dRECT extent, ICCancelRunnable cancelRun, int m_b_m_drawIndex) {
		return null;
	};
}
