/*
 * Contract for the layer manager, registered through RtsApp.setILayerManagerFragment.
 * getAllOfflineMap returns offline maps keyed by string.
 */
package com.solsadex.swlc.a;

import android.content.Context;

import com.solsadex.swlc.engine.OfflineMap;

import java.util.Map;

public interface ILayerManagerFragment {
	/** 当离线地图文件发生改变时 ，更新离线地图size **/
	void notifiOffLineMapChange();

	Map<String, OfflineMap> getAllOfflineMap(Context context);

	/** 初始化或者图层为空时 **/
	void initDate();
}
