/*
 * Manages one zoom level of a tiled raster map. It derives the ground size of a pixel and the span
 * of a tile from the level number and an ITileMapInfo, finds which row/column tiles cover a
 * requested view rectangle, and keeps a concurrent cache of ITilePic objects keyed "row_col". The
 * constructor, and later updateByMapInfo, compute the spans, origins and start tile codes;
 * setRectInsectPic then uses them to walk the covering grid, loading tiles through getTilePicCls
 * and evicting those not drawn. Two grid schemes exist: "BD" tiles are counted from an origin
 * point in map units, and "GT"/"OC" tiles are counted in Mercator metres, for which missing files
 * can be queued for download on a shared thread pool.
 */
package com.example.neonstatic.webmap;

import android.graphics.Rect;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.utils.GeoConversion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TileMapLevelCls implements ITileMapLevel{
	/**
	 * Source of the type code, tile pixel size, reference origins and offsets, read by almost
	 * every method; after replacing it through setMapInfo, updateByMapInfo must run, since only it
	 * and the constructor recompute the derived fields.
	 */
	ITileMapInfo m_tMapInfo;
	/**
	 * 2 raised to the level number, e.g. level 3 gives 8; used as metres per pixel for "BD" and
	 * passed, truncated to int, to each tile object.
	 */
	double m_mapResolu = 0;
	/**
	 * Tiles of the current view keyed "row_col"; as a ConcurrentHashMap its entry-set view stays
	 * iterable while setRectInsectPic adds and removes entries.
	 */
	ConcurrentHashMap<String,ITilePic> m_tilePicMap = new ConcurrentHashMap<String, ITilePic>();
	/**
	 * Tile files live at this path plus "/row_col".
	 */
	String m_leveDirStr = "";	
	/**
	 * Type codes compared against getTypeStr(); any other code gets no tile objects from
	 * getTilePicCls.
	 */
	final String M_BaiduTy = "BD";
	final String M_GooglTy = "GT";
	final String M_OpenCTy = "OC";
	/**
	 * For "GT"/"OC" this comes from GeoConversion.getResolByLevel(18 - level), so level 3 asks for
	 * the resolution of 15.
	 */
	double m_meterXPerPix = 1;
	double m_meterYPerPix = 1;
	//地图行列数目时计算的
	double m_WidSpanMeter = 0;
	double m_HeiSpanMeter = 0;
	//对应的比例尺 很粗
	double m_mapScale = 1;
	/**
	 * Rotating server index for download URLs; "GT" formats it into the host and increments it,
	 * "OC" maps 0/1/2 to a/b/c and any other value to "a".
	 */
	int m_perSerNum = 0;
	//最大地图服务数量 默认3个
	int m_maxSerNum = 3;  
	//地图层级关系  与 比例尺层级关系类似
	int m_normalLeve = 0;
	//地图层级
	int m_levelNum;
	//当前地图对应的坐标系
	JNICoorSystems m_coorSys; 
	//本层级矫正后文件的对应的 原始偏移点
	double m_refOrigX;
	double m_refOrigY;
	//墨卡托投影下 原始原点正点 和 矫正后的左上金字塔原点的  地图块坐标，需要相减
	double m_correctSMerX;
	double m_correctSMerY;
	//谷歌地图墨卡托投影上对应的原始金字塔图块 
	int m_startColCode;
	/**
	 * Added to the local row and column when building download URLs.
	 */
	int m_startRowCode;
	
	/**
	 * With a null tileInfo only resolution, normal level, coordinate system and directory are set
	 * and m_tMapInfo stays null, while setRectInsectPic dereferences m_tMapInfo without a check,
	 * so a non-null info is a precondition for drawing.
	 */
	public TileMapLevelCls(String dirStr,int level,ITileMapInfo tileInfo) {
		m_levelNum = level;
		m_mapResolu = Math.pow(2, m_levelNum);
		// Level 3 gives 15 and level -2 gives 20; this is the zoom used for resolution lookups and
		// in download URLs.
		m_normalLeve = 18 - m_levelNum;
		m_coorSys =  HelloNeon.GetMapCoor();
		m_leveDirStr = getLevelDir(dirStr,level);
		setMapInfo(tileInfo);
		if(tileInfo  != null){
			GEOPOINT geoPt1Th = tileInfo.get1thCentGeoPt(); 
			String typeMapStr = tileInfo.getTypeStr();
			if(M_BaiduTy.equals(typeMapStr)){
				m_meterXPerPix = m_mapResolu;
				m_meterYPerPix = m_mapResolu;
				// For "BD" a tile spans resolution times pixel size, e.g. 8 × 256 = 2048 at level
				// 3.
				m_WidSpanMeter = m_meterXPerPix * tileInfo.getWidth();
				m_HeiSpanMeter = m_meterYPerPix * tileInfo.getHeight();
			}
			else if(M_GooglTy.equals(typeMapStr) || M_OpenCTy.equals(typeMapStr)){
				m_meterXPerPix = GeoConversion.getResolByLevel(m_normalLeve);
				m_meterYPerPix = m_meterXPerPix;
				//非谷歌图 服务数量为2
				if(!M_GooglTy.equals(typeMapStr))m_maxSerNum = 2;
				m_WidSpanMeter = m_meterXPerPix * tileInfo.getWidth();
				m_HeiSpanMeter = m_meterYPerPix * tileInfo.getHeight();
								
				//原始墨卡托投影下谷歌地图的原始左上角起始坐标	
				double lefMercaX = tileInfo.getRefSX(); 
				double rigMercaX = lefMercaX + m_WidSpanMeter;
				double topMercaY = tileInfo.getRefSY(); 
				double botMercaY = topMercaY - m_HeiSpanMeter;
				//转地理 坐标				
				GEOPOINT lefTopWgs = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX, topMercaY));
				GEOPOINT lefBotWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX, botMercaY));
				GEOPOINT rigTopWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX, topMercaY));
				GEOPOINT rigBotWGs = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX, botMercaY));
				// If any corner fails to convert, construction stops here, leaving the start
				// codes, m_correctSMerX/Y and m_refOrigX/Y at 0 and the spans in Mercator metres.
				if(lefTopWgs == null || lefBotWgsPt == null || rigTopWgsPt == null || rigBotWGs == null)return;
				
				GEOPOINT lefTopPt = lefTopWgs.cloneNew();
				GEOPOINT lefBotPt = lefBotWgsPt.cloneNew();
				GEOPOINT rigTopPt = rigTopWgsPt.cloneNew();
				GEOPOINT rigBotPt = rigBotWGs.cloneNew();
				if(m_coorSys.isProject()){
					lefTopPt = GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
					lefBotPt = GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys);
					rigTopPt = GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys); 
					rigBotPt = GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys);
				}
				
				//得到四点对应的最后范围，最后来保持线性规则
				dRECT outRt = dRECT.OutRect(lefTopPt, rigTopPt, rigBotPt, lefBotPt);
				m_WidSpanMeter = outRt.getRight() - outRt.getLeft();
				m_HeiSpanMeter = outRt.getTop() - outRt.getBottom();
				
				//得到第1层级的 行列数目 直接除原始墨卡托 起始点 的矫正数值进行计算		
				m_correctSMerX = 2.0037508342789244E07 + lefMercaX;
				m_correctSMerY = 2.0037508342789244E07 - topMercaY;			
				// The constant shifts the values so the division counts whole tiles from where the
				// shifted value is zero: a shifted X of 5000 over a 2048 tile span gives column 2;
				// Y is counted downward the same way.
				m_startColCode = (int) (m_correctSMerX/(m_meterXPerPix * tileInfo.getWidth()));
				m_startRowCode = (int) (m_correctSMerY/(m_meterYPerPix * tileInfo.getHeight()));
				// Undoing the shift leaves m_correctSMerX equal to lefMercaX and m_correctSMerY
				// equal to topMercaY, up to rounding; setRectInsectPic measures view corners from
				// this point.
				m_correctSMerX = m_correctSMerX - 2.0037508342789244E07;
				m_correctSMerY = 2.0037508342789244E07 - m_correctSMerY;
				
			}
			
			// Moves the "BD" first point half a tile left and up, from a tile center to its
			// corner; this reaches m_refOrigX/Y below only if get1thCentGeoPt returns the same
			// object on each call.
			if(M_BaiduTy.equals(tileInfo.getTypeStr())){
				//百度地图行列是按中心点排列的
				geoPt1Th.setX(geoPt1Th.getX() - m_WidSpanMeter/2);
				geoPt1Th.setY(geoPt1Th.getY() + m_HeiSpanMeter/2);
			}
			GEOPOINT oriGpt = tileInfo.get1thCentGeoPt();
			m_refOrigX = oriGpt.getX() + tileInfo.getXOffset();
			m_refOrigY = oriGpt.getY() + tileInfo.getYOffset();
		}
	}

	@Override
	public void updateByMapInfo(){
		ITileMapInfo tileInfo = getMapInfo();
		if(tileInfo  != null){ 
			m_coorSys = HelloNeon.GetMapCoor();
			String typeMapStr = tileInfo.getTypeStr();
			if(M_BaiduTy.equals(typeMapStr)){
				m_meterXPerPix = m_mapResolu;
				m_meterYPerPix = m_mapResolu;
				m_WidSpanMeter = m_meterXPerPix * tileInfo.getWidth();
				m_HeiSpanMeter = m_meterYPerPix * tileInfo.getHeight();
			}
			else if(M_GooglTy.equals(typeMapStr) || M_OpenCTy.equals(typeMapStr)){		
				m_meterXPerPix = GeoConversion.getResolByLevel(m_normalLeve);
				m_meterYPerPix = m_meterXPerPix;
				m_WidSpanMeter = m_meterXPerPix * tileInfo.getWidth();
				m_HeiSpanMeter = m_meterYPerPix * tileInfo.getHeight();	
				
				//原始墨卡托投影下谷歌地图的原始左上角起始坐标					
				double lefMercaX = tileInfo.getRefSX(); 
				double rigMercaX = lefMercaX + m_WidSpanMeter;
				double topMercaY = tileInfo.getRefSY(); 
				double botMercaY = topMercaY - m_HeiSpanMeter;
				//转地理 坐标
				GEOPOINT lefTopWgs = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX, topMercaY));
				GEOPOINT lefBotWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX, botMercaY));
				GEOPOINT rigTopWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX, topMercaY));
				GEOPOINT rigBotWGs = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX, botMercaY));
				
				GEOPOINT lefTopPt = lefTopWgs.cloneNew();
				GEOPOINT lefBotPt = lefBotWgsPt.cloneNew();
				GEOPOINT rigTopPt = rigTopWgsPt.cloneNew();
				GEOPOINT rigBotPt = rigBotWGs.cloneNew();
				if(m_coorSys.isProject()){
					lefTopPt = GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
					lefBotPt = GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys);
					rigTopPt = GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys); 
					rigBotPt = GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys);
				}
				
				//得到四点对应的最后范围，最后来保持线性规则
				dRECT outRt = dRECT.OutRect(lefTopPt, rigTopPt, rigBotPt, lefBotPt);
				m_WidSpanMeter = outRt.getRight() - outRt.getLeft();
				m_HeiSpanMeter = outRt.getTop() - outRt.getBottom();
				
				//得到第1层级的 行列数目 直接除原始墨卡托 起始点 的矫正数值进行计算
				m_correctSMerX = 2.0037508342789244E07 + lefMercaX;
				m_correctSMerY = 2.0037508342789244E07 - topMercaY;			
				m_startColCode = (int) (m_correctSMerX/(m_meterXPerPix * tileInfo.getWidth()));
				m_startRowCode = (int) (m_correctSMerY/(m_meterYPerPix * tileInfo.getHeight()));
				
				m_correctSMerX = m_correctSMerX - 2.0037508342789244E07;
				m_correctSMerY = 2.0037508342789244E07 - m_correctSMerY;
			}

			GEOPOINT oriGpt = tileInfo.get1thCentGeoPt();
			m_refOrigX = oriGpt.getX() + tileInfo.getXOffset();
			m_refOrigY = oriGpt.getY() + tileInfo.getYOffset();	
			
			// "BD" tiles get the origin with offsets included; "GT"/"OC" tiles get the raw
			// reference start and the offsets separately, matching how getTilePicCls builds each
			// kind.
			if(M_BaiduTy.equals(tileInfo.getTypeStr())){

				for(Map.Entry<String,ITilePic> entry : m_tilePicMap.entrySet()){							
					ITilePic tilPicPer = entry.getValue();
					tilPicPer.initialGeoRect(new GEOPOINT(m_refOrigX,m_refOrigY)); 
					tilPicPer.resetRect();
				}
			}
			else if(M_GooglTy.equals(tileInfo.getTypeStr()) || M_OpenCTy.equals(tileInfo.getTypeStr())){
				for(Map.Entry<String,ITilePic> entry : m_tilePicMap.entrySet()){							
					ITilePic tilPicPer = entry.getValue();
					tilPicPer.initialGeoRect(new GEOPOINT(m_tMapInfo.getRefSX(),m_tMapInfo.getRefSY()));
					tilPicPer.setOffset(m_tMapInfo.getXOffset(), m_tMapInfo.getYOffset());
					tilPicPer.resetRect(); 
				}
			}
		}
	}
	
	@Override
	public void setMapInfo(ITileMapInfo mapInfo){
		m_tMapInfo = mapInfo;
	}
	@Override
	public ITileMapInfo getMapInfo(){
		return m_tMapInfo;
	}
	@Override
	public int getLevelNum() {
		return m_levelNum;
	}

	
	public String getTilePicDir(){
		return m_leveDirStr;
	}
	
	/**
	 * Returns the absolute path of the first subdirectory whose name starts with "<level>_"; among
	 * several matches the winner depends on listFiles order, which is unspecified. If the
	 * directory is missing, empty or has no match, the result is plain concatenation, e.g.
	 * "/tiles/" and 3 give "/tiles/3_", so tileTopDir needs its own trailing separator.
	 */
	String getLevelDir(String tileTopDir, int curLevelRevese){
		String tilePicDirStr = "";
		
		File f = new File(tileTopDir);
		File[] subFile = f.listFiles();
		if(subFile == null || subFile.length == 0){
			tilePicDirStr = tileTopDir + String.valueOf(curLevelRevese)+ "_";
		}
		else{
			for(File perFile : subFile){
				String nameFile = perFile.getName();
				if(perFile.isDirectory() && nameFile.startsWith( String.valueOf(curLevelRevese)+"_")){
					tilePicDirStr = perFile.getAbsolutePath() ;
					return tilePicDirStr;
				}
			}
			tilePicDirStr = tileTopDir + String.valueOf(curLevelRevese) + "_";
		}	
		return tilePicDirStr;
	}
	
	@Override
	public int setRectInsectPic(dRECT currentRect,ICCancelRunnable canelRun,boolean whileDnLd,IMapView mapView,
			int drawIndex) {
		
		int existCnt = 0;
		
		// Only the top-left corner of this shifted rectangle is used; the width and height come
		// from currentRect.
		dRECT offsetCurRt = new dRECT(currentRect.getLeft() - m_tMapInfo.getXOffset(), 
				currentRect.getRight() - m_tMapInfo.getXOffset(), 
				currentRect.getTop() - m_tMapInfo.getYOffset(), 
				currentRect.getBottom() - m_tMapInfo.getYOffset() );
		
		GEOPOINT geoPt1Th = m_tMapInfo.get1thCentGeoPt();		
		double curOrigX = geoPt1Th.getX() + m_tMapInfo.getXOffset();
		double curOrigY = geoPt1Th.getY() + m_tMapInfo.getYOffset();
 
		GEOPOINT rectLefTopPt = new GEOPOINT(offsetCurRt.getLeft(),offsetCurRt.getTop());
		int spanColNum = 0,spanRowNum = 0;
		int roWY;
		int coLX;
		
		if(M_BaiduTy.equals(m_tMapInfo.getTypeStr())){
			
			//计算透视的宽适应的行列数目更加准确	
			double widSpan = m_meterXPerPix * m_tMapInfo.getWidth();
			double heiSpan = m_meterYPerPix * m_tMapInfo.getHeight();
			
			// A view corner 5000 right of the origin with a 2048 span gives column 2; anything
			// left of the origin or within one span gives 0. Rows measure Y downward from the
			// origin.
			double difOrigX = rectLefTopPt.getX() - curOrigX;
			double difOrigY = curOrigY - rectLefTopPt.getY();
			
			if(difOrigX < 0 || Math.abs(difOrigX) < widSpan){
				//列数目降低了 因为从左到右  开始显示的位置 在网格图中对应的位置
				coLX = 0;
			}
			else{
				coLX = (int) (difOrigX/widSpan);
			}
			
			if(difOrigY < 0 || Math.abs(difOrigY) < heiSpan ){
				roWY = 0;
			}
			else{					
				roWY = (int) (difOrigY/heiSpan);
			}
			
			//透视时 绘制周边 图块 多研判几格
			float degIncrea = 7; 	
			
			// A view 10000 wide over 2048 spans gives round(4.88 + 7) = 12, and the inclusive loop
			// then visits 13 columns.
			spanColNum = (int) Math.round(currentRect.getWidth()/m_WidSpanMeter + degIncrea);
			spanRowNum = (int) Math.round(currentRect.getHeight()/m_HeiSpanMeter + degIncrea);

			//对行列起始值降低1格 实现的是内外1格的容许调整空气，因为对中心点行列进行了近似取整，容易造成地图块间出现空白现象
			if(roWY > 0)roWY--;
			if(coLX > 0)coLX--;
		}
		else{
			// The value of getYOffSet is subtracted from X, then the corner goes to WGS84
			// (projected systems only) and to Mercator so it can be measured against
			// m_correctSMerX/Y in metres.
			rectLefTopPt.setX(rectLefTopPt.getX() - m_coorSys.getYOffSet());
			GEOPOINT rtLefTopWgsPt;
			if(m_coorSys.isProject()){
				rtLefTopWgsPt = GeoConversion.GeoPointTransToSystem(rectLefTopPt, m_coorSys);
			}
			else{
				rtLefTopWgsPt = rectLefTopPt.cloneNew();
			}
			
			//将透视区域的原始的左上点的原始扭曲的墨卡托坐标 
			GEOPOINT rectLTMerPt = GeoConversion.WGS84ToMercator(rtLefTopWgsPt);
			// A failed Mercator conversion ends the pass with 0 and leaves the cache untouched.
			if(rectLTMerPt == null)return 0;
			
			double difSpanX = currentRect.getWidth();
			double difSpanY = currentRect.getHeight();
			double mercaWidSpan = m_meterXPerPix * m_tMapInfo.getWidth();
			double mercaHeiSpan = m_meterYPerPix * m_tMapInfo.getHeight();
			
			// Mercator Y grows upward, so rows count down from the reference top: a corner 9000 m
			// below with 2000 m tiles gives row 4.
			double difStartY = m_correctSMerY - rectLTMerPt.getY();
			double difStartX = rectLTMerPt.getX() - m_correctSMerX;
			
			if(difStartY < 0 || Math.abs(difStartY) < mercaHeiSpan ){
				roWY = 0;
			}
			else{					
				roWY = (int) (difStartY/mercaHeiSpan);
			}
			
			if(difStartX < 0 || Math.abs(difStartX) < mercaWidSpan){
				//列数目降低了 因为从左到右  开始显示的位置 在网格图中对应的位置
				coLX = 0;
			}
			else{
				coLX = (int) (difStartX/mercaWidSpan);
			}
	
			//透视时 绘制周边 图块 多研判几格 层级越低 多研判的格数越多
			float degIncrea = 3;
			switch(m_levelNum){
			case 0:
				degIncrea = 8;
				break;
			case 1:
				degIncrea = 5;
				break;
			case 2:
				degIncrea = 4;
				break;
			case 3:
				degIncrea = 3;
				break;
			case -4:
			case -3:
			case -2:
			case -1:
				degIncrea = 10;
				break;
			default:
				degIncrea = 3;
			}
			// The start cell was found in Mercator metres, but counts divide view sizes in map
			// units by the bounding-box spans, which are in the same units.
			spanColNum = (int) Math.round(difSpanX/m_WidSpanMeter + degIncrea);
			spanRowNum = (int) Math.round(difSpanY/m_HeiSpanMeter + degIncrea);
		}

		//对行列起始值降低1格 实现的是内外1格的容许调整空气，因为对中心点行列进行了近似取整，容易造成地图块间出现空白现象
		if(roWY > 0)roWY--;
		if(roWY > 0)roWY--;
		if(coLX > 0)coLX--;
		
		int perRoY = roWY;
		int perCoX = coLX;

		// Every cached key starts marked for removal until setDrawRects claims it in the loop.
		List<String> deletKeyList  = new ArrayList<String>();
		//先将所有的 原 map中值 全部进行copy
		for(String deletKey : m_tilePicMap.keySet()){
			deletKeyList.add(deletKey);
		}
				
		// perRoY is set after i increments, so each row is roWY + i; inclusive bounds visit
		// spanRowNum + 1 rows.
		for(int i = 0; i<=spanRowNum; i++,perRoY = roWY + i){
			perCoX = coLX ;
			for(int j = 0;j <= spanColNum;j ++, perCoX = coLX + j){
				String findName = String.valueOf(perRoY) + "_" + String.valueOf(perCoX);
				// A cancel ends this row here and the outer loop after it, skipping the rest of
				// the grid.
				if(canelRun.hasCanceledDraw()){
					break;
				}
				ITilePic findPic;
				//这里直接引用 取出地址 的对象 
				if(m_tilePicMap.containsKey(findName))
				{										 
					//viewPort 系统根据地图的偏移 对图片进行平移，因为无法指定地理点获取偏移，
					//现在维护的 图片 中保存了 原点的数据，包括 7度原点的投影 ，或者随系统变化进行 的原点变化
					//如果原始图像未调整过 原始点  和当前 m_tMapInfo中坐标 原点是不是同一个 可从整个地图的坐标 无北京为中点判定
					//如果不是 就要 针对偏移进行 调整 普遍与 网格点偏移相一致
					findPic = m_tilePicMap.get(findName);
				}
				else
				//getTilePicCls为防止计算过大 卡顿，定义了所有的地图调整修正，包括 多地图的坐标和 频带变化的原点变化
				//进行了统一的调用，不采用直接计算，而是取定义地理点计算，即在设置地图原点时，进行坐标转换使其 同一个地理点一致
				{
					
					// A null result (file absent) skips the cell; a tile queued for download shows
					// up on a later pass once its file exists.
					findPic = getTilePicCls(m_levelNum, perRoY, perCoX,whileDnLd,mapView);
					if(findPic != null)
						m_tilePicMap.put(findName,findPic);
					else continue;
					// New keys also join the removal list and are dropped unless setDrawRects
					// accepts them below.
					deletKeyList.add(findName);
				}
								
				if(findPic != null)
				{
					if(findPic.fileExist())existCnt++;
					if(findPic.setDrawRects(currentRect)){
						deletKeyList.remove(findName);
					}
				}
			}
			
			if(canelRun.hasCanceledDraw()){
				break;
			}
		}
		
		for(String perDeletKey : deletKeyList){
			m_tilePicMap.remove(perDeletKey);
		}
		return existCnt;
	}
	
	@Override
	public int setRectInsectPic(dRECT currentRect,ICCancelRunnable canelRun,boolean whileDnLd,int maxCnt,IMapView mapView,
			int drawIndex) {
		// Delegates to the five-argument overload.
		return setRectInsectPic(currentRect, canelRun, whileDnLd, mapView, drawIndex
				);
	}

	
	/**
	 * Builds a tile object when "<levelDir>/row_col" exists: "BD" uses m_refOrigX/Y, "GT"/"OC" use
	 * the reference start point plus the offsets. A missing file always yields null; with
	 * whileDownload set, "GT"/"OC" files are first queued for download into that path.
	 */
	public ITilePic getTilePicCls(int level,int rowNum,int colNum,boolean whileDownload,IMapView mapView){
		String findName = String.valueOf(rowNum) + "_" + String.valueOf(colNum);
		
		File perPicFile = new File(m_leveDirStr+"/"+findName);
		ITileMapInfo tileInfo = getMapInfo();
		
		ITilePic findPic = null;
		String filAbsoluPath = perPicFile.getAbsolutePath();
		String downUrl;
		if(perPicFile.exists()){	
			if(M_BaiduTy.equals(tileInfo.getTypeStr())){
				findPic = new BdTilePicCls(filAbsoluPath, new GEOPOINT(m_refOrigX,m_refOrigY), (int)m_mapResolu,m_coorSys);
			}
			else if(M_GooglTy.equals(tileInfo.getTypeStr()) || M_OpenCTy.equals(tileInfo.getTypeStr())){
				findPic = new GTilePicCls(filAbsoluPath, new GEOPOINT(m_tMapInfo.getRefSX(),m_tMapInfo.getRefSY()), 
						(int)m_mapResolu, m_meterXPerPix, m_meterYPerPix,m_coorSys); 
				findPic.setOffset(m_tMapInfo.getXOffset(), m_tMapInfo.getYOffset());
			}
		}
		else{
			//控制下载 行为
			if(whileDownload){
				//非百度 
				if(!M_BaiduTy.equals(tileInfo.getTypeStr())
						&& (M_GooglTy.equals(tileInfo.getTypeStr()) || M_OpenCTy.equals(tileInfo.getTypeStr()))){
					
					File levDirFile = new File(m_leveDirStr);
					if(!levDirFile.exists()){
						levDirFile.mkdirs();
					}
					
					downUrl = "";
					if(M_GooglTy.equals(tileInfo.getTypeStr())){
						
						String subMapTp = tileInfo.getMapSubType();
						// An empty sub type falls back to "y".
						if("".equals(subMapTp))subMapTp = "y";
						
						downUrl = "http://mt%d.google.cn/vt/lyrs=%s@416115521&hl=zh-CN&gl=CN&src=app&x=%d&y=%d&z=%d"; 
						// The server index is used then incremented; column and row add the start
						// codes to the local ones, e.g. start column 100 and local 3 give 103.
						downUrl = String.format(downUrl, m_perSerNum++,subMapTp,m_startColCode + colNum, m_startRowCode + rowNum, m_normalLeve);  
						
					}
					else if(M_OpenCTy.equals(tileInfo.getTypeStr())){
						String servCharString;
						switch(m_perSerNum){
						case 0:
							servCharString = "a";
							break;
						case 1:
							servCharString = "b";
							break;
						case 2:
							servCharString = "c";
							break;
						default:
							servCharString = "a";
							break;
						}
						
						downUrl = "https://%s.tile.thunderforest.com/outdoors/%d/%d/%d.png?apikey=YOUR_THUNDERFOREST_API_KEY";
						downUrl = String.format(downUrl, servCharString, m_normalLeve, m_startColCode + colNum, m_startRowCode + rowNum); 
						
					}
					// With the default limit of 3, "GT" URLs use indices 0, 1, 2, 3 and then start
					// over.
					if(m_perSerNum > m_maxSerNum){
						m_perSerNum = 0;
					}	
					
					DownLoadRunClass dwnRun = new DownLoadRunClass(downUrl, filAbsoluPath,"");
					// The download runs only when the shared pool exists and is not shut down;
					// otherwise nothing is fetched and a later pass asks again, since the file is
					// still missing.
					if(BaseTileMapLoad.M_ThreadPool == null || BaseTileMapLoad.M_ThreadPool.isShutdown()){
						
					}
					else{
						BaseTileMapLoad.M_ThreadPool.execute(dwnRun);
					}
					ITilePic downPic = new GTilePicCls(filAbsoluPath, new GEOPOINT(m_tMapInfo.getRefSX(),m_tMapInfo.getRefSY()), 
							(int)m_mapResolu, m_meterXPerPix, m_meterYPerPix,m_coorSys);		
					downPic.setOffset(m_tMapInfo.getXOffset(), m_tMapInfo.getYOffset());
				}    
			}
			//文件尚未存在时 不返回图块
			findPic = null;
		}
		return findPic;
	}

	@Override
	public void setMaxServerNum(int maxSerNum) {
		m_maxSerNum = maxSerNum;
	}
	@Override
	public void setMapScale(double scale){
		m_mapScale = scale;
	}
	
	@Override
	public double getMapScale(){
		return m_mapScale;
	}

	@Override
	public Set<Map.Entry<String, ITilePic>> getInsectPicSet() {
		return m_tilePicMap.entrySet();
	}

	@Override
	public String toString() {
		return "Level_"+m_levelNum;
	}

	@Override
	public void clearTilePicMap() {
		m_tilePicMap.clear();
	}

	@Override
	public Rect getCoverRect() {
		return null;
	}
}
