/*
 * Fetches map tiles and either draws them onto the live map view or saves them to disk for offline
 * use, working as a bound Android service. Callers go through Mybinder. startDownLoad draws the
 * current view, first from a local tile package and then from each configured online service.
 * DownloadByExtent saves every visible tile across a range of levels, and DownloadByExtentCount
 * walks the same grid only to count those tiles. The loops queue DownFirstRunable,
 * DownOffLineRunable or DownTileOnlyRunable jobs on one shared 24-thread pool. Those jobs read the
 * shared fields handler, screenPmDrect, m_mainMapV and treadRunning, so the binder must set them
 * before any loop runs.
 */
package com.solsadex.swlc.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.GpsCorrect;
import com.example.neonstatic.webmap.ITilePic;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.engine.UpZipEngine;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.TpkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.DocumentException;

/**
 * Work reaches this service only through the Mybinder returned by onBind, and onCreate must have
 * built the pool first, because every submission is skipped while M_ThreadPool is null.
 */
public class DownLoadPicService extends Service{
	/**
	 * A static pool shared by all tile jobs. Each submission checks that it is non-null and not
	 * shut down, so jobs queued when there is no live pool are silently dropped.
	 */
	public static ExecutorService M_ThreadPool;				// 线程池
	/**
	 * Set from HelloNeon.GetMapCoor() by DownloadByExtent and DownloadByExtentCount only. The two
	 * extent methods read it to decide whether tile corners need converting from degrees to
	 * projected coordinates.
	 */
	private JNICoorSystems coors;				// 坐标系统
	private IdbHelper dbHelper;
	/**
	 * The visibility window that setDrawRects and setOffLineDrawRects test every tile's outer box
	 * against. A tile that does not overlap it is never queued. When the map is projected, the
	 * extent methods overwrite its corners with the request area converted to local coordinates,
	 * so the test compares like units.
	 */
	private dRECT screenPmDrect;				// 地图展示区Rect, 投影域
	private Mybinder mybinder;
	/**
	 * Receives the progress message sent before a batch and the per-tile messages from
	 * DownTileOnlyRunable. Runnables read this field when they finish, so a later binder call that
	 * replaces it redirects reports from jobs still in the pool.
	 */
	private Handler handler;
	/**
	 * Tile edge in pixels. Multiplied by a level's resolution, it gives onePicDu, the ground width
	 * of one tile in map units.
	 */
	private int tileSize=256;		// 瓦片大小
	private String rootPath;		// 存储地图的根目录
	/**
	 * The meaning is inverted: true means stop. BreakSearch sets it. StartDownloadTag and both
	 * extent methods clear it at their start. The extent loops return 0 as soon as it is true, and
	 * DownTileOnlyRunable neither fetches nor writes while it is true. The field is volatile so
	 * that pool threads and the loops see a write made on another thread.
	 */
	private volatile boolean treadRunning=true;		// 线程运行标识
	public IMapView m_mainMapV;		// 地图控件
	public IMap m_map;
	/**
	 * Grid origin, shared by all branches. Each branch resets both origin_x and origin_y before
	 * its grid math, because the branches use different origins: (-180, 90), (0, 0) or (-400,
	 * 400). Whatever the last branch set stays behind for later calls.
	 */
	private double  origin_x=-180;		// 默认参考点
	private double origin_y=90;		// 默认参考点
    /**
     * Caches, per package path, the deepest level found by probing the package, so each package is
     * probed only once.
     */
    private Map<String,Integer> maXLevelMap=new HashMap<String,Integer>();
	
    /**
     * Placeholders are host, service name, level, row and column, in that order. The row comes
     * before the column.
     */
    public static String m_connFormat1=("%s/arcgis/rest/services/%s/MapServer/tile/%d/%d/%d");//ArcGis格式
	/**
	 * Takes host and service name, and asks for the service description as pretty-printed JSON.
	 */
	public static String m_connFormat1_json=("%s/arcgis/rest/services/%s/MapServer?f=pjson");//ArcGis格式
	/**
	 * A WMTS path taking host, layer, layer again, style, tile matrix set, level, row and column.
	 */
	public static String m_connFormat2=("http://%s/igserver/ogc/kvp/%s/WMTSServer/1.0.0/%s/%s/%s/%d/%d/%d.png");//submap格式
	/**
	 * The same argument order as m_connFormat2, under a different path prefix.
	 */
	public static String m_connFormat4=("http://%s/igs/rest/ogc/%s/WMTSServer/1.0.0/%s/%s/%s/%d/%d/%d.png");//submap格式
	/**
	 * An export request. It takes host, service name, a bounding box string, the spatial reference
	 * for the box and for the image, and the pixel width and height.
	 */
	public static String m_connFormat5=("http://%s/arcgis/rest/services/%s/MapServer/export?dpi=96&transparent=true&format=png8&bbox=%s&bboxSR=%s&imageSR=%s&size=%d,%d&f=image");//ArcGISExport格式
	/**
	 * Takes host, base path, level, row and column, and produces a .png path.
	 */
	public static String m_connFormat6=("http://%s/%s/%d/%d/%d.png");//readtile
	/**
	 * The integer placeholders are x (column), y (row) and level, followed by a year string.
	 */
	public static String m_connFormat8=("http://%s/datapublish_service/tms?x=%d&y=%d&l=%d&username=admin&year=%s&theme=LDGX_XB&layers=LDPL,LDPT&time=1561970679007");//Basemap格式
	/**
	 * The same argument order as m_connFormat8.
	 */
	public static String m_connFormat81=("http://%s/datapublish_service/tms?x=%d&y=%d&l=%d&username=admin&year=%s&theme=LDGX_XB&layers=LDPL,LDPT&blankimg=false&time=1574471430676");//Basemap格式
	/**
	 * Takes only host, column, row and level, with no year.
	 */
	public static String m_connFormat82=("http://%s/earth/evts?format=image/jpg&scene=default&type=edom&t=1469495862223&x=%d&y=%d&l=%d&ds=g2");//basemap格式
	/**
	 * The doubled percent sign survives formatting as a literal %2F in the image format value. The
	 * arguments are host, a service-path suffix, account, password, layer, matrix set, level,
	 * column and row.
	 */
	public static String m_connFormat7=("http://%s/onemap%s/rest/wmts?ACCOUNT=%s&PASSWD=%s&layer=%s&style=default&tilematrixset=%s&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image%%2Fjpeg&TileMatrix=%d&TileCol=%d&TileRow=%d");//Onemap格式
	/**
	 * Like m_connFormat7 but with no service-path suffix, so the account comes right after the
	 * host.
	 */
	public static String m_connFormat71=("http://%s/rest/wmts?ACCOUNT=%s&PASSWD=%s&layer=%s&style=default&tilematrixset=%s&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image%%2Fjpeg&TileMatrix=%d&TileCol=%d&TileRow=%d");//19年Onemap格式
	/**
	 * Takes host, column, row and level.
	 */
	public static String m_connFormat10=("http://%s/DataServer?T=cia_c&x=%d&y=%d&l=%d&tk=YOUR_TOKEN");

	// 构造函数
	public DownLoadPicService(){
		
	}
	
	@Override
	public void onCreate() {
		// A new service instance replaces the static pool reference with a fresh pool of 24
		// threads.
		M_ThreadPool = Executors.newFixedThreadPool(24);
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Built on first bind and reused for every later bind, so all clients share the same
		// binder and its synchronized methods.
		if(mybinder==null){
			mybinder=new Mybinder();
		}
		return mybinder;
	}
	
	

    /**
     * Draws the current view from the local tile package named by Contents.tpkName. It finds the
     * deepest level in the package, converts the view corners to Mercator and checks them against
     * the package extent. It then picks a level from the map scale, lists the visible tiles from
     * the centre outward, and queues one DownFirstRunable per tile.
     */
    private void startDownOnePicLiucheng(Handler m_handler, final dRECT newRect, boolean isjiansuo, int zhidingScale) {
    	// An empty package name means no package is set, and nothing is drawn.
    	if(!"".equals(Contents.tpkName)){
    		double mapScale = m_mainMapV.GetMapRadio();
        	String tpkPath=PathFile.getOfflineMapPath()+Contents.tpkName;
        	int maxLevel=0;
        	// Probes level folders L00 to L22 in order and stops at the first one missing, so
        	// maxLevel is the last of an unbroken run. For example, if L00 to L05 exist and L06
        	// does not, maxLevel is 5. An IOException on a level leaves maxLevel unchanged and
        	// moves on to the next level.
        	if(!maXLevelMap.containsKey(tpkPath)){
        		String mubiaoPath="v101/Layers/_alllayers/";
        		for(int i=0;i<23;i++){
        			// Pads to two digits by keeping the last two characters. For i=3 this gives
        			// "03", and for i=12 "012" becomes "12".
        			String l="0"+i;
        			int lLength = l.length();
        			if (lLength > 2) {
        				l = l.substring(lLength - 2);			
        				
        			}
        			
        			l="L"+l;	
        			
        			try {
						if(UpZipEngine.existsFile(tpkPath, mubiaoPath+l, m_mainMapV, mapScale)){
							maxLevel=i;
						}else{
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
        		// The result is cached even when it is 0, so a package that lacked levels on first
        		// probe is not probed again.
        		maXLevelMap.put(tpkPath, maxLevel);
        	}else{
        		maxLevel=maXLevelMap.get(tpkPath);
        	}
        	String cdiPath="v101/Layers/conf.cdi";
        	JNICoorSystems m_coorSys;
        	m_coorSys = HelloNeon.GetMapCoor();
        	GEOPOINT leftTopPtLs=new GEOPOINT(newRect.getLeft(),newRect.getTop());
        	GEOPOINT righBtmPtLs=new GEOPOINT(newRect.getRight(),newRect.getBottom());
        	GEOPOINT leftTopPt=null;
        	GEOPOINT righBtmPt=null;
        	// In a projected map the view rectangle is in local XY, so its corners are turned into
        	// WGS84 degrees before the Mercator step. Otherwise the rectangle is taken as degrees
        	// already.
        	if (m_coorSys.isProject()) {
				leftTopPt=HelloNeon.LocalXy2GeoWGS84Ex(leftTopPtLs);
				righBtmPt=HelloNeon.LocalXy2GeoWGS84Ex(righBtmPtLs);
			}else{
				leftTopPt=new GEOPOINT(newRect.getLeft(),newRect.getTop());
				righBtmPt=new GEOPOINT(newRect.getRight(),newRect.getBottom());
			}
        	GEOPOINT merLeftTopPt = GeoConversion.WGS84ToMercator(leftTopPt);
        	GEOPOINT merRighBtmPt = GeoConversion.WGS84ToMercator(righBtmPt);
        	GEOPOINT origon=GeoConversion.WGS84ToMercator(new GEOPOINT(origin_x,origin_y));
        	// The dRECT arguments are left, right, top and bottom, the same order used for the
        	// service extents read from the database.
        	dRECT jduWduDrect=new dRECT(merLeftTopPt.getX(),merRighBtmPt.getX(),merLeftTopPt.getY(),merRighBtmPt.getY());
        	
        	List<String> tileCodeStrLis=new ArrayList<String>();
        	dRECT fuwuDrect=null;
			// The package extent comes from conf.cdi inside the package. An unreadable document
			// stops the whole draw.
			try {
				fuwuDrect = UpZipEngine.getdRECTByXML(tpkPath, cdiPath, m_mainMapV, mapScale);
			} catch (DocumentException e) {
				e.printStackTrace();
				return;
			}
			// IsIntersect returns null when the two boxes do not overlap, and then nothing is
			// drawn.
			if (jduWduDrect.IsIntersect(fuwuDrect)!=null) {
				int currLevel;
				// The level is round(log2(M_MaxProjScale / mapScale)), clamped to 0..maxLevel. For
				// example, a ratio of 1000 gives log2 of 9.97, which plus 0.5 truncates to level
				// 10.
				double times = GeoConversion.M_MaxProjScale / mapScale;
				currLevel = (int) (Conversion.log(times, 2) + 0.5);
				if (currLevel < 0)	currLevel = 0;
				if (currLevel > maxLevel)	currLevel = maxLevel;
				double currResolution = GeoConversion.getResolByLevel(currLevel);
				double onePicDu=tileSize*currResolution;
				// Start indices are floored and then reduced by one, giving a one-tile margin on
				// the top and left. End indices are ceiled. For example, a left edge at 5.3 tile
				// widths gives startCol 4, and a right edge at 8.2 gives endCol 9. Starts below
				// zero are clamped to 0.
				int startCol=(int)Math.floor(GeoConversion.MercaXToTileCoor(merLeftTopPt.getX())/onePicDu)-1;
				int startRow=(int)Math.floor(GeoConversion.MercaYToTileCoor(merLeftTopPt.getY())/onePicDu)-1;
				int endCol=(int)Math.ceil(GeoConversion.MercaXToTileCoor(merRighBtmPt.getX())/onePicDu);
				int endRow=(int)Math.ceil(GeoConversion.MercaYToTileCoor(merRighBtmPt.getY())/onePicDu);
				if(startCol<0){
					startCol=0;
				}
				if(startRow<0){
					startRow=0;
				}
				// The centre is start plus half the span, rounded up. With startCol 4 and endCol
				// 9, the span is 5, halfColNum is 3 and halfColIdx is 7.
				int totalColSpan=endCol-startCol;
				int totalRowSpan=endRow-startRow;
				int halfColNum=(totalColSpan+1)/2;
				int halfRowNum=(totalRowSpan+1)/2;
				int halfColIdx=startCol+halfColNum;
				int halfRowIdx=startRow+halfRowNum;
				
				// 通知主进程显示进度条
				Message startDown=new Message();
				// Sent before any tile is queued, with the column span in arg1 and the row span in
				// arg2. It goes to the handler field, not to m_handler.
				startDown.what=557;
				startDown.arg1=totalColSpan;
				startDown.arg2=totalRowSpan;
				handler.sendMessage(startDown);
				
				// 从中心行向上下两侧交替展开
				for(int iRowStep=0;iRowStep<=halfRowNum;iRowStep++){
					if(m_mainMapV.isTouching()){
						return;
					}
					int decRowNo=halfRowIdx-iRowStep;
					if(decRowNo>=startRow){
						for(int iColStep=0;iColStep<=halfColNum;iColStep++){
							if(m_mainMapV.isTouching()){
								return;
							}
							int decColNo=halfColIdx-iColStep;
							if(decColNo>=startCol){
								String findName=String.valueOf(decRowNo)+"_"+String.valueOf(decColNo);
								tileCodeStrLis.add(findName);
							}
							if(iColStep!=0){
								int aecColNo=halfColIdx+iColStep;
								if(aecColNo<=endCol){
									String findName=String.valueOf(decRowNo)+"_"+String.valueOf(aecColNo);
									tileCodeStrLis.add(findName);
								}
							}
						}
					}
					if(iRowStep!=0){
						int aecRowNo=halfRowIdx+iRowStep;
						if(aecRowNo<=endRow){
							for(int iColStep=0;iColStep<=halfColNum;iColStep++){
								int decColNo=halfColIdx-iColStep;
								if(decColNo>=startCol){
									String findName=String.valueOf(aecRowNo)+"_"+String.valueOf(decColNo);
									tileCodeStrLis.add(findName);
								}
								int aecColNo=halfColIdx+iColStep;
								if(iColStep!=0&&aecColNo<=endCol){
									String findName=String.valueOf(aecRowNo)+"_"+String.valueOf(aecColNo);
									tileCodeStrLis.add(findName);
								}
							}
						}
					}
				}
				
				// The second pass turns each "row_col" key into tile corners and queues only the
				// tiles that intersect the view.
				for(String perFdName:tileCodeStrLis){
					if(m_mainMapV.isTouching()){
						return;
					}
					String[] rowColCodeArr = perFdName.split("_");
					int rowNum=Integer.valueOf(rowColCodeArr[0]);
					int colNum=Integer.valueOf(rowColCodeArr[1]);
					// Takes the column first, then the row, then the level, and returns the tile's
					// top-left corner in Mercator.
					GEOPOINT tileLTPt = GpsCorrect.GetMercFromRowColLevel(colNum, rowNum, currLevel);
					double lefMercaX=tileLTPt.getX();
					double rigMercaX=lefMercaX+onePicDu;
					double topMercaY=tileLTPt.getY();
					// Mercator y grows northward, so the bottom edge is the top edge minus one
					// tile width.
					double botMercaY=topMercaY-onePicDu;
					
					GEOPOINT lefTopWgs = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX,topMercaY));
					GEOPOINT lefBotWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX,botMercaY));
					GEOPOINT rigTopWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX,topMercaY));
					GEOPOINT rigBotWGs = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX,botMercaY));
					lefTopWgs.cloneNew();
					lefBotWgsPt.cloneNew();
					rigTopWgsPt.cloneNew();
					rigBotWGs.cloneNew();
				
					GEOPOINT lefTopPt1;
		        	GEOPOINT lefBotPt;
		        	GEOPOINT rigTopPt;
		        	GEOPOINT rigBotPt;
	        		// Corners go back from WGS84 to map coordinates by the native projected
	        		// conversion, or by GeoWGS842Xy for a geographic map.
	        		if (m_coorSys.isProject()) {
	        			lefTopPt1 = HelloNeon.GeoWGS842LocalXyEx(lefTopWgs);
			        	lefBotPt = HelloNeon.GeoWGS842LocalXyEx(lefBotWgsPt);
			        	rigTopPt = HelloNeon.GeoWGS842LocalXyEx(rigTopWgsPt);
			        	rigBotPt = HelloNeon.GeoWGS842LocalXyEx(rigBotWGs);
					}else {
						lefTopPt1 = GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
						lefBotPt = GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys);
						rigTopPt = GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys);
						rigBotPt = GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys);
					}

					ITilePic findPic=new OnLineTileCls();
		        	// setDrawRects takes the corners in the order top-left, top-right,
		        	// bottom-left, bottom-right. It fills findPic's matrix and device rectangle
		        	// only when it returns true.
		        	if(setDrawRects(lefTopPt1,rigTopPt,lefBotPt,rigBotPt,findPic)){
		        		String mubiaoPath="v101/Layers/";
		        		// The current scale is captured so that the job can drop itself if the
		        		// user zooms before it runs.
		        		DownFirstRunable runable=new DownFirstRunable(rowNum,colNum,currLevel,findPic,tpkPath,mubiaoPath,mapScale);
		        		if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
		        			M_ThreadPool.execute(runable);
		        		}
		        	}
				}
			}
    	}
    }
    
    /**
     * 根据范围下载切片，可下载多个级别
     * @param offId :当前地图的id
     * @param handler_downLoad_haveConfiging  :下载结束时发送消息的what值
     */
    public int downloadTileMapByExtent(Handler m_handler,final String offId,String mapType,final dRECT newRect, final int downMaxLevel,final int handler_downLoad_haveConfiging){
    	// Clears the stop flag so that an earlier BreakSearch does not end this run. A BreakSearch
    	// during the loops makes this method return 0 at once, but tiles already queued still run.
    	treadRunning=false;
    	dRECT jduWduDrect=newRect;
    	// newRect is in degrees. In a projected map its corners are converted to local coordinates
    	// and written into screenPmDrect, so the visibility test compares projected corners with a
    	// projected window, while jduWduDrect stays in degrees for the grid math.
    	if (coors.isProject()){
			GEOPOINT lefTopGeoPt;
			GEOPOINT rigBotGeoPt;
			lefTopGeoPt = new GEOPOINT(newRect.getLeft(),newRect.getTop());
			rigBotGeoPt = new GEOPOINT(newRect.getRight(),newRect.getBottom());
			GEOPOINT localLt = GeoConversion.Wgs84geopointToLocal(lefTopGeoPt, coors);
			GEOPOINT localRb = GeoConversion.Wgs84geopointToLocal(rigBotGeoPt, coors);
			screenPmDrect.setLeft(localLt.getX());
			screenPmDrect.setTop(localLt.getY());
			screenPmDrect.setRight(localRb.getX());
			screenPmDrect.setBottom(localRb.getY());
		}
	// An offId of "-1" means no service is selected, and the method returns 0 without work.
	if(jduWduDrect!=null&&!offId.equals("-1")){
		 	// Looks up the service row in the lianjie table of arcgispz.db. Only the first
		 	// matching row is used.
		 	String where=" where id= '"+offId+"'";
		 	List<ContentValues> datas = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getQuery(null, where, "");
		 	if (datas!=null&&datas.size()>0) {
		 		ContentValues value=datas.get(0);
		 		 	String ip=value.getAsString("ip");
		 		 	 String nianfen=value.getAsString("nianfen");
		 		 	 String account=value.getAsString("account");
				 	 String passwd=value.getAsString("passwd");
				 	 String fuwuName=value.getAsString("fuwuName");
				 	 String mapNam=value.getAsString("mapName");
				 	 double xMin=value.getAsDouble("xMin");
				 	 double yMin=value.getAsDouble("yMin");
				 	 double xMax=value.getAsDouble("xMax");
				 	 double yMax=value.getAsDouble("yMax");
				 	 // The service extent is built as left=xMin, right=xMax, top=yMax and
				 	 // bottom=yMin.
				 	 dRECT fuwuDrect=new dRECT(xMin, xMax, yMax, yMin);
				 	 int maxLevel = 0;
				 	 // getAsString returns null when the column is null, so the check below
				 	 // leaves maxLevel at 0.
				 	 String levelStr= value.getAsString("maxLevel");
				 	 if (levelStr!=null && !"".equals(levelStr)) {
						maxLevel= value.getAsInteger("maxLevel");
						
					}
				 	 // The caller's limit caps the configured depth. A configured 18 with a
				 	 // request of 14 gives 14. When the column is empty, maxLevel stays 0 and only
				 	 // level 0 is fetched.
				 	 if(downMaxLevel<maxLevel){
				 		 maxLevel=downMaxLevel;
				 	 }
					 String type=value.getAsString("type");
					 String style=value.getAsString("style");
					 String layerTitle=value.getAsString("layerTitle");
					 String tileMatrixSet=value.getAsString("TileMatrixSet");
				 	// A request area that misses the service extent downloads nothing.
				 	if (jduWduDrect.IsIntersect(fuwuDrect)!=null) {
				 		// For type "1", each level's resolution comes from the lods JSON array,
				 		// indexed by level. The array must therefore hold at least maxLevel+1
				 		// entries, each with a resolution key.
				 		if("1".equals(type)){
				 			String lodsStr=value.getAsString("lods");
				 			List<Map> list = JSON.parseArray(lodsStr,Map.class);
				 			int currLevel=0;
				    		String offMapLevelDir=PathFile.getOfflineMapPath()+mapType;
				    		for(currLevel=0;currLevel<=maxLevel;currLevel++){
				    			origin_x=-180;
				    			origin_y=90;
				    			Map maps=list.get(currLevel);
				        		double currResolution=Double.parseDouble(maps.get("resolution").toString());
				        		// Each level gets its own folder, <offline path><mapType>/<level>,
				        		// created on demand. Tile files inside it are named by their
				        		// "row_col" key.
				        		String offMapLevelPath=new StringBuilder().append(offMapLevelDir).append("/").append(currLevel).toString();
				        		File mapLevelDirObj=new File(offMapLevelPath);
				        		if(!mapLevelDirObj.exists()){
				        			mapLevelDirObj.mkdirs();
				        		}
				        		double onePicDu=tileSize*currResolution;
				        		// Columns are counted from x=-180 and rows downward from y=90. For
				        		// example, at 0.0001 degrees per pixel onePicDu is 0.0256, and a
				        		// left edge of 116.0 gives floor(296/0.0256) = 11562. shiji_x is
				        		// then 115.9872, the left edge of that tile. A right edge of
				        		// 116.05 needs ceil(0.0628/0.0256) = 3 columns.
				        		long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
				        		long marginTopTileNum=(long) Math.floor((origin_y-jduWduDrect.getTop())/onePicDu);
				        		long currStartTileCol=marginLeftTileNum;
				        		long currStartTileRow=marginTopTileNum;
				        		double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
				        		double shiji_y=origin_y-marginTopTileNum*onePicDu;
				        		int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
				        		int zongxiangXhCishu=(int) Math.ceil((shiji_y - jduWduDrect.getBottom())/onePicDu);
				        		
				        		for(int i=0;i<zongxiangXhCishu;i++){
				        			if(treadRunning) {  //停止搜索时立即返回
										return 0;
									}
				        			//加速切片下载
				        			if (currLevel==0&&i>1) {
										break;
									}
				        			for(int j=0;j<hengxiangXhCishu;j++){
				        				if(treadRunning) {  //停止搜索时立即返回
											return 0;
										}
				        				if (currLevel==0&&j>1) {
				        					break;
				        				}
										double onePicLeft=shiji_x+j*onePicDu;
										double onePicRight=shiji_x+(j+1)*onePicDu;
										double onepicTop=shiji_y-i*onePicDu;
										double onepicBottom=shiji_y-(i+1)*onePicDu;
										
										long onePicTileRow=currStartTileRow+i;
										long onePicTileCol=currStartTileCol+j;
										String key=new StringBuilder().append(onePicTileRow).append("_").append(onePicTileCol).toString();
				        		
										GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
										GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
										GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
										GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);

										GEOPOINT m_proLefTopPt;
										GEOPOINT m_proRigBotPt;
										GEOPOINT m_proLefBotPt;
										GEOPOINT m_proRigTopPt;
										// In a projected map every corner is converted, so that
										// the visibility test and the draw matrix use map
										// coordinates. Otherwise the degree corners are used as
										// they are.
										if (coors.isProject()) {
											m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,coors);
											m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,coors);
											m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,coors);
											m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,coors);
										}else{
											m_proLefTopPt=lefTopWgs;
											m_proRigBotPt=rigBotWgs;
											m_proLefBotPt=lefBotWgs;
											m_proRigTopPt=rigTopWGs;
										}
										ITilePic  onepic = new OnLineTileCls();
										// setOffLineDrawRects takes the corners in the order
										// top-left, bottom-right, bottom-left, top-right, unlike
										// setDrawRects. Only tiles passing the test are queued.
										if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
											String url="";
											if("1".equals(type)){
												url=String.format(m_connFormat1, ip,fuwuName,currLevel,onePicTileRow,onePicTileCol);
											}
											DownTileOnlyRunable runable=new DownTileOnlyRunable(currLevel,key,url,onepic,offMapLevelPath);
											// Replaces the message code with the caller's value,
											// so that the caller can tell these tile reports
											// apart.
											runable.setFinishState(handler_downLoad_haveConfiging);
											if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
												M_ThreadPool.execute(runable);
											}
										}
									}
				        		}
				    		}
				 			
						}else if("8".equals(type)){
							int currLevel=0;
						 	String offMapLevelDir=PathFile.getOfflineMapPath()+mapType;
						 	// Level z resolution is 0.3515625/2^z. At level 12 a 256-pixel tile
						 	// spans 90/4096 = 0.02197265625 degrees.
						 	Map<Integer, Double> mapResolution = function(0.3515625);
							origin_x=0;
							origin_y=0;
							for(currLevel=12;currLevel<=16;currLevel++){
								double currResolution=mapResolution.get(currLevel);
								String offMapLevelPath=offMapLevelDir+"/"+currLevel;
								File mapLevelDirObj=new File(offMapLevelPath);
								if(!mapLevelDirObj.exists()){
									mapLevelDirObj.mkdirs();
								}
								double onePicDu=tileSize*currResolution;
								long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
								// The first row is the one containing the bottom edge. For
								// example, a bottom of 30.0 at level 12 gives floor(1365.33) =
								// 1365, so shiji_y, the lower edge of that row, is about 29.9927.
								long marginTopTileNum=(long) Math.floor((jduWduDrect.getBottom()-origin_y )/onePicDu);
								long currStartTileCol=marginLeftTileNum;
								long currStartTileRow=marginTopTileNum;
								double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
								double shiji_y=origin_y+marginTopTileNum*onePicDu;
								int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
								int zongxiangXhCishu=(int) Math.ceil((jduWduDrect.getTop()-shiji_y)/onePicDu);
								
								for(int i=0;i<zongxiangXhCishu;i++){
									if(treadRunning) {  //停止搜索时立即返回
										return 0;
									}
									//加速切图下载
									if (currLevel==0&&i>1) {
										break;
									}
									for(int j=0;j<hengxiangXhCishu;j++){
										if(treadRunning) {  //停止搜索时立即返回
											return 0;
										}
										if (currLevel==0&&j>1) {
											break;
										}
										double onePicLeft=shiji_x+j*onePicDu;
										double onePicRight=shiji_x+(j+1)*onePicDu;
										// Rows grow upward here, so tile i spans from shiji_y+i
										// widths to shiji_y+(i+1) widths.
										double onepicTop=shiji_y+(i+1)*onePicDu;
										double onepicBottom=shiji_y+(i)*onePicDu;
										
										long onePicTileRow=currStartTileRow+i;
										long onePicTileCol=currStartTileCol+j;
										String key=new StringBuilder().append(onePicTileRow).append("_").append(onePicTileCol).toString();
										
										GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
										GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
										GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
										GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);
										
										GEOPOINT m_proLefTopPt;
										GEOPOINT m_proRigBotPt;
										GEOPOINT m_proLefBotPt;
										GEOPOINT m_proRigTopPt;
										if (coors.isProject()) {
											m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,coors);
											m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,coors);
											m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,coors);
											m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,coors);
										}else{
											m_proLefTopPt=lefTopWgs;
											m_proRigBotPt=rigBotWgs;
											m_proLefBotPt=lefBotWgs;
											m_proRigTopPt=rigTopWGs;
										}
										ITilePic  onepic = new OnLineTileCls();
										if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
											String url="";
											if("8".equals(type)){
												// The year picks the format. "2009" uses the
												// yearless format, "2016" uses m_connFormat81, and
												// any other value uses m_connFormat8. The column is
												// passed as x and the row as y.
												if("2009".equals(nianfen)){
													url=String.format(m_connFormat82, ip,onePicTileCol,onePicTileRow,currLevel);
												}else if("2016".equals(nianfen)){
													url=String.format(m_connFormat81, ip,onePicTileCol,onePicTileRow,currLevel,nianfen);

												}else {
													url=String.format(m_connFormat8, ip,onePicTileCol,onePicTileRow,currLevel,nianfen);
												}
											}
											DownTileOnlyRunable runable=new DownTileOnlyRunable(currLevel,key,url,onepic,offMapLevelPath);
											runable.setFinishState(handler_downLoad_haveConfiging);
											if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
												M_ThreadPool.execute(runable);
											}
										}
									}
								}
							}
						}else if("7".equals(type)){
							int currLevel=0;
					 	
				    		String offMapLevelDir=PathFile.getOfflineMapPath()+mapType;
							for(currLevel=0;currLevel<=maxLevel;currLevel++){
								origin_x=-180;
					    		origin_y=90;
					    		double currResolution=180 / Math.pow(2, currLevel) / 256;
				        		String offMapLevelPath=offMapLevelDir+"/"+currLevel;
				        		File mapLevelDirObj=new File(offMapLevelPath);
				        		if(!mapLevelDirObj.exists()){
				        			mapLevelDirObj.mkdirs();
				        		}
				        		double onePicDu=tileSize*currResolution;
				        		long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
				        		long marginTopTileNum=(long) Math.floor((origin_y-jduWduDrect.getTop())/onePicDu);
				        		long currStartTileCol=marginLeftTileNum;
				        		long currStartTileRow=marginTopTileNum;
				        		double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
				        		double shiji_y=origin_y-marginTopTileNum*onePicDu;
				        		int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
				        		int zongxiangXhCishu=(int) Math.ceil((shiji_y - jduWduDrect.getBottom())/onePicDu);
				        		
				        		for(int i=0;i<zongxiangXhCishu;i++){
				        			if(treadRunning) {  //停止搜索时立即返回
										return 0;
									}
									//加速切图下载
									if (currLevel==0&&i>1) {
										break;
									}
				        			for(int j=0;j<hengxiangXhCishu;j++){
				        				if(treadRunning) {  //停止搜索时立即返回
											return 0;
										}
										if (currLevel==0&&j>1) {
											break;
										}
										double onePicLeft=shiji_x+j*onePicDu;
										double onePicRight=shiji_x+(j+1)*onePicDu;
										double onepicTop=shiji_y-i*onePicDu;
										double onepicBottom=shiji_y-(i+1)*onePicDu;
										
										long onePicTileRow=currStartTileRow+i;
										long onePicTileCol=currStartTileCol+j;
										String key=new StringBuilder().append(onePicTileRow).append("_").append(onePicTileCol).toString();
				        		
										GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
										GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
										GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
										GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);

										GEOPOINT m_proLefTopPt;
										GEOPOINT m_proRigBotPt;
										GEOPOINT m_proLefBotPt;
										GEOPOINT m_proRigTopPt;
										if (coors.isProject()) {
											m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,coors);
											m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,coors);
											m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,coors);
											m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,coors);
										}else{
											m_proLefTopPt=lefTopWgs;
											m_proRigBotPt=rigBotWgs;
											m_proLefBotPt=lefBotWgs;
											m_proRigTopPt=rigTopWGs;
										}
										ITilePic  onepic = new OnLineTileCls();
										if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
											String url="";
											if("7".equals(type)){
												// A year of "19" uses the format without a
												// service-path suffix, "16" gives an empty suffix,
												// and any other year becomes the suffix itself. The
												// column is passed before the row.
												if("19".equals(nianfen)){
													url=String.format(m_connFormat71, ip,account,passwd,layerTitle,tileMatrixSet,currLevel,onePicTileCol,onePicTileRow);
												}else if("16".equals(nianfen)){
													url=String.format(m_connFormat7, ip,"",account,passwd,layerTitle,tileMatrixSet,currLevel,onePicTileCol,onePicTileRow);	
												}else{
													url=String.format(m_connFormat7, ip,nianfen,account,passwd,layerTitle,tileMatrixSet,currLevel,onePicTileCol,onePicTileRow);
												}
											}
											DownTileOnlyRunable runable=new DownTileOnlyRunable(currLevel,key,url,onepic,offMapLevelPath);
											runable.setFinishState(handler_downLoad_haveConfiging);
											if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
												M_ThreadPool.execute(runable);
											}
										}
									} 
				        		}
				    		}
				        } 
				 	}
		 	}
	 	}
    	// Every path through this method returns 0, so the result never carries a count.
    	return 0;
    }
    
    /**
     * 根据范围计算切片数
     * @param offId :当前地图的id
     */
    private long downloadTileByExtentCount(final String offId,String mapType,final dRECT newRect, final int downMaxLevel){
    	// Walks the same grids as downloadTileMapByExtent and counts the tiles that pass the
    	// visibility test, without queueing anything. A BreakSearch during the walk returns 0, not
    	// a partial count. Like the download method, it rewrites screenPmDrect for projected maps.
    	treadRunning=false;
    	long sliceNum=0;
    	dRECT jduWduDrect=newRect;
    	if (coors.isProject()){
			GEOPOINT lefTopGeoPt;
			GEOPOINT rigBotGeoPt;
			lefTopGeoPt = new GEOPOINT(newRect.getLeft(),newRect.getTop());
			rigBotGeoPt = new GEOPOINT(newRect.getRight(),newRect.getBottom());
			GEOPOINT localLt = GeoConversion.Wgs84geopointToLocal(lefTopGeoPt, coors);
			GEOPOINT localRb = GeoConversion.Wgs84geopointToLocal(rigBotGeoPt, coors);
			screenPmDrect.setLeft(localLt.getX());
			screenPmDrect.setTop(localLt.getY());
			screenPmDrect.setRight(localRb.getX());
			screenPmDrect.setBottom(localRb.getY());
		}
		// A missing rectangle or an offId of "-1" counts as zero tiles.
		if(jduWduDrect==null){
    		return 0;
    	}
		if(offId.equals("-1")){
			return 0;
		}
	 	String where=" where id= '"+offId+"'";
	 	List<ContentValues> datas = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getQuery(null, where, "");
	 	if (datas!=null&&datas.size()>0) {
	 		ContentValues value=datas.get(0);
	 		String ip=value.getAsString("ip");
	 		String nianfen=value.getAsString("nianfen");
	 		String account=value.getAsString("account");
	 		String passwd=value.getAsString("passwd");
	 		String fuwuName=value.getAsString("fuwuName");
	 		String mapNam=value.getAsString("mapName");
	 		double xMin=value.getAsDouble("xMin");
	 		double yMin=value.getAsDouble("yMin");
	 		double xMax=value.getAsDouble("xMax");
	 		double yMax=value.getAsDouble("yMax");
	 		dRECT fuwuDrect=new dRECT(xMin, xMax, yMax, yMin);
	 		int maxLevel = 0;
	 		// The raw maxLevel value is converted with toString before the empty check, so this
	 		// path needs the column to hold a non-null value.
	 		String levelStr= value.get("maxLevel").toString();
	 		if (levelStr!=null && !"".equals(levelStr)) {
	 			maxLevel= value.getAsInteger("maxLevel");
	 			
	 		}
	 		if(downMaxLevel<maxLevel){
	 			maxLevel=downMaxLevel;
	 		}
	 		String type=value.getAsString("type");
	 		String style=value.getAsString("style");
	 		String layerTitle=value.getAsString("layerTitle");
	 		String tileMatrixSet=value.getAsString("TileMatrixSet");
	 		// A request area outside the service extent counts as zero tiles.
	 		if (jduWduDrect.IsIntersect(fuwuDrect)==null) {
	 			return 0;
	 		}
	 		
	 		if("1".equals(type)){
	 			String lodsStr=value.getAsString("lods");
	 			List<Map> list = JSON.parseArray(lodsStr,Map.class);
	 			int currLevel=0;
	 			String offMapLevelDir=PathFile.getOfflineMapPath()+mapType;
	 			for(currLevel=0;currLevel<=maxLevel;currLevel++){
	 				origin_x=-180;
	 				origin_y=90;
	 				Map maps=list.get(currLevel);
	 				double currResolution=Double.parseDouble(maps.get("resolution").toString());
	 				double onePicDu=tileSize*currResolution;
	 				long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
	 				long marginTopTileNum=(long) Math.floor((origin_y-jduWduDrect.getTop())/onePicDu);
	 				long currStartTileCol=marginLeftTileNum;
	 				long currStartTileRow=marginTopTileNum;
	 				double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
	 				double shiji_y=origin_y-marginTopTileNum*onePicDu;
	 				int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
	 				int zongxiangXhCishu=(int) Math.ceil((shiji_y - jduWduDrect.getBottom())/onePicDu);
	 				
	 				for(int i=0;i<zongxiangXhCishu;i++){
	 					if(treadRunning) {  //停止搜索时立即返回
	 						return 0;
	 					}
	 					//加速切片下载
	 					if (currLevel==0&&i>1) {
	 						break;
	 					}
	 					for(int j=0;j<hengxiangXhCishu;j++){
	 						if(treadRunning) {  //停止搜索时立即返回
	 							return 0;
	 						}
	 						if (currLevel==0&&j>1) {
	 							break;
	 						}
	 						double onePicLeft=shiji_x+j*onePicDu;
	 						double onePicRight=shiji_x+(j+1)*onePicDu;
	 						double onepicTop=shiji_y-i*onePicDu;
	 						double onepicBottom=shiji_y-(i+1)*onePicDu;
	 						
	 						long onePicTileRow=currStartTileRow+i;
	 						long onePicTileCol=currStartTileCol+j;
	 						GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
	 						GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
	 						GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
	 						GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);

	 						GEOPOINT m_proLefTopPt;
	 						GEOPOINT m_proRigBotPt;
	 						GEOPOINT m_proLefBotPt;
	 						GEOPOINT m_proRigTopPt;
	 						if (coors.isProject()) {
	 							m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,coors);
	 							m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,coors);
	 							m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,coors);
	 							m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,coors);
	 						}else{
	 							m_proLefTopPt=lefTopWgs;
	 							m_proRigBotPt=rigBotWgs;
	 							m_proLefBotPt=lefBotWgs;
	 							m_proRigTopPt=rigTopWGs;
	 						}
	 						ITilePic  onepic = new OnLineTileCls();
	 						if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
	 							// Only tiles that intersect the window are counted, which matches
	 							// the test that gates queueing in the download method.
	 							sliceNum++;
	 						}
	 					}
	 				}
	 			}
	 		}else if("8".equals(type)){
	 			Map<Integer, Double> mapResolution = function(0.3515625);
	 			origin_x=0;
	 			origin_y=0;
	 			// The type "8" count covers levels 12 to 15 of the halving resolution table.
	 			for(int currLevel=12;currLevel<=15;currLevel++){
	 				double currResolution=mapResolution.get(currLevel);
	 				double onePicDu=tileSize*currResolution;
	 				long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
	 				long marginTopTileNum=(long) Math.floor((jduWduDrect.getBottom()-origin_y )/onePicDu);
	 				long currStartTileCol=marginLeftTileNum;
	 				long currStartTileRow=marginTopTileNum;
	 				double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
	 				double shiji_y=origin_y+marginTopTileNum*onePicDu;
	 				int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
	 				int zongxiangXhCishu=(int) Math.ceil((jduWduDrect.getTop()-shiji_y)/onePicDu);
	 				for(int i=0;i<zongxiangXhCishu;i++){
	 					if(treadRunning) {  //停止搜索时立即返回
	 						return 0;
	 					}
	 					//加速切图下载
	 					if (currLevel==0&&i>1) {
	 						break;
	 					}
	 					for(int j=0;j<hengxiangXhCishu;j++){
	 						if(treadRunning) {  //停止搜索时立即返回
	 							return 0;
	 						}
	 						if (currLevel==0&&j>1) {
	 							break;
	 						}
	 						double onePicLeft=shiji_x+j*onePicDu;
	 						double onePicRight=shiji_x+(j+1)*onePicDu;
	 						double onepicTop=shiji_y+(i+1)*onePicDu;
	 						double onepicBottom=shiji_y+(i)*onePicDu;
	 						
	 						long onePicTileRow=currStartTileRow+i;
	 						long onePicTileCol=currStartTileCol+j;
	 						GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
	 						GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
	 						GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
	 						GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);

	 						GEOPOINT m_proLefTopPt;
	 						GEOPOINT m_proRigBotPt;
	 						GEOPOINT m_proLefBotPt;
	 						GEOPOINT m_proRigTopPt;
	 						if (coors.isProject()) {
	 							m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,coors);
	 							m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,coors);
	 							m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,coors);
	 							m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,coors);
	 						}else{
	 							m_proLefTopPt=lefTopWgs;
	 							m_proRigBotPt=rigBotWgs;
	 							m_proLefBotPt=lefBotWgs;
	 							m_proRigTopPt=rigTopWGs;
	 						}
	 						ITilePic  onepic = new OnLineTileCls();
	 						if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
	 							sliceNum++;
	 						}
	 					}
	 				}
	 			}
	 			
	 		}else if("7".equals(type)){
	 			String offMapLevelDir=PathFile.getOfflineMapPath()+mapType;
	 			for(int currLevel=0;currLevel<=maxLevel;currLevel++){
	 				origin_x=-180;
	 				origin_y=90;
	 				// The resolution rule is the same as in the type "7" download: one tile spans
	 				// 180/2^level degrees.
	 				double currResolution=180 / Math.pow(2, currLevel) / 256;
	 				double onePicDu=tileSize*currResolution;
	 				long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
	 				long marginTopTileNum=(long) Math.floor((origin_y-jduWduDrect.getTop())/onePicDu);
	 				long currStartTileCol=marginLeftTileNum;
	 				long currStartTileRow=marginTopTileNum;
	 				double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
	 				double shiji_y=origin_y-marginTopTileNum*onePicDu;
	 				int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
	 				int zongxiangXhCishu=(int) Math.ceil((shiji_y - jduWduDrect.getBottom())/onePicDu);
	 				
	 				for(int i=0;i<zongxiangXhCishu;i++){
	 					if(treadRunning) {  //停止搜索时立即返回
	 						return 0;
	 					}
	 					//加速切片下载
	 					if (currLevel==0&&i>1) {
	 						break;
	 					}
	 					for(int j=0;j<hengxiangXhCishu;j++){
	 						if(treadRunning) {  //停止搜索时立即返回
	 							return 0;
	 						}
	 						if (currLevel==0&&j>1) {
	 							break;
	 						}
	 						double onePicLeft=shiji_x+j*onePicDu;
	 						double onePicRight=shiji_x+(j+1)*onePicDu;
	 						double onepicTop=shiji_y-i*onePicDu;
	 						double onepicBottom=shiji_y-(i+1)*onePicDu;
	 						
	 						long onePicTileRow=currStartTileRow+i;
	 						long onePicTileCol=currStartTileCol+j;
	 						GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
	 						GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
	 						GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
	 						GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);

	 						GEOPOINT m_proLefTopPt;
	 						GEOPOINT m_proRigBotPt;
	 						GEOPOINT m_proLefBotPt;
	 						GEOPOINT m_proRigTopPt;
	 						if (coors.isProject()) {
	 							m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,coors);
	 							m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,coors);
	 							m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,coors);
	 							m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,coors);
	 						}else{
	 							m_proLefTopPt=lefTopWgs;
	 							m_proRigBotPt=rigBotWgs;
	 							m_proLefBotPt=lefBotWgs;
	 							m_proRigTopPt=rigTopWGs;
	 						}
	 						ITilePic  onepic = new OnLineTileCls();
	 						if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
	 							sliceNum++;
	 						}
	 					}
	 				}
	 			}
	 		}
	 	}
    	// The sum, over all walked levels, of the visible tiles.
    	return sliceNum;
    }
    
    /**
     * 从网页下载切片并保存到本地
     *
     */
    public class DownTileOnlyRunable implements Runnable{
		int m_currLevel;
		String m_key;
		String m_urlStr;
		ITilePic m_findPic;
		String m_storeDirPath; 
		/**
		 * Stays 1 unless setFinishState replaces it. It becomes the what code of the single report
		 * message.
		 */
		int  finishState=1;

		/**
		 * Each run sends this message exactly once. A file already on disk is reported directly,
		 * and every other path reports from the finally block.
		 */
		Message mess;
		
		public DownTileOnlyRunable(int currLevel,String key,String ulr,ITilePic findPic,String storeDirPath) {
			this.m_currLevel=currLevel;
			this.m_key=key;
			this.m_urlStr=ulr;
			this.m_findPic=findPic;
			this.m_storeDirPath=storeDirPath;
			mess=new Message();
			mess.what=finishState;
		}
		
		//设置下载状态
		public void setFinishState(int handler_downLoad_haveConfiging) {
			this.finishState=handler_downLoad_haveConfiging;
			mess.what=finishState;
		}

		@Override
		public void run() {
			HttpURLConnection m_httpConn=null;
			// The key is a "row_col" string, so tiles of one level sit side by side in the level
			// folder.
			String tileFilePath=new StringBuilder().append(m_storeDirPath).append("/").append(m_key).toString();
			File tileFileObj=new File(tileFilePath);
			// An existing file counts as done. It is reported as a success without any network
			// access.
			if(tileFileObj.exists()){
				mess.arg1=1;
				mess.arg2=m_currLevel;// 进度
				handler.sendMessage(mess);
				return;
			}
			int successCod=0;
			try {
				// A stop request skips the fetch. The finally block still reports it with arg1=0.
				if(treadRunning){
					return;
				}
				
				URL httpUrl = new URL(m_urlStr);
				m_httpConn = (HttpURLConnection) httpUrl.openConnection();
				m_httpConn.setRequestMethod("GET");
				// Only the connect phase has an 8000 ms limit here. The body read has no limit
				// set.
				m_httpConn.setConnectTimeout(8000);
				
				// Only a 200 response is read. Any other status reports 0.
				if (m_httpConn.getResponseCode() == 200){
					InputStream inStream=m_httpConn.getInputStream();
					byte[] btImg=readOffLineInputStream(inStream);
					// The stop flag is checked again after the body arrives, so bytes fetched
					// after a BreakSearch are not written. An empty body writes nothing.
					if(!treadRunning){
						if(btImg!=null&&btImg.length>0){
							Conversion.CreateFileWithByte(btImg, tileFilePath, false);
							successCod=1;
						}
					}
				}
			} catch (Exception e) {
				// Any partial file is removed, because a file's existence is what later runs treat
				// as a finished tile.
				e.printStackTrace();
				if(tileFileObj.exists()){
					tileFileObj.delete();
				}
			}finally{
				// 无论成功与否都通知下载进度
				mess.arg1=successCod;
				mess.arg2=m_currLevel;
				handler.sendMessage(mess);
				if(m_httpConn!=null){
					m_httpConn.disconnect();
				}
			}
		}
	}
    
    /**
     * Reads the stream to its end in 1 KB chunks, closes it and returns every byte. An empty
     * stream yields a zero-length array.
     */
    public byte[] readFirstInputStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while( (len=inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
    }
    
	// 从tpk中读取单张切片并绘制到地图缓存
	public class DownFirstRunable implements Runnable{
		int m_currLevel;//当前级别
		int m_rowNum;// 行号
		int m_colNum;// 列号
		/**
		 * This is the scale at queue time. run compares it with the live scale to drop tiles meant
		 * for an earlier zoom.
		 */
		double m_mapScale;// 发起读取时的地图比例尺
		
		ITilePic m_findPic;
		String m_tpkPath;
		String m_basePath;
		Message mess;
		
		public DownFirstRunable(int rowNum,int colNum,int currLevel,ITilePic findPic,String tpkPath,String basePath,double mapScale) {
			this.m_currLevel=currLevel;
			this.m_rowNum=rowNum;
			this.m_colNum=colNum;
			this.m_findPic=findPic;
			this.m_tpkPath=tpkPath;
			this.m_basePath=basePath;
			this.m_mapScale=mapScale;
			this.mess=new Message();
			mess.what=555;
		}
		
		@Override
		public void run() {
			try {
				// Touching the map or any change of scale since queueing skips the tile. The
				// scales are compared as exact doubles.
				if(m_mainMapV.isTouching()){
					return;
				}
				double currMapScale = m_mainMapV.GetMapRadio();
				if(m_mapScale!=currMapScale){
					return;
				}
				
				// Reads the tile at this level, row and column from under v101/Layers/ in the
				// package.
				byte[] btImg=TpkUtils.GetTileBytes(m_tpkPath, m_basePath, m_currLevel, m_rowNum, m_colNum, m_mainMapV, m_mapScale);
				// Checked again because the package read may take long enough for the user to
				// start a gesture.
				if(m_mainMapV.isTouching()){
					return;
				}
				// decodeByteArray yields null for bytes that are not an image, and then nothing is
				// drawn. A null byte array throws here and ends in the catch.
				Bitmap huiZhiBitmap=BitmapFactory.decodeByteArray(btImg, 0, btImg.length);
				if(m_findPic!=null){
					if(huiZhiBitmap!=null){
						m_findPic.setbitMap(huiZhiBitmap);
						// DrawOnlineMap uses the bitmap with the matrix and device rectangle set
						// by setDrawRects. Only a non-null cache bitmap is passed on to refresh
						// the view.
						Bitmap cacheBMap=HelloNeon.DrawOnlineMap(m_findPic,m_mainMapV.getLoadDataDrawCtrl());
						if(cacheBMap!=null){
							m_mainMapV.getLoadDataDrawCtrl().NotifyCacheChanged(cacheBMap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
    /**
     * Draws the current view from the online service whose row id is given. There are three
     * branches: type "5" requests a 4 by 4 grid of export images, type "6" walks Mercator tiles
     * from the centre outward, and all other types walk a degree grid at one level chosen from the
     * scale. levlel is handed to each OnLineTileCls.
     */
    private void startDownOffLineMap(Handler m_handler, final dRECT newRect, boolean isjiansuo, int levlel,String id) {
    	dRECT jduWduDrect;
		JNICoorSystems coor = HelloNeon.GetMapCoor();
		boolean isProject=coor.isProject();
		// Projected views are turned into a geographic extent by GetNewGeoExtent. Geographic views
		// are used as they are.
		if (isProject) {
			jduWduDrect=GeoConversion.GetNewGeoExtent(newRect, HelloNeon.GetMapCoor());
		}else{
			jduWduDrect=newRect;
		}
    	if(jduWduDrect!=null){
    		String where=" where id= '"+id+"'";
    		List<ContentValues> datas = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath()+"arcgispz.db", "lianjie").getQuery(null, where, "");
    		if(datas!=null&&datas.size()>0){
    			ContentValues value=datas.get(0);
    			String ip = value.getAsString("ip");
    			String nianfen=value.getAsString("nianfen");
    			String account=value.getAsString("account");
    			String passwd=value.getAsString("passwd");
    			String fuwuName=value.getAsString("fuwuName");
   		 	 	String mapNam=value.getAsString("mapName");
    			String zbx_id=value.getAsString("zbx_id");
    			double xMin=value.getAsDouble("xMin");
   		 	 	double yMin=value.getAsDouble("yMin");
   		 	 	double xMax=value.getAsDouble("xMax");
   		 	 	double yMax=value.getAsDouble("yMax");
   		 	 	dRECT fuwuDrect=new dRECT(xMin, xMax, yMax, yMin);
   		 	 	int maxLevel = 0;
   		 	 	// The raw maxLevel value is converted with toString first, so the column must hold
   		 	 	// a non-null value on this path.
   		 	 	String levelStr= value.get("maxLevel").toString();
   		 	 	   if (levelStr!=null && !"".equals(levelStr)) {
   		 	 		maxLevel= value.getAsInteger("maxLevel");
   		 	 		
   				}
   		 	 	String type=value.getAsString("type");
				String style=value.getAsString("style");
				String layerTitle=value.getAsString("layerTitle");
				String tileMatrixSet=value.getAsString("TileMatrixSet");
    			// currLevel is passed to the type "5" jobs as 0. The default branch sets its own
    			// level.
    			int currLevel=0;
    			// A view outside the service extent draws nothing from this service.
    			if (jduWduDrect.IsIntersect(fuwuDrect)==null) {
    				return;
    				
				}
    			// The disk folder for this service comes from its mapName column, not from the
    			// service name.
    			String offMapTopDir = PathFile.getOfflineMapPath()+mapNam;
    			if ("5".equals(type)) {
    				// The view is split into 4 by 4 equal cells whatever the zoom. Each cell is
    				// requested as an image of a quarter of the screen's width and height. For
    				// example, a 1080 by 1920 screen gives 270 by 480 pixel cells.
    				float xhNum=4.0f;
    				double onePicWidthDu = Math.abs(jduWduDrect.getRight()-jduWduDrect.getLeft())/xhNum;
    				float width_tileSize=m_mainMapV.getWidthDev()/xhNum;
    				float height_tileSize=m_mainMapV.getHeihtDev()/xhNum;
    				double onePicHeightDu = Math.abs(jduWduDrect.getTop()-jduWduDrect.getBottom())/xhNum;
    				for(int i=0;i<xhNum;i++){
        				if(m_mainMapV.isTouching()){
        					return ;
        				}
        				for(int j=0;j<xhNum;j++){
        					if(m_mainMapV.isTouching()){
        						return ;
        					}
        					double onePicLeft=jduWduDrect.getLeft()+j*onePicWidthDu;
        					double onePicRight=jduWduDrect.getLeft()+(j+1)*onePicWidthDu;
        					double onepicTop=jduWduDrect.getTop()-i*onePicHeightDu;
        					double onepicBottom=jduWduDrect.getTop()-(i+1)*onePicHeightDu;
        					GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
        					GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
        					GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
        					GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);
    		        		/**
    		        		 * 投影坐标
    		        		 */
    		        		GEOPOINT m_proLefTopPt;
    		        		GEOPOINT m_proRigBotPt;
    		        		GEOPOINT m_proLefBotPt;
    		        		GEOPOINT m_proRigTopPt;
    		        		// The test uses HelloNeon.GetMapCoor(), while the conversion uses
    		        		// m_map.GetMapCoor(). m_map is set by startDownLoad.
    		        		if ( HelloNeon.GetMapCoor().isProject()) {
    		        			m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,m_map.GetMapCoor());
    		        			m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,m_map.GetMapCoor());
    		        			m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,m_map.GetMapCoor());
    		        			m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,m_map.GetMapCoor());
    		        		}else{
    		        			m_proLefTopPt=lefTopWgs;
    		        			m_proRigBotPt=rigBotWgs;
    		        			m_proLefBotPt=lefBotWgs;
    		        			m_proRigTopPt=rigTopWGs;
    		        		}
    		        			ITilePic  onepic = new OnLineTileCls(offMapTopDir,levlel);
    		        			if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, width_tileSize, height_tileSize)) {//左下-右上
    		        				// The bounding box is written as minX,minY,maxX,maxY: left,
    		        				// bottom, right, top in degrees.
    		        				String bbxo=new StringBuilder().append(lefTopWgs.getX()).append(",").append(rigBotWgs.getY()).append(",").append(rigBotWgs.getX()).append(",").append(lefTopWgs.getY()).toString();
    		        				// zbx_id is used as both the box's spatial reference and the
    		        				// output image's spatial reference.
    		        				String url=String.format(m_connFormat5, ip,fuwuName,bbxo,zbx_id,zbx_id,(int)width_tileSize,(int)height_tileSize);
    		        				// The key is empty, and the storage folder is the service
    		        				// name.
    		        				DownOffLineRunable  runable=new DownOffLineRunable(currLevel,"",url,onepic,fuwuName);
    		        				if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
    		        					M_ThreadPool.execute(runable);
    		        				}
    		        			}
    					}
    				}
				}else if ("6".equals(type)) {
					GEOPOINT merLeftTopPt ;
					GEOPOINT merRighBtmPt ;
					GEOPOINT origon;
					JNICoorSystems m_coorSys =HelloNeon.GetMapCoor();
					GEOPOINT leftTopPtLs = new GEOPOINT(jduWduDrect.getLeft(),jduWduDrect.getTop());
					GEOPOINT righBtmPtLs = new GEOPOINT(jduWduDrect.getRight(),jduWduDrect.getBottom());
					GEOPOINT leftTopPt = null;
					GEOPOINT righBtmPt = null;
					if (m_coorSys.isProject()) {
						leftTopPt = HelloNeon.LocalXy2GeoWGS84Ex(leftTopPtLs);
						righBtmPt = HelloNeon.LocalXy2GeoWGS84Ex(righBtmPtLs);
					} else {
						leftTopPt = new GEOPOINT(newRect.getLeft(),newRect.getTop());
						righBtmPt = new GEOPOINT(newRect.getRight(),newRect.getBottom());
					}
					merLeftTopPt = GeoConversion.WGS84ToMercator(leftTopPt);
					merRighBtmPt = GeoConversion.WGS84ToMercator(righBtmPt);
					origon=GeoConversion.WGS84ToMercator(new GEOPOINT(origin_x,origin_y));
					dRECT m_MercaRect = new dRECT(merLeftTopPt.getX(),merRighBtmPt.getX(),merLeftTopPt.getY(),merRighBtmPt.getY());
					
			    	// The level is round(log2(M_MaxProjScale / scale)), clamped only at 0. This
			    	// branch applies no maxLevel cap.
			    	double mapScale = m_mainMapV.GetMapRadio();
			    	double times = GeoConversion.M_MaxProjScale / mapScale;
					int currLevels = (int) (Conversion.log(times, 2) + 0.5);
					if (currLevels < 0)	currLevels = 0;
					double currResolution = GeoConversion.getResolByLevel(currLevels);
					double onePicDu=tileSize*currResolution;
					// Same margin rule as the package path: one extra tile on the top and left,
					// and ceiled ends on the right and bottom.
					int startCol=(int)Math.floor(GeoConversion.MercaXToTileCoor(merLeftTopPt.getX())/onePicDu)-1;
					int startRow=(int)Math.floor(GeoConversion.MercaYToTileCoor(merLeftTopPt.getY())/onePicDu)-1;
					int endCol=(int)Math.ceil(GeoConversion.MercaXToTileCoor(merRighBtmPt.getX())/onePicDu);
					int endRow=(int)Math.ceil(GeoConversion.MercaYToTileCoor(merRighBtmPt.getY())/onePicDu);
					if(startCol<0){
						startCol=0;
					}
					if(startRow<0){
						startRow=0;
					}
					int totalColSpan=endCol-startCol;
					int totalRowSpan=endRow-startRow;
					int halfColNum=(totalColSpan+1)/2;
					int halfRowNum=(totalRowSpan+1)/2;
					int halfColIdx=startCol+halfColNum;
					int halfRowIdx=startRow+halfRowNum;
					
					// 通知主进程显示进度条
					Message startDown=new Message();
					// Sent before queueing, with the column and row spans in arg1 and arg2.
					startDown.what=557;
					startDown.arg1=totalColSpan;
					startDown.arg2=totalRowSpan;
					handler.sendMessage(startDown);
					
					// 从中心行向上下两侧交替展开
					List<String> tileCodeStrLis=new ArrayList<String>();
					// The same centre-first row and column order. Touching the map ends the
					// listing early, and the loop below then returns on its first check.
					for(int iRowStep=0;iRowStep<=halfRowNum && !m_mainMapV.isTouching();iRowStep++){
						int decRowNo=halfRowIdx-iRowStep;
						if(decRowNo>=startRow){
							for(int iColStep=0;iColStep<=halfColNum && !m_mainMapV.isTouching();iColStep++){
								int decColNo=halfColIdx-iColStep;
								if(decColNo>=startCol){
									String findName=String.valueOf(decRowNo)+"_"+String.valueOf(decColNo);
									tileCodeStrLis.add(findName);
								}
								if(iColStep!=0){
									int aecColNo=halfColIdx+iColStep;
									if(aecColNo<=endCol){
										String findName=String.valueOf(decRowNo)+"_"+String.valueOf(aecColNo);
										tileCodeStrLis.add(findName);
									}
								}
							}
						}
						if(iRowStep!=0){
							int aecRowNo=halfRowIdx+iRowStep;
							if(aecRowNo<=endRow){
								for(int iColStep=0;iColStep<=halfColNum;iColStep++){
									int decColNo=halfColIdx-iColStep;
									if(decColNo>=startCol){
										String findName=String.valueOf(aecRowNo)+"_"+String.valueOf(decColNo);
										tileCodeStrLis.add(findName);
									}
									int aecColNo=halfColIdx+iColStep;
									if(iColStep!=0&&aecColNo<=endCol){
										String findName=String.valueOf(aecRowNo)+"_"+String.valueOf(aecColNo);
										tileCodeStrLis.add(findName);
									}
								}
							}
						}
					}
					
					for(String perFdName:tileCodeStrLis){
						if(m_mainMapV.isTouching()){
							return;
						}
						String[] rowColCodeArr = perFdName.split("_");
						int rowNum=Integer.valueOf(rowColCodeArr[0]);
						int colNum=Integer.valueOf(rowColCodeArr[1]);
						String key=new StringBuilder().append(rowNum).append("_").append(colNum).toString();
						
						// Takes the column first, then the row, and returns the top-left corner of
						// the tile in Mercator.
						GEOPOINT tileLTPt = GpsCorrect.GetMercFromRowColLevel(colNum, rowNum, currLevels);
						double lefMercaX=tileLTPt.getX();
						double rigMercaX=lefMercaX+onePicDu;
						double topMercaY=tileLTPt.getY();
						double botMercaY=topMercaY-onePicDu;
						
						GEOPOINT lefTopWgs = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX,topMercaY));
						GEOPOINT lefBotWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX,botMercaY));
						GEOPOINT rigTopWgsPt = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX,topMercaY));
						GEOPOINT rigBotWGs = GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX,botMercaY));
						lefTopWgs.cloneNew();
						lefBotWgsPt.cloneNew();
						rigTopWgsPt.cloneNew();
						rigBotWGs.cloneNew();
					
						GEOPOINT lefTopPt1;
			        	GEOPOINT lefBotPt;
			        	GEOPOINT rigTopPt;
			        	GEOPOINT rigBotPt;
		        		if (m_coorSys.isProject()) {
		        			lefTopPt1 = HelloNeon.GeoWGS842LocalXyEx(lefTopWgs);
				        	lefBotPt = HelloNeon.GeoWGS842LocalXyEx(lefBotWgsPt);
				        	rigTopPt = HelloNeon.GeoWGS842LocalXyEx(rigTopWgsPt);
				        	rigBotPt = HelloNeon.GeoWGS842LocalXyEx(rigBotWGs);
						}else {
							lefTopPt1 = GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
							lefBotPt = GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys);
							rigTopPt = GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys);
							rigBotPt = GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys);
						}

						ITilePic  findPic=new OnLineTileCls(offMapTopDir,levlel);
		        		// Corner order for setOffLineDrawRects: top-left, bottom-right,
		        		// bottom-left, top-right.
		        		if(setOffLineDrawRects(lefTopPt1, rigBotPt, lefBotPt, rigTopPt, findPic,tileSize,tileSize)){
		        			String url=String.format(m_connFormat6,ip,fuwuName,currLevels,rowNum,colNum);//		http://IP/basePath/currLevel/rowNum/colNum.png
	        				// The tile is cached on disk as <offline path><mapName>/<row_col>.
	        				DownOffLineRunable  runable=new DownOffLineRunable(currLevels,key,url,findPic,offMapTopDir);
	        				if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
	        					M_ThreadPool.execute(runable);
	        				}
		        		}
					}
			}else {
				// Handles types "1", "2", "3", "4" and "7", plus any other type, with one level of
				// a degree grid.
				double currResolution;
				double times = GeoConversion.M_MaxProjScale / m_mainMapV.GetMapRadio();
		    	// This level is one coarser than the plain rounding: a ratio of 1000 rounds to 10
		    	// and becomes 9. It is then clamped to 0..maxLevel.
		    	currLevel = (int) (Conversion.log(times, 2) + 0.5)-1;
				if (currLevel < 0)	currLevel = 0;
				if(currLevel>maxLevel){
					currLevel=maxLevel;
				}
    			String offMapLevelPath=offMapTopDir+"/"+currLevel;
    			// Type "3" halves the resolution again and uses origin (-400, 400). The other
    			// types use 180/2^level/256 from (-180, 90). At level 9 a type "3" tile spans
    			// 0.17578125 degrees, against 0.3515625 for the others.
    			if ("3".equals(type)) {
    				currResolution = 180 / Math.pow(2, currLevel+1) / 256;
					origin_x=-400;
	    			origin_y=400;
				}else{
					currResolution = 180 / Math.pow(2, currLevel) / 256;
					origin_x=-180;
	    			origin_y=90;
				}
        		double onePicDu=tileSize*currResolution;
        		long marginLeftTileNum=(long) Math.floor((Math.abs(origin_x)+jduWduDrect.getLeft())/onePicDu);
        		long marginTopTileNum=(long) Math.floor((origin_y-jduWduDrect.getTop())/onePicDu);
        		long currStartTileCol=marginLeftTileNum;
        		long currStartTileRow=marginTopTileNum;
        		double shiji_x=marginLeftTileNum*onePicDu-Math.abs(origin_x);
        		double shiji_y=origin_y-marginTopTileNum*onePicDu;
        		
        		// 通知主进程显示进度条
        		int hengxiangXhCishu=(int) Math.ceil((jduWduDrect.getRight()-shiji_x)/onePicDu);
        		int zongxiangXhCishu=(int) Math.ceil((shiji_y - jduWduDrect.getBottom())/onePicDu);
        		Message startDown=new Message();
        		startDown.what=557;
        		startDown.arg1=hengxiangXhCishu;
        		startDown.arg2=zongxiangXhCishu;
        		handler.sendMessage(startDown);
        		
        		for(int i=0;i<zongxiangXhCishu;i++){
        			if(m_mainMapV.isTouching()){
        				return ;
					}
        			// At level 0 the walk is limited to at most 2 rows and 2 columns.
        			if (currLevel==0&&i>1) {
						break;
					}
        			for(int j=0;j<hengxiangXhCishu;j++){
        				if(m_mainMapV.isTouching()){
							return ;
						}
        				if(currLevel==0&&j>1){
        					break;
        				}
						double onePicLeft=shiji_x+j*onePicDu;
						double onePicRight=shiji_x+(j+1)*onePicDu;
						double onepicTop=shiji_y-i*onePicDu;
						double onepicBottom=shiji_y-(i+1)*onePicDu;
						
						long onePicTileRow=currStartTileRow+i;
						long onePicTileCol=currStartTileCol+j;
						String key=new StringBuilder().append(onePicTileRow).append("_").append(onePicTileCol).toString();
        		
						GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft,onepicTop);
						GEOPOINT rigBotWgs = new GEOPOINT(onePicRight,onepicBottom);
						GEOPOINT lefBotWgs=new GEOPOINT(onePicLeft,onepicBottom);
						GEOPOINT rigTopWGs = new GEOPOINT(onePicRight,onepicTop);
		        		/**
		        		 * 投影坐标
		        		 */
		        		GEOPOINT m_proLefTopPt;
		        		GEOPOINT m_proRigBotPt;
		        		GEOPOINT m_proLefBotPt;
		        		GEOPOINT m_proRigTopPt;
		        		if ( HelloNeon.GetMapCoor().isProject()) {
		        			m_proLefTopPt = GeoConversion.LongLatiToProPoint(lefTopWgs,m_map.GetMapCoor());
		        			m_proRigBotPt = GeoConversion.LongLatiToProPoint(rigBotWgs,m_map.GetMapCoor());
		        			m_proLefBotPt=GeoConversion.LongLatiToProPoint(lefBotWgs,m_map.GetMapCoor());
		        			m_proRigTopPt=GeoConversion.LongLatiToProPoint(rigTopWGs,m_map.GetMapCoor());
		        		}else{
		        			m_proLefTopPt=lefTopWgs;
		        			m_proRigBotPt=rigBotWgs;
		        			m_proLefBotPt=lefBotWgs;
		        			m_proRigTopPt=rigTopWGs;
		        		}
		        		// This tile holder gets the key folder under the service directory. The
		        		// job below reads and writes its file at offMapLevelPath/key.
		        		ITilePic  onepic = new OnLineTileCls(offMapTopDir+"/"+key,levlel);
		        		if (setOffLineDrawRects(m_proLefTopPt, m_proRigBotPt, m_proLefBotPt, m_proRigTopPt, onepic, tileSize, tileSize)) {
		        			String url="";
		        			// Types not listed keep an empty URL. If the file is not on disk,
		        			// building that URL throws inside run and the failure is caught, so
		        			// such a tile can only come from disk.
		        			if (type.equals("1")) {//ArcGis格式
		        				url=String.format(m_connFormat1, ip,fuwuName,currLevel,onePicTileRow,onePicTileCol);
							}else if (type.equals("2")) {//submap格式
								// WMTS arguments are host, layer, layer, style, matrix set, level,
								// row and column.
								url=String.format(m_connFormat2, ip,layerTitle,layerTitle,style,tileMatrixSet,currLevel,onePicTileRow,onePicTileCol);
							}else if ("4".equals(type)) {//submap格式
								url=String.format(m_connFormat4, ip,layerTitle,layerTitle,style,tileMatrixSet,currLevel,onePicTileRow,onePicTileCol);
							}else if ("3".equals(type)) {//ArcGis格式
							url=String.format(m_connFormat1, ip,fuwuName,currLevel,onePicTileRow,onePicTileCol);
							}else if ("7".equals(type)) {//Onemap格式
								// Here the year is always passed as the service-path suffix, and
								// the column is passed before the row.
								url=String.format(m_connFormat7, ip,nianfen,account,passwd,layerTitle,tileMatrixSet,currLevel,onePicTileCol,onePicTileRow);
							}
							DownOffLineRunable  runable=new DownOffLineRunable(currLevel,key,url,onepic,offMapLevelPath);
							if(M_ThreadPool!=null && !M_ThreadPool.isShutdown()){
								M_ThreadPool.execute(runable);
							}
		        		}
        			}
        		}
			}
    		} 
    	}
	}
	
	/**
	 * Draws one tile from disk if it can. Otherwise it fetches the tile, draws it and saves it, so
	 * later views of the same tile need no network.
	 */
	public class DownOffLineRunable implements Runnable{
		int m_currLevel;//当前级别
		String m_key;//图片行列号
		String m_urlStr;
		ITilePic m_findPic;
		String m_storeDirPath; 
		
		Message mess;
		
		public DownOffLineRunable(int currLevel,String key,String ulr,ITilePic findPic,String storeDirPath) {
			this.m_currLevel=currLevel;
			this.m_key=key;
			this.m_urlStr=ulr;
			this.m_findPic=findPic;
			this.m_storeDirPath=storeDirPath;
			this.mess=new Message();
			mess.what=555;
		}
		
		@Override
		public void run() {
			HttpURLConnection m_httpConn=null;
			String tileFilePath=new StringBuilder().append(m_storeDirPath).append("/").append(m_key).toString();
			File tileFileObj=new File(tileFilePath);
			// A stored file returns early only when it decodes and the draw yields a cache bitmap.
			// Otherwise control falls through to the network fetch, which rewrites the file.
			if(tileFileObj.exists()){
				Bitmap huiZhiBitmap=BitmapFactory.decodeFile(tileFilePath);
				if(m_findPic!=null){
					if(huiZhiBitmap!=null){
						m_findPic.setbitMap(huiZhiBitmap);
						Bitmap cacheBMap=HelloNeon.DrawOnlineMap(m_findPic,m_mainMapV.getLoadDataDrawCtrl());
						if(cacheBMap!=null){
							m_mainMapV.getLoadDataDrawCtrl().NotifyCacheChanged(cacheBMap);
							return;
						}
					}
				}
			}
			// 本地切片无法绘制时从网络下载
			try {
				// A user touch skips the fetch, because the view is about to change.
				if(m_mainMapV.isTouching()){
					return;
				}
				URL httpUrl = new URL(m_urlStr);
				m_httpConn = (HttpURLConnection) httpUrl.openConnection();
				m_httpConn.setRequestMethod("GET");
				m_httpConn.setConnectTimeout(8000);
				if (m_httpConn.getResponseCode() == 200){
					InputStream inStream=m_httpConn.getInputStream();
					byte[] btImg=readOffLineInputStream(inStream);
					// Checked again after the download, so tiles for a view being moved are not
					// drawn.
					if(m_mainMapV.isTouching()){
						return;
					}
					// An empty or non-image body decodes to null, and then the tile is neither
					// drawn nor saved.
					Bitmap huiZhiBitmap=BitmapFactory.decodeByteArray(btImg, 0, btImg.length);
					if(m_findPic!=null){
						if(huiZhiBitmap!=null){
							m_findPic.setbitMap(huiZhiBitmap);
							Bitmap cacheBMap=HelloNeon.DrawOnlineMap(m_findPic,m_mainMapV.getLoadDataDrawCtrl());
							if(cacheBMap!=null){
								m_mainMapV.getLoadDataDrawCtrl().NotifyCacheChanged(cacheBMap);
							}
							// The file is saved only after the bytes decode, so the disk holds
							// only bytes that decoded once. It is saved even if the draw returned
							// no cache bitmap.
							Conversion.CreateFileWithByte(btImg, tileFilePath, true);
						}
					}
				}
			} catch (Exception e) {
				// Failures are only printed, and the tile stays undrawn for this pass.
				e.printStackTrace();
			}finally{
				if(m_httpConn!=null){
					m_httpConn.disconnect();
				}
			}
		}
	}
	
	/**
	 * Reads until read returns -1, in 1 KB chunks, closes the stream and returns everything read.
	 * An empty body gives a zero-length array.
	 */
	public static byte[] readOffLineInputStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while( (len=inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
	/**
	 * Takes the corners in the order top-left, top-right, bottom-left, bottom-right. It returns
	 * whether the tile's outer box meets screenPmDrect. Only then does it give the tile a device
	 * rectangle and a matrix that maps the 256 by 256 bitmap onto the tile's four device corners.
	 */
	public boolean setDrawRects(GEOPOINT m_proLefTopPt, GEOPOINT m_proRigTopPt, GEOPOINT m_proLefBotPt, GEOPOINT m_proRigBotPt, 
			ITilePic onePicHzBitMap){
		// OutRect builds the box enclosing all four corners. A null box counts as not visible.
		dRECT m_geoRect = dRECT.OutRect(m_proLefTopPt, m_proRigTopPt, m_proRigBotPt, m_proLefBotPt);
		boolean m_isIntersect ;
		if (m_geoRect == null) {
			m_isIntersect=false;
		}else {
		dRECT intersectRect = m_geoRect.IsIntersect(screenPmDrect);
			if (intersectRect != null) {
				m_isIntersect=true;
			}else{
				m_isIntersect=false;
				}
			Matrix m_projMatrix = null;
			if(m_isIntersect){
				// GeoToDevice takes y before x.
				POINT leftTopDevPt = HelloNeon.GeoToDevice(m_proLefTopPt.getY(), m_proLefTopPt.getX());
				POINT righTopDevPt = HelloNeon.GeoToDevice(m_proRigTopPt.getY(), m_proRigTopPt.getX());
				POINT righBtmDevPt = HelloNeon.GeoToDevice(m_proRigBotPt.getY(), m_proRigBotPt.getX());
				POINT leftBtmDevPt = HelloNeon.GeoToDevice(m_proLefBotPt.getY(), m_proLefBotPt.getX());
				// With a threshold of 0, the source square is exactly tileSize on each side.
				float pntThreshold=0;
				float[] src = new float[]{
						0, 0,
						tileSize+pntThreshold, 0,
						tileSize+pntThreshold, tileSize+pntThreshold,
						0,tileSize+pntThreshold
				};
				float[] dst = new float[]{
						(float)leftTopDevPt.getX(), (float)leftTopDevPt.getY(),
						(float)righTopDevPt.getX(), (float)righTopDevPt.getY(),
						(float)righBtmDevPt.getX(), (float)righBtmDevPt.getY(),
						(float)leftBtmDevPt.getX(), (float)leftBtmDevPt.getY(),
				};
				
				// Each side of the device rectangle takes the smaller of its two corner values.
				// For example, left corners at x 10 and 12 give 10, and right corners at 266 and
				// 270 give 266.
				int tarLeft =(int) (leftTopDevPt.getX()<leftBtmDevPt.getX()?leftTopDevPt.getX():leftBtmDevPt.getX());
				int tarRigh =(int) (righTopDevPt.getX()<righBtmDevPt.getX()?righTopDevPt.getX():righBtmDevPt.getX());
				int tarTop = (int) (leftTopDevPt.getY()<righTopDevPt.getY()?leftTopDevPt.getY():righTopDevPt.getY());
				int tarBtm = (int) (leftBtmDevPt.getY()<righBtmDevPt.getY()?leftBtmDevPt.getY():righBtmDevPt.getY());
				Rect devTargRt=new Rect(tarLeft, tarTop, tarRigh, tarBtm);
				onePicHzBitMap.setTargetDevRect(devTargRt);
				if (m_projMatrix == null)	{
					m_projMatrix = new Matrix();
				}
				// With four point pairs, setPolyToPoly builds a perspective transform that sends
				// each bitmap corner to its device corner, so tiles bent by the projection still
				// meet their neighbours.
				m_projMatrix.setPolyToPoly(src, 0, dst, 0, 4);
				onePicHzBitMap.setOrigMatrix(m_projMatrix);
			}
		}
		return m_isIntersect;
	}
	/**
	 * Does the same as setDrawRects, but takes the corners in the order top-left, bottom-right,
	 * bottom-left, top-right. The caller supplies the source width and height, which lets type "5"
	 * map non-square export images.
	 */
	public boolean setOffLineDrawRects(GEOPOINT m_proLefTopPt, GEOPOINT m_proRigBotPt, GEOPOINT m_proLefBotPt, GEOPOINT m_proRigTopPt, 
			ITilePic onePicHzBitMap, float width_tileSize, float height_tileSize){
		dRECT m_geoRect = dRECT.OutRect(m_proLefTopPt, m_proRigTopPt,m_proRigBotPt,  m_proLefBotPt);
		boolean m_isIntersect ;
		if (m_geoRect == null) {
			m_isIntersect=false;
		}else {
			// A tile whose outer box misses screenPmDrect gets no matrix and is not queued.
			dRECT intersectRect = m_geoRect.IsIntersect(screenPmDrect);
			if (intersectRect != null) {
				m_isIntersect=true;
			}else{
				m_isIntersect=false;
			}
			Matrix m_projMatrix = null;
			if(m_isIntersect){
				POINT leftTopDevPt = HelloNeon.GeoToDevice(m_proLefTopPt.getY(), m_proLefTopPt.getX());
				POINT righTopDevPt = HelloNeon.GeoToDevice(m_proRigTopPt.getY(), m_proRigTopPt.getX());
				POINT righBtmDevPt = HelloNeon.GeoToDevice(m_proRigBotPt.getY(), m_proRigBotPt.getX());
				POINT leftBtmDevPt = HelloNeon.GeoToDevice(m_proLefBotPt.getY(), m_proLefBotPt.getX());
				// The source rectangle is the bitmap's own pixel extent, as passed by the caller.
				float[] src = new float[]{
						0, 0,
						width_tileSize, 0,
						width_tileSize, height_tileSize,
						0,height_tileSize
				};
				float[] dst = new float[]{
						(float)leftTopDevPt.getX(), (float)leftTopDevPt.getY(),
						(float)righTopDevPt.getX(), (float)righTopDevPt.getY(),
						(float)righBtmDevPt.getX(), (float)righBtmDevPt.getY(),
						(float)leftBtmDevPt.getX(), (float)leftBtmDevPt.getY(),
				};
				// Same rule as setDrawRects: each side takes the smaller of its two corner values.
				int tarLeft =(int) (leftTopDevPt.getX()<leftBtmDevPt.getX()?leftTopDevPt.getX():leftBtmDevPt.getX());
				int tarRigh =(int) (righTopDevPt.getX()<righBtmDevPt.getX()?righTopDevPt.getX():righBtmDevPt.getX());
				int tarTop = (int) (leftTopDevPt.getY()<righTopDevPt.getY()?leftTopDevPt.getY():righTopDevPt.getY());
				int tarBtm = (int) (leftBtmDevPt.getY()<righBtmDevPt.getY()?leftBtmDevPt.getY():righBtmDevPt.getY());
				Rect devTargRt=new Rect(tarLeft, tarTop, tarRigh, tarBtm);
				onePicHzBitMap.setTargetDevRect(devTargRt);
				if (m_projMatrix == null)	{
					m_projMatrix = new Matrix();
				}
				m_projMatrix.setPolyToPoly(src, 0, dst, 0, 4);
				onePicHzBitMap.setOrigMatrix(m_projMatrix);
			}
		}
		return m_isIntersect;
	}

	/**
	 * The binder is the service's entry point. Its work methods are synchronized on the binder, so
	 * only one runs at a time. BreakSearch is not synchronized, so it can set the stop flag while
	 * an extent loop holds the lock on another thread.
	 */
	public class Mybinder extends Binder{

		/**
		 * Runs the whole walk on the calling thread, and only the tile fetches go to the pool. It
		 * sets the handler, coordinate system and visibility window first, because the walk and
		 * the jobs read them.
		 */
		public synchronized  void  DownloadByExtent(final Handler m_handler, final dRECT newRect,
				final IMapView mainMapV, final String offMapType,final int tileEndLevel, final int  handler_downLoad_haveConfiging,String offLineId){
			DownLoadPicService.this.handler=m_handler;
			DownLoadPicService.this.coors=HelloNeon.GetMapCoor();
			DownLoadPicService.this.screenPmDrect=newRect.cloneNew();
			// The value returned is not used, since the download method always returns 0.
			downloadTileMapByExtent(handler,offLineId,offMapType,newRect,tileEndLevel,handler_downLoad_haveConfiging);
		}

		/**
		 * Sets only the coordinate system and window, because counting sends no messages.
		 */
		public synchronized  long  DownloadByExtentCount(final dRECT newRect,
					final String offMapType,final int tileEndLevel, final String offLineId){
				DownLoadPicService.this.coors=HelloNeon.GetMapCoor();
				DownLoadPicService.this.screenPmDrect=newRect.cloneNew();
				return downloadTileByExtentCount(offLineId,offMapType,newRect,tileEndLevel);
			}

		/**
		 * Stores the handler, window, view and map that the draw paths and their jobs read. It
		 * then draws the package first and each configured online service after it, so package
		 * tiles are queued ahead of online ones.
		 */
		public synchronized void startDownLoad(final Handler m_handler, final dRECT newRect,
				final IMapView mainMapV, boolean isbilichi, int zhidingScale){
			DownLoadPicService.this.handler=m_handler;
			DownLoadPicService.this.screenPmDrect=newRect;
			DownLoadPicService.this.m_mainMapV=mainMapV;
			DownLoadPicService.this.m_map=m_mainMapV.getMap();
			if(!"".equals(Contents.tpkName)){// 首先判断加载内部地图
				// The package path reads the handler field set above, not the m_handler argument.
				startDownOnePicLiucheng(m_handler,newRect,isbilichi,zhidingScale);
			}
            if(Contents.offLineId!=null&&Contents.offLineId.size()>0){
            	Iterator<Integer> levels = Contents.offLineId.keySet().iterator();
                // Each entry maps a level key to a service id. The key is passed on as levlel for
                // that service's tiles.
                while (levels.hasNext()) {
                    Integer level = levels.next();
                    String id = Contents.offLineId.get(level);
                    startDownOffLineMap(m_handler, newRect, isbilichi,level,id);
                }
            }
		}
		
		/**
		 * Sets the stop flag. Loops and pending DownTileOnlyRunable jobs that check it stop at
		 * their next check.
		 */
		public void BreakSearch(){
			treadRunning=true;
		}
		/**
		 * Clears the stop flag so that later downloads can run.
		 */
		public synchronized void StartDownloadTag(){
			treadRunning=false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Adds nothing to the default start handling.
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Rn=V0/(2^n)
	 * Rn:表示地图的第n个级别的分辨率
	 * V0:表示第一个级别下所对应的分辨率
	 */
	public Map<Integer, Double> function(double firstDpi){
		// Builds resolutions for levels 0 to 16, halving per level. For a level above 16, get
		// returns null, and unboxing it throws. With 0.3515625, level 16 is 0.3515625/65536, about
		// 5.36e-6 per pixel.
		double resolution=firstDpi;
		Map<Integer, Double> mapResolution=new HashMap<Integer, Double>();
		for (int z = 0; z <=16; z++) {
			double currResolution = resolution / Math.pow(2, z);
			mapResolution.put(z, currResolution);
		}
		return mapResolution;
	}
}
