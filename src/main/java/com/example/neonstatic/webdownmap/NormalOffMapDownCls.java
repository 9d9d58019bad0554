/*
 * Plans and runs an offline download of map tiles for a chosen extent and level range. The
 * listener registered in the constructor turns each extent change into a tile-coordinate box,
 * snapped to one tile at a computed start level, and counts the tiles needed down to the end
 * level. setLayerStyle picks the tile source and the server rotation from a layer code. doDownload
 * starts an OffMapDownloadRun thread that reads the shared box and level fields, writes a
 * MapConfig file at the start level unless an earlier download can be continued, and then queues
 * one download per tile, saved as <level>/<row>_<col>.
 */
package com.example.neonstatic.webdownmap;

import android.graphics.Bitmap;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webmap.DownLoadRunClass;
import com.example.neonstatic.webmap.TileMapInfoCls;

import java.io.File;

public class NormalOffMapDownCls extends AbstractOfflineStaticMapCls implements IStaticMapPreProcess {

	/**
	 * URL formats, filled in run; the argument order differs per source. This one takes the server
	 * index, the layer code, x, y and the zoom level.
	 */
	public static final String M_ConnFormatGT = "http://mt%d.google.cn/vt/lyrs=%s@416115521&hl=zh-CN&gl=CN&src=app&x=%d&y=%d&z=%d";
	/**
	 * The "###" slot is turned into "%d" in run so that DownloadVersions can try a range of
	 * version numbers; the other slots take the server index, x, y and level.
	 */
	public static final String M_GtCorConnFormat = "http://khm%d.google.com/kh/v=###&hl=en&x=%d&y=%d&z=%d&s=Galileo";
	/**
	 * Takes a server letter from GMapType.GetABCServer, then the level, x and y, in that order.
	 */
	public static final String M_OCOCnnFormat = "https://%s.tile.thunderforest.com/outdoors/%d/%d/%d.png?apikey=YOUR_THUNDERFOREST_API_KEY";
	/**
	 * Has no server slot, so m_perSerNum is not advanced for this source; the arguments are column
	 * (x), row (y) and level.
	 */
	public static final String M_AOnlineFmat = "http://services.arcgisonline.com/ArcGIS/services/World_Imagery/MapServer?mapname=Layers&layer=_alllayers&column=%d&row=%d&level=%d&format=PNG";
	public static final String M_TiandiTuFmt = "https://t%d.tianditu.com/DataServer?T=img_w&x=%d&y=%d&l=%d&tk=YOUR_TIANDITU_TOKEN";
	
	public static final String M_OTy = "OC";
	public static final String M_GTy = "GT";
	public static final String M_CorGTS = "GTNF";
	public static final String M_Esri = "ESRI";
	public static final String M_TianDT = "TianDT";
	public static final String M_GETile = "GETile";

	/**
	 * Layer codes produced by GMapType.exportByType; setLayerStyle compares m_lyrs against them to
	 * choose the download type.
	 */
	public static final String M_GtCorRSSub = GMapType.exportByType(GMapType.RemoteSensingNoOffset);
	public static final String M_ArcOnliSub = GMapType.exportByType(GMapType.ArcGISOnline);
	public static final String M_TianDitSub = GMapType.exportByType(GMapType.TianDiTu);
	public static final String M_GETileSub = GMapType.exportByType(GMapType.GoogleEarthTile);
	/**
	 * Upper end of the version range handed to DownloadVersions; the lower end is
	 * DownLoadRunClass.m_GtVerNewNum.
	 */
	public static int m_GtVerNum = 800;
	
	/**
	 * When true and the type is GT, extent corners go through GpsCorrect before tile math, and
	 * MapConfig reference corners go through GpsCorrect.inverseTran.
	 */
	private boolean m_needReadjust = true;
	private float m_sameDiffer = 0.0001f;
	/**
	 * Start level set by each extent change; run begins its level loop here and writes it to
	 * MapConfig, or 4 when it is at or below 4.
	 */
	private int m_correspLevel = 1;
	private int m_tileTotalNum = 0;
	protected String m_lyrs = "y";
	
	
	/**
	 * Rotating server index: it is incremented after each URL that uses it and reset to 0 once it
	 * exceeds m_maxSerNum. A max of 3 therefore cycles 0, 1, 2, 3.
	 */
	protected int m_perSerNum = 0;
	protected int m_maxSerNum = 3;
	
	/**
	 * Tile-coordinate box of the single start-level tile, set on extent change and read by
	 * OffMapDownloadRun; left/right are X, start/end are the upper and lower Y.
	 */
	protected double m_pixLeftX;
	protected double m_pixRighX;
	protected double m_pixStartY;
	protected double m_pixEndY;
	
	/**
	 * Tiles are fixed at 256 by 256, and the type defaults to GT to match the default layer code
	 * "y".
	 */
	public NormalOffMapDownCls(JNICoorSystems coorSyst) {
		super(coorSyst);
		startPool();
		m_ImgWid = 256;
		m_ImgHei = 256; 

		m_downMapType = M_GTy;
		
		this.addMapSettingLisener(new IMapSettingChangLis() {
			@Override
			public void ExtentChanged(double leftWgsLon, double starWgsLat, double rightWgsLon, double endWgsLat) {
				
				// The end latitude becomes the start (upper) latitude and the start latitude
				// becomes the end, so the start point is the upper-left corner.
				m_redjustStartLong = leftWgsLon;
				m_redjustStartLati = endWgsLat;
				m_redjustEndLong = rightWgsLon;
				m_redjustEndLati = starWgsLat;
				
				if (m_needReadjust && M_GTy.equals(getMapType())) {
					GEOPOINT startMarsPoint = GpsCorrect.WgsTransfMars(leftWgsLon, starWgsLat);
					GEOPOINT endMarsPoint = GpsCorrect.WgsTransfMars(rightWgsLon, endWgsLat);
					m_redjustStartLong = startMarsPoint.getX();
					m_redjustStartLati = endMarsPoint.getY();
					m_redjustEndLong = endMarsPoint.getX();
					m_redjustEndLati = startMarsPoint.getY();
				}
				
				// A null Mercator result aborts the update, leaving the previous box and tile
				// count unchanged.
				GEOPOINT staMerPoi = GeoConversion.WGS84ToMercator(new GEOPOINT(m_redjustStartLong, m_redjustStartLati));
				if (staMerPoi == null)
					return;

				double leftMerVal = staMerPoi.getX();
				double uppMerVal = staMerPoi.getY();
				GEOPOINT endMerPoi = GeoConversion.WGS84ToMercator(new GEOPOINT(m_redjustEndLong, m_redjustEndLati));
				if (endMerPoi == null)
					return;

				double rightMerVal = endMerPoi.getX();
				double downMerVal = endMerPoi.getY();

				double endPixlX = GeoConversion.MercaXToTileCoor(rightMerVal);
				double leftPixlX = GeoConversion.MercaXToTileCoor(leftMerVal);
				double endPixlY = GeoConversion.MercaYToTileCoor(downMerVal);
				double startPixlY = GeoConversion.MercaYToTileCoor(uppMerVal);
				
				// The arguments are ordered so that getSpanLevel subtracts the left from the right
				// X and the upper from the lower Y.
				m_correspLevel = getSpanLevel(endPixlX, leftPixlX, endPixlY, startPixlY);
				
				double endTileX = 0;
				double startTileX = 0;
				double endTileY = 0;
				double startTileY = 0;
				double resolution = 0;
				
				// snap the extent to the single tile containing its upper-left corner at the start level
				double spanLev = GeoConversion.getResolByLevel(m_correspLevel);
				double spanPix = spanLev * m_ImgWid;
				// Example: leftPixlX 1000 with spanPix 256 gives tile 3, so the box runs from 768
				// to 1024 in X.
				startTileX = Math.floor(leftPixlX / spanPix);
				startTileY = Math.floor(startPixlY / spanPix);
				m_pixLeftX = startTileX * spanPix;
				m_pixEndY = (startTileY + 1) * spanPix;
				m_pixRighX = (startTileX + 1) * spanPix;
				m_pixStartY = startTileY * spanPix;
				
				double tmpLeftX = m_pixLeftX;
				double tmpEndX = m_pixRighX;
				double tmpUppY = m_pixStartY;
				double tmpDowY = m_pixEndY;

				// The count is rebuilt from zero, so the total reflects only the latest extent.
				m_tileTotalNum = 0;
				for (int i = m_correspLevel; i <= m_endLevel; i++) {
					resolution = GeoConversion.getResolByLevel(i);
					spanPix = resolution * m_ImgWid;
					
					// Start indices are truncated after a tiny bump, so an edge lying exactly on a
					// boundary that float error puts just below stays in the right tile. End
					// indices round to nearest, so a right edge on a boundary counts the next tile
					// too. Example: the box 768 to 1024 at span 128 gives start 6, end 8, and xNum
					// 3.
					startTileX = (int) (0.0000000001 + tmpLeftX / spanPix);
					startTileY = (int) (0.0000000001 + tmpUppY / spanPix);
					endTileX = (int) (0.5 + tmpEndX / spanPix);
					endTileY = (int) (0.5 + tmpDowY / spanPix);
					
					int xNum = (int) (endTileX - startTileX + 1);
					int yNum = (int) (endTileY - startTileY + 1);
					m_tileTotalNum += xNum * yNum;
				}
			}

			@Override
			public void EndLevelChanged(int endLeve) {
			}

			@Override
			public void MapTypeChanged(String MapType) {
			}
		});
		
	}
	
	@Override
	public void setGoogleType(GMapType downType) {
		m_lyrs = GMapType.exportByType(downType);
		setLayerStyle(m_lyrs);
	}
	
	@Override
	public GMapType getGoogleType() {
		return GMapType.importByString(m_lyrs);
	}
	
	@Override
	public void setLayerStyle(String lyrs) {
		m_lyrs = lyrs;
		if (m_lyrs.equals("oco")) {
			m_downMapType = M_OTy;
			m_maxSerNum = 3;
		}else if (m_lyrs.equals("y") || m_lyrs.equals("m") || m_lyrs.equals("p") 
				|| m_lyrs.equals("s")) {
			m_downMapType = M_GTy;
			m_maxSerNum = 2;
		}
		else if (M_GtCorRSSub.equals(m_lyrs)) {
			m_downMapType = M_CorGTS;
			m_maxSerNum = 3;
			if (DownLoadRunClass.m_GtVerNewNum <= 805) {
				DownLoadRunClass.GEInitializeThread("https://kh.google.com/dbRoot.v5?hl=en&gl=cn");
			}
		}
		else if (M_ArcOnliSub.equals(m_lyrs)) {
			m_downMapType = M_Esri;
			// With -1, the reset check in run sets the index back to 0 after every tile.
			m_maxSerNum = -1;
		}
		else if (M_TianDitSub.equals(m_lyrs)) {
			m_downMapType = M_TianDT;
			m_maxSerNum = 6;
		}
		else if (M_GETileSub.equals(m_lyrs)) {
			m_downMapType = M_GETile;
			if (DownLoadRunClass.m_GtVerNewNum <= 805) {
				DownLoadRunClass.GEInitializeThread("https://kh.google.com/dbRoot.v5?hl=en&gl=cn");
			}
		}
		
		notifiesMapTypeChange(m_lyrs);
	}

	@Override
	public int getTotalNum() {
		return m_tileTotalNum;
	}

	/**
	 * Returns the level just before the first one whose tile span (resolution times width) is no
	 * larger than the wider of the X and Y spans. Example: if level 6 is the first to fit inside
	 * the extent, it returns 5. Results below 4 are raised to 4.
	 */
	public int getSpanLevel(double startPixX, double endPixX, double startPixY, double endPixY) {
		double spanX = startPixX - endPixX;
		double spanY = startPixY - endPixY;
		int retLevel = 1;
		double maxSpan;
		
		if (spanX > spanY) {
			maxSpan = spanX;
		} else {
			maxSpan = spanY;
		}
		// deepest level whose single tile still covers the whole extent
		for(int i = 1;;i++) {
			double spanLev = GeoConversion.getResolByLevel(i);
			double spanPix = spanLev * m_ImgWid;
			
			if (spanPix <= maxSpan) {
				retLevel = i - 1;
				break;
			}
		}
		
		if (retLevel < 4) {
			retLevel = 4;
		}
		return retLevel;
	}
	
	class OffMapDownloadRun implements Runnable {

		/**
		 * When true, the run stops after the first level's config step and reports -1, without
		 * downloading tiles.
		 */
		private boolean m_justConf;
		
		public OffMapDownloadRun(boolean flag) {
			this.m_justConf = flag;
		}

		@Override
		public void run() {
			TileMapInfoCls cmpInfoCls = TileMapInfoCls.getTileInfoFromFile(m_ParentDirStr, coorSystem);
			// Continuing an earlier download needs an existing config of the same type and a start
			// level below 9; otherwise MapConfig is rewritten.
			if (cmpInfoCls != null && m_downMapType.equals(cmpInfoCls.getTypeStr()) && getCorrespLevel() < 9) {
				m_ifContinue = true;
			} else {
				m_ifContinue = false;
			}
			
			setTotal(0);
			setPerNum(0);
			
			double startPixX = m_pixLeftX;
			double endPixX = m_pixRighX;
			double startPixY = m_pixStartY;
			double endPixY = m_pixEndY;
			double startTileX = 0;
			double startTileY = 0;
			double endTileX = 0;
			double endTileY = 0;
			double spanLev = 0;
			double spanPix = 0;
			String parentDirStr;
			File mapConfFile = new File(m_ParentDirStr + "MapConfig");
			double mercaWidPixX;
			double mercaHeiPixY;
			
			for (int i = m_correspLevel; i <= m_endLevel; i++) {
				
				// Each level gets its own directory, created on demand, and tiles are stored
				// inside it.
				parentDirStr = m_ParentDirStr + i + "/";
				File parentDirFile = new File(parentDirStr);
				if (!parentDirFile.exists()) {
					parentDirFile.mkdirs();
				}
				
				spanLev = GeoConversion.getResolByLevel(i);
				spanPix = spanLev * m_ImgWid;
				
				double tmpStaX = startPixX;
				double tmpEndX = endPixX;
				double tmpUppY = startPixY;
				double tmpDowY = endPixY;
				
				startTileX = (int) (0.0000000001 + tmpStaX / spanPix);
				startTileY = (int) (0.0000000001 + tmpUppY / spanPix);
				endTileX = (int) (0.5 + tmpEndX / spanPix);
				endTileY = (int) (0.5 + tmpDowY / spanPix);
				
				if (i == m_correspLevel) {
					if (!m_ifContinue || cmpInfoCls == null) {
						File tarDirFile = mapConfFile.getParentFile();
						if (!tarDirFile.exists()) {
							tarDirFile.mkdirs();
						}
						
						double leftRefPixX = GeoConversion.TileCoorXToMerca(startPixX);
						double startRefUpPixY = GeoConversion.TileCoorYToMerca(startPixY);
						double rightRefPixX = GeoConversion.TileCoorXToMerca(endPixX);
						double endRefUpPixY = GeoConversion.TileCoorYToMerca(endPixY);
						
						// reference column/row: largest power of two not above the start tile numbers
						double endTileY2 = Math.log(startTileX) / Math.log(2);
						double endTileX2 = Math.log(startTileY) / Math.log(2);
						endTileY2 = (int) endTileY2;
						endTileX2 = (int) endTileX2;
						endTileY2 = Math.pow(2, endTileY2);
						endTileX2 = Math.pow(2, endTileX2);
						
						int level = getCorrespLevel();
						// At level 4 or below, a fixed reference column 13 and row 6 are used,
						// with the reference origin at those multiples of the tile span.
						if (level <= 4) {
							endTileX2 = 6;
							endTileY2 = 13;
							spanLev = GeoConversion.getResolByLevel(m_correspLevel);
							double spanPix2 = spanLev * m_ImgWid;
							mercaWidPixX = 13 * spanPix2;
							mercaHeiPixY = 6 * spanPix2;
							leftRefPixX = GeoConversion.TileCoorXToMerca(mercaWidPixX);
							startRefUpPixY = GeoConversion.TileCoorYToMerca(mercaHeiPixY);
							level = 4;
						}
						if (M_GTy.equals(getMapType()) && m_needReadjust) {
							GEOPOINT leftRefPoint = GeoConversion.MercatorToWGS84(new GEOPOINT(leftRefPixX, startRefUpPixY));
							GEOPOINT leftOffsetPoint = GpsCorrect.inverseTran(leftRefPoint.getX(), leftRefPoint.getY());
							if (leftOffsetPoint == null) {
								leftOffsetPoint = leftRefPoint;
							}
							GEOPOINT outputPixLP = GeoConversion.WGS84ToMercator(new GEOPOINT(leftOffsetPoint.getX(), leftOffsetPoint.getY()));
							
							leftRefPixX = outputPixLP.getX();
							startRefUpPixY = outputPixLP.getY();
							
							GEOPOINT rightRefPoint = GeoConversion.MercatorToWGS84(new GEOPOINT(rightRefPixX, endRefUpPixY));
							GEOPOINT rightOffsetPoint = GpsCorrect.inverseTran(rightRefPoint.getX(), rightRefPoint.getY());
							if (rightOffsetPoint == null) {
								rightOffsetPoint = rightRefPoint;
							}
							GEOPOINT outputPixRP = GeoConversion.WGS84ToMercator(new GEOPOINT(rightOffsetPoint.getX(), rightOffsetPoint.getY()));
							
							rightRefPixX = outputPixRP.getX();
							endRefUpPixY = outputPixRP.getY();
						}
						
						GeoConversion.MercatorToWGS84(new GEOPOINT(rightRefPixX, endRefUpPixY));
						TileMapInfoCls tileInfoCls = new TileMapInfoCls(getMapType(), leftRefPixX, startRefUpPixY, coorSystem);
						tileInfoCls.setStartXY(m_startCenterlong,
								m_startCenterlati);
						tileInfoCls.setStartLevel(level);
						tileInfoCls.setStartRowColNo((int)endTileX2, (int)endTileY2);
						tileInfoCls.setWidHei(m_ImgWid, m_ImgHei);
						tileInfoCls.setRighEndXY(m_endCenterlong,
								m_endCenterlati);
						tileInfoCls.setMapSubType(m_lyrs);
						tileInfoCls.setRefRighBtm(rightRefPixX, endRefUpPixY);
						tileInfoCls.writeFile(m_ParentDirStr + "MapConfig");
						
						if (m_justConf) {
							notifiesProStepChanged(-1);
							return;
						}
					}
				}

				// In config-only mode this returns at the start level even when no config was
				// written.
				if (m_justConf) {
					notifiesProStepChanged(-1);
					return;
				}
				for (int j = (int) startTileY; j <= endTileY; j++) {
					for (int k = (int) startTileX; k <= endTileX; k++) {
						String connUrlformat = "";
						if (M_GTy.equals(m_downMapType)) {
							connUrlformat = String.format(M_ConnFormatGT, m_perSerNum++, m_lyrs, k, j, i);
						} else if (M_OTy.equals(m_downMapType)) {
							connUrlformat = String.format(M_OCOCnnFormat, GMapType.GetABCServer(m_perSerNum++), i, k, j);
						} else if (M_CorGTS.equals(m_downMapType)) {
							connUrlformat = String.format(M_GtCorConnFormat, m_perSerNum++, k, j, i);
						} else if (M_Esri.equals(m_downMapType)) {
							connUrlformat = String.format(M_AOnlineFmat, k, j, i);
						} else if (M_TianDT.equals(m_downMapType)) {
							connUrlformat = String.format(M_TiandiTuFmt, m_perSerNum++, k, j, i);
						}
						
						// The check runs after every tile, whether or not this type used the
						// index.
						if (m_perSerNum > m_maxSerNum) {
							m_perSerNum = 0;
						}
						
						if (M_CorGTS.equals(m_downMapType)) {
							// turn the version placeholder into a format slot for the version download
							connUrlformat = connUrlformat.replaceAll("###", "%d");
							// Tile files are named row_column inside the level directory.
							String garmNStr = parentDirStr + j + "_" + k;
							DownloadVersions(connUrlformat, garmNStr, DownLoadRunClass.m_GtVerNewNum, m_GtVerNum);
						} else if (M_GETile.equals(m_downMapType)) {
							DownLoadRunClass.DownloadGETileByXYZ(k, j, i, parentDirStr + j + "_" + k);
						} else {
							Download(connUrlformat, parentDirStr + j + "_" + k);
						}

					}
				}

			}
			// -2 is sent only after every level has been queued, not after the tiles finish
			// downloading.
			notifiesProStepChanged(-2);
		}
		
	}
	
	private void DownloadVersions(final String url,
			final String name, int startVer, int endVer) {
		File picfile = new File(name);
		// An existing tile file is not fetched again; the handler still gets the same -1 message
		// the download task is given, so per-tile messages stay one per tile.
		if (picfile.exists()) {
			m_Handler.sendEmptyMessage(-1);
			return;
		} else {
			// With no running pool the tile is skipped and no message is sent.
			if (m_threadPool == null || m_threadPool.isShutdown()) {
				return;
			}
			
			DownLoadRunClass dwnRunCls = new DownLoadRunClass(url, name, "");
			dwnRunCls.setVersionSpan(startVer, endVer);
			dwnRunCls.setHandler(m_Handler, -1);
			m_threadPool.execute(dwnRunCls);
			// Sleeping here blocks the OffMapDownloadRun thread for 10 seconds per queued tile
			// while the version equals 805.
			if (DownLoadRunClass.m_GtVerNewNum == 805) {
				try {
					Thread.sleep(10000);
				} catch(InterruptedException iexg) {
						iexg.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public int getCorrespLevel() {
		return this.m_correspLevel;
	}

	@Override
	public void doDownload() {
		// The pool is restarted before each run because DownloadVersions skips tiles when it is
		// null or shut down.
		startPool();
		OffMapDownloadRun ofMapDwnRun = new OffMapDownloadRun(false);
		Thread downThread = new Thread(ofMapDwnRun);
		downThread.start();
	}
	
	@Override
	public void doDownload(boolean justDownDirect) {
		startPool();
		OffMapDownloadRun ofMapDwnRun = new OffMapDownloadRun(justDownDirect);
		Thread downThread = new Thread(ofMapDwnRun);
		downThread.start();
	}

	@Override
	protected Bitmap readjustImage(Bitmap tarBitmap) {
		
		// Returns the bitmap unchanged for every tile source.
		return tarBitmap;
	}

}
