/*
 * Selects which zoom level of an offline tile pyramid, kept under a map directory, should supply
 * tiles for the current scale and extent, and batch-downloads tiles for an extent into that
 * directory. setMapTopDic loads the directory's tile configuration, and setTileMapInfo turns it
 * into tile size, server rotation bound, URL format, end level and a level layout. In the new
 * layout a slot index is the level; in the old layout it is reversed. selectNearLevelPics and
 * selectNearLevelsPics, reached through fetchITilePics, turn the scale into a level, clamp it and
 * lazily fill m_tileLevelArr, falling back to other levels when nothing intersects. An optional
 * SQLite correction database can move the tile reference point to the tile under the view centre.
 * Downloads run on their own thread, rewrite the MapConfig file and queue one DownLoadRunClass
 * task per tile.
 */
package com.example.neonstatic.webmap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.carto.ICoordinateSysChange;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeneralSqliteDb;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.GMapType;
import com.example.neonstatic.webdownmap.GpsCorrect;
import com.example.neonstatic.webdownmap.NormalOffMapDownCls;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds shared mutable state (level array, last scale, last level, result list) that the selection
 * methods read and write, so calls for one view are expected to come one at a time.
 */
public class OfflineMercaLoad implements ITileMapLoad
{
	/**
	 * Handed to every level's setRectInsectPic call.
	 */
	IMapView m_mapView;
	IMap m_mainMap;
	/**
	 * Current tile directory; m_mapDocBackStr is the directory whose config was last read,
	 * compared so an unchanged path is not reloaded.
	 */
	String m_MapTopDicStr="";
	String m_mapDocBackStr="";
	/**
	 * Tile pixel size, 512 for the "BD" type and 256 for the other listed types; m_WidSize alone
	 * is used as the tile span on both axes in every level computation.
	 */
	int m_WidSize=256;
	int m_HeiSize=256;
	ITileMapInfo m_tileMapInfo=null;
	/**
	 * One slot per level, created on first use. The new layout stores level n in slot n; the old
	 * layout stores at slot s a TileMapLevelCls for level s-4. The whole array is replaced, never
	 * resized, by setTileMapInfo and clear.
	 */
	volatile ITileMapLevel[] m_tileLevelArr=null;
	final int M_totalLevel=22;
	/**
	 * Highest slot selectNearLevelPics may pick in the new layout; setTileMapInfo sets it per
	 * type, and other types keep 19.
	 */
	private int m_mapEndLevel=19;
	/**
	 * Type codes compared with TileMapInfoCls.getTypeStr to pick sizes, URL formats and level
	 * classes.
	 */
	final String m_baiduTy="BD";
	final String m_googleTy="GT";
	final String m_openCTy="OC";
	final String m_gleNofTy="GTNF";
	final String m_arcLinTy="ESRI";
	final String m_tidituTy="TianDT";
	final String m_gearthTy="GETile";
	/**
	 * Format used by run for the "GT" and "OC" types only; the other types format their own
	 * strings inline.
	 */
	private String m_dnldForm="";
	/**
	 * Upper bound of the rotating server index in run: once the index passes this value it
	 * restarts at 0, so 3 gives indices 0 to 3.
	 */
	private int m_maxSerNum=2;
	/**
	 * Set by updateMap when it sees a new directory; until then updateMap does not refresh levels.
	 */
	private boolean m_hasAllLoad=false;
	private boolean m_showHigher=true;// show higher Level tile Image
	private boolean m_isDnld=false;
	/**
	 * When true, download extents for the "GT" type are shifted with GpsCorrect before tile ranges
	 * are computed.
	 */
	private boolean m_needReadjust=false;//whether need adjust by inner or not
	/**
	 * Copied from the tile info's IsNew flag; selects the level class and the slot layout.
	 */
	private boolean m_newVersion=true;//whether new version tile
	boolean m_isShowTileBack=true;// whether show back when none tile map 
	Bitmap m_bitmap=null;
	private int deviceCavasIndex;
	private JNICoorSystems m_sysCorsys=null;
	///////////////////////////////////////////////Refine Mercator using data db///////////////////////////////////////////
	private GeneralSqliteDb m_gsqlDb=null;
	private List<String> m_corDbFlds=new ArrayList<String>();
	/**
	 * Reused as the return value of selectNearLevelsPics and cleared at the start of each call, so
	 * a caller must copy it before the next call, as fetchITilePics does.
	 */
	private List<ITileMapLevel> m_findMapLevsCls=Collections.synchronizedList(new ArrayList<ITileMapLevel>());
	/**
	 * Filled with column then row by CheckAndSetTileInfo to find one row in table "c".
	 */
	private String m_corQryWhForm="f1=%d and f2=%d";
	/**
	 * Level at which the correction database is indexed, set by setCorrectDb.
	 */
	private int m_corLevel;
	///////////////////////////////////////////////Refine Mercator using data db///////////////////////////////////////////
	private double m_backScaleRatio=-1.0;
	/**
	 * Level chosen by the previous selection call, reused when the scale has not changed.
	 */
	private int m_backScanLevel=-1;
	private int m_lastLevelNum=0;

	/**
	 * Static pool shared by all instances; setPoolNum may replace it.
	 */
	public static ExecutorService M_ThreadPool = Executors.newFixedThreadPool(6);
	/**
	 * Raised by cancelDownloadSub and reported by isBreak.
	 */
	private volatile boolean m_isBreak=false;
	/**
	 * Takes the map from the view and registers a listener, so later coordinate-system changes on
	 * that map replace m_sysCorsys.
	 */
	public OfflineMercaLoad(IMapView refMapV)
	{
		m_mapView=refMapV;
		setRefMap(m_mapView.getMap());
	    m_mainMap.addCoordinateSysLister(new ICoordinateSysChange(){

			@Override
			public void catchCoordSystemChange(JNICoorSystems newCoorSys) {
				m_sysCorsys=newCoorSys;
			}});
	}
	/**
	 * Rereads the config only when the path differs from the one last read; if the file yields no
	 * info, the previous info stays and the path is still recorded. An array is allocated if none
	 * exists, and any online download in GeoConversion is cancelled.
	 */
	@Override
	public void setMapTopDic(String mapTopDic) 
	{
		m_MapTopDicStr=mapTopDic;
		if(!m_mapDocBackStr.equals(m_MapTopDicStr))
		{
			TileMapInfoCls tileInfo=TileMapInfoCls.getTileInfoFromFile(m_MapTopDicStr,m_mainMap.GetMapCoor());
			if(tileInfo!=null)
			{
				setTileMapInfo(tileInfo);
			}
			m_mapDocBackStr=m_MapTopDicStr;
		}
		if(m_tileLevelArr==null)
		{
			m_tileLevelArr=new OfflineMercaLevelCls[M_totalLevel];
		}
		GeoConversion.CancelOnlineMapDownload();
	}
	/**
	 * Precondition: tileMapInfo is not null. Types outside the listed codes change only the info,
	 * version flag and coordinate system, keeping the previous size, end level, URL and level
	 * array.
	 */
	public void setTileMapInfo(TileMapInfoCls tileMapInfo)
	{
		m_tileMapInfo=tileMapInfo;
		m_tileMapInfo.setCoorsystem(m_mainMap.GetMapCoor());
		String mpTyStr=m_tileMapInfo.getTypeStr();
		m_newVersion=m_tileMapInfo.IsNew();
			if(m_baiduTy.equals(mpTyStr))//only for baidu map
			{
				m_WidSize=512;
				m_HeiSize=512;		
				// The "BD" type always uses the old level class, whatever the version flag says.
				m_tileLevelArr=new TileMapLevelCls[M_totalLevel];
			}
			else if(m_googleTy.equals(mpTyStr)||m_openCTy.equals(mpTyStr)||m_gleNofTy.equals(mpTyStr)||m_arcLinTy.equals(mpTyStr)||m_tidituTy.equals(mpTyStr)||m_gearthTy.equals(mpTyStr))
			{
				m_tileLevelArr=new OfflineMercaLevelCls[M_totalLevel];
				if(m_googleTy.equals(mpTyStr))
				{
					m_mapEndLevel=22;
					m_maxSerNum=3;
					m_dnldForm="http://mt%d.google.cn/vt/lyrs=%s@416115521&hl=zh-CN&gl=CN&src=app&x=%d&y=%d&z=%d".toString();
				}
				else if(m_openCTy.equals(mpTyStr))
				{
					m_mapEndLevel=22;
					m_maxSerNum=2;
				   m_dnldForm="https://%s.tile.thunderforest.com/outdoors/%d/%d/%d.png?apikey=YOUR_THUNDERFOREST_API_KEY".toString();
				}
				else if(m_gleNofTy.equals(mpTyStr))
				{
					m_mapEndLevel=22;
					m_maxSerNum=3;
					// At or below the 805 threshold, GE initialisation is started with the root
					// request before any tile URL is used.
					if(DownLoadRunClass.m_GtVerNewNum<=805)
					{
						DownLoadRunClass.GEInitializeThread("https://kh.google.com/dbRoot.v5?hl=en&gl=cn");
					}
					m_dnldForm="http://khm%d.google.com/kh/v=###&hl=en&x=%d&y=%d&z=%d&s=Galileo".toString();
				}
				else if(m_arcLinTy.equals(mpTyStr))
				{
					m_mapEndLevel=18;
					m_maxSerNum=-1;
					m_dnldForm="http://services.arcgisonline.com/ArcGIS/services/World_Imagery/MapServer?mapname=Layers&layer=_alllayers&column=%d&row=%d&level=%d&format=PNG".toString();
				}
				else if(m_tidituTy.equals(mpTyStr))
				{
					m_mapEndLevel=18;
					m_maxSerNum=6;
					m_dnldForm="https://t%d.tianditu.com/DataServer?T=img_w&x=%d&y=%d&l=%d&tk=YOUR_TIANDITU_KEY".toString();
				}
				else if(m_gearthTy.equals(mpTyStr))
				{
					// This type sets no URL format or server bound, so the values of any earlier
					// type stay in force; run gives these tasks tile coordinates instead of a URL.
					m_mapEndLevel=22;
					if(DownLoadRunClass.m_GtVerNewNum<=805)
					{
						DownLoadRunClass.GEInitializeThread("https://kh.google.com/dbRoot.v5?hl=en&gl=cn");
					}
				}
				m_WidSize=256;
				m_HeiSize=256;
				// This assignment supersedes the one made on entry to the branch, so the level
				// class follows the version flag.
				if(m_newVersion)
				{
				m_tileLevelArr=new OfflineMercaLevelCls[M_totalLevel];
				}
				else
				{
				m_tileLevelArr=new TileMapLevelCls[M_totalLevel];
				}
			}
	}
	/**
	 * Also seeds m_sysCorsys from the map, so it is valid before any listener event.
	 */
	@Override
	public void setRefMap(IMap refMainMap) 
	{
		m_mainMap=refMainMap;
		m_sysCorsys=m_mainMap.GetMapCoor();
	}

	@Override
	public String getMapTopDic() 
	{
		return m_MapTopDicStr;
	}
	
	/**
	 * Returns one level for drawing or downloading, or null when the scale exceeds 4e7 or no level
	 * array exists. The returned level is the last one probed, which may hold no intersecting
	 * tiles.
	 */
	@Override
	public ITileMapLevel selectNearLevelPics(double curentScale,dRECT curRt, ICCancelRunnable canelRun,int drawIndex) 
	{
			if(curentScale>4e7) //limit current big maximum
			{
				return null;
			}
			else if(m_tileLevelArr!=null)
			{
				if(m_sysCorsys==null)
				{
				 m_sysCorsys=HelloNeon.GetMapCoor();
				}
				// Correction is attempted only for the "GT" type with a database attached and a
				// view whose span level is within two of m_corLevel.
				if(m_tileMapInfo!=null&&m_googleTy.equals(m_tileMapInfo.getTypeStr())&&isInLevel(curRt,m_sysCorsys,m_corLevel)&&isCorrectByDb())//whether refine mercator
				{
					GEOPOINT cetPt=curRt.getCentrePoint();
					CheckAndSetTileInfo(cetPt,m_sysCorsys,m_corLevel);
				}
				int picCount=0;
				// Fractional level, e.g. a scale of M_MaxProjScale/1024 gives 10.0.
				double levelNum= GetAccurateLevel(curentScale);
                short zomIn=0; //-1 when the scale grew, 1 when it shrank, 0 means same level
				if(Math.abs(m_backScaleRatio-curentScale)<0.000001) {
				zomIn=0;	
				}else if(curentScale>m_backScaleRatio)
				{
					zomIn=-1;
				}else{
					zomIn=1;
				}
				m_backScaleRatio=curentScale;
				ITileMapLevel findMapLevCls,pLevCls;
				// Every existing level gets the new scale; map info and server bound are pushed
				// only while a correction database is attached, since only then can the reference
				// point have moved.
				for(int nIdx=0;nIdx<m_tileLevelArr.length;nIdx++)
				{
					pLevCls=m_tileLevelArr[nIdx];
					if(pLevCls!=null)
					{
						pLevCls.setMapScale(curentScale);
						if(!isCorrectByDb())
						{
							continue;
						}
						pLevCls.setMapInfo(m_tileMapInfo);
						pLevCls.setMaxServerNum(m_maxSerNum);
					}
				}
				if(m_newVersion)
				{  
					// Example: levelNum 10.6 rounds to 11; when the scale grew, round(10.6-11) is
					// round(-0.4), which is 0, so 11 is kept.
					int numInt=(int) Math.round(levelNum);
					if(zomIn<0) {
						numInt=(int)(numInt+Math.round(levelNum-numInt));
					}
					// An unchanged scale reuses the previous level, so identical redraws pick the
					// same slot even if rounding would differ.
					if(zomIn==0) {
						numInt=m_backScanLevel;
					}
					m_backScanLevel=numInt;
					// Clamp order: first into 0..21, then down to m_mapEndLevel, e.g. 21 for an
					// "ESRI" source becomes 18.
					if(numInt<0)
					{
						numInt=0;   
					}
					if(numInt>=M_totalLevel)
					{
						numInt=M_totalLevel-1;
                        
					}			
					if(numInt>m_mapEndLevel)
					{
						numInt=m_mapEndLevel;
					}
					m_lastLevelNum=numInt;
					findMapLevCls=m_tileLevelArr[numInt];
					if(findMapLevCls==null)
					{
						findMapLevCls=new OfflineMercaLevelCls(m_MapTopDicStr,numInt,m_tileMapInfo);
						m_tileLevelArr[numInt]=findMapLevCls;
					}
					picCount=findMapLevCls.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
					// Download mode never falls back; only the rounded level is touched.
					if(!m_isDnld)
					{//only for display
						int levlStart=-1;
						if(m_tileMapInfo!=null)
						{
							levlStart=m_tileMapInfo.getStartLevel();
						}
						// Truncates toward zero, e.g. start level 15 and levelNum 12.3 give 2; any
						// levelNum above the start level gives zero or a negative value, which
						// also passes the check below.
						int levDif=(int)(levlStart- levelNum);
						if(m_showHigher&&picCount==0)
						{
							// Walks to coarser levels down to 0, creating level objects as needed,
							// and stops at the first one with intersecting tiles or when drawing
							// is cancelled.
							for(int i=numInt-1;i>-1&&picCount==0;i--)
							{
								if(canelRun.hasCanceledDraw())
								{
									break;
								}
								findMapLevCls=m_tileLevelArr[i];
								if(findMapLevCls==null)
								{
									findMapLevCls=new OfflineMercaLevelCls(m_MapTopDicStr,i,m_tileMapInfo);
									m_tileLevelArr[i]=findMapLevCls;
								}
								picCount=findMapLevCls.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
							}
							// As a last resort the configured start level is asked for tiles,
							// provided it lies between 0 and 17; its count is not checked, but it
							// becomes the returned level.
							if(levDif<3&&levlStart>-1&&levlStart<18&&picCount==0)
							{
							 findMapLevCls=m_tileLevelArr[levlStart];
							 if(findMapLevCls==null)
								{
									findMapLevCls=new OfflineMercaLevelCls(m_MapTopDicStr,levlStart,m_tileMapInfo);
									m_tileLevelArr[levlStart]=findMapLevCls;
								}
							 findMapLevCls.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);		
							}
						}
					}
					return findMapLevCls;
				}
				else
				{
					// Old layout: a slot is the level count minus the rounded level, e.g. levelNum
					// 10 gives slot 12, which holds a TileMapLevelCls for level 8.
					int numInt=M_totalLevel-(int) Math.round(levelNum);
				if(numInt<0)
				{
					numInt=0;
				}
				if(numInt>=M_totalLevel)
				{
					numInt=M_totalLevel-1;
				}
				m_lastLevelNum=numInt;
				findMapLevCls=m_tileLevelArr[numInt];
				if(findMapLevCls==null)
				{
					findMapLevCls=new TileMapLevelCls(m_MapTopDicStr,(numInt-4),m_tileMapInfo);
					m_tileLevelArr[numInt]=findMapLevCls;
				}
				picCount=findMapLevCls.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
				if(m_showHigher&&picCount==0)
				{
					int arrSize=m_tileLevelArr.length;
					// The search starts at numInt-1 and walks toward higher slot numbers, which
					// are coarser levels in the reversed layout. When numInt is 0 it starts at 0.
					// Empty slots are skipped, not created.
					for(int i=Math.max(numInt-1,0);i<arrSize&&picCount==0;i++)
					{
						if(canelRun.hasCanceledDraw())
						{
							break;
						}
						findMapLevCls=m_tileLevelArr[i];
						if(findMapLevCls!=null)
						{
							picCount=findMapLevCls.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
						}
					}
				}
				return findMapLevCls;
				}
			}
		return null;
	}
	
	/**
	 * Returns coarser-to-finer levels that have intersecting tiles, with the rounded level last,
	 * so drawing in list order puts finer tiles on top. The old layout adds nothing, so that case
	 * always returns an empty list.
	 */
	@Override
	public List<ITileMapLevel> selectNearLevelsPics(double curentScale,dRECT curRt,ICCancelRunnable canelRun,int drawIndex){
		if(m_tileLevelArr==null)
		{
			return new ArrayList<ITileMapLevel>();
		}
		if(m_sysCorsys==null)
		{
		 m_sysCorsys=HelloNeon.GetMapCoor();
		}
		m_findMapLevsCls.clear();
		double levelNum= GetAccurateLevel(curentScale);
		short zomIn=0; //-1 when the scale grew, 1 when it shrank, 0 means same level
		if(Math.abs(m_backScaleRatio-curentScale)<0.000001) {
		zomIn=0;	
		}else if(curentScale>m_backScaleRatio)
		{
			zomIn=-1;
		}else{
			zomIn=1;
		}
		m_backScaleRatio=curentScale;
		// Unlike the single-level method, a grown scale moves one level finer outright, e.g. 10.2
		// becomes 11.
		int numInt=(int) Math.round(levelNum);
		if(zomIn<0) {
			numInt++;
		}
		if(zomIn==0) {
		numInt=m_backScanLevel;
		}
		m_backScanLevel=numInt;
		// At level 3 or below in a projected system the empty list is returned before any level is
		// touched, though the scale and level have already been recorded.
		if(numInt<=3&&m_sysCorsys.isProject()){//get too much totally
			return m_findMapLevsCls;
		}
		if(m_tileMapInfo!=null&&m_googleTy.equals(m_tileMapInfo.getTypeStr())&&isInLevel(curRt,m_sysCorsys,m_corLevel)&&isCorrectByDb())//whether refine mercator
		{
			GEOPOINT cetPt=curRt.getCentrePoint();
			CheckAndSetTileInfo(cetPt,m_sysCorsys,m_corLevel);
		}
		ITileMapLevel pLevCls;
		for(int nIdx=0;nIdx<m_tileLevelArr.length;nIdx++)
		{
			pLevCls=m_tileLevelArr[nIdx];
			if(pLevCls!=null)
			{
				pLevCls.setMapScale(curentScale);
				if(!isCorrectByDb())
				{
					continue;
				}
				pLevCls.setMapInfo(m_tileMapInfo);
				pLevCls.setMaxServerNum(m_maxSerNum);
			}
		}
		if(m_newVersion)
		{
			// Clamped only to 0..21 here; m_mapEndLevel is not applied.
			if(numInt<0)
			{
				numInt=0;   
			}
			if(numInt>=M_totalLevel)
			{
				numInt=M_totalLevel-1;
			}
			m_lastLevelNum=numInt;
			ITileMapLevel curMapLevCls=m_tileLevelArr[numInt];
			if(curMapLevCls==null)
			{
				curMapLevCls=new OfflineMercaLevelCls(m_MapTopDicStr,numInt,m_tileMapInfo);
				m_tileLevelArr[numInt]=curMapLevCls;
			}
			int picCount=curMapLevCls.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
			// Download mode returns just the current level, whatever its tile count.
			if(m_isDnld)//only for download
			{
				m_findMapLevsCls.add(curMapLevCls);
				return m_findMapLevsCls;
			}
			else{
				int levlStart=-1;
				if(m_tileMapInfo!=null)
				{
					levlStart=m_tileMapInfo.getStartLevel();
				}
				int levDif=(int)(levlStart- levelNum);
				if(Math.abs(levDif)<1&&levlStart>3)
				{
				}
				int addHas=0;
				if(m_showHigher)
				{
					// Every level from 5 up to numInt-1 is probed and created if missing; each one
					// with intersecting tiles is added, in ascending order.
					for(int i=5;i<numInt;i++)   
					{
						if(canelRun.hasCanceledDraw())
						{
							break;
						}
						ITileMapLevel topFindMapLev=m_tileLevelArr[i];
						if(topFindMapLev==null)
						{
							topFindMapLev=new OfflineMercaLevelCls(m_MapTopDicStr,i,m_tileMapInfo);
							m_tileLevelArr[i]=topFindMapLev;
						}
						topFindMapLev.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
						if(topFindMapLev.getInsectPicSet().size()>0)
						{
							m_findMapLevsCls.add(topFindMapLev);
							addHas++;
						}
					}
				}
				// When no coarser level has tiles, the single next finer level, numInt+1, is
				// tried, unless numInt already sits at the top of the clamp.
				if(addHas==0&&Math.abs(levDif)<3&&levlStart>3&&levlStart<18)
				{
					// The bound lowerIdx-numInt<2 allows a single pass, and lowerIdx<M_totalLevel
					// skips it when numInt is 21.
					for(int lowerIdx=numInt+1;lowerIdx-numInt<2&&lowerIdx<M_totalLevel;lowerIdx++)
					{
						ITileMapLevel lowMapLev=m_tileLevelArr[lowerIdx];
						if(lowMapLev==null)
						{
							lowMapLev=new OfflineMercaLevelCls(m_MapTopDicStr,lowerIdx,m_tileMapInfo);
							m_tileLevelArr[lowerIdx]=lowMapLev;
						}
						int lowPicCount=lowMapLev.setRectInsectPic(curRt,canelRun,m_isDnld,m_mapView,drawIndex);
						if(lowPicCount>0)
						{
							m_findMapLevsCls.add(lowMapLev);
							break;
						}
					}			
				}
				// The current level is added last only when it has tiles, so an empty current
				// level leaves just the fallbacks.
				if(picCount>0)
				{
					m_findMapLevsCls.add(curMapLevCls);
				}
			}
		}
		
		return m_findMapLevsCls;
	}
	
	
	/**
	 * Base-2 log of the ratio of maximum projection scale to current scale: each halving of the
	 * scale adds one level, e.g. ratio 8 gives 3.0.
	 */
	public double GetAccurateLevel(double currentScale)
	{
		 return Conversion.log(GeoConversion.M_MaxProjScale/currentScale,2.0D);
	}

	/**
	 * The first call after a path change only records the path and marks everything loaded. Later
	 * calls push the current info and server bound into each existing level and let it rebuild.
	 * setMapTopDic already records the path, so after it this method takes the refresh branch.
	 */
	@Override
	public void updateMap() 
	{
		if(!m_mapDocBackStr.equals(m_MapTopDicStr))
		{
			File parentDir=new File(m_MapTopDicStr);
			parentDir.exists();
			m_mapDocBackStr=m_MapTopDicStr;
			m_hasAllLoad=true;
		}
		else if(m_hasAllLoad)
		{
			//reset setMapInfo
			ITileMapLevel perTileLevel;
			int arrSize=m_tileLevelArr.length;
		    for(int idx=0;idx<arrSize;idx++ )
		    {
		    	perTileLevel=m_tileLevelArr[idx];
		    	if(perTileLevel!=null)
		    	{
		    		perTileLevel.setMapInfo(m_tileMapInfo);
		    		perTileLevel.setMaxServerNum(m_maxSerNum);
		    		perTileLevel.updateByMapInfo();
		    	}
		    }
		   
		}	
	}

	@Override
	public boolean hasLoadAllFile() 
	{
		return m_hasAllLoad;
	}

	/**
	 * Drops every cached level only for the "GT" type, replacing the array with an empty one of
	 * the layout's class; other types keep their levels.
	 */
	@Override
	public void clear() 
	{
		if(m_tileMapInfo!=null)
		{
	      String mpTyStr=m_tileMapInfo.getTypeStr();	
	      if(m_googleTy.equals(mpTyStr))
	      {
	    	  if(m_newVersion)
	    	  {
	    		  m_tileLevelArr=new OfflineMercaLevelCls[M_totalLevel];
	    	  }
	    	  else
	    	  {
	    		  m_tileLevelArr=new TileMapLevelCls[M_totalLevel];
	    	  }
	      }
		}
	}

	@Override
	public boolean showHigher() 
	{
		return m_showHigher;
	}

	@Override
	public void setShowHigher(boolean isShow) 
	{
		m_showHigher=isShow;
	}

	@Override
	public boolean getWhileDnld() 
	{
		return m_isDnld;
	}

	@Override
	public void setWhileDnld(boolean isDnld) 
	{
		m_isDnld=isDnld;
	}

	/**
	 * The runnable's constructor runs on the calling thread, so the extent is converted before the
	 * download thread starts; the shared break flag of DownLoadRunClass is cleared afterwards.
	 */
	@Override
	public void DownloadByExtent(dRECT curRct,int endLevel,Handler handler,int finishCode) {
		UpdateDownloadRun subDwnRun=new UpdateDownloadRun(curRct,endLevel,handler,finishCode);
		new Thread(subDwnRun).start();
		DownLoadRunClass.m_isBreak=false;
	}
	
	/**
	 * Counts the tiles run would request for the same extent and end level, using the same
	 * per-level ranges. Precondition: tile info is set. Returns 0 when endLevel is below the span
	 * level.
	 */
	@Override
	public int CountDownloadByExtent(dRECT curRct,int endLevel)
	{
		 int tileTotalCount=0;
		 JNICoorSystems jniCorSys=m_mainMap.GetMapCoor();
		 dRECT trRt=GetNewGeoExtent(curRct,jniCorSys);
		 if(m_googleTy.equals(m_tileMapInfo.getTypeStr())&&m_needReadjust)
		 {		
			GEOPOINT trLefTopPt= GpsCorrect.WgsTransfMars(trRt.getLeft(),trRt.getTop());
			GEOPOINT trRigBtmPt=GpsCorrect.WgsTransfMars(trRt.getRight(),trRt.getBottom());
			trRt.setLeft(trLefTopPt.getX());
			trRt.setTop(trLefTopPt.getY());
			trRt.setRight(trRigBtmPt.getX());
			trRt.setBottom(trRigBtmPt.getY());
		 }	
		 GEOPOINT merLeftTop=GeoConversion.WGS84ToMercator(new GEOPOINT(trRt.getLeft(),trRt.getTop()));
		 GEOPOINT merRighBtm= GeoConversion.WGS84ToMercator(new GEOPOINT(trRt.getRight(),trRt.getBottom()));
		 double leftMercaX=merLeftTop.getX();
		 double righMercaX=merRighBtm.getX();
		 double topMercaY=merLeftTop.getY();
		 double btmMercaY=merRighBtm.getY();
		 double righPixX=GeoConversion.MercaXToTileCoor(righMercaX);
		 double LeftPixX=GeoConversion.MercaXToTileCoor(leftMercaX);
		 double btmPixY=GeoConversion.MercaYToTileCoor(btmMercaY);
		 double topPixY=GeoConversion.MercaYToTileCoor(topMercaY);
		 int correspLevel=getSpanLevel(righPixX, LeftPixX, btmPixY, topPixY);
		 for(int fileLeveNum=correspLevel;fileLeveNum<=endLevel;fileLeveNum++)
		 {
			 double resolDpi=GeoConversion.getResolByLevel(fileLeveNum);
			 double skpan=resolDpi*m_WidSize;
			 int startColNo=(int)Math.floor(LeftPixX/skpan);
			 int startRowNo=(int)Math.floor(topPixY/skpan);
			 int endColNo=(int)Math.ceil(righPixX/skpan);
			 int endRowNo=(int)Math.ceil(btmPixY/skpan);
			 // Both ends are inclusive, e.g. left at 3.0 tile widths and right at 4.0 give floor 3
			 // and ceil 4, so 2 columns.
			 int colCnt=endColNo-startColNo+1;
			 int rowCnt=endRowNo-startRowNo+1;
			 tileTotalCount+=colCnt*rowCnt;
		 }
		 return tileTotalCount;
	}
	
	/**
	 * Finds the deepest level at which one tile of getWidth() pixels still covers the larger side
	 * of the rectangle, taking the rectangle as WGS84 degrees with no conversion. Returns 0 when a
	 * level-1 tile is already too small. The loop depends on resolution shrinking as the level
	 * rises.
	 */
	@Override
	public int getRectTopLevel(dRECT curRct) {
		int level=1;
		int tileSize=m_tileMapInfo.getWidth();
		GEOPOINT leftTpLatLog=new GEOPOINT(curRct.getLeft(),curRct.getTop());
		GEOPOINT mecaLeftTop=GeoConversion.WGS84ToMercator(leftTpLatLog);
		GEOPOINT rigBtmLatLog=new GEOPOINT(curRct.getRight(),curRct.getBottom());
		GEOPOINT mecaRigBtm=GeoConversion.WGS84ToMercator(rigBtmLatLog);
		double tileLef=GeoConversion.MercaXToTileCoor(mecaLeftTop.getX());
		double tileRig=GeoConversion.MercaXToTileCoor(mecaRigBtm.getX());
		double tileTop=GeoConversion.MercaYToTileCoor(mecaLeftTop.getY());
		double tileBtm=GeoConversion.MercaYToTileCoor(mecaRigBtm.getY());
		double rctSpan=tileRig-tileLef;
		double heiSpan=tileBtm-tileTop;
		double biggerSpan=0;
		if(rctSpan>heiSpan)
		{
			biggerSpan=rctSpan;
		}
		else
		{
			biggerSpan=heiSpan;
		}
		while(GeoConversion.getResolByLevel(level)*tileSize>biggerSpan)
		{
			level++;
		}
		return level-1;
	}
	//converts local coordinates to WGS84 when outside the geographic range
	@Override
	public dRECT GetNewGeoExtent(dRECT originRect,JNICoorSystems coorsys)
	{
		dRECT curRct=new dRECT(originRect.getLeft(),originRect.getRight(),originRect.getTop(),originRect.getBottom());
		if(Math.abs(originRect.getLeft())>180||Math.abs(originRect.getTop())>90)
		{
			curRct=HelloNeon.LocalXY2GeoWGS84RectEx(curRct);
		}
		return curRct;
	}
	
	/**
	 * Same search as getRectTopLevel but with m_WidSize, then raised to at least 4. E.g. if a
	 * level-9 tile covers the span but a level-10 tile does not, the loop stops at 10 and 9 is
	 * returned.
	 */
	public int getSpanLevel(double pixRighX,double pixLeftX,double pixBtmY,double pixTopY)
	{
		double extentX=pixRighX-pixLeftX;
		double extentY=pixBtmY-pixTopY;
		int perLevel=1;
		double biggerSpan=0;
		if(extentX>extentY)
		{
			biggerSpan=extentX;
		}
		else
		{
			biggerSpan=extentY;
		}
		while(GeoConversion.getResolByLevel(perLevel)*m_WidSize>biggerSpan)
		{
			perLevel++;
		}
		perLevel--;
		if(perLevel<4)
		{
			perLevel=4;
		}
		return perLevel;
	}

	/**
	 * Stops queued and running work in this class's pool by swapping in a fresh six-thread pool,
	 * and raises both break flags.
	 */
	@Override
	public void cancelDownloadSub()
	{
		m_isBreak=true;
		setPoolNum(6);
		DownLoadRunClass.m_isBreak=true;
	}
	
	/**
	 * shutdownNow interrupts running tasks and discards queued ones before the new pool is
	 * created.
	 */
	private void setPoolNum(int threadCount)
	{
		// A running pool is stopped before it is replaced, so its queued tasks do not run.
		if(M_ThreadPool!=null&&!M_ThreadPool.isShutdown())
		{
			M_ThreadPool.shutdownNow();
			M_ThreadPool=null;
		}
		M_ThreadPool= Executors.newFixedThreadPool(threadCount);
	}
	
	@Override
	public boolean isBreak() 
	{
		return m_isBreak;
	}
	@Override
	public void resetOffset() 
	{
		if(m_tileMapInfo!=null)
	     {
	      setOffset(0D,0D);
	     }
	}
	/**
	 * Precondition: the level array exists, as it is read without a check. Every level's cached
	 * tile images are dropped so they are rebuilt with the new offset.
	 */
	@Override
	public void setOffset(Double xOffset, Double yOffset) 
	{
		if(m_tileMapInfo!=null)
		{
			 m_tileMapInfo.setOffset(xOffset, yOffset);
		}
		int arrSize=m_tileLevelArr.length;
	    ITileMapLevel perTileLevel;
		for(int idx=0;idx<arrSize;idx++ )
	    {
	    	perTileLevel=m_tileLevelArr[idx];
	    	if(perTileLevel!=null)
	    	{
	    		perTileLevel.clearTilePicMap();
	    	}
	    }
	}
	
	@Override
	public Double getOffsetX() 
	{
		// Reports 0 when no tile info is loaded.
		return m_tileMapInfo!=null?m_tileMapInfo.getXOffset():0D;
	}
	@Override
	public Double getOffsetY() 
	{
		return m_tileMapInfo!=null?m_tileMapInfo.getYOffset():0D;
	}
	@Override
	public void setDefaultBitmap(Bitmap btmap) {
		m_bitmap=btmap;
		
	}
	@Override
	public Bitmap getDefaultBitmap() 
	{
		return m_bitmap;
	}
	/**
	 * Example: tile coordinate 3000 at a resolution of 1 with 256-pixel tiles gives column 11. The
	 * int cast truncates toward zero.
	 */
	private int[] identifyTile(GEOPOINT wgsPt,int level)
	{//get column and row of the tile containing the geo location
		GEOPOINT mercaPt=GeoConversion.WGS84ToMercator(wgsPt);
		double pixCorX=GeoConversion.MercaXToTileCoor(mercaPt.getX());
		double pixCorY=GeoConversion.MercaYToTileCoor(mercaPt.getY());
		double dpi=GeoConversion.getResolByLevel(level);
		double tilCorGrdX=pixCorX/(dpi*m_WidSize);
		double tilCorGrdY=pixCorY/(dpi*m_WidSize);
		return new int[] {(int)tilCorGrdX,(int)tilCorGrdY};
	}
	
	/**
	 * True when the view's span level is at least refCorLev-2, e.g. ref 16 accepts span level 14
	 * but not 13. Because getSpanLevel never returns below 4, any ref level of 6 or less always
	 * passes. A null system is replaced by the map's and stored.
	 */
	private boolean isInLevel(dRECT curMapRect,JNICoorSystems corSys,int refCorLev)
	{//judge curMapReact subset refCorLev or not
		if(corSys==null)
		{
			m_sysCorsys=m_mainMap.GetMapCoor();
			corSys=m_sysCorsys;
		}
		dRECT trRt=GetNewGeoExtent(curMapRect,corSys);	
		GEOPOINT merLeftTop=GeoConversion.WGS84ToMercator(new GEOPOINT(trRt.getLeft(),trRt.getTop()));
		GEOPOINT merRighBtm= GeoConversion.WGS84ToMercator(new GEOPOINT(trRt.getRight(),trRt.getBottom()));
		double righPixX=GeoConversion.MercaXToTileCoor(merRighBtm.getX());
		double LeftPixX=GeoConversion.MercaXToTileCoor(merLeftTop.getX());
		double btmPixY=GeoConversion.MercaYToTileCoor(merRighBtm.getY());
		double topPixY=GeoConversion.MercaYToTileCoor(merLeftTop.getY());
		int correspLevel=getSpanLevel(righPixX, LeftPixX, btmPixY, topPixY);
		return correspLevel-refCorLev>-3;//level descent as number increasing
	}
	
	
	/**
	 * Returns true only when the reference moved. Callers ignore the result and act on the side
	 * effects.
	 */
	private boolean CheckAndSetTileInfo(GEOPOINT rctCetPt,JNICoorSystems corSys,int refCorleve)
	{
		//tile deemed same when ref level and row,col num are same
		int[] colRowArr;
		// Copied so the caller's centre point is not altered by the shift below.
		GEOPOINT cetPt=rctCetPt.cloneNew();
		if(corSys.isProject())
		{
			// In a projected system the X value is shifted by the system's getYOffSet before
			// converting, matching how that system stores its offset.
			cetPt.setX(cetPt.getX()-corSys.getYOffSet());
			cetPt=GeoConversion.GeoPointTransToSystem(cetPt,corSys);
		}
		colRowArr=identifyTile(cetPt,refCorleve);
		int colPicNum=colRowArr[0];
		int rowPicNum=colRowArr[1];
		int refRigLeve=m_tileMapInfo.getStartLevel();
		int[] refRigRowCol= m_tileMapInfo.getStartRowColNo();
		// The same tile at the same level means the reference already matches, so the database is
		// not queried.
		if(rowPicNum==refRigRowCol[0]&&colPicNum==refRigRowCol[1]&&refRigLeve==refCorleve)
		{
			return false;
		}
		String sqlWh=String.format(m_corQryWhForm,colPicNum,rowPicNum);
		Cursor coorCrCur=m_gsqlDb.getResuleCursor("c",m_corDbFlds,sqlWh, "LIMIT 1");
		// No cursor or no matching row leaves the reference unchanged; an open cursor is still
		// closed.
		if(coorCrCur==null||!coorCrCur.moveToFirst())
		{
			if(coorCrCur!=null)
			{
				coorCrCur.close();
			}
			return false;
		}
		// Columns f3 and f4, in the order set by setCorrectDb, give the reference point's Mercator
		// X and Y.
		Double mercX=coorCrCur.getDouble(0);
		Double mercY=coorCrCur.getDouble(1);
		if( refRigLeve!=refCorleve)
		{
			m_tileMapInfo.setRefLevel(refCorleve);
		}
		m_tileMapInfo.setStartRowColNo(rowPicNum,colPicNum);//update the reference points
		m_tileMapInfo.setRefSY(mercX,mercY);
		coorCrCur.close();
		// Cached images were placed with the old reference, so every level drops them.
		for(ITileMapLevel item:m_tileLevelArr)
		{
			if(item!=null){
			item.clearTilePicMap();
			}
		}
		return true;
	}

	/**
	 * A missing file returns false and leaves any attached database in place. Otherwise the old
	 * one is closed first, since only one is kept.
	 */
	@Override
	public boolean setCorrectDb(Context context,String dbPath,int levelNum) {
		File dbFile=new File(dbPath);
		if(!dbFile.exists())
		{
			return false;
		}
		if(m_gsqlDb!=null)
		{
			m_gsqlDb.close();
		}
		m_gsqlDb=new GeneralSqliteDb(context,dbPath);
		if(m_sysCorsys==null)
		{
			m_sysCorsys=m_mainMap.GetMapCoor();
		}
		m_corDbFlds.clear();
		m_corDbFlds.add("f3");
		m_corDbFlds.add("f4");//X form,Y form
		m_corLevel=levelNum;
		return true;
	}

	/**
	 * Precondition: a database is attached, since it is closed without a check. Rereading the
	 * config discards the corrected reference, clear empties "GT" levels, and nulling the database
	 * turns correction off.
	 */
	@Override
	public void releaseCorDb()
	{
		m_gsqlDb.close();
		TileMapInfoCls tileInfo=TileMapInfoCls.getTileInfoFromFile(m_MapTopDicStr,m_mainMap.GetMapCoor());
		if(tileInfo!=null)
		{//get old  tile and clear all
			setTileMapInfo(tileInfo);
		}
		clear();
		m_gsqlDb=null;
	}

	/**
	 * Also gates whether selection pushes map info into the levels.
	 */
	@Override
	public boolean isCorrectByDb() {
		return m_gsqlDb!=null;
	}

	/**
	 * Slot index from the last selection, not always the level number, since the old layout
	 * reverses it.
	 */
	@Override
	public int getLastTileMapLevel() {
		return m_lastLevelNum;
	}

	@Override
	public void setCavasIndex(int index) {
		deviceCavasIndex=index;
	}

	@Override
	public int getCavasIndex() {
		return deviceCavasIndex;
	}

	/**
	 * Single-level mode may add a null level, which the null check below skips. Tiles from all
	 * chosen levels are collected in list order, and collection stops as soon as drawing is
	 * cancelled.
	 */
	@Override
	public List<ITilePic> fetchITilePics(dRECT currExtent,
			double mapScale, boolean multiLevel, ICCancelRunnable cancelRun) {
		List<ITilePic> finalTilePicLis=new ArrayList<ITilePic>();
		List<ITileMapLevel> fectMapLevel=new ArrayList<ITileMapLevel>();
		if(multiLevel)
		{
			fectMapLevel.addAll(selectNearLevelsPics(mapScale, currExtent, cancelRun, deviceCavasIndex));
		}
		else
		{
			fectMapLevel.add(selectNearLevelPics(mapScale, currExtent, cancelRun, deviceCavasIndex));
		}
		ITileMapLevel tileLeveCls;
		ITilePic perPicPair;
		for(int levId=0;levId<fectMapLevel.size();levId++)
		{
			tileLeveCls=fectMapLevel.get(levId);
			if(tileLeveCls!=null&&!cancelRun.hasCanceledDraw())
			{
				Set<Map.Entry<String,ITilePic>> drawPicCls=tileLeveCls.getInsectPicSet();
				for(Map.Entry<String,ITilePic> perPic:drawPicCls)
				{
					if(cancelRun.hasCanceledDraw())
					{
						break;
					}
					perPicPair=perPic.getValue();
					finalTilePicLis.add(perPicPair);
				}
			}
		}
		return finalTilePicLis;
	}

	@Override
	public String getTileMapName() {
		return "";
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

	/**
	 * Captures the coordinate system and converted extent at construction, on the caller's thread,
	 * so later changes do not affect a started download.
	 */
	class UpdateDownloadRun implements Runnable
	{
		dRECT m_curRt;
		int m_endLevel;
		Handler m_hdlr;
		int m_finishCode;
		JNICoorSystems m_jniCorSys;
		UpdateDownloadRun(dRECT curRct, int endLevel,Handler handler,int finishCode)
		{
			m_jniCorSys=m_mainMap.GetMapCoor();
			m_curRt=GetNewGeoExtent(curRct,m_jniCorSys);
			if(m_googleTy.equals(m_tileMapInfo.getTypeStr())&&m_needReadjust)
			{		
				GEOPOINT trLefTopPt= GpsCorrect.WgsTransfMars(m_curRt.getLeft(),m_curRt.getTop());
				GEOPOINT trRigBtmPt=GpsCorrect.WgsTransfMars(m_curRt.getRight(),m_curRt.getBottom());
				m_curRt.setLeft(trLefTopPt.getX());
				m_curRt.setTop(trLefTopPt.getY());
				m_curRt.setRight(trRigBtmPt.getX());
				m_curRt.setBottom(trRigBtmPt.getY());
			}	
			m_endLevel=endLevel;
			m_hdlr=handler;
			m_finishCode=finishCode;		
		}
		
		@Override
		public void run() 
		{
			String mapTp=m_tileMapInfo.getTypeStr();
			String subMapTp=m_tileMapInfo.getMapSubType();
			// An empty subtype falls back to "y", which goes into the "GT" URL and the saved
			// config.
			if("".equals(subMapTp))
			{
				subMapTp="y";
			}		
			int perSerNum=0;
			int startRowNo,startColNo,endRowNo,endColNo,startColIdx,startRowIdx;
			File parentDir=new File(m_MapTopDicStr);
			File[] subFile = parentDir.listFiles();
			File subFi;
			String nameFile;
			String pareAbsoPath=parentDir.getAbsolutePath();
			String picAbsolPath;
			GEOPOINT merLeftTop=GeoConversion.WGS84ToMercator(new GEOPOINT(m_curRt.getLeft(),m_curRt.getTop()));
			GEOPOINT merRighBtm= GeoConversion.WGS84ToMercator(new GEOPOINT(m_curRt.getRight(),m_curRt.getBottom()));
			double leftMercaX=merLeftTop.getX();
			double righMercaX=merRighBtm.getX();
			double topMercaY=merLeftTop.getY();
			double btmMercaY=merRighBtm.getY();
			 double righPixX=GeoConversion.MercaXToTileCoor(righMercaX);
			 double LeftPixX=GeoConversion.MercaXToTileCoor(leftMercaX);
			 double btmPixY=GeoConversion.MercaYToTileCoor(btmMercaY);
			 double topPixY=GeoConversion.MercaYToTileCoor(topMercaY);
			 int correspLevel=getSpanLevel(righPixX, LeftPixX, btmPixY, topPixY);
			 double resolDpi=GeoConversion.getResolByLevel(correspLevel);
			 double skpan=resolDpi*m_WidSize;
			 startColIdx=(int)Math.floor(LeftPixX/skpan);
			 startRowIdx=(int)Math.floor(topPixY/skpan);
			 
			 // The new reference corner is snapped to the tile grid two levels coarser, then
			 // scaled back by 4. E.g. 5.7 coarse tiles gives column 5 and reference column 20 at
			 // the span level.
			 int levDif=2;
			 double resTopDpi=GeoConversion.getResolByLevel(correspLevel-levDif);
			 double topLevSpan=resTopDpi*m_WidSize;
			 
			 int startCol=(int)Math.floor(LeftPixX/topLevSpan);
			 int startRow=(int)Math.floor(topPixY/topLevSpan);
			 double refStartCol=startCol*Math.pow(2.0, levDif);
			 double refStartRow=startRow*Math.pow(2.0, levDif);
			 
			 
			 double uprLeft2MecraX=GeoConversion.TileCoorXToMerca(refStartCol*skpan);
			 double uprStart2MecraY=GeoConversion.TileCoorYToMerca(refStartRow*skpan);
			 double righ2MecraX=m_tileMapInfo.getRefRX();
			 double btom2MecraY=m_tileMapInfo.getRefBY();
			 double startCenterlong=m_tileMapInfo.getLeftSX();
			 double startCenterlati=m_tileMapInfo.getTopSY();
			 double endCenterlong=m_tileMapInfo.getRighX();
			 double endCenterlati=m_tileMapInfo.getEndY();	
			 GEOPOINT origWgsPt;
			 GEOPOINT correStaLogLatPt;
			 if(m_googleTy.equals(m_tileMapInfo.getTypeStr())&&m_needReadjust)
			 {			 
			     origWgsPt= GeoConversion.MercatorToWGS84(new GEOPOINT(uprLeft2MecraX, uprStart2MecraY));
			     correStaLogLatPt=GpsCorrect.inverseTran(origWgsPt.getX(), origWgsPt.getY());
			     origWgsPt=  GeoConversion.WGS84ToMercator(new GEOPOINT(correStaLogLatPt.getX(), correStaLogLatPt.getY()));
			     uprLeft2MecraX=origWgsPt.getX();
			     uprStart2MecraY=origWgsPt.getY();
			 }
			 
			 // The new config keeps the start, end and right-bottom values of the current info but
			 // takes the new start level, row, column and corner. It is written to MapConfig and
			 // then becomes the active info, which also resets the level array.
			 TileMapInfoCls targImgInfo=new TileMapInfoCls(mapTp,uprLeft2MecraX,uprStart2MecraY,m_jniCorSys);
			 targImgInfo.setStartXY(startCenterlong,startCenterlati);
			 targImgInfo.setStartLevel(correspLevel);
			 targImgInfo.setStartRowColNo((int)refStartRow, (int)refStartCol);
			 targImgInfo.setWidHei(m_WidSize, m_HeiSize);
			 targImgInfo.setRighEndXY(endCenterlong, endCenterlati);
			 targImgInfo.setMapSubType(subMapTp);
			 targImgInfo.setRefRighBtm(righ2MecraX, btom2MecraY);
			 targImgInfo.writeFile(m_MapTopDicStr+"MapConfig");
			 targImgInfo.setIsNew(m_tileMapInfo.IsNew());
			 setTileMapInfo(targImgInfo);
			 for(int fileLeveNum=correspLevel;fileLeveNum<=m_endLevel;fileLeveNum++)
			 {
				String dirPath="";
				 // The level directory is a subdirectory whose name starts with the level number;
				 // if several match, the last one listed is used. Otherwise a directory named
				 // after the level is created.
				 for(int fi=0;fi<subFile.length;fi++)
				 {
					subFi=subFile[fi];
					nameFile=subFi.getName();
					if(subFi.isDirectory()&&nameFile.startsWith(fileLeveNum+""))
					{
						dirPath=subFi.getAbsolutePath();
					}
				 }
				 if("".equals(dirPath))
				 {
					 dirPath=pareAbsoPath+"/"+fileLeveNum;
					 new File(dirPath).mkdirs();
				 }
				 resolDpi=GeoConversion.getResolByLevel(fileLeveNum);
				 skpan=resolDpi*m_WidSize;
				 startColNo=(int)Math.floor(LeftPixX/skpan);
				 startRowNo=(int)Math.floor(topPixY/skpan);
				 endColNo=(int)Math.ceil(righPixX/skpan);
				 endRowNo=(int)Math.ceil(btmPixY/skpan);
				 for(int rowNo=startRowNo;rowNo<=endRowNo;rowNo++)
				 {
					for(int colNo=startColNo;colNo<=endColNo;colNo++)
					{
						String dwnldUrlStr="";
						if(m_googleTy.equals(mapTp))
						{
							// Only the formats that take a server number advance the index; "OC"
							// reads it without advancing.
							dwnldUrlStr=String.format(m_dnldForm,perSerNum++,subMapTp,colNo,rowNo,fileLeveNum);
						}
						else if(m_openCTy.equals(mapTp))
						{
							String servChar=GMapType.GetABCServer(perSerNum);
							 dwnldUrlStr=String.format(m_dnldForm,servChar,fileLeveNum,colNo,rowNo);
						}
						else if(m_gleNofTy.equals(mapTp))
						{
							// The ### marker passes through formatting and is then turned into a
							// %d placeholder, which stays in the URL handed to DownLoadRunClass.
							dwnldUrlStr=String.format("http://khm%d.google.com/kh/v=###&hl=en&x=%d&y=%d&z=%d&s=Galileo",perSerNum++,colNo,rowNo,fileLeveNum);
							dwnldUrlStr=dwnldUrlStr.replaceAll("###", "%d");
						}
						else if(m_arcLinTy.equals(mapTp))
						{
							dwnldUrlStr=String.format("http://services.arcgisonline.com/ArcGIS/services/World_Imagery/MapServer?mapname=Layers&layer=_alllayers&column=%d&row=%d&level=%d&format=PNG",colNo,rowNo,fileLeveNum);
						}
						else if(m_tidituTy.equals(mapTp))
						{
							dwnldUrlStr=String.format("https://t%d.tianditu.com/DataServer?T=img_w&x=%d&y=%d&l=%d&tk=YOUR_TIANDITU_KEY",perSerNum++,colNo,rowNo,fileLeveNum);
						}
						if(perSerNum>m_maxSerNum)
						{
							perSerNum=0;
						}
						// Tiles are stored as row_col with no extension under the level directory.
						picAbsolPath=dirPath+"/"+rowNo+"_"+colNo;
						DownLoadRunClass dwnRun=new DownLoadRunClass(dwnldUrlStr,picAbsolPath,mapTp);
						dwnRun.setHandler(m_hdlr,m_finishCode);
						if(m_gearthTy.equals(mapTp))
						{
							dwnRun.setTileType(mapTp);
							dwnRun.setTileXYZ(colNo,rowNo,fileLeveNum);
						}
						if(m_gleNofTy.equals(mapTp))
						{
							dwnRun.setVersionSpan(DownLoadRunClass.m_GtVerNewNum,NormalOffMapDownCls.m_GtVerNum);
						}
						// Tasks for "GTNF" are not queued when the shared version number is
						// exactly 805. Any task is dropped if the shared pool of BaseTileMapLoad
						// is missing or shut down.
						if(!m_gleNofTy.equals(mapTp)||DownLoadRunClass.m_GtVerNewNum!=805)
						{
							if(BaseTileMapLoad.M_ThreadPool!=null&&!BaseTileMapLoad.M_ThreadPool.isShutdown())
							{
								BaseTileMapLoad.M_ThreadPool.execute(dwnRun);
							}
						}
					}
				 }
			 }
			 // Runs once every task is queued, not after downloads finish, so "GT" levels reload
			 // from the new config on the next draw.
			 clear();
		}
	}
}
