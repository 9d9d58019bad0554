/*
 * Contract registered through RtsApp.setSigleDbHelper. It returns IdbHelper instances by key,
 * removes entries by key and closes the databases.
 */
package com.solsadex.swlc.a;

import com.solsadex.swlc.db.IdbHelper;

public interface ISigleDbHelper {

	/**
	 * 获取离线地图的db
	 */
	IdbHelper GetSigleDbHelper(String key, String dbFullName);

	IdbHelper GetMySigleDbHelper(String key);

	void removeDbMap(String string);
	
	void closedb();
}
