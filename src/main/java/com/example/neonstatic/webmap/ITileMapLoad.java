/*
 * Declares a tile map loader that adds offset setting and tile navigation by extending two
 * interfaces. It keeps a top directory string and a default Bitmap. It picks one ITileMapLevel, or
 * a List of them, for a scale and a dRECT. It also counts, starts and cancels downloads by extent.
 */
package com.example.neonstatic.webmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.render.INavigateTileMap;

import java.util.List;

public interface ITileMapLoad extends IOffsetSetting, INavigateTileMap {
	public String getMapTopDic();
	public void setMapTopDic(String mapTopDic);
	
	public int getLastTileMapLevel();
	/**
	 * Both selectors take the same scale, dRECT, cancel runnable and ver arguments and differ only
	 * in returning one level or a List.
	 */
	public ITileMapLevel selectNearLevelPics(double scale, dRECT rect, 
			ICCancelRunnable cancelRun, int ver);
	public List<ITileMapLevel> selectNearLevelsPics(double scale, dRECT rect, 
			ICCancelRunnable cancelRun, int ver);

	public Bitmap getDefaultBitmap();
	public void setDefaultBitmap(Bitmap default_img);
	
	public void setRefMap(IMap ref_map);
	public void updateMap();
	
	public int getRectTopLevel(dRECT rect);
	public void clear();
	
	public boolean showHigher();
	public void setShowHigher(boolean b_tobigger);
	
	/**
	 * This needs an Android Context, a database name and a target system int, and reports through
	 * its boolean result.
	 */
	public boolean setCorrectDb(Context context, String dbName, int sys_to);
	public boolean isCorrectByDb();
	public void releaseCorDb();
	
	public boolean getWhileDnld();
	public void setWhileDnld(boolean b_dnld);

	public int CountDownloadByExtent(dRECT rect, int level);
	/**
	 * The extent is given as a dRECT plus a level int, matching CountDownloadByExtent, with an
	 * android.os.Handler passed alongside.
	 */
	public void DownloadByExtent(dRECT rect, int level, Handler drawHand, int recyLevel);
	public void cancelDownloadSub(); 
	
	public dRECT GetNewGeoExtent(dRECT rect, JNICoorSystems ref_crs);
	
	public boolean isBreak();	
	public boolean hasLoadAllFile();
}
