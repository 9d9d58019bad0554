/*
 * Serves map tiles from an offline folder laid out by level, row and column, and can fetch missing
 * tiles over HTTP. The type code picks the grid origin and the level math. fetchItilePics converts
 * the visible rectangle to degrees, picks a zoom level from the map scale and walks the covering
 * grid of tiles. For each tile it computes the corners, maps them to device pixels through
 * setOffLineDrawRects, and loads the tile file. If the file is missing and onLineDraw is set, it
 * queues a DownOffXbLineRun. That task downloads the image, draws it into the map cache and saves
 * it into the same folder, so the next fetch finds it on disk.
 */
package com.solsadex.swlc.service;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.render.INavigateTileMap;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.GpsCorrect;
import com.example.neonstatic.webmap.ITilePic;
import com.example.neonstatic.webmap.OfflineMercaTileCls;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Url;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//西北院离线地图
public class OfflineXiBeiYuan implements INavigateTileMap {
	/**
	 * Default world extent in degrees; the constructor always replaces it with a clone of the
	 * caller's rectangle.
	 */
	private dRECT m_fulldRect = new dRECT(-180, 180, 90, -90);// 地图范围
	private int level;
	private IMapView m_mainMapV;
	private JNICoorSystems m_coors;// 屏幕地图坐标系统
	private double m_origin_x;// 图块原点坐标
	private double m_origin_y;
	/**
	 * Upper bound on the zoom level for types 1, 7 and 9. Type 8 caps itself at 15, and type 10
	 * falls back to this only when its level exceeds 18.
	 */
	private int m_maxLevel = 18;// 本地图最大级别
	private String m_mapPath;// 离线地图存放路径
	private String m_mapName;// 离线地图名称
	/**
	 * Static, so one switch covers every instance; when false, tiles missing from disk are skipped
	 * instead of downloaded.
	 */
	public static boolean onLineDraw = false;// 是否在线绘制影像
	private String m_type = "";// 地图类型
	/**
	 * Semicolon-separated; what each field means depends on the type code, as read in
	 * fetchITilePics.
	 */
	private String m_paramStr;// 地图参数
	private int m_tileSize = 256;// 图片像素
	/**
	 * Filled only for type "8" and null for every other type, so only the type 8 branch may read
	 * it.
	 */
	private Map<Integer, Double> resolutionMap;// 分辨率集合

	/**
	 * Added to each tile corner after projection, so it is in the units of the screen coordinate
	 * system, not degrees.
	 */
	private double m_offX = 0;// 偏移量
	private double m_offY = 0;// 偏移量

	public OfflineXiBeiYuan(IMapView mainMapV, String mapPath, String mapName,
							dRECT fulldRect, int maxLevel, JNICoorSystems coors, String typeCode,
							String paramStr) {
		this.m_mainMapV = mainMapV;
		this.m_mapPath = mapPath;
		this.m_mapName = mapName;
		this.m_coors = coors;
		// Cloned so later changes to the caller's rectangle do not move this map's extent.
		this.m_fulldRect = fulldRect.cloneNew();
		this.m_maxLevel = maxLevel;
		m_type = typeCode;
		m_paramStr = paramStr;
		// 根据不同类型得到原点的经纬度
		if ("3".equals(m_type)) {
			this.m_origin_x = -400;
			this.m_origin_y = 400;
		}else if("8".equals(m_type)){
			this.m_origin_x = 0;
			this.m_origin_y = 0;
			resolutionMap = function(0.3515625);
		}else{
			this.m_origin_x = -180;
			this.m_origin_y = 90;
		}
	}

	@Override
	public synchronized List<ITilePic> fetchITilePics(dRECT showRect,
													  double mapScale, boolean multiLevel, ICCancelRunnable cancelRun) {
		// 动态更新屏幕地图参考系
		m_coors = HelloNeon.GetMapCoor();
		dRECT jduWduDrect = showRect.cloneNew();
		// The tile grid is in degrees, so a projected view rectangle is first turned into a
		// geographic extent.
		if (m_coors.isProject()) {
			jduWduDrect = GeoConversion.GetNewGeoExtent(showRect, m_coors);
		}
		List<ITilePic> tilePicList = new ArrayList<ITilePic>();// 存放ITilePic临时列表
		// 判断当前屏幕范围与离线地图四至是否有交集
		dRECT intersectRect = jduWduDrect.IsIntersect(m_fulldRect);

		double onePicDu = 0;
		if(RtsApp.DC_TYPE.equals("森林督查")){
			String dibantu = PathFile.getMapDatePath() + "森林督查" + "底图.f2x";
		}else if(RtsApp.DC_TYPE.equals("退耕还林")){
			String dibantu = PathFile.getMapDatePath() + "退耕还林" + ".f2x";
		}else if(RtsApp.DC_TYPE.equals("自然保护地")){
			String dibantu = PathFile.getMapDatePath() + "自然保护地" + ".f2x";
		}


		int roleType = Url.getUrl().getRoleType();
		int currLevel = 0;// 当前自动加载地图级别
		if (intersectRect != null) {
			String[] paraStrArr = m_paramStr.split(";");
			if ("1".equals(m_type)) {// 天地高分
				// Type 1 needs at least five fields: 0 and 1 go into the URL, 3 is the maximum
				// scale, and 4 is a JSON array of levels.
				if (paraStrArr == null || paraStrArr.length < 5) {
					return tilePicList;
				}
				String resolution = paraStrArr[2];// 分辨率
				double maxr = Double.parseDouble(resolution);// string转double
				String maxScale = paraStrArr[3];// 最大可视化尺度
				double maxScaled = Double.parseDouble(maxScale);// string转double
				// 根据当前比例尺计算级别
				double times = maxScaled / mapScale;
				currLevel = (int) Conversion.log(times, 2) + 1;
				if (currLevel < 0) {
					currLevel = 0;
				}
				if (currLevel > m_maxLevel) {
					currLevel = m_maxLevel;
				}
				String lodsStr = paraStrArr[4];
				// The array is indexed by level, so it must hold an entry with a "resolution" key
				// for every level up to m_maxLevel; otherwise list.get throws.
				List<Map> list = JSON.parseArray(lodsStr, Map.class);
				Map map = list.get(currLevel);
				Object r = map.get("resolution");
				double currResolution = Double.parseDouble(r.toString());// 当前级别分辨率
				// 每张图块的跨度
				onePicDu = currResolution * m_tileSize;
			} else if ("7".equals(m_type) || "9".equals(m_type)) {// 卫图院
				// Example: times 8 with a base-2 log of 3 gives level 4, so onePicDu = 180 / 16 =
				// 11.25 degrees per tile.
				double times = GeoConversion.M_MaxProjScale / mapScale;
				currLevel = (int) (Conversion.log(times, 2) + 1);
				if (currLevel < 0) {
					currLevel = 0;
				}
				if (currLevel > m_maxLevel) {
					currLevel = m_maxLevel;
				}
				onePicDu = 180 / Math.pow(2, currLevel);
				double currResolution = onePicDu / m_tileSize;
			

			} else if ("8".equals(m_type)) {// 天地图
				double times = GeoConversion.M_MaxProjScale / 2 / mapScale;
				// Adding 0.5 before the cast rounds the log to the nearest level instead of
				// flooring it.
				currLevel = (int) (Conversion.log(times, 2) + 0.5);// 当前级别
				if (currLevel < 0) {
					currLevel = 0;
				}
				if (currLevel > 15) {
					currLevel = 15;
				}
				
				// Type 8 draws only levels 12 to 15; coarser scales yield an empty list.
				if(currLevel < 12){
					return tilePicList;
				}
				double currResolution = resolutionMap.get(currLevel);// 当前级别分辨率
				// 每张图块的跨度
				onePicDu = currResolution * m_tileSize;
			} else if ("10".equals(m_type)) {
				double times = GeoConversion.M_MaxProjScale  / mapScale;
				// No +1 here, and the span is 180 / 2^(level-1), so level 0 gives 360 degrees per
				// tile.
				currLevel = (int) (Conversion.log(times, 2));// 当前级别
				if (currLevel < 0) {
					currLevel = 0;
				}
				if (currLevel > 18) {
					currLevel = m_maxLevel;
				}
				onePicDu = 180 / Math.pow(2, currLevel-1);
				double currResolution = onePicDu / m_tileSize;
			}
		// Tiles live at mapPath/level/row_col, and both reading and the download task build their
		// file paths from this string.
		String offMapLevelPath = m_mapPath + "/" + currLevel + "/";// 当前级别的离线地图存放地址
		File foldFile = new File(offMapLevelPath);
		// Created even before any tile exists so a queued download has a folder to write into.
		if (!foldFile.exists()) {
			foldFile.mkdirs();
		}
		// 该次 手机屏幕上画面左上角在所有图块中的行列号
		long marginLeftTileNum = (long)Math.floor((Math.abs(m_origin_x) + jduWduDrect.getLeft()) / onePicDu);
		long marginTopTileNum = 0;
		if("8".equals(m_type)){
			// For type 8 the first row is the one holding the view's bottom edge, since rows grow
			// northward.
			marginTopTileNum = (long)Math.floor((jduWduDrect.getBottom() - m_origin_y) / onePicDu);
		}else{
			marginTopTileNum = (long)Math.floor((m_origin_y - jduWduDrect.getTop()) / onePicDu);
		}
		
		// 该次拖动后，第一张图块的左上角的行列号
		long currStartTileCol = marginLeftTileNum;
		long currStartTileRow = marginTopTileNum;
		// 该图块的左上角的经纬度
		double shiji_x = marginLeftTileNum * onePicDu - Math.abs(m_origin_x);
		double shiji_y;
		if("8".equals(m_type)){
			shiji_y = (m_origin_y + marginTopTileNum * onePicDu);
		}else{
			 shiji_y = (m_origin_y - marginTopTileNum * onePicDu);
		}
		
		// 水平方向和竖直方向需要加载的图块数量
		int hengxiangXhCishu = (int) Math.ceil((jduWduDrect.getRight() - shiji_x) / onePicDu);
		int zongxiangXhCishu;
		if("8".equals(m_type)){
			zongxiangXhCishu = (int) Math.ceil((jduWduDrect.getTop() - shiji_y) / onePicDu);	
		}else{
			zongxiangXhCishu = (int) Math.ceil((shiji_y - jduWduDrect.getBottom()) / onePicDu);
		}
		
		for (int i = 0; i < zongxiangXhCishu; i++) {
			// When the view reports a touch the scan stops and returns the tiles gathered so far.
			if (m_mainMapV.isTouching()) {
				return tilePicList;
			}
			// At level 0 at most two rows and two columns are visited.
			if (currLevel == 0) {
				if (i > 1) {
					break;
				}
			}
			for (int j = 0; j < hengxiangXhCishu; j++) {
				if (m_mainMapV.isTouching()) {
					return tilePicList;
				}
				if (currLevel == 0) {
					if (j > 1) {
						break;
					}
				}
				// 当前位图块的4个顶点坐标
				double onePicLeft = shiji_x + j * onePicDu;
				double onePicRight = shiji_x + (j + 1) * onePicDu;
				double onepicTop = shiji_y - i * onePicDu;
				double onepicBottom = shiji_y - (i + 1) * onePicDu;
				double d = shiji_y - i * onePicDu;
				double d1 = shiji_y - (i + 1) * onePicDu;
				// Type 8 overrides the southward corners so tile i spans shiji_y + i*du up to
				// shiji_y + (i+1)*du.
				if ("8".equals(m_type)) {
					onepicTop = shiji_y + (i + 1) * onePicDu;
					onepicBottom = shiji_y + i * onePicDu;
				}
				// 当前位图块的行列号
				long onePicTileRow = currStartTileRow + i;
				long onePicTileCol = currStartTileCol + j;
				// 当前位图块切图名称
				String key = onePicTileRow + "_" + onePicTileCol;
				GEOPOINT lefTopWgs = new GEOPOINT(onePicLeft, onepicTop);// 图块左上角wgs点
				GEOPOINT rigBotWgs = new GEOPOINT(onePicRight, onepicBottom);// 图块右下角wgs点
				GEOPOINT lefBotWgs = new GEOPOINT(onePicLeft, onepicBottom);// 图块左下角wgs点
				GEOPOINT rigTopWGs = new GEOPOINT(onePicRight, onepicTop);// 图块右上角wgs点
				// 图块四至4个顶点经纬度坐标
				GEOPOINT m_proLefTopPt;
				GEOPOINT m_proRigBotPt;
				GEOPOINT m_proLefBotPt;
				GEOPOINT m_proRigTopPt;
				// 是否投影
				if (m_coors.isProject()) {
					m_proLefTopPt = GeoConversion.LongLatiToProPoint(
							lefTopWgs, m_coors);
					m_proRigBotPt = GeoConversion.LongLatiToProPoint(
							rigBotWgs, m_coors);
					m_proLefBotPt = GeoConversion.LongLatiToProPoint(
							lefBotWgs, m_coors);
					m_proRigTopPt = GeoConversion.LongLatiToProPoint(
							rigTopWGs, m_coors);
				} else {
					m_proLefTopPt = lefTopWgs;
					m_proRigBotPt = rigBotWgs;
					m_proLefBotPt = lefBotWgs;
					m_proRigTopPt = rigTopWGs;
				}
				// 进行漂移
				m_proLefTopPt.setX((m_proLefTopPt.getX()) + m_offX);
				m_proLefTopPt.setY(m_proLefTopPt.getY() + m_offY);
				m_proRigBotPt.setX(m_proRigBotPt.getX() + m_offX);
				m_proRigBotPt.setY(m_proRigBotPt.getY() + m_offY);
				m_proLefBotPt.setX(m_proLefBotPt.getX() + m_offX);
				m_proLefBotPt.setY(m_proLefBotPt.getY() + m_offY);
				m_proRigTopPt.setX(m_proRigTopPt.getX() + m_offX);
				m_proRigTopPt.setY(m_proRigTopPt.getY() + m_offY);

				// 当前图块的包围盒
				dRECT tileScreenRt = new dRECT(m_proLefTopPt.getX(),
						m_proRigBotPt.getX(), m_proLefTopPt.getY(),
						m_proRigBotPt.getY());
				boolean canSee = true;
				if (canSee) {
					String tileFilePath = offMapLevelPath + key;
					ITilePic onepic = new OnLineTileCls(tileFilePath, level);
					// Tiles whose projected quad misses the view are skipped entirely, with no
					// disk read or download.
					if (setOffLineDrawRects(showRect, m_proLefTopPt,
							m_proRigBotPt, m_proLefBotPt, m_proRigTopPt,
							onepic, m_tileSize, m_tileSize)) {
						// The tile is added even when decoding fails, in which case it carries no
						// bitmap.
						if (new File(tileFilePath).exists()) {
							// 加离线影像图
							Bitmap huiZhiBitmap = BitmapFactory
									.decodeFile(tileFilePath);
							if (onepic != null && huiZhiBitmap != null) {
								onepic.setbitMap(huiZhiBitmap);
							}
							tilePicList.add(onepic);
						} else if (onLineDraw) {
							// 离线地图目录中的图片不存在，判断该图片是否在网上
							String url = "";
							// Type 1 URLs take the row before the column; types 7, 8 and 10 pass
							// the column first.
							if ("1".equals(m_type)) {// 天地高分
								url = String.format(
										DownLoadPicService.m_connFormat1,
										paraStrArr[0], paraStrArr[1],
										currLevel, onePicTileRow,
										onePicTileCol);
							
							} else if ("7".equals(m_type)) {// 卫图院

								// Field 1 selects the template: "19" uses m_connFormat71 and omits
								// field 1, "16" passes an empty string in its place, and any other
								// value passes it through.
								String nianfen = paraStrArr[1];
								if("19".equals(nianfen)){
									
									url = String.format(
											DownLoadPicService.m_connFormat71,
											paraStrArr[0],paraStrArr[2],
											paraStrArr[3],paraStrArr[4],
											paraStrArr[5],currLevel,onePicTileCol,
											onePicTileRow);
								}else if("16".equals(nianfen)){
									url = String.format(
											DownLoadPicService.m_connFormat7,paraStrArr[0],"",
											paraStrArr[2],
											paraStrArr[3],paraStrArr[4],
											paraStrArr[5],currLevel,onePicTileCol,
											onePicTileRow);
								}else {
									url = String.format(
											DownLoadPicService.m_connFormat7,
											paraStrArr[0],paraStrArr[1],paraStrArr[2],
											paraStrArr[3],paraStrArr[4],
											paraStrArr[5],currLevel,onePicTileCol,
											onePicTileRow);
								}
							} else if ("8".equals(m_type)) {// 天地图
								// For type 8, field 1 picks the template: "2009" uses
								// m_connFormat82 without it, "2016" uses m_connFormat81, and
								// others use m_connFormat8; the last two append it.
								String nianfen = paraStrArr[1];
								if("2009".equals(nianfen)){
									
									url = String.format(
											DownLoadPicService.m_connFormat82,
											paraStrArr[0], 
											onePicTileCol, onePicTileRow,
											currLevel);
								}else if("2016".equals(nianfen)){
									
									url = String.format(
											DownLoadPicService.m_connFormat81,
											paraStrArr[0], 
											onePicTileCol, onePicTileRow,
											currLevel,nianfen);
									
								}else {
									
									url = String.format(
											DownLoadPicService.m_connFormat8,
											paraStrArr[0], 
											onePicTileCol, onePicTileRow,
											currLevel,nianfen);
								}

								
							} else if("10".equals(m_type)){
								url = String.format(
										DownLoadPicService.m_connFormat10,
										paraStrArr[0],
										onePicTileCol, onePicTileRow,
										currLevel);
							}
							 

							// The tile is not added to the returned list here; the task draws it
							// itself once the download finishes.
							DownOffXbLineRun runable = new DownOffXbLineRun(
									currLevel, key, url, onepic,
									offMapLevelPath);

							// 提交到线程池进行管理执行
							if (DownLoadPicService.M_ThreadPool != null
									&& !DownLoadPicService.M_ThreadPool
											.isShutdown()) {
								// If the pool is null or shut down the tile is simply not fetched
								// in this pass; a later fetch will try again because the file is
								// still missing.
								DownLoadPicService.M_ThreadPool
										.execute(runable);
							}

						}

					}
				}
			}
		}
		}
		return tilePicList;
	}

	/**
	 * Returns true only when the outer box of the four projected corners meets showRect. In that
	 * case it stores the device bounding rectangle on the tile, plus a matrix that maps the tile's
	 * pixel corners onto its four device corners.
	 */
	public boolean setOffLineDrawRects(dRECT showRect,
									   GEOPOINT m_proLefTopPt, GEOPOINT m_proRigBotPt,
									   GEOPOINT m_proLefBotPt, GEOPOINT m_proRigTopPt,
									   ITilePic onePicHzBitMap, float width_tileSize, float height_tileSize)
	{
		boolean m_isIntersect = false;
		dRECT geoRect = null;
		geoRect = dRECT.OutRect(m_proLefTopPt, m_proRigTopPt, m_proRigBotPt,
				m_proLefBotPt);
		if (geoRect == null) {
			return false;
		}
		dRECT m_geoRect = geoRect;
		dRECT interRt = m_geoRect.IsIntersect(showRect);
		if (interRt != null) {
			m_isIntersect = true;
		}
		Matrix m_projMatrix = null;
		if (m_isIntersect) {
			// GeoToDevice takes the y value first, then x.
			POINT leftTopDevPt = HelloNeon.GeoToDevice(
					m_proLefTopPt.getY(), m_proLefTopPt.getX());
			POINT righTopDevPt = HelloNeon.GeoToDevice(
					m_proRigTopPt.getY(), m_proRigTopPt.getX());
			POINT righBtmDevPt = HelloNeon.GeoToDevice(
					m_proRigBotPt.getY(), m_proRigBotPt.getX());
			POINT leftBtmDevPt = HelloNeon.GeoToDevice(
					m_proLefBotPt.getY(), m_proLefBotPt.getX());

			int tarLeft = ((int) (leftTopDevPt.getX() < leftBtmDevPt.getX() ? leftTopDevPt
					.getX() : leftBtmDevPt.getX()));
			int tarRigh = ((int) (righTopDevPt.getX() < righBtmDevPt.getX() ? righTopDevPt
					.getX() : righBtmDevPt.getX()));
			int tarTop = ((int) (leftTopDevPt.getY() < righTopDevPt.getY() ? leftTopDevPt
					.getY() : righTopDevPt.getY()));
			int tarBtm = ((int) (leftBtmDevPt.getY() < righBtmDevPt.getY() ? leftBtmDevPt
					.getY() : righBtmDevPt.getY()));
			// Device bounding box built from the corner points, stored on the tile as its target
			// rectangle.
			Rect devTargRt = new Rect(tarLeft, tarTop, tarRigh, tarBtm);
			onePicHzBitMap.setTargetDevRect(devTargRt);
			float[] src, dst;// 坐标数组按图像x坐标：0,width; y坐标0,height，顺时针排列
			// Source corners of the tile bitmap in clockwise order, matching the clockwise order
			// of dst.
			src = new float[] { 0, 0, width_tileSize, 0, width_tileSize,
					height_tileSize, 0, height_tileSize };
			dst = new float[] { leftTopDevPt.getX(), leftTopDevPt.getY(),
					righTopDevPt.getX(), righTopDevPt.getY(),
					righBtmDevPt.getX(), righBtmDevPt.getY(),
					leftBtmDevPt.getX(), leftBtmDevPt.getY() };
			if (m_projMatrix == null) {
				m_projMatrix = new Matrix();
			}
			// Four point pairs give a full perspective mapping, so rotation or skew from the
			// projection is drawn correctly.
			m_projMatrix.setPolyToPoly(src, 0, dst, 0, 4);
			onePicHzBitMap.setOrigMatrix(m_projMatrix);

		}
		return m_isIntersect;
	}

	/**
	 * 
	 * @Description:卫图院异步下载数据
	 * 
	 */
	public class DownOffXbLineRun implements Runnable {
		int m_currLevel; // 切图级别
		String m_key;// 切图行列号
		String m_urlStr;// 切图网址
		ITilePic m_findPic;// 切图
		String m_storeDirPath;// 存放切图的地址
		Message mess;

		/**
		 * Downloads one tile in the background. It draws the tile into the map cache, then writes
		 * it to storeDirPath + key so later fetches read it from disk.
		 */
		public DownOffXbLineRun(int currLevel, String key, String ulr,
				ITilePic findPic, String storeDirPath) {
			this.m_currLevel = currLevel;
			this.m_key = key;
			this.m_urlStr = ulr;
			this.m_findPic = findPic;
			this.m_storeDirPath = storeDirPath;
			this.mess = new Message();
			mess.what = 555;
		}

		@Override
		public void run() {
			HttpURLConnection m_httpConn = null;
			String tileFilePath = m_storeDirPath + m_key;

			try {
				// Checked both before connecting and after reading the body, so a touch started
				// during the download drops the result.
				if (m_mainMapV.isTouching()) {
					return;
				}
				URL httpUrl = new URL(m_urlStr);
				m_httpConn = (HttpURLConnection) httpUrl.openConnection();
				m_httpConn
						.setRequestProperty(
								"User-Agent",
								"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.101 Safari/537.36");
				m_httpConn.setRequestMethod("GET");
				// Waits up to 8000 ms to connect; a timeout throws and is caught below.
				m_httpConn.setConnectTimeout(8000);
				// Any status other than 200 leaves the tile undrawn and unsaved.
				if (m_httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = m_httpConn.getInputStream();
					byte[] btImg = DownLoadPicService
							.readOffLineInputStream(inStream);
					if (m_mainMapV.isTouching()) {
						return;
					}
					Bitmap huiZhiBitmap = BitmapFactory.decodeByteArray(btImg,
							0, btImg.length);
					// The bytes are saved only when they decode to a bitmap, so unreadable
					// responses are never written to the cache folder.
					if (m_findPic != null && huiZhiBitmap != null) {
						m_findPic.setbitMap(huiZhiBitmap);
						Bitmap cacheBMap = HelloNeon.DrawOnlineMap(m_findPic,
								m_mainMapV.getLoadDataDrawCtrl());
						if (cacheBMap != null) {
							m_mainMapV.getLoadDataDrawCtrl().NotifyCacheChanged(
									cacheBMap);
						}
						// Written last, after drawing, with the raw downloaded bytes.
						Conversion.CreateFileWithByte(btImg, tileFilePath,
								true);
					}

				}

			} catch (Exception ex) {
				// Any failure, including a malformed or empty URL, is printed; the tile stays
				// missing and may be queued again on a later fetch.
				ex.printStackTrace();
			} finally {
				if (m_httpConn != null) {
					// Runs on every exit path, including the early returns on touch.
					m_httpConn.disconnect();
				}
			}
		}// end run
	}

	/**
	 * Builds a Mercator tile for column, row and level. It returns null when isDownload is false
	 * and the file is absent; otherwise it sets the tile's four corners in screen coordinates,
	 * shifted by the given offsets.
	 */
	private ITilePic InitTile(String fullPath, int levelNum, int col, int row,
			boolean isDownload, double xOffset, double yOffset,
			double spanMerca) {
		ITilePic findPic = new OfflineMercaTileCls(fullPath, col, row);
		if (!isDownload && !findPic.fileExist()) {
			findPic = null;
		} else {
			GEOPOINT tileLTPt = GpsCorrect.GetMercFromRowColLevel(col, row,
					levelNum);
			double lefMercaX, rigMercaX, topMercaY, botMercaY;

			lefMercaX = tileLTPt.getX();
			// spanMerca is the tile width in Mercator units; y decreases toward the bottom edge.
			rigMercaX = lefMercaX + spanMerca;
			topMercaY = tileLTPt.getY();
			botMercaY = topMercaY - spanMerca;

			GEOPOINT lefTopPt, lefBotPt, rigTopPt, rigBotPt;
			GEOPOINT lefTopWgs = GeoConversion
					.MercatorToWGS84(new GEOPOINT(lefMercaX, topMercaY));
			GEOPOINT lefBotWgsPt = GeoConversion
					.MercatorToWGS84(new GEOPOINT(lefMercaX, botMercaY));
			GEOPOINT rigTopWgsPt = GeoConversion
					.MercatorToWGS84(new GEOPOINT(rigMercaX, topMercaY));
			GEOPOINT rigBotWGs = GeoConversion
					.MercatorToWGS84(new GEOPOINT(rigMercaX, botMercaY));
			lefTopPt = lefTopWgs.cloneNew();
			lefBotPt = lefBotWgsPt.cloneNew();
			rigTopPt = rigTopWgsPt.cloneNew();
			rigBotPt = rigBotWGs.cloneNew();

			// Projected screens convert through HelloNeon, geographic ones through GeoConversion
			// with m_coors, so the corners always match the current screen system.
			if (m_coors.isProject()) {
				lefTopPt = HelloNeon.GeoWGS842LocalXyEx(lefTopWgs);
				lefBotPt = HelloNeon.GeoWGS842LocalXyEx(lefBotWgsPt);
				rigTopPt = HelloNeon.GeoWGS842LocalXyEx(rigTopWgsPt);
				rigBotPt = HelloNeon.GeoWGS842LocalXyEx(rigBotWGs);
			} else {
				lefTopPt = GeoConversion.GeoWGS842Xy(lefTopWgs, m_coors);
				lefBotPt = GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coors);
				rigTopPt = GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coors);
				rigBotPt = GeoConversion.GeoWGS842Xy(rigBotWGs, m_coors);
			}

			lefTopPt.setX(lefTopPt.getX() + xOffset);
			lefTopPt.setY(lefTopPt.getY() + yOffset);
			lefBotPt.setX(lefBotPt.getX() + xOffset);
			lefBotPt.setY(lefBotPt.getY() + yOffset);
			rigTopPt.setX(rigTopPt.getX() + xOffset);
			rigTopPt.setY(rigTopPt.getY() + yOffset);
			rigBotPt.setX(rigBotPt.getX() + xOffset);
			rigBotPt.setY(rigBotPt.getY() + yOffset);
			// Corners are passed clockwise from top-left, the same order setOffLineDrawRects uses.
			findPic.initialGeoRect(lefTopPt, rigTopPt, rigBotPt, lefBotPt);

		}
		return findPic;
	}

	@Override
	public String getTileMapName() {
		return m_mapName;
	}

	@Override
	public int getCavasIndex() {
		// The same field is passed as the second argument to each OnLineTileCls built in
		// fetchITilePics.
		return this.level;
	}

	@Override
	public void setCavasIndex(int level) {
		this.level = level;

	}

	/**
	 * 计算0到16级的分辨率
	 * 
	 * @Return Map 级别与分辨率的对应
	 * @Param firstDpi 0级地图的分辨率
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Double> function(double firstDpi) {
		// 第一等级分辨率
		double resolution = firstDpi;
		// Level z gets firstDpi / 2^z for z = 0..16. With 0.3515625, level 12 gets about 8.583e-5,
		// so a 256-pixel tile spans about 0.02197 degrees.
		Map<Integer, Double> mapResolution = new HashMap<Integer, Double>();
		for (int z = 0; z < 17; z++) {
			double currResolution;
			// 同分辨率计算公式 2^n
			if (z > 0) {
				currResolution = resolution / Math.pow(2, z);
			} else {
				currResolution = resolution;
			}
			mapResolution.put(z, currResolution);
		}
		return mapResolution;
	}

	@Override
	public Double getXOffset() {
		return m_offX;
	}

	@Override
	public void setXOffset(double offX) {
		this.m_offX = offX;
	}

	@Override
	public Double getYOffset() {
		return m_offY;
	}

	@Override
	public void setYOffset(double offY) {
		this.m_offY = offY;
	}
}
