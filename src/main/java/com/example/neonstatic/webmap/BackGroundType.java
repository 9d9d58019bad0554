package com.example.neonstatic.webmap;

/**
 * Kinds of map background source.
 */
public enum BackGroundType
{
	Default,			//全色
	WhiteColor,			//白色
	OnlineMap,			//实时加载静态地图
	OfflineMap,			//离线地图
	GoogleTileMap,		//google分时片
	GoogleEarthTile,	//G-earth分时片
	ArcGISOnline,		//ArcGIS在线瓦片图片
	TianDiTu,			//天地图瓦片图片
}
