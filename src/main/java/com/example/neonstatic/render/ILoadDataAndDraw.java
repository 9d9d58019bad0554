/*
 * Main contract for loading and drawing the map, combining the cancellation of ICCancelRunnable
 * with the named renderers of IDrawGeoVectorExtra. An implementation is given a SurfaceHolder, a
 * size, a map and background and selection colors. MapExtentChangLoading then works on a new
 * extent with a cache bitmap, its target rectangle and an ICanSuspendAwake. The contract also
 * exposes tile, navigation-tile and online map sources, the point renderer manager and keyed
 * background bitmaps. IHanlderCache objects are registered through addCacheChanged, and
 * NotifyCacheChanged takes the new bitmap.
 */
package com.example.neonstatic.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IHanlderCache;
import com.example.neonstatic.webmap.BackGroundType;
import com.example.neonstatic.webmap.IStaticMapInterface;
import com.example.neonstatic.webmap.ITileMapLoad;

import java.util.List;
import java.util.Map;

public interface ILoadDataAndDraw extends ICCancelRunnable,IDrawGeoVectorExtra{
	void release(); //释放地图资源

	void setChooseFillColor(int clor);

	void setBackgroundColor(int color);

	void setHolder(SurfaceHolder holder);

	void setSize(int w, int h);

	int getBackgroundColor();

	void addCacheChanged(IHanlderCache cache);

	void NotifyCacheChanged(Bitmap bmp);

	void IfDrawBack(boolean ifdar);

	void IfUpdateCachePic(boolean ifUpdate);

	void setMap(IMap f_map);

	double getOnLinePicPxRate();

	IMap getMap();

	ITileMapLoad getTileMapI();

	List<INavigateTileMap> getNavigateTilemapManage();

	IStaticMapInterface getOnlineMapI();

	void MapExtentChangLoading(dRECT curExtent, ICanSuspendAwake notify,
			Bitmap cachePic, Rect tagRect);

	int getChooseFillColor();

	void setOnLinePicPxRate(double rate);

	List<ITileMapLoad> getTileMapList();

	boolean getShowTileMap();

	void setShowTileMap(boolean showTileMap);

	void clearTopTileCacheOper(); // 清除所有的TopTileCache对象缓存

	void addTopTileCacheOper(IOnlineTileDrawInterf cacheOper);// 把当前渲染的TopTileCache运行加进去
	void drawOfflineMap(double scale, dRECT extent, Canvas canvas); // extent代表的是canvas的

	public void setRenderPointMag(IRenderPointManager pointMag);

	public IRenderPointManager getRenderPointMag();

	void setSelPointLabPic(Bitmap createBitmap);

	Map<String, HzBitmap> getBackgroundBitMap();

	BackGroundType getBackGroundType();

	void setBackGroundType(BackGroundType bgt);;
}
