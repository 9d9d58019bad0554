/*
 * Points an offline tile loader at a coordinate correction database when the map directory lies
 * under one of four offline map folders named by string resources.
 */
package com.solsadex.swlc.utils;

import android.content.Context;

import com.example.neonstatic.webmap.ITileMapLoad;
import com.solsadex.swlc.R;

public class OfflineUtils {

	/** 设置校正库 */
	public static void setCorrectDb(Context context,
			ITileMapLoad offiTileMapLoad, String mapTopDic) {
		// The match is a substring test on the offline map path plus folder name and slash, so
		// nested directories also match; other maps leave the loader unchanged.
		if (mapTopDic.contains(PathFile.getOfflineMapPath()
				+ context.getString(R.string.gghhwxt) + "/")
				|| mapTopDic.contains(PathFile.getOfflineMapPath()
						+ context.getString(R.string.ggdxt) + "/")
				|| mapTopDic.contains(PathFile.getOfflineMapPath()
						+ context.getString(R.string.ggwxt) + "/")
				|| mapTopDic.contains(PathFile.getOfflineMapPath()
						+ context.getString(R.string.ggxlt) + "/")) {
			String dbPath = PathFile.getOfflineMapPath()
					+ "correctDb/cr1.db";
			offiTileMapLoad.setCorrectDb(context, dbPath, 11);
		}
	}

	/**
	 * 切换纠偏库，按编号设置校正库
	 * */
	public static void setCorrectDbExt(Context context,
			ITileMapLoad offiTileMapLoad, String mapTopDic, int num) {
		if (mapTopDic.contains(PathFile.getOfflineMapPath()
				+ context.getString(R.string.gghhwxt) + "/")
				|| mapTopDic.contains(PathFile.getOfflineMapPath()
						+ context.getString(R.string.ggdxt) + "/")
				|| mapTopDic.contains(PathFile.getOfflineMapPath()
						+ context.getString(R.string.ggwxt) + "/")
				|| mapTopDic.contains(PathFile.getOfflineMapPath()
						+ context.getString(R.string.ggxlt) + "/")) {
			// The number picks both the file and the id: num 2 loads correctDb/cr2.db with id 12,
			// in line with setCorrectDb's fixed cr1.db and 11.
			String dbPath = PathFile.getOfflineMapPath() + "correctDb/cr" + num
					+ ".db";
			offiTileMapLoad.setCorrectDb(context, dbPath, num + 10);
		}
	}
}
